/*
 * Binds the play button of a row to the user's follow-read recording. init shows the button only
 * when StrongDownload reports the .pcm file at CHAT_FOLLOWREAD_PATH plus user id plus message id.
 * The button then shows a static icon or a running frame animation, depending on the item's
 * playing flag, and gets the click listener. A click stops SimpleMediaPlayer recording and the
 * speech evaluator, then plays that file through StaticClassPcmPlayer. A
 * StaticFollowReadPlayAniHandler updates the playing flags that a later init call reads.
 */
package com.weltaren.android.utt.ui.staticclass.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryThird;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.media.SimpleMediaPlayer;
import com.weltaren.android.utt.utils.strong.dl.StrongDownload;
import com.iflytek.cloud.SpeechEvaluator;

import java.util.List;

public class StaticFollowReadPlayEvent {

	/**
	 * Tag常量
	 */
	public static final String tag = "FollowReadPlayEvent";

	/**
	 * 数据实例
	 * */
	private StaticClassCategoryThird entity;
	private ImageView followReadPlay;
	private Context context;
	private List<StaticClassCategoryThird> coll;
	private BaseAdapter adapter;
	private SpeechEvaluator mSpeechEvaluator;

	/**
	 * 嵌入式播放控件绑定监听器
	 * */
	private View.OnClickListener followReadPlayOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.i(tag, "View.OnClickListener followReadPlayOnClickListener");
			// Marks the item as no longer recording before playback starts.
			entity.setRecording(false);
			// 播放前停掉其他声音
			
			/**
			 * 获得当前用户ID
			 * */
			String userid = BaseApplication.getRegBean().getUserId();
			
			// Other audio and the evaluator are stopped first so playback does not overlap
			// recording.
			SimpleMediaPlayer.getInstance().stopRecord();
			// 停止评测
			mSpeechEvaluator.stopEvaluating();
			
			// Same path the record listener writes to; the handler built here flips playing flags
			// for coll as the player reports status.
			StaticClassPcmPlayer.getInstance().playRecord(context,
					Constants.CHAT_FOLLOWREAD_PATH + userid  + entity.getMsgId()
							+ ".pcm",
					new StaticFollowReadPlayAniHandler(entity, coll, adapter));
		}
	};

	public StaticFollowReadPlayEvent(StaticClassCategoryThird entity,
			ImageView followReadPlay, Context context,
			List<StaticClassCategoryThird> coll, BaseAdapter adapter,SpeechEvaluator speechEvaluator) {
		this.entity = entity;
		this.followReadPlay = followReadPlay;
		this.context = context;
		this.coll = coll;
		this.adapter = adapter;
		this.mSpeechEvaluator = speechEvaluator;
	}

	public void init() {
		/**
		 * 获得当前用户ID
		 * */
		String userid = BaseApplication.getRegBean().getUserId();
		// The button's visibility depends only on whether the recording file exists for the
		// current user and message.
		if (StrongDownload.isDownoad(Constants.CHAT_FOLLOWREAD_PATH
				+ userid
				+ entity.getMsgId() + ".pcm")) {
			followReadPlay.setVisibility(View.VISIBLE);
			// Flag values other than 0 and 1 leave whatever image the view already had.
			switch (entity.getIsFollowReadPlaying()) {
			case 0:
				followReadPlay.setImageResource(R.drawable.talk);
				break;
			case 1:
				// The animation resource is expected to inflate to an AnimationDrawable; it must
				// be started explicitly to play.
				followReadPlay.setImageResource(R.anim.staticclass_talk_ani);
				AnimationDrawable animationDrawable = (AnimationDrawable) followReadPlay
						.getDrawable();
				animationDrawable.start();
				break;
			}

			// The listener is rebound on every init, so it always refers to this object's item.
			followReadPlay.setClickable(true);
			followReadPlay.setOnClickListener(followReadPlayOnClickListener);

		} else {
			try {
				// Without a file, the button is hidden, made unclickable and reset to the static
				// icon so no animation frame stays set; any exception here is ignored.
				followReadPlay.setVisibility(View.GONE);
				followReadPlay.setClickable(false);
				followReadPlay.setImageResource(R.drawable.talk);
			} catch (Exception e) {

			}
		}

	}

}
