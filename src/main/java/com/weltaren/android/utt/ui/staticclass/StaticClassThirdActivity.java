/*
 * Shows the course list for one static-class unit, fetched from the server by unit id, and turns
 * each user's stored course scores into a unit progress value. Once that value reaches 50, the
 * unit is submitted as completed. The server replies with the next ids, and a background thread
 * marks those rows passed in the local database and increments the subject's passed count. The
 * thread then posts to a main-thread handler, whose dialog can reload this same screen with the
 * next unit. The screen also shows a one-time guide overlay and stops audio playback and recording
 * when it stops.
 */
package com.weltaren.android.utt.ui.staticclass;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.staticclass.adapter.StaticClassThirdListAdapter;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryChild;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryThird;
import com.weltaren.android.utt.ui.staticclass.voice.StaticClassPcmPlayer;
import com.weltaren.android.utt.utils.BaseTools;
import com.weltaren.android.utt.utils.media.SimpleMediaPlayer;
import com.weltaren.android.utt.utils.sp.SharedPreferencesUtils;
import com.weltaren.android.utt.view.ShowDialog3;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 静态课堂三级界面
 * 
 */
public class StaticClassThirdActivity extends BaseActivity implements  View.OnClickListener,View.OnTouchListener,MsgListView.IXListViewListener,android.view.View.OnLongClickListener{
	/**
	 * Unit whose courses are shown and submitted; it starts from the "id" intent extra (0 if
	 * absent) and is replaced by the next unit id when the dialog is confirmed.
	 */
	private int FatherId;
	private TextView theme;
	private ImageView staticclass_third_close;

	private MsgListView staticclass_Third_listview;
	private ProgressBar staticclass_third_ProgressBar;
	private TextView staticclass_third_ProgressBar_txt;

	private StaticClassThirdListAdapter staticClassThirdListAdapter;
	
	/**
	 * Courses of the current unit as parsed from the server; it may be null when parsing yields
	 * nothing.
	 */
	private List<StaticClassCategoryThird> list;

	private LinearLayout guide_staticclassthird;

	private ImageView guide_staticclassthird_img;
	private StaticClassCategoryChild staticClassCategoryChild;
	private SharedPreferencesUtils utils;
	/**
	 * User id, used as the prefix of the preference keys that hold per-course scores.
	 */
	private String uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staticclass_third);
		FatherId = getIntent().getIntExtra("id", 0);
		Log.v("TAG", "静态课堂三级页面数据id"+FatherId);
		stack.add(this);
		
		utils = new SharedPreferencesUtils(this);
		initView();
		initData();
		
		uid = BaseApplication.getRegBean().getUserId();
	}
	private void initData() {
		requestNet();
	}
	private void initView() {
		guide_staticclassthird_img = (ImageView) findViewById(R.id.guide_staticclassthird_img);
		guide_staticclassthird = (LinearLayout) findViewById(R.id.guide_staticclassthird);
		guide_staticclassthird.setOnClickListener(this);
		
		
		staticclass_third_close = (ImageView) findViewById(R.id.staticclass_third_close);
		staticclass_third_close.setOnClickListener(this);
		
		staticclass_third_ProgressBar = (ProgressBar) findViewById(R.id.staticclass_third_ProgressBar);
		staticclass_third_ProgressBar_txt = (TextView) findViewById(R.id.staticclass_third_ProgressBar_txt);
		
		staticclass_Third_listview = (MsgListView) findViewById(R.id.staticclass_third_listview);
		staticclass_Third_listview.resetHeadHintTextView(
				getString(R.string.the_latest_data),
				getString(R.string.release_refresh),
				getResources().getColor(R.color.black));
		staticclass_Third_listview.setXListViewListener(this);
		staticclass_Third_listview.setPullRefreshEnable(false);
		staticclass_Third_listview.setPullLoadEnable(false);
		staticclass_Third_listview.resetFootContentBackground(R.color.translete);
		
		// A stored value of 0 means the guide has never been dismissed; clicking the overlay
		// stores 1, so it shows only until the first tap.
		if(utils.getInt("guide_staticclassthird")==0){
			guide_staticclassthird_img.setBackgroundDrawable(BaseTools.getBitmapDrawable(this, R.drawable.newguide4));
			guide_staticclassthird.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Scores may have changed on another screen, so the list redraws when the user returns.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (staticClassThirdListAdapter != null) {
			staticClassThirdListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Adds to the current progress rather than setting it, so callers reset the bar first (as
	 * notifyScoreChanged does).
	 */
	public void setProgressBar(int progress){
		staticclass_third_ProgressBar.setProgress(staticclass_third_ProgressBar.getProgress()+progress);
		// Converts to a percentage of the maximum: with max 100 and progress 60, 60/100*100 gives
		// "60".
		int p =(int) (((float)staticclass_third_ProgressBar.getProgress()/(float)staticclass_third_ProgressBar.getMax())*100);
		staticclass_third_ProgressBar_txt.setText(p+"");
		

		Log.v("TAG", "判断进入解锁步骤==当前进度---"+staticclass_third_ProgressBar.getProgress()+"   总进度---"+staticclass_third_ProgressBar.getMax());
		// The threshold is compared against raw progress, not against the percentage shown.
		if(staticclass_third_ProgressBar.getProgress()>=50){
			Log.v("TAG", "准备进入解锁步骤==Fatherid--"+FatherId);
			requestSubmitPass();
		}
		
	}
	
	private void requestSubmitPass() {
		BaseApplication.mNetUtils.requestHttpsPostToast(this,
				"staticLesson_submitProgress.do?",
				new Object[] { "unitId" }, new Object[] { FatherId },
				currSubmitPass);
	}
	/**
	 * Runs only for response code 1; the data must hold nextSceneId, nextSubjectId and nextUnitId,
	 * otherwise the JSONException is only printed.
	 */
	private OnCallBackListener currSubmitPass = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode())==1) {
				try {
					JSONObject jsonObject = new JSONObject(result.getData());
					Log.v("TAG", "进入解锁步骤=="+result.getData());
					if(jsonObject!=null){
						int FirstId = jsonObject.getInt("nextSceneId");
						int SecondId = jsonObject.getInt("nextSubjectId");
						int ThirdId = jsonObject.getInt("nextUnitId");
						new Thread(new updataRun(FirstId,SecondId,ThirdId)).start();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Does the database work off the main thread, then hands the next unit id back through
	 * thirdHandler.
	 */
	class updataRun implements Runnable{
		int FirstId;
		int SecondId;
		int ThirdId;
		
		public updataRun(int firstId, int secondId, int thirdId) {
			super();
			FirstId = firstId;
			SecondId = secondId;
			ThirdId = thirdId;
		}

		@Override
		public void run() {
			List<StaticClassCategoryChild> Secondlist = BaseApplication.getmDbInfor().findAllByWhere(StaticClassCategoryChild.class, "id = "+SecondId);
			Log.v("TAG", "进入解锁步骤==检查二级是否开通并开通=="+Secondlist.size());
			// Unlocks the next subject row if it exists and is not yet "Y"; a missing row is
			// ignored.
			if(Secondlist.size()>0){
				if(!Secondlist.get(0).getIsPass().equals("Y")){
					Secondlist.get(0).setIsPass("Y");
					BaseApplication.getmDbInfor().update(Secondlist.get(0), "id = "+SecondId);
					Log.v("TAG", "进入解锁步骤==二级未开通，开通");
				}else{
					Log.v("TAG", "进入解锁步骤==二级已开通");
				}
			}
			
			List<StaticClassCategoryChild> Thirdlist = BaseApplication.getmDbInfor().findAllByWhere(StaticClassCategoryChild.class, "id = "+ThirdId);
			Log.v("TAG", "进入解锁步骤==检查三级是否开通并开通=="+Thirdlist.size());
			// The passed count and the dialog only follow a third-level unit that was newly
			// unlocked, so a repeat submission for an already open unit shows nothing.
			if(Thirdlist.size()>0){
				if(!Thirdlist.get(0).getIsPass().equals("Y")){
					Thirdlist.get(0).setIsPass("Y");
					BaseApplication.getmDbInfor().update(Thirdlist.get(0), "id = "+ThirdId);
					Log.v("TAG", "进入解锁步骤==三级未开通，开通");
					
					
					// Re-reads the subject row so that the passScale update starts from the value
					// just stored above.
					List<StaticClassCategoryChild> Secondlist2 = BaseApplication.getmDbInfor().findAllByWhere(StaticClassCategoryChild.class, "id = "+SecondId);
					String passscale = Secondlist2.get(0).getPassScale();
					
					// passScale is "passed/total"; bump the passed count
					int firstnum = Integer.parseInt(passscale.substring(0, passscale.lastIndexOf("/")));
					// For "3/10" the last slash is at index 1, so firstnum is 3 and othernum is
					// "/10", giving "4/10".
					String othernum = passscale.substring(passscale.lastIndexOf("/"), passscale.length());
					firstnum++;
					Log.v("TAG", "更新后的进度=="+firstnum);
					String newpassscale = firstnum+othernum;
					
					Log.v("TAG", "更新后的进度=="+newpassscale);
					
					Secondlist2.get(0).setPassScale(newpassscale);
					BaseApplication.getmDbInfor().update(Secondlist2.get(0), "id = "+SecondId);
					
					
					
					// The unit id travels as msg.what, because a Handler built with no arguments
					// runs its messages on the thread that created it, here the main thread.
					thirdHandler.sendEmptyMessage(ThirdId);
				}else{
					Log.v("TAG", "进入解锁步骤==三级已开通");
				}
			}
		}
	}
	private Handler thirdHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			final int id = msg.what;
			ShowDialog3 sd = new ShowDialog3(
					StaticClassThirdActivity.this, getResources().getString(
							R.string.congratulations),
					getResources().getString(
							R.string.congratulations_context),
					getResources().getString(R.string.next_level),
					getResources().getString(R.string.cancel),
					new ShowDialog3.OnExitListener() {
						@Override
						public void onSure() {
							// Confirming switches this same activity to the next unit, clearing
							// the progress before the new course list is requested.
							FatherId = id;
							resetProgressBar();
							initData();
						}
						@Override
						public void onCancel() {
							
						}
					});
			sd.show();
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	/**
	 * Stops any recording and PCM playback started from the list, so no audio continues after the
	 * screen is hidden.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		SimpleMediaPlayer.getInstance().stopRecord();
		StaticClassPcmPlayer.getInstance().stopAndPath();
		
	}

	/**
	 * Returning false leaves touch and long-click events unconsumed, so the views' default
	 * handling still runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.staticclass_third_close:
			finish();
			break;
		case R.id.guide_staticclassthird:
			guide_staticclassthird.setVisibility(View.GONE);
			utils.setInt("guide_staticclassthird", 1);
			break;
		default:
			break;
		}

	}
	

	/**
	 * Both list callbacks stay empty because pull-to-refresh and load-more are disabled in
	 * initView.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
	}
	
	/**
	 * On any code other than 1, the server's message is shown and the list is left as it was.
	 */
	private OnCallBackListener currLis = new OnCallBackListener() {
		
		@Override
		public void OnCallBackData(BaseBean result) {
			if(Integer.parseInt(result.getCode())==1){
				Log.v("TAG", "静态课堂三级页面数据"+result.getData());
				setData(result.getData());
			}else{
				Toast.makeText(StaticClassThirdActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		
	};

	private void requestNet() {
		BaseApplication.mNetUtils.requestHttpsPost(this,
				"staticLesson_queryCourse.do?",
				new Object[] { "unitId" }, new Object[] { FatherId },
				currLis,true);
	}
	/**
	 * Scores are attached to the courses before the adapter is built, so each row starts with its
	 * stored value.
	 */
	private void setData(String data) {
		list = JSON.parseArray(data, StaticClassCategoryThird.class);
		
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// The key is uid and course id joined as text, for example "u7" and 12 give
				// "u712".
				float score = utils.getFloat(uid+list.get(i).getId());
				
				list.get(i).setScore(score);
			}
		}
		notifyScoreChanged();
		
		staticclass_third_ProgressBar.setMax(100);
		if(list==null||list.size()==0){
			Toast.makeText(StaticClassThirdActivity.this, "暂无课程，请等待更新", Toast.LENGTH_SHORT).show();
		}
		// An adapter is built even for an empty or null list, so the previous unit's rows are
		// replaced.
		staticClassThirdListAdapter = new StaticClassThirdListAdapter(list,this);
		staticclass_Third_listview.setAdapter(staticClassThirdListAdapter);
		
	}
	public void resetProgressBar(){
		staticclass_third_ProgressBar.setProgress(0);
		staticclass_third_ProgressBar_txt.setText(0+"");
	}
	/**
	 * Recomputes unit progress from scratch: each course's stored score is multiplied by 20 and
	 * truncated, only results of 50 or more count, and the total is averaged over the courses that
	 * are not split text.
	 */
	public void notifyScoreChanged() {
		resetProgressBar();
		float score = 0;
		int titlesum = 0;
		if(list!=null){
			for (int i = 0; i < list.size(); i++) {
				// Courses flagged "Y" for split text are removed from the divisor, though their
				// scores are still added.
				if("Y".equals(list.get(i).getIsSplitText())){
					titlesum++;
				}
				int finalscore = (int) (utils.getFloat(uid+list.get(i).getId())*20);
				if(finalscore>=50){
					score+=finalscore;
				}
			}
			// For scores 4.0, 2.0 and 3.0 with no split courses, the products are 80, 40 and 60,
			// so 80+60=140 and 140/3 gives progress 46, which is below the submit threshold.
			setProgressBar((int) (score/(list.size()-titlesum)));
		}
	}
}
