/*
 * Turns playback status codes from the PCM player into the playing flag of list items so the
 * adapter can show which recording is playing. refresh forwards each code as a message to
 * realHandler, and a no-arg Handler runs it on the Looper of the thread that built this object.
 * For every code except 0, the handler clears the flag on all items in coll and then redraws
 * through the adapter. Codes 1 and 3 then set the flag on targetEntity, and 256 also stops the
 * shared StaticClassPcmPlayer. After any handled message, at most targetEntity is flagged among
 * the items this handler touched.
 */
package com.weltaren.android.utt.ui.staticclass.voice;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.BaseAdapter;

import com.weltaren.android.utt.ui.chat.VoiceAniHandler;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryThird;

import java.util.List;

public class StaticFollowReadPlayAniHandler implements VoiceAniHandler {
	
	/**
	 * TAG 常量
	 * */
	public static final String tag = "FollowReadPlayAniHandler";
	
	/**
	 * 数据实例
	 * */
	private StaticClassCategoryThird targetEntity;
	private List<StaticClassCategoryThird> coll;
	private BaseAdapter adapter;
	
	
	
	public StaticFollowReadPlayAniHandler(StaticClassCategoryThird targetEntity,
			List<StaticClassCategoryThird> coll, BaseAdapter adapter) {
		super();
		this.targetEntity = targetEntity;
		this.coll = coll;
		this.adapter = adapter;
	}

	/**
	 * Each case first clears flags across the whole list so that only one row can animate at a
	 * time.
	 */
	private Handler realHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Code 0 changes nothing and skips the adapter refresh.
			case 0:
				break;
			case 1:
			
				for (int i=0; i<coll.size(); i++) { 
					if(coll.get(i).getIsFollowReadPlaying()==1){
						coll.get(i).setIsFollowReadPlaying(0);
					}
				
				}
			
				targetEntity.setIsFollowReadPlaying(1);
				adapter.notifyDataSetChanged();
			
				break;
			
			// Code 2 clears every flag, including the target's, so the row stops animating.
			case 2:
				for (int i=0; i<coll.size(); i++) { 
					if(coll.get(i).getIsFollowReadPlaying()==1){
						coll.get(i).setIsFollowReadPlaying(0);
					}
				
				}
				adapter.notifyDataSetChanged();
				break;
				
			case 3:
				for (int i=0; i<coll.size(); i++) { 
					if(coll.get(i).getIsFollowReadPlaying()==1){
						coll.get(i).setIsFollowReadPlaying(0);
					}
				
				}
			
				targetEntity.setIsFollowReadPlaying(1);
				adapter.notifyDataSetChanged();
			
				break;
				
			case 256:
				for (int i=0; i<coll.size(); i++) { 
					if(coll.get(i).getIsFollowReadPlaying()==1){
						coll.get(i).setIsFollowReadPlaying(0);
					}
				
				}
				
				// Code 256 also stops the shared player before the rows are redrawn.
				StaticClassPcmPlayer.getInstance().stopAndPath();
				
                adapter.notifyDataSetChanged();
			
				break;
				
			// Reached by the 12345 that refresh sends for unknown codes, which only clears flags.
			default:
				for (int i=0; i<coll.size(); i++) { 
					if(coll.get(i).getIsFollowReadPlaying()==1){
						coll.get(i).setIsFollowReadPlaying(0);
					}
				
				}
				adapter.notifyDataSetChanged();
				break;
			}
			
		}
	};


	@Override
	public void refresh(int path_status) {
		switch (path_status) {
		case 0:
			break;
		case 1:
			Log.v("TAG", "首次");
			realHandler.sendEmptyMessage(1);
			break;
		case 2:
			Log.v("TAG", "相同");
			realHandler.sendEmptyMessage(2);
			break;

		case 3:
			Log.v("TAG", "不同");
			realHandler.sendEmptyMessage(3);
			break;

		case 256:
			Log.v("TAG", "结束");
			realHandler.sendEmptyMessage(256);
			break;

		default:
			Log.v("TAG", "其他");
			realHandler.sendEmptyMessage(12345);
			break;
		}

	}
}
