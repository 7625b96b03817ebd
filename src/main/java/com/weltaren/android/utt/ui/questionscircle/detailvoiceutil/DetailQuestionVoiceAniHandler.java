/*
 * Moves the voice-animation flag between answer rows in a list shared with an adapter. refresh
 * resets every entity whose flag is 1 to 0. For statuses 1 and 3 it then flags the bound target
 * entity, and for most statuses it asks the adapter to redraw. initVoiceAni is the per-view half:
 * it turns a flag value into either a static image or a running frame animation.
 */
package com.weltaren.android.utt.ui.questionscircle.detailvoiceutil;

import android.graphics.drawable.AnimationDrawable;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltaren.android.utt.ui.chat.VoiceAniHandler;
import com.weltaren.android.utt.ui.questionscircle.bean.QuestionDetailEntity;

import java.util.List;

public class DetailQuestionVoiceAniHandler implements VoiceAniHandler {
    public static final String tag = "ChatVoiceAniHandler";
    private QuestionDetailEntity targetEntity;
    private List<QuestionDetailEntity> coll;
    private BaseAdapter adapter;

    /**
     * The list and adapter are stored as references, so the flag changes made by refresh land on
     * the caller's own entities.
     */
    public DetailQuestionVoiceAniHandler(QuestionDetailEntity targetEntity, List<QuestionDetailEntity> coll, BaseAdapter adapter) {
        this.targetEntity = targetEntity;
        this.coll = coll;
        this.adapter = adapter;
    }

    @Override
    public void refresh(int path_status) {
        // Statuses 1 and 3 mark the target item as animating; others stop all animations
        switch (path_status) {
            // Status 0 changes no flag and skips notifyDataSetChanged, so the list stays as it
            // was.
            case 0:
                break;
            case 1:
                // Clearing runs before the target is set, so the target ends at 1 even if it was
                // already flagged; e.g. flags [1,0,0] with the third entity as target become
                // [0,0,1]. Only the value 1 is reset; other nonzero values stay.
                for (int j = 0; j < coll.size(); j++) {
                    if (coll.get(j).getVoiceAniStatus() == 1)
                        coll.get(j).setVoiceAniStatus(0);
                }
                targetEntity.setVoiceAniStatus(1);
                adapter.notifyDataSetChanged();
                break;

            case 2:
                // Status 2 and every unlisted status clear each flag of 1 without choosing a new
                // target.
                for (int i = 0; i < coll.size(); i++) {
                    if (coll.get(i).getVoiceAniStatus() == 1)
                        coll.get(i).setVoiceAniStatus(0);
                }
                adapter.notifyDataSetChanged();
                break;
            case 3:
                for (int i = 0; i < coll.size(); i++) {
                    if (coll.get(i).getVoiceAniStatus() == 1)
                        coll.get(i).setVoiceAniStatus(0);
                }
                targetEntity.setVoiceAniStatus(1);
                adapter.notifyDataSetChanged();
                break;
            default:
                for (int i = 0; i < coll.size(); i++) {
                    if (coll.get(i).getVoiceAniStatus() == 1)
                        coll.get(i).setVoiceAniStatus(0);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * A status of 0 shows the static image and any other value starts the animation. aniResourceId
     * must therefore name an animation drawable, or the cast below throws ClassCastException. A
     * null view is ignored.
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
