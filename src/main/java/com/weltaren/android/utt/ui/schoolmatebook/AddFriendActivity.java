/*
 * Menu screen for finding friends. Four of its five entries open AddClassroomFriendActivity with
 * extras that choose what it looks up: a typed mobile number with flag "one", or the user's own id
 * with the same-class, same-level or same-city endpoint, flag "many" and a title. The contacts row
 * opens AddContactFriendActivity instead. Touches on the screen are also passed to
 * BaseApplication.touchHiddleSoft.
 */
package com.weltaren.android.utt.ui.schoolmatebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;

public class AddFriendActivity extends BaseActivity {
	
	private RelativeLayout add_classroom_friend;			//从相同班级添加朋友
	private RelativeLayout add_level_friend;				//从相同初学者级别添加朋友
	private RelativeLayout add_city_friend;					//从相同城市添加朋友
	private RelativeLayout add_contact_friend;				//从通讯录添加朋友	
	private EditText mobile_et;								//手机
	private TextView theme;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.add_friends));
		initView();
		stack.add(AddFriendActivity.this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(AddFriendActivity.this);
	}
	
	private void initView(){
		mobile_et = (EditText) findViewById(R.id.mobile_et);
		// Fires on any editor action, such as the keyboard's search or done key; returning true
		// marks it handled in both branches.
		mobile_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Compares the trimmed input with the logged-in user's mobile; an exact match
				// stops the search with a toast.
				if (mobile_et.getText().toString().trim().equals(BaseApplication.getRegBean().getMobile())) {
					Toast.makeText(AddFriendActivity.this, "不能查询自己", 0).show();
				} else {
					// No theme extra is sent here, unlike the three rows below.
					Intent intent = new Intent(AddFriendActivity.this, AddClassroomFriendActivity.class);
					intent.putExtra("getStudent", mobile_et.getText().toString().trim());
					intent.putExtra("paramSuf", "friend_getStudentByLike.do?");
					intent.putExtra("flag", "one");
					startActivity(intent);
				}
				return true;
			}
		});
		add_classroom_friend = (RelativeLayout) findViewById(R.id.add_classroom_friend);
		add_classroom_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddFriendActivity.this, AddClassroomFriendActivity.class);
				// For these rows getStudent holds the user id rather than a typed number; only
				// paramSuf and theme differ between them.
				intent.putExtra("getStudent", BaseApplication.getRegBean().getUserId());
				intent.putExtra("paramSuf", "friend_getStudentByClasses.do?");
				intent.putExtra("flag", "many");
				intent.putExtra("theme", getString(R.string.add_friends_from_the_same_class));
				startActivity(intent);
			}
		});
		add_level_friend = (RelativeLayout) findViewById(R.id.add_level_friend);
		add_level_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddFriendActivity.this, AddClassroomFriendActivity.class);
				intent.putExtra("getStudent", BaseApplication.getRegBean().getUserId());
				intent.putExtra("paramSuf", "friend_getStudentByLevel.do?");
				intent.putExtra("flag", "many");
				intent.putExtra("theme", getString(R.string.add_friends_from_the_same_level));
				startActivity(intent);
			}
		});
		add_city_friend = (RelativeLayout) findViewById(R.id.add_city_friend);
		add_city_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddFriendActivity.this, AddClassroomFriendActivity.class);
				intent.putExtra("getStudent", BaseApplication.getRegBean().getUserId());
				intent.putExtra("flag", "many");
				intent.putExtra("paramSuf", "friend_getStudentByArea.do?");
				intent.putExtra("theme", getString(R.string.add_friends_from_the_same_city));
				startActivity(intent);
			}
		});
		add_contact_friend = (RelativeLayout) findViewById(R.id.add_contact_friend);
		add_contact_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other rows, this screen gets no extras; it reads the phone book
				// itself.
				Intent intent = new Intent(AddFriendActivity.this, AddContactFriendActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumed reach here and are passed on before the default
		// handling runs.
		BaseApplication.touchHiddleSoft(event, AddFriendActivity.this);
		return super.onTouchEvent(event);
	}
	
}
