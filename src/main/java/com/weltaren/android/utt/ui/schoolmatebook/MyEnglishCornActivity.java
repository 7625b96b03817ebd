/*
 * Lists the English corners the user owns, using a local database as a cache. initData shows the
 * stored rows if any exist and otherwise requests corner_queryOwnCorners.do; a server reply
 * replaces both the stored table and the shown list. Tapping a row opens EnglishcornerChatActivity
 * with that corner. The title-bar button either starts creating a corner or refreshes from the
 * server, depending on the "flag" extra. The activity registers with MyEnglishcorner in onCreate
 * and unregisters in onDestroy.
 */
package com.weltaren.android.utt.ui.schoolmatebook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.SetCheckDataBaseToFalse;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.contentobserver.MyEnglishcorner;
import com.weltaren.android.utt.ui.contentobserver.ObjectObservable;
import com.weltaren.android.utt.ui.contentobserver.ObjectObservableyType;
import com.weltaren.android.utt.ui.schoolmatebook.adapter.MyEnglishCornAdapter;
import com.weltaren.android.utt.ui.schoolmatechat.CreateEnglishcornerActivity;
import com.weltaren.android.utt.ui.schoolmatechat.EnglishcornerChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyEnglishCornActivity extends BaseActivity {
	
	private TextView theme;							//标题栏文字
	private ListView my_english_corn_listview;
	private TextView right_tv;							//右上角文字
	
	@ObjectObservable(type=ObjectObservableyType.ADAPTER)
	private MyEnglishCornAdapter myEnglishCornAdapter;
	
	/**
	 * Final so the adapter built in initView and importData share one list object; importData
	 * changes it in place instead of replacing it.
	 */
	@ObjectObservable(type=ObjectObservableyType.DATA)
	private final List<EnglishCornerEntity> englishCornList = new ArrayList<EnglishCornerEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_english_corn);
		// Paired with the unregister call in onDestroy.
		MyEnglishcorner.create().register(this);
		stack.add(MyEnglishCornActivity.this);
		// Runs before initView, so cached rows can be copied into englishCornList before the
		// adapter exists; the adapter then starts from the filled list.
		initData();
		initView();
	}
	
	private void initData(){
		// This local shadows the field; the field is filled only through importData.
		List<EnglishCornerEntity> englishCornList = BaseApplication.getmDbInfor().findAll(EnglishCornerEntity.class);
		if (englishCornList!=null && englishCornList.size()!=0) {   
			importData(englishCornList);
		}else {
			requestNet();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyEnglishcorner.create().unregister(this);
		stack.remove(MyEnglishCornActivity.this);
	}
	
	private void initView(){
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.english_corner));
		my_english_corn_listview = (ListView) findViewById(R.id.my_english_corn_listview);
		myEnglishCornAdapter = new MyEnglishCornAdapter(MyEnglishCornActivity.this, englishCornList);
		my_english_corn_listview.setAdapter(myEnglishCornAdapter);
		my_english_corn_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyEnglishCornActivity.this, EnglishcornerChatActivity.class);
				intent.putExtra("EnglishCornerEntity", (Serializable) englishCornList.get(position));
				startActivity(intent);
			}
		});
		
		// Read once here; any nonempty value switches the right button into create mode for both
		// its text and its click.
		final String flag=getIntent().getStringExtra("flag");
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(flag)) {
			right_tv.setText(getString(R.string.start_an_english_corner2));
		}else {
			right_tv.setText(getString(R.string.refresh));
		}
		right_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(flag)) {
					Intent intent = new Intent(MyEnglishCornActivity.this, CreateEnglishcornerActivity.class);
					startActivity(intent);
					// Finishing here keeps this screen from staying behind the create screen.
					finish();
				}else {
					requestNet();
				}
			}
		});
	}
	
	/**
	 * 请求网络
	 */
	private void requestNet(){
		BaseApplication.mNetUtils.requestHttpsPost(this, "corner_queryOwnCorners.do?",new Object[]{"userId"}
			,new Object[]{BaseApplication.getRegBean().getUserId()},currLis,true);
	}
	
	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				setData(result.getData());
			} else {
				Toast.makeText(MyEnglishCornActivity.this, result.getMessage(), 0).show();
			}
		}
	};
	
	protected void setData(String data) {
		// A null parse result becomes an empty list, so an empty reply clears both the table and
		// the screen.
		List<EnglishCornerEntity> englishCornList = JSON.parseArray(data, EnglishCornerEntity.class);
		if (englishCornList == null) {
			englishCornList = new ArrayList<EnglishCornerEntity>();
		}
		operateDb(englishCornList);
		importData(englishCornList);
	}
	
	/**
	 * 英语角数据库存储
	 * @param englishCornList
	 */
	private void operateDb(List<EnglishCornerEntity> englishCornList) {
		// Drops the whole table before saving, so stored rows are replaced by those of the latest
		// reply rather than merged with them.
		BaseApplication.getmDbInfor().dropTable(EnglishCornerEntity.class);
		SetCheckDataBaseToFalse.One(EnglishCornerEntity.class);
		for (EnglishCornerEntity englishCornerEntity : englishCornList) {
			BaseApplication.getmDbInfor().save(englishCornerEntity);
		}
	}

	public void importData(List<EnglishCornerEntity> englishCornList) {
		this.englishCornList.clear();
		for (EnglishCornerEntity englishCornerEntity :englishCornList) {
			this.englishCornList.add(englishCornerEntity);
		}
		// The adapter is still null when this runs from initData, which comes before initView.
		if (myEnglishCornAdapter != null) {
			myEnglishCornAdapter.notifyDataSetChanged();
		}
	}

}
