/*
 * Lists the user's collected questions, reading the local collection table first and falling back
 * to server pages when the table has no more rows. Local rows are rebuilt into question models by
 * looking up each stored bean through a callback. Server pages arrive as ready models. Both are
 * appended to mData, and refesh sorts it newest first before notifying the adapter. onLoadMore
 * derives the next local offset from the shown count plus pending.
 */
package com.weltaren.android.utt.ui.my;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.CollectionEntityTable;
import com.weltaren.android.utt.afinal.db.table.PocketTranslationcircleBeanTable;
import com.weltaren.android.utt.net.netinterface.CollectionNetAction;
import com.weltaren.android.utt.net.netinterface.CollectionNetAction.NetQuestionCollectModel;
import com.weltaren.android.utt.net.netinterface.ManyCallBack;
import com.weltaren.android.utt.net.netinterface.OneCallBack;
import com.weltaren.android.utt.ui.my.adapter.MyQuestionCollectAdapter;
import com.weltaren.android.utt.ui.my.bean.CollectionEntity;
import com.weltaren.android.utt.ui.translationcircle.bean.PocketTranslationcircleBean;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyQuestionCollectActivity extends BaseActivity implements MsgListView.IXListViewListener{
	public static final String tag = "MyQuestionCollectActivity";
	private TextView theme;
	private MsgListView mlv_list;
	/**
	 * One model type holds both sources, so local rows are rebuilt into NetQuestionCollectModel to
	 * sort and display beside server rows.
	 */
	private final List<NetQuestionCollectModel> mData = new ArrayList<>();
	private MyQuestionCollectAdapter mAdapter;
	private int start = 0;
	private int pending = 0;	// 本地已读、但没有显示的行数（找不到帖子的行留在这里）
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myquestioncollect);
		// Loading begins before initView; refesh skips the notify while mAdapter is null, and the
		// adapter is then built over mData.
		initData();
		initView();
		stack.add(this);
	}
	
	private void initData(){
		// Type 4 must match the type used in onLoadMore, since the offset counts local rows read.
		List<CollectionEntity> collections = CollectionEntityTable.getCollections(start, 4);
		if(collections == null || collections.size() == 0){
			dealNetData("0");		
		}else{
			dealLocalData(collections);
		}
	}
	
	/**
	 * Fetches one server page older than pageTime and appends the models unchanged. An empty or
	 * null page disables load-more, which nothing else here enables again.
	 */
	private void dealNetData(String pageTime){
		Log.i(tag, "dealNetData");
		CollectionNetAction.getQuestionCollect(this, pageTime, new ManyCallBack<CollectionNetAction.NetQuestionCollectModel>() {

			@Override
			public void onSuccess(List<NetQuestionCollectModel> models) {
				Log.i(tag, "onSuccess");
				mlv_list.stopLoadMore();
				if(models != null && models.size() != 0){
					mData.addAll(models);
					refesh();
				}else{
					mlv_list.setPullLoadEnable(false);
				}
			}

			@Override
			public void onFail() {
				Log.i(tag, "onFail");
				mlv_list.stopLoadMore();
				mlv_list.stopLoadMore();
			}
		});
	}
	
	private void dealLocalData(List<CollectionEntity> collections){
		Log.i(tag, "dealLocalData");
		// Raised by the whole batch before any lookup, so a lookup that calls back at once cannot
		// push the count below zero.
		pending += collections.size();
		for(final CollectionEntity entity: collections){
			// Only entries whose local bean is found are added; the others stay counted in
			// pending, so the next offset still passes them.
			PocketTranslationcircleBeanTable.getTranslationcircleById(this, entity.getContentId(), new OneCallBack<PocketTranslationcircleBean>() {

				@Override
				public void onSuccess(PocketTranslationcircleBean result) {
					Log.i(tag, "dealLocalData getTranslationcircleById onSuccess");
					NetQuestionCollectModel netmodel = new NetQuestionCollectModel();
					netmodel.setContent(result.getContent());
					netmodel.setCreaterId(result.getCreaterId());
					netmodel.setCreaterName(result.getCreaterName());
					// Creation time and id come from the collection row rather than the bean, so
					// sorting and paging follow when the item was collected.
					netmodel.setCreateTime(entity.getCreateTime());
					netmodel.setHeadImgUrl(result.getHeadImgUrl());
					netmodel.setId(entity.getId());
					netmodel.setImgPathList(result.getImgPathList());
					netmodel.setQuestionId(result.getQuestionId());
					netmodel.setQuestionTime(result.getQuestionTime());
					mData.add(netmodel);
					pending--;
					refesh();
				}
			});
		}
	
	}
	
	/**
	 * Sorts descending by creation-time string before notifying, so the last item holds the
	 * smallest time that onLoadMore pages from.
	 */
	private void refesh(){
		Collections.sort(mData, CreateTimeComparator.getInstance());	//刷新界面前排序一次
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	
	private void initView(){
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.my_circle));
		theme.setVisibility(View.VISIBLE);
		mlv_list = (MsgListView) findViewById(R.id.mlv_list);
		
		mlv_list.setPullRefreshEnable(false);
		mlv_list.setPullLoadEnable(true);	//是否开启向上加载更多
		mlv_list.setXListViewListener(this); //刷新、加载更多时触发的事件
		// Makes the load-more footer background transparent on this screen.
		mlv_list.resetFootContentBackground(R.color.transparent);
		mAdapter = new MyQuestionCollectAdapter(mData, this);
		mlv_list.setAdapter(mAdapter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	/**
	 * Left empty because initView disables pull-to-refresh.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Offset equals the items shown (server pages are saved locally too) plus the local rows
		// read but not shown.
		start = mData.size() + pending;	//（本地数据）下一次拉数据取值的起点
		List<CollectionEntity> collections = CollectionEntityTable.getCollections(start, 4);	
		if(collections != null && collections.size() != 0){	
			// Local rows come from the table synchronously, so the footer stops here; network
			// replies stop it in their callbacks.
			mlv_list.stopLoadMore();//开始可以更新数据
			dealLocalData(collections);
		}else{
			// With nothing shown, "0" requests the first server page, as in initData.
			if(mData.size() == 0){
				dealNetData("0");
			}else{
				dealNetData(mData.get(mData.size() - 1).getCreateTime());	//获取下一页时间 ,
			}
		}
	}
	
	/**
	 * Lazily creates one shared instance. It orders by getCreateTime descending with
	 * String.compareTo, so "b" sorts ahead of "a" and a null time throws.
	 */
	public static class CreateTimeComparator implements Comparator<NetQuestionCollectModel>{
		private static CreateTimeComparator instance;
		
		private CreateTimeComparator(){}
		
		public static CreateTimeComparator getInstance(){
			if(instance == null){
				instance = new CreateTimeComparator();
			}
			return instance;
		}

		@Override
		public int compare(NetQuestionCollectModel lhs, NetQuestionCollectModel rhs) {
			return rhs.getCreateTime().compareTo(lhs.getCreateTime());
		}

	}
	
}
