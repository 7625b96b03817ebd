/*
 * Downloads the voice clip of a static-course item and tracks it in MsgDownloadPool while it runs.
 * On finish or failure it sets the item's isFinish to 1 or 2 and notifies the single list adapter,
 * if one was given. VoiceStatus.getCodeInStatic reads that flag back.
 */
package com.weltaren.android.utt.ui.questionscircle.voiceutil;

import android.content.Context;

import com.weltaren.android.utt.ui.chat.MsgDownloadPool;
import com.weltaren.android.utt.ui.staticclass.adapter.StaticClassThirdListAdapter;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryThird;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;

public class VoiceDownloadForStaticClass {
	private Context mCtx;
	private Download download;
	private StaticClassCategoryThird entity;
	private StaticClassThirdListAdapter staticClassThirdListAdapter;

	public VoiceDownloadForStaticClass(Context ctx,
			StaticClassCategoryThird entity,
			StaticClassThirdListAdapter myQuestionsAdapter) {
		mCtx = ctx;
		this.entity = entity;
		this.staticClassThirdListAdapter = myQuestionsAdapter;
	}

	public void performDownload() {

		// The download field is assigned before performDownload runs, so the listener's pool
		// insert and remove refer to this same Download.
		download = new Download(mCtx, downloadtype(entity), url(entity), false,
				new DownloadListener() {
					@Override
					public void onPrepare() {
						MsgDownloadPool.insert(download);
					}

					@Override
					public void onFinish(Object... objects) {
						MsgDownloadPool.remove(download);
						// Setting isFinish before refreshData lets the adapter see the new state
						// on redraw.
						entity.setIsFinish(1);
						refreshData(entity);
					}

					@Override
					public void onFail(Object... objects) {
						MsgDownloadPool.remove(download);
						entity.setIsFinish(2);
						refreshData(entity);
					}
				});
		download.performDownload();
	}

	/**
	 * 下载语音的
	 * 
	 * @param entity
	 * @return
	 */
	private int downloadtype(StaticClassCategoryThird entity) {
		return 2;
	}

	/**
	 * 下载语音的地址
	 * 
	 * @param entity
	 * @return
	 */
	private String url(StaticClassCategoryThird entity) {
		// Uses getVoiceUrl, the same getter getCodeInStatic uses to find the local file.
		return entity.getVoiceUrl();
	}

	/**
	 * 刷新数据
	 * 
	 * @param entity
	 */
	private void refreshData(StaticClassCategoryThird entity) {
		// A null adapter means the item's flag is updated without redrawing any list.
		if (staticClassThirdListAdapter != null) {
			staticClassThirdListAdapter.notifyDataSetChanged();
		}
	}
}
