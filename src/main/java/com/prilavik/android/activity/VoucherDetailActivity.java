/*
 * Shows a wallet coupon from the content extra through VoucherRulesActivity.showVoucher, so this
 * layout must hold the same title, detail, rule and validity views.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.os.Bundle;

import com.prilavik.android.R;
import com.prilavik.android.model.Voucher;
import com.prilavik.android.pay.VoucherRulesActivity;

/**
 * A coupon of the wallet: title, detail, rules and validity.
 */
public class VoucherDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voucherdetail_activitylayout);
		VoucherRulesActivity.showVoucher(this, (Voucher) getIntent().getSerializableExtra("content"));
	}
}
