package com.weltaren.android.utt.ui.classroomchat;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.bean.RegBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.adapter.SelectClassroomAdapter;
import com.weltaren.android.utt.ui.bean.SelectClassroom;
import com.weltaren.android.utt.ui.bean.SelectClassroomResult;
import com.weltaren.android.utt.view.ShowDialog;

import java.util.List;

/**
 * 选择班级
 */
public class AddClassroomActivity extends BaseActivity{
	private TextView theme;
	private Button back;
	private List<SelectClassroom> arr;
	private SelectClassroomAdapter selectClassroomAdapter;
	private String levelId;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_classroom);
		init();
		requestNet();
	}
	
	private void init() {
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.select_classroom));
		listView = (ListView) findViewById(R.id.select_classroom_listview);
	}

	// 获取所有班级的请求
	private void requestNet(){
		BaseApplication.mNetUtils.requestHttpsPost(this, "classes_getAllLevel.do?", new Object[]{}, new Object[]{}, currLis, true);
	}

	private OnCallBackListener currLis = new OnCallBackListener() {
		public void OnCallBackData(BaseBean result) {
			// Only code 1 is handled as success. Any other code just shows the server message, and
			// a non-numeric code throws NumberFormatException.
			if (Integer.parseInt(result.getCode()) == 1) {
				setData(result.getData());
			} else {
				Toast.makeText(AddClassroomActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void setData(String data){
		arr = JSON.parseArray(data, SelectClassroom.class);
		// Only the first three levels get an icon. With fewer than three entries, the
		// out-of-bounds exception is caught and logged, so the list is still shown.
		try {
			arr.get(0).setIv_flag(R.drawable.guide);
			arr.get(1).setIv_flag(R.drawable.advance);
			arr.get(2).setIv_flag(R.drawable.challenge);
		} catch (Exception e) {
			e.printStackTrace();
		}
		selectClassroomAdapter = new SelectClassroomAdapter(AddClassroomActivity.this, arr);
		listView.setAdapter(selectClassroomAdapter);
		setTag();
	}

	private void setTag() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// levelId is kept in a field because the dialog callback and setDataChoose both
				// read it after this method returns.
				levelId = arr.get(position).getId();
				// Choosing the level the user already has only shows a toast. No request is sent.
				if(levelId.equals(BaseApplication.getRegBean().getClassesLevel())){
					Toast.makeText(AddClassroomActivity.this, "您就在当前课堂", Toast.LENGTH_SHORT).show();
				}else{
					new ShowDialog(AddClassroomActivity.this, getString(R.string.change_class), getString(R.string.are_you_sure_class),	new ShowDialog.OnExitListener() {
						@Override
						public void onSure() {
							requestNetChoose(levelId);
						}

						@Override
						public void onCancel() {

						}
					}).show();
				}
			}
		});
	}

	// 选择班级请求
	private void requestNetChoose(String levelId){
		BaseApplication.mNetUtils.requestHttpsPost(this, "classes_chooseClasses.do?", new Object[]{"userId", "levelId"}, new Object[]{BaseApplication.getRegBean().getUserId(), levelId}, currLisChoose, true);
	}

	private OnCallBackListener currLisChoose = new OnCallBackListener() {
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				setDataChoose(result.getData());
			} else {
				Toast.makeText(AddClassroomActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void setDataChoose(String data){
		SelectClassroomResult selectClassroomResult = JSON.parseObject(data, SelectClassroomResult.class);
		RegBean regBean = BaseApplication.getRegBean();
		regBean.setClassesId(selectClassroomResult.getClassesId());
		regBean.setClassesName(selectClassroomResult.getClassesName());
		// The level comes from the clicked row, not from the server response. The id and name come
		// from the response.
		regBean.setClassesLevel(levelId);
		String value = regBean.getUserId();//与WHERE对应
		// The stored record is matched by userId, so only that user's row is updated.
		String strWhere = "userId = '"+value+"'";
		BaseApplication.mDb.update(regBean,strWhere);
		Toast.makeText(this, "选择班级成功", Toast.LENGTH_SHORT).show();
		// ClassroomChatActivity02 reloads only when it sees result code 102.
		setResult(102);
		finish();
	}
}
