package com.weltaren.android.utt.utils.media;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.utils.Constants;

import java.io.File;

/**
 * 录音帮助类（按住说话）
 * 
 * One MediaRecorder for the whole process (there is one microphone): startRecord writes an AMR
 * file, shows the shared recording dialog whose image follows the input volume, and stopRecord
 * returns the length in seconds. RecordUtilsClass uses the same recorder with the classroom
 * dialog layout.
 */
public class RecordUtils {
	public static final String tag = "RecordUtils";

	/**
	 * 录音状态 0-空闲 1-正在录音
	 */
	public static final int RECORD_NO = 0;
	public static final int RECORD_ING = 1;
	/**
	 * Read by the follow-read listeners: a new recording may only start while this is RECORD_NO.
	 */
	public static volatile int RECODE_STATE = RECORD_NO;

	/** Interval of the volume sampling, in ms. */
	private static final long VOLUME_INTERVAL = 100;
	/** Text shown in the dialog while the finger has moved above the button. */
	private static final String CANCEL_TEXT = "松开手指,取消发送";

	private static MediaRecorder mRecorder;
	/**
	 * Guards mRecorder between the UI thread and the volume thread, so getMaxAmplitude never runs
	 * on a released recorder.
	 */
	private static final Object lock = new Object();
	private static String recordPath;
	private static long startTime;

	private static Dialog dialog;
	private static ImageView dialog_img;
	private static TextView tv_prompt;
	private static String promptText = "";
	/** Last send/cancel state told by isSend; the prompt text follows it. */
	private static boolean lastSend = true;
	/**
	 * Written by the sampling thread and read by setDialogImage on the main thread. Ranges from 0
	 * to about 50.
	 */
	private static volatile double voiceValue = 0.0;

	/**
	 * Dialog views may only be touched on the main thread, so the sampling thread posts through
	 * this handler.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 开始录音，文件存放在聊天语音目录 Constants.CHAT_VOICE_PATH 下
	 * @param fileName 文件名（含后缀，如 "1400000000000.amr"）
	 */
	public static void startRecord(String fileName, Activity context) {
		startRecord(fileName, Constants.CHAT_VOICE_PATH, context);
	}

	/**
	 * 开始录音
	 * @param fileName 文件名（含后缀）
	 * @param dirPath  存放目录（以"/"结尾）
	 */
	public static void startRecord(String fileName, String dirPath, Activity context) {
		start(dirPath + fileName, context, R.layout.my_dialog);
	}

	/**
	 * 停止录音
	 * @return 录音时长（秒）；没有在录音或录音失败（如按下后立即松开，录音机没有写入数据）时返回0，此时文件已删除
	 */
	public static float stopRecord() {
		// Dismissed first, so the dialog closes even when no recording is running.
		dismissDialog();
		if (RECODE_STATE != RECORD_ING) {
			return 0;
		}
		// State drops before the lock is taken, so the sampling loop ends at its next check
		// instead of posting more frames.
		RECODE_STATE = RECORD_NO;
		// Measured from startTime, not from the file. E.g. a 1.5 s press gives 1.5.
		float seconds = (System.currentTimeMillis() - startTime) / 1000f;
		boolean ok = true;
		synchronized (lock) {
			if (mRecorder != null) {
				try {
					mRecorder.stop();
				} catch (RuntimeException e) {
					// stop() throws when no valid audio was written (e.g. a very short press).
					e.printStackTrace();
					ok = false;
				}
				// reset and release run even after a failed stop, so the microphone is free for
				// the next recording.
				mRecorder.reset();
				mRecorder.release();
				mRecorder = null;
			} else {
				ok = false;
			}
		}
		Log.i(tag, "stopRecord path=" + recordPath + " seconds=" + seconds + " ok=" + ok);
		// A failed or zero-length recording leaves no file behind.
		if (!ok || seconds <= 0) {
			if (recordPath != null) {
				new File(recordPath).delete();
			}
			return 0;
		}
		return seconds;
	}

	/**
	 * 根据手指位置判断松开时是否发送：手指移到按钮上边缘之上即为取消
	 * @param btn_rc_Y 按钮在窗口中的上边缘Y坐标
	 * @param rawY     手指在屏幕上的Y坐标
	 */
	public static boolean isSend(int btn_rc_Y, float rawY) {
		// A finger exactly on the edge counts as send. The prompt is rewritten only when the state
		// flips, not on every move event.
		boolean send = rawY >= btn_rc_Y;
		if (send != lastSend) {
			lastSend = send;
			refreshPrompt();
		}
		return send;
	}

	public static void setPromptText(String s) {
		// Shown by the next dialog or the next send/cancel flip. The visible text is not refreshed
		// here.
		promptText = s;
	}

	/**
	 * Starts the recorder on path; layoutId is the dialog layout (R.layout.my_dialog or
	 * R.layout.my_dialog_class), 0 for no dialog.
	 */
	static synchronized void start(String path, Activity context, int layoutId) {
		if (RECODE_STATE == RECORD_ING) {
			// A recording is running (e.g. a second button pressed): end it first, the new one wins.
			stopRecord();
		}
		// lastSend is reset so a new press starts in send mode even if the previous one ended over
		// the cancel area.
		recordPath = path;
		lastSend = true;
		// Reset so the first image is the quiet frame, not the last level of the previous
		// recording.
		voiceValue = 0.0;
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		synchronized (lock) {
			try {
				mRecorder = new MediaRecorder();
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mRecorder.setOutputFile(path);
				mRecorder.prepare();
				mRecorder.start();
			} catch (Exception e) {
				// Any setup failure, e.g. a refused permission, releases the recorder and deletes
				// the partial file. State stays idle, so a following stopRecord returns 0.
				e.printStackTrace();
				if (mRecorder != null) {
					mRecorder.reset();
					mRecorder.release();
					mRecorder = null;
				}
				RECODE_STATE = RECORD_NO;
				file.delete();
				if (context != null) {
					Toast.makeText(context, "录音失败,请检查手机录音权限是否开启.", Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
		// startTime and state are set only after start() succeeded, so a failed start never
		// reports a length.
		startTime = System.currentTimeMillis();
		RECODE_STATE = RECORD_ING;
		Log.i(tag, "startRecord path=" + path);
		// Showing a dialog on a finishing activity throws, so it is skipped there.
		if (layoutId != 0 && context != null && !context.isFinishing()) {
			showVoiceDialog(context, layoutId);
		}
		// One sampling thread per recording. It ends once state leaves RECORD_ING or the recorder
		// is gone.
		new Thread(volumeRunnable).start();
	}

	/**
	 * Samples the recorder's peak amplitude while recording and refreshes the dialog image on the
	 * main thread.
	 */
	private static Runnable volumeRunnable = new Runnable() {
		@Override
		public void run() {
			while (RECODE_STATE == RECORD_ING) {
				int amplitude = 0;
				synchronized (lock) {
					if (mRecorder == null) {
						// stopRecord released the recorder, so the loop ends instead of sampling.
						break;
					}
					try {
						// getMaxAmplitude returns the peak since its previous call, so each sample
						// covers about one interval.
						amplitude = mRecorder.getMaxAmplitude();
					} catch (Exception e) {
						amplitude = 0;
					}
				}
				// Peak amplitude 1..32767 is about 0..90 dB; quiet rooms sit near 40 dB, so the
				// frames run from 40 dB (value 0) to 90 dB (value 50).
				double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
				// E.g. amplitude 1000 gives 60 dB and value 20. Amplitudes up to 100 (40 dB) give
				// 0.
				voiceValue = Math.max(0, db - 40);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						setDialogImage();
					}
				});
				try {
					Thread.sleep(VOLUME_INTERVAL);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	};

	private static void showVoiceDialog(Activity context, int layoutId) {
		// Any earlier dialog is closed first, so only one is on screen and its views are dropped.
		dismissDialog();
		try {
			dialog = new Dialog(context, R.style.DialogStyle);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.setContentView(layoutId);
			dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
			tv_prompt = (TextView) dialog.findViewById(R.id.tv_prompt);
			// tv_prompt is optional in the layout, and only the views found are updated.
			if (tv_prompt != null) {
				tv_prompt.setVisibility(View.VISIBLE);
				tv_prompt.setText(promptText);
			}
			setDialogImage();
			dialog.show();
		} catch (Exception e) {
			// A dialog that cannot be shown must not stop the recording.
			e.printStackTrace();
			dialog = null;
			dialog_img = null;
			tv_prompt = null;
		}
	}

	private static void refreshPrompt() {
		if (tv_prompt != null) {
			// The cancel text replaces the caller's prompt while the finger is above the button.
			tv_prompt.setText(lastSend ? promptText : CANCEL_TEXT);
		}
	}

	/**
	 * 根据音量切换对话框中的图片（14帧）
	 */
	private static void setDialogImage() {
		if (dialog_img == null) {
			return;
		}
		int[] frames = { R.drawable.record_animate_01, R.drawable.record_animate_02,
				R.drawable.record_animate_03, R.drawable.record_animate_04,
				R.drawable.record_animate_05, R.drawable.record_animate_06,
				R.drawable.record_animate_07, R.drawable.record_animate_08,
				R.drawable.record_animate_09, R.drawable.record_animate_10,
				R.drawable.record_animate_11, R.drawable.record_animate_12,
				R.drawable.record_animate_13, R.drawable.record_animate_14 };
		// 0..50 spread over the 14 frames; anything louder shows the last frame.
		int index = (int) (voiceValue * frames.length / 50.0);
		// E.g. value 20 gives 20 * 14 / 50 = 5.6, so frame index 5. Values of 50 or more clamp to
		// the last frame.
		if (index >= frames.length) {
			index = frames.length - 1;
		}
		if (index < 0) {
			index = 0;
		}
		dialog_img.setImageResource(frames[index]);
	}

	private static void dismissDialog() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Cleared even if dismiss threw, so later image updates skip the dead views.
		dialog = null;
		dialog_img = null;
		tv_prompt = null;
	}
}
