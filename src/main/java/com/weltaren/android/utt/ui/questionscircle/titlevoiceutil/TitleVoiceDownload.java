/*
 * Downloads the title voice file of one question entity and records the result. While running, the
 * Download is registered in MsgDownloadPool. On finish or failure it is removed, isFinish becomes
 * 1 or 2, and whichever adapter was supplied is told to redraw. Those isFinish values feed
 * TitleVoiceStatus.getCode.
 */
package com.weltaren.android.utt.ui.questionscircle.titlevoiceutil;

import android.content.Context;

import com.weltaren.android.utt.ui.chat.MsgDownloadPool;
import com.weltaren.android.utt.ui.questionscircle.adapter.MyQuestionsAdapter;
import com.weltaren.android.utt.ui.questionscircle.adapter.MyQuestionsNextAdapter;
import com.weltaren.android.utt.ui.questionscircle.bean.MyQuestionsEntity;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;

public class TitleVoiceDownload {

    private Context mCtx;
    private MyQuestionsEntity entity;
    private MyQuestionsAdapter myQuestionsAdapter;
    private MyQuestionsNextAdapter myQuestionsAdapter2;
    private Download download;


    /**
     * Each constructor sets one of the two adapter fields and leaves the other null; refreshData
     * relies on that.
     */
    public TitleVoiceDownload(Context ctx, MyQuestionsEntity entity, MyQuestionsAdapter myQuestionsAdapter) {
        this.mCtx = ctx;
        this.entity = entity;
        this.myQuestionsAdapter = myQuestionsAdapter;
    }

    public TitleVoiceDownload(Context ctx, MyQuestionsEntity entity, MyQuestionsNextAdapter myQuestionsAdapter) {
        this.mCtx = ctx;
        this.entity = entity;
        this.myQuestionsAdapter2 = myQuestionsAdapter;
    }

    public void performDownload() {
        // The callbacks read download from the field when they fire, because a local variable
        // cannot be referenced inside its own initializer. A second call replaces the Download
        // kept from the first.
        download = new Download(mCtx, downloadtype(entity), url(entity), false, new DownloadListener() {

            @Override
            public void onPrepare() {
                MsgDownloadPool.insert(download);
            }

            @Override
            public void onFinish(Object... results) {
                MsgDownloadPool.remove(download);

                // 1 and onFail's 2 match the finished and failed branches of
                // TitleVoiceStatus.getCode.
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
     * The argument is ignored and 2 is always returned, the same value TitleVoiceStatus.getCode
     * and the click listener pass to Download.getLocalPath.
     */
    private int downloadtype(MyQuestionsEntity entity) {
        return 2;
    }

    private String url(MyQuestionsEntity entity) {
        return entity.getTitle();
    }

    /**
     * myQuestionsAdapter is tried first; the other adapter is used only when it is null.
     */
    private void refreshData(MyQuestionsEntity entity) {
        if (myQuestionsAdapter != null) {
            myQuestionsAdapter.notifyDataSetChanged();
        } else {
            myQuestionsAdapter2.notifyDataSetChanged();
        }
    }

}
