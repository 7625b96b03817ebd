package com.weltaren.android.utt.ui.classroomchat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatBean03;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.sp.SharedPreferencesFactory;

/**
 * Entry screen for class chat. The unread badge is read from shared-preferences slot 1, and that
 * value is expected to be a numeric string.
 */
public class ClassroomChatActivity extends Fragment {
	View root;
	/**
	 * This field is static so refreshMsgNum can update the badge from outside. It holds the view
	 * from the most recently created instance.
	 */
	private static TextView msg_num;
	private RelativeLayout btn_learning_focus,start_classroom_chat;
	private TextView classroom_tv;
	public static boolean isForeground = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.activity_classroom_chat, container, false);
		initView();
		return root;
	}
	
    @Override
    public void onPause() {
    		super.onPause();
    		isForeground = false;
    }
    @Override
    public void onResume() {
		super.onResume();
		classroom_tv.setText(BaseApplication.getRegBean().getClassesName());
		refreshMsgNum();
	    isForeground = true;
    }
	
	private void initView() {
		classroom_tv = (TextView)root.findViewById(R.id.classroom_tv);
		btn_learning_focus = (RelativeLayout)root.findViewById(R.id.btn_learning_focus);
		btn_learning_focus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWithLesson(Constants.GETLESSONEMPHASIS, LearningFocusActivity02.class);
			}
		});
		
		start_classroom_chat = (RelativeLayout)root.findViewById(R.id.start_classroom_chat);
		start_classroom_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWithLesson(Constants.GETCURRENTLESSON, ClassroomChatDetailActivity02.class);
				// Opening the chat clears the unread count in slot 1 to "0".
				SharedPreferencesFactory.setValue(1, "0", MainActivity.myActivity);
			}
		});
		
		msg_num = (TextView)root.findViewById(R.id.msg_num);
		
		if(0 == Integer.parseInt((SharedPreferencesFactory.getValue(1, MainActivity.myActivity)))){
			msg_num.setVisibility(View.GONE);
		}else{
			msg_num.setVisibility(View.VISIBLE);
			// Counts above 99 show as "99", so 150 displays as 99.
			if(Integer.parseInt(SharedPreferencesFactory.getValue(1, MainActivity.myActivity))>99){
				msg_num.setText("99");
			}else{
				msg_num.setText(Integer.parseInt(SharedPreferencesFactory.getValue(1, MainActivity.myActivity))+"");
			}
		}
	}
	/** 取班级当前的课程，带着它（"ClassroomChatBean"）打开界面 */
	private void openWithLesson(String call, final Class<?> screen) {
		BaseApplication.mNetUtils.requestHttpsPost(getActivity(), call, new Object[] { "classesId" },
				new Object[] { BaseApplication.getRegBean().getClassesId() }, new OnCallBackListener() {
					public void OnCallBackData(BaseBean result) {
						if (Integer.parseInt(result.getCode()) == 1) {
							Intent intent = new Intent(getActivity(), screen);
							intent.putExtra("ClassroomChatBean", JSON.parseObject(result.getData(), ClassroomChatBean03.class));
							startActivity(intent);
						} else {
							Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				}, true);
	}

	/**
	 * Unlike initView, this does not cap the count at 99, so 150 shows as 150. It assumes the view
	 * has already been created, because msg_num is assigned in initView.
	 */
	public static void refreshMsgNum() {
		if(0 == Integer.parseInt((SharedPreferencesFactory.getValue(1, MainActivity.myActivity)))){
			msg_num.setVisibility(View.GONE);
		}else{
			msg_num.setVisibility(View.VISIBLE);
			msg_num.setText(Integer.parseInt(SharedPreferencesFactory.getValue(1, MainActivity.myActivity))+"");
		}
	}
}
