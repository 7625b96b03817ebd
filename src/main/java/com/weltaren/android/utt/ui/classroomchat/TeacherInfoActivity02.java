/*
 * Shows the same teacher profile as TeacherInfoActivity, but on the activity_teacher_info02
 * layout, with different view ids and no title text. The "Teacher" extra must be present, because
 * initView reads it for every field. lessonScheduleId is passed through to RankActivity along with
 * the teacher id. The signature, score and medal views are looked up and hidden, and open_headPic
 * shows the head image in PictureActivity.
 */
package com.weltaren.android.utt.ui.classroomchat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.classroomchat.bean.Teacher;
import com.weltaren.android.utt.ui.schoolmatechat.PictureActivity;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.view.CircleImageView;

/**
 * 课堂聊天教师资料界面
 * 
 * 
 */
public class TeacherInfoActivity02 extends BaseActivity {
	private CircleImageView add_friend;
	private TextView friendname;
	private TextView classesname;
	private TextView areaname;
	private TextView signature;
	private TextView score;
	private ImageView iv_medal;
	private Teacher teacher;
	private String lessonScheduleId;
	private Button rank_bt;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_info02);
		
		teacher =(Teacher) getIntent().getSerializableExtra("Teacher");
		lessonScheduleId = getIntent().getStringExtra("lessonScheduleId");
		initView();
		// Paired with the removal in onDestroy.
		stack.add(this);
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}
	
	
	
	
	private void initView() {
		rank_bt=(Button) findViewById(R.id.rank_bt);
		rank_bt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(TeacherInfoActivity02.this,RankActivity.class);
				// RankActivity reads teacherId and lessonScheduleId under exactly these keys.
				intent.putExtra("teacherId",teacher.getId());
				intent.putExtra("lessonScheduleId",lessonScheduleId);
				startActivity(intent);
			}});
		add_friend=(CircleImageView) findViewById(R.id.myinfo_head_img);
		// The head image goes into the myinfo_head_img view, passing the teacher id along with the
		// URL.
		HeadImage.displayHeadimg(add_friend, teacher.getHeadImgUrl(), teacher.getId(), 2, this);
		friendname=(TextView) findViewById(R.id.myinfo_name);
		friendname.setText(teacher.getName());
		classesname=(TextView) findViewById(R.id.classesname);
		classesname.setText(BaseApplication.getRegBean().getClassesName());
		areaname=(TextView) findViewById(R.id.areaname);
		// "1" shows male and "2" shows female; other values, null included, keep the layout's
		// default text.
		if ("1".equals(teacher.getSexId())) {
			areaname.setText(getString(R.string.male));
		} else if ("2".equals(teacher.getSexId())) {
			areaname.setText(getString(R.string.female));
		}
		signature=(TextView) findViewById(R.id.tv_signature);
		signature.setText(teacher.getIntro());
		// The signature, score and medal views are all hidden, and score and medal are never
		// filled in here.
		signature.setVisibility(View.GONE);
		score=(TextView) findViewById(R.id.score);
		score.setVisibility(View.GONE);
		iv_medal=(ImageView) findViewById(R.id.iv_medal);
		iv_medal.setVisibility(View.GONE);
	}
	
	/**
	 * Public with a View parameter so it can serve as a click handler; PictureActivity receives
	 * the URL under "url".
	 */
	public void open_headPic(View v){
		Intent intent=new Intent();
		intent.setClass(this, PictureActivity.class);
		intent.putExtra("url", teacher.getHeadImgUrl());
		startActivity(intent);
	}
}
