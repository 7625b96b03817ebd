/*
 * Mirrors OrderVoiceAniHandler for static-class category entries, whose flag is read and written
 * through getVoice_ani_status and setVoice_ani_status. After status 1 or 3, refresh leaves the
 * target as the only flagged entry; after 2 or any other value it clears every flag. initVoiceAni
 * shows the still or animated icon. StaticClassVoiceClick builds one handler per click and hands
 * it to StaticClassMediaPlayer.playRecord, sharing the list and adapter with the screen.
 */
package com.weltaren.android.utt.ui.questionscircle.voiceutil;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltaren.android.utt.ui.chat.VoiceAniHandler;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryThird;

import java.util.List;

public class StaticClassVoiceAniHandler implements VoiceAniHandler {
    public static final String tag = "StaticClassVoiceAniHandler";
    private StaticClassCategoryThird targetEntity;
    private List<StaticClassCategoryThird> coll;
    private BaseAdapter adapter;

    public StaticClassVoiceAniHandler(StaticClassCategoryThird targetEntity, List<StaticClassCategoryThird> coll, BaseAdapter adapter) {
        this.targetEntity = targetEntity;
        this.coll = coll;
        this.adapter = adapter;
    }

    /**
     * Status 0 makes no change. Statuses 1 and 3 clear every entry at 1, then set the target to 1.
     * Status 2 and any other code only clear. Example: coll = [P(0), Q(1)] with target P;
     * refresh(1) gives P(1), Q(0), and a later refresh(2) gives P(0), Q(0).
     */
    @Override
    public void refresh(int path_status) {
        switch (path_status) {
            case 0:
                break;
            case 1:
                for (int i = 0; i < coll.size(); i++) {
                    if (coll.get(i).getVoice_ani_status() == 1) {
                        coll.get(i).setVoice_ani_status(0);
                    }
                }
                // Set after the loop so the target keeps the flag even if it was the entry just
                // cleared.
                targetEntity.setVoice_ani_status(1);
                // A null adapter skips the redraw, but the flags still change.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;

            //完成全部播放停止
            case 2:
                for (int i = 0; i < coll.size(); i++) {
                    if (coll.get(i).getVoice_ani_status() == 1) {
                        coll.get(i).setVoice_ani_status(0);
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;

            //播发其他语音执行删除其他所有的
            case 3:
                for (int i = 0; i < coll.size(); i++) {
                    if (coll.get(i).getVoice_ani_status() == 1) {
                        coll.get(i).setVoice_ani_status(0);
                    }
                }
                targetEntity.setVoice_ani_status(1);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;

            default:
                for (int i = 0; i < coll.size(); i++) {
                    if (coll.get(i).getVoice_ani_status() == 1) {
                        coll.get(i).setVoice_ani_status(0);
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * A nonzero status means animate; aniResourceId must inflate to an AnimationDrawable, or the
     * cast fails. Nothing happens for a null view.
     */
    public static void initVoiceAni(int voice_ani_status, ImageView view, int dafaultImgId, int aniResourceId) {
        if (view != null) {
            if (voice_ani_status == 0) {
                Log.v("TAG", "StaticClassVoiceAniHandler没动画");
                view.setImageResource(dafaultImgId);
            } else {
                Log.v("TAG", "StaticClassVoiceAniHandler有动画");
                view.setImageResource(aniResourceId);
                AnimationDrawable animationDrawable = (AnimationDrawable) view.getDrawable();
                animationDrawable.start();
            }
        }
    }

}
