/*
 * Opens a profile screen when a head image is clicked, after looking up the person behind it.
 * execute switches on the role. Role 0 fetches a schoolmate through FriendInfoFactory and, on
 * success, skipTo chooses between the stranger screen and the user's own profile. Role 1 fetches a
 * teacher, but its success callback opens nothing. When the flag is 1 (the chat screen), voice
 * playback in ChatActivity is reset before the new activity starts.
 */
package com.weltaren.android.utt.utils.headimg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.ui.classroomchat.TeacherInfoActivity02;
import com.weltaren.android.utt.ui.classroomchat.bean.Teacher;
import com.weltaren.android.utt.ui.schoolmatebook.MyInfoActivity02;
import com.weltaren.android.utt.ui.schoolmatebook.StrangerInfoActivity02;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatebook.utils.FriendInfoFactory;
import com.weltaren.android.utt.ui.schoolmatebook.utils.TeacherInfoFactory;
import com.weltaren.android.utt.ui.schoolmatechat.ChatActivity;

public class HeadImgOnClickListener implements View.OnClickListener {

    /**
     * The role codes here are 0 and 1, unlike HeadImage's ROLE_S and ROLE_T (1 and 2); any other
     * value does nothing.
     */
    private int mRole;
    private Context mCtx;
    private String mId;
    /**
     * Only the value 1 triggers the voice reset in reseVoiceStatus.
     */
    private int mFlag;//聊天界面用1


    public HeadImgOnClickListener(Context ctx, String id, int role,int flag) {
        super();
        this.mCtx = ctx;
        this.mId = id;
        this.mRole = role;
        this.mFlag = flag;
    }
    public void execute() {
        switch (mRole) {
            case 0:
                FriendInfoFactory.getFriendById(mCtx, mId, new FriendInfoFactory.GetFriendInfoOnCallBack() {
                    @Override
                    public void onSuccess(SortModel02 f) {
                        skipTo(f);
                    }

                    // A failed lookup is ignored, so the click has no visible effect.
                    @Override
                    public void onFail() {
                    }
                });
                break;
            case 1:
                TeacherInfoFactory.getTeacherById(mCtx, mId, new TeacherInfoFactory.GetTeacherInfoOnCallBack() {
                    @Override
                    public void onSuccess(Teacher f) {
                    }

                    @Override
                    public void onFail() {
                    }
                });
                break;
        }
    }

    // 根据对象类型跳转到不同的activity
    private void skipTo(Object obj) {
        Intent intent = null;
        Bundle bundle = new Bundle();
            if (obj instanceof SortModel02) {
                SortModel02 f = (SortModel02) obj;
                // A relationship status of 1 always opens the stranger screen, whatever the id.
                if (f.getRelationship_status()==1) {//说明不是自己的好友
                    intent = new Intent(mCtx, StrangerInfoActivity02.class);// 陌生人信息界面
                } else {
                    // In every other case, the user's own id opens MyInfoActivity02, brought to
                    // the front if it is already running, and any other id opens the stranger
                    // screen.
                    if (mId.equals(BaseApplication.getRegBean().getUserId())) {
                        intent = new Intent(mCtx, MyInfoActivity02.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    } else {
                        intent = new Intent(mCtx, StrangerInfoActivity02.class);// 陌生人信息界面
                    }
                }
                // The profile travels in the bundle under the key "SortModel"; the Teacher branch
                // adds nothing to the bundle.
                bundle.putSerializable("SortModel", f);
            }

        if (obj instanceof Teacher) {
            Teacher f = (Teacher) obj;
            intent = new Intent(mCtx, TeacherInfoActivity02.class);
        }
        // The reset runs before startActivity, so voice state is cleared before the screen
        // changes.
        reseVoiceStatus();
        intent.putExtras(bundle);
        mCtx.startActivity(intent);
    }

    @Override
    public void onClick(View arg0) {
        execute();

    }
    
    public void reseVoiceStatus(){
        // Exceptions from the reset are printed and swallowed so that navigation still goes ahead.
        try {
            if(mFlag == 1){
                ChatActivity.resetVoiceStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
}
