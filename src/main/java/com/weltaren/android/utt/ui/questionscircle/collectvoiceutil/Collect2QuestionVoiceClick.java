/*
 * Makes a list row's ask-voice area playable only when that question's voice file is ready, and
 * plays it on tap. init asks Collect2VoiceStatus for the entity's code. On SUCCESS it marks the
 * view clickable and attaches a ContentOnClickListener; on any other code it turns clicking off.
 * The listener works out the local file path once, when it is built. On each tap it hands that
 * path to the shared ChatMediaPlayer along with a Collect2VoiceAniHandler over the same list and
 * adapter, so playback changes reach the row animations.
 */
package com.weltaren.android.utt.ui.questionscircle.collectvoiceutil;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.weltaren.android.utt.inter.BaseListener;
import com.weltaren.android.utt.ui.questionscircle.bean.CollectQuestionsEntity;
import com.weltaren.android.utt.utils.media.ChatMediaPlayer;
import com.weltaren.android.utt.utils.strong.Download;

import java.util.List;

/**
 * 问题语音的列表监听器
 */
public class Collect2QuestionVoiceClick {

	private Context ctx;
	private CollectQuestionsEntity entity;
	private View content;
	private List<CollectQuestionsEntity> coll;
	private BaseAdapter adapter;

	public Collect2QuestionVoiceClick(Context ctx, CollectQuestionsEntity entity, View content, List<CollectQuestionsEntity> coll, BaseAdapter adapter) {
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

		// The status is read only when init runs, so a later change to the entity's download state
		// takes effect on the next init call.
		int status = Collect2VoiceStatus.getCode(entity);

		if (content != null) {
			switch (status) {
				case Collect2VoiceStatus.IMsgStatusCode.SUCCESS:

					content.setClickable(true);
					
					content.setOnClickListener(new ContentOnClickListener(ctx, entity, coll, adapter));

					break;

				default:

					// Every code other than SUCCESS (downloading, failed, deleted, error) lands
					// here, and only clickability is switched off.
					content.setClickable(false);

					break;
			}
		}

	}

	/**
	 * Holds the list and adapter so the animation handler created on each tap can update every
	 * row, not just this one.
	 */
	class ContentOnClickListener implements View.OnClickListener {
		private Context ctx;
		private CollectQuestionsEntity msgEntity;

		private String url, localPath;
		private int position;

		private List<CollectQuestionsEntity> coll;
		private BaseAdapter adapter;

		public ContentOnClickListener(Context ctx, CollectQuestionsEntity msgEntity, List<CollectQuestionsEntity> coll, BaseAdapter adapter) {
			this.ctx = ctx;
			this.msgEntity = msgEntity;
			this.adapter = adapter;
			this.coll = coll;

			// The path uses download type 2, the same type Collect2VoiceStatus checked. If the
			// lookup throws, localPath stays null and the exception is only printed.
			try {
				localPath = Download.getLocalPath(2, msgEntity.getAskVoiceUrl());
				position = coll.indexOf(msgEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onClick(View v) {
			// The BaseListener callbacks are empty, so this class adds no behaviour on finish or
			// failure; row animation state is driven through the Collect2VoiceAniHandler passed
			// here.
			ChatMediaPlayer.getInstance().playRecord(ctx, localPath, new Collect2VoiceAniHandler(msgEntity,coll, adapter), new BaseListener() {
                @Override
                public void onFinished() {

                }

                @Override
                public void onFail() {

                }
            });

		}

	}

}
