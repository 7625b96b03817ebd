/*
 * Shows the user's collected question-circle posts and lets them delete several at once. On create
 * it reads cached `CollectQuestionsEntity` rows from the local database, newest `createTime`
 * first. Only when the cache is empty does it fetch from the server, and each fetched item is
 * saved back to the database. Pull-up loading pages by the last item's `createTime`. The right
 * button toggles a delete mode in which taps check or uncheck rows into `list_delete`. A second
 * press sends the selected IDs and, on success, removes them from the database and from `list`.
 */
package com.weltaren.android.utt.ui.questionscircle;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.questionscircle.adapter.MyAskQuestionCollectAdapter;
import com.weltaren.android.utt.ui.questionscircle.bean.CollectQuestionsEntity;
import com.weltaren.android.utt.utils.media.ChatMediaPlayer;
import com.weltaren.android.utt.utils.media.MyMediaPlayer;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.ArrayList;
import java.util.List;

public class MyAskQuestionCollectActivity extends BaseActivity implements MsgListView.IXListViewListener{
	private TextView theme;
	private MsgListView lv_my_questions;
	private List<CollectQuestionsEntity> list;
	private MyAskQuestionCollectAdapter myQuestionsAdapter;
	private List<CollectQuestionsEntity> listLoadMore;
	
	private TextView right_tv;
	/**
	 * `OUTDELETE` and `INDELETE` are the two values of `flag_delete`: normal browsing and
	 * selecting rows to delete.
	 */
	public static final int OUTDELETE=0;
	public static final int INDELETE =1;
	/**
	 * Being static, this mode value is shared by every instance of this activity.
	 */
	public static int flag_delete = 0;
	private boolean ischeck = false;
	/**
	 * Holds the same entity objects that are in `list`, so the success callback can remove them
	 * from `list` directly.
	 */
	private final List<CollectQuestionsEntity> list_delete=new ArrayList<CollectQuestionsEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_list);
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.my_hudong_circle));
		initView();
		initData();
		stack.add(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		QuestionsCircleActivity.isDataChange = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	};
	@Override
	public void onPause() {
		super.onPause();
		ChatMediaPlayer.getInstance().stopRecord();
	}
	
	private void initView() {
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setText(getString(R.string.delete));
		// The button starts hidden, but its click listener is attached regardless.
		right_tv.setVisibility(View.GONE);// 先隐藏
		right_tv.setOnClickListener(right_tv_OnClickListener);

		lv_my_questions=(MsgListView) findViewById(R.id.lv_my_questions);
		lv_my_questions.resetHeadHintTextView(getString(R.string.the_latest_data),getString(R.string.release_refresh), getResources().getColor(R.color.black));
		lv_my_questions.setXListViewListener(this);
		// Pull-down refresh is off, which is why `onRefresh` is empty.
		lv_my_questions.setPullRefreshEnable(false);
		lv_my_questions.setPullLoadEnable(true);
		lv_my_questions.resetFootContentBackground(R.color.translete);
	}

	private void initData() {
		String orderBy = "createTime desc";
		// Cache first: when the database has any rows, no network request is made here.
		list = BaseApplication.getmDbInfor().findAll(CollectQuestionsEntity.class,orderBy);
		if(list != null && list.size() > 0){
			//引用数据库缓存数据
			myQuestionsAdapter = new MyAskQuestionCollectAdapter(this, list);
			lv_my_questions.setAdapter(myQuestionsAdapter);
		}else{
			requestNet();
		}
	}
	
	private void requestNet() {
		// The first page is requested by user ID with a page size of 6; `false` is the same final
		// flag that the load-more request passes.
		BaseApplication.mNetUtils.requestHttpsPost(this, "studentCollect_getAskCollect.do?", 
				new Object[] { "userId","loadSize" }, 
				new Object[] { BaseApplication.getRegBean().getUserId(),6 },
				currLis, false);
	}
	
	/**
	 * Parses the first page on code 1, otherwise shows the server message. `stopRefresh` runs in
	 * both cases.
	 */
	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			if(Integer.parseInt(result.getCode())== 1)
			{
				/**
				 * 设置显示数据-------------------------
				 */
				setData(result.getData());
			}
			else
			{
				Toast.makeText(MyAskQuestionCollectActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			lv_my_questions.stopRefresh();
		}
	};
	
	protected void setData(String data) {
		list = JSON.parseArray(data,
				CollectQuestionsEntity.class);
		// A null parse becomes an empty list, so the save loop and the adapter always receive a
		// list.
		if (list == null) {
			list = new ArrayList<CollectQuestionsEntity>();
		}
		// With 6 items, a full page, pull-up loading stays enabled; with fewer it is turned off.
		if (list != null && list.size() >= 6) {
			lv_my_questions.setPullLoadEnable(true);
		} else {
			lv_my_questions.setPullLoadEnable(false);
		}
		// 缓存数据
		for (CollectQuestionsEntity collectQuestionsEntity : list) {
			// Saving each item lets the next `onCreate` show it from the cache without a request.
			BaseApplication.getmDbInfor().save(collectQuestionsEntity);
		}
		
		myQuestionsAdapter = new MyAskQuestionCollectAdapter(this, list);
		lv_my_questions.setAdapter(myQuestionsAdapter);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		requestNetLoadMore();
	}
	
	/**
	 * 上拉加载  请求数据
	 */
	private void requestNetLoadMore() {
		if (list != null && list.size() > 0) {
			// `loadTime` is the `createTime` of the last shown item. It serves as the cursor
			// because the list is ordered newest first.
			BaseApplication.mNetUtils.requestHttpsPost(this, "studentCollect_getAskCollect.do?", 
					new Object[] { "userId","loadSize" ,"loadTime"}, 
					new Object[] { BaseApplication.getRegBean().getUserId(),6 ,list.get(list.size() - 1).getCreateTime()}, 
					currLisLoadMore, false);
		} else {
			lv_my_questions.setPullLoadEnable(false);
		}
	}
	
	/**
	 * 上拉加载  获取数据
	 */
	protected void setDataLoadMore(String data) {
		listLoadMore = JSON.parseArray(data,
				CollectQuestionsEntity.class);
		if (listLoadMore == null) {
			listLoadMore = new ArrayList<CollectQuestionsEntity>();
		}
		// Items are saved after being handed to the adapter; a null listLoadMore is treated as
		// an empty page.
		myQuestionsAdapter.addData(listLoadMore);
		// 缓存数据
		for (CollectQuestionsEntity collectQuestionsEntity : listLoadMore) {
			// Load-more pages are cached the same way as the first page.
			BaseApplication.getmDbInfor().save(collectQuestionsEntity);
		}
		if(listLoadMore == null || listLoadMore.size() == 0)
		{
			Toast.makeText(this, "亲，没有更多数据了...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 上拉加载集合
	 * 
	 */
	private OnCallBackListener currLisLoadMore = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			if(Integer.parseInt(result.getCode())== 1)
			{
				setDataLoadMore(result.getData());
			}
			else
			{
				Toast.makeText(MyAskQuestionCollectActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			// Always clears the footer's loading state, whatever the result.
			lv_my_questions.stopLoadMore();
		}
	};
	

	 /**
	  * The first press enters delete mode and enables row selection. The second press leaves the
	  * mode and sends the deletion if anything is selected.
	  */
	 public View.OnClickListener right_tv_OnClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Stops voice playback and its animations before the mode changes, so rows are not
				// left animating.
				resetVoiceStatus();
				if(flag_delete == OUTDELETE){
					right_tv.setText(getString(R.string.delete_the_selected_item));
					flag_delete = INDELETE;

					lv_my_questions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// List positions count the header row, so the data index is
							// `position-1`. Tapping the first item gives position 1, which is
							// index 0. Each tap flips the checked flag and keeps `list_delete` in
							// step.
							ischeck=list.get(position-1).isChecked();
							if (ischeck) {
								CollectQuestionsEntity entity=list.get(position-1);
								list_delete.remove(entity);
								entity.setChecked(false);
								list.set(position-1, entity);
								myQuestionsAdapter.notifyDataSetChanged();
							} else {
								CollectQuestionsEntity entity=list.get(position-1);
								list_delete.add(entity);
								entity.setChecked(true);
								list.set(position-1, entity);
								myQuestionsAdapter.notifyDataSetChanged();
							}
						}
					});

				}else if(flag_delete == INDELETE){
					// The tap listener is removed and the mode reset before the request is sent,
					// so the rows no longer toggle while it runs.
					lv_my_questions.setOnItemClickListener(null);
					right_tv.setText(getString(R.string.delete));
					flag_delete = OUTDELETE;
					//全选，或只选一个的 处理逻辑
					if(list_delete.size()==0){
						Toast.makeText(MyAskQuestionCollectActivity.this, "没有删除选中项", Toast.LENGTH_LONG).show();
					}else{
						requestnet_deletecollect();
					}
				}

			}
	    };
	    
	    /**暂停播放语音动画*/
		public void resetVoiceStatus() {
			// Any exception is caught and printed. For example, the adapter is still null if this
			// runs before any data has been shown.
			try {
				MyMediaPlayer.stopRecord();
				for(CollectQuestionsEntity qEntity : list)
				{
					// Status 0 resets every row's voice animation.
					qEntity.setVoiceAniStatus(0);
				}
				myQuestionsAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	    
	    private void requestnet_deletecollect(){
	    	String delete="";
            // Builds a comma-separated ID string with no trailing comma. IDs 3, 7 and 9 give
            // "3,7,9".
            for(int i=0;i<list_delete.size();i++){
            	if(i==list_delete.size()-1){
            		delete+=list_delete.get(i).getId();
            	}else{
            		delete+=list_delete.get(i).getId()+",";
            	}
	    	}

            BaseApplication.mNetUtils.requestHttpsPost(this, "studentCollect_deleStudentCollect.do?", 
    				new Object[] { "studentCollectId" }, 
    				new Object[] { delete }, 
    				new OnCallBackListener() {
    					public void OnCallBackData(BaseBean result) {
    						if (Integer.parseInt(result.getCode()) == 1) { 
    							Toast.makeText(MyAskQuestionCollectActivity.this, "删除成功", Toast.LENGTH_LONG).show();
    							//删除保存在数据库中的协作圈帖子的收藏
    							for (CollectQuestionsEntity entity:list_delete) {
    								String strWhere = "id = '" +entity.getId()+"'";
    								BaseApplication.getmDbInfor().deleteByWhere(CollectQuestionsEntity.class,strWhere);
    								list.remove(entity);
    							}
    							list_delete.clear();
    							myQuestionsAdapter.notifyDataSetChanged();
    						} else {
    							// On failure, `list_delete` and the rows' checked flags are left
    							// as they were.
    							Toast.makeText(MyAskQuestionCollectActivity.this, "未知错误", Toast.LENGTH_LONG).show();
    						}
    					}
    				}, true);
	    }
}
