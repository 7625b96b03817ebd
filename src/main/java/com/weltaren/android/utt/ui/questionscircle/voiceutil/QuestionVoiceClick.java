/*
 * Binds a row's voice area so that a click plays the row's audio through ChatMediaPlayer, for
 * either a question entry or an order entry. Which of entity or entity2 is non-null records the
 * constructor that ran, and init, the inner listener's constructor and onClick each branch on
 * that. Question entries are checked with VoiceStatus.getCode and play getAskVoiceUrl. Order
 * entries use VoiceStatus.getCodeInOrder and getVideoUrl. Each click builds a
 * QuestionVoiceAniHandler in the matching mode, so the list flags and the adapter follow playback.
 */
package com.weltaren.android.utt.ui.questionscircle.voiceutil;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.weltaren.android.utt.inter.BaseListener;
import com.weltaren.android.utt.ui.aboutclass.bean.GetOrderBean;
import com.weltaren.android.utt.ui.questionscircle.bean.MyQuestionsEntity;
import com.weltaren.android.utt.utils.media.ChatMediaPlayer;
import com.weltaren.android.utt.utils.strong.Download;

import java.util.List;

public class QuestionVoiceClick {

    private Context ctx;
    private MyQuestionsEntity entity;
    private GetOrderBean entity2;
    private View content;

    private List<MyQuestionsEntity> coll;
    private List<GetOrderBean> coll2;
    private BaseAdapter adapter;

    public QuestionVoiceClick(Context ctx, MyQuestionsEntity entity, View content, List<MyQuestionsEntity> coll, BaseAdapter adapter) {
        this.ctx = ctx;
        this.entity = entity;
        this.content = content;
        this.coll = coll;
        this.adapter = adapter;
    }

    public QuestionVoiceClick(Context ctx, GetOrderBean entity, View content, List<GetOrderBean> coll, BaseAdapter adapter) {
        this.ctx = ctx;
        this.entity2 = entity;
        this.content = content;
        this.coll2 = coll;
        this.adapter = adapter;
    }

    /**
     * The order constructor leaves entity null, so that case falls to the else branch using
     * entity2 and coll2. In both branches, only status code 1 makes the row clickable.
     */
    public void init() {
        if (entity != null) {
            int status = VoiceStatus.getCode(entity);
            if (content != null) {
                switch (status) {
                    case 1:
                        content.setClickable(true);
                        content.setOnClickListener(new ContentOnClickListener(ctx, entity, coll, adapter));
                        break;
                    default:
                        content.setClickable(false);
                        break;
                }
            }
        } else {
            int status = VoiceStatus.getCodeInOrder(entity2);
            if (content != null) {
                switch (status) {
                    case 1:
                        content.setClickable(true);
                        content.setOnClickListener(new ContentOnClickListener(ctx, entity2, coll2, adapter));
                        break;
                    default:
                        content.setClickable(false);
                        break;
                }
            }

        }
    }

    class ContentOnClickListener implements View.OnClickListener {

        private Context ctx;
        private MyQuestionsEntity msgEntity;
        private GetOrderBean msgEntity2;
        private BaseAdapter adapter;
        private List<MyQuestionsEntity> coll;
        private List<GetOrderBean> coll2;
        private int position;

        private String localPath;
        private String url;

        /**
         * Question form: resolves the local file for the ask voice URL with type code 2. If that
         * throws, localPath stays null.
         */
        public ContentOnClickListener(Context ctx, MyQuestionsEntity msgEntity, List<MyQuestionsEntity> coll, BaseAdapter adapter) {
            this.ctx = ctx;
            this.msgEntity = msgEntity;
            this.adapter = adapter;
            this.coll = coll;

            try {
                localPath = Download.getLocalPath(2, msgEntity.getAskVoiceUrl());
                position = coll.indexOf(msgEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Order form: takes the same steps on the video URL and leaves msgEntity null, so onClick
         * takes the order branch.
         */
        public ContentOnClickListener(Context ctx, GetOrderBean entity, List<GetOrderBean> coll, BaseAdapter adapter) {
            this.ctx = ctx;
            this.msgEntity2 = entity;
            this.adapter = adapter;
            this.coll2 = coll;

            try {
                localPath = Download.getLocalPath(2, msgEntity2.getVideoUrl());
                position = coll2.indexOf(msgEntity2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            // Both branches use ChatMediaPlayer and empty BaseListener callbacks; they differ only
            // in which handler mode is built.
            if (msgEntity != null) {
                ChatMediaPlayer.getInstance().playRecord(ctx, localPath, new QuestionVoiceAniHandler(msgEntity, coll, adapter),
                        new BaseListener() {
							
							@Override
							public void onFinished() {
							}
							
							@Override
							public void onFail() {
							}
						});
            } else {
                ChatMediaPlayer.getInstance().playRecord(ctx, localPath, new QuestionVoiceAniHandler(msgEntity2, coll2, adapter),
                        new BaseListener() {
							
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
}
