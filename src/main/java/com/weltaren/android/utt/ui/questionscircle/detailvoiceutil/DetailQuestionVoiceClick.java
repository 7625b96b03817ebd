/*
 * Wires an answer row's voice area to playback according to the code from
 * DetailVoiceStatus.getCode. Only SUCCESS attaches a click listener; every other code makes the
 * view unclickable. On click, the listener stops both classroom players and then plays the
 * answer's local voice file through ChatMediaPlayer. It hands that player a new
 * DetailQuestionVoiceAniHandler over the same entity, list and adapter.
 */
package com.weltaren.android.utt.ui.questionscircle.detailvoiceutil;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.weltaren.android.utt.inter.BaseListener;
import com.weltaren.android.utt.ui.questionscircle.bean.QuestionDetailEntity;
import com.weltaren.android.utt.utils.media.ChatMediaPlayer;
import com.weltaren.android.utt.utils.media.ClassroomOutChatMediaPlayer;
import com.weltaren.android.utt.utils.media.ClassroomOutChatMediaPlayer02;
import com.weltaren.android.utt.utils.strong.Download;

import java.util.List;

public class DetailQuestionVoiceClick {
    private Context ctx;
    private QuestionDetailEntity entity;
    private View content;
    private List<QuestionDetailEntity> coll;
    private BaseAdapter adapter;

    public DetailQuestionVoiceClick(Context ctx, QuestionDetailEntity entity, View content, List<QuestionDetailEntity> coll, BaseAdapter adapter) {
        this.ctx = ctx;
        this.entity = entity;
        this.content = content;
        this.coll = coll;
        this.adapter = adapter;
    }

    /**
     * The status is computed even when content is null, but then nothing further happens. Each
     * init call that reaches SUCCESS builds a new listener, which resolves its file path at that
     * moment.
     */
    public void init() {
        int status = DetailVoiceStatus.getCode(entity);
        if (content != null) {
            switch (status) {
                case DetailVoiceStatus.IMsgStatusCode.SUCCESS:
                    content.setClickable(true);
                    content.setOnClickListener(new ContentOnClickListener(ctx, entity, coll, adapter));
                    break;
                // These codes and any unknown code share one branch. setClickable(false) stops
                // click handling but does not detach a listener set by an earlier init on the same
                // view.
                case DetailVoiceStatus.IMsgStatusCode.ERROR:
                case DetailVoiceStatus.IMsgStatusCode.SEND_FAIL:
                case DetailVoiceStatus.IMsgStatusCode.SEND_ING:
                case DetailVoiceStatus.IMsgStatusCode.DELETED:
                case DetailVoiceStatus.IMsgStatusCode.DOWNLOAD_ING:
                case DetailVoiceStatus.IMsgStatusCode.DOWNLOAD_FAIL:
                default:
                    content.setClickable(false);
                    break;
            }
        }

    }

    class ContentOnClickListener implements View.OnClickListener {
        private String url;
        private Context ctx;
        private QuestionDetailEntity msgEntity;
        private BaseAdapter adapter;
        private List<QuestionDetailEntity> coll;
        private String localPath;
        private int position;

        /**
         * The local path is resolved once here, when init runs, not when the view is clicked. If
         * getLocalPath throws, the exception is only printed, localPath stays null and position
         * stays 0. indexOf yields -1 when msgEntity is not in coll.
         */
        public ContentOnClickListener(Context ctx,
                                      QuestionDetailEntity msgEntity, List<QuestionDetailEntity> coll, BaseAdapter adapter) {
            this.ctx = ctx;
            this.msgEntity = msgEntity;
            this.adapter = adapter;
            this.coll = coll;
            try {
                localPath = Download.getLocalPath(2,
                        msgEntity.getAnswersVoiceUrl());
                position = coll.indexOf(msgEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            // Both classroom players are told to stop before ChatMediaPlayer is asked to play, so
            // this clip is the only playback requested.
            ClassroomOutChatMediaPlayer02.getInstance().stop();
            ClassroomOutChatMediaPlayer.getInstance().stop();
            // The handler is new on every click but shares coll and adapter, so its refresh
            // updates the same flags a previous handler set.
            ChatMediaPlayer.getInstance().playRecord(ctx, localPath,
                    new DetailQuestionVoiceAniHandler(msgEntity, coll, adapter), new BaseListener() {

                        // The finish and failure callbacks take no action here.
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
