/*
 * Downloads a collected question's ask-voice file and records the outcome on the entity.
 * performDownload builds a Download with type 2 and the entity's ask-voice URL. The Download is
 * registered in MsgDownloadPool when it prepares and removed on finish or failure. The result goes
 * to isFinish (1 done, 2 failed), which Collect2VoiceStatus reads, and then the adapter is
 * notified so rows redraw with the new status.
 */
package com.weltaren.android.utt.ui.questionscircle.collectvoiceutil;

import android.content.Context;

import com.weltaren.android.utt.ui.chat.MsgDownloadPool;
import com.weltaren.android.utt.ui.questionscircle.adapter.MyAskQuestionCollectAdapter;
import com.weltaren.android.utt.ui.questionscircle.bean.CollectQuestionsEntity;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;

/**
 * 问题语音下载
 */
public class Collect2VoiceDownload {

	private Download download;

	private CollectQuestionsEntity entity;
	private MyAskQuestionCollectAdapter myQuestionsAdapter;

	private Context mCtx;


	/**
	 * Constructor function
	 *
	 * @param ctx
	 * @param entity
	 * @param myQuestionsAdapter
	 */
	public Collect2VoiceDownload(Context ctx, CollectQuestionsEntity entity, MyAskQuestionCollectAdapter myQuestionsAdapter) {
		this.mCtx = ctx;

		this.entity = entity;
		this.myQuestionsAdapter = myQuestionsAdapter;
	}


	/**
	 * 执行下载操作
	 */
	public void performDownload() {

		// The callbacks refer to the download field, so they insert and remove whichever Download
		// the field holds when they fire; each performDownload call replaces it.
		download = new Download(mCtx, downloadtype(entity), url(entity), false, new DownloadListener() {

			@Override
			public void onPrepare() {
				MsgDownloadPool.insert(download);
			}

			@Override
			public void onFinish(Object... objects) {
				MsgDownloadPool.remove(download);

				// 1: 下载完成
				entity.setIsFinish(1);

				refreshData(entity);
			}

			@Override
			public void onFail(Object... objects) {
				MsgDownloadPool.remove(download);

				// 2: 下载失败
				entity.setIsFinish(2);

				refreshData(entity);
			}
		});

		download.performDownload();

	}


	/**
	 * 获取url对应类型
	 *
	 * @return
	 */
	private int downloadtype(CollectQuestionsEntity entity) {
		// Type 2 matches the value Collect2VoiceStatus and Collect2QuestionVoiceClick pass to
		// Download.getLocalPath, so all three address the same local file.
		return 2;
	}

	/**
	 * 获取下载地址
	 *
	 * @param entity
	 * @return
	 */
	private String url(CollectQuestionsEntity entity) {
		return entity.getAskVoiceUrl();
	}

	/**
	 * Redraws through the whole adapter rather than a single row.
	 */
	private void refreshData(CollectQuestionsEntity entity) {

		myQuestionsAdapter.notifyDataSetChanged();

	}

}
