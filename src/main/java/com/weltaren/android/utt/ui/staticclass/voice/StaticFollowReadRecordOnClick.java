/*
 * Turns a press-and-hold on a follow-read button into a voice recording attached to one chat
 * message. ACTION_DOWN stamps startTime and curTime, and ACTION_MOVE keeps refreshing curTime
 * until the hold passes a threshold, then starts RecordUtils writing curTime+".amr". ACTION_UP
 * stops the recording and, on a positive result, copies the file under the message id and
 * refreshes the list. The button background and the MsgListView child-focus registration are
 * toggled around each press, while onClick only resets the timestamps and plays an animation.
 */
package com.weltaren.android.utt.ui.staticclass.voice;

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
import com.weltaren.android.utt.ui.chat.MsgEntity;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.Copy;
import com.weltaren.android.utt.utils.calculate.CalculateDao;
import com.weltaren.android.utt.utils.media.RecordUtils;
import com.weltaren.android.utt.xlistview.MsgListView;

public class StaticFollowReadRecordOnClick implements View.OnTouchListener,View.OnClickListener
{
	public static final String tag="FollowReadRecordOnTonchListener";
	private long startTime;
	/**
	 * Also names the temporary recording file; it stops changing once the threshold is passed, so
	 * ACTION_UP copies the same name that startRecord wrote.
	 */
	private long curTime;
	private Activity context;
	private boolean isDialog=true;
	private MsgEntity entity;
	private BaseAdapter adapter;
	/**
	 * Armed once the hold passes the threshold while RecordUtils is idle, and cleared as soon as
	 * recording starts.
	 */
	private boolean isOpenOnce=false;
	private View followRead;
	private String courseId;
	public StaticFollowReadRecordOnClick(MsgEntity entity,
			Activity context,
			BaseAdapter adapter,
			String courseId
			)
	{
		this.entity=entity;
		this.context=context;
		this.adapter=adapter;
		this.courseId=courseId;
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
			
			((TextView)v).setBackgroundResource(R.drawable.read2);
			MsgListView.registerChildFocus();
				
			break;
		case MotionEvent.ACTION_UP:
			// Only a positive stopRecord result keeps the take: it is copied to the message id's
			// .amr file, the adapter redraws, and CalculateDao records the event.
			if(RecordUtils.stopRecord()>0&&isDialog)
			{
				Copy.copyFile(Constants.CHAT_FOLLOWREAD_PATH+curTime+".amr", 
						Constants.CHAT_FOLLOWREAD_PATH+entity.getMsgId()+".amr"
						);
				
				
				adapter.notifyDataSetChanged();
				
				CalculateDao.addOne(5, System.currentTimeMillis(), entity.getMsgId(),courseId);//打点统计
				
			}
			((TextView)v).setBackgroundResource(R.drawable.read);
			MsgListView.unRegisterChildFocus();
			break;
			
		case MotionEvent.ACTION_MOVE:
			// The division is on longs, so it stays 0 until a full second has passed: at 700 ms
			// 0<0.5 holds and curTime is refreshed, while at 1200 ms it is 1 and the else branch
			// arms recording.
			if((curTime-startTime)/1000<0.5)
			{
				curTime=System.currentTimeMillis();
			}else
			{
				if(RecordUtils.RECODE_STATE==RecordUtils.RECORD_NO)
				{
					isOpenOnce=true;
				}
				
			}
			if(isOpenOnce&&RecordUtils.RECODE_STATE==RecordUtils.RECORD_NO)
			{
				// Vibration and the prompt come first, so the user gets feedback before recording
				// begins.
				playVibrator();
				RecordUtils.setPromptText("松开手指,完成录音");
				RecordUtils.startRecord(curTime+".amr",
						Constants.CHAT_FOLLOWREAD_PATH,context);
				isOpenOnce=false;
				
			}
			
			Log.i(tag, "MotionEvent.ACTION_MOVE");
			
			
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.i(tag, "MotionEvent.ACTION_CANCEL");
			// Stops without copying or refreshing the list, so a cancelled gesture leaves no file
			// under the message id.
			RecordUtils.stopRecord();
			((TextView)v).setBackgroundResource(R.drawable.read);
			MsgListView.unRegisterChildFocus();
			break;
		case MotionEvent.ACTION_OUTSIDE:
			Log.i(tag, "MotionEvent.ACTION_OUTSIDE");
			break;
		default:
			MsgListView.unRegisterChildFocus();
			break;
		}
		

		// Consuming every event keeps MOVE and UP arriving at this view after DOWN.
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
	@Override
	public void onClick(View arg0)
	{
		
			Toast.makeText(context, tag, 0).show();
			// Resets the same timestamps that ACTION_DOWN sets.
			startTime=System.currentTimeMillis();
			curTime=System.currentTimeMillis();
			
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.anim_record_voice);
			arg0.startAnimation(anim);
	}
	
}
