/*
 * Shows the user's saved learning-focus items in a paged list that reads the local collection
 * table first and asks the server only when the table has no more rows. Local rows are resolved
 * one at a time into focus entities through callbacks. Server pages arrive as ready models that
 * are split into the same row shape. Both paths append to mData, and refesh sorts it newest first
 * before notifying the adapter. onLoadMore rebuilds the next local offset from the shown count
 * plus pending, so dealLocalData must raise pending before its callbacks lower it.
 */
package com.weltaren.android.utt.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.CollectionEntityTable;
import com.weltaren.android.utt.afinal.db.table.LearningFocusEntityTable;
import com.weltaren.android.utt.net.netinterface.CollectionNetAction;
import com.weltaren.android.utt.net.netinterface.ManyCallBack;
import com.weltaren.android.utt.net.netinterface.OneCallBack;
import com.weltaren.android.utt.ui.classroomchat.bean.LearningFocusEntity02;
import com.weltaren.android.utt.ui.contentobserver.MyLearningFocusCollentObserver;
import com.weltaren.android.utt.ui.my.adapter.MyLearningFocusCollentAdapter;
import com.weltaren.android.utt.ui.my.bean.CollectionEntity;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 我的学习点收藏
 */
public class MyLearningFocusCollentActivity extends BaseActivity implements MsgListView.IXListViewListener{
	public static final String tag = "MyLearningFocusCollentActivity";
	private TextView tv_classname;
	private TextView theme;
	private MsgListView mlv_list;
	
	/**
	 * Handed to the adapter at creation and appended to by both the local and the network path;
	 * each append is followed by refesh, which sorts the list and notifies the adapter.
	 */
	private final List<DataModel> mData = new ArrayList<>();
	private int start = 0; //计数（请求、或 load more）
	private int pending = 0; //本地已读、还没显示的行数
	private MyLearningFocusCollentAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylearningfocuscollent);
		// Loading starts before the views exist; refesh skips the notify while mAdapter is still
		// null, and initView then builds the adapter over mData.
		initData();
		initView();
		
		stack.add(this);
		
		// Paired with unregisterObserver in onDestroy.
		MyLearningFocusCollentObserver.create().registerObserver(this);
	}
	
	private void initView() {
		tv_classname = (TextView)findViewById(R.id.tv_classname);
		// The class name in the header comes from the registration bean held by BaseApplication.
		String classesName = BaseApplication.getRegBean().getClassesName();
		tv_classname.setText(classesName);
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.my_u_points));
		theme.setVisibility(View.VISIBLE);
		mlv_list = (MsgListView) findViewById(R.id.mlv_list);
		
		// Only load-more is enabled, which matches onRefresh being left empty.
		mlv_list.setPullRefreshEnable(false);
		mlv_list.setPullLoadEnable(true);	//是否开启向上加载更多
		mlv_list.setXListViewListener(this); //刷新、加载更多时触发的事件
		mlv_list.setOnItemClickListener(mlv_listOnItemClickListener);
		mAdapter = new MyLearningFocusCollentAdapter(mData, this);
		mlv_list.setAdapter(mAdapter);
	}
	
	/**
	 * 数据加载逻辑：开始先在本地取数据——【界面先显示数据】——如果数据为空 请求网络【再显示】
	 */
	private void initData() {
		List<CollectionEntity> collections = null;
		// First page at offset 0; the second argument 3 must match the one onLoadMore passes,
		// because the offset counts rows of that same query.
		collections = CollectionEntityTable.getCollections(start, 3);	//条件>>（学习点类型）
		if(collections != null && collections.size() != 0 ){	//如果没有取到数据 或取到了数据但无数据——都是“无数据”，从网络取数据
			dealLocalData(collections);
		}else{
			dealNetData("0");	//pageTime默认 传0											
		}
	}
	
	
	/**
	 * Requests one server page older than pageTime, with "0" when nothing is shown yet. Each
	 * returned model becomes a focus entity for display and a collection entity with content type
	 * 3. An empty or null page disables load-more, and nothing else in this class enables it
	 * again.
	 */
	private void dealNetData(String pageTime){
		Log.i(tag, "dealNetData");
		CollectionNetAction.getEmphasisCollect(this, pageTime, new ManyCallBack<CollectionNetAction.NetEmphasisCollectModel>(){

			@Override
			public void onSuccess(
					List<CollectionNetAction.NetEmphasisCollectModel> models) {
				Log.i(tag, "onSuccess");
				// Ends the footer's loading state on every reply, whether rows came back or not.
				mlv_list.stopLoadMore();
				if(models != null && models.size() != 0){
					for(CollectionNetAction.NetEmphasisCollectModel model : models){
						DataModel dataModel = new DataModel();
						dataModel.createTime = model.getCreateTime();
						dataModel.subject = model.getSubject();
						LearningFocusEntity02 focusEntity = new LearningFocusEntity02();
						focusEntity.setContent(model.getContent());
						focusEntity.setEmphasis(model.getEmphasis());
						focusEntity.setImg(model.getImg());
						focusEntity.setLessonplanId(model.getLessonplanId());
						focusEntity.setSection(model.getSection());
						focusEntity.setSubject(model.getSubject());
						
						dataModel.focusEntity = focusEntity;
						CollectionEntity collectionEntity = new CollectionEntity();
						// The lesson plan id becomes the content id, the same key dealLocalData
						// uses to look up a focus entity locally.
						collectionEntity.setContentId(model.getLessonplanId());
						collectionEntity.setContentType(3);
						collectionEntity.setCreateTime(model.getCreateTime());
						collectionEntity.setId(model.getId());
						dataModel.collectionEntity = collectionEntity;
						mData.add(dataModel);
					}
					refesh();
				}else{
					mlv_list.setPullLoadEnable(false);
				}
			}

			@Override
			public void onFail() {
				Log.i(tag, "onFail");
				mlv_list.stopLoadMore();
			}
			
		});
	}
	
	/**
	 * The whole batch is added to pending before any lookup starts, so the count cannot drop below
	 * zero if a lookup calls back at once.
	 */
	private void dealLocalData(List<CollectionEntity> collections){
			pending += collections.size();
		
			for(final CollectionEntity collection : collections){
				final DataModel model = new DataModel();
				model.createTime = collection.getCreateTime();
				model.collectionEntity = collection;
				// Each row is added only when its focus entity is found; rows that never call back
				// are never added and stay counted in pending, so the next offset still passes them.
				LearningFocusEntityTable.getFocusById(MyLearningFocusCollentActivity.this, collection.getContentId(), new OneCallBack<LearningFocusEntity02>(){

					@Override
					public void onSuccess(
							LearningFocusEntity02 focusEntity) {
						model.subject = focusEntity.getSubject();
						model.focusEntity = focusEntity;
						mData.add(model);
						pending--;
						// Sorting on each arrival keeps the list in creation-time order, whatever
						// order the callbacks come in.
						refesh();
					}
				});
			}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
		MyLearningFocusCollentObserver.create().unregisterObserver(this);
	}
	
	
	/**
	 * Sorts by createTime descending and notifies the adapter; the null check covers calls made
	 * before initView creates the adapter.
	 */
	private void refesh(){
		Collections.sort(mData, CreateTimeComparator.getInstance());	//刷新界面前排序一次
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	

	@Override
	public void onRefresh() {
		
	}

	@Override	//先取本地数据，本地没取到再从网络取
	public void onLoadMore() {
		// The next local offset is the items shown (server pages are saved locally too) plus the
		// local rows read but not shown yet.
		start = mData.size() + pending;	//（本地数据）下一次拉数据取值的起点
		Log.i(tag, "onLoadMore start = " + start);
		List<CollectionEntity> collections = CollectionEntityTable.getCollections(start, 3);	//与initData中取数据条件一致
		// A null list is logged as size 0 before the null check below.
		Log.i(tag, "onLoadMore list.size = " + (collections == null ? 0 : collections.size()));
		if(collections != null && collections.size() != 0){
			// Local rows are read from the table synchronously, so the footer stops here; the
			// network path stops it in its own callbacks.
			mlv_list.stopLoadMore();; //开始可以更新数据
			dealLocalData(collections);
		}else{
			// With nothing shown there is no time to page from, so the first server page is
			// requested with "0", as in initData.
			if(mData.isEmpty()){
				dealNetData("0");
			}else{
				// After the descending sort the last item holds the smallest creation-time string.
				// For example, items with "b" and "a" send "a".
				dealNetData(mData.get(mData.size() - 1).createTime);	//获取下一页时间 ,
			}
		}
	}
	
	//ListView item点击事件
	public AdapterView.OnItemClickListener mlv_listOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.i(tag, "position = " + position);
			Intent intent = new Intent(MyLearningFocusCollentActivity.this, MyLearningFocusCollectDetailActivity.class);
			// For example, tapping the first data row gives position 1 and reads mData.get(0).
			intent.putExtra("LearningFocusEntity", mData.get(position-1).focusEntity);	//注意：考虑listView的head没取到值，虽然头部没数据，但有head布局
			intent.putExtra("CollectionEntity", mData.get(position-1).collectionEntity);
			startActivity(intent);
		}
	};
	
	/**
	 * Lets code outside the activity read or change the shown list; changes appear only after the
	 * adapter returned below is notified.
	 */
	public List<DataModel> getmData() {
		return mData;
	}

	public MyLearningFocusCollentAdapter getmAdapter() {
		return mAdapter;
	}
	
	/**
	 * One row: createTime drives sorting and paging, collectionEntity and focusEntity are passed
	 * to the detail screen, and subject is copied from the focus entity.
	 */
	public static class DataModel{
		public String createTime;
		public CollectionEntity collectionEntity;
		public String subject;
		public LearningFocusEntity02 focusEntity;
	}
	
	public static class CreateTimeComparator implements Comparator<DataModel>{
		private static CreateTimeComparator instance;
		
		private CreateTimeComparator(){}
		
		/**
		 * Lazily creates one shared instance that every sort reuses.
		 */
		public static CreateTimeComparator getInstance(){
			if(instance == null){
				instance = new CreateTimeComparator();
			}
			return instance;
		}

		@Override
		public int compare(DataModel lhs, DataModel rhs) {
			// Comparing rhs to lhs reverses String order, so "b" sorts ahead of "a". Times must
			// therefore be strings that sort in time order, and a null createTime throws.
			return rhs.createTime.compareTo(lhs.createTime);
		}
		
	}
}
