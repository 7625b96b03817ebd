/*
 * Wires a question row's title voice area to playback according to TitleVoiceStatus.getCode. Only
 * SUCCESS makes the view clickable and attaches the listener; any other code turns clicking off.
 * The listener finds the local file from entity.getTitle() and plays it with ChatMediaPlayer. It
 * passes along a new TitleVoiceAniHandler over the same entity, list and adapter.
 */
package com.weltaren.android.utt.ui.questionscircle.titlevoiceutil;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.weltaren.android.utt.ui.questionscircle.bean.MyQuestionsEntity;
import com.weltaren.android.utt.utils.media.ChatMediaPlayer;
import com.weltaren.android.utt.utils.strong.Download;

import java.util.List;

public class TitleQuestionVoiceClick {
    private Context ctx;
    private MyQuestionsEntity entity;
    private View content;
    private List<MyQuestionsEntity> coll;
    private BaseAdapter adapter;

    public TitleQuestionVoiceClick(Context ctx, MyQuestionsEntity entity, View content, List<MyQuestionsEntity> coll, BaseAdapter adapter) {
        this.ctx = ctx;
        this.entity = entity;
        this.content = content;
        this.coll = coll;
        this.adapter = adapter;
    }

    public void init() {
        // One listener instance per object is reused across init calls. Non-SUCCESS codes leave
        // any listener that is already attached in place, but the view is unclickable.
        int status = TitleVoiceStatus.getCode(entity);
        if (content != null) {
            switch (status) {
                case TitleVoiceStatus.IMsgStatusCode.SUCCESS:
                    content.setClickable(true);
                    content.setOnClickListener(titleVoiceOnClickListener);
                    break;
                case TitleVoiceStatus.IMsgStatusCode.ERROR:
                case TitleVoiceStatus.IMsgStatusCode.SEND_FAIL:
                case TitleVoiceStatus.IMsgStatusCode.SEND_ING:
                case TitleVoiceStatus.IMsgStatusCode.DELETED:
                case TitleVoiceStatus.IMsgStatusCode.DOWNLOAD_ING:
                case TitleVoiceStatus.IMsgStatusCode.DOWNLOAD_FAIL:
                default:
                    content.setClickable(false);
                    break;
            }
        }

    }

    /**
     * Built once by a field initializer. It reads entity, ctx, coll and adapter only when clicked,
     * so the path is resolved at click time. Any exception from the lookup or from playback is
     * printed and the click ends there. No other player is stopped first.
     */
    private View.OnClickListener titleVoiceOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String localPath = Download.getLocalPath(2,
                        entity.getTitle());
                ChatMediaPlayer.getInstance().playRecord(ctx, localPath,
                        new TitleVoiceAniHandler(entity, coll, adapter));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
