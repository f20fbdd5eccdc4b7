/*
 * Hosts six tab activities under a custom bottom bar that switches between them, and also holds a
 * scrolling announcement strip and the options menu. onCreate must build the TabHost and all tab
 * intents before findView, because findView calls setupIntent, which adds the tabs. After that,
 * listeners are bound, a marker image is placed on the first tab, and a background thread fetches
 * announcements for the strip. Each tap on a bottom layout animates a marker image horizontally to
 * the tapped tab's center. On the first tap, changeTop swaps the tab's own image for a free image
 * on the root layout, and startLeft tracks that image's offset across later taps. The back key and
 * the exit menu item both open the same confirm-exit dialog.
 */
package com.prilavik.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.prilavik.android.R;
import com.prilavik.android.model.DialogModel;
import com.prilavik.android.model.Infor;
import com.prilavik.android.model.MessageRequest;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.SharePrefensUtil;
import com.prilavik.android.util.UtilCDialog;

import java.util.ArrayList;

/**
 * 底部菜单类
 */
public class NavigatorActivity extends TabActivity implements View.OnClickListener
{

    // 6个Tab
    private static final String TAB_MAIN = "tab1";

    private static final String TAB_NEAR = "tab2";

    private static final String TAB_SEARCH = "tab3";

    private static final String TAB_WALLET = "tab4";

    private static final String TAB_PARTY = "tab5";

    private static final String TAB_MORE = "tab6";

    private TabHost mHost;

    private LinearLayout linear1, linear2, linear3, linear4, linear5, linear6, bus_top_linear;

    private RelativeLayout layout1, layout2, layout3, layout4, layout5, layout6, rootLayout;

    /**
     * 每页显示的第一张图，左上位置
     */
    private ImageView firstImageView;

    private LinearLayout topLinear;

    private int i = 0;

    /**
     * select_width and select_height hold the marker's size, captured in changeTop and used by
     * getEndLeft to center it; startLeft is the marker's current x offset from firstLeft, where
     * the last animation ended.
     */
    private int select_width, select_height, startLeft;

    /**
     * 第一张移动图片的最开始的左上位置
     */
    private int firstLeft;

    /**
     * 记录当前图片的位置
     */
    private int current = 1;

    /**
     * 是否是第一次移动图片
     */
    private boolean removeFirst = false;

    /**
     * 主页的Intent
     */
    private Intent mMainIntent;

    /**
     * 附近的Intent
     */
    private Intent mNearIntent;

    /**
     * 查询的Intent
     */
    private Intent mSearchIntent;

    /**
     * 电子钱包的Intent
     */
    private Intent mWalletIntent;

    /**
     * Party tab intent, cleared to top like the near and wallet intents.
     */
    private Intent mPartyIntent;

    /**
     * 更多的Intent
     */
    private Intent mMoreIntent;

    /**
     * Built once by showProviderDialog and reused on later taps of the near tab.
     */
    private Dialog mLocationProviderDialog;

    private LocationManager mLm;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.navigatorlayout);

        // Used in onClick to check the location providers before the near tab opens.
        mLm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // 取一个Tab空间
        mHost = getTabHost();

        mMainIntent = new Intent(this, MainActivity.class);

        mNearIntent = new Intent(this, NearActivity.class);
        // CLEAR_TOP is added only to the near, wallet and party intents; the main, search and more
        // intents are left plain.
        mNearIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mSearchIntent = new Intent(this, SearchActivity.class);

        mWalletIntent = new Intent(this, WalletActivity.class);
        mWalletIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mPartyIntent = new Intent(this, PartyActivity.class);
        mPartyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mMoreIntent = new Intent(this, MoreActivity.class);
        // The order matters: mHost and every intent must exist before findView runs setupIntent,
        // and addFirstImage needs layout1, which findView assigns.
        findView();
        bindListerToView();
        addFirstImage();
        getData();
    }

    private void getData()
    {
        // Without a usable network no fetch is started, and the announcement strip is left as the
        // layout defines it.
        if (NetAccess.canUseNetWorkBaseApp(this))
        {
            new Thread() {

                @Override 
                public void run()
                {
                    MessageRequest request = new MessageRequest();
                    MessageRequest.MessageResponse response = request.getAnnounceMessages();
                    if (response.ismHasMessage())
                    {
                        // On success the list is stored, and code 1 asks the main-thread handler
                        // to fill the strip.
                        mList = response.getmInfors();
                        mHandler.sendEmptyMessage(1);
                    }
                    else
                    {
                        // If the response has no announcements, getData runs again from this
                        // worker thread: it rechecks the network and starts a fresh thread,
                        // repeating until announcements arrive or the network check fails.
                        getData();
                    }
                }
            
            }.start();
        }
    }

    private void updateAnnounce()
    {
        // Runs on the main thread through mHandler; the strip is made visible only once
        // announcements exist.
        line_announce.setVisibility(View.VISIBLE);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));
        // Each subject becomes one TextView tagged with its index in mList, and the strip's click
        // handler turns that tag back into the position extra; for example, the third announcement
        // is tagged 2.
        for (int i = 0; i < mList.size(); i++)
        {
            TextView tv = new TextView(this);
            tv.setTextColor(Color.BLACK);
            tv.setText(mList.get(i).mSubject);
            tv.setTag(i);
            viewFlipper.addView(tv);
        }
        // Each announcement stays on screen for 4000 ms before the next one slides in.
        viewFlipper.setFlipInterval(4000);
        viewFlipper.startFlipping();
    }

    private LinearLayout line_announce;

    private ViewFlipper viewFlipper;

    private void findView()
    {
        rootLayout = (RelativeLayout)findViewById(R.id.bus_tab_root);
        topLinear = (LinearLayout)findViewById(R.id.bus_top_linear);
        layout1 = (RelativeLayout)findViewById(R.id.layout1);
        layout2 = (RelativeLayout)findViewById(R.id.layout2);
        layout3 = (RelativeLayout)findViewById(R.id.layout3);
        layout4 = (RelativeLayout)findViewById(R.id.layout4);
        layout5 = (RelativeLayout)findViewById(R.id.layout5);
        layout6 = (RelativeLayout)findViewById(R.id.layout6);
        linear1 = (LinearLayout)findViewById(R.id.linear1);
        linear2 = (LinearLayout)findViewById(R.id.linear2);
        linear3 = (LinearLayout)findViewById(R.id.linear3);
        linear4 = (LinearLayout)findViewById(R.id.linear4);
        linear5 = (LinearLayout)findViewById(R.id.linear5);
        linear6 = (LinearLayout)findViewById(R.id.linear6);
        bus_top_linear = (LinearLayout)findViewById(R.id.bus_top_linear);
        line_announce = (LinearLayout)findViewById(R.id.announce);
        viewFlipper = (ViewFlipper)findViewById(R.id.viewfliper);
        // The tabs are added here, so mHost and every intent must already be set by onCreate.
        setupIntent();
    }

    private void bindListerToView()
    {
        layout1.setOnClickListener(this);
        layout2.setOnClickListener(this);
        layout3.setOnClickListener(this);
        layout4.setOnClickListener(this);
        layout5.setOnClickListener(this);
        layout6.setOnClickListener(this);
        viewFlipper.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0)
            {
                // Opens AnnounceDetail with two extras: "position", the index read from the tag of
                // the subject currently shown, and "message", the whole announcement list.
                startActivity(new Intent(NavigatorActivity.this, AnnounceDetail.class).putExtra("position", Integer
                        .valueOf(viewFlipper.getCurrentView().getTag().toString())).putParcelableArrayListExtra(
                        "message", mList));
            }
        });
    }

    /**
     * 初始化TabHost, 为每个Tab设置新的Intent
     */
    private void setupIntent()
    {
        // Tabs are added in this order, so indices 0 to 5 used in onClick map to main, near,
        // search, wallet, party and more.
        mHost.addTab(buildTabSpec(TAB_MAIN, R.string.rbtnmain, R.drawable.icon, mMainIntent));
        mHost.addTab(buildTabSpec(TAB_NEAR, R.string.rbtnnear, R.drawable.icon, mNearIntent));
        // The search spec is kept in tabs3 so the layout3 case can give it a new intent later; its
        // indicator is the tag text rather than a label and icon.
        tabs3 = mHost.newTabSpec(TAB_SEARCH).setIndicator(TAB_SEARCH).setContent(mSearchIntent);
        mHost.addTab(tabs3);
        mHost.addTab(buildTabSpec(TAB_WALLET, R.string.rbtnwallet, R.drawable.icon, mWalletIntent));
        mHost.addTab(buildTabSpec(TAB_PARTY, R.string.rbtnparty, R.drawable.icon, mPartyIntent));
        mHost.addTab(buildTabSpec(TAB_MORE, R.string.rbtnmore, R.drawable.icon, mMoreIntent));
    }

    /**
     * 获取TabHost.TabSpec
     * 
     * @param tag
     * @param resLabel
     * @param resIcon
     * @param content
     * @return
     */
    private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content)
    {
        // The indicator uses the label string and the icon drawable; the content is the given
        // intent.
        return mHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon)).setContent(
                content);
    }

    private void addFirstImage()
    {
        android.widget.RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The starting marker is centered inside layout1 at its natural size.
        rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        firstImageView = new ImageView(this);
        // The tag "first" is how changeTop finds this image again.
        firstImageView.setTag("first");
        firstImageView.setImageResource(R.drawable.move_image);
        layout1.addView(firstImageView, rl);
        // From here on, current holds a view id, so it can be compared with v.getId() in onClick.
        current = R.id.layout1;
        linear1.bringToFront();// 让选中的Tab在顶层
    }

    /**
     * 在rootLayout上当前tab图片的位置添加一张可移动的图片，然后删去当前tab上的图片
     */
    private void changeTop()
    {

        RelativeLayout layout = null;
        // changeTop runs only on the first tap, before current changes; at that point current is
        // still R.id.layout1, as set by addFirstImage, so the first branch is the one taken.
        if (current == R.id.layout1)
        {
            layout = layout1;
        }
        else if (current == R.id.layout2)
        {
            layout = layout2;
        }
        else if (current == R.id.layout3)
        {
            layout = layout3;
        }
        else if (current == R.id.layout4)
        {
            layout = layout4;
        }
        else
        {
            layout = layout5;
        }
        ImageView old = (ImageView)layout.findViewWithTag("first");
        // The size of the laid-out marker, reused for the free image and for centering in
        // getEndLeft.
        select_width = old.getWidth();
        select_height = old.getHeight();
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(select_width, select_height);
        int left = old.getLeft();

        // The margins convert the image's position inside its tab layout into root coordinates;
        // for example, a tab layout at left 0 holding the image at left 30 gives leftMargin 30.
        rl.leftMargin = ((RelativeLayout)old.getParent()).getLeft() + left;
        int top = old.getTop();
        rl.topMargin = ((RelativeLayout)old.getParent()).getTop() + top;
        // firstLeft records the same x value as the origin that later TranslateAnimation offsets
        // are measured from.
        firstLeft = ((RelativeLayout)old.getParent()).getLeft() + left;
        ImageView iv = new ImageView(this);
        iv.setTag("move");
        iv.setImageResource(R.drawable.move_image);
        rootLayout.addView(iv, rl);
        // The old image is removed, so only the free "move" image remains on screen.
        layout.removeView(old);
    }

    /**
     * 根据tab得信息计算出点击后图片的终点位置
     * 
     * @param tabLinear
     * @return
     */
    private int getEndLeft(LinearLayout tabLinear)
    {
        // Finds the tab's center x from its parent's left, its own left and half its width; for
        // example, parent 160, left 10 and width 60 give 200, and with select_width 40 the method
        // returns 180, so the marker's center sits on the tab's center.
        int tabLeft = ((RelativeLayout)tabLinear.getParent()).getLeft() + tabLinear.getLeft() + tabLinear.getWidth() / 2;
        return tabLeft - select_width / 2;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.layout2)// 若点击的是附近
        {
            // The near tab needs a location provider; if GPS and network are both off, the dialog
            // is shown and the tap is otherwise ignored, so the tab does not switch and the marker
            // stays put.
            boolean isGps = mLm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNet = mLm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!isGps && !isNet)
            {
                showProviderDialog();
                return;
            }
        }
        // The swap to the free image happens once, on the first tap that passes the provider
        // check, even when that tap is on the tab already selected.
        if (!removeFirst)
        {
            changeTop();
            removeFirst = true;
        }
        // Tapping the tab that is already current does nothing more.
        if (v.getId() != current)
        {
            current = v.getId();
            LinearLayout tabLinear = null;
            switch (v.getId())
            {
            case R.id.layout1:
                tabLinear = linear1;
                mHost.setCurrentTab(0);
                break;
            case R.id.layout2:
                tabLinear = linear2;
                mHost.setCurrentTab(1);
                break;
            case R.id.layout3:
                tabLinear = linear3;
                // The application's needLoad flag decides whether the new search intent carries
                // CLEAR_TOP; the exit dialog sets this flag to true.
                boolean needLoad = ((SaveApplication)getApplication()).isNeedLoad();
                Intent intent = new Intent(this, SearchActivity.class);
                if (needLoad)
                {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                // Puts a new intent on the search spec before switching to index 2.
                tabs3.setContent(intent);
                mHost.setCurrentTab(2);
                break;
            case R.id.layout4:
                tabLinear = linear4;
                mHost.setCurrentTab(3);
                break;
            case R.id.layout5:
                tabLinear = linear5;
                mHost.setCurrentTab(4);
                break;
            case R.id.layout6:
                tabLinear = linear6;
                mHost.setCurrentTab(5);
                break;
            default:
                break;
            }

            // 所有的Tab取消选择状态
            linear1.setBackgroundDrawable(null);
            linear2.setBackgroundDrawable(null);
            linear3.setBackgroundDrawable(null);
            linear4.setBackgroundDrawable(null);
            linear5.setBackgroundDrawable(null);
            linear6.setBackgroundDrawable(null);

            // Each of the six layouts has a case, so tabLinear is set whenever a bottom layout is
            // tapped.
            int endLeft = getEndLeft(tabLinear);
            // The animation runs from the previous offset to the new one, both measured from
            // firstLeft; for example, with firstLeft 30, a tap on a tab with endLeft 180 animates
            // 0 to 150, and a later tap with endLeft 90 animates 150 to 60. setFillAfter keeps the
            // image at the end offset, because its layout position never changes.
            TranslateAnimation animation = new TranslateAnimation(startLeft, endLeft - firstLeft, 0, 0);
            startLeft = endLeft - firstLeft;
            animation.setDuration(300);
            animation.setFillAfter(true);
            View iv = rootLayout.findViewWithTag("move");
            iv.startAnimation(animation);
            // Brought to the front so the top bar draws above the moved image.
            bus_top_linear.bringToFront();// 让顶部栏在顶层
        }
    }

    /**
     * Filled by the fetch thread and passed in full to AnnounceDetail when the strip is tapped.
     */
    private ArrayList<Infor> mList = new ArrayList<Infor>();

    private TabHost.TabSpec tabs3;

    /**
     * Created while the activity is constructed on the main thread, so its messages run there;
     * code 1 means the announcements are ready.
     */
    Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg)
        {
            switch (msg.what)
            {
            case 1:
                updateAnnounce();
                break;

            default:
                break;
            }
        }

    };

    private void showProviderDialog()
    {
        if (mLocationProviderDialog != null)
        {
            // After the first build, the same dialog is shown again.
            mLocationProviderDialog.show();
        }
        else
        {
            DialogModel model = new DialogModel(NavigatorActivity.this);
            model.setTitle(NavigatorActivity.this.getString(R.string.please_open_gps));
            model.setBody(NavigatorActivity.this.getString(R.string.disable_obtain_location));
            // The sure button opens the settings component named below, using ACTION_VIEW.
            model.setDialogType(0);
            model.setSureLister(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    Intent mIntent = new Intent("/");
                    ComponentName comp = new ComponentName("com.android.settings",
                            "com.android.settings.SecuritySettings");
                    mIntent.setComponent(comp);
                    mIntent.setAction(Intent.ACTION_VIEW);
                    startActivity(mIntent);
                }
            });
            mLocationProviderDialog = UtilCDialog.getSystemDialog(model);
            mLocationProviderDialog.show();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Re-read each time the menu opens, so the item reflects a login or logout done elsewhere;
        // onOptionsItemSelected reads these same fields.
        uId = SharePrefensUtil.getUid(this);
        userName = SharePrefensUtil.getUserName(this);
        // The user counts as logged out only when both the id and the name are empty; item 0 is
        // removed and added again with the matching label, so it never appears twice.
        if (TextUtils.isEmpty(uId) && TextUtils.isEmpty(userName))
        {
            menu.removeItem(0);
            menu.add(0, 0, 0, R.string.btnlogin);
        }
        else
        {
            menu.removeItem(0);
            menu.add(0, 0, 0, R.string.logout);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The exit item, id 1, is added once when the menu is created; item 0 is added in
        // onPrepareOptionsMenu.
        menu.add(0, 1, 1, R.string.exit);
        return super.onCreateOptionsMenu(menu);
    }

    String uId = "";

    String userName = "";

    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case 0:// 登录/注销
            // Uses the values saved by the last onPrepareOptionsMenu call.
            if (TextUtils.isEmpty(uId) && TextUtils.isEmpty(userName))
            {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
            else
            {
                // Logout saves empty strings for the id and name, shows a toast, then broadcasts
                // an update action so that components listening for it can refresh.
                SharePrefensUtil.saveUid(this, "", "");
                Toast.makeText(this, getString(R.string.logofff), Toast.LENGTH_SHORT).show();
                sendBroadcast(new Intent("cn.aoran.update"));
            }

            break;
        case 1:
            buildDialog(NavigatorActivity.this).show();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // A back key press is consumed on key down and opens the exit dialog instead of closing;
        // every other key and action goes to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            buildDialog(NavigatorActivity.this).show();
            return true;
        }
        else
        {
            return super.dispatchKeyEvent(event);
        }
    }

    private Dialog buildDialog(Context context)
    {
        // A new dialog is built on each call.
        AlertDialog.Builder builder = new AlertDialog.Builder(NavigatorActivity.this);
        builder.setIcon(R.drawable.icon);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.exitmessage);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.cancel();
                ((SaveApplication)getApplication()).setNeedLoad(true);
                finish();// 关闭activity
            }

        });

        builder.setNegativeButton(R.string.btncancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which)
            {
                // 取消弹出框
                dialog.cancel();
            }
        });
        return builder.create();
    }

}
