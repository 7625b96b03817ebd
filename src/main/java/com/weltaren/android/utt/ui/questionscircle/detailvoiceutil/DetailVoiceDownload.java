/*
 * Downloads one answer's voice file and records the outcome on the entity. While the download
 * runs, it is registered in MsgDownloadPool. On finish or failure it is removed from the pool,
 * isFinish is set to 1 or 2, and the adapter is told to redraw. These isFinish values are the ones
 * DetailVoiceStatus.getCode branches on.
 */
package com.weltaren.android.utt.ui.questionscircle.detailvoiceutil;

import android.content.Context;
import android.widget.BaseAdapter;

import com.weltaren.android.utt.ui.chat.MsgDownloadPool;
import com.weltaren.android.utt.ui.questionscircle.bean.QuestionDetailEntity;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;

public class DetailVoiceDownload {

    private Context mCtx;
    private QuestionDetailEntity entity;
    private BaseAdapter myQuestionsAdapter;
    private Download download;

    public DetailVoiceDownload(Context ctx, QuestionDetailEntity entity, BaseAdapter myQuestionsAdapter) {
        this.mCtx = ctx;
        this.entity = entity;
        this.myQuestionsAdapter = myQuestionsAdapter;
    }

    /**
     * The callbacks read download from the field when they fire; a local variable cannot be
     * referenced inside its own initializer. Each call replaces the Download held by the previous
     * call.
     */
    public void performDownload() {
        download = new Download(mCtx, downloadtype(entity), url(entity), false, new DownloadListener() {

            @Override
            public void onPrepare() {
                MsgDownloadPool.insert(download);
            }

            @Override
            public void onFinish(Object... results) {
                MsgDownloadPool.remove(download);

                // 1 matches getCode's finished branch; onFail's 2 matches its failed branch.
                entity.setIsFinish(1);

                refreshData(entity);
            }

            @Override
            public void onFail(Object... meg) {
                MsgDownloadPool.remove(download);

                entity.setIsFinish(2);
                refreshData(entity);
            }
        });

        download.performDownload();

    }

    /**
     * The argument is ignored. The result is always 2, the same value getCode and the click
     * listener pass to Download.getLocalPath.
     */
    private int downloadtype(QuestionDetailEntity entity) {
        return 2;
    }

    private String url(QuestionDetailEntity entity) {
        return entity.getAnswersVoiceUrl();
    }

    private void refreshData(QuestionDetailEntity entity) {
        myQuestionsAdapter.notifyDataSetChanged();
    }

}
