/*
 * Builds request URLs from Const templates, sends them through UrlUtil.urlConnection or a
 * multipart HttpPost, and turns the JSON replies into model objects for merchant lists, merchant
 * detail, store-creation data, store creation and sign-up. The list methods share one pattern. A
 * fresh response object starts in its failed state, parsing fills it step by step, and only the
 * final steps mark it as holding merchants. Parse failures are caught inside each method, so
 * callers see failure as a null, a -1, an unset flag or an empty string rather than an exception.
 * Several methods take the current city from SaveApplication.sh under the key "cityid".
 */
package com.prilavik.android.model;

import com.prilavik.android.activity.SaveApplication;
import com.prilavik.android.util.Const;
import com.prilavik.android.util.UrlUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantRequest {

	/**
	 * 获取推荐的商家信息
	 * @return
	 */
	public MerchantResponse getMerchants(int page) {
		// When no cityid is stored, the fixed fallback "75" is used, the same as in
		// getNearMerchant and getCategoryResponse.
		String cityid = SaveApplication.sh.getString("cityid", "75");
		// The template receives three arguments in this order: the literal "suggest", the page
		// number and the city id.
		String tReuestUrl = String.format(Const.SUGGESTSHOPURL, "suggest", page,cityid);
		return requestToServer(tReuestUrl);
	}

	/**
	 * 搜索商家
	 * @param keywords
	 * @param distance
	 * @param lng
	 * @param lat
	 * @param category
	 * @param sort
	 * @param page
	 * @return
	 */
	public NearMerchantResponse getSearchMerchant(String keywords,
			String distance, String lng, String lat,
			String category, String sort,
			int page) {
		// This object is returned as it is when the fetch or the parse fails, so mHasMerchant
		// stays false and callers test that flag instead of catching errors.
		NearMerchantResponse nearMerchantResponse = new NearMerchantResponse();

		// The values go into the query exactly as passed, so callers must supply query-safe text.
		String url = String.format(Const.SEARCHURL,
				keywords, distance, lng, lat,
				category, sort, page);
		// A null or empty reply skips parsing entirely and yields the empty response.
		String content = UrlUtil.urlConnection(url);

		if (null != content && content.length() != 0) {
			try {
				JSONObject obj = new JSONObject(content);

				// The filter array is read by position. Entry 0 must carry "distance", entry 1
				// "category" and entry 2 "sort". Entries beyond index 2 are ignored, and a missing
				// key throws and abandons the whole parse.
				JSONArray arr_filter = obj.getJSONArray("filter");
				JSONArray arr_temp;
				for (int i = 0; i < arr_filter.length(); i++) {
					if (i == 0) {
						arr_temp = ((JSONObject) arr_filter.get(i))
								.getJSONArray("distance");

						// One extra slot holds a fixed leading label, so the server values shift
						// up by one. For distances ["500","1000"] the result is [label, "500",
						// "1000"], with length 3.
						String[] lStrDisArr = new String[arr_temp.length() + 1];
						lStrDisArr[0] = "距离选择"; // 添加不限
						for (int j = 0; j < arr_temp.length(); j++) {
							lStrDisArr[j + 1] = arr_temp.getString(j);
						}
						nearMerchantResponse.setmDistanceFilter(lStrDisArr);
					} else if (i == 1) {
						arr_temp = ((JSONObject) arr_filter.get(i))
								.getJSONArray("category");

						String[] lStrDisArr = new String[arr_temp.length() + 1];
						lStrDisArr[0] = "全部分类"; // 添加不限
						for (int j = 0; j < arr_temp.length(); j++) {
							lStrDisArr[j + 1] = arr_temp.getString(j);
						}
						nearMerchantResponse.setmCategoryFilter(lStrDisArr);
					} else if (i == 2) {
						arr_temp = ((JSONObject) arr_filter.get(i))
								.getJSONArray("sort");

						String[] lStrDisArr = new String[arr_temp.length() + 1];
						lStrDisArr[0] = "排列方式"; // 添加不限
						for (int j = 0; j < arr_temp.length(); j++) {
							lStrDisArr[j + 1] = arr_temp.getString(j);
						}

						nearMerchantResponse.setmSortFilter(lStrDisArr);
					}
				}

				// getInt throws when "total" is absent. By then the filter arrays may already be
				// stored, so a failed parse can leave filters set while mHasMerchant stays false.
				nearMerchantResponse.setmTotalSize(obj.getInt("total"));

				// Matches are read from "search_result"; getNearMerchant reads the same entry
				// shape from "filter_result".
				arr_filter = obj.getJSONArray("search_result");

				JSONObject obj1;
				Merchant merchant;
				List<Merchant> lists = new ArrayList<Merchant>();
				for (int i = 0; i < arr_filter.length(); i++) {

					obj1 = (JSONObject) arr_filter.get(i);
					merchant = new Merchant();
					// sid and subject_coupons use optInt and default to 0 when absent. Every get*
					// field is required, and a single missing one discards the entire list.
					merchant.setmSid(obj1.optInt("sid"));
					merchant.setmName(obj1.getString("name"));
					merchant.setmAvgSort(obj1.getDouble("avgsort"));
					merchant.setmMapLng(obj1.getDouble("map_lng"));
					merchant.setmMapLat(obj1.getDouble("map_lat"));
					merchant.setmDescription(obj1.getString("description"));

					merchant.setmSubJectArea(obj1.getString("subject_area"));
					merchant.setmSubjectCategoryName(obj1
							.getString("subject_category"));
					merchant.setmCoupons(obj1.optInt("subject_coupons"));
					merchant.setmSubjectMarks(obj1.getString("subject_marks"));
					lists.add(merchant);
				}
				// Reached only after every entry has parsed, so the flag and the list are always
				// set together.
				nearMerchantResponse.setmHasMerchant(true);
				nearMerchantResponse.setmMerchants(lists);
				return nearMerchantResponse;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return nearMerchantResponse;
	}

	/**
	 * 获取附近商家信息
	 * @param distance
	 * @param lng
	 * @param lat
	 * @param category
	 * @param sort
	 * @param page
	 * @return
	 */
	public NearMerchantResponse getNearMerchant(String distance, String lng,
			String lat, String category, String sort,
			int page) {
		// Parses exactly as getSearchMerchant does. It differs in taking no keywords, passing the
		// stored city id as the last template argument, and reading results from "filter_result".
		NearMerchantResponse nearMerchantResponse = new NearMerchantResponse();

		String cityid = SaveApplication.sh.getString("cityid", "75");
		String url = String.format(Const.NEARURL, distance, lng, lat, category,
				sort, page, cityid);
       // The full request URL is printed to standard output before the fetch.
       System.out.println(url);
		String content = UrlUtil.urlConnection(url);

		if (null != content && content.length() != 0) {
			try {
				JSONObject obj = new JSONObject(content);

				JSONArray arr_filter = obj.getJSONArray("filter");
				JSONArray arr_temp;
				// Uses the same position-based filter decoding as getSearchMerchant: index 0 is
				// distance, 1 is category, 2 is sort, each with a leading label slot.
				for (int i = 0; i < arr_filter.length(); i++) {
					if (i == 0) {
						arr_temp = ((JSONObject) arr_filter.get(i))
								.getJSONArray("distance");

						String[] lStrDisArr = new String[arr_temp.length() + 1];
						lStrDisArr[0] = "距离选择"; // 添加不限
						for (int j = 0; j < arr_temp.length(); j++) {
							lStrDisArr[j + 1] = arr_temp.getString(j);
						}
						nearMerchantResponse.setmDistanceFilter(lStrDisArr);
					} else if (i == 1) {
						arr_temp = ((JSONObject) arr_filter.get(i))
								.getJSONArray("category");

						String[] lStrDisArr = new String[arr_temp.length() + 1];
						lStrDisArr[0] = "全部分类"; // 添加不限
						for (int j = 0; j < arr_temp.length(); j++) {
							lStrDisArr[j + 1] = arr_temp.getString(j);
						}
						nearMerchantResponse.setmCategoryFilter(lStrDisArr);
					} else if (i == 2) {
						arr_temp = ((JSONObject) arr_filter.get(i))
								.getJSONArray("sort");

						String[] lStrDisArr = new String[arr_temp.length() + 1];
						lStrDisArr[0] = "排列方式"; // 添加不限
						for (int j = 0; j < arr_temp.length(); j++) {
							lStrDisArr[j + 1] = arr_temp.getString(j);
						}

						nearMerchantResponse.setmSortFilter(lStrDisArr);
					}
				}

				// "total" is required here too; its absence ends the parse with mHasMerchant still
				// false.
				nearMerchantResponse.setmTotalSize(obj.getInt("total"));

				arr_filter = obj.getJSONArray("filter_result");

				JSONObject obj1;
				Merchant merchant;
				List<Merchant> lists = new ArrayList<Merchant>();
				for (int i = 0; i < arr_filter.length(); i++) {

					obj1 = (JSONObject) arr_filter.get(i);
					merchant = new Merchant();
					merchant.setmSid(obj1.optInt("sid"));
					merchant.setmName(obj1.getString("name"));
					merchant.setmAvgSort(obj1.getDouble("avgsort"));
					merchant.setmMapLng(obj1.getDouble("map_lng"));
					merchant.setmMapLat(obj1.getDouble("map_lat"));
					merchant.setmDescription(obj1.getString("description"));

					merchant.setmSubJectArea(obj1.getString("subject_area"));
					merchant.setmSubjectCategoryName(obj1
							.getString("subject_category"));
					merchant.setmCoupons(obj1.optInt("subject_coupons"));
					merchant.setmSubjectMarks(obj1.getString("subject_marks"));
					lists.add(merchant);
				}
				// The flag and the list are set only after the loop has completed for every entry.
				nearMerchantResponse.setmHasMerchant(true);
				nearMerchantResponse.setmMerchants(lists);
				return nearMerchantResponse;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return nearMerchantResponse;
	}

	/**
	 * Shared parser for the suggested-shops reply. "total" goes to mSize, and each element of
	 * "suggest_shops" becomes a Merchant.
	 */
	private MerchantResponse requestToServer(String tRequestUrl) {
		MerchantResponse merchantResponse = new MerchantResponse();
		String content = UrlUtil.urlConnection(tRequestUrl);

		if (null != content && content.length() != 0) {
			try {
				JSONObject obj = new JSONObject(content);
				merchantResponse.setmSize(obj.getInt("total"));
				JSONArray arr_filter = obj.getJSONArray("suggest_shops");
				JSONObject obj1;
				Merchant merchant;
				List<Merchant> lists = new ArrayList<Merchant>();
				for (int i = 0; i < arr_filter.length(); i++) {

					obj1 = (JSONObject) arr_filter.get(i);
					merchant = new Merchant();
					// Most fields use opt* readers and take the library defaults when absent: 0
					// for optInt and optLong, NaN for optDouble, an empty string for optString.
					// Only name, avgsort, thumb, map_lng, map_lat, description, subject_area and
					// subject_category are required.
					merchant.setmSid(obj1.optInt("sid"));
					merchant.setmDomain(obj1.optString("domain"));
					merchant.setmAid(obj1.optInt("aid"));
					merchant.setmPid(obj1.optInt("pid"));
					merchant.setmCatid(obj1.optInt("catid"));
					merchant.setmName(obj1.getString("name"));
					merchant.setmSubName(obj1.optString("subname"));
					merchant.setmAvgSort(obj1.getDouble("avgsort"));
					merchant.setmAvgPrice(obj1.optDouble("avgprice"));
					merchant.setmBest(obj1.optInt("best"));
					merchant.setmReViews(obj1.optInt("reviews"));
					merchant.setmGuestBooks(obj1.optInt("guestbooks"));
					merchant.setmPictures(obj1.optInt("pictures"));
					merchant.setmPageviews(obj1.optInt("pageviews"));
					merchant.setmProdcuts(obj1.optInt("products"));
					merchant.setmCoupons(obj1.optInt("coupons"));
					merchant.setmFavorites(obj1.optInt("favorites"));
					merchant.setmFiner(obj1.optInt("finer"));
					merchant.setmLevel(obj1.optInt("level"));
					merchant.setmOwner(obj1.optString("owner"));
					merchant.setmCuid(obj1.optInt("cuid"));
					merchant.setmCreator(obj1.optString("creator"));
					merchant.setmAddTime(obj1.optLong("addtime"));
					merchant.setmVideo(obj1.optString("video"));
					merchant.setmThumb(obj1.getString("thumb"));
					merchant.setmStatus(obj1.optInt("status"));
					merchant.setmMapLng(obj1.getDouble("map_lng"));
					merchant.setmMapLat(obj1.getDouble("map_lat"));
					merchant.setmDescription(obj1.getString("description"));

					merchant.setmSubJectArea(obj1.getString("subject_area"));
					merchant.setmSubjectCategoryName(obj1
							.getString("subject_category"));
					lists.add(merchant);
				}
				// Set only after every element has parsed; any exception leaves the flag false and
				// the list unset.
				merchantResponse.setmHasMerchant(true);
				merchantResponse.setmMerchants(lists);
				return merchantResponse;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return merchantResponse;
	}
	/**
	 * 通过商家的sid获取商家的详细信息
	 * @return
	 */
	public Merchant getDetail(Merchant m) {
		// Only the sid of the passed merchant is used to build the detail URL.
		String tReuestUrl = String.format(Const.STOREDETAIL, m.getmSid());
		
		String content = UrlUtil.urlConnection(tReuestUrl);
		// Stays null unless every required field below parses, so null signals either an empty
		// reply or any parse failure.
		Merchant merchant = null;
		if (null != content && content.length() != 0) {
			try {
				JSONObject obj = new JSONObject(content);
				
				JSONArray arr_filter = obj.getJSONArray("shops_detail");
				// Only the first element of "shops_detail" is read; an empty array throws, and the
				// method returns null.
				JSONObject obj1 = arr_filter.getJSONObject(0);
				// Fields are written onto the caller's object one at a time. When a later read
				// fails, m keeps the values already copied even though null is returned.
				m.setmThumb(obj1.getString("thumb"));
				m.setmName(obj1.getString("name"));
				m.setmAvgSort(obj1.getDouble("avgsort"));
				m.setmSubJectArea(obj1.getString("subject_area"));
				m.setmSubjectCategoryName(obj1.getString("subject_category"));
				// coupons is optional and defaults to 0, while reviews below uses getInt and is
				// required.
				m.setmCoupons(obj1.optInt("coupons"));
				m.setmCouponDetail(obj1.getString("subject_coupons_detail"));
				m.setmSubjectMarks(obj1.getString("subject_marks"));
				m.setmReViews(obj1.getInt("reviews"));
				m.setmReviewDetail(obj1.getString("reviews_detail"));
				m.setmContent(obj1.getString("content"));
				m.setmMapLat(obj1.getDouble("map_lat"));
				m.setmMapLng(obj1.getDouble("map_lng"));
				m.setmShopHours(obj1.getString("shop_hours"));
				m.setmTrafficInfo(obj1.getString("traffic_info"));
				m.setmTuijian(obj1.getString("tuijian"));
				m.setmAddress(obj1.getString("address"));
				m.setmPhone(obj1.getString("phone"));
				// On success the method returns the same instance that was passed in, not a new
				// one.
				merchant = m;
				
			} catch (Exception e) {
			}
		}
		return merchant;
	}
	
	/**
	 * 获取添加商家需要的信息，主要是省份城市、分类
	 * @return
	 */
	public List getStoreInfo() {
		// Stays null when the reply is null or empty, so a null result means either no data or a
		// JSON failure.
		List<Object> total_list = null;
		
		String content = UrlUtil.urlConnection(Const.ADDSTOREDATA);
		
		if (null != content && content.length() != 0) {
			System.out.println(content);
			total_list = new ArrayList<Object>();
			try {
				JSONObject obj = new JSONObject(content);
				
				
				List<Province> mProvincs = new ArrayList<Province>();
				JSONArray array_province = obj.getJSONArray("province");
				int pro_len = array_province.length();
				
				for(int i=0;i<pro_len;i++) {
					JSONObject objpro = array_province.getJSONObject(i);
					Province p = new Province();
					p.proid = objpro.getInt("proid");
					p.proname = objpro.getString("proname");
					JSONArray array_city = objpro.getJSONArray("city");
					List<City> mCity = new ArrayList<City>();
					for(int j=0;j<array_city.length();j++){
						JSONObject objcity = array_city.getJSONObject(j);
						City c = new City();
						c.setmAid( objcity.getInt("aid") );
						c.setmName( objcity.getString("name") );
						
						// A city whose "area" is missing or not an array is skipped entirely,
						// because a city is added to its province only inside this branch.
						JSONArray array_area = objcity.optJSONArray("area");
						
						if(array_area!=null) {
							
							List<Area> mArea = new ArrayList<Area>();
							for(int k=0;k<array_area.length();k++) {
								JSONObject objarea = array_area.optJSONObject(k);
								Area a = new Area();
								a.setmAid( objarea.optInt("aid") );
								a.setmPid( objarea.optInt("pid") );
								a.setmName( objarea.optString("name") );
								
								// "shopcs" is optional; when it is absent the loop condition fails
								// at once and the area gets an empty shop list.
								JSONArray array_shop = objarea.optJSONArray("shopcs");
								List<Shopcs> mShops = new ArrayList<Shopcs>();
								for(int l=0;array_shop!=null && l<array_shop.length();l++) {
									JSONObject objshop = array_shop.optJSONObject(l);
									
									Shopcs s = new Shopcs();
									s.shop_aid = objshop.optInt("aid");
									s.shop_pid = objshop.optInt("pid");
									s.shop_name = objshop.optString("name");
									
									mShops.add(s);
								}
								a.setmShops(mShops);
								
								mArea.add(a);
							}
							c.setmAreas(mArea);
							
							mCity.add(c);
						}
					}
					p.mCitys.addAll(mCity);
					mProvincs.add(p);
				}
				
				
				List<Category> mCategories = new ArrayList<Category>();
				JSONArray json_category = obj.getJSONArray("category");
				int cate_len = json_category.length();
				for(int i=0;i<cate_len;i++){
					JSONObject jObj = (JSONObject) json_category.get(i);
					Category c = new Category();
					c.setmCatid( jObj.getInt("catid") );
					c.setmName( jObj.getString("name") );
					c.setmLevel( jObj.getInt("level") );
					// "category_second" is required. Each category gets an array sized exactly to
					// its children, and the array is empty when the server sends none.
					JSONArray jSecondArray = jObj.getJSONArray("category_second");
					int seco_len = jSecondArray.length();
					SecondCategory[] secCategory = new SecondCategory[seco_len];
					for(int j=0;j<seco_len;j++)
					{
						JSONObject jsonObj = jSecondArray.getJSONObject(j);
						SecondCategory se_c = new SecondCategory();
						se_c.setmCatid( jsonObj.getInt("catid") );
						se_c.setmPid( jsonObj.getInt("pid") );
						se_c.setmName( jsonObj.getString("name") );
						se_c.setmLevel( jsonObj.getInt("level") );
						
						secCategory[j] = se_c;
					}
					c.setSecondeCategories(secCategory);
					mCategories.add(c);
				}
				
				// Callers depend on position: index 0 holds the List<Province> and index 1 the
				// List<Category>, both stored as plain Objects.
				total_list.add(mProvincs);
				total_list.add(mCategories);
				
				return total_list;
			}catch(JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return total_list;
	}
	
	/**
	 * 判断是否添加商家成功，成功时返回商家的sid，否则返回-1
	 * @param areaid
	 * @param categoryid
	 * @param categorypid
	 * @param name
	 * @param content
	 * @param point
	 * @param uid
	 * @param username
	 * @param cityid
	 * @param address
	 * @param phone
	 * @param shopcid
	 * @param b
	 * @return
	 */
	public int addStore(int areaid, int categoryid, int categorypid, String name, String content, String point, String uid,
			String username, int cityid, String address, String phone, int shopcid, byte[] b) {
		
		// Sends the form as multipart parts. Returns the new sid from "shops_detail", or -1 when
		// the body is empty, is not the expected JSON, or the request throws.
		HttpPost post;
		try {
			post = new HttpPost(Const.ADDSTORECOMMIT);
			MultipartEntity mpEntity = new MultipartEntity();
			mpEntity.addPart("areaid", new StringBody(String.valueOf(areaid)));
			mpEntity.addPart("categoryid", new StringBody(String.valueOf(categorypid)));
			mpEntity.addPart("categorypid", new StringBody(String.valueOf(categoryid)));
			// name, content, username and address are sent with an explicit UTF-8 charset so
			// non-ASCII text survives. The other parts use StringBody's default charset.
			mpEntity.addPart("name", new StringBody(name, Charset.forName("UTF-8")));
			mpEntity.addPart("content", new StringBody(content, Charset.forName("UTF-8")));
			mpEntity.addPart("mappoint", new StringBody(point));
			mpEntity.addPart("uid", new StringBody(uid));
			mpEntity.addPart("username", new StringBody(username, Charset.forName("UTF-8")));
			mpEntity.addPart("cityid", new StringBody(String.valueOf(cityid)));
			mpEntity.addPart("address", new StringBody(address, Charset.forName("UTF-8")));
			mpEntity.addPart("phone", new StringBody(phone));
			mpEntity.addPart("shopcid", new StringBody(String.valueOf(shopcid)));
			// The image part is optional; when bytes are given, they are always sent under the
			// filename store.jpg.
			if(b!=null)
				mpEntity.addPart("userfile", new ByteArrayBody(b,"store.jpg"));

			HttpClient client = new DefaultHttpClient();
			
			post.setEntity(mpEntity);
			
			HttpResponse response = client.execute(post);
			
			String result = EntityUtils.toString(response.getEntity());
			// A new client is built on every call, and its connection manager is shut down once
			// the body has been read into result.
			client.getConnectionManager().shutdown();
			
			if(result!=null && result.length()!=0) {
				try{
					JSONObject json = new JSONObject(result);
					// Here "shops_detail" must be an object, unlike the array form that getDetail
					// reads.
					JSONObject json_store_detail = json.getJSONObject("shops_detail");
					return json_store_detail.getInt("sid");
				}catch(JSONException e) {
					e.printStackTrace();
					return -1;
				}
			}
			else{
				return -1;
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * 用户报名
	 * @param sid
	 * @param uid
	 * @param content
	 * @return 服务器返回的msg；无法解析时返回原始响应
	 */
	public String getSignUpInfo(int sid, int uid, String content) {
		// The empty string is returned when the reply is null or empty.
		String msg = "";
		String request = String.format(Const.SIGNUP, sid, uid, content);
		
		String response = UrlUtil.urlConnection(request);
		
		if(response!=null && response.length()!=0) {
			// The raw reply is kept as a fallback, so a reply that is not JSON or lacks "msg"
			// still reaches the caller unchanged.
			msg = response;
			try {
				JSONObject jsonObj = new JSONObject(response);
				msg = jsonObj.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		return msg;
	}

	/**
	 * URL-encodes a query value as UTF-8 and passes null straight through; for example, "a b&c"
	 * becomes "a+b%26c". On UnsupportedEncodingException the raw value is returned.
	 */
	private static String encodeQueryValue(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}



	public CategoryMerchantResponse  getCategoryResponse(String catid,String sub_catid,String aid,String distance_str,String lng,String lat,int page){
		String cityid = SaveApplication.sh.getString("cityid", "75");
		// Template argument order is catid, cityid, sub_catid, aid, distance_str, lng, lat, page;
		// cityid comes second here, not last.
		String lRequestUrl = String.format(Const.CATEGORYSEARCHURL,
									catid,cityid,sub_catid,aid,distance_str,lng,lat,page);
		try{
			String result = UrlUtil.urlConnection(lRequestUrl);

			List<SearchCategory> cateList = new ArrayList<SearchCategory>();
			List<SearchArea> areaList = new ArrayList<SearchArea>();
			List<SearchDistance> disList = new ArrayList<SearchDistance>();
			List<Merchant> merchantList = new ArrayList<Merchant>();

			// A reply that cannot be parsed as JSON ends in the catch below, and the method
			// returns null.
			JSONObject obj = new JSONObject(result);

			JSONArray array_category = obj.getJSONArray("sub_category");
			// Each of the three option lists opens with a sentinel whose ids are empty strings, so
			// index 0 means no restriction and server entries start at index 1.
			SearchCategory cate = new SearchCategory();
			cate.setName("全部分类");
			cate.setPid("");
			cate.setCatid("");
			cateList.add(cate);
			for(int i=0;i<array_category.length();i++){
				JSONObject cate_obj = array_category.getJSONObject(i);
				SearchCategory cate1 = new SearchCategory();
				cate1.setCatid(cate_obj.getString("catid"));
				cate1.setPid(cate_obj.getString("pid"));
				cate1.setName(cate_obj.getString("name"));

				cateList.add(cate1);
			}

			JSONArray array_area = obj.getJSONArray("sub_area");
			SearchArea area = new SearchArea();
			area.setAid("");
			area.setPid("");
			area.setName("商圈选择");
			areaList.add(area);
			for(int i=0;i<array_area.length();i++){
				JSONObject area_obj = array_area.getJSONObject(i);
				SearchArea area1 = new SearchArea();
				area1.setAid(area_obj.getString("aid"));
				area1.setPid(area_obj.getString("pid"));
				area1.setName(area_obj.getString("name"));

				areaList.add(area1);
			}

			JSONArray array_distance = obj.getJSONArray("distance");
			SearchDistance distance2 = new SearchDistance();
			distance2.setDistance("距离选择");
			disList.add(distance2);

			for(int i=0;i<array_distance.length();i++){
				SearchDistance distance = new SearchDistance();
				distance.setDistance(array_distance.getString(i));
				disList.add(distance);
			}

			int total = obj.getInt("total");

			JSONArray array_merchant = obj.getJSONArray("filter_result");

			for(int i=0;i<array_merchant.length();i++){
				JSONObject merchant_obj = array_merchant.getJSONObject(i);

				Merchant m = new Merchant();
				// Unlike the other list parsers, sid and subject_coupons are read with get* here,
				// so both are required.
				m.setmSid(merchant_obj.getInt("sid"));
				m.setmName(merchant_obj.getString("name"));
				m.setmAvgSort(merchant_obj.getDouble("avgsort"));
				m.setmSubJectArea(merchant_obj.getString("subject_area"));
				m.setmSubjectCategoryName(merchant_obj.getString("subject_category"));
				m.setmCoupons(merchant_obj.getInt("subject_coupons"));
				m.setmSubjectMarks(merchant_obj.getString("subject_marks"));
				m.setmDescription(merchant_obj.getString("description"));

				m.setmMapLat(merchant_obj.getDouble("map_lat"));
				m.setmMapLng(merchant_obj.getDouble("map_lng"));

				merchantList.add(m);
			}

			CategoryMerchantResponse categoryResponse = new CategoryMerchantResponse();
			categoryResponse.cateList=cateList;
			categoryResponse.areaList=areaList;
			categoryResponse.disList=disList;
			categoryResponse.total=total;
			categoryResponse.merchantList=merchantList;

			// isSuc becomes true only after every section has parsed; failures return null instead
			// of a response with isSuc false.
			categoryResponse.isSuc=true;
			return categoryResponse;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Non-static inner class, so every instance needs an enclosing MerchantRequest. It is filled
	 * by direct field assignment rather than setters.
	 */
	public class CategoryMerchantResponse{

		public int total = 0;
		public List<SearchCategory> cateList;
		public List<SearchArea> areaList;
		public List<SearchDistance> disList;
		public List<Merchant> merchantList;
		public boolean isSuc = false;

	}

}
