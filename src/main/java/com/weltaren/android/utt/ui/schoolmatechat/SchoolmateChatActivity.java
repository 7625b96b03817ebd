/*
 * Shows the stored chat conversations as a list in a Fragment, with a search box that filters rows
 * and a swipe-to-delete action confirmed through an ActionSheet. onCreate loads the rows from
 * SchoolmateChatBeenTable into SourceDateList, and onCreateView then builds the adapter over that
 * same list. Typing re-filters the rows into the adapter. Tapping a row opens a chat screen picked
 * by the row's role. A confirmed delete removes the row from the database and from SourceDateList,
 * then re-applies the current filter. The static isForeground flag is true between onResume and
 * onPause.
 */
package com.weltaren.android.utt.ui.schoolmatechat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.SchoolmateChatBeenTable;
import com.weltaren.android.utt.notification.MyNotification;
import com.weltaren.android.utt.ui.contentobserver.ObjectObservable;
import com.weltaren.android.utt.ui.contentobserver.ObjectObservableyType;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatebook.utils.FriendInfoFactory;
import com.weltaren.android.utt.ui.schoolmatechat.adapter.SchoolmateChatAdapter;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerEntity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.SchoolmateChatBeen02;
import com.weltaren.android.utt.ui.schoolmatechat.deleteslide.ActionSheet;
import com.weltaren.android.utt.ui.schoolmatechat.deleteslide.DelSlideListView;
import com.weltaren.android.utt.ui.schoolmatechat.deleteslide.ListViewonSingleTapUpListenner;
import com.weltaren.android.utt.ui.schoolmatechat.deleteslide.OnDeleteListioner;
import com.weltaren.android.utt.ui.schoolmatechat.utils.CornerInfroFactory;
import com.weltaren.android.utt.utils.pinyin.CharacterParser;
import com.weltaren.android.utt.utils.pinyin.ClearEditText;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the delete, single-tap and ActionSheet callback for the list, so the list view, adapter
 * and sheet all report back to this one instance.
 */
public class SchoolmateChatActivity extends Fragment implements OnDeleteListioner, ListViewonSingleTapUpListenner, ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {

	/**
	 * Public and static so other code can check whether this list is on screen; it is set in
	 * onResume and cleared in onPause.
	 */
	public static boolean isForeground = false;
	
	/**
	 * 源数据
	 */
	@ObjectObservable(type = ObjectObservableyType.DATA)
	private final List<SchoolmateChatBeen02> SourceDateList = new ArrayList<SchoolmateChatBeen02>();
	
	/**
	 * 实现字母A~Z的查询功能
	 */
	private CharacterParser characterParser;
	/**
	 * Swipe-to-delete list; it reports row deletes through onDelete and taps through
	 * onSingleTapUp.
	 */
	private DelSlideListView mDelSlideListView;
	
	// 判断无数据情况下所显示布局
	private LinearLayout layout;
	private ClearEditText mClearEditText;
	
	/**
	 * Inflated layout root; initView looks up every child view through it, so it must be set
	 * before initView runs.
	 */
	View root;
	
	/**
	 * 要删除的ID
	 */
	private int delID = 0;

	/**
	 * The adapter is created in initView and shares SourceDateList, so it stays null until the
	 * view exists.
	 */
	@ObjectObservable(type = ObjectObservableyType.ADAPTER)
	private SchoolmateChatAdapter schoolmateChatAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.activity_schoolmate_chat, container, false);
		initView();
		return root;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fragment onCreate runs before onCreateView, so here layout and the adapter are still
		// null and refresh() only fills the list; initView repeats the empty check once the views
		// exist.
		initData();
	}

	/**
	 * 初始化数据源
	 */
	private void initData() {
		for (SchoolmateChatBeen02 been : SchoolmateChatBeenTable.getSchoolmateChats()) {
			SourceDateList.add(been);
		}
		refresh();
	}
	
	/**
	 * 界面刷新
	 */
	private void refresh() {
		// Only shows the empty-state layout and never hides it again, so rows added later leave it
		// visible.
		if (SourceDateList.size() == 0 && layout != null) {
			layout.setVisibility(LinearLayout.VISIBLE);
		}
		if (schoolmateChatAdapter != null) {
			schoolmateChatAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isForeground = true;
	
	}

	@Override
	public void onPause() {
		super.onPause();
		isForeground = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// Views must be looked up after root is inflated; a null layout here would crash the empty
		// check below.
		layout = (LinearLayout) root.findViewById(R.id.no_data_linearLayout);

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		mDelSlideListView = (DelSlideListView) root.findViewById(R.id.schoolmate_chat_listview);
		mDelSlideListView.setDeleteListioner(this);
		mDelSlideListView.setSingleTapUpListenner(this);

		// The adapter is given SourceDateList itself, so rows added in initData already appear
		// without a separate copy.
		schoolmateChatAdapter = new SchoolmateChatAdapter(getActivity(), SourceDateList);
		schoolmateChatAdapter.setOnDeleteListioner(this);

		mDelSlideListView.setAdapter(schoolmateChatAdapter);
		if (SourceDateList.size() == 0) {
			
			layout.setVisibility(LinearLayout.VISIBLE);
		}
		mClearEditText = (ClearEditText) root.findViewById(R.id.filter_edit);

		// Each role opens a different screen: 1 opens ChatActivity with a SortModel, 2 opens
		// EnglishcornerChatActivity with an EnglishCornerEntity, 3 opens ChatActivity with flag 2,
		// and 4 opens UttAssistantChatActivity directly.
		mDelSlideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyNotification.clearNotify();
				// The row is read from the adapter, not SourceDateList, because the position
				// refers to the rows currently shown, which may be filtered.
				SchoolmateChatBeen02 been02 = (SchoolmateChatBeen02) schoolmateChatAdapter.getItem(position);
				if (been02.getRole() == 1) {
					final Intent intent = new Intent(getActivity(), ChatActivity.class);
					final Bundle bundle = new Bundle();
					// The screen opens only once the friend lookup succeeds; on failure nothing
					// happens and no screen opens.
					FriendInfoFactory.getFriendById(getActivity(), been02.getStudentId(), new FriendInfoFactory.GetFriendInfoOnCallBack() {
						@Override
						public void onSuccess(SortModel02 model) {
							bundle.putSerializable("SortModel", model);
							intent.putExtras(bundle);
							// The role passed to setNum matches the branch (1 here, 2, 3 and 4
							// below), always with "0".
							SchoolmateChatBeenTable.setNum(model.getStudentId(), 1, "0");
							startActivity(intent);
						}
						
						@Override
						public void onFail() {
							
						}
					});
				} else if (been02.getRole() == 2) {
					final Intent intent = new Intent(getActivity(), EnglishcornerChatActivity.class);
					CornerInfroFactory.getEntityById(getActivity(), been02.getStudentId(), new CornerInfroFactory.OnCallBack() {
						
						@Override
						public void onSuccess(EnglishCornerEntity model) {
							intent.putExtra("EnglishCornerEntity", model);
							SchoolmateChatBeenTable.setNum(model.getId()+"", 2, "0");
							startActivity(intent);
						}
						
						@Override
						public void onFail() {
							
						}
					});
				}else if (been02.getRole() == 3) {
					final Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("flag", 2);
					final Bundle bundle = new Bundle();
					FriendInfoFactory.getFriendById(getActivity(), been02.getStudentId(), new FriendInfoFactory.GetFriendInfoOnCallBack() {
						
						@Override
						public void onSuccess(SortModel02 model) {
							bundle.putSerializable("SortModel", model);
							intent.putExtras(bundle);
							SchoolmateChatBeenTable.setNum(model.getStudentId(), 3, "0");
							startActivity(intent);
						}
						
						@Override
						public void onFail() {
							
						}
					});
				}else if (been02.getRole() == 4) {
					// Role 4 needs no lookup, so it uses the fixed id "-1", the same call
					// UttAssistantChatActivity makes in onPause.
					Intent intent = new Intent(getActivity(), UttAssistantChatActivity.class);
					SchoolmateChatBeenTable.setNum("-1", 4, "0");
					startActivity(intent);
				}
			}
		});

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Any editor action hides the keyboard and returns true, which consumes the action so
		// nothing else handles it.
		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					// getCurrentFocus() can return null when no view has focus; the catch keeps
					// that from crashing the handler.
					try {
						imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});
	}

	/**
	 * 根据输入内容进行筛选 filterStr=搜索框内容
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SchoolmateChatBeen02> filterDateList01 = new ArrayList<SchoolmateChatBeen02>();

		// With an empty query the adapter gets SourceDateList itself rather than a copy, so all
		// rows show again.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList01 = SourceDateList;
		} else {
			filterDateList01.clear();
			for (SchoolmateChatBeen02 sortModel : SourceDateList) {
				String name = sortModel.getSchoolmate_chat_name();
				// A row matches when its name contains the query, or when its spelling from
				// characterParser.getSelling starts with it; both tests are case-sensitive. For
				// example, the name "abcd" matches "bc" through indexOf.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList01.add(sortModel);
				}
			}
		}
		schoolmateChatAdapter.updateListView(filterDateList01);
	}

	/**
	 * Sorts "@" names before all others and "#" names after all others, and orders the rest by
	 * String.compareTo; for example o1 "@" against any o2 returns -1.
	 */
	class PinyinComparator implements Comparator<SchoolmateChatBeen02> {
		@Override
		public int compare(SchoolmateChatBeen02 o1, SchoolmateChatBeen02 o2) {
			if (o1.getSchoolmate_chat_name().equals("@") || o2.getSchoolmate_chat_name().equals("#")) {
				return -1;
			} else if (o1.getSchoolmate_chat_name().equals("#") || o2.getSchoolmate_chat_name().equals("@")) {
				return 1;
			} else {
				return o1.getSchoolmate_chat_name().compareTo(o2.getSchoolmate_chat_name());
			}
		}
	}

	@Override
	public void onSingleTapUp() {
	
	}

	/**
	 * Every row can be deleted, whatever its position.
	 */
	@Override
	public boolean isCandelete(int position) {
		return true;
	}

	@Override
	public void onDelete(int ID) {
		/**
		 * 删除信息
		 */
		delID = ID;
		
		// delID must be stored before the sheet opens, because onClick reads it only after the
		// user chooses.
		ActionSheet.showSheet(getActivity(), this, this);
	}

	@Override
	public void onBack() {
		
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
		// Button 0 confirms the delete; every other button falls through to default and does
		// nothing.
		case 0:
			// delID is the position reported by the list, so the row is read from the adapter,
			// which holds the rows currently shown, filtered or not.
			SchoolmateChatBeen02 schoolmateChat = (SchoolmateChatBeen02) schoolmateChatAdapter.getItem(delID);
			// 转义单引号，防止拼接SQL被注入
			String strWhere = "studentId = '"+String.valueOf(schoolmateChat.getStudentId()).replace("'", "''")+"'";
			// Removes every stored row with that studentId; an id of ab'c becomes studentId =
			// 'ab''c'.
			BaseApplication.getmDbInfor().deleteByWhere(SchoolmateChatBeen02.class, strWhere);
			
			// Removing from SourceDateList by object also removes the row from an unfiltered
			// adapter view, since both share that list.
			SourceDateList.remove(schoolmateChat);
			mDelSlideListView.deleteItem();
			// Re-runs the current query so a filtered adapter list drops the deleted row as well.
			filterData(mClearEditText.getText().toString());
			schoolmateChatAdapter.notifyDataSetChanged();
			if (SourceDateList.size() == 0) {

				layout.setVisibility(LinearLayout.VISIBLE);
			}
			
			break;

		default:
			break;
		}
	}
	/**
	 * Exposes the empty-state layout so other code can show or hide it.
	 */
	public LinearLayout getLayout() {
		return layout;
	}
}
