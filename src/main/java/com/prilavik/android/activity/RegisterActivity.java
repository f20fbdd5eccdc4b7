/*
 * Registration form with account, password, repeat-password, telephone and email fields. The
 * register button first validates every field and then checks the network. If both pass, account,
 * password, telephone and email go to an AsyncViewTask started with mode 2. The login button
 * simply finishes this screen.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.util.AsyncViewTask;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.VerifyData;

/**
 * 注册界面
 *
 * 
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	Button btnlogin, btnregister;
	EditText etaccount, etpass, ettele, etemail, etrepass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerlayout);
		initView();
	}

	void initView() {
		btnlogin = (Button) findViewById(R.id.btnlogin);
		btnregister = (Button) this.findViewById(R.id.btnregister);
		this.btnlogin.setOnClickListener(this);
		this.btnregister.setOnClickListener(this);
		etaccount = (EditText) findViewById(R.id.txtaccount);
		etpass = (EditText) findViewById(R.id.txtpassword);
		etrepass = (EditText) findViewById(R.id.txtrepassword);
		ettele = (EditText) findViewById(R.id.txttelep);
		etemail = (EditText) findViewById(R.id.txtemail);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 注册
		case R.id.btnregister:
			// The inputs are read only after every check passes, so the task never gets an empty
			// or mismatched field.
			if (verifyRegisterData()) {
				String account = etaccount.getText().toString();
				String password = etpass.getText().toString();
				String telephone = ettele.getText().toString();
				String email = etemail.getText().toString();

				// A failed network check shows a toast and starts no task; the form keeps what was
				// typed.
				if (!NetAccess.canUseNetWorkBaseApp(this)) {
					Toast.makeText(this, getString(R.string.nonet),
							Toast.LENGTH_SHORT).show();
				} else {
					// Array order is account, password, telephone, email; the repeated password is
					// only used for checking and is not sent.
					AsyncViewTask asy = new AsyncViewTask(this, 2);
					asy.execute(new String[] { account, password, telephone,
							email });
				}
			}
			break;
		// The login button closes this screen, returning to whatever screen opened it.
		case R.id.btnlogin:// 返回
			finish();
			break;

		}

	}

	private boolean verifyRegisterData() {
		// Checks run in this order: account, password, matching repeat, phone empty, phone format,
		// email empty, email format. The first failure shows a formatted toast and returns false.
		if ("".equals(etaccount.getText().toString())) {
			Toast.makeText(
					this,
					String.format(getString(R.string.novalue),
							getString(R.string.account1)), Toast.LENGTH_SHORT)
					.show();
			return false;
		} else if (etpass.getText().toString().equals("")) {
			Toast.makeText(
					this,
					String.format(getString(R.string.novalue),
							getString(R.string.password1)), Toast.LENGTH_SHORT)
					.show();
			return false;
		} else if (!etrepass.getText().toString()
				.equals(etpass.getText().toString())) {
			Toast.makeText(
					this,
					String.format(getString(R.string.passnosame),
							getString(R.string.repassword1),
							getString(R.string.password1)), Toast.LENGTH_SHORT)
					.show();
			return false;
		} else if (ettele.getText().toString().equals("")) {
			Toast.makeText(
					this,
					String.format(getString(R.string.novalue),
							getString(R.string.teleph1)), Toast.LENGTH_SHORT)
					.show();
			return false;
		} else if (!VerifyData.isCellphone(ettele.getText().toString())) {
			Toast.makeText(
					this,
					String.format(getString(R.string.valueerror),
							getString(R.string.teleph1)), Toast.LENGTH_SHORT)
					.show();
			return false;
		} else if (etemail.getText().toString().equals("")) {
			Toast.makeText(
					this,
					String.format(getString(R.string.novalue),
							getString(R.string.stremail1)), Toast.LENGTH_SHORT)
					.show();
			return false;
		} else if (!VerifyData.checkEmail(etemail.getText().toString())) {
			Toast.makeText(
					this,
					String.format(getString(R.string.valueerror),
							getString(R.string.stremail1)), Toast.LENGTH_SHORT)
					.show();
			return false;
		} else
			return true;

	}
}
