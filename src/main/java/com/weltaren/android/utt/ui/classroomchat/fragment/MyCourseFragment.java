/*
 * Shows a list of MyCourse entries in a ListView, taking them from the "arg" MyCourseList argument
 * when the view is created. A second path posts the class id to the class-schedule endpoint;
 * currLis checks the result code and hands the JSON data to setData, which builds a new adapter
 * for the same ListView.
 */
package com.weltaren.android.utt.ui.classroomchat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.classroomchat.adapter.MyCoursedAdapter;
import com.weltaren.android.utt.ui.classroomchat.bean.MyCourse;
import com.weltaren.android.utt.ui.classroomchat.bean.MyCourseList;

import java.util.List;

public class MyCourseFragment extends Fragment {

	private List<MyCourse> coll;
	private View root;
	private MyCoursedAdapter MyCoursedAdapter;
	private ListView course_listview;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_course, container, false);
		initView();
		return root;
	}
	
	private void initView(){
		Bundle bundle = getArguments();
        // Without arguments, or with a null course list, the ListView is neither looked up nor
        // given an adapter.
        if(bundle != null){
			MyCourseList myCourseList = (MyCourseList) bundle.getSerializable("arg");
			coll = myCourseList.getCourseLists();
			if(coll!= null){ 
				course_listview = (ListView) root.findViewById(R.id.course_listview);
				MyCoursedAdapter = new MyCoursedAdapter(getActivity(), coll);
				course_listview.setAdapter(MyCoursedAdapter);
			}
        }
	}
	
	private void requestNet(){
		BaseApplication.mNetUtils.requestHttpsPost(getActivity(), "classesChat_getClassesSchedule.do?", 
				new Object[]{"classesId"}, new Object[]{BaseApplication.getRegBean().getClassesId()},currLis, true);
	}
	
	/**
	 * Parses data as a JSON array of MyCourse; an empty array only shows a toast and leaves the
	 * list as it was. Relies on course_listview having been found in initView.
	 */
	private void setData(String data) {
		coll = JSON.parseArray(data, MyCourse.class);
		if(coll.size() == 0) {
			Toast.makeText(getActivity(), "当前无课程", Toast.LENGTH_SHORT).show();
		}else {
			MyCoursedAdapter = new MyCoursedAdapter(getActivity(), coll);
			course_listview.setAdapter(MyCoursedAdapter);
		}
	}
	
	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			// getCode must be a decimal string, as parseInt throws otherwise; 1 means success and
			// any other code shows the server's message.
			if(Integer.parseInt(result.getCode()) == 1) {
				setData(result.getData());
			}else {
				Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
}
