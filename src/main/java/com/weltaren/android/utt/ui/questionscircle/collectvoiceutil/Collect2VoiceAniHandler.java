/*
 * Keeps the ask-voice playing flag on the rows of a shared list in step with playback, and redraws
 * the list when it changes. refresh receives a status code. Codes 1 and 3 clear the flag
 * (voiceAniStatus 1) on every entity and then set it on the target entity. Code 0 does nothing,
 * and any other code clears all flags without setting one. initVoiceAni turns a stored flag into
 * either a still image or a running frame animation on an ImageView.
 */
package com.weltaren.android.utt.ui.questionscircle.collectvoiceutil;

import android.graphics.drawable.AnimationDrawable;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltaren.android.utt.ui.chat.VoiceAniHandler;
import com.weltaren.android.utt.ui.questionscircle.bean.CollectQuestionsEntity;

import java.util.List;

/**
 * 音频动画
 */
public class Collect2VoiceAniHandler implements VoiceAniHandler {
    public final static String tag = "ChatVoiceAniHandler";

    private CollectQuestionsEntity targetEntity;
    private List<CollectQuestionsEntity> coll;
    private BaseAdapter adapter;

    public Collect2VoiceAniHandler(CollectQuestionsEntity targetEntity, List<CollectQuestionsEntity> coll, BaseAdapter adapter) {
        this.targetEntity = targetEntity;
        this.coll = coll;
        this.adapter = adapter;
    }

    @Override
    public void refresh(int path_status) {

        // 动画状态: 1 播放, 0 停止
        switch (path_status) {
            // Code 0 returns at once, with no flag change and no redraw.
            case 0:

                return;

            case 1:

                // Clearing every entity first leaves the target as the only flagged row. For
                // example, tapping row B while row A animates sets A to 0 and B to 1 in one
                // redraw.
                for(int i = 0; i < coll.size(); i++) {

                    if(coll.get(i).getVoiceAniStatus() == 1) {

                        coll.get(i).setVoiceAniStatus(0);

                    }

                }

                targetEntity.setVoiceAniStatus(1);

                // One notify covers both the cleared rows and the newly flagged one, so rows
                // re-read their flags together.
                adapter.notifyDataSetChanged();

                break;

            // Code 2 and the default branch only stop: every flag goes to 0 and no entity is
            // marked.
            case 2:

                for(int i = 0; i < coll.size(); i++) {

                    if(coll.get(i).getVoiceAniStatus() == 1) {

                        coll.get(i).setVoiceAniStatus(0);

                    }

                }

                adapter.notifyDataSetChanged();

                break;

            // Code 3 does the same as code 1: clear all flags, then mark the target.
            case 3:

                for(int i = 0; i < coll.size(); i++) {

                    if(coll.get(i).getVoiceAniStatus() == 1) {

                        coll.get(i).setVoiceAniStatus(0);

                    }

                }

                targetEntity.setVoiceAniStatus(1);

                adapter.notifyDataSetChanged();

                break;

            default:

                for(int i = 0; i < coll.size(); i++) {

                    if(coll.get(i).getVoiceAniStatus() == 1) {

                        coll.get(i).setVoiceAniStatus(0);

                    }

                }

                adapter.notifyDataSetChanged();

                break;

        }

    }


    /**
     * 初始化动画
     */
    public static void initVoiceAni(int voice_ani_status, ImageView view, int dafaultImgId, int aniResourceId) {

        // A null view is ignored.
        if(view != null) {

            // Only 0 shows the still image; any non-zero flag, not just 1, starts the animation.
            if(voice_ani_status == 0) {

                view.setImageResource(dafaultImgId);

            } else {

                view.setImageResource(aniResourceId);

                // The cast needs aniResourceId to name an animation drawable; any other drawable
                // type throws ClassCastException here.
                AnimationDrawable animationDrawable = (AnimationDrawable) view.getDrawable();
                animationDrawable.start();

            }
        }

    }

}
