/*
 * Records a follow-read voice clip for as long as the button is held. DOWN starts recording at
 * once into a file named by the press time. UP stops it, copies a non-empty clip under the message
 * id and refreshes the list. CANCEL stops recording without copying, and MOVE does nothing. No
 * usage record is logged here.
 */
package com.weltaren.android.utt.ui.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.Copy;
import com.weltaren.android.utt.utils.media.RecordUtils;
import com.weltaren.android.utt.xlistview.MsgListView;

public class FollowReadRecordOnTonchListener implements View.OnTouchListener{
	public static final String tag = "FollowReadRecordOnTonchListener";
	/**
	 * Both are set on DOWN and not changed again, so UP rebuilds the same file name that DOWN
	 * passed to startRecord.
	 */
	private long curTime,startTime;	
	private View followRead;
	private boolean isDialog = true;
	private MsgEntity entity;
	private Activity context;
	private BaseAdapter adapter;
	private String courseId;
	private boolean isOpenOnce = false;
	
	public FollowReadRecordOnTonchListener(MsgEntity entity,Activity context, BaseAdapter adapter,String courseId){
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
			// Recording starts only if RecordUtils reports none running. Otherwise the press still
			// swaps the background, and UP still calls stopRecord.
			if ( RecordUtils.RECODE_STATE == RecordUtils.RECORD_NO ){
		    	isOpenOnce = true;
		    }
			if(isOpenOnce && RecordUtils.RECODE_STATE == RecordUtils.RECORD_NO){
				RecordUtils.setPromptText("松开手指,完成录音");
				RecordUtils.startRecord(curTime+ ".amr", Constants.CHAT_FOLLOWREAD_PATH, context);
				isOpenOnce = false;
			}
			MsgListView.registerChildFocus();
			break;
		}
		case MotionEvent.ACTION_UP:{
			final float size = RecordUtils.stopRecord();
			
			// Nothing is copied or refreshed when stopRecord reports a size of zero or less.
			if(size > 0 && isDialog){
				Copy.copyFile(Constants.CHAT_FOLLOWREAD_PATH+curTime+".amr", Constants.CHAT_FOLLOWREAD_PATH+entity.getMsgId()+".amr");
				adapter.notifyDataSetChanged();
			}
			
			((TextView)v).setBackgroundResource(R.drawable.read);
			MsgListView.unRegisterChildFocus();
			
			break;
		}
		
		// A cancelled gesture stops recording and keeps nothing, since the copy step is skipped.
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
			break;
		default:
			MsgListView.unRegisterChildFocus();
			break;
		}
		// Returning true consumes every event, so the UP or CANCEL for this press reaches this
		// listener.
		return true;  
	}
	 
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
}
