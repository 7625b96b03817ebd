/*
 * Lists the follows (flag 1) or fans (flag 2) of the studentId passed in the intent, six entries
 * per request to attention_list.do. A pull-to-refresh or the first load replaces the list and
 * creates a new adapter. Load-more sends the createTime of the last entry in list as loadTime and
 * appends the reply to the adapter. The activity adds itself to the shared stack in onCreate and
 * removes itself in onDestroy.
 */
package com.weltaren.android.utt.ui.questionscircle;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.questionscircle.adapter.AttentionOrFansAdapter;
import com.weltaren.android.utt.ui.questionscircle.bean.AttentionOrFansEntity;
import com.weltaren.android.utt.xlistview.MsgListView;
import com.weltaren.android.utt.xlistview.MsgListView.IXListViewListener;

import java.util.List;

/*
 * 关注和粉丝自己的列表页面
 */
public class AttentionOrFansActivity extends BaseActivity implements IXListViewListener{

	private TextView theme;
	private MsgListView lv_attention_or_fans;
	private int flag;
	private AttentionOrFansAdapter attentionOrFansAdapter;
	private List<AttentionOrFansEntity> list;
	private List<AttentionOrFansEntity> listLoadMore;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_or_fans);
		initView();
		initData();
		stack.add(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}
	private void initView() {
		Bundle bundle=getIntent().getExtras();
		// Any flag other than 1 or 2 sets no title, but the value is still sent to the server.
		flag=bundle.getInt("flag",0);
		theme=(TextView)findViewById(R.id.theme);
		//1代表自己的关注列表，2代表自己的粉丝列表
		switch (flag) {
		case 1:
			theme.setText(getString(R.string.attention));
			break;
		case 2:
			theme.setText(getString(R.string.fans));
			break;

		default:
			break;
		}
		lv_attention_or_fans=(MsgListView) findViewById(R.id.lv_attention_or_fans);
		lv_attention_or_fans.resetHeadHintTextView(getString(R.string.the_latest_data), getString(R.string.release_refresh), getResources().getColor(R.color.black));
		lv_attention_or_fans.setXListViewListener(this);
		lv_attention_or_fans.setPullRefreshEnable(true);
	}
	private void initData() {
		requestNet();
	}
	private void requestNet() {
		// The loadSize of 6 is the page size that setData checks for to decide whether more pages
		// may exist.
		BaseApplication.mNetUtils.requestHttpsPost(this, "attention_list.do?", new Object[]{"studentId","flag","loadSize"}, 
				new Object[]{getIntent().getStringExtra("studentId"),flag,6}, currLis,false);
	}
	private OnCallBackListener currLis = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			// A response code of "1" means success; any other code shows the server message
			// instead.
			if(Integer.parseInt(result.getCode())==1){
				setData(result.getData());
			}else{
				Toast.makeText(AttentionOrFansActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			// The refresh header is stopped in both branches, so a failed request does not leave
			// it spinning.
			lv_attention_or_fans.stopRefresh();
		}
	};
	protected void setData(String data) {
		// Each refresh replaces list and creates a new adapter, so pages appended earlier are
		// dropped.
		list=JSON.parseArray(data, AttentionOrFansEntity.class);
		// A full page suggests more data. For example, 6 entries enable load-more, while 4 entries
		// disable it.
		if(list!=null&&list.size()>=6){
			lv_attention_or_fans.setPullLoadEnable(true);
		}else{
			lv_attention_or_fans.setPullLoadEnable(false);
		}
		attentionOrFansAdapter=new AttentionOrFansAdapter(this,list);
		lv_attention_or_fans.setAdapter(attentionOrFansAdapter);
	}
	@Override
	public void onRefresh() {
		requestNet();
	}
	@Override
	public void onLoadMore() {
		requestNetLoadMore();
	}
	private void requestNetLoadMore() {
		// The cursor comes from the last entry of list; an empty or missing list turns load-more
		// off instead of sending a request.
		if(list!=null&&list.size()>0){
			BaseApplication.mNetUtils.requestHttpsPost(this, "attention_list.do?", new Object[]{"studentId","flag","loadSize","loadTime"}, 
					new Object[]{getIntent().getStringExtra("studentId"),flag,6,list.get(list.size()-1).getCreateTime()}, currLisLoadMore,false);
		}else{
			lv_attention_or_fans.setPullLoadEnable(false);
		}
	}
	private OnCallBackListener currLisLoadMore = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			if(Integer.parseInt(result.getCode())==1){
				setDataLoadMore(result.getData());
			}else{
				Toast.makeText(AttentionOrFansActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			// Like stopRefresh above, this ends the footer animation whatever the result.
			lv_attention_or_fans.stopLoadMore();
		}
	};
	protected void setDataLoadMore(String data){
		listLoadMore=JSON.parseArray(data, AttentionOrFansEntity.class);
		// Appends to the existing adapter. An empty or null page also shows the "no more data"
		// toast.
		attentionOrFansAdapter.addData(listLoadMore);
		if(listLoadMore==null||listLoadMore.size()==0){
			Toast.makeText(this, "亲，没有更多数据了...", Toast.LENGTH_SHORT).show();
		}
	}
}
