/*
 * Makes a row's title-voice area playable only when that voice file is ready. init asks
 * CollectTitleVoiceStatus for the code. On SUCCESS it marks the view clickable with a shared
 * listener. On each tap the listener finds the local path from the entity's title with type 2 and
 * plays it through ChatMediaPlayer. It passes a CollectVoiceAniHandler so the title-voice flags
 * across the list follow playback.
 */
package com.weltaren.android.utt.ui.questionscircle.collectvoiceutil;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.weltaren.android.utt.ui.questionscircle.bean.CollectQuestionsEntity;
import com.weltaren.android.utt.utils.media.ChatMediaPlayer;
import com.weltaren.android.utt.utils.strong.Download;

import java.util.List;

/**
 * 收藏问题语音的列表监听器
 */
public class CollectQuestionVoiceClick {

	private Context ctx;
	private CollectQuestionsEntity entity;
	private View content;
	private List<CollectQuestionsEntity> coll;
	private BaseAdapter adapter;

	public CollectQuestionVoiceClick(Context ctx, CollectQuestionsEntity entity, View content, List<CollectQuestionsEntity> coll, BaseAdapter adapter) {
		this.ctx = ctx;
		this.entity = entity;
		this.content = content;
		this.coll = coll;
		this.adapter = adapter;
	}


	/*
	 * 根据语音的状态显示对应的点击事件
	 */
	public void init() {

		// The status is read only when init runs; a change in download state applies on the next
		// init call.
		int status = CollectTitleVoiceStatus.getCode(entity);

		if (content != null) {
			switch (status) {
				case CollectTitleVoiceStatus.IMsgStatusCode.SUCCESS:

					content.setClickable(true);

					content.setOnClickListener(titleVoiceOnClickListener);

					break;

				default:

					content.setClickable(false);

					break;
			}
		}

	}

	/**
	 * The listener reads ctx, entity, coll and adapter at click time, so it sees the values set by
	 * the constructor.
	 */
	private View.OnClickListener titleVoiceOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			try {

				// Here the path is worked out on every tap. Any exception from the lookup or from
				// starting playback is caught and printed, and the tap then does nothing.
				String localPath = Download.getLocalPath(2, entity.getTitle());

				ChatMediaPlayer.getInstance().playRecord(ctx, localPath, new CollectVoiceAniHandler(entity, coll, adapter));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


}
