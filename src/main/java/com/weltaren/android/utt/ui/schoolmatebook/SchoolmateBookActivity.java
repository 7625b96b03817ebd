/*
 * Shows the signed-in user's friend list as a fragment, sorted by the first letter of each name's
 * pinyin spelling, with a letter side bar for jumping, a search box for filtering and a header row
 * with two entry links and a new-friend badge. On resume the list comes from
 * SortModelTable.getMyfriendDataFromDb; a null or empty result triggers the friend_getMyFriends.do
 * request instead. The refresh button, borrowed from MainActivity's top bar, spins while
 * refreshNet runs. setData hands the JSON to SortModelTable and then rebuilds sourceDateList and
 * adapter, which filterData and the side bar both read.
 */
package com.weltaren.android.utt.ui.schoolmatebook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.SortModelTable;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.inter.BaseListener;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.schoolmatebook.adapter.SortAdapter;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.utils.pinyin.CharacterParser;
import com.weltaren.android.utt.utils.pinyin.ClearEditText;
import com.weltaren.android.utt.utils.pinyin.PinyinComparator01;
import com.weltaren.android.utt.utils.pinyin.SideBar;
import com.weltaren.android.utt.utils.sp.SharedPreferencesFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("InflateParams")
public class SchoolmateBookActivity extends Fragment {

	/**
	 * Static so the static refreshAddFriendMsgNum can reach the header from outside the fragment.
	 * It is replaced each time initViews runs.
	 */
	private static View headView;//请求列表的图标右下角显示增加的好友消息数
	private SideBar sideBar;//侧滑条
	private TextView dialog;//侧边栏弹出框一个字母的
	public SortAdapter adapter;//适配器
	private ClearEditText mClearEditText;//editText
	private ListView sortListView;
	protected RelativeLayout refresh;
	protected Button back;//刷新的   
	private CharacterParser characterParser;
	private List<SortModel02> sourceDateList;
	private PinyinComparator01 pinyinComparator;
	private View root;
	/**
	 * Static for the same reason as headView: refreshAddFriendMsgNum reads the badge count from
	 * preferences through it.
	 */
	private static Context mContext;
	/**
	 * True only between onResume and onPause.
	 */
	public static boolean isForeground = false;

	// 从本地数据库重新加载好友列表
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter = new SortAdapter(getActivity(), processingData(SortModelTable.getMyfriendDataFromDb()));
			sortListView.setAdapter(adapter);
			refresh.setClickable(true);
			//刷新页面的旋转
			if(back!=null){
				back.clearAnimation();
			}
		}
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.activity_schoolmate_book, container, false);
		mContext = getActivity();
		initViews();
		return root;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Local data wins. When none is stored, adapter is nulled so filterData and the side bar
		// do nothing until the network reply installs a new one.
		sourceDateList = SortModelTable.getMyfriendDataFromDb();
		if (sourceDateList!=null && sourceDateList.size()>0) {
				adapter = new SortAdapter(getActivity(), processingData(sourceDateList));
				sortListView.setAdapter(adapter);
		} else {
			sourceDateList = null;
			adapter = null;
			requestNet();
		}
		refreshAddFriendMsgNum();//设置添加新的好友通知数目
		isForeground = true;
	}
	@Override
	public void onPause() {
		super.onPause();
		isForeground = false;
		// Clearing the text fires onTextChanged, so filterData("") runs and the full list is shown
		// again on return.
		mClearEditText.setText("");
	}

	private void initViews() {
		// Both views belong to MainActivity.myActivity, so that activity must have built its top
		// bar before this fragment creates its views.
		refresh = MainActivity.myActivity.topLeft;
		back = MainActivity.myActivity.back;
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseApplication.softInputWindowState(getActivity());
				RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(1000);
				rotateAnimation.setFillAfter(true);
				// The spin lasts until clearAnimation runs in handler, in setData's callback or on
				// a failed refreshNet.
				rotateAnimation.setRepeatCount(-1);//设置Animation重复播放 -1表示 一直播放
				back.startAnimation(rotateAnimation);
				back.setClickable(false);
				refreshNet();
			}
		});
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator01();

		sideBar = (SideBar) root.findViewById(R.id.sidrbar);
		dialog = (TextView) root.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if ("↑".equalsIgnoreCase(s)) {
					sortListView.setSelection(0);
				} else {
					if(adapter!=null){
						int position = adapter.getPositionForSection(s.charAt(0));
						if (position != -1) {
							sortListView.setSelection(position + sortListView.getHeaderViewsCount());
						}
					}
				}

			}
		});

		sortListView = (ListView) root.findViewById(R.id.country_lvcountry);
		headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_listview_schoolbook, null);
		headView.findViewById(R.id.ll_my_englishcorner).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),MyEnglishCornActivity.class);
				startActivity(intent);
			}
		});
		headView.findViewById(R.id.ll_new_friends).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AddClassroomFriendActivity.class);
				intent.putExtra("flag", "newfriend");
				// Preference key 2 holds the new-friend count, so storing "0" makes the next
				// refreshAddFriendMsgNum hide the badge.
				SharedPreferencesFactory.setValue(2, "0",MainActivity.myActivity);
				startActivity(intent);
			}
		});
		//添加listview的head-进入我的英语角
		sortListView.addHeaderView(headView);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ListView positions count the header view as row 0, so a tap on the header is
				// ignored and every other row is read from the list the ListView shows.
				if (position != 0) {//点击其他item,打开他们的详细个人信息页。注意这个position也是除开headview的（不是从0时候的开始）
					// With a header added, the ListView wraps the adapter, so
					// getItemAtPosition(position) already skips the header and returns data row
					// position - 1.
					Intent intent = new Intent(getActivity(),
							PersonalInformationActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("SortModel", (SortModel02) parent.getItemAtPosition(position));  //注意这个position也是除开headview的
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		mClearEditText = (ClearEditText) root.findViewById(R.id.filter_edit);
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change, including a deletion or clearing, re-filters from the full
				// sourceDateList.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		//监听软键盘回车事件
		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) { 
					try {
						// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. If no view has focus,
						// getCurrentFocus returns null and the resulting exception is caught and
						// printed.
						imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), 2);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Returning true consumes the editor action for every action id.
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
		List<SortModel02> filterDateList = new ArrayList<SortModel02>();

		// Empty text means no filtering, so the full list is used, and it is sorted in place
		// below. If sourceDateList is null, nothing is updated.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = sourceDateList;
		} else if (sourceDateList != null) {
			filterDateList.clear();
			for (SortModel02 sortModel : sourceDateList) {
				String name = sortModel.getName();
				// A friend matches when the name contains the text or its pinyin spelling starts
				// with it, both case-sensitive. Typing "zh" keeps names whose spelling begins
				// "zh".
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		if(filterDateList!=null && adapter!=null){
			Collections.sort(filterDateList, pinyinComparator);
			// processingData recomputes each sort letter, so the adapter always receives freshly
			// tagged entries.
			adapter.updateListView(processingData(filterDateList));	
		}
	}

	//onResume的是从本地取，而这里则是从网上取
	private void requestNet() {
		// Reply goes to currLis, which only stores data on code 1. The trailing flag differs from
		// refreshNet's call.
		BaseApplication.mNetUtils.requestHttpsPost(getActivity(), "friend_getMyFriends.do?", new Object[] { "userId" }, new Object[] { BaseApplication.getRegBean().getUserId() }, currLis, true);
	}
	
	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			// The code string is parsed as an integer, so a non-numeric code throws here. Any
			// value other than 1 is shown as a toast with the server message.
			if (Integer.parseInt(result.getCode()) == 1) {
				setData(result.getData());
			} else {
				Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void refreshNet() {
		BaseApplication.mNetUtils.requestHttpsPost(getActivity(), "friend_getMyFriends.do?", new Object[] { "userId" }, new Object[] { BaseApplication.getRegBean().getUserId() }, new OnCallBackListener() {
			
			@Override
			public void onFail() {
				//刷新页面的旋转
				if(back!=null){
					back.clearAnimation();
				}
			}
			
			@Override
			public void OnCallBackData(BaseBean result) {
				if (Integer.parseInt(result.getCode()) == 1) {
					setData(result.getData());
				} else {
					Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
					//刷新页面的旋转
					if(back!=null){
						back.clearAnimation();
					}
				}
			}

		}, false);
	}

	private void setData(final String data) {
		// Only once SortModelTable reports onFinished is the same JSON string parsed again into
		// SortModel02 objects, replacing both sourceDateList and the adapter.
		SortModelTable.savaFriendToDbAtFrist(data, new BaseListener() {
			@Override
			public void onFinished() {
				sourceDateList = JSON.parseArray(data, SortModel02.class);
				adapter = new SortAdapter(getActivity(), processingData(sourceDateList));
				sortListView.setAdapter(adapter);
				refresh.setClickable(true);
				//刷新页面的旋转
				if(back!=null){
					back.clearAnimation();
				}
			}
		});
	}
	
	
	//处理数据，返回结果
		public List<SortModel02> processingData(List<SortModel02> sourceDateList){
			// Mutates and sorts the given list in place and returns that same list. Each name's
			// pinyin spelling must be non-empty, or substring(0, 1) throws. Spelling "wang" gives
			// "W"; one starting with a digit gives "#".
			for (int i = 0; i < sourceDateList.size(); i++) {
				String name = sourceDateList.get(i).getName();
				//汉字转换成拼音
				String pinyin = characterParser.getSelling(name);
				String sortString = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sourceDateList.get(i).setSortLetters(sortString.toUpperCase());
				} else {
					sourceDateList.get(i).setSortLetters("#");
				}

			}
			// 根据a-z进行排序源数据
			if(sourceDateList!=null){
				Collections.sort(sourceDateList, pinyinComparator);
			}
			return sourceDateList;
		}

	
	/**
	 * 设置添加新的好友通知数目
	 */
	public static void refreshAddFriendMsgNum(){
		// Does nothing until a header has been inflated. The stored count is shown as is up to 99,
		// capped to "99" above that, and hidden at 0. A non-numeric stored value makes parseInt
		// throw.
		if(headView!=null){
			TextView msg_num = ((TextView) headView .findViewById(R.id.msg_num));
			int num = Integer.parseInt(SharedPreferencesFactory.getValue(2,mContext));
			if(num==0){
				msg_num.setVisibility(View.GONE);
			}else{
				msg_num.setVisibility(View.VISIBLE);
				if(num>99){
					msg_num.setText("99");
				}else{
					msg_num.setText(num+"");
				}
			}
		}
	}
	
	/**
	 * The getters return the live fields, not copies. They may be null before onResume or while
	 * the network load is pending.
	 */
	public SortAdapter getAdapter() {
		return adapter;
	}

	public List<SortModel02> getSourceDateList() {
		return sourceDateList;
	}

	public ListView getSortListView() {
		return sortListView;
	}
}
