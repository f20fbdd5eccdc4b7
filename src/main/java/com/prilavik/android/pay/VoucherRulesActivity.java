/*
 * Shows a coupon from the content extra; the claim button appears only when the show extra is
 * true. onClick checks the local Database first, so a coupon already in the wallet is not fetched
 * again. Otherwise DownloadTask calls VoucherRequest.download and stores the returned coupon with
 * insertVoucher.
 */
package com.prilavik.android.pay;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.model.Voucher;
import com.prilavik.android.model.VoucherRequest;
import com.prilavik.android.util.Database;
import com.prilavik.android.util.UtilCDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A coupon of the home lists and its rules; the button claims it into the wallet and ends with
 * RESULT_OK so that the list reloads.
 */
public class VoucherRulesActivity extends Activity implements View.OnClickListener {
	private Voucher mVoucher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucherrules_activitylayout);
		mVoucher = (Voucher) getIntent().getSerializableExtra("content");
		showVoucher(this, mVoucher);
		Button pushBt = (Button) findViewById(R.id.push_pocket_bt);
		pushBt.setOnClickListener(this);
		// Hidden by default; only callers that pass show=true let the user claim.
		if (!getIntent().getBooleanExtra("show", false))
			pushBt.setVisibility(View.GONE);
	}

	/** Fills the title, detail, rules and validity views of a coupon screen. */
	public static void showVoucher(Activity act, Voucher voucher) {
		// Times are Unix seconds, so they are multiplied by 1000 for Date and shown as yyyy-MM-dd
		// in the default time zone; for example, 86400 becomes 1970-01-02 in UTC.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		((TextView) act.findViewById(R.id.voucher_title_tv)).setText(voucher.getmSubject());
		((TextView) act.findViewById(R.id.voucher_detail_tv)).setText(voucher.getmDes());
		((TextView) act.findViewById(R.id.voucher_rule_tv)).setText(voucher.getmContent());
		((TextView) act.findViewById(R.id.valide_time_tv)).setText(act.getString(R.string.start_time,
				sdf.format(new Date(voucher.getmStarttime() * 1000))) + "  "
				+ act.getString(R.string.end_time, sdf.format(new Date(voucher.getmEndtime() * 1000))));
	}

	@Override
	public void onClick(View v) {
		// Checks the id from the extra before any network call; a duplicate only shows
		// has_the_voucher.
		if (Database.get(this).searchExist(mVoucher.getmCouponid()))
			Toast.makeText(this, R.string.has_the_voucher, Toast.LENGTH_LONG).show();
		else
			new DownloadTask().execute();
	}

	class DownloadTask extends AsyncTask<Void, Void, Voucher> {
		@Override
		protected void onPreExecute() {
			UtilCDialog.showProgress(VoucherRulesActivity.this, R.string.processloading);
		}

		@Override
		protected Voucher doInBackground(Void... params) {
			// null from download means the claim failed.
			return new VoucherRequest().download(mVoucher.getmCouponid());
		}

		@Override
		protected void onPostExecute(Voucher voucher) {
			UtilCDialog.dismissProgress();
			// Two failures are kept apart: null means the request or parse failed, while a false
			// insert shows data_error; in both cases the screen stays open.
			if (voucher == null) {
				Toast.makeText(VoucherRulesActivity.this, R.string.net_connect_error, Toast.LENGTH_LONG).show();
			} else if (Database.get(VoucherRulesActivity.this).insertVoucher(voucher.getmCouponid(),
					voucher.getmSubject(), voucher.getmContent(), voucher.getmDes(),
					voucher.getmEndtime(), voucher.getmStarttime(), voucher.getmPicture())) {
				Toast.makeText(VoucherRulesActivity.this, R.string.has_push_voucher, Toast.LENGTH_LONG).show();
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(VoucherRulesActivity.this, R.string.data_error, Toast.LENGTH_LONG).show();
			}
		}
	}
}
