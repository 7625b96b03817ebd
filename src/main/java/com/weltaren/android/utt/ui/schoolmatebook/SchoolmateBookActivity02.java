/*
 * Shows the user's friend list as a pinyin-sorted, letter-indexed ListView with a header row of
 * two shortcuts, a search box and a spinning refresh button. Each onResume posts a friend-list
 * request, and a successful reply goes through setData, which stores the JSON via SortModelTable,
 * parses it, tags each entry with a first letter in processingData and installs a new SortAdapter.
 * The search box filters sourceDateList by name substring or spelling prefix and pushes the result
 * into the current adapter, while the side bar jumps to a letter's first row, offset by the
 * header. The static headView and mContext let refreshAddFriendMsgNum update the invitation badge
 * without an instance.
 */
package com.weltaren.android.utt.ui.schoolmatebook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.SortModelTable;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.inter.BaseListener;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.service.TagidTwoOperation;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.schoolmatebook.adapter.SortAdapter;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.utils.headimg.HeadImgOnClickListener;
import com.weltaren.android.utt.utils.pinyin.CharacterParser;
import com.weltaren.android.utt.utils.pinyin.ClearEditText;
import com.weltaren.android.utt.utils.pinyin.PinyinComparator01;
import com.weltaren.android.utt.utils.pinyin.SideBar;
import com.weltaren.android.utt.utils.sp.SharedPreferencesFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人列表
 */
public class SchoolmateBookActivity02 extends BaseActivity {

	public SortAdapter adapter;
	/**
	 * Set true in onResume and false in onPause; being static, it can be read without holding this
	 * activity.
	 */
	public static boolean isForeground = false;
	private ClearEditText mClearEditText;
	private PinyinComparator01 pinyinComparator;// 根据拼音来排列ListView里面的数据类
	private CharacterParser characterParser;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	/**
	 * Static so refreshAddFriendMsgNum can reach the badge; it holds the header of the most
	 * recently created instance.
	 */
	private static View headView;
	private static Context mContext;

	// 获取的数据源
	private List<SortModel02> sourceDateList;

	/**
	 * Icon inside the refresh layout; it spins while a refresh is pending and is stopped with
	 * clearAnimation once data or a failure arrives.
	 */
	protected Button back; // 刷新按钮
	private TextView theme;
	protected RelativeLayout refresh;
	private View root;

	// 从本地数据库重新加载好友列表
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Rebuilds the list from friends stored locally rather than from the network;
			// sourceDateList is left untouched, so search still filters the last loaded list, or
			// does nothing if none is loaded.
			adapter = new SortAdapter(SchoolmateBookActivity02.this,
					processingData(SortModelTable.getMyfriendDataFromDb()));
			sortListView.setAdapter(adapter);
			refresh.setClickable(true);
			if (back != null) {
				back.clearAnimation();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schoolmate_book02);
		mContext=this;
		initViews();
		TagidTwoOperation.registerActivity(this);
		stack.add(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		TagidTwoOperation.unregisterActivity(this);
		stack.remove(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Nulling both makes filterData ignore typing and the side bar ignore taps until setData
		// builds fresh data from the new response.
		sourceDateList = null;
		adapter = null;
		requestNet();
		// 设置好友邀请信息提示
		refreshAddFriendMsgNum();
		isForeground = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isForeground = false;
		// Clearing the text fires onTextChanged with "", so filterData restores the full list for
		// the next visit.
		mClearEditText.setText("");
	}
	
	private void initViews() {

		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.schoolmate_book));

		refresh = (RelativeLayout) findViewById(R.id.rl_right);
		back = (Button) findViewById(R.id.bt_right);
		back.setVisibility(View.VISIBLE);
		refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseApplication.softInputWindowState(SchoolmateBookActivity02.this);
				// Spins the icon 0 to 360 degrees around its centre once per 1000 ms, repeating
				// until some callback calls clearAnimation.
				RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(1000);
				rotateAnimation.setFillAfter(true);
				rotateAnimation.setRepeatCount(Animation.INFINITE);
				back.startAnimation(rotateAnimation);
				back.setClickable(false);
				// refreshNet uses its own callback, so a server error or onFail also stops the
				// spinner, which currLis never does.
				refreshNet();
			}
		});

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator01();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if ("↑".equalsIgnoreCase(s)) {
					sortListView.setSelection(0);
				} else {
					if (adapter != null) {
						int position = adapter.getPositionForSection(s
								.charAt(0));
						if (position != -1) {
							sortListView.setSelection(position + sortListView.getHeaderViewsCount());
						}
					}
				}

			}
		});
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		// Inflated without a parent and added once below, before any callback calls setAdapter.
		headView = LayoutInflater.from(this).inflate(
				R.layout.head_listview_schoolbook, null);
		headView.findViewById(R.id.ll_my_englishcorner).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SchoolmateBookActivity02.this,MyEnglishCornActivity.class);
						startActivity(intent);
					}
				});
		headView.findViewById(R.id.ll_new_friends).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								SchoolmateBookActivity02.this,
								AddClassroomFriendActivity.class);
						intent.putExtra("flag", "newfriend");
						// Resets the stored invitation count under key 2 to "0", so the badge
						// hides the next time refreshAddFriendMsgNum runs.
						SharedPreferencesFactory.setValue(2, "0",
								MainActivity.myActivity);
						startActivity(intent);
					}
				});

		sortListView.addHeaderView(headView);
		sortListView.setOnItemClickListener(new OnItemClickListener() {
			// Row 0 is the header; parent.getItemAtPosition already accounts for the header
			// offset, so other positions map straight to a SortModel02.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 位置0是头部视图
				if (position != 0) {
					// 这里要利用parent.getItemAtPosition(position)来获取当前position所对应的对象
					new HeadImgOnClickListener(SchoolmateBookActivity02.this,
							((SortModel02) parent.getItemAtPosition(position)).getStudentId(), 0, 0)
							.execute();
				}
			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters on every keystroke, including the "" set in onPause.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mClearEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning true consumes the editor action; the catch absorbs a failure such as
				// there being no focused view.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					try {
						imm.hideSoftInputFromWindow(SchoolmateBookActivity02.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//关闭输入法
					} catch (Exception e) {
						e.printStackTrace();
					}   
				}
				return true;
			}
		});

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// 数据尚未加载完成
		if (sourceDateList == null) {
			// The list is not loaded yet, e.g. between onResume and the friend-list reply.
			return;
		}
		List<SortModel02> filterDateList = new ArrayList<SortModel02>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter reuses sourceDateList itself, so the sort below reorders the source
			// list in place.
			filterDateList = sourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel02 sortModel : sourceDateList) {
				String name = sortModel.getName();
				// A name matches if it contains the text literally or if its getSelling spelling
				// starts with it, e.g. typing "zh" keeps names whose spelling begins with "zh".
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);

				}
			}
		}

		// 根据a-z进行排序
		if (filterDateList != null) {
			Collections.sort(filterDateList, pinyinComparator);
			// processingData re-tags the sort letters and re-sorts before the adapter redraws.
			adapter.updateListView(processingData(filterDateList));
		}
	}

	private void requestNet() {
		// Sends the logged-in userId; the reply is handled by currLis.
		BaseApplication.mNetUtils
				.requestHttpsPost(this, "friend_getMyFriends.do?",
						new Object[] { "userId" }, new Object[] { BaseApplication.getRegBean()
								.getUserId() }, currLis, true);
	}
	
	
	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			// Code 1 is success; any other code only shows the server message, and a non-numeric
			// code makes parseInt throw.
			if (Integer.parseInt(result.getCode()) == 1) {
				setData(result.getData());
			} else {
				Toast.makeText(SchoolmateBookActivity02.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void refreshNet() {

		// Same request as requestNet, but the last argument is false and the callback also handles
		// failures.
		BaseApplication.mNetUtils
				.requestHttpsPost(this, "friend_getMyFriends.do?",
						new Object[] { "userId" }, new Object[] { BaseApplication.getRegBean()
								.getUserId() }, new OnCallBackListener() {
					@Override
					public void OnCallBackData(BaseBean result) {
						if (Integer.parseInt(result.getCode()) == 1) {
							setData(result.getData());
						} else {
							Toast.makeText(SchoolmateBookActivity02.this,
									result.getMessage(), Toast.LENGTH_SHORT)
									.show();
							if (back != null) {
								back.clearAnimation();
							}
						}
					}

					@Override
					public void onFail() {
						if (back != null) {
							back.clearAnimation();
						}
					}

				}, false);
	}


	private void setData(final String data){
		// 保存好友数据
		SortModelTable.savaFriendToDbAtFrist(data,new BaseListener() {
			@Override
			public void onFinished() {
				// Replaces sourceDateList, re-enabling search, and re-enables the refresh layout
				// after the spinner is stopped.
				sourceDateList = JSON.parseArray(data, SortModel02.class);
				adapter = new SortAdapter(SchoolmateBookActivity02.this,processingData(sourceDateList));
				sortListView.setAdapter(adapter);
				refresh.setClickable(true);
				if (back != null) {
					back.clearAnimation();
				}
			}
		});
	}
	
	
	/*
	 * 处理数据 返回值：处理后数据
	 */
	public List<SortModel02> processingData(List<SortModel02> sourceDateList) {
		/* 处理名字拼音头 */
		for (int i = 0; i < sourceDateList.size(); i++) {
			// For each entry, the first char of its getSelling spelling is uppercased; A–Z becomes
			// the sort letter, anything else "#", e.g. "li" gives "L" and "3ban" gives "#". An
			// empty spelling throws in substring, is caught, and leaves that entry's letter
			// unchanged.
			try {
				String name = sourceDateList.get(i).getName();
				// 汉字转换成拼音
				String pinyin = characterParser.getSelling(name);
				String sortString = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sourceDateList.get(i).setSortLetters(
							sortString.toUpperCase());
				} else {
					sourceDateList.get(i).setSortLetters("#");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 根据a-z进行排序源数据
		if (sourceDateList != null) {
			// Sorts the given list in place with PinyinComparator01 and returns that same list,
			// not a copy.
			Collections.sort(sourceDateList, pinyinComparator);
		}
		return sourceDateList;
	}

	/*
	 * 刷新好友邀请消息
	 */
	public static void refreshAddFriendMsgNum() {
		// Reads the count stored under key 2: 0 hides the badge, anything above 99 shows "99" (150
		// becomes "99"), otherwise the number itself (7 shows "7"); nothing happens before a
		// header exists.
		if (headView != null) {
			TextView msg_num = (TextView) headView.findViewById(R.id.msg_num);
			int num = Integer.parseInt(SharedPreferencesFactory.getValue(2,
					mContext));
			if (num == 0) {
				msg_num.setVisibility(View.GONE);
			} else {
				msg_num.setVisibility(View.VISIBLE);
				if (num > 99) {
					msg_num.setText("99");
				} else {
					msg_num.setText(num + "");
				}
			}
		}
	}

	// 获取成员变量

	public SortAdapter getAdapter() {
		// Adapter and list are null between onResume and the arrival of the friend-list reply.
		return adapter;
	}

	public List<SortModel02> getSourceDateList() {
		return sourceDateList;
	}

	public ListView getSortListView() {
		return sortListView;
	}

}
