/*
 * A form screen for adding a store. On start it loads province, city, area and category data on a
 * background thread into totalData. The user then picks a city in a wheel dialog, an area from the
 * spinner, and a category and subcategory in a second wheel dialog. A map point and a picture come
 * back through onActivityResult. On commit, verifyAddStoreData copies the form into fields, and
 * postRequest sends them on another thread. Both threads report to mHandler, which runs on the UI
 * thread: what 0 means failure, 1 means data loaded, and 2 opens StoreDetail with the new id.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.model.Area;
import com.prilavik.android.model.Category;
import com.prilavik.android.model.City;
import com.prilavik.android.model.Merchant;
import com.prilavik.android.model.MerchantRequest;
import com.prilavik.android.model.Province;
import com.prilavik.android.model.SecondCategory;
import com.prilavik.android.model.Shopcs;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.PictureUtil;
import com.prilavik.android.util.SharePrefensUtil;
import com.prilavik.android.util.UtilCDialog;
import com.prilavik.android.util.WhellViewDialog;
import com.prilavik.android.util.WhellViewProvineDialog;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class StoreAdd extends Activity implements View.OnClickListener {

	/*
	 * 省列表
	 */
	List totalData;
	 Province province;
	 City city;
	 Category[] categoryArray;
	 SecondCategory[] secondCategories;
	 Area area;
	 Shopcs shop;

	/**
	 * tv_section shows the chosen area name, and the store spinner branch also writes the chosen
	 * shop name into it.
	 */
	TextView tv_city, tv_section, tv_categor, tv_capture;
	Bitmap curBitmap;
	 WhellViewProvineDialog dialog;
	 WhellViewDialog categoryDialog;
	 Spinner spinner;

	private Dialog mCurdialog;
	private ImageView mPicUpIv;
	Dialog provinceDialog;
	// 商家Id,在提交成功后返回
	int merchantId;
	/**
	 * An id of 0 means "not picked yet", and verifyAddStoreData rejects a submit while city, area
	 * or either category id is 0. category_pid receives the subcategory id, and shop_id is sent
	 * but not checked.
	 */
	int area_id, city_id, category_id, category_pid, shop_id;

	/*
	 * 
	 * 商家名称
	 */
	String name;
	/*
	 * 商家地址
	 */
	String addr;
	/*
	 * 电话
	 */
	String tele;

	/*
	 * 附近
	 */
	EditText etName, etAdd, etTele, etNear;
	TextView tv_store;

	/*
	 * 商家简介
	 */
	String content;
	/*
	 * 坐标
	 */
	TextView etMap;
	/**
	 * Stays "" until the map screen returns; after that it holds "lat,lon" as built in
	 * onActivityResult.
	 */
	String str_map = "";

	/*
	 * 图片
	 */
	byte[] userPic;
	/*
	 * uId
	 */
	String uId;
	/*
	 * 用户名
	 */
	String userName;

	/**
	 * The three request codes tell camera, gallery and map results apart in onActivityResult.
	 */
	final int REQUEST_IMAGE_CAPTURE = 1;
	final int REQUEST_IMAGE_NATIVE_CAPTURE = 2;
	final int REQUEST_MAP = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addstore);
		findViews();
		// Starts the load at once. If the network is down it only shows a toast, and a later tap
		// on city or category calls getData again.
		getData();
	}



	/**
	 * Built during field initialisation on the UI thread, so the worker threads can touch views
	 * only through these messages. Each message first dismisses the progress dialog shown by
	 * getData or postRequest.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			UtilCDialog.dismissProgress();
			switch (msg.what) {

			case 0:
				Toast.makeText(StoreAdd.this, R.string.net_connect_error,
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				break;
			case 2:
				// StoreDetail receives a Merchant with only its id set, under the "content" key.
				// finish() then removes this form so Back does not return to it.
				Intent intent = new Intent(StoreAdd.this, StoreDetail.class);
				Bundle bundle = new Bundle();
				Merchant merchant = new Merchant();
				merchant.setmSid(merchantId);
				bundle.putSerializable("content", merchant);
				intent.putExtras(bundle);
				StoreAdd.this.startActivity(intent);
				finish();
				break;
			}
		}

	};

	private void getData() {

		if (!NetAccess.canUseNetWorkBaseApp(this)) {
			Toast.makeText(this, getString(R.string.nonet), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		UtilCDialog.showProgress(this, R.string.processloading);

		// The network call runs off the UI thread. A null result from getStoreInfo is treated as
		// failure (what 0), and anything else as success (what 1).
		Thread thread = new Thread() {

			public void run() {
				MerchantRequest merchantRequest = new MerchantRequest();
				// 获取类别和城区信息
				totalData = merchantRequest.getStoreInfo();
				if (totalData == null) {
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(1);
				}

			}
		};

		thread.start();
	}

	private void findViews() {


		spinner = (Spinner) findViewById(R.id.select);

		Button btnreturn = (Button) findViewById(R.id.btnreturn);
		btnreturn.setOnClickListener(this);


		mPicUpIv = (ImageView) findViewById(R.id.pictureupload_iv);

		tv_city = (TextView) findViewById(R.id.citysection);
		tv_city.setOnClickListener(this);


		tv_section = (TextView) findViewById(R.id.section);
		tv_section.setOnClickListener(this);

		tv_categor = (TextView) findViewById(R.id.categorypart);
		tv_categor.setOnClickListener(this);

		tv_capture = (TextView) findViewById(R.id.pictureupload);
		tv_capture.setOnClickListener(this);


		etName = (EditText) findViewById(R.id.storename);
		etAdd = (EditText) findViewById(R.id.storeadd);
		etTele = (EditText) findViewById(R.id.storetele);

		etNear = (EditText) findViewById(R.id.storenear);
		etMap = (TextView) findViewById(R.id.storemap);
		etMap.setOnClickListener(this);

		TextView tvCommit = (TextView) findViewById(R.id.addcommit);
		tvCommit.setOnClickListener(this);

	}

	/**
	 * 发出提交请求，连接到网络
	 */
	private void postRequest() {

		if (!NetAccess.canUseNetWorkBaseApp(this)) {
			Toast.makeText(this, getString(R.string.nonet), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		UtilCDialog.showProgress(this, R.string.processcommit);
		Thread thread = new Thread() {

			public void run() {
				MerchantRequest merchantRequest = new MerchantRequest();
				// Reads the fields that verifyAddStoreData filled just before. A return of -1
				// means failure, and any other value is kept as the new store id for message 2.
				merchantId = merchantRequest.addStore(area_id,
						category_id, category_pid, name, content, str_map, uId,
						userName, city_id, addr, tele,shop_id, userPic);

				if (merchantId != -1) {

					mHandler.sendEmptyMessage(2);
				} else {
					mHandler.sendEmptyMessage(0);
				}

			}
		};

		thread.start();

	}

	/**
	 * 判断用户是否已经登录
	 * 
	 * @return
	 */
	private boolean hasLogin() {
		uId = SharePrefensUtil.getUid(this);
		userName = SharePrefensUtil.getUserName(this);
		// An empty uid is taken to mean no login. The user name is read here as well so that
		// postRequest can send both.
		if (uId.equals("")) {
			Toast.makeText(this, getString(R.string.nologin),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/*
	 * 提交时校验数据
	 */
	private boolean verifyAddStoreData() {
		// Login is checked first. Without it the user is sent to LoginActivity and nothing else is
		// validated.
		if (!hasLogin()) {
			startActivity(new Intent(this, LoginActivity.class));
			return false;
		}

		// Text is trimmed, so input made only of spaces counts as empty. The checks return at the
		// first failure, so each tap shows at most one toast.
		name = etName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(
					this,
					String.format(getString(R.string.novalue),
							getString(R.string.storenamea)), Toast.LENGTH_SHORT)
					.show();

			return false;
		}

		addr = etAdd.getText().toString().trim();
		if (TextUtils.isEmpty(addr)) {
			Toast.makeText(
					this,
					String.format(getString(R.string.novalue),
							getString(R.string.brief)), Toast.LENGTH_SHORT)
					.show();
			return false;
		}

		tele = etTele.getText().toString().trim();
		if (TextUtils.isEmpty(tele)) {
			Toast.makeText(
					this,
					String.format(getString(R.string.novalue),
							getString(R.string.teleph1)), Toast.LENGTH_SHORT)
					.show();
			return false;
		}

		content = etNear.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(
					this,
					String.format(getString(R.string.novalue),
							getString(R.string.storedeta)), Toast.LENGTH_SHORT)
					.show();
			return false;
		}

		if (str_map.equals("")) {
			Toast.makeText(
					this,
					String.format(getString(R.string.novalue),
							getString(R.string.mappoint)), Toast.LENGTH_SHORT)
					.show();
			return false;
		}

		// The id checks come after the text checks. For example, a form with every text filled in
		// but no city shows only the selectcity toast.
		if (city_id == 0) {
			Toast.makeText(this, getString(R.string.selectcity),
					Toast.LENGTH_SHORT).show();
			return false;
		}

		if (area_id == 0) {
			Toast.makeText(this, getString(R.string.selectregion),
					Toast.LENGTH_SHORT).show();
			return false;
		}

		if (category_id == 0) {
			Toast.makeText(this, getString(R.string.selectfeilei),
					Toast.LENGTH_SHORT).show();
			return false;
		}

		if (category_pid == 0) {
			Toast.makeText(this, getString(R.string.selectsuperfeilei),
					Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnreturn:
			finish();
			break;
		case R.id.storemap:
			// GoogleMapActivity is expected to return "lat" and "lon" double extras, which are
			// handled in the REQUEST_MAP branch below.
			Intent startMap = new Intent(StoreAdd.this, GoogleMapActivity.class);
			startActivityForResult(startMap, REQUEST_MAP);
			break;
		case R.id.citysection:
			// With no loaded data the tap retries the load instead of opening a dialog.
			if (totalData == null) {
				getData();

			} else {
				/* 所有省/市/区 */
				dialog = new WhellViewProvineDialog((List) totalData.get(0),
						this, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The dialog indexes follow the list passed in, totalData.get(0),
								// then that province's mCitys. Only the city id is kept; a new
								// city clears the area picked in the previous one.
								province = ((Province) ((List) totalData.get(0))
										.get(dialog.getmProvinceIndex()));

								city = province.mCitys.get(dialog
										.getmCityIndex());
								if (city_id != city.getmAid()) {
									area_id = 0;
									tv_section.setText("");
								}
								city_id = city.getmAid();
								tv_city.setText(city.getmName());

								provinceDialog.cancel();

							}
						});

				provinceDialog = dialog.getWhellViewDialog();
				provinceDialog.show();
			}
			break;
		case R.id.section:
			// city is set only by the city wheel dialog, so areas cannot be listed before a city
			// is chosen.
			if (city == null) {
				Toast.makeText(this, getString(R.string.selectcity),
						Toast.LENGTH_SHORT).show();

			} else {
				// The adapter is rebuilt on every tap. One spinner serves both areas and shops, so
				// its adapter and listener are replaced each time.
				final List<Area> list_area = city.getmAreas();
				ArrayAdapter<String> be_adapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item);
				be_adapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				for (Area area : list_area) {
					be_adapter.add(area.getmName());
				}
				spinner.setAdapter(be_adapter);
				spinner.setPrompt(getString(R.string.areaselect));
				// Android may fire onItemSelected for position 0 once the adapter is laid out,
				// which can set area_id to the first area without an explicit choice.
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						System.out.println("adapterview: " + arg0.toString()
								+ " view : " + arg1.toString());
						tv_section.setText(list_area.get(arg2).getmName());
						area_id = list_area.get(arg2).getmAid();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});
				// Opens the spinner's drop-down list directly, as if the spinner itself had been
				// tapped.
				spinner.performClick();
			}
			break;
		case R.id.pictureupload:
			showCameraDialog();
			break;
		case R.id.pictureupload_iv:
			// This listener is set only after a picture has been chosen, which lets the user tap
			// the preview to replace it.
			showCameraDialog();

			break;

		case R.id.categorypart:
			if (totalData == null) {
				getData();
			} else {

				// Builds parallel arrays for the wheel. For example, two categories with 3 and 1
				// subcategories give category of length 2, secondcategory[0] of length 3 and
				// secondcategory[1] of length 1. The secondCategories field ends up holding the
				// last category's array.
				List<Category> categories = (List<Category>) totalData.get(1);
				categoryArray = categories.toArray(new Category[categories.size()]);
				int cate_len = categories.size();
				String[] category = new String[cate_len];
				String secondcategory[][] = new String[cate_len][];
				for (int i = 0; i < cate_len; i++) {
					category[i] = categories.get(i).getmName();
					secondCategories = categories.get(i).getSecondeCategories();
					String[] strs = new String[secondCategories.length];
					for (int j = 0; j < secondCategories.length; j++) {
						strs[j] = secondCategories[j].getmName();
					}
					secondcategory[i] = strs;
				}

				categoryDialog = new WhellViewDialog(category,
						secondcategory, StoreAdd.this, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The province and city index getters are reused here as category
								// and subcategory indexes. They index totalData.get(1) in the same
								// order as the arrays built above.
								int categoryIndex = categoryDialog.getmProvinceIndex();
								int secondCategoryIndex = categoryDialog.getmCityIndex();

								Category c = ((List<Category>) totalData
										.get(1)).get(categoryIndex);
								SecondCategory sc = c.getSecondeCategories()[secondCategoryIndex];

								category_id = c.getmCatid();
								category_pid = sc.getmCatid();

								tv_categor.setText(c.getmName() + " "
										+ sc.getmName());
								mCurdialog.dismiss();
							}
						});
				mCurdialog = categoryDialog.getWhellViewDialog();
				mCurdialog.show();
			}

			break;

		case R.id.addcommit:
			if (verifyAddStoreData()) {
				postRequest();
			}
			break;

		// Works only when area is non-null. It fills the shared spinner with that area's shops and
		// stores the picked shop's id in shop_id.
		case R.id.store:

			if (area != null) {
				final List<Shopcs> list_shops = area.getmShops();
				ArrayAdapter<String> shop_adapter = new ArrayAdapter<String>(
						this, android.R.layout.simple_spinner_item);
				shop_adapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				for (Shopcs shop : list_shops) {
					shop_adapter.add(shop.shop_name);
				}
				spinner.setAdapter(shop_adapter);
				spinner.setPrompt(getString(R.string.shopselect));
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						System.out.println("adapterview: " + arg0.toString()
								+ " view : " + arg1.toString());
						tv_section.setText(list_shops.get(arg2).shop_name);
						shop_id = list_shops.get(arg2).shop_aid;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});
				spinner.performClick();
			}

			break;
		default:
			break;
		}
	}

	void showCameraDialog() {
		// The item order comes from R.array.camera_cap: index 0 starts the camera, and any other
		// index opens the gallery.
		final String[] Cameras = getResources().getStringArray(
				R.array.camera_cap);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.pleasepickpic));
		builder.setItems(Cameras, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// A failure to start the chosen activity is only printed, and the dialog closes
				// with no picture.
				try {
					startCameraActivity(item);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		return;
	}

	/**
	 * 启动照相的Activity
	 * 
	 * @param which
	 * @throws Exception
	 * 
	 */
	void startCameraActivity(int which) throws Exception {
		Intent intent = new Intent();
		// The gallery intent asks for a 1:1 crop at 75x75, with return-data so that the cropped
		// bitmap comes back inside the result intent.
		if (which == 0) {
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
		} else {
			Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			photoPickerIntent.setType("image/*");
			photoPickerIntent.putExtra("crop", "true");
			photoPickerIntent.putExtra("aspectX", 1);
			photoPickerIntent.putExtra("aspectY", 1);
			photoPickerIntent.putExtra("outputX", 75);
			photoPickerIntent.putExtra("outputY", 75);
			photoPickerIntent.putExtra("return-data", true);
			startActivityForResult(
					Intent.createChooser(photoPickerIntent,
							getString(R.string.pleasepickpic)),
					REQUEST_IMAGE_NATIVE_CAPTURE);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled or failed result changes nothing. The superclass is still called for every
		// result.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_IMAGE_CAPTURE
					|| requestCode == REQUEST_IMAGE_NATIVE_CAPTURE) {
				try {
					// A null bitmap returns early and keeps any earlier picture and userPic.
					Bitmap cameraBitmap = PictureUtil.pickedBitmap(this, data);
					if (cameraBitmap == null) {
						return;
					}

					// A camera result is scaled to 75x75 by PictureUtil. A gallery "data" bitmap is
					// used as it is, because the crop extras already asked for that size.
					if (requestCode == REQUEST_IMAGE_CAPTURE) {
						curBitmap = PictureUtil.generateBitmap(this,
								cameraBitmap, 75, 75);
					} else {
						curBitmap = cameraBitmap;
					}
					ByteArrayOutputStream bin = new ByteArrayOutputStream();
					// The bitmap is encoded as JPEG at quality 75, and the bytes become userPic
					// after the preview is shown.
					curBitmap.compress(Bitmap.CompressFormat.JPEG, 75, bin);

					// The "upload" label is hidden and the preview image takes its place.
					tv_capture.setVisibility(View.INVISIBLE);
					mPicUpIv.setVisibility(View.VISIBLE);
					mPicUpIv.setBackgroundDrawable(new BitmapDrawable(curBitmap));
					mPicUpIv.setOnClickListener(this);
					userPic = bin.toByteArray();

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == REQUEST_MAP) {
				// For example, lat 30.5 and lon 114.3 give "30.5,114.3". Missing extras default to
				// 0 and give "0.0,0.0", which is not empty and passes verification.
				str_map = data.getDoubleExtra("lat", 0) + ","
						+ data.getDoubleExtra("lon", 0);
				etMap.setText(str_map);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



}
