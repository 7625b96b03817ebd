/*
 * Lets a student rate a teacher for one lesson and send the rating with a comment. The teacherId
 * and lessonScheduleId extras come from the intents that TeacherInfoActivity and
 * TeacherInfoActivity02 build. bt_rank posts them, together with the user id, score and text, to
 * teacher_saveStudentScore.do, and currLis closes the screen only when the response code is 1.
 */
package com.weltaren.android.utt.ui.classroomchat;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;

/**
 * 
 * 评分界面
 * 
 */
public class RankActivity extends BaseActivity {
	private RatingBar rb_rank;
	private EditText et_rank;
	private TextView theme;
	private String lessonScheduleId;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		theme=(TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.grade));
		// Read once and reused in requestNet, whereas teacherId is read from the intent at request
		// time.
		lessonScheduleId = getIntent().getStringExtra("lessonScheduleId");
		initView();
		stack.add(this);
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}
	
	
	
	
	private void initView() {
		rb_rank = (RatingBar) findViewById(R.id.rb_rank);
		rb_rank.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// fromUser is ignored, so any rating change triggers this call.
				BaseApplication.softInputWindowState(RankActivity.this);
				
			}});
		et_rank=(EditText) findViewById(R.id.et_rank);
		
	}

	/**
	 * Public with a View parameter so it can serve as a click handler; the soft input call runs
	 * before the request is sent.
	 */
	public void bt_rank(View view){
		BaseApplication.softInputWindowState(this);
		requestNet();
	}
	
	private void requestNet() {
		BaseApplication.mNetUtils.requestHttpsPost(
				this,
				"teacher_saveStudentScore.do?",
				new Object[] { "userId", "teacherId", "score", "content", "lessonScheduleId" },
				new Object[] { BaseApplication.getRegBean().getUserId(), getIntent().getStringExtra("teacherId"), (int)(rb_rank.getRating()*2) , et_rank.getText().toString(),lessonScheduleId},
				currLis, true);
	}
	
	
	
	
	/**
	 * 回调
	 */
	private OnCallBackListener currLis = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			// getCode must hold a numeric string, since parseInt throws otherwise; any code other
			// than 1 shows the server message and keeps the form open for another try.
			if (Integer.parseInt(result.getCode()) == 1) {
				Toast.makeText(RankActivity.this,
						result.getMessage(),
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(RankActivity.this,
						result.getMessage(),
						Toast.LENGTH_SHORT).show();
				
			}
		}

		
	};
	 
	@Override
	    public boolean onTouchEvent(MotionEvent event) {
			// Each touch on the activity goes to the helper before the normal handling.
			BaseApplication.touchHiddleSoft(event,this);
			return super.onTouchEvent(event);
		}
	
	
}
