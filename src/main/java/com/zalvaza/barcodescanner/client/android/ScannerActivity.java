/*
 * Supplies this app's scanner layout, viewfinder and preview view ids, and beep sound to the
 * inherited capture screen through resource-getter overrides.
 */
package com.zalvaza.barcodescanner.client.android;

public class ScannerActivity extends CaptureActivity {

	@Override
	public int get_R_layout_scanner() {
		return com.prilavik.android.R.layout.scanner;
	}

	@Override
	public int get_R_id_viewfinder_view() {
		return com.prilavik.android.R.id.viewfinder_view;
	}

	@Override
	public int get_R_id_preview_view() {
		return com.prilavik.android.R.id.preview_view;
	}

	@Override
	public int get_R_raw_beep() {
		return com.prilavik.android.R.raw.beep;
	}
}
