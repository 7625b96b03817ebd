/*
 * Decides where the app goes after launch. When a stored RegBean exists, it re-sends that
 * account's login in the background, keeps the login day and score from the reply, and after a
 * three-second timer opens MainActivity with those extras. If reading the stored account throws at
 * that point, it opens LoginActivity instead. Without a stored account it waits half a second on a
 * worker thread, then myHandler reads the saved autoSkip value: 0 shows GuideFragment, and 1
 * downloads the area list, saves it on a worker thread and then opens LoginActivity. Separately,
 * an app-run record is posted on each launch until the server accepts it once.
 */
package com.weltaren.android.utt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.SetCheckDataBaseToFalse;
import com.weltaren.android.utt.afinal.db.TableTools;
import com.weltaren.android.utt.bean.AreaBean;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.bean.RegBean;
import com.weltaren.android.utt.data.AreaData;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatBean03;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.ui.questionscircle.bean.MyQuestionsEntity;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.YoutuiUtils;
import com.weltaren.android.utt.utils.sp.SharedPreferencesFactory;
import com.weltaren.android.utt.utils.sp.SharedPreferencesUtils;
import com.weltaren.android.utt.utils.timer.CountDownTimer;

import java.util.List;

public class SplashActivity extends BaseActivity {

    /**
     * START and END are the message codes myHandler uses to show and hide the loading view around
     * saving the area list.
     */
    protected static final int START = 0;
    protected static final int END = 1;
    /**
     * Copy of the stored "autoSkip" preference, read only on the path without a stored account;
     * autoSkipTo branches on it.
     */
    private int autoSkip = 0;
    private SharedPreferencesUtils utils;
    private SplashActivity mContext;
    private ImageView splashImg;
    private SharedPreferencesFactory factory;
    /**
     * Value read from preference slot 4; "1", in any letter case, clears the cached user data
     * before anything else in onCreate runs.
     */
    private String isagainlogin="0";
    /**
     * Stored flag meaning the server has already accepted the app-run record; while it is false,
     * the record is sent on every launch.
     */
    private boolean isAgainLogin = false;
    private FragmentManager fm;
    private FragmentTransaction ft;

    /**
     * Given to GuideFragment. Any message it posts first stores autoSkip=1, so later launches skip
     * the guide, and then msg.what picks the next screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            utils.setInt("autoSkip",1);
            System.out.println("-------------------->msg:" + msg);
            startPage(msg.what);
        }
    };

    /**
     * 0 opens LoginActivity and 1 opens MainActivity. The splash is finished first, so Back from
     * the next screen does not return here.
     */
    private void startPage(int flag){
    	finish();
    	Intent intent=new Intent();
		switch (flag) {
		case 0:
			intent.setClass(SplashActivity.this,LoginActivity.class);
			break;
		case 1:
			intent.setClass(SplashActivity.this,MainActivity.class);
			break;
		
		default:
			break;
		}
    	startActivity(intent);
	}

    @Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Keeps the shared activity stack in step with the add in onCreate.
		stack.remove(this);
	}

	private String isAuth;
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stack.add(this);
        
        //在欢迎页面判断是否重新登录的标志位，如果是1，不论这个手机上有没有人登录过，先把数据库和全局类中程序缓存下来的用户信息清空
        isagainlogin = SharedPreferencesFactory.getValue(4, this);
        // The clearing runs before the RegBean count check below, so a forced re-login always
        // takes the no-account branch.
        if("1".equalsIgnoreCase(isagainlogin)){
        	SetCheckDataBaseToFalse.All();
	        BaseApplication.mDb_INFOR = null;
	        BaseApplication.mDb.deleteAll(RegBean.class);
        }
        mContext = this;
        utils = new SharedPreferencesUtils(mContext);
        this.setContentView(R.layout.activity_splash);
        splashImg = (ImageView) this.findViewById(R.id.splashImg);
        
        // The channel name is stored globally before either branch, because the app-run request
        // below sends it as "market".
        Constants.MARKET=YoutuiUtils.getChannelName(SplashActivity.this);
        //闪屏页面判断数据库中是否有用户登录过，有的话获取用户信息再次向服务器加载数据
        if(BaseApplication.mDb.findAll(RegBean.class).size()>0){
        	splashImg.setImageResource(R.drawable.lanch);
        	// Sends the stored mobile, the stored password and the device id with "1" appended.
        	// currLisScore fills loginDay and score only if its reply arrives before the timer
        	// ends; otherwise the extras carry null and 0.
        	BaseApplication.mNetUtils.requestHttpsPost(SplashActivity.this, "account_login.do?", new Object[]{"uname","password","imei"}, new Object[]{BaseApplication.getRegBean().getMobile(),BaseApplication.getRegBean().getPassword(),BaseApplication.getDeviceUuid()+"1"}, currLisScore,false);
        	new CountDownTimer(3000,true){
        		@Override
        		public void onFinish() {
        			super.onFinish();
        			try {
        				// If reading the first stored account throws, for example because the
        				// table became empty, the catch opens LoginActivity through skipTo.
        				RegBean bean =BaseApplication.mDb.findAll(RegBean.class).get(0);
						Intent intent=new Intent(SplashActivity.this,MainActivity.class);
						intent.putExtra("loginDay", loginDay);
						intent.putExtra("score", score);
						startActivity(intent);
						finish();
					} catch (Exception e) {
						skipTo();	
					}
        		}
        	};
        }else{
        	// autoSkip is read only here, so a value that handler writes later takes effect on the
        	// next launch, not on this one.
        	autoSkip = utils.getInt("autoSkip");
        	splashImg.setImageResource(R.drawable.lanch);
        	// Sleeps 500 ms off the main thread, then posts code 3 so that autoSkipTo runs on the
        	// main thread through myHandler.
        	new Thread(new Runnable() {
        		@Override
        		public void run() {
        			try {
        				Thread.sleep(500);
        			} catch (InterruptedException e) {
        				e.printStackTrace();
        			}
        			myHandler.sendEmptyMessage(3);
        		}
        	}).start();
        }
        //首次登陆
        isAgainLogin = utils.getBoolean("isAgainLogin");
        // The flag is set only on a reply with code 1, so a failed upload is retried on the next
        // launch.
        if(!isAgainLogin){
        	Log.v("TAG","首次登陆mac:"+BaseApplication.getInstance().getLocalMacAddress()+"    market:"+Constants.MARKET );
        	BaseApplication.mNetUtils.requestHttpsPostBase64(SplashActivity.this, "appLog_appRun.do?", new Object[]{"clientId","market","platform"}, new Object[]{BaseApplication.getInstance().getLocalMacAddress(),Constants.MARKET,1}, new OnCallBackListener() {
        		@Override
        		public void OnCallBackData(BaseBean result) {
        			if (Integer.parseInt(result.getCode()) == 1) {
        				Log.v("TAG","首次登陆数据上传成功");
        				utils.setBoolean("isAgainLogin", true);
        			}else{
        				// 显示失败
        				Toast.makeText(SplashActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
        			}
        		}
        	},false);
        }
    }

    /**
     * Handles the background login reply. On code 1 it keeps loginDay, score and isAuth for the
     * timer's Intent, runs the one-time table reset and writes the stored account back. When both
     * sides have a class id and the two differ, the server's RegBean overwrites the row that
     * matches the stored userId.
     */
    private OnCallBackListener currLisScore = new OnCallBackListener() {
    	@Override
    	public void OnCallBackData(BaseBean result) {

    		if (Integer.parseInt(result.getCode()) == 1) {
    			RegBean rb = JSON.parseObject(result.getData(),RegBean.class);
    			loginDay = rb.getLoginDay();
    			score = result.getScore();
    			isAuth=rb.getIsAuth();
    			Log.v("TAG","isAuth====>"+isAuth);
    			RegBean db=BaseApplication.mDb.findAll(RegBean.class).get(0);
    			// updataDB runs on every successful reply, but it only acts while the "dbchange"
    			// preference is still empty.
    			updataDB();
    			BaseApplication.mDb.update(db);
    			//考虑,当登录时,更改了classid
    			if(TextUtils.isEmpty(rb.getClassesId())||TextUtils.isEmpty(db.getClassesId())){
    			}else if(!db.getClassesId().equals(rb.getClassesId())){
    				//用新的用户信息更新本地数据库
					String value=BaseApplication.mDb.findAll(RegBean.class).get(0).getUserId();	
					// For a stored userId of 42, the clause reads userId = '42'.
					String strWhere = "userId = "+"'"+value+"'";
					BaseApplication.mDb.update(rb,strWhere);	
    			}
    		}
    	}
    };
    
    /**
     * Handles the area-list reply. Code 1 hands the raw data to setDataArea; any other code shows
     * the server's message, and the splash stays on screen.
     */
    private OnCallBackListener currLisArea = new OnCallBackListener() {
    	@Override
    	public void OnCallBackData(BaseBean result) {
    		if (Integer.parseInt(result.getCode()) == 1) {
    			setDataArea(result.getData());
    		}else{
    			//显示失败
    			Toast.makeText(SplashActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
    		}
    	}
    };

	private List<AreaBean> ab;

    /**
     * Called when the guide was passed before: the area list is saved through currLisArea and
     * setDataArea, which then opens LoginActivity.
     */
    private void requestNetArea() {
    	BaseApplication.mNetUtils.requestHttpsPost(this,"account_getAreaList.do?", null, null, currLisArea,true);
    }

    /**
     * Parses the area list on the calling thread, then saves each AreaBean on a worker thread.
     * START is posted before the loop and END after it, so myHandler shows the loading view, and
     * it hides that view and opens LoginActivity only after every row is saved.
     */
    private void setDataArea(String data) {
    	 ab = AreaData.getAreaBean(data);
    	// 数据存储到本地数据库中
    	System.out.println(ab.size());
    	new Thread(new Runnable() {
           @Override
			public void run() {
				Message msg = new Message();
        		msg.what = START;
        		myHandler.sendMessage(msg);
        		for (int i = 0; i < ab.size(); i++) {
                	BaseApplication.mDb.save(ab.get(i));
				}
        		Message msg1 = new Message();
        		msg1.what = END;
        		myHandler.sendMessage(msg1);
			}
		}).start();
    	
    	
}

    /**
     * Runs on the main thread for the worker threads above: START shows the loading view, END
     * hides it and calls skipTo, and 3 calls autoSkipTo.
     */
    Handler myHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case START:
    			SplashActivity.this.showLoading();
    			break;
    		case END:
    			SplashActivity.this.closeLoading();
    			skipTo();

    			break;
    		case 3:
    			autoSkipTo();
    			break;

    		default:
    			break;
    		}
    		super.handleMessage(msg);
    	}
    };

    /**
     * Also reached from the timer when the stored account cannot be read.
     */
    protected void skipTo() {
    	Intent i = new Intent(SplashActivity.this, LoginActivity.class);
    	startActivity(i);
    	finish();
    }

    @Override
    protected void onStart() {
    	super.onStart();
    }

    @Override
    protected void onStop() {
    	super.onStop();
    }



    private String loginDay;
    private int score;

   

    /**
     * Returns the screen width in pixels for flag 1, the height for flag 2, and -1 for any other
     * flag. For example, getRank(2) on a 1080x1920 display returns 1920.
     */
    public int getRank(int flag) {
    	int temp = -1;

    	DisplayMetrics dm = new DisplayMetrics();
    	this.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	switch (flag) {
    	case 1:
    		temp = dm.widthPixels;
    		break;
    	case 2:
    		temp = dm.heightPixels;
    		break;
    	default:
    		break;
    	}

    	return temp;
    }

    private void autoSkipTo() {
    	// 0 shows the guide; 1 (the guide was passed before) loads the area list, then LoginActivity
    	// opens. Any other stored value leaves the splash screen with no next step.
    	switch (autoSkip) {
    	case 0:
    		toGuide();
    		break;
    	case 1:
    		requestNetArea();
    		break;
    	default:
    		break;
    	}
    }

    /**
     * Places GuideFragment in splash_middle. commitAllowingStateLoss lets the commit proceed even
     * if the state was already saved, since this is reached from a delayed message.
     */
    private void toGuide() {
		GuideFragment fragment = new GuideFragment();
		fragment.setHandler(handler);
		// 获取fragmentManager
		fm = this.getSupportFragmentManager();
		// 获取事务
		ft = fm.beginTransaction();
		// 替换fragment
		ft.replace(R.id.splash_middle, fragment);
		ft.commitAllowingStateLoss();

	}
    
    /**
     * Drops and recreates the three tables only while "dbchange" is null or empty, then stores
     * "1", so the reset runs once until that preference is cleared. It also replaces the
     * activity's utils instance.
     */
    private void updataDB() {
		utils = new SharedPreferencesUtils(this);
		String falg =  utils.getString("dbchange");//从SharedPreferences读取falg的值
		Log.v("TAG","falg==>"+falg);
		if (falg== null||falg.equals("")) {
			Log.v("TAG","删除旧版本数据表");
			TableTools.dropTable(ClassroomChatMsgEntity03.class);
			TableTools.creatTable(ClassroomChatMsgEntity03.class);
			TableTools.dropTable(MyQuestionsEntity.class);
			TableTools.creatTable(MyQuestionsEntity.class);
			TableTools.dropTable(ClassroomChatBean03.class);
			TableTools.creatTable(ClassroomChatBean03.class);
			utils.setString("dbchange","1" );
			
		}
		
	}
}
