/*
 * Shows one lesson plan's learning focus as a single-row list and lets the student add it to or
 * remove it from their collection. onCreate runs initData, which asks LearningFocusEntityTable for
 * the entity using the lesson plan id from the "ClassroomChatBean" extra, and then initView, which
 * binds the views and an empty list to the adapter. When the fetch succeeds, resetView fills the
 * list with the entity, sets the title and shows the collect button; a failure only shows a toast.
 * The click listener then reads and updates that same list entry, so the flag, the collect id and
 * the icon change together.
 */
package com.weltaren.android.utt.ui.classroomchat;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.LearningFocusEntityTable;
import com.weltaren.android.utt.net.netinterface.CollectionNetAction;
import com.weltaren.android.utt.net.netinterface.OneCallBack;
import com.weltaren.android.utt.ui.classroomchat.adapter.LearningFocusAdapter;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatBean03;
import com.weltaren.android.utt.ui.classroomchat.bean.LearningFocusEntity02;
import com.weltaren.android.utt.ui.my.bean.CollectionEntity;
import com.weltaren.android.utt.xlistview.MsgListView;

import java.util.ArrayList;
import java.util.List;

public class LearningFocusActivity02 extends BaseActivity implements
		MsgListView.IXListViewListener {
	public static final String tag ="LearningFocusActivity02";
	private TextView learning_focus_classroom, theme;
	private MsgListView learning_listView;
	private LearningFocusAdapter learningFocusAdapter;
	/**
	 * Backing list shared with the adapter; resetView keeps it at one entry, and the click
	 * listener reads index 0.
	 */
	private final List<LearningFocusEntity02> learningFocusList = new ArrayList<LearningFocusEntity02>();
	/**
	 * Title height in pixels, measured after layout and used as the side length of the collect
	 * button.
	 */
	private int themeHeight ;
	 private TextView right_tv;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learning_focus);
		initData();
		initView();
		// Paired with the removal in onDestroy.
		stack.add(this);

	}
	
	

	private void initData() {
		// The bean must be in the intent, because its lesson plan id keys the fetch below.
		classroomChatBean=(ClassroomChatBean03) getIntent().getSerializableExtra("ClassroomChatBean");
		LearningFocusEntityTable.getFocusByIdOnlyNet(this,
				classroomChatBean.getLessonplanId(),new OneCallBack<LearningFocusEntity02>() {
					@Override
					public void onSuccess(LearningFocusEntity02 t) {
						// resetView writes to theme and right_tv, so it needs initView to have
						// bound them first.
						resetView(t);
					}
					@Override
					public void onFail() {
						Toast.makeText(LearningFocusActivity02.this, "数据获取失败", Toast.LENGTH_LONG).show();
						
					}
				});
		

	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}
	
	/**
	 * Set in initData and returned by getClassroomChatBean.
	 */
	private  ClassroomChatBean03  classroomChatBean;

	private void initView() {
		theme=(TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.u_points));
		// Posted so it runs after layout, when getHeight returns a real value; by then initView
		// has also assigned right_tv. For example, a 96px title gives a 96x96 button, centered
		// vertically and right-aligned, with a 48px right margin.
		theme.post(new Runnable() {
			public void run() {   //布局完成后按标题高度设置收藏按钮的大小和位置
			       themeHeight = theme.getHeight();
			       Log.i(tag, "themeHeight = "+themeHeight);
			       if(right_tv!=null){
			    	   android.widget.RelativeLayout.LayoutParams lp=new android.widget.RelativeLayout.LayoutParams(themeHeight, themeHeight);
			    	   lp.addRule(RelativeLayout.CENTER_VERTICAL);
			    	   lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			    	   lp.rightMargin=themeHeight/2;
			    	   right_tv.setLayoutParams(lp);
			    		}
			     };
		});
		learning_focus_classroom = (TextView) findViewById(R.id.learning_focus_classroom);
		learning_focus_classroom.setText(BaseApplication.getRegBean().getClassesName());
		// The class name is filled in, but the view is hidden.
		learning_focus_classroom.setVisibility(View.GONE);
		learning_listView=(MsgListView) findViewById(R.id.learning_listView);
		learning_listView.setXListViewListener(this);
		// Both pull gestures are disabled here, and the listener's onRefresh and onLoadMore are
		// left empty.
		learning_listView.setPullRefreshEnable(false);
		learning_listView.setPullLoadEnable(false);
		Log.i(tag, "learningFocusList.size = "+learningFocusList.size());
		learningFocusAdapter=new LearningFocusAdapter(this, learningFocusList);
		learning_listView.setAdapter(learningFocusAdapter);
		right_tv = (TextView) findViewById(R.id.right_tv);
		
		
		
		

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
	
	
	private void resetView(LearningFocusEntity02 entity) {
		// An isCollect of 1 picks the shouch2 icon and any other value picks shouch1; the click
		// listener is attached only here, after an entity exists.
		if(entity.getIsCollect()==1){
		right_tv.setBackgroundResource(R.drawable.shouch2);
		}else{
		right_tv.setBackgroundResource(R.drawable.shouch1);
		}
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setOnClickListener(right_tvOnClickListener);	
		Log.i(tag, "resetView");
		// Clearing first keeps the list at a single entry even if resetView runs again.
		learningFocusList.clear();
		learningFocusList.add(entity);
		if(learningFocusAdapter!=null){
			learningFocusAdapter.notifyDataSetChanged();
		}
		String str_theme=entity.getSubject();
		// Longer subjects are cut: a 10-character subject becomes its first 8 characters plus
		// "...", 11 characters in all, while one of exactly 8 stays whole.
		if(str_theme.length()>8){
			str_theme=str_theme.substring(0, 8)+"...";
		}
		theme.setText(str_theme);
		Log.i(tag, "entity.getSubject().length = "+entity.getSubject().length());
	}
	
	
	private View.OnClickListener right_tvOnClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(learningFocusList.size()==0){
				Toast.makeText(LearningFocusActivity02.this, "没有收藏的内容", Toast.LENGTH_LONG).show();
				return;
			}
			
			final LearningFocusEntity02 entity=learningFocusList.get(0);
			 // A flag of 1 means the item is already collected, so it is removed on the server by
			 // collectId and then locally; otherwise it is saved with the lesson plan id and the
			 // constant 3.
			 if(entity.getIsCollect()==1){
				// Only onSuccess is overridden in both branches, so the flag and icon change only
				// after the server reports success.
				OneCallBack<Object>	oneCallBack=new OneCallBack<Object>() {
					
					@Override
					public void onSuccess() {
						
						try {
							// The local row is deleted by the same collectId; a database error is
							// only printed, and the flag and icon are still reset.
							BaseApplication.getmDbInfor().deleteById(CollectionEntity.class, entity.getCollectId());
						} catch (Exception e) {
							e.printStackTrace();;
						}
						entity.setIsCollect(0);
						right_tv.setBackgroundResource(R.drawable.shouch1);
						
					}
				};
				CollectionNetAction.deleteStudentCollect(LearningFocusActivity02.this,entity.getCollectId(),oneCallBack);
				}else{
				
				 OneCallBack<CollectionEntity>
				oneCallBack=new OneCallBack<CollectionEntity>() {
					
					@Override
					public void onSuccess(CollectionEntity t) {
						// The id from the returned CollectionEntity is stored so that a later
						// click can delete this item by it.
						entity.setCollectId(t.getId());
						entity.setIsCollect(1);
						right_tv.setBackgroundResource(R.drawable.shouch2);
						}
				};
				CollectionNetAction.saveStudentCollect(LearningFocusActivity02.this, entity.getLessonplanId(), 3,oneCallBack);
			
			}
				
			
		}
	};

	public ClassroomChatBean03 getClassroomChatBean() {
		return classroomChatBean;
	}
	
	
	
	
	
	
	
	
	
	
}
