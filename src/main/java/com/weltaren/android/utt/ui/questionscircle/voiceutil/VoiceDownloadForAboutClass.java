/*
 * Starts a voice download for an order-question entry and records the result on that entry.
 * performDownload builds a Download and registers it in MsgDownloadPool while it runs. When it
 * finishes or fails, it removes it from the pool and sets the entry's isFinish to 1 or 2. It then
 * notifies whichever list adapter the constructor received so the row redraws.
 * VoiceStatus.getCodeInOrder later turns that isFinish value into a display status.
 */
package com.weltaren.android.utt.ui.questionscircle.voiceutil;

import android.content.Context;

import com.weltaren.android.utt.ui.aboutclass.adapter.AboutClassGetOrderAdapter;
import com.weltaren.android.utt.ui.aboutclass.adapter.AboutClassRecordAdapter;
import com.weltaren.android.utt.ui.aboutclass.adapter.AboutClasschooseTeacherAdapter;
import com.weltaren.android.utt.ui.aboutclass.bean.GetOrderBean;
import com.weltaren.android.utt.ui.chat.MsgDownloadPool;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;

public class VoiceDownloadForAboutClass {
	private Context mCtx;
	private Download download;
	private GetOrderBean entity;
	// 适配器1
	private AboutClassGetOrderAdapter aboutClassGetOrderAdapter;
	// 适配器2
	private AboutClassRecordAdapter aboutClassRecordAdapter;
	// 适配器3
	private AboutClasschooseTeacherAdapter aboutClasschooseTeacherAdapter;

	/**
	 * Each constructor stores at most one adapter and leaves the others null, so refreshData
	 * notifies only the list this object was built for.
	 */
	public VoiceDownloadForAboutClass(Context ctx, GetOrderBean entity,
			AboutClassGetOrderAdapter myQuestionsAdapter) {
		mCtx = ctx;
		this.entity = entity;
		this.aboutClassGetOrderAdapter = myQuestionsAdapter;
	}

	public VoiceDownloadForAboutClass(Context ctx, GetOrderBean entity,
			AboutClasschooseTeacherAdapter myQuestionsAdapter) {
		mCtx = ctx;
		this.entity = entity;
		this.aboutClasschooseTeacherAdapter = myQuestionsAdapter;
	}

	// 无适配器，下载后不刷新列表
	public VoiceDownloadForAboutClass(Context ctx, GetOrderBean entity) {
		mCtx = ctx;
		this.entity = entity;
		this.aboutClassGetOrderAdapter = null;
	}

	public VoiceDownloadForAboutClass(Context ctx, GetOrderBean entity,
			AboutClassRecordAdapter myQuestionsAdapter) {
		mCtx = ctx;
		this.entity = entity;
		this.aboutClassRecordAdapter = myQuestionsAdapter;
	}

	public void performDownload() {

		// The callbacks read the download field, which is assigned here before
		// download.performDownload() starts the transfer, so insert and remove act on this same
		// instance.
		download = new Download(mCtx, downloadtype(entity), url(entity), false,
				new DownloadListener() {
					@Override
					public void onPrepare() {
						MsgDownloadPool.insert(download);
					}

					@Override
					public void onFinish(Object... objects) {
						MsgDownloadPool.remove(download);
						// The entity is changed in place rather than copied, so the notified
						// adapter redraws from the updated object; VoiceStatus reads 1 here as
						// success.
						entity.setIsFinish(1);
						refreshData(entity);
					}

					@Override
					public void onFail(Object... objects) {
						MsgDownloadPool.remove(download);
						// 2 is the isFinish value VoiceStatus maps to DOWNLOAD_FAIL when no local
						// file is found.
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
	private int downloadtype(GetOrderBean entity) {
		// Always 2, whatever the entity; VoiceStatus passes the same 2 to Download.getLocalPath
		// when checking for the file.
		return 2;
	}

	/**
	 * 下载语音的地址
	 * 
	 * @param entity
	 * @return
	 */
	private String url(GetOrderBean entity) {
		return entity.getVideoUrl();
	}

	/**
	 * 刷新数据
	 * 
	 * @param entity
	 */
	private void refreshData(GetOrderBean entity) {
		// Checked in a fixed order, but at most one adapter is non-null, so at most one list is
		// refreshed; with none, only the entity's flag changes.
		if (aboutClassGetOrderAdapter != null) {
			aboutClassGetOrderAdapter.notifyDataSetChanged();
		} else if (aboutClassRecordAdapter != null) {
			aboutClassRecordAdapter.notifyDataSetChanged();
		} else if (aboutClasschooseTeacherAdapter != null) {
			aboutClasschooseTeacherAdapter.notifyDataSetChanged();
		}
	}
}
