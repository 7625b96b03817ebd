/*
 * Lets a newly registered user pick a class level. On creation it may show a login reward dialog,
 * then fetches all levels and lists them with icons. Tapping a row posts the stored user's id and
 * that level's id. The reply's class id and name, plus the level, are written into the stored
 * RegBean row before MainActivity opens and this screen finishes.
 */
package com.weltaren.android.utt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.weltaren.android.utt.view.HintDialogView;

import java.util.ArrayList;
import java.util.List;

public class SelectClassroomActivity extends BaseActivity{
	
	private TextView theme;//顶部标题
	private RelativeLayout back_relativeLayout;//返回键
	private ListView listView;//主页面列表
	private SelectClassroomAdapter selectClassroomAdapter;//适配器
	/**
	 * Replaced by the parsed list in setData; the click handler indexes into it, so list positions
	 * map one to one onto its items.
	 */
	private List<SelectClassroom> arr;
	/**
	 * Saved on each tap and read again in setDataChoose, so the stored level is that of the most
	 * recent tap.
	 */
	private String levelId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_classroom);
		init();
		// The dialog shows only when loginDay is non-empty and score is nonzero; a missing score
		// extra defaults to 0 and suppresses it.
		showScoreDialog();
		requestNet();
		stack.add(this);
	} 
	private void showScoreDialog() {
		String loginDay = getIntent().getStringExtra("loginDay");
		int score = getIntent().getIntExtra("score", 0);
		if(!TextUtils.isEmpty(loginDay)&&score!=0){
			new HintDialogView(this, R.layout.dialog_login, loginDay, score).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void init(){
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.select_classroom));
		
		back_relativeLayout = (RelativeLayout) findViewById(R.id.back_relativeLayout);
		// The back control is hidden, so this screen offers no back button in its header.
		back_relativeLayout.setVisibility(View.GONE);
		
		listView = (ListView) findViewById(R.id.select_classroom_listview);
		arr =  new ArrayList<SelectClassroom>();
	}
	/**
	 * 子班级信息
	 */
	private void requestNet() {
		// Null name and value arrays send the request without parameters; the reply goes to
		// currLis.
		BaseApplication.mNetUtils.requestHttpsPost(SelectClassroomActivity.this,
				"classes_getAllLevel.do?", null,null, currLis, true);
	}
	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			// Code 1 carries the level list as JSON; anything else shows the server message
			// briefly.
			if (Integer.parseInt(result.getCode()) == 1) {
				setData(result.getData());
			} else {
				Toast.makeText(SelectClassroomActivity.this, result.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * 设置数据
	 */
	private void setData(String data) {
		arr = JSON.parseArray(data, SelectClassroom.class);
		// Icons go to the first three items in order: guide, advance, challenge. With fewer items
		// get throws, the exception is logged, earlier items keep their icons and the list still
		// shows; for example, two items set icons 0 and 1 and stop at get(2).
		try{
			arr.get(0).setIv_flag(R.drawable.guide);
			arr.get(1).setIv_flag(R.drawable.advance);
			arr.get(2).setIv_flag(R.drawable.challenge);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		selectClassroomAdapter = new SelectClassroomAdapter(this, arr);
		listView.setAdapter(selectClassroomAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id comes from the tapped item and is kept in levelId for the later database
				// write.
				levelId=arr.get(position).getId();
				requestNetChoose(levelId);
			}
			
		});
	}
	
	/**
	 * 班级分类
	 */
	private void setTag(){
		//0:入门班1:进阶班2:挑战班
		
	}
	
	private void requestNetChoose(String levelId) {
		BaseApplication.mNetUtils.requestHttpsPost(SelectClassroomActivity.this,
				"classes_chooseClasses.do?", new Object[] { "userId", "levelId" }, new Object[] { BaseApplication.getRegBean().getUserId(), levelId },
				currLisChoose, true);
	}
	
	private OnCallBackListener currLisChoose = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				setDataChoose(result.getData());
			} else {
				Toast.makeText(SelectClassroomActivity.this, result.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	
	private void setDataChoose(String data) {
		// The reply supplies the assigned class id and name; the level is taken from the last tap,
		// not from the reply.
		SelectClassroomResult selectClassroomResult = JSON.parseObject(data, SelectClassroomResult.class);
		//把信息存入表
		RegBean regBean = BaseApplication.getRegBean();
		regBean.setClassesId(selectClassroomResult.getClassesId());
		regBean.setClassesName(selectClassroomResult.getClassesName());
		regBean.setClassesLevel(levelId);
		String userId = regBean.getUserId();
		// The whole bean is written back to the row whose userId matches, keeping a single local
		// profile in sync.
		String strWhere = "userId = "+"'"+userId+"'";
		BaseApplication.mDb.update(regBean, strWhere);		
		
		Toast.makeText(SelectClassroomActivity.this, "选择班级成功", Toast.LENGTH_SHORT).show();
		// MainActivity starts without extras, so no login dialog data is passed on from here.
		startActivity(new Intent(this,MainActivity.class));
		finish();
	}
	
	
}
