/*
 * Makes a static-class entry's voice area play its sample audio through StaticClassMediaPlayer.
 * init allows clicks only when VoiceStatus.getCodeInStatic returns 1. On click, the listener first
 * clears the entry's recording flag and calls the stop methods of SimpleMediaPlayer,
 * StaticClassPcmPlayer and the SpeechEvaluator. It then starts playback with a new
 * StaticClassVoiceAniHandler over the shared list and adapter. The SpeechEvaluator comes from the
 * constructor and is read by the inner listener through the enclosing instance.
 */
package com.weltaren.android.utt.ui.questionscircle.voiceutil;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.weltaren.android.utt.inter.BaseListener;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryThird;
import com.weltaren.android.utt.ui.staticclass.voice.StaticClassPcmPlayer;
import com.weltaren.android.utt.utils.media.SimpleMediaPlayer;
import com.weltaren.android.utt.utils.media.StaticClassMediaPlayer;
import com.weltaren.android.utt.utils.strong.Download;
import com.iflytek.cloud.SpeechEvaluator;

import java.util.List;

public class StaticClassVoiceClick {
    private Context ctx;
    private StaticClassCategoryThird entity;
    private View content;

    private List<StaticClassCategoryThird> coll;
    private BaseAdapter adapter;
    /**
     * Used only in onClick; the listener is an inner class and reaches this field through the
     * enclosing StaticClassVoiceClick.
     */
    private SpeechEvaluator mSpeechEvaluator;


    public StaticClassVoiceClick(Context ctx, StaticClassCategoryThird entity, View content, List<StaticClassCategoryThird> coll, BaseAdapter adapter,SpeechEvaluator mSpeechEvaluator) {
        this.ctx = ctx;
        this.entity = entity;
        this.content = content;
        this.coll = coll;
        this.adapter = adapter;
        this.mSpeechEvaluator=mSpeechEvaluator;
    }

    /**
     * Codes other than 1 turn clicks off and attach no listener.
     */
    public void init() {
        int status = VoiceStatus.getCodeInStatic(entity);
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
    }

    class ContentOnClickListener implements View.OnClickListener {

        private Context ctx;
        private StaticClassCategoryThird msgEntity;
        private BaseAdapter adapter;
        private List<StaticClassCategoryThird> coll;
        private int position;

        private String localPath;
        private String url;

        public ContentOnClickListener(Context ctx, StaticClassCategoryThird msgEntity, List<StaticClassCategoryThird> coll, BaseAdapter adapter) {
            this.ctx = ctx;
            this.msgEntity = msgEntity;
            this.adapter = adapter;
            this.coll = coll;

            try {
                // The path is resolved once, with type code 2, from the voice URL; on an
                // exception, localPath stays null.
                localPath = Download.getLocalPath(2, msgEntity.getVoiceUrl());
                position = coll.indexOf(msgEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            // These calls come before playRecord so that the sample starts only after other
            // playback, PCM playback and the running evaluation have been told to stop, and after
            // the entry is no longer marked as recording.
            msgEntity.setRecording(false);
            SimpleMediaPlayer.getInstance().stopRecordPath();
            StaticClassPcmPlayer.getInstance().stopAndPath();
            mSpeechEvaluator.stopEvaluating();

            // The callbacks are empty; the handler alone updates the list flags.
            StaticClassMediaPlayer.getInstance().playRecord(ctx, localPath, new StaticClassVoiceAniHandler(msgEntity, coll, adapter),new BaseListener() {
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
