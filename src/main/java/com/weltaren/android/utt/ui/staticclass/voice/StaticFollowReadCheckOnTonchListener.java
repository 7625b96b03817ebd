/*
 * Drives the hold-to-record button for one follow-read item. On ACTION_DOWN it resets and shows a
 * static recording dialog, then starts the speech evaluator on the item text with audio saved to a
 * per-user, per-message .pcm file. Releasing, cancelling or touching outside stops the evaluator,
 * dismisses the dialog and writes the evaluating text into the check view, which blocks new
 * touches. The evaluator listener feeds volume into a static level that imgHandle turns into a
 * dialog image, and parses the last result as XML. A zero ret stores and shows the score; any
 * other ret, or a non-null error, clears the check text so recording can start again.
 */
package com.weltaren.android.utt.ui.staticclass.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryThird;
import com.weltaren.android.utt.ui.staticclass.xml.FinalResult;
import com.weltaren.android.utt.ui.staticclass.xml.XmlResultParser;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.sp.SharedPreferencesUtils;
import com.weltaren.android.utt.xlistview.MsgListView;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;

import java.util.List;

public class StaticFollowReadCheckOnTonchListener implements OnTouchListener{
    public static final String tag = "FollowReadRecordOnTonchListener";
	private List<StaticClassCategoryThird> list;
	private StaticClassCategoryThird entity;
	private Activity context;
	private BaseAdapter adapter;
	private View followRead;
	private String entxt;
	private int position;
	/**
	 * Dialog, image, prompt and volume fields are static, so every listener instance shares one
	 * recording dialog and whichever instance pressed last owns it.
	 */
	private static Dialog dialog;
	private static ImageView dialog_img;
	private static boolean isPrompt = true;
	private static TextView tv_prompt;
	private static String promptText = "";
	private SpeechEvaluator mSpeechEvaluator;
	private TextView staticclass_third_check;
	private SharedPreferencesUtils utils;
	private String userid;
	private String mLastResult;
	/**
	 * Latest volume from onVolumeChanged; setDialogImage reads it and init resets it to 0.0.
	 */
	private static double voiceValue = 0.0;
	private long startTime;
	private long curTime;
	private boolean isDialog = true;
	private boolean isOpenOnce = false;
	
	public StaticFollowReadCheckOnTonchListener(List<StaticClassCategoryThird> list, int position, Activity context,
			BaseAdapter adapter, SpeechEvaluator speechEvaluator,String txt,TextView tView) {
		this.list = list;
		// The item is fixed at construction and used for the audio path and preference key, while
		// the score write in onResult goes through list.get(position) again.
		this.entity =this.list.get(position);
		this.context = context;
		this.adapter = adapter;
		this.entxt = txt;
		this.position = position;
		this.mSpeechEvaluator = speechEvaluator;
		this.staticclass_third_check=tView;
		this.utils=new SharedPreferencesUtils(context);
		// Read once here and used both in the .pcm path and in the preference key for the score.
		userid= BaseApplication.getRegBean().getUserId();

	}

	/**
	 * 音量变化时刷新录音对话框的图片
	 */
	Handler imgHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1, which onVolumeChanged sends, redraws the level image; a no-arg
			// Handler runs this on the Looper of the thread that built the listener.
			switch (msg.what) {
			case 1:
				setDialogImage();
				break;
			default:
				break;
			}
		}
	};

	public boolean onTouch(View v, MotionEvent event) {
		// Recording only starts while the check text is empty; once ACTION_UP or ACTION_CANCEL
		// sets it to the evaluating text, later touches return false until a failed scoring
		// clears it.
		if(staticclass_third_check.getText()==null||"".equals(staticclass_third_check.getText().toString())){
			// ACTION_MOVE and ACTION_DOWN end at the final return true, and the other actions
			// return true directly, so every event is consumed while the check text is empty.
			switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE: {
					break;
				}
				case MotionEvent.ACTION_DOWN: {
					Log.i("TAG", "MotionEvent.ACTION_DOWN");
					Log.i(tag, "context.hasWindowFocus()=" + context.hasWindowFocus());


					startTime = System.currentTimeMillis();
					curTime = System.currentTimeMillis();
					// Dismisses and drops any earlier dialog and zeroes the volume so the new
					// dialog starts at the lowest image.
					init();
					// The prompt must be set before showVoiceDialog, which copies promptText into
					// the dialog when isPrompt is true.
					setPromptText("松开手指,完成录音");
					showVoiceDialog(context);
					if (mSpeechEvaluator != null) {
						staticclass_third_check.setBackgroundResource(R.drawable.staticmic2);
						String evaText=entxt;
						Log.i("TAG","evaText===="+evaText);
						// Same path that StaticFollowReadPlayEvent checks for and plays back, so a
						// finished recording makes the play button appear.
						mSpeechEvaluator.setParameter("ise_audio_path", Constants.CHAT_FOLLOWREAD_PATH
								+ userid
								+ entity.getMsgId() + ".pcm");
						// Scoring is reported asynchronously through mEvaluatorListener, not
						// returned here.
						mSpeechEvaluator.startEvaluating(evaText, null, mEvaluatorListener);// 开始评测
						MsgListView.registerChildFocus();
					} else {
						// Without an evaluator the press is not consumed.
						return false;
					}
					break;
				}
				case MotionEvent.ACTION_CANCEL: {
					Log.i("TAG", "MotionEvent.ACTION_CANCEL");
					// Stopping ends recording; the score then arrives later in onResult or
					// onError.
					mSpeechEvaluator.stopEvaluating();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();

					}
					// A non-empty check text makes onTouch return false for further touches until
					// onResult or onError clears it.
					staticclass_third_check.setText(context.getResources().getString(R.string.Evaluating));
					staticclass_third_check.setBackgroundResource(R.drawable.btn_cornerbg_yello);
					MsgListView.unRegisterChildFocus();
					return true;
				}
				case MotionEvent.ACTION_UP: {
					Log.i("TAG", "MotionEvent.ACTION_UP");

					mSpeechEvaluator.stopEvaluating();// 停止录音
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}


					staticclass_third_check.setText(context.getResources().getString(R.string.Evaluating));
					staticclass_third_check.setBackgroundResource(R.drawable.btn_cornerbg_yello);
					MsgListView.unRegisterChildFocus();
					return true;
				}
				// Handles touches that land outside the view the same way as release.
				case MotionEvent.ACTION_OUTSIDE: {
					Log.i("TAG", "MotionEvent.ACTION_OUTSIDE");
					mSpeechEvaluator.stopEvaluating();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					staticclass_third_check.setText(context.getResources().getString(R.string.Evaluating));
					staticclass_third_check.setBackgroundResource(R.drawable.btn_cornerbg_yello);
					return true;
				}
				// Any other action only releases the child focus held by MsgListView.
				default:
					MsgListView.unRegisterChildFocus();

					break;
			}
			return true;
		}
		return false;
}
	
	@SuppressLint("NewApi")
	private void playVibrator() {
		// Parses only the first character of the system version string, e.g. "4.4.2" gives 4 and
		// vibrates for 100 ms, while a value below 4 sleeps 100 ms instead.
		if (Integer.parseInt(BaseApplication.getSystemVersion(context).substring(0, 1)) < 4) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} else {
			Vibrator vibrator = (Vibrator) context
					.getSystemService(Service.VIBRATOR_SERVICE);
			if (vibrator.hasVibrator()) {
				vibrator.vibrate(100);
			}
		}
	}

	
	/**
	 * Builds the dialog only when none is cached; since init nulls it first, a fresh dialog is
	 * normally made on each press, which lets requestWindowFeature run before setContentView as
	 * Android requires.
	 */
	public static void showVoiceDialog(Activity context) {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.DialogStyle);
		}

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.my_dialog);

		dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);


		if (isPrompt) {
			tv_prompt = (TextView) dialog.findViewById(R.id.tv_prompt);
			// 0 is View.VISIBLE and 8 below is View.GONE.
			tv_prompt.setVisibility(0);
			tv_prompt.setText(promptText);
		} else {
			tv_prompt = (TextView) dialog.findViewById(R.id.tv_prompt);
			tv_prompt.setVisibility(8);
		}
		dialog.show();
	}
	
	/**
	 * Maps voiceValue to one of 14 images by band, e.g. 3.0 picks image 02 and 45.0 picks 14;
	 * values falling between bands or on a boundary, such as 5.0 or exactly 2.0, match no branch
	 * and keep the current image.
	 */
	public static void setDialogImage() {
		if (dialog_img != null) {
			if (voiceValue < 2.0) {
				dialog_img.setImageResource(R.drawable.record_animate_01);
			} else if (voiceValue > 2.0 && voiceValue < 4.0) {
				dialog_img.setImageResource(R.drawable.record_animate_02);
			} else if (voiceValue > 6.0 && voiceValue < 8.0) {
				dialog_img.setImageResource(R.drawable.record_animate_03);
			} else if (voiceValue > 8.0 && voiceValue < 10.0) {
				dialog_img.setImageResource(R.drawable.record_animate_04);
			} else if (voiceValue > 12.0 && voiceValue < 14.0) {
				dialog_img.setImageResource(R.drawable.record_animate_05);
			} else if (voiceValue > 14.0 && voiceValue < 16.0) {
				dialog_img.setImageResource(R.drawable.record_animate_06);
			} else if (voiceValue > 16.0 && voiceValue < 18.0) {
				dialog_img.setImageResource(R.drawable.record_animate_07);
			} else if (voiceValue > 18.0 && voiceValue < 20.0) {
				dialog_img.setImageResource(R.drawable.record_animate_08);
			} else if (voiceValue > 22.0 && voiceValue < 24.0) {
				dialog_img.setImageResource(R.drawable.record_animate_09);
			} else if (voiceValue > 24.0 && voiceValue < 26.0) {
				dialog_img.setImageResource(R.drawable.record_animate_10);
			} else if (voiceValue > 26.0 && voiceValue < 30.0) {
				dialog_img.setImageResource(R.drawable.record_animate_11);
			} else if (voiceValue > 30.0 && voiceValue < 35.0) {
				dialog_img.setImageResource(R.drawable.record_animate_12);
			} else if (voiceValue > 35.0 && voiceValue < 40.0) {
				dialog_img.setImageResource(R.drawable.record_animate_13);
			} else if (voiceValue > 40.0) {
				dialog_img.setImageResource(R.drawable.record_animate_14);
			}
		}

	}
	
	
	
	/**
	 * Dismiss failures are caught so the static references are still cleared.
	 */
	public static void init() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		dialog = null;
		
		voiceValue = 0.0;
		dialog_img = null;

	}
	
	/**
	 * Takes effect on the next showVoiceDialog call, not on a dialog already shown.
	 */
	public static void setPrompt(boolean prompt) {
		isPrompt = prompt;
	}

	public static void setPromptText(String s) {
		promptText = s;
	}


	
	/**
	 * 评测监听接口
	 */
	private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {

		@Override
		public void onResult(EvaluatorResult result, boolean isLast) {
			Log.d("TAG", "evaluator result :" + isLast);

			// Intermediate results are ignored; only the final one is parsed and scored.
			if (isLast) {
				StringBuilder builder = new StringBuilder();
				builder.append(result.getResultString());

				TextUtils.isEmpty(builder);
				mLastResult=builder.toString();
				XmlResultParser resultParser = new XmlResultParser();
				// The parser's return value is cast to FinalResult, from which ret and total score
				// are read.
				FinalResult checkresult = (FinalResult) resultParser.parse(mLastResult);
				Log.v("TAG", "分数" + checkresult.getTotal_score());

				if(checkresult.getRet()==0){
					// Score is saved under userid plus the item id, not the message id used in the
					// audio path.
					utils.setFloat(userid+entity.getId(),  checkresult.getTotal_score());
					list.get(position).setScore(checkresult.getTotal_score());
					adapter.notifyDataSetChanged();
				} else {
					// Clearing the text re-enables onTouch so the user can record again after a
					// failed scoring.
					staticclass_third_check.setText("");
				}
			}
		}

		@Override
		public void onError(SpeechError error) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				Log.i(tag,"录音失败");
			}
			// A null error only logs and leaves the check text as set on release.
			if (null == error) {
				Log.d("TAG", "evaluator over");
			} else {
				staticclass_third_check.setText("");
			}
		}

		@Override
		public void onBeginOfSpeech() {

			Log.d("TAG", "evaluator begin");
		}

		@Override
		public void onEndOfSpeech() {

			Log.d("TAG", "evaluator stoped");
			// The dialog may already be gone if the user released first, hence the isShowing
			// check.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				Log.i(tag,"录音成功完成");
			}
		}

		@Override
		public void onVolumeChanged(int volume) {
			voiceValue = volume;
			// The callback only stores the value; the image is changed in imgHandle on its Looper
			// thread.
			imgHandle.sendEmptyMessage(1);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}

	};




}
