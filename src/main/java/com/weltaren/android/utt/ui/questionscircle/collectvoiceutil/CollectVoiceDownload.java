/*
 * Downloads the voice file addressed by a collected question's title and records the outcome on
 * the entity. performDownload builds a Download with type 2 and the title as URL. The Download
 * sits in MsgDownloadPool from prepare until finish or failure. The result goes to isFinish (1
 * done, 2 failed), which CollectTitleVoiceStatus reads, and then the adapter is notified so rows
 * redraw.
 */
package com.weltaren.android.utt.ui.questionscircle.collectvoiceutil;

import android.content.Context;

import com.weltaren.android.utt.ui.chat.MsgDownloadPool;
import com.weltaren.android.utt.ui.questionscircle.adapter.MyAskQuestionCollectAdapter;
import com.weltaren.android.utt.ui.questionscircle.bean.CollectQuestionsEntity;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;

/**
 * 标题语音下载
 */
public class CollectVoiceDownload {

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
	public CollectVoiceDownload(Context ctx, CollectQuestionsEntity entity, MyAskQuestionCollectAdapter myQuestionsAdapter) {
		this.mCtx = ctx;

		this.entity = entity;
		this.myQuestionsAdapter = myQuestionsAdapter;
	}


	/**
	 * 执行下载操作
	 */
	public void performDownload() {

		// The callbacks use the download field, so they add and remove whichever Download it holds
		// when they fire; a second performDownload call replaces it.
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
		// Type 2 matches the value CollectTitleVoiceStatus and CollectQuestionVoiceClick use for
		// the local path, so all three refer to the same file.
		return 2;
	}

	/**
	 * 获取下载地址
	 *
	 * @param entity
	 * @return
	 */
	private String url(CollectQuestionsEntity entity) {
		// The title value is the download address here, the same value the status check and click
		// listener resolve.
		return entity.getTitle();
	}

	/**
	 * Redraws through the whole adapter rather than a single row.
	 */
	private void refreshData(CollectQuestionsEntity entity) {

		myQuestionsAdapter.notifyDataSetChanged();

	}

}
