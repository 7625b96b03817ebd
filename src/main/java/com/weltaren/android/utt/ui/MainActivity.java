/*
 * Runs the app's main screen: a FragmentTabHost with three tabs, plus a title bar whose widgets
 * change with the selected tab. onCreate fills the tab label arrays first and, when isAuth is "Y",
 * swaps the third fragment for AboutClassFragmentForTeacher. initView then builds the tabs and
 * stores each tab's red-dot view in the static meunTips list. Each onResume finds the newest local
 * send time across class, English-corner and friend chat tables and posts it to the server;
 * currLis then hands the reply to setData, which writes the new records into the local database.
 * Static fields (myActivity, meunTips, remind_flag, title_name) let the static badge helpers run
 * without an instance, so those helpers depend on initView having run first.
 */
package com.weltaren.android.utt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.ClassroomChatMsgEntityTable;
import com.weltaren.android.utt.afinal.db.table.SchoolmateChatBeenTable;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.bean.RegBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.net.netinterface.NetInterfaceTools;
import com.weltaren.android.utt.ui.aboutclass.AboutClassFragment;
import com.weltaren.android.utt.ui.aboutclass.AboutClassFragmentForTeacher;
import com.weltaren.android.utt.ui.aboutclass.AboutClassHelpWebActivity;
import com.weltaren.android.utt.ui.aboutclass.AboutClassTeacherRecordActivity;
import com.weltaren.android.utt.ui.chat.ChatUtils;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.ui.questionscircle.QuestionsCircleActivity2;
import com.weltaren.android.utt.ui.schoolmatechat.bean.ChatMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerEntity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.SchoolmateChatBeen02;
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatMsgDBUtils;
import com.weltaren.android.utt.ui.staticclass.StaticClassFragment;
import com.weltaren.android.utt.utils.BaseTools;
import com.weltaren.android.utt.utils.TimeUtil;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.headimg.HeadImgOnClickListener;
import com.weltaren.android.utt.utils.sp.QuestionSpComments;
import com.weltaren.android.utt.utils.sp.SharedPreferencesFactory;
import com.weltaren.android.utt.utils.sp.SharedPreferencesUtils;
import com.weltaren.android.utt.view.CircleImageView;
import com.weltaren.android.utt.view.CustomPopWindow;
import com.weltaren.android.utt.view.HintDialogView;
import com.weltaren.android.utt.view.ShowDialog;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序的主界面，一共有三个Tab.
 */
public class MainActivity extends BaseActivity implements
        TabHost.OnTabChangeListener {
    public static final String tag = "MainActivity";
    /**
     * Set in initView; initHomeFlag and initMainPageButtonStatus read the database, tab host and
     * preferences through it, so they need an activity that has already been created.
     */
    public static MainActivity myActivity;
    /**
     * Filled by getTabItemView in the order tabs are added, so index i is the dot of tab i;
     * cleared in onDestroy.
     */
    private static List<TextView> meunTips = new ArrayList<TextView>(); //菜单下标上的提示小红点

    private LayoutInflater inflater;
    private FragmentTabHost mTabHost;
    /**
     * Holds the class for the third tab; initArray may replace the array slot, but this field
     * keeps AboutClassFragment.
     */
    private Class<?> cls = AboutClassFragment.class;
    /**
     * Parallel to mImageViewArray, mTextviewArray and mTextviewArray2: the tab-building loop uses
     * one index i across all four, so they must stay the same length and order.
     */
    private Class<?> fragmentArray[] = {
            StaticClassFragment.class,
            QuestionsCircleActivity2.class, cls};

    private int icon = R.drawable.main_checked_icon_0;
    private int mImageViewArray[] = {
            R.drawable.main_checked_icon_3,
            R.drawable.main_checked_icon_1, icon};
    /**
     * mTextviewArray gives the tab spec tags, while mTextviewArray2 gives the visible tab labels
     * and the title text for each tab.
     */
    private String mTextviewArray[] = new String[3];
    private String mTextviewArray2[] = new String[3];
    public RelativeLayout topLeft, topChangeBg;
    public TextView left_tv;
    private ImageView iv_search,guide_aboutclass_img,guide_staticclass_index_img,guide_my_img;
    public Button back;
    /**
     * Static, so it lasts beyond this instance; onTabChanged writes it and onResume reselects that
     * tab.
     */
    public static int tabId = 0;
    public TextView topRight;
    private CircleImageView topMiddle;
    private static TextView title_name;
    private SharedPreferencesUtils utils;
    private long loginFlag;
    /**
     * When false, dispatchTouchEvent skips the tap-outside-to-hide-keyboard check; changed through
     * setExeHideSoftInputWindows.
     */
    private boolean isExeHideSoftInputWindows = true;
    private Boolean atmefalg, newmsg;
    private static TextView remind_flag;
    private LinearLayout guide_aboutclass,guide_staticclass_index,guide_my;
    /**
     * "Y" selects the teacher fragment and label for the third tab; the guide overlay on that tab
     * is shown only for "N".
     */
    private String isAuth;

    /**
     * 获取最新的消息记录(包括班级聊天,同学在线聊天,英语角聊天)
     */
    private OnCallBackListener currLis = new OnCallBackListener() {
        public void OnCallBackData(BaseBean result) {
            // Integer.parseInt throws NumberFormatException on a non-numeric code; only code 1
            // leads on to setData.
            if (Integer.parseInt(result.getCode()) == 1) {
                String data = result.getData();
                System.out.println(data);
                setData(data);
            }
        }
    };

    /**
     * 自动登陆的回调
     */
    private OnCallBackListener currLogin = new OnCallBackListener() {
        @Override
        public void OnCallBackData(BaseBean result) {
            // The login reply is parsed as a RegBean; the stored user row is rewritten only when
            // the server's classesId differs from the cached one.
            if (Integer.parseInt(result.getCode()) == 1) {
                RegBean rb = JSON.parseObject(result.getData(), RegBean.class);
                if (!BaseApplication.getRegBean().getClassesId()
                        .equals(rb.getClassesId())) {
                    // The userId goes inside single quotes, so escapeSqlLiteral doubles any quote
                    // it contains to keep the where clause one literal.
                    String strWhere = "userId = '" + escapeSqlLiteral(rb.getUserId()) + "'";
                    BaseApplication.mDb.update(rb, strWhere);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, because every findViewById there looks up
        // views from it.
        setContentView(R.layout.tab_main2);
        // Read before initArray, which chooses the third tab's fragment and label from it.
        isAuth = BaseApplication.getRegBean().getIsAuth();
        utils = new SharedPreferencesUtils(this);

        // initArray must run before initView, because initView builds the tabs from the arrays it
        // fills.
        initArray();
        initView();

        // Registered in the shared BaseActivity stack; onDestroy removes it again.
        stack.add(this);
        showScoreDialog();
        IntentFilter filter = new IntentFilter();
        filter.addAction("utt_teacher_hasorder");
        // For ordered broadcasts a higher priority is delivered earlier; Integer.MAX_VALUE places
        // this receiver first.
        filter.setPriority(Integer.MAX_VALUE);
        // Only this app sends the action, so the receiver is kept from other apps where Android allows it
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myReceiver, filter);
        }

        //如果没有启动,从新启动
        boolean isPushTurnedOn = PushManager.getInstance().isPushTurnedOn(this);
        // The push SDK is initialized with the application context only when push is not already
        // on, so a running push session is not started twice.
        if(!isPushTurnedOn){
            PushManager.getInstance().initialize(this.getApplicationContext());
        }
    }

    /**
     * Shows the login reward dialog only when the launching intent carries a non-empty loginDay
     * and a non-zero score; for example, score 0 or a missing loginDay means no dialog.
     */
    private void showScoreDialog() {
        String loginDay = getIntent().getStringExtra("loginDay");
        int score = getIntent().getIntExtra("score", 0);
        if (!TextUtils.isEmpty(loginDay) && score != 0) {
            new HintDialogView(this, R.layout.dialog_login, loginDay, score).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // meunTips is static, so it is emptied here to drop this instance's tab views before
        // another MainActivity fills it again.
        meunTips.clear();
        // Pairs with the registerReceiver call in onCreate; the receiver is registered on both SDK
        // branches, so it is always unregistered here.
        unregisterReceiver(myReceiver);
        stack.remove(this);
    }

    @Override
    protected void onResume() {
        // The refresh runs inside try/catch, so a database or network error only prints a stack
        // trace and the rest of onResume still runs.
        try {
            /**
            * 发一个请求,获取最新的消息记录(包括班级聊天,同学在线聊天,英语角聊天)
            */
            getRecentlyAndRequest();
            NetInterfaceTools.processingFriendMsgList(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
        // Restores the tab saved in static tabId, for example after another screen was opened and
        // closed.
        mTabHost.setCurrentTab(tabId);
        HeadImage.displayHeadimg(topMiddle,BaseApplication.getRegBean().getHeadImgUrl(),BaseApplication.getRegBean().getUserId(),1,this);
        // Badge state from initMainPageButtonStatus may be overridden just below: the remind flag
        // ends up visible if either "hasatme" or "newmsg" is stored as true.
        initMainPageButtonStatus();// 设置按钮状态

        atmefalg = utils.getBoolean("hasatme");
        newmsg = utils.getBoolean("newmsg");
        if (atmefalg || newmsg) {
            showRemindFlag();
        } else {
            hideRemindFlag();
        }
    }

    @Override
    protected void onPause() {// 当另一个Activity启动时候执行onPause　
        super.onPause();
    }

    /**
     * Fills tags and labels for the three tabs; only the third label and the third fragment depend
     * on isAuth.
     */
    private void initArray() {
        mTextviewArray[0] = getString(R.string.questions_circle);
        mTextviewArray[1] = getString(R.string.classroom_chat);
        mTextviewArray[2] = getString(R.string.my);
        mTextviewArray2[0] = getString(R.string.classroom_chat2);
        mTextviewArray2[1] = getString(R.string.my2);
        if ("Y".equals(isAuth)) {
            fragmentArray[2] = AboutClassFragmentForTeacher.class;
            mTextviewArray2[2] = getString(R.string.getorder);
        } else {
            mTextviewArray2[2] = getString(R.string.about_class);
        }
    }

    /**
     * Every guide overlay hides itself on tap and stores 1 under its own key; a guide is shown
     * again only while its stored int is 0.
     */
    private void initView() {

        myActivity = this;
        guide_staticclass_index =(LinearLayout) findViewById(R.id.guide_staticclass_index);
        guide_staticclass_index_img =(ImageView) findViewById(R.id.guide_staticclass_index_img);
        guide_staticclass_index.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide_staticclass_index.setVisibility(View.GONE);
                utils.setInt("guide_staticclass_index", 1);
            }
        });
        guide_my_img =(ImageView) findViewById(R.id.guide_my_img);
        guide_aboutclass_img =(ImageView) findViewById(R.id.guide_aboutclass_img);
        guide_my =(LinearLayout) findViewById(R.id.guide_my);
        guide_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide_my.setVisibility(View.GONE);
                utils.setInt("guide_my", 1);
            }
        });
        guide_aboutclass = (LinearLayout) findViewById(R.id.guide_aboutclass);
        guide_aboutclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide_aboutclass.setVisibility(View.GONE);
                utils.setInt("guide_aboutclass", 1);
            }
        });
        iv_search = (ImageView) findViewById(R.id.iv_search);
        left_tv = (TextView) findViewById(R.id.left_tv);
        left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AboutClassHelpWebActivity.class);
                startActivity(intent);
            }
        });
        remind_flag = (TextView) findViewById(R.id.remind_flag);
        topLeft = (RelativeLayout) findViewById(R.id.back_relativeLayout);
        topLeft.setVisibility(View.GONE);
        topChangeBg = (RelativeLayout) findViewById(R.id.topChangeBg);
        back = (Button) findViewById(R.id.back);
        topMiddle = (CircleImageView) findViewById(R.id.theme);
        topMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HeadImgOnClickListener(MainActivity.this, BaseApplication.getRegBean().getUserId(), 0, 0).execute();
            }
        });
        topRight = (TextView) findViewById(R.id.right_tv);
        title_name = (TextView) findViewById(R.id.title_name);

        inflater = LayoutInflater.from(this);

        // FragmentTabHost.setup must come before addTab; the fragments are placed in the
        // R.id.contents container.
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.contents);
        int count = fragmentArray.length;
        // getTabItemView also appends to meunTips, so after this loop meunTips holds one dot view
        // per tab in the same order.
        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
                    .setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);// 将Fragment集成到FragmentTabHost上
        }
        mTabHost.setOnTabChangedListener(this);

        // TabHost makes the first added tab current and fires no change callback when the
        // requested tab is already current, so for tab 0 the title bar setup from onTabChanged
        // case 0 is repeated below; tabs 1 and 2 reach onTabChanged through this call.
        mTabHost.setCurrentTab(tabId);// 设置当前Tab

        if(tabId == 0){
            hideRemindFlag();
            iv_search.setVisibility(View.GONE);
            title_name.setText(mTextviewArray2[0]);
            left_tv.setVisibility(View.GONE);
            topRight.setVisibility(View.GONE);
            topMiddle.setVisibility(View.VISIBLE);
            topRight.setText("");
            topRight.setBackgroundResource(R.drawable.right_img);
            if(utils.getInt("guide_staticclass_index") ==0){
                guide_staticclass_index_img.setBackgroundDrawable(BaseTools.getBitmapDrawable(this, R.drawable.newguide5));
                guide_staticclass_index.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A stored loginFlag of 0 means no time saved yet. Otherwise both times go through
     * TimeUtil.getDateTime and are parsed as longs, so that format must be a digit string. A
     * larger current value leads to showHintDialog.
     */
    private void setIsLoginDialog() {
        utils = new SharedPreferencesUtils(this);
        loginFlag = utils.getlong("loginFlag");
        if (0 == loginFlag) {
            showHintDialog();
        } else {
            long currentTime = Long.parseLong(TimeUtil.getDateTime(System
                    .currentTimeMillis()));// 当前时间
            long oldTime = Long.parseLong(TimeUtil.getDateTime(loginFlag));// 预存的时间
            if (((currentTime - oldTime) > 0)) {
                showHintDialog();
            }
        }
    }

    /**
     * Records the current time in milliseconds under "loginFlag", which setIsLoginDialog reads
     * back.
     */
    private void showHintDialog() {
        utils.setlong("loginFlag", System.currentTimeMillis());
    }

    /**
     * Builds one tab indicator from the icon and label at index. It must be called in tab order,
     * because it appends the tab's dot view to meunTips.
     */
    private View getTabItemView(int index) {
        View view = inflater.inflate(R.layout.tab_item_view, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.menuImg1);
        TextView textView = (TextView) view.findViewById(R.id.menuTxt1);
        TextView meunTip = (TextView) view.findViewById(R.id.meunTips1);
        meunTips.add(meunTip);

        imageView.setImageResource(mImageViewArray[index]);
        textView.setText(mTextviewArray2[index]);

        // The color state list lets the label color follow the tab's selected and pressed states.
        ColorStateList csl = getResources().getColorStateList(
                R.color.tab_tapeface_btn);
        textView.setTextColor(csl);
        return view;
    }

    /**
     * Switches on mTabHost.getCurrentTab() rather than the tag string passed in. Each case sets
     * tabId, the title and the title bar widgets, and may show that tab's first-use guide.
     */
    @Override
    public void onTabChanged(String tadId) {
        switch (mTabHost.getCurrentTab()) {
            case 0:
                tabId = 0;
                iv_search.setVisibility(View.GONE);
                title_name.setText(mTextviewArray2[0]);
                left_tv.setVisibility(View.GONE);
                topRight.setVisibility(View.GONE);
                topMiddle.setVisibility(View.VISIBLE);
                topRight.setText("");
                topRight.setBackgroundResource(R.drawable.right_img);
                if (utils.getInt("guide_staticclass_index") == 0) {
                    guide_staticclass_index_img.setBackgroundDrawable(BaseTools.getBitmapDrawable(this,R.drawable.newguide5));
                    guide_staticclass_index.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
            	title_name.setText(mTextviewArray2[1]);
                tabId = 1;
                left_tv.setVisibility(View.GONE);
                topMiddle.setVisibility(View.VISIBLE);
                setTopView1();
                if (utils.getInt("guide_my") == 0) {
                    guide_my_img.setBackgroundDrawable(BaseTools.getBitmapDrawable(this,R.drawable.newguide1));
                    guide_my.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                title_name.setText(mTextviewArray2[2]);
                tabId = 2;
                // Entering the third tab hides the remind flag.
                hideRemindFlag();
                if (utils.getInt("guide_aboutclass") == 0 && "N".equals(isAuth)) {
                    guide_aboutclass_img.setBackgroundDrawable(BaseTools.getBitmapDrawable(this,R.drawable.newguide3));
                    guide_aboutclass.setVisibility(View.VISIBLE);
                }
                left_tv.setVisibility(View.VISIBLE);
                topMiddle.setVisibility(View.GONE);
                topRight.setVisibility(View.VISIBLE);
                topRight.setText(getString(R.string.record));
                topRight.setBackgroundResource(getResources().getColor(R.color.translete));
                iv_search.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the remind flag for the current tab, then hides the right title button and resets
     * its text and background.
     */
    private void setTopView1() {
        initHomeFlag();
        topRight.setVisibility(View.GONE);
        topRight.setText("");
        topRight.setBackgroundResource(R.drawable.send_circle);
    }

    /**
     * Makes a tap on the right title text open a CustomPopWindow anchored to that view, with
     * topChangeBg passed in as well.
     */
    private void top_right_click() {
        topRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i(tag, "MainActivity.this = " + MainActivity.this);
                Log.i(tag, "topChangeBg = " + topChangeBg);
                CustomPopWindow.create(MainActivity.this, v, topChangeBg)
                        .play();
            }
        });
    }

    /**
     * 设置是否执行隐藏软键盘
     *
     * @param isExeHideSoftInputWindows
     */
    public void setExeHideSoftInputWindows(boolean isExeHideSoftInputWindows) {
        this.isExeHideSoftInputWindows = isExeHideSoftInputWindows;
    }

    /**
     * On each ACTION_DOWN, and only while enabled, the keyboard is hidden if the focused view is
     * an EditText and the touch falls outside it. The event is always passed on to super, so the
     * tap still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isExeHideSoftInputWindows) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断用户触摸的坐标点是否需要隐藏软键盘
     *
     * @param v
     * @param event
     * @return
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares the touch point with the EditText bounds in window coordinates, using strict
        // comparisons. For example, a view at left 100, top 200, 300 wide and 50 high keeps the
        // keyboard only for 100 < x < 400 and 200 < y < 250; a touch at (150, 300) returns true. A
        // null focus or any non-EditText returns false.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击区域在EditText内
                return false;
            } else {
                // 点击区域不在EditText内
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏软键盘
     *
     * @param token
     */
    private void hideSoftInput(IBinder token) {
        // A null token, from a view without a window, skips the call; HIDE_NOT_ALWAYS leaves a
        // keyboard the user opened explicitly alone.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 初始化Main界面按钮的状态（首页的状态）
     */
    public static void initMainPageButtonStatus() {
        try {
            initHomeFlag();
            int tadId02 = Integer.parseInt(SharedPreferencesFactory.getValue(2, myActivity));
            int tadId03 = Integer.parseInt(SharedPreferencesFactory.getValue(1, myActivity));
            if (tadId02 == 0) {
                meunTips.get(1).setVisibility(View.GONE);
            } else {
                meunTips.get(1).setVisibility(View.GONE);
            }

            if (tadId03 == 0) {
                meunTips.get(2).setVisibility(View.GONE);
            } else {
                meunTips.get(2).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the question-circle value: 0 hides tab 0's dot and, when tab 0 is showing, the remind
     * flag; 1 hides the dot and shows the remind flag on tab 0; any other value changes nothing.
     * Not wrapped in try, so callers need myActivity and a filled meunTips.
     */
    private static void initHomeFlag() {
        int tadId01 = QuestionSpComments.instance(myActivity).getValue();
        int currentTab = myActivity.getmTabHost().getCurrentTab();
        switch (tadId01) {
            case 0:
                meunTips.get(0).setVisibility(View.GONE);
                if (currentTab == 0) {
                    hideRemindFlag();
                }
                break;
            case 1:
                meunTips.get(0).setVisibility(View.GONE);
                if (currentTab == 0) {
                    showRemindFlag();
                }
                break;

            default:
                break;
        }
    }

    /**
     * remind_flag is static and set in initView, so the null check turns calls made before then
     * into no-ops.
     */
    public static void hideRemindFlag() {
        if (remind_flag != null) {
            remind_flag.setVisibility(View.GONE);
        }
    }

    public static void showRemindFlag() {
        if (remind_flag != null) {
            remind_flag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 具体到底是哪个按钮(空实现)
     *
     * @param position
     */
    public static void initMainPageButtonStatusAtPosition(int position) {
    }

    /**
     * Used by the static initHomeFlag, through myActivity, to learn which tab is showing.
     */
    public FragmentTabHost getmTabHost() {
        return mTabHost;
    }

    /**
     * Flips the stored string in slot 6: "0" becomes "1", and any other value, including "1",
     * becomes "0". The back button icon and the toast are updated to match.
     */
    private void setMDR() {
        if (SharedPreferencesFactory.getValue(6, this).equalsIgnoreCase("0")) {
            SharedPreferencesFactory.setValue(6, "1", this);
            back.setBackgroundResource(R.drawable.open_voice);
            Toast.makeText(this, "班级消息免打扰已关闭", Toast.LENGTH_SHORT).show();
        } else {
            SharedPreferencesFactory.setValue(6, "0", this);
            back.setBackgroundResource(R.drawable.close_voice);
            Toast.makeText(this, "班级消息免打扰已开启", Toast.LENGTH_SHORT).show();
        }
    }

    //获取最新的消息记录(包括班级聊天,同学在线聊天,英语角聊天)
/*个人在线聊天  ChatMsgEntity02
* 群聊    ClassroomChatMsgEntity03
* 英语角  EnglishCornerMsgEntity02
* */
    private void getRecentlyAndRequest() {
        List<String> listTime = new ArrayList<String>();
        //获取最新班级聊天的时间，添加到list中
        String strSQLClassroomChat = " classId = '"
                + escapeSqlLiteral(BaseApplication.getRegBean().getClassesId())
                + "' ORDER BY sendTime desc LIMIT 0,1";
        List<ClassroomChatMsgEntity03> entitiesClassroomChat = BaseApplication.getmDbInfor().findAllByWhere(ClassroomChatMsgEntity03.class, strSQLClassroomChat);
        if (entitiesClassroomChat != null && entitiesClassroomChat.size() > 0) {
            ClassroomChatMsgEntity03 classroomChatMsgEntity03 = entitiesClassroomChat.get(0);
            String classroomChatTime = classroomChatMsgEntity03.getSendTime();
            listTime.add(classroomChatTime);
        }
        //获取最新的英语角聊天的时间，添加到list中
        String strSQLEnglishCorner = " sendTime desc LIMIT 0,1";
        List<EnglishCornerMsgEntity02> entitiesEnglishCorner = BaseApplication.getmDbInfor().findAll(EnglishCornerMsgEntity02.class, strSQLEnglishCorner);
        if (entitiesEnglishCorner != null && entitiesEnglishCorner.size() > 0) {
            EnglishCornerMsgEntity02 englishCornerMsgEntity02 = entitiesEnglishCorner.get(0);
            String englishCornerTime = englishCornerMsgEntity02.getSendTime();
            listTime.add(englishCornerTime);
        }
        //获取好友聊天最新一条记录的时间，添加到list
        String strChatMsg = " sendTime desc LIMIT 0,1";
        List<ChatMsgEntity02> entitiesChatMsg = BaseApplication.getmDbInfor().findAll(ChatMsgEntity02.class, strChatMsg);
        if (entitiesChatMsg != null && entitiesChatMsg.size() > 0) {
            ChatMsgEntity02 chatMsgEntity02 = entitiesChatMsg.get(0);
            String chatTime = chatMsgEntity02.getSendTime();
            listTime.add(chatTime);
        }

        //求最新的一条时间，然后发起请求
        if (listTime != null && listTime.size() > 0) {
            // A plain String sort, so the last element is the newest only if sendTime strings sort
            // in time order character by character.
            Collections.sort(listTime); //升序排列
            String recentlyTime = listTime.get(listTime.size() - 1);
            requestNet(recentlyTime);
        }
    }

    /**
     * 将值转为SQL字符串字面量内容（单引号加倍）
     */
    private static String escapeSqlLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * 从最新的时间开始，加载所有的更新内容（班级、英语角、在线同学）
     */
    private void requestNet(String recentlyTime) {
        BaseApplication.mNetUtils.requestHttpsPostToast(this, "lastRecords_queryLastRecords.do?",
                new Object[]{"userId", "loadTime"}, new Object[]{
                        BaseApplication.getRegBean().getUserId(), recentlyTime}, currLis);
    }

    /**
     * 对新的数据进行解析，存入数据库
     */
    private void setData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            //班级
            String classesChatRecords = jsonObject.getString("classesChatRecords");
            Log.v("TAG", ".classesChatRecords==>" + classesChatRecords);
            if (!TextUtils.isEmpty(classesChatRecords) && !"[]".equals(classesChatRecords)) {
                ClassroomChatMsgEntityTable.savaMany(classesChatRecords,BaseApplication.getRegBean().getClassesId(), null);
            }
            //英语角
            String cornerChatRecords = jsonObject.getString("cornerChatRecords");
            if (!TextUtils.isEmpty(cornerChatRecords) && !"[]".equals(cornerChatRecords)) {
                saveCornerChatRecordsData(cornerChatRecords);
            }
            //在线同学
            String friendChatRecords = jsonObject.getString("friendChatRecords");
            if (!TextUtils.isEmpty(friendChatRecords) && !"[]".equals(friendChatRecords)) {
                ChatMsgDBUtils.updateDb(friendChatRecords);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析处理英语角数据
     */
    private void saveCornerChatRecordsData(String cornerChatRecords) {
        try {
            List<EnglishCornerEntity> mEnglishCornerEntitys = JSONArray.parseArray(cornerChatRecords, EnglishCornerEntity.class);
            if (mEnglishCornerEntitys == null || mEnglishCornerEntitys.size() == 0) {
                return;
            }
            for (EnglishCornerEntity mEnglishCornerEntity : mEnglishCornerEntitys) {
                String chatMsgs = mEnglishCornerEntity.getChatMsgs();
                List<EnglishCornerMsgEntity02> entities = JSONArray.parseArray(chatMsgs, EnglishCornerMsgEntity02.class);
                // Messages are reversed before saving, so rows are written and counted in the
                // reverse of the order the server sent them.
                Collections.reverse(entities);
                for (EnglishCornerMsgEntity02 entity : entities) {
                    entity.setCornerId(mEnglishCornerEntity.getId() + "");
                    entity.setCornerTitle(mEnglishCornerEntity.getTitle());
                    entity.setDate(ChatUtils.getDate(entity.getSendTime()));
                    entity.setIsComMeg(ChatUtils.setIsComMsg2(entity));
                    // Message types "1" and "4" are saved as finished (1); every other type is
                    // saved as 0. isSendSuccess is set to -1 for all received messages.
                    if (entity.getMsgType().equalsIgnoreCase("1") || entity.getMsgType().equalsIgnoreCase("4"))
                        entity.setIsFinish(1);
                    else
                        entity.setIsFinish(0);
                    entity.setIsSendSuccess(-1);

                    /**设置聊天记录的时间是否显示**/
                    int s = ChatUtils.setTimeIsVisiable(entity);
                    entity.setIsTimeVisiable(s);
                    BaseApplication.getmDbInfor().save(entity);

                    SchoolmateChatBeen02 schoolmateChat = new SchoolmateChatBeen02();
                    if (entity.getSenderName() != null) {
                        schoolmateChat.setSchoolmate_chat_content(entity.getSenderName() + ":" + SchoolmateChatBeenTable.setChatContent(entity));
                    } else {
                        schoolmateChat.setSchoolmate_chat_content(SchoolmateChatBeenTable.setChatContent(entity));
                    }
                    schoolmateChat.setSchoolmate_chat_name(entity.getCornerTitle());
                    // The unread count is read back and increased by one per message, so five new
                    // messages in one corner raise a stored "3" to "8". A non-numeric stored count
                    // throws and ends processing.
                    int num = Integer.parseInt(SchoolmateChatBeenTable.getNum(entity.getCornerId(), 2));
                    num++;
                    schoolmateChat.setSchoolmate_chat_num(num + "");
                    schoolmateChat.setSchoolmate_chat_time(entity.getSendTime());
                    schoolmateChat.setStudentId(entity.getCornerId());
                    // Role 2 marks the summary row as an English-corner entry; the same 2 is
                    // passed to getNum above when reading the count.
                    schoolmateChat.setRole(2);
                    SchoolmateChatBeenTable.updateOne(schoolmateChat);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // 两次返回键间隔超过2秒时只提示，否则退出
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.Press_again), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Returning true consumes the back key, so the default back handling never runs for
            // it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 自动登陆
     */
    private void requestNet() {
        BaseApplication.mNetUtils.requestHttpsPost(this,"account_login.do?", new Object[]{
                        "uname","password","imei"},new Object[]{
                        BaseApplication.getRegBean().getUserId(),
                        BaseApplication.getRegBean().getPassword(),
                        BaseApplication.getDeviceUuid() + "1"},currLogin,true);
    }

    /**
     * Posts the isDnd value with an empty callback, so the server's reply is ignored.
     */
    private void updateDnd(String dnd){
        BaseApplication.mNetUtils.requestHttpsPost(this,"account_updateDnd.do?", new Object[]{
                        "isDnd"},new Object[]{
                        dnd},new OnCallBackListener() {
                    @Override
                    public void OnCallBackData(BaseBean result) {
                    }
                },true);
    }

    /**
     * Handles the "utt_teacher_hasorder" broadcast by showing the intent's "context" extra in a
     * prompt dialog; confirming opens AboutClassTeacherRecordActivity, and cancelling does
     * nothing.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getIntent();
            String txt = intent.getStringExtra("context");
            new ShowDialog(context, getResources().getString(R.string.Prompt), txt, new ShowDialog.OnExitListener() {

                @Override
                public void onSure() {
                    Intent it2 = new Intent(MainActivity.this,
                            AboutClassTeacherRecordActivity.class);
                    MainActivity.this.startActivity(it2);
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }
    };


}
