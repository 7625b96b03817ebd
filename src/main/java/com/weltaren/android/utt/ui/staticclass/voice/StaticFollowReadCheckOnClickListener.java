/*
 * Handles the microphone button of a follow-read item: a click starts a speech evaluation of the
 * item's English text or, if one is running, stops it. Before either, it stops both shared players
 * so recording does not overlap playback. The EvaluatorListener turns the final XML result into a
 * score. It saves that score in SharedPreferences, writes it into the list item, and refreshes the
 * adapter and the activity. Volume callbacks drive the circular progress bar through imgHandle.
 * stopRecord resets the button, the bar and the item's recording flag on stop, end of speech or
 * error.
 */
package com.weltaren.android.utt.ui.staticclass.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.staticclass.StaticClassThirdActivity;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryThird;
import com.weltaren.android.utt.ui.staticclass.xml.FinalResult;
import com.weltaren.android.utt.ui.staticclass.xml.XmlResultParser;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.media.SimpleMediaPlayer;
import com.weltaren.android.utt.utils.sp.SharedPreferencesUtils;
import com.weltaren.android.utt.view.CircleProgressBar;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;

import java.util.List;

public class StaticFollowReadCheckOnClickListener implements View.OnClickListener{
	
	public static final String tag = "StaticFollowReadCheckOnClickListener";
	// 评测对象
	private SpeechEvaluator mSpeechEvaluator;
	private TextView staticclass_third_check;
	private boolean  isDialog = true;
	private List<StaticClassCategoryThird> list;
	private StaticClassCategoryThird entity;
	private Activity context;
	private BaseAdapter adapter;
	private String entxt;
	private long startTime,curTime;
	private SharedPreferencesUtils utils;
	private int position;
	private String userid;
	
	public StaticFollowReadCheckOnClickListener(
			List<StaticClassCategoryThird> list, int position,
			Activity context,
			BaseAdapter adapter, SpeechEvaluator mSpeechEvaluator,
			String entxt,TextView staticclass_third_check,
			CircleProgressBar staticclass_circleProgressBar) {
		this.list = list;
		// entity is fixed to the item at position when the listener is built, while the recording
		// flag is read again from list.get(position) on each click.
		this.entity = this.list.get(position);
		this.context = context;
		this.adapter = adapter;
		this.entxt = entxt;
		this.position = position;
		this.mSpeechEvaluator = mSpeechEvaluator;
		this.staticclass_third_check = staticclass_third_check;
		this.staticclass_circleProgressBar = staticclass_circleProgressBar;
		this.utils = new SharedPreferencesUtils(this.context);
		// Read once here; it is used in both the recording file name and the score key.
		this.userid = BaseApplication.getRegBean().getUserId();
	}

	
	private boolean isOpenOnce = false;

	private String mLastResult;

	@Override
	public void onClick(View v) {
		SimpleMediaPlayer.getInstance().stopRecord();
		StaticClassPcmPlayer.getInstance().stopAndPath();
		// The item's recording flag decides the toggle: false starts an evaluation, true stops it.
		if (!list.get(position).isRecording()) {
			Log.v("TAG", "开始录音");

			// With no evaluator, the click does nothing beyond stopping the players.
			if (null != mSpeechEvaluator) {
				
				list.get(position).setRecording(true);
				staticclass_third_check.setBackgroundResource(R.drawable.staticmic2);
				String evaText = entxt ;
				Log.i("TAG","evaText===="+evaText);
				// The recording file name joins folder, user id and message id, e.g. user "u1" and
				// message id "7" give CHAT_FOLLOWREAD_PATH + "u17.pcm".
				mSpeechEvaluator.setParameter("ise_audio_path",Constants.CHAT_FOLLOWREAD_PATH+userid+entity.getMsgId()+".pcm");
				mSpeechEvaluator.startEvaluating(evaText, null, mEvaluatorListener);
			}
		} else {
			Log.v("TAG", "关闭录音");
			mSpeechEvaluator.stopEvaluating();
			stopRecord();
		}
		
	}

	/**
	 * 评分监听器.
	 */
	private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {
		@Override
		public void onResult(EvaluatorResult result, boolean isLast) {
			Log.d("TAG", "evaluator result :" + isLast);
			// Only the last result chunk is parsed; earlier partial results are just logged.
			if (isLast) {
				StringBuilder builder = new StringBuilder();
				TextUtils.isEmpty(builder);
				builder.append(result.getResultString());
				 mLastResult = builder.toString();
				 
				 XmlResultParser resultParser = new XmlResultParser();
					FinalResult checkresult = (FinalResult) resultParser.parse(mLastResult);
					Log.v("TAG", "分数" + checkresult.getTotal_score());//存储评分
					// Only a ret of 0 updates anything; any other value leaves the stored and
					// shown score as they were.
					if (checkresult.getRet() == 0) {
						// The key is userid followed by the entity id. The cast on the next line
						// requires the context to be a StaticClassThirdActivity.
						utils.setFloat(userid+entity.getId(), checkresult.getTotal_score());
						((StaticClassThirdActivity) context).notifyScoreChanged();
						list.get(position).setScore(checkresult.getTotal_score());
						adapter.notifyDataSetChanged();
					}
			}
		}

		@Override
		public void onError(SpeechError error) {
			if (null != error) {
				Log.v("TAG","evaluator over===>"+error.getErrorCode()+error.getErrorDescription());

				Toast.makeText(context, "评测失败,"+ "请检查手机录音权限是否开启.", Toast.LENGTH_LONG).show();
				
		}
			// The reset runs whether or not an error object was delivered.
			stopRecord();
		}

		@Override
		public void onBeginOfSpeech() {
			Log.d("TAG", "evaluator begin");
		}

		@Override
		public void onEndOfSpeech() {
			Log.d("TAG", "evaluator stoped");
			// Resets the button and flag without calling stopEvaluating.
			stopRecord();

		}

		@Override
		public void onVolumeChanged(int volume) {
			// The volume is kept in a field and the redraw posted to imgHandle, so the bar is
			// updated on the thread that created this listener.
			voiceValue=volume;
	        imgHandle.sendEmptyMessage(1);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	
	@SuppressLint("NewApi")
	private void playVibrator() {
		// Uses the first character of the system version string, e.g. "4.4.2" gives 4 and a 100 ms
		// vibration; below 4 it sleeps 100 ms instead.
		int version = Integer.parseInt(BaseApplication.getSystemVersion(context).substring(0, 1));
		if (version < 4) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			Vibrator vibrator = (Vibrator) context.getSystemService("vibrator");  
			if (vibrator.hasVibrator()) {  
			   vibrator.vibrate(100);

			}  
		}
	}
	
	private int voiceValue;
	Handler imgHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 ends evaluation the same way a second click does.
				mSpeechEvaluator.stopEvaluating();
				stopRecord();
				break;
			case 1:
				// Progress is twice the reported volume, e.g. volume 15 shows 30.
				staticclass_circleProgressBar.setProgress(voiceValue*2);
				break;
			default:
				break;
			}
		}
	};
	
	private CircleProgressBar staticclass_circleProgressBar;
	private void stopRecord() {
		// Only the UI and the item flag are reset here; paths that must also end the evaluation
		// call stopEvaluating first.
		staticclass_circleProgressBar.setProgress(0);
		staticclass_third_check.setBackgroundResource(R.drawable.staticmic);
		list.get(position).setRecording(false);
		
	}







	
}
