/*
 * Moves the title voice-animation flag between question rows in a list shared with an adapter.
 * refresh resets each entity whose title flag is 1. For statuses 1 and 3 it then sets the flag on
 * the bound target and asks the adapter to redraw. initVoiceAni turns one flag value into either a
 * fixed image or a started frame animation on an ImageView.
 */
package com.weltaren.android.utt.ui.questionscircle.titlevoiceutil;

import android.graphics.drawable.AnimationDrawable;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltaren.android.utt.ui.chat.VoiceAniHandler;
import com.weltaren.android.utt.ui.questionscircle.bean.MyQuestionsEntity;

import java.util.List;

public class TitleVoiceAniHandler implements VoiceAniHandler {
    public static final String tag = "ChatVoiceAniHandler";
    private MyQuestionsEntity targetEntity;
    private List<MyQuestionsEntity> coll;
    private BaseAdapter adapter;

    /**
     * Stores references only, so refresh edits the caller's entities and notifies the caller's
     * adapter.
     */
    public TitleVoiceAniHandler(MyQuestionsEntity targetEntity, List<MyQuestionsEntity> coll, BaseAdapter adapter) {
        this.targetEntity = targetEntity;
        this.coll = coll;
        this.adapter = adapter;
    }

    @Override
    public void refresh(int path_status) {
        // Statuses 1 and 3 mark the target item as animating; others stop all animations
        switch (path_status) {
            // Status 0 returns without touching any flag or the adapter.
            case 0:
                break;
            case 1:
                // Resetting happens before the target is marked, so the target ends at 1 even if
                // it was already flagged. E.g. title flags [0,1,0] with the first entity as target
                // become [1,0,0]. Values other than 1 are not reset.
                for (int j = 0; j < coll.size(); j++) {
                    if (coll.get(j).getTitleVoiceAniStatus() == 1)
                        coll.get(j).setTitleVoiceAniStatus(0);
                }
                targetEntity.setTitleVoiceAniStatus(1);
                adapter.notifyDataSetChanged();
                break;

            case 2:
                // Status 2 and every unlisted status reset each flag of 1 and mark nothing.
                for (int i = 0; i < coll.size(); i++) {
                    if (coll.get(i).getTitleVoiceAniStatus() == 1)
                        coll.get(i).setTitleVoiceAniStatus(0);
                }
                adapter.notifyDataSetChanged();
                break;
            case 3:
                for (int i = 0; i < coll.size(); i++) {
                    if (coll.get(i).getTitleVoiceAniStatus() == 1)
                        coll.get(i).setTitleVoiceAniStatus(0);
                }
                targetEntity.setTitleVoiceAniStatus(1);
                adapter.notifyDataSetChanged();
                break;
            default:
                for (int i = 0; i < coll.size(); i++) {
                    if (coll.get(i).getTitleVoiceAniStatus() == 1)
                        coll.get(i).setTitleVoiceAniStatus(0);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Status 0 shows the fixed image; any other value starts the animation. aniResourceId must
     * name an animation drawable, or the cast throws ClassCastException. Nothing happens for a
     * null view.
     */
    public static void initVoiceAni(int voice_ani_status,
                                    ImageView view, int dafaultImgId, int aniResourceId) {
        if (view != null) {
            if (voice_ani_status == 0) {
                view.setImageResource(dafaultImgId);
            } else {
                view.setImageResource(aniResourceId);
                AnimationDrawable animationDrawable = (AnimationDrawable) view
                        .getDrawable();
                animationDrawable.start();
            }
        }
    }
}
