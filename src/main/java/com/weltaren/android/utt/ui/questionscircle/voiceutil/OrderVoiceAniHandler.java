/*
 * Keeps a list of order entries in step with voice playback. refresh moves the playing flag (voice
 * animation status 1) between entries and tells the adapter to redraw. initVoiceAni turns that
 * flag into either a still image or a running frame animation on a row's ImageView.
 * OrderVoiceClick creates one handler per click and passes it to OrderMediaPlayer.playRecord, so
 * the handler, the shared list and the adapter are the same objects the list screen uses.
 * initVoiceAni is static, so row binding code can call it without a handler instance.
 */
package com.weltaren.android.utt.ui.questionscircle.voiceutil;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltaren.android.utt.ui.aboutclass.bean.GetOrderBean;
import com.weltaren.android.utt.ui.chat.VoiceAniHandler;

import java.util.List;

public class OrderVoiceAniHandler implements VoiceAniHandler {

    private GetOrderBean targetEntity;
    private List<GetOrderBean> coll;
    private BaseAdapter adapter;

    public static final String tag = "ChatVoiceAniHandler";

    public OrderVoiceAniHandler(GetOrderBean targetEntity, List<GetOrderBean> coll, BaseAdapter adapter) {
        this.targetEntity = targetEntity;
        this.coll = coll;
        this.adapter = adapter;
    }

    /**
     * Status 0 changes nothing. Statuses 1 and 3 clear every entry still marked 1 and then mark
     * the target, so the target ends as the only entry with status 1. Status 2 and any other value
     * only clear. Example: entries A(1), B(0), C(0) with target C; refresh(1) gives A(0), B(0),
     * C(1).
     */
    @Override
    public void refresh(int path_status) {
        switch (path_status) {

            case 0:
                break;

            case 1:
                // Only entries equal to 1 are reset; any other nonzero value is left as it is.
                for (int i = 0; i < coll.size(); i++) {
                    if (coll.get(i).getVoiceAniStatus() == 1) {
                        coll.get(i).setVoiceAniStatus(0);
                    }
                }
                 // Marking after the loop matters: if the target was already 1, the loop clears it
                 // and this line sets it back.
                 targetEntity.setVoiceAniStatus(1);
                // The adapter may be null; the list flags still change, but no redraw is
                // requested.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;

            //完成全部播放停止
            case 2:
                for (int i = 0; i < coll.size(); i++) {
                    if (coll.get(i).getVoiceAniStatus() == 1) {
                        coll.get(i).setVoiceAniStatus(0);
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;

            //播发其他语音执行删除其他所有的
            case 3:
                for (int i = 0; i < coll.size(); i++) {
                    if (coll.get(i).getVoiceAniStatus() == 1) {
                        coll.get(i).setVoiceAniStatus(0);
                    }
                }
                    targetEntity.setVoiceAniStatus(1);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;

            default:
                for (int i = 0; i < coll.size(); i++) {
                    if (coll.get(i).getVoiceAniStatus() == 1) {
                        coll.get(i).setVoiceAniStatus(0);
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Any nonzero status counts as playing. aniResourceId must resolve to an AnimationDrawable, or
     * the cast throws ClassCastException. A null view does nothing.
     */
    public static void initVoiceAni(int voice_ani_status, ImageView view, int dafaultImgId, int aniResourceId) {
        if (view != null) {
            if (voice_ani_status == 0) {
                Log.v("TAG", "OrderVoiceAniHandler没动画");
                view.setImageResource(dafaultImgId);
            } else {
                Log.v("TAG", "OrderVoiceAniHandler有动画");
                view.setImageResource(aniResourceId);
                AnimationDrawable animationDrawable = (AnimationDrawable) view.getDrawable();
                animationDrawable.start();
            }
        }
    }

}
