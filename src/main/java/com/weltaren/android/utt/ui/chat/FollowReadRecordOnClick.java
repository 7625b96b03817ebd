/*
 * Turns a press-and-drag on a follow-read button into a voice recording. Once the press has lasted
 * at least a second and a move arrives, recording starts into a file named by a timestamp. Lifting
 * the finger stops it, copies a non-empty clip under the message id, refreshes the list and logs a
 * usage record. curTime links the steps: MOVE freezes it when recording starts, and UP rebuilds
 * the file name from it. DOWN calls MsgListView.registerChildFocus, and UP, CANCEL and unlisted
 * actions call unRegisterChildFocus.
 */
package com.weltaren.android.utt.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.Copy;
import com.weltaren.android.utt.utils.calculate.CalculateDao;
import com.weltaren.android.utt.utils.media.RecordUtils;
import com.weltaren.android.utt.xlistview.MsgListView;

public class FollowReadRecordOnClick implements View.OnTouchListener,View.OnClickListener{
	public static final String tag = "FollowReadRecordOnTonchListener";
	private long curTime,startTime;	
	private View followRead;
	private boolean isDialog = true;
	private MsgEntity entity;
	private Activity context;
	private BaseAdapter adapter;
	private String courseId;
	private boolean isOpenOnce = false;
	
	public FollowReadRecordOnClick(MsgEntity entity,Activity context, BaseAdapter adapter,String courseId){
		this.entity = entity;
		this.context = context;
		this.adapter = adapter;
		this.courseId = courseId;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {  
		case MotionEvent.ACTION_DOWN:{
			Log.i(tag, "context.hasWindowFocus()="+context.hasWindowFocus());
			startTime = System.currentTimeMillis();
			curTime = System.currentTimeMillis();
			((TextView)v).setBackgroundResource(R.drawable.read2);
			
			MsgListView.registerChildFocus();
			break;
		}
		case MotionEvent.ACTION_UP:{
			final float size = RecordUtils.stopRecord();
			
			// Only a clip with a positive size is kept. The source name uses curTime, which still
			// matches the name given to startRecord because curTime stops changing once recording
			// begins.
			if(size > 0 && isDialog){
				Copy.copyFile(Constants.CHAT_FOLLOWREAD_PATH+curTime+".amr", Constants.CHAT_FOLLOWREAD_PATH+entity.getMsgId()+".amr");
				adapter.notifyDataSetChanged();
				// (5) 录音跟读 
				CalculateDao.addOne(5, System.currentTimeMillis(), entity.getMsgId(), courseId);
			}
			
			((TextView)v).setBackgroundResource(R.drawable.read);
			MsgListView.unRegisterChildFocus();
			
			break;
		}
		
		case MotionEvent.ACTION_CANCEL:{
			Log.i(tag, "MotionEvent.ACTION_CANCEL");
			RecordUtils.stopRecord();
			((TextView)v).setBackgroundResource(R.drawable.read);
			MsgListView.unRegisterChildFocus();
			break;
		}
			
		case MotionEvent.ACTION_OUTSIDE:
			Log.i(tag, "MotionEvent.ACTION_OUTSIDE");
			break;
		case MotionEvent.ACTION_MOVE:
			// This is long integer division, so the quotient stays 0, below 0.5, until curTime is
			// at least 1000 ms past startTime. At 999 ms the quotient is 0 and curTime is
			// refreshed. From 1000 ms it is 1, curTime stops changing, and the latch is set if
			// RecordUtils reports no recording.
			if ((curTime - startTime) / 1000 < 0.5) { 
				curTime = System.currentTimeMillis();
            } else {
                if (RecordUtils.RECODE_STATE == RecordUtils.RECORD_NO ) {
                	isOpenOnce = true;
                }
            }
			if(isOpenOnce && RecordUtils.RECODE_STATE == RecordUtils.RECORD_NO){
				playVibrator();
				RecordUtils.setPromptText("松开手指,完成录音");
				RecordUtils.startRecord(curTime+ ".amr", Constants.CHAT_FOLLOWREAD_PATH, context);
				isOpenOnce = false;
			}
			Log.i(tag, "MotionEvent.ACTION_MOVE");
			break;
		default:
			MsgListView.unRegisterChildFocus();
			break;
		}
		return true;  
	}
	 
    /**
     * Gives 100 ms of feedback before recording starts. When the leading digit of the system
     * version string is below 4, as in "2.3", it only sleeps 100 ms on the calling thread.
     * Otherwise, as in "4.4", it vibrates for 100 ms if the device has a vibrator.
     */
    @SuppressLint("NewApi")
    private void playVibrator() {
    	if(Integer.parseInt(BaseApplication.getSystemVersion(context).substring(0, 1)) < 4){
    		try {  
                Thread.sleep(100);  
            } catch (InterruptedException e) {  
                e.printStackTrace();  
            } 
    	}else{
    		Vibrator vibrator = (Vibrator)context .getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(100);
            }
    	} 
    }

	/**
	 * Shows the tag as a toast, resets both timestamps and plays the anim_record_voice animation
	 * on the view. It starts no recording.
	 */
	@Override
	public void onClick(View v) {
		Toast.makeText(context, tag,Toast.LENGTH_SHORT).show();
		startTime = System.currentTimeMillis();
		curTime = System.currentTimeMillis();
		Animation shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_record_voice);
		v.startAnimation(shakeAnimation);
		
	} 
	
}
