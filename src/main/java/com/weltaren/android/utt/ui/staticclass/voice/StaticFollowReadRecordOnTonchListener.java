/*
 * Records a follow-read take for the whole time a mic image is pressed, with no hold threshold.
 * ACTION_DOWN starts RecordUtils writing curTime+".amr" if it is idle and swaps the image.
 * ACTION_UP stops the recording and, on a positive result, copies the file to a name built from
 * the user id and message id before redrawing the list. CANCEL and OUTSIDE restore the mic image,
 * and MOVE is ignored.
 */
package com.weltaren.android.utt.ui.staticclass.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.chat.MsgEntity;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.Copy;
import com.weltaren.android.utt.utils.media.RecordUtils;
import com.weltaren.android.utt.xlistview.MsgListView;

public class StaticFollowReadRecordOnTonchListener implements View.OnTouchListener
{
	public static final String tag="StaticFollowReadRecordOnTonchListener";
	private long startTime;
	private long curTime;
	private Activity context;
	private boolean isDialog=true;
	private MsgEntity entity;
	private BaseAdapter adapter;
	private boolean isOpenOnce=false;
	private View followRead;
	private String courseId;
	/**
	 * Swapped between the pressed and idle mic drawables, independently of the touched view v.
	 */
	private ImageView view;
	public StaticFollowReadRecordOnTonchListener(MsgEntity entity,
			Activity context,
			BaseAdapter adapter,
			String courseId,ImageView view
			)
	{
		this.entity=entity;
		this.context=context;
		this.adapter=adapter;
		this.courseId=courseId;
		this.view=view;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
	
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			Log.i(tag, "context.hasWindowFocus()="+context.hasWindowFocus());
			startTime=System.currentTimeMillis();
			curTime=System.currentTimeMillis();
			// isOpenOnce is armed and consumed within this same event, so recording starts only if
			// RecordUtils reports idle at the moment of the press.
			if(RecordUtils.RECODE_STATE==RecordUtils.RECORD_NO)
			{
				isOpenOnce=true;
			}
			if(isOpenOnce&&RecordUtils.RECODE_STATE==RecordUtils.RECORD_NO)
			{
				RecordUtils.setPromptText("松开手指,完成录音");
				// curTime is not touched again until the next press, so ACTION_UP copies the file
				// under this same name.
				RecordUtils.startRecord(curTime+".amr",
						Constants.CHAT_FOLLOWREAD_PATH,context);
				isOpenOnce=false;
				
			}
			view.setImageResource(R.drawable.staticmic2);
			MsgListView.registerChildFocus();
			break;
		case MotionEvent.ACTION_UP:
			// The user id is prefixed to the message id, so user "u1" and message "m9" give
			// u1m9.amr, keeping each user's take apart.
			String userid=BaseApplication.getRegBean().getUserId();
			if(RecordUtils.stopRecord()>0&&isDialog)
			{
				Copy.copyFile(Constants.CHAT_FOLLOWREAD_PATH+curTime+".amr", 
						Constants.CHAT_FOLLOWREAD_PATH+userid+entity.getMsgId()+".amr"
						);
				adapter.notifyDataSetChanged();
				
			}
			view.setImageResource(R.drawable.staticmic);
			MsgListView.unRegisterChildFocus();
			break;
			
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.i(tag, "MotionEvent.ACTION_CANCEL");
			// CANCEL restores the image and focus and stops the recording without saving it.
			RecordUtils.stopRecord();
			view.setImageResource(R.drawable.staticmic);
			MsgListView.unRegisterChildFocus();
			break;
		case MotionEvent.ACTION_OUTSIDE:
			Log.i(tag, "MotionEvent.ACTION_OUTSIDE");
			// Unlike CANCEL, OUTSIDE neither stops the recording nor unregisters child focus.
			view.setImageResource(R.drawable.staticmic);
			break;
		default:
			MsgListView.unRegisterChildFocus();
			break;
		}
		

		// Returning true keeps UP and CANCEL arriving at this view.
		return true;
	}
	@SuppressLint("NewApi")
	private void playVibrator()
	{
		//系统主版本号低于4时只休眠100毫秒，否则振动100毫秒
		 if (Integer.parseInt(BaseApplication.getSystemVersion(context).substring(0, 1)) < 4) 
		 {
			 try 
			 {
				Thread.sleep(100);
			} catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		 }else
		 {
		   Vibrator vib  = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);  
		   if(vib.hasVibrator())
		   {
			   vib.vibrate(100);  
		   }
		   
		 }
	}
	
}
