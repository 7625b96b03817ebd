/*
 * Downloads a message's voice or image file and records the outcome on the message as
 * ISFINISH_SUCCESS or ISFINISH_FAIL. The status is written back to the classroom chat table when
 * the message is a ClassroomChatMsgEntity03. The download sits in MsgDownloadPool from prepare
 * until it finishes or fails.
 */
package com.weltaren.android.utt.ui.chat;

import android.content.Context;

import com.weltaren.android.utt.afinal.db.table.ClassroomChatMsgEntityTable;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;

public class MsgDownload02 {

	private Context mCtx;
	private MsgEntity entity;
	private Download download;

	public MsgDownload02(Context c, MsgEntity entity) {
		this.mCtx = c;
		this.entity = entity;
	}

	public void performDownload() {

		download = new Download(mCtx, downloadtype(entity), url(entity), false, new DownloadListener() {

			@Override
			public void onPrepare() {
				MsgDownloadPool.insert(download);
			}

			@Override
			public void onFinish(Object... objects) {
				MsgDownloadPool.remove(download);
				entity.setIsFinish(MsgEntity.ISFINISH_SUCCESS);
				refreshData(entity);
			}

			@Override
			public void onFail(Object... objects) {
				MsgDownloadPool.remove(download);
				entity.setIsFinish(MsgEntity.ISFINISH_FAIL);
				refreshData(entity);
			}
		});

		download.performDownload();

	}

	private int downloadtype(MsgEntity entity) {

		// Maps the string type to Download's type code: "2" (voice) gives 2, "3" (image) gives 1,
		// and anything else gives -999. These match the codes MsgStatus.getCode passes to
		// Download.getLocalPath.
		return entity.getMsgType().equalsIgnoreCase(MsgEntity.TYPE_VOICE + "") ? 2 : (entity.getMsgType().equalsIgnoreCase(MsgEntity.TYPE_IMAGE + "") ? 1
				: -999);
	}

	private String url(MsgEntity entity) {

		// Voice files come from getMsgVideoUrl and images from getMsgImageUrl; other types get
		// null.
		return entity.getMsgType().equalsIgnoreCase(MsgEntity.TYPE_VOICE + "") ? entity.getMsgVideoUrl() : (entity.getMsgType().equalsIgnoreCase(MsgEntity.TYPE_IMAGE + "") ? entity.getMsgImageUrl() : null);
	}

	private void refreshData(MsgEntity entity) {

		// Other entity types keep the new status only in memory.
		if (entity instanceof ClassroomChatMsgEntity03) {

			ClassroomChatMsgEntityTable.updateOne((ClassroomChatMsgEntity03) entity);
		}
	}

}
