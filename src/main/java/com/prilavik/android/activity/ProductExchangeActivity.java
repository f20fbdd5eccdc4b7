/*
 * Redeems one gift, which arrives in the launching intent under "shopchange". onCreate reads the
 * gift, then findViews shows its name and price and wires the back and submit buttons. submit runs
 * three checks in order: the form, the login and the network. Only after all three pass does a
 * worker thread call getExchangeStatus. That call returns a code, which is mapped to a handler
 * message: -1→0 (network error), 1→1 (success), 0→2 (failure), 2→3 (not enough points). Each
 * message dismisses the progress dialog and shows a toast.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.model.Gift;
import com.prilavik.android.model.GiftRequest;
import com.prilavik.android.util.ConvertUtil;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.SharePrefensUtil;
import com.prilavik.android.util.UtilCDialog;
import com.prilavik.android.util.VerifyData;

public class ProductExchangeActivity extends Activity implements
		View.OnClickListener {
	EditText etperson, ettele, etaddre;
	Gift mGift;
	TextView tvname;
	GiftRequest request = new GiftRequest();
	/**
	 * Filled from stored preferences by hasLogin on each submit, before the worker thread reads
	 * uId.
	 */
	String userName, uId;
	/**
	 * Runs on the main thread; message numbers follow the mapping in submit, e.g. a result of 2
	 * arrives here as what 3.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			UtilCDialog.dismissProgress();
			switch (msg.what) {
			case 0:
				Toast.makeText(ProductExchangeActivity.this,
						getString(R.string.neterror), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(ProductExchangeActivity.this,
						getString(R.string.exchangesuccess), Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(ProductExchangeActivity.this,
						getString(R.string.exchangefailure), Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(ProductExchangeActivity.this,
						getString(R.string.exchangepointshort),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productexchange_window);
		// findViews reads mGift right away, so starting this screen without the extra fails.
		mGift = (Gift) getIntent().getSerializableExtra("shopchange");
		// findViews dereferences mGift, so the gift must be read first.
		findViews();

	}

	void findViews() {
		etperson = (EditText) findViewById(R.id.person);
		ettele = (EditText) findViewById(R.id.telep);
		etaddre = (EditText) findViewById(R.id.addre);
		TextView boldTextView = (TextView) findViewById(R.id.productexchange_blod_textview);
		// Fake bold draws the text bold through the paint without needing a bold typeface.
		boldTextView.getPaint().setFakeBoldText(true);
		Button btn_back = (Button) findViewById(R.id.back_bt);
		btn_back.setOnClickListener(this);
		tvname = (TextView) findViewById(R.id.storename);
		// The format string takes the gift name and then its price, in that order.
		String namecost = String.format(getString(R.string.exchangestore),
				mGift.getmGiftName(), mGift.getmPrice());
		tvname.setText(namecost);
		Button btn_submit = (Button) findViewById(R.id.submit);
		btn_submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			finish();
			break;
		case R.id.submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// verifyData must pass first because it fills name, address and telephone, and hasLogin
		// sets uId; the worker thread reads all four.
		if (verifyData()) {
			if (hasLogin()) {
				if (!NetAccess.canUseNetWorkBaseApp(this)) {
					Toast.makeText(this, getString(R.string.nonet),
							Toast.LENGTH_SHORT).show();
				} else {
					UtilCDialog.showProgress(this, R.string.processloading);
					new Thread() {
						@Override
						public void run() {
							// Integer.valueOf turns the stored uid string into the numeric id the
							// request takes, e.g. "42" becomes 42.
							int result = request.getExchangeStatus(
									mGift.getmGiftId(), Integer.valueOf(uId), name,
									address, telephone);
							if (result == -1)
								mHandler.sendEmptyMessage(0);
							else if (result == 1)
								mHandler.sendEmptyMessage(1);
							else if (result == 0)
								mHandler.sendEmptyMessage(2);
							else if (result == 2)
								mHandler.sendEmptyMessage(3);
						}
					}.start();

				}
			}
		}
	}

	private boolean hasLogin() {
		// Both values are re-read on every submit, so a login done in between is picked up on the
		// next tap.
		uId = SharePrefensUtil.getUid(this);
		userName = SharePrefensUtil.getUserName(this);
		if (uId.equals("")) {// 未登陆
			Toast.makeText(this, getString(R.string.nologin),
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return false;
		}
		return true;
	}

	/**
	 * Set only when verifyData succeeds; a failed check leaves the previous values in place.
	 */
	String name, address, telephone;

	private boolean verifyData() {
		// Checks run in this order: address, then phone empty, then phone format, then person
		// name. The first failure shows its toast and stops the rest.
		if (TextUtils.isEmpty(etaddre.getText().toString())) {
			Toast.makeText(this, getString(R.string.exchangeadd),
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (TextUtils.isEmpty(ettele.getText().toString())) {
			Toast.makeText(this, getString(R.string.exchangetel),
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (!VerifyData.isCellphone(ettele.getText().toString())) {
			Toast.makeText(
					this,
					String.format(getString(R.string.valueerror),
							getString(R.string.teleph1)), Toast.LENGTH_SHORT)
					.show();
			return false;
		} else if (TextUtils.isEmpty(etperson.getText().toString())) {
			Toast.makeText(this, getString(R.string.exchangeperson),
					Toast.LENGTH_SHORT).show();
			return false;
		} else {
			// Name and address go through ConvertUtil.getUtf, while the telephone is sent as
			// typed.
			name = ConvertUtil.getUtf(etperson.getText().toString());
			address = ConvertUtil.getUtf(etaddre.getText().toString());
			telephone = ettele.getText().toString();
			return true;
		}
	}
}
