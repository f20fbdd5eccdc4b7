/*
 * Fetches home coupon pages and claims single coupons over HTTP, turning JSON into Voucher objects
 * through the shared toVoucher. requestToServer reads cityid from SaveApplication.sh, so
 * SaveApplication.onCreate must run first. Failures never throw to callers: a list request returns
 * a response whose ismHasVoucher is false, and a claim returns null.
 */
package com.prilavik.android.model;

import com.prilavik.android.activity.SaveApplication;
import com.prilavik.android.util.Const;
import com.prilavik.android.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home coupons (hot: most downloaded, new: newest) of the stored city, and claiming a coupon.
 */
public class VoucherRequest {

	public VoucherResponse getHotVouchers(int page) {
		return requestToServer("hot", page);
	}

	public VoucherResponse getNewVouchers(int page) {
		return requestToServer("new", page);
	}

	private VoucherResponse requestToServer(String act, int page) {
		VoucherResponse voucherResponse = new VoucherResponse();
		String tRequestUrl = String.format(Const.HOMEVOUCHERURL, act, page,
				SaveApplication.sh.getString("cityid", "75"));
		String content = UrlUtil.urlConnection(tRequestUrl);
		// A null or empty reply skips parsing and leaves ismHasVoucher false.
		if (null != content && content.length() != 0) {
			try {
				JSONObject obj = new JSONObject(content);
				voucherResponse.setmSize(obj.getInt("total"));
				JSONArray arr = obj.getJSONArray("coupons");
				List<Voucher> lists = new ArrayList<Voucher>();
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj1 = arr.getJSONObject(i);
					Voucher voucher = toVoucher(obj1);
					// prints uses optInt, so a missing count becomes 0. coupon_area and
					// coupon_category use getString, so a missing one throws and aborts the whole
					// page.
					voucher.setmPrints(obj1.optInt("prints"));
					voucher.setmCouponArea(obj1.getString("coupon_area"));
					voucher.setmCouponCategory(obj1.getString("coupon_category"));
					lists.add(voucher);
				}
				voucherResponse.setVouchers(lists);
				// Reached only after every row parses; if a row throws, mSize may already hold the
				// total while the list stays unset.
				voucherResponse.setmHasVoucher(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return voucherResponse;
	}

	/**
	 * Claims a coupon (the server counts the download); null when it fails.
	 */
	public Voucher download(int couponid) {
		String content = UrlUtil.urlConnection(String.format(Const.DOWNLOADURL, couponid));
		try {
			return toVoucher(new JSONObject(content).getJSONArray("coupon_detail").getJSONObject(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** The fields that a coupon list row and a claimed coupon's detail share. */
	private Voucher toVoucher(JSONObject jobj) throws Exception {
		Voucher voucher = new Voucher();
		voucher.setmCouponid(jobj.getInt("couponid"));
		voucher.setmSubject(jobj.getString("subject"));
		voucher.setmDes(jobj.getString("des"));
		voucher.setmContent(jobj.optString("content"));
		voucher.setmPicture(jobj.optString("picture"));
		// optLong turns a missing time into 0, which showVoucher formats as the epoch date.
		voucher.setmStarttime(jobj.optLong("starttime"));
		voucher.setmEndtime(jobj.optLong("endtime"));
		return voucher;
	}
}
