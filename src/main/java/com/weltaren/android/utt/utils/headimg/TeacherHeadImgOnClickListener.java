/*
 * Opens the teacher profile screen when a teacher's head image is clicked. The Teacher is first
 * fetched through TeacherInfoFactory, and the lesson id given to the constructor is forwarded with
 * it.
 */
package com.weltaren.android.utt.utils.headimg;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.weltaren.android.utt.ui.classroomchat.TeacherInfoActivity02;
import com.weltaren.android.utt.ui.classroomchat.bean.Teacher;
import com.weltaren.android.utt.ui.schoolmatebook.utils.TeacherInfoFactory;

public class TeacherHeadImgOnClickListener implements View.OnClickListener {

    private Context mCtx;
    private String id;
    private String courseId;
    
    public static final String tag = "TeacherHeadImgOnClickListener";

    /**
     * The arguments are ordered id, context and lesson id; the lesson id is stored as courseId.
     */
    public TeacherHeadImgOnClickListener(String id, Context c, String lessonId) {
        this.id = id;
        this.mCtx = c;
        this.courseId = lessonId;
    }

    @Override
    public void onClick(View v) {
        Log.i(tag, "TeacherHeadImgOnClickListener onClick");
        // Navigation happens only in onSuccess; a failed lookup does nothing.
        TeacherInfoFactory.getTeacherById(mCtx, id, new TeacherInfoFactory.GetTeacherInfoOnCallBack() {

            @Override
            public void onSuccess(Teacher t) {
                skipTo(t);
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void skipTo(Teacher t) {
        Intent in = new Intent(mCtx, TeacherInfoActivity02.class);
        // The profile screen receives the extras "Teacher" and "lessonScheduleId"; the putExtra
        // overload needs Teacher to be Serializable or Parcelable.
        in.putExtra("Teacher", t);
        in.putExtra("lessonScheduleId", courseId);
        mCtx.startActivity(in);
    }

}
