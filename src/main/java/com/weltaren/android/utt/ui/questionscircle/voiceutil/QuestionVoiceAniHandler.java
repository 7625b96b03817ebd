/*
 * Plays the same role as OrderVoiceAniHandler, but one class serves two kinds of list: question
 * entries (MyQuestionsEntity) or order entries (GetOrderBean). Each constructor fills only its own
 * pair of target and list, and refresh picks the pair by testing whether the question list is
 * null. QuestionVoiceClick chooses the constructor that matches its own entry type and passes the
 * handler to ChatMediaPlayer.playRecord. initVoiceAni turns the stored status into a still or
 * animated icon.
 */
package com.weltaren.android.utt.ui.questionscircle.voiceutil;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.weltaren.android.utt.ui.aboutclass.bean.GetOrderBean;
import com.weltaren.android.utt.ui.chat.VoiceAniHandler;
import com.weltaren.android.utt.ui.questionscircle.bean.MyQuestionsEntity;

import java.util.List;

public class QuestionVoiceAniHandler implements VoiceAniHandler {

    private MyQuestionsEntity targetEntity;
    private List<MyQuestionsEntity> coll;
    private GetOrderBean targetEntity2;
    private List<GetOrderBean> coll2;
    private BaseAdapter adapter;

    public static final String tag = "ChatVoiceAniHandler";

    /**
     * Question mode: coll is set, so refresh works on coll and targetEntity.
     */
    public QuestionVoiceAniHandler(MyQuestionsEntity targetEntity, List<MyQuestionsEntity> coll, BaseAdapter adapter) {
        this.targetEntity = targetEntity;
        this.coll = coll;
        this.adapter = adapter;
    }

    /**
     * Order mode: coll stays null, which is what steers refresh into the coll2 branches.
     */
    public QuestionVoiceAniHandler(GetOrderBean targetEntity, List<GetOrderBean> coll, BaseAdapter adapter) {
        this.targetEntity2 = targetEntity;
        this.coll2 = coll;
        this.adapter = adapter;
    }

    /**
     * Status codes work as in OrderVoiceAniHandler: 0 does nothing, 1 and 3 leave the target as
     * the only entry with status 1, and 2 or any other value clears. Example in order mode: coll2
     * = [X(1), Y(0)] with target Y; refresh(3) gives X(0), Y(1).
     */
    @Override
    public void refresh(int path_status) {
        switch (path_status) {

            case 0:
                break;

            case 1:
                // The branch is chosen on every call by testing coll, which the order constructor
                // never sets.
                if (coll != null) {
                    for (int i = 0; i < coll.size(); i++) {
                        if (coll.get(i).getVoiceAniStatus() == 1) {
                            coll.get(i).setVoiceAniStatus(0);
                        }
                    }
                    targetEntity.setVoiceAniStatus(1);
                } else {
                    for (int i = 0; i < coll2.size(); i++) {
                        if (coll2.get(i).getVoiceAniStatus() == 1) {
                            coll2.get(i).setVoiceAniStatus(0);
                        }
                    }
                    targetEntity2.setVoiceAniStatus(1);
                }
                // The adapter is used without a null check, so both constructors need a non-null
                // adapter.
                adapter.notifyDataSetChanged();
                break;

            //完成全部播放停止
            case 2:
                if (coll != null) {
                    for (int i = 0; i < coll.size(); i++) {
                        if (coll.get(i).getVoiceAniStatus() == 1) {
                            coll.get(i).setVoiceAniStatus(0);
                        }
                    }
                } else {
                    for (int i = 0; i < coll2.size(); i++) {
                        if (coll2.get(i).getVoiceAniStatus() == 1) {
                            coll2.get(i).setVoiceAniStatus(0);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;

            //播发其他语音执行删除其他所有的
            case 3:
                if (coll != null) {
                    for (int i = 0; i < coll.size(); i++) {
                        if (coll.get(i).getVoiceAniStatus() == 1) {
                            coll.get(i).setVoiceAniStatus(0);
                        }
                    }
                    targetEntity.setVoiceAniStatus(1);
                } else {
                    for (int i = 0; i < coll2.size(); i++) {
                        if (coll2.get(i).getVoiceAniStatus() == 1) {
                            coll2.get(i).setVoiceAniStatus(0);
                        }
                    }
                    targetEntity2.setVoiceAniStatus(1);
                }
                adapter.notifyDataSetChanged();
                break;

            default:
                if (coll != null) {
                    for (int i = 0; i < coll.size(); i++) {
                        if (coll.get(i).getVoiceAniStatus() == 1) {
                            coll.get(i).setVoiceAniStatus(0);
                        }
                    }
                } else {
                    for (int i = 0; i < coll2.size(); i++) {
                        if (coll2.get(i).getVoiceAniStatus() == 1) {
                            coll2.get(i).setVoiceAniStatus(0);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Behaves like OrderVoiceAniHandler.initVoiceAni. Status 0 shows dafaultImgId. Anything else
     * loads aniResourceId, which must be an AnimationDrawable for the cast to succeed, and starts
     * it.
     */
    public static void initVoiceAni(int voice_ani_status, ImageView view, int dafaultImgId, int aniResourceId) {
        if (view != null) {
            if (voice_ani_status == 0) {
                Log.v("TAG", "没动画");
                view.setImageResource(dafaultImgId);
            } else {
                Log.v("TAG", "执行动画");
                view.setImageResource(aniResourceId);
                AnimationDrawable animationDrawable = (AnimationDrawable) view.getDrawable();
                animationDrawable.start();
            }
        }

    }
}
