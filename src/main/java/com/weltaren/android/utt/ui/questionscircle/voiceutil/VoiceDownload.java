/*
 * Downloads a question's ask voice file and records the outcome on the entry. performDownload
 * builds a Download with type code 2 and the entry's URL. Its listener registers the download in
 * MsgDownloadPool on prepare and removes it on finish or fail. A finished download sets isFinish
 * to 1 and a failed one sets it to 2; either way, the adapter given to the constructor is told to
 * redraw.
 */
package com.weltaren.android.utt.ui.questionscircle.voiceutil;

import android.content.Context;

import com.weltaren.android.utt.ui.chat.MsgDownloadPool;
import com.weltaren.android.utt.ui.questionscircle.adapter.MyQuestionsAdapter;
import com.weltaren.android.utt.ui.questionscircle.adapter.MyQuestionsNextAdapter;
import com.weltaren.android.utt.ui.questionscircle.bean.MyQuestionsEntity;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;

public class VoiceDownload {

    private Context mCtx;
    private MyQuestionsEntity entity;
    private MyQuestionsAdapter myQuestionsAdapter;
    private MyQuestionsNextAdapter myQuestionsAdapter2;

    private Download download;

    public VoiceDownload(Context ctx, MyQuestionsEntity entity, MyQuestionsAdapter myQuestionsAdapter) {
        this.mCtx = ctx;
        this.entity = entity;
        this.myQuestionsAdapter = myQuestionsAdapter;
    }

    /**
     * Each constructor sets one adapter; refreshData uses whichever is non-null, checking
     * MyQuestionsAdapter first.
     */
    public VoiceDownload(Context ctx, MyQuestionsEntity entity, MyQuestionsNextAdapter myQuestionsAdapter) {
        this.mCtx = ctx;
        this.entity = entity;
        this.myQuestionsAdapter2 = myQuestionsAdapter;
    }

    public void performDownload() {

        // The listener reads the download field when a callback runs, so it sees the object
        // assigned on this line; performDownload is called on that object only afterwards.
        download = new Download(mCtx, downloadtype(entity), url(entity), false, new DownloadListener() {

            @Override
            public void onPrepare() {
                MsgDownloadPool.insert(download);
            }

            @Override
            public void onFinish(Object... arg0) {
                MsgDownloadPool.remove(download);
                entity.setIsFinish(1);
                refreshData(entity);
            }

            @Override
            public void onFail(Object... arg0) {
                MsgDownloadPool.remove(download);
                entity.setIsFinish(2);
                refreshData(entity);
            }

        });
        download.performDownload();
    }


    /**
     * Returns 2 for every entry; the click classes pass the same code to Download.getLocalPath.
     */
    private int downloadtype(MyQuestionsEntity entity) {
        return 2;
    }

    private String url(MyQuestionsEntity entity) {
        return entity.getAskVoiceUrl();
    }

    /**
     * With neither adapter set, the entry's isFinish value still changes, but nothing is redrawn.
     */
    private void refreshData(MyQuestionsEntity entity) {

        if (myQuestionsAdapter != null) {
            myQuestionsAdapter.notifyDataSetChanged();
        } else if (myQuestionsAdapter2 != null) {
            myQuestionsAdapter2.notifyDataSetChanged();
        }
    }
}
