/*
 * Shows the signed-in user's profile and a short settings list. onCreate finds the views, reads
 * the stored uid and starts getData, which loads the user on a worker thread. When the load
 * finishes, mHandler runs on the main thread: it dismisses the progress dialog, then either shows
 * a toast or fills the name, nickname, wealth and avatar views. In the list, row 0 opens messages
 * or the login screen. Rows 2 and 3 turn Sina or Tencent sharing on or off, based on the
 * "on"/"off" tag of the row's arrow view. The adapter is refreshed after tokens are cleared or
 * after an authorization result comes back.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.adapter.PersonalListAdapter;
import com.prilavik.android.model.User;
import com.prilavik.android.model.UserRequest;
import com.prilavik.android.model.UserResponse;
import com.prilavik.android.util.AsyncImage;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.SharePrefensUtil;
import com.prilavik.android.util.UtilCDialog;
import com.prilavik.oauth.ConfigUtil;

/**
 * 个人中心
 */
public class PersonalActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView mListView;
	private Button mBackBt;
	/**
	 * Indexes here match the cases in onItemClick: 0 opens messages, 2 is Sina and 3 is Tencent;
	 * position 1 has no case, so tapping it does nothing.
	 */
	private String[] mContent = { "我的消息", "同步到 :", "新浪微博", "腾讯微博" };
	private TextView mUserNameTv, mNickNameTv, mWeathTv;
	private PersonalListAdapter adapter;
	private String uId;
	ImageView mUserHead;
	/**
	 * The worker thread in getData reads request and assigns response, and fillDataToView reads
	 * response afterwards.
	 */
	UserRequest request = new UserRequest();
	UserResponse response = new UserResponse();

	/**
	 * Every message first dismisses the progress dialog shown by getData. what 0 covers both a
	 * failed lookup and a response with no user; what 1 fills the views.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			UtilCDialog.dismissProgress();
			switch (msg.what) {
			case 0:
				Toast.makeText(PersonalActivity.this,
						getString(R.string.neterror), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				fillDataToView();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_activitylayout);
		findView();
		// uId must be set before getData, because the worker thread passes it to loginByUid.
		uId = SharePrefensUtil.getUid(this);
		getData();
		// The list does not depend on the network result, so it is built while the profile lookup
		// is still running.
		adapter = new PersonalListAdapter(this, mContent);
		mListView.setAdapter(adapter);
	}

	private void getData() {
		UtilCDialog.showProgress(this, R.string.processloading);
		new Thread() {
			public void run() {
				// The worker thread replaces response here. fillDataToView reads it on the main
				// thread, but only after message 1 arrives.
				response = request.loginByUid(uId);
				// A response without a user sends message 0, so the user sees the same
				// network-error toast as for a network failure.
				if (response.ismHasUser())
					mHandler.sendEmptyMessage(1);
				else
					mHandler.sendEmptyMessage(0);
			};
		}.start();
	}

	private void fillDataToView() {
		// Valid only after message 1, which the worker sends after assigning response and
		// confirming ismHasUser.
		User user = response.getmUser();
		String tStrUsername = getString(R.string.format_username,
				user.getmUserName(), user.getmLevel());
		String tStrNickname = getString(R.string.format_nickname, user.getmMarkTitle());
		String tStrWeathNum = String.format(getString(R.string.format_wealth, user.getmPoint(),
						user.getmPoint1(), user.getmPoint2()));
		mUserNameTv.setText(Html.fromHtml(tStrUsername));
		mNickNameTv.setText(Html.fromHtml(tStrNickname));
		mWeathTv.setText(Html.fromHtml(tStrWeathNum));
		// The avatar can arrive in two ways: a non-null return is applied just below, and the
		// callback sets the background when the image is loaded later.
		Bitmap bitmap = AsyncImage.getInstance().AsyncMerchanImage(4,
				Integer.valueOf(user.getmUid()), new AsyncImage.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bmp, int sid) {
						mUserHead.setBackgroundDrawable(new BitmapDrawable(
								bmp));
					}
				}, user.getmFace());
		if (bitmap != null)
			mUserHead.setBackgroundDrawable(new BitmapDrawable(bitmap));

	}

	private void findView() {
		mUserNameTv = (TextView) findViewById(R.id.username_tv);
		mNickNameTv = (TextView) findViewById(R.id.nickname_tv);
		mWeathTv = (TextView) findViewById(R.id.wealthnum_tv);
		mListView = (ListView) findViewById(R.id.personal_listview);
		mBackBt = (Button) findViewById(R.id.back_bt);
		mUserHead = (ImageView) findViewById(R.id.user_head_iv);
		// Listeners are bound here, after every view has been looked up, because they need
		// mListView and mBackBt to be non-null.
		bindListenerToView();
	}

	private void bindListenerToView() {
		mListView.setOnItemClickListener(this);
		mBackBt.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		switch (position) {
		case 0:
			// The network is checked before the login state, so with no network the user sees the
			// no-network toast even when not logged in.
			if (NetAccess.canUseNetWorkBaseApp(this)) {
				String uId = SharePrefensUtil.getUid(this);
				// An empty stored uid means not logged in; the user is sent to LoginActivity
				// instead of the message screen.
				if (uId.equals(""))// 未登陆
				{
					Toast.makeText(this, getString(R.string.nologin),
							Toast.LENGTH_SHORT).show();
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					startActivity(new Intent(this, MyMessageActivity.class));
				}
			} else {
				Toast.makeText(this, getString(R.string.nonet),
						Toast.LENGTH_SHORT).show();
			}

			break;
		case 2:// 同步到新浪
			// The row's arrow view carries a String tag; a row without a tag is ignored, and any
			// tag other than "off" or "on" falls through without action.
			View view = itemView.findViewById(R.id.arrow_iv);
			if (view.getTag() == null)
				return;
			String status = (String) view.getTag();
			if (status.equals("off"))// 设置同步 登录到新浪
			{
				String token = SharePrefensUtil.getSinaToken(this);
				String secret = SharePrefensUtil.getSinaSecret(this);
				// Authorization starts only when the token or the secret is empty; with tag "off"
				// and both values stored, the tap does nothing.
				if (secret.equals("") || token.equals("")) {
					ConfigUtil conf_sina = ConfigUtil.getInstance();
					conf_sina.setCurWeibo("sina");
					conf_sina.initSinaData();
					Intent auth_intent_sina = new Intent(this,
							AuthorizationAct.class);
					auth_intent_sina.putExtra("auth_type", 2);// 1:qq,2:sina
					// Request code 1 is the one onActivityResult checks before it refreshes the
					// list.
					startActivityForResult(auth_intent_sina, 1);
				}
			} else if (status.equals("on")) {
				// Sharing is switched off by storing empty strings for both token and secret;
				// notifyDataSetChanged then redraws the rows from the stored state.
				SharePrefensUtil.saveSinaToken(this, "", "");
				adapter.notifyDataSetChanged();
			}
			break;
		case 3:// 同步到腾讯微博
			View view2 = itemView.findViewById(R.id.arrow_iv);
			if (view2.getTag() == null)
				return;
			String status2 = (String) view2.getTag();
			if (status2.equals("off"))// 设置同步 登录腾讯微博
			{
				String token = SharePrefensUtil.getQqToken(this);
				String secret = SharePrefensUtil.getQqSecret(this);

				if (secret.equals("") || token.equals("")) {
					ConfigUtil conf = ConfigUtil.getInstance();
					conf.setCurWeibo("qq");
					conf.initQqData();
					Intent auth_intent_qq = new Intent(this,
							AuthorizationAct.class);
					auth_intent_qq.putExtra("auth_type", 1);// 1:qq,2:sina
					startActivityForResult(auth_intent_qq, 1);
				}
			} else if (status2.equals("on")) {// 同步关闭腾讯微博
				SharePrefensUtil.saveQqToken(this, "", "");
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 1 triggers a refresh; a cancelled
		// authorization leaves the list unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			finish();
			break;

		default:
			break;
		}
	}
}
