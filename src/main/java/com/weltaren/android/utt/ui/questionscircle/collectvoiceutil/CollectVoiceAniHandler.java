/*
 * Keeps the title-voice playing flag on the rows of a shared list in step with playback, and
 * redraws the list when it changes. refresh receives a status code. Codes 1 and 3 clear
 * titleVoiceAniStatus on every entity and then set it to 1 on the target. Code 0 does nothing, and
 * every other code clears all flags. initVoiceAni turns a stored flag into a still image or a
 * started frame animation. The flag is separate from the ask-voice flag used by
 * Collect2VoiceAniHandler, so the two kinds of voice animation don't clear each other.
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
public class CollectVoiceAniHandler implements VoiceAniHandler {
    public final static String tag = "ChatVoiceAniHandler";

    private CollectQuestionsEntity targetEntity;
    private List<CollectQuestionsEntity> coll;
    private BaseAdapter adapter;

    public CollectVoiceAniHandler(CollectQuestionsEntity targetEntity, List<CollectQuestionsEntity> coll, BaseAdapter adapter) {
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

                // Resetting every entity first ensures only the target stays flagged. For example,
                // if rows 0 and 2 were both at 1, both become 0 before the target is set to 1.
                for(int i = 0; i < coll.size(); i++) {

                    if(coll.get(i).getTitleVoiceAniStatus() == 1) {

                        coll.get(i).setTitleVoiceAniStatus(0);

                    }

                }

                targetEntity.setTitleVoiceAniStatus(1);

                // A single notify redraws both the cleared rows and the target.
                adapter.notifyDataSetChanged();

                break;

            // Code 2 and the default branch stop all title animations without marking any row.
            case 2:

                for(int i = 0; i < coll.size(); i++) {

                    if(coll.get(i).getTitleVoiceAniStatus() == 1) {

                        coll.get(i).setTitleVoiceAniStatus(0);

                    }

                }

                adapter.notifyDataSetChanged();

                break;

            // Code 3 does the same as code 1.
            case 3:

                for(int i = 0; i < coll.size(); i++) {

                    if(coll.get(i).getTitleVoiceAniStatus() == 1) {

                        coll.get(i).setTitleVoiceAniStatus(0);

                    }

                }

                targetEntity.setTitleVoiceAniStatus(1);

                adapter.notifyDataSetChanged();

                break;

            default:

                for(int i = 0; i < coll.size(); i++) {

                    if(coll.get(i).getTitleVoiceAniStatus() == 1) {

                        coll.get(i).setTitleVoiceAniStatus(0);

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

            // Only 0 shows the still image; any non-zero value starts the animation.
            if(voice_ani_status == 0) {

                view.setImageResource(dafaultImgId);

            } else {

                view.setImageResource(aniResourceId);

                // aniResourceId must name an animation drawable, or this cast throws
                // ClassCastException.
                AnimationDrawable animationDrawable = (AnimationDrawable) view.getDrawable();
                animationDrawable.start();

            }
        }

    }

}
