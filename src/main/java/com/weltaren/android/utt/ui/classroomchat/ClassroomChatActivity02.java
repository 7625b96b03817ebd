package com.weltaren.android.utt.ui.classroomchat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.classroomchat.adapter.ClassroomChatAdapter02;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatBean03;
import com.weltaren.android.utt.utils.media.ClassroomOutChatMediaPlayer;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 课堂聊天详情列表
 *
 */
public class ClassroomChatActivity02 extends Fragment implements MsgListView.IXListViewListener {
	View root;
	protected TextView topRight;//右上角添加班级
	private MsgListView classroom_chat_listview;//闲聊列表ListView
	private List<ClassroomChatBean03> list;
	/**
	 * Holds the most recent batch from a pull-to-refresh. Its first element supplies loadTime for
	 * the next refresh.
	 */
	private List<ClassroomChatBean03> listRefresh;
	private List<ClassroomChatBean03> listLoadMore;
	private int start = 0;
	private String classesId;
	private ClassroomChatAdapter02 classroomChatAdapter02;
	/**
	 * Running total of rows added by refresh. onLoadMore subtracts it so the local page offset
	 * skips them.
	 */
	private int listRefreshSize = 0;
	public static boolean isForeground = false;
	/**
	 * Once cleared, this stays false for the fragment's lifetime, so a re-entry that already has a
	 * list skips requestNetRefresh2.
	 */
	private boolean isRunning = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.activity_classroom_chat02, container, false);
		//每次进来的时候进行重置
		resest();
		initView();
		return root;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		ClassroomOutChatMediaPlayer.getInstance().stop();
	}
	

	/**
	 * Called on every view creation and after switching class. It drops all cached pages so paging
	 * restarts from offset 0 for the current classesId.
	 */
	private void resest() {
		//重置所有数据
		if(list != null){
			//如果之前的list不为空，如果有下拉操作，正在网络获取的数据需要暂停不显示了
			isRunning = false;
		}
		classesId = BaseApplication.getRegBean().getClassesId();
		list = null;
		listRefresh = null;
		listLoadMore = null;
		start = 0;
		listRefreshSize = 0;
	}
	
	//初始化数据
	private void initView() {
		topRight = MainActivity.myActivity.topRight;
		topRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),AddClassroomActivity.class);
				// Request code 101. onActivityResult checks only the result code.
				startActivityForResult(intent, 101);
			}
		});
		/* 下面开始设置列表 */
		classroom_chat_listview = (MsgListView) root.findViewById(R.id.classroom_chat_listview); //实例化listview的布局
		classroom_chat_listview.resetHeadHintTextView(getString(R.string.the_latest_data),getString(R.string.release_refresh),getResources().getColor(R.color.black));
		classroom_chat_listview.resetFootHintTextView(getString(R.string.more_data),getString(R.string.release_downloading),getResources().getColor(R.color.black));
		classroom_chat_listview.setXListViewListener(this);
		classroom_chat_listview.setPullLoadEnable(true);
		classroom_chat_listview.setPullRefreshEnable(true);
		classroom_chat_listview.resetFootContentBackground(R.color.translete);
		setData();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 102){
			resest();
			classroom_chat_listview.setPullLoadEnable(true);
			setData();
		}
	}
	
	/**
	 * 数据管理
	 */
	//1 进行初始数据获取的操作
	private void setData(){
		// Loads the first local page, newest startTime first: rows start to start+2.
		List<ClassroomChatBean03> entities = BaseApplication.getmDbInfor().findAllByWhere(ClassroomChatBean03.class, "classesId = '"+classesId+"'", "startTime desc LIMIT "+start+",3");
		if(entities != null && entities.size() != 0){
			list = entities;
			classroomChatAdapter02 = new ClassroomChatAdapter02(getActivity(),list);
			classroom_chat_listview.setAdapter(classroomChatAdapter02);
			classroomChatAdapter02.setListView(classroom_chat_listview);
			if(isRunning){
				requestNetRefresh2();//再去请求一次最新课程
			}
		}else{
			//本地没有数据时从网络获取
			requestNet();
			onRefresh();//如果没有数据，相当于模拟刷新
		}
	}
	
	//请求网络
	private void requestNet(){
		BaseApplication.mNetUtils.requestHttpsPost(getActivity(), "classesSchedule_getScheduleList.do?",
				new Object[]{"classesId","loadSize"}, new Object[]{classesId,3}, currLis, true);
	}

	private OnCallBackListener currLis = new OnCallBackListener() {
		public void OnCallBackData(BaseBean result) {
			// Code 1 means data, and code 2 means the class has no courses, which shows an empty
			// adapter.
			if(Integer.parseInt(result.getCode()) == 1){
				Log.v("TAG", "微课堂首页数据" + result.getData());
				setData(result.getData());
			}else if(Integer.parseInt(result.getCode()) == 2){
				list = new ArrayList<ClassroomChatBean03>();
				classroomChatAdapter02 = new ClassroomChatAdapter02(getActivity(),list);
				classroom_chat_listview.setAdapter(classroomChatAdapter02);
				Toast.makeText(getActivity(), "亲，当前班级暂无课程...", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			classroom_chat_listview.stopRefresh();
		}
	};

	/**
	 * Replaces the list and adapter with the server page, then caches every row under the current
	 * classesId.
	 */
	protected void setData(String data) {
		list = JSON.parseArray(data, ClassroomChatBean03.class);
		if(list == null){
			list = new ArrayList<ClassroomChatBean03>();
		}
		classroomChatAdapter02 = new ClassroomChatAdapter02(getActivity(),list);
		classroom_chat_listview.setAdapter(classroomChatAdapter02);
		classroomChatAdapter02.setListView(classroom_chat_listview);
		
		for(ClassroomChatBean03 classroomChatBean:list){
			classroomChatBean.setClassesId(classesId);
			BaseApplication.getmDbInfor().save(classroomChatBean);
		}
	}
	
	//2 下拉刷新
	@Override
	public void onRefresh() {
		requestNetRefresh();
	}
	
	private void requestNetRefresh() {
		if(listRefresh != null && listRefresh.size()>0){
			// flag 2 with the newest known startTime asks for newer rows. The refresh batch is
			// preferred over the first page.
			BaseApplication.mNetUtils.requestHttpsPost(getActivity(), "classesSchedule_getScheduleList.do?",
					new Object[]{"classesId","loadSize","flag","loadTime"}, new Object[]{classesId,3,2,listRefresh.get(0).getStartTime()}, currLisRefresh, false);
		}else if(list != null && list.size()>0){
			BaseApplication.mNetUtils.requestHttpsPost(getActivity(), "classesSchedule_getScheduleList.do?",
					new Object[]{"classesId","loadSize","flag","loadTime"}, new Object[]{classesId,3,2,list.get(0).getStartTime()}, currLisRefresh, false);
		}else{
			classroom_chat_listview.stopRefresh();
		}
	}
	
	/**
	 * Same request as requestNetRefresh, but with the last argument set to true and answered by
	 * currLisRefresh2, which never toasts on code 2.
	 */
	private void requestNetRefresh2() {
		if(listRefresh != null && listRefresh.size()>0){
			BaseApplication.mNetUtils.requestHttpsPost(getActivity(), "classesSchedule_getScheduleList.do?",
					new Object[]{"classesId","loadSize","flag","loadTime"}, new Object[]{classesId,3,2,listRefresh.get(0).getStartTime()}, currLisRefresh2, true);
		}else if(list != null && list.size()>0){
			BaseApplication.mNetUtils.requestHttpsPost(getActivity(), "classesSchedule_getScheduleList.do?",
					new Object[]{"classesId","loadSize","flag","loadTime"}, new Object[]{classesId,3,2,list.get(0).getStartTime()}, currLisRefresh2, true);
		}else{
			classroom_chat_listview.stopRefresh();
		}
	}
	
	private OnCallBackListener currLisRefresh = new OnCallBackListener() {
		public void OnCallBackData(BaseBean result) {
			if(Integer.parseInt(result.getCode()) == 1){
				setDataRefresh(result.getData());
			}else if(Integer.parseInt(result.getCode()) == 2){
				Toast.makeText(getActivity(), "亲，暂无数据更新了...", Toast.LENGTH_SHORT).show();
				setDataUpdate(result.getData());
			}else{
				Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			classroom_chat_listview.stopRefresh();
		}
	};

	private OnCallBackListener currLisRefresh2 = new OnCallBackListener() {
		public void OnCallBackData(BaseBean result) {
			if(Integer.parseInt(result.getCode()) == 1){
				Log.v("TAG", "微课堂首页数据2" + result.getData());
				setDataRefresh(result.getData());
			}else if(Integer.parseInt(result.getCode()) == 2){
				Log.v("TAG", "微课堂首页数据first" + result.getData());
				setDataUpdate(result.getData());
			}else{
				Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			classroom_chat_listview.stopRefresh();
		}
	};

	protected void setDataRefresh(String data) {
		listRefresh = JSON.parseArray(data, ClassroomChatBean03.class);
		// Assumes list is non-empty. If the top course is still marked on-class, it is marked "N"
		// in the database once the server's nowTime is past its endTime.
		if("Y".equals(list.get(0).getIsOnClass())){
			if(Double.parseDouble(listRefresh.get(0).getNowTime()) > Double.parseDouble(list.get(0).getEndTime())){//如果当前课时已结束，就修改
				ClassroomChatBean03 classroomChatBean  = list.get(0);
				classroomChatBean.setIsOnClass("N");
				String strWhere = "id = '"+classroomChatBean.getId()+"'";
				BaseApplication.getmDbInfor().update(classroomChatBean, strWhere);
			}
		}
		
		// Courses that are on class are always cached. Others are cached only once nowTime is past
		// their startTime.
		for(ClassroomChatBean03 classroomChatBean:listRefresh){
			if("Y".equals(classroomChatBean.getIsOnClass())){
				classroomChatBean.setClassesId(classesId);
				BaseApplication.getmDbInfor().save(classroomChatBean);
			}else{
				if(Double.parseDouble(classroomChatBean.getNowTime()) > Double.parseDouble(classroomChatBean.getStartTime())){
					classroomChatBean.setClassesId(classesId);
					BaseApplication.getmDbInfor().save(classroomChatBean);
				}
			}
		}
		listRefreshSize += listRefresh.size();

		// The batch is reversed before being handed to addDataRefresh. An element's position in
		// the batch therefore differs from its position once added.
		Collections.reverse(listRefresh);
		classroomChatAdapter02.addDataRefresh(listRefresh);
	}

	/**
	 * Code 2 carries only a nowTime. When it passes the top course's endTime, row 0 is redrawn.
	 * Parse errors and an empty list are caught and logged.
	 */
	protected void setDataUpdate(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			String nowTime = jsonObject.getString("nowTime");
			if(Double.parseDouble(nowTime) > Double.parseDouble(list.get(0).getEndTime())){
				classroomChatAdapter02.updateView(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//3 上拉加载更多	
	@Override
	public void onLoadMore() {
		if(list != null){
			// Offset equals shown rows minus refreshed rows. For example, 9 shown with 3 from
			// refresh gives an offset of 6. This offset applies to local rows only.
			start = list.size()-listRefreshSize;
		}
		List<ClassroomChatBean03> entities = BaseApplication.getmDbInfor().findAllByWhere(ClassroomChatBean03.class, "classesId = '"+classesId+"'", "startTime desc LIMIT "+start+",3");
		if(entities != null && entities.size() != 0){
			listLoadMore = entities;
			classroomChatAdapter02.addData(listLoadMore);
			classroom_chat_listview.stopLoadMore();
		}else{
			requestNetLoadMore();//本地没有更多数据时从网络加载
		}
	}
	
	private void requestNetLoadMore() {
		if(listLoadMore != null && listLoadMore.size() > 0){
			// Without flag, loadTime is the oldest startTime seen, which is the last element of
			// the latest load-more batch or of the first page.
			BaseApplication.mNetUtils.requestHttpsPost(getActivity(), "classesSchedule_getScheduleList.do?",
					new Object[]{"classesId","loadSize","loadTime"}, new Object[]{classesId,3,listLoadMore.get(listLoadMore.size()-1).getStartTime()}, currLisLoadMore, false);
		}else if(listLoadMore == null && list != null && list.size() > 0){
			BaseApplication.mNetUtils.requestHttpsPost(getActivity(), "classesSchedule_getScheduleList.do?",
					new Object[]{"classesId","loadSize","loadTime"}, new Object[]{classesId,3,list.get(list.size()-1).getStartTime()}, currLisLoadMore, false);
		}else{
			classroom_chat_listview.stopLoadMore();
		}
	}

	private OnCallBackListener currLisLoadMore = new OnCallBackListener() {
		public void OnCallBackData(BaseBean result) {
			if(Integer.parseInt(result.getCode()) == 1){
				setDataLoadMore(result.getData());
			}else if(Integer.parseInt(result.getCode()) == 2){
				Toast.makeText(getActivity(), "亲，没有更多数据了...", Toast.LENGTH_SHORT).show();
				// Code 2 turns pull-up off until the view is recreated or the class is switched.
				classroom_chat_listview.setPullLoadEnable(false);
			}else{
				Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			classroom_chat_listview.stopLoadMore();
		}
	};

	protected void setDataLoadMore(String data) {
		listLoadMore = JSON.parseArray(data, ClassroomChatBean03.class);
		if(listLoadMore == null){
			listLoadMore = new ArrayList<ClassroomChatBean03>();
		}
		for(ClassroomChatBean03 chatBean:listLoadMore){
			chatBean.setClassesId(classesId);
			BaseApplication.getmDbInfor().save(chatBean);
		}
		classroomChatAdapter02.addData(listLoadMore);
		// A null parse result is treated as an empty batch, which reaches the toast.
		if(listLoadMore == null || listLoadMore.size() == 0){
			//如果加载的数据为空
			Toast.makeText(getActivity(), "亲，没有更多数据了...", Toast.LENGTH_SHORT).show();
			classroom_chat_listview.setPullLoadEnable(false);
		}
	}
	
}
