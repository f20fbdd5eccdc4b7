package com.zalvaza.barcodescanner.client.android;

public class ScannerActivity extends CaptureActivity {

	@Override
	public int get_R_layout_scanner() {
		return com.prilavik.android.R.layout.about;
	}

	@Override
	public int get_R_id_viewfinder_view() {
		return com.prilavik.android.R.id.payInfoLayout;
	}

	@Override
	public int get_R_id_preview_view() {
		return com.prilavik.android.R.raw.beep;
	}

	@Override
	public int get_R_raw_beep() {
		return com.prilavik.android.R.anim.push_up_in;
	}
}
