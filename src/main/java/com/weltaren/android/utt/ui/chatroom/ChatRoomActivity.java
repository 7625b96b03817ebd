/*
 * Shows the saved chat list in a fragment. onCreate loads rows from SchoolmateChatBeenTable into
 * SourceDateList, and onCreateView wraps that same list in a SchoolmateChatAdapter on a
 * swipe-to-delete list view. Typing in the search box rebuilds the adapter's rows from
 * SourceDateList, and tapping a row opens a chat screen chosen by the row's role. A swipe-delete
 * records the row position and shows an action sheet; its first choice removes the row from the
 * database, the source list and the view. Static fields let refreshAddFriend toggle the friend
 * reminder mark without a reference to this fragment.
 */
package com.weltaren.android.utt.ui.chatroom;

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
import com.weltaren.android.utt.ui.contentobserver.SchoolmateChat;
import com.weltaren.android.utt.ui.schoolmatebook.AddFriendActivity;
import com.weltaren.android.utt.ui.schoolmatebook.MyEnglishCornActivity;
import com.weltaren.android.utt.ui.schoolmatebook.SchoolmateBookActivity02;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatebook.utils.FriendInfoFactory;
import com.weltaren.android.utt.ui.schoolmatechat.ChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.EnglishcornerChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.RandomChatActivity02;
import com.weltaren.android.utt.ui.schoolmatechat.UttAssistantChatActivity;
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
import com.weltaren.android.utt.utils.sp.SharedPreferencesFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 聊天列表界面
 */
public class ChatRoomActivity extends Fragment implements OnDeleteListioner,ListViewonSingleTapUpListenner,
	ActionSheet.OnActionSheetSelected,DialogInterface.OnCancelListener,View.OnClickListener{
	/**
	 * Set true in onResume and false in onPause, so it is true only while the fragment is resumed;
	 * being public and static, it can be read without an instance.
	 */
	public static boolean isForeground = false;
	private ClearEditText mClearEditText;
	private LinearLayout ll_english_corner, ll_radom_chat, ll_add_friend,
			ll_address_book;
	/**
	 * Static so that the static refreshAddFriend can reach it; it stays null until initView runs,
	 * which is why that method checks it first.
	 */
	private static TextView friend_remind_flag;// 好友提醒标记
	/**
	 * Set in onCreateView before initView, and passed by refreshAddFriend to
	 * SharedPreferencesFactory.
	 */
	private static Context mContext;
	/**
	 * Position in the list the adapter shows of the row pending deletion; set by onDelete and read once the
	 * action sheet reports a choice.
	 */
	private int delID = 0;
	private CharacterParser characterParser;
	private DelSlideListView mDelSlideListView;
	private LinearLayout layout;
	@ObjectObservable(type=ObjectObservableyType.ADAPTER)
	private SchoolmateChatAdapter schoolmateChatAdapter;
	@ObjectObservable(type=ObjectObservableyType.DATA)
	private final List<SchoolmateChatBeen02> SourceDateList = new ArrayList<SchoolmateChatBeen02>();
	View root;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.activity_chat_room,
				container,false);
		mContext = getActivity();
		initView();		
		return root;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState2) {
		super.onCreate(savedInstanceState2);
		// Paired with unregister in onDestroy, so the registration lasts for the fragment's whole
		// life rather than just while its view exists.
		SchoolmateChat.create().register(this);
		// onCreate runs before onCreateView, so layout and the adapter are still null here;
		// refresh checks both for null for that reason.
		initData(); 
	}
	
	private void initData() {
		List<SchoolmateChatBeen02> chats = SchoolmateChatBeenTable.getSchoolmateChats();
		for(SchoolmateChatBeen02 been:chats){
			SourceDateList.add(been);
		}
		refresh();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the reminder count every time the fragment comes back on screen, so a change
		// made elsewhere shows up on return.
		refreshAddFriend();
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
		SchoolmateChat.create().unregister(this);
	}

	private void initView() {		
		ll_english_corner = (LinearLayout) root.findViewById(R.id.ll_english_corner);
		ll_english_corner.setOnClickListener(this);
		ll_radom_chat = (LinearLayout) root.findViewById(R.id.ll_radom_chat);
		ll_radom_chat.setOnClickListener(this);
		ll_add_friend = (LinearLayout) root.findViewById(R.id.ll_add_friend);
		ll_add_friend.setOnClickListener(this);
		ll_address_book = (LinearLayout) root.findViewById(R.id.ll_address_book);
		ll_address_book.setOnClickListener(this);
		layout = (LinearLayout) root.findViewById(R.id.no_data_linearLayout);		
		characterParser = CharacterParser.getInstance();
		mDelSlideListView = (DelSlideListView) root.findViewById(R.id.schoolmate_chat_listview);
		mDelSlideListView.setDeleteListioner(this);
		mDelSlideListView.setSingleTapUpListenner(this);
		// The adapter receives SourceDateList already filled by initData, so the first display
		// needs no further refresh.
		schoolmateChatAdapter = new SchoolmateChatAdapter(
				getActivity(), SourceDateList);
		schoolmateChatAdapter.setOnDeleteListioner(this);
		mDelSlideListView.setAdapter(schoolmateChatAdapter);
		if (SourceDateList.size() == 0) {// 没有话评时，显示没有话评
			layout.setVisibility(View.VISIBLE);
		}
		mClearEditText = (ClearEditText) root.findViewById(R.id.filter_edit);		
		// Dispatches on the row's role: 1 and 3 open ChatActivity with a SortModel, 2 opens
		// EnglishcornerChatActivity, 4 opens UttAssistantChatActivity, and any other role does
		// nothing.
		mDelSlideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MyNotification.clearNotify();
				SchoolmateChatBeen02 been02 = (SchoolmateChatBeen02)schoolmateChatAdapter.getItem(position);	
				 if(been02.getRole() == 1){
					 final Intent intent = new Intent(getActivity(),ChatActivity.class);
					 final Bundle bundle = new Bundle();
					 // The chat starts only inside onSuccess; onFail is empty, so if the lookup
					 // fails the tap has no visible effect. setNum gets the row's id, its role and
					 // "0" just before the chat opens.
					 FriendInfoFactory.getFriendById(getActivity(),been02.getStudentId(), new FriendInfoFactory.GetFriendInfoOnCallBack() {						
						 @Override
						 public void onSuccess(SortModel02 model) {
							 bundle.putSerializable("SortModel", model);
							 intent.putExtras(bundle);
							 SchoolmateChatBeenTable.setNum(model.getStudentId(), 1, "0");
							 startActivity(intent);
						}						
						@Override
						public void onFail() {
							
						}
					});
				 }else if(been02.getRole() == 2){
					 final Intent intent = new Intent(getActivity(),EnglishcornerChatActivity.class);
					 CornerInfroFactory.getEntityById(getActivity(),been02.getStudentId(), new CornerInfroFactory.OnCallBack() {					
						 @Override
						 public void onSuccess(EnglishCornerEntity model) {
							 intent.putExtra("EnglishCornerEntity",model);
							 SchoolmateChatBeenTable.setNum(model.getId()+"", 2, "0");
							 startActivity(intent);
						}						
						@Override
						public void onFail() {
							
						}
					});
				 }
				 else if(been02.getRole() == 3){
					 final Intent intent = new Intent(getActivity(),ChatActivity.class);
					 // The extra flag 2 is the only difference between this path and the role 1
					 // path.
					 intent.putExtra("flag", 2);
					 final Bundle bundle = new Bundle();
					 FriendInfoFactory.getFriendById(getActivity(),been02.getStudentId(), new FriendInfoFactory.GetFriendInfoOnCallBack() {						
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
					 return;
				 }else if(been02.getRole() == 4){
					 final Intent intent = new Intent(getActivity(),UttAssistantChatActivity.class);
				      // The assistant row has no student id, so setNum is called with the fixed id
				      // "-1" and role 4.
				      SchoolmateChatBeenTable.setNum("-1", 4, "0");
					 startActivity(intent);
				 }				 				 				
			}			
		});
		
		// Filtering runs on every text change, so each keystroke rebuilds the adapter's rows from
		// the full SourceDateList.
		mClearEditText.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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
		
		mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {            
			    @Override  
			    public boolean onEditorAction(TextView v, int actionId,  
			            KeyEvent event) {  
			        // Pressing the keyboard's action key only hides the soft keyboard; the filter
			        // has already been applied by the text watcher.
			        InputMethodManager imm = (InputMethodManager)(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)); 
			        if(imm.isActive()){ 
			            try {  
			                // 隐藏软键盘
			            	imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
			            } catch (Exception e) {  
			                e.printStackTrace();  
			            }  
			        }  
			        // Returning true consumes the editor action, so the default handling for that
			        // key does not run.
			        return true;  
			    }  
			}); 
		friend_remind_flag = (TextView) root.findViewById(R.id.friend_remind_flag);		
	}
	

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<SchoolmateChatBeen02> filterDateList = new ArrayList<SchoolmateChatBeen02>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter passes SourceDateList itself rather than a copy, so later removals
			// from it are seen by the adapter directly.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SchoolmateChatBeen02 sortModel : SourceDateList) {
				String name = sortModel.getSchoolmate_chat_name();
				// A row is kept if the filter occurs anywhere in its name or starts the string
				// characterParser.getSelling returns for that name; for example, the filter "an"
				// keeps a row named "Dan" through the substring test.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		schoolmateChatAdapter.updateListView(filterDateList);

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}


	/**
	 * Orders rows by chat name, with "@" placed before others and "#" after. For example, if o1 is
	 * "@" the result is -1; if o1 is "#" the result is 1; otherwise String.compareTo decides.
	 */
	class PinyinComparator implements Comparator<SchoolmateChatBeen02> {

		@Override
		public int compare(SchoolmateChatBeen02 o1, SchoolmateChatBeen02 o2) {
			if (o1.getSchoolmate_chat_name().equals("@")
					|| o2.getSchoolmate_chat_name().equals("#")) {
				return -1;
			} else if (o1.getSchoolmate_chat_name().equals("#")
					|| o2.getSchoolmate_chat_name().equals("@")) {
				return 1;
			} else {
				return o1.getSchoolmate_chat_name().compareTo(
						o2.getSchoolmate_chat_name());
			}
		}
	}

	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {		
		// Choice 0 of the action sheet is the delete action; every other choice leaves the row in
		// place.
		case 0:
			// delID indexes the list the adapter shows, which may be filtered, so the row is
			// taken from the adapter.
			SchoolmateChatBeen02 schoolmateChat = (SchoolmateChatBeen02)schoolmateChatAdapter.getItem(delID);
			// Single quotes in the id are doubled so that it stays inside the quoted literal; for
			// example, the id a'b becomes studentId = 'a''b'.
			String strWhere = "studentId = '"+String.valueOf(schoolmateChat.getStudentId()).replace("'", "''")+"'";
			BaseApplication.getmDbInfor().deleteByWhere(SchoolmateChatBeen02.class, strWhere);//本地删除		
			// The row is removed by object rather than by delID, because delID indexes the
			// adapter's possibly filtered list, not SourceDateList.
			SourceDateList.remove(schoolmateChat);
			mDelSlideListView.deleteItem();
			// Re-running the current filter rebuilds the adapter's list, so that a filtered list
			// that is a separate copy also drops the deleted row.
			filterData(mClearEditText.getText().toString());
			schoolmateChatAdapter.notifyDataSetChanged();
			if (SourceDateList.size() == 0) {// 判断是否为空
				layout.setVisibility(View.VISIBLE);
			}			
			break;
		default:
			break;
		}		
	}

	@Override
	public void onSingleTapUp() {		
		
	}

	@Override
	public boolean isCandelete(int position) {
		// Every row can be swiped for deletion.
		return true;
	}

	@Override
	public void onDelete(int ID) {
		// The position is kept because the action sheet reports the user's choice later, through
		// onClick(int).
		this.delID = ID;
		ActionSheet.showSheet(getActivity(), this,this);				
	}

	
	@Override
	public void onBack() {	
		
	}
	private void refresh(){
		// layout is null when this runs from onCreate via initData, before the view exists;
		// initView then handles the empty case itself.
		if (SourceDateList.size() == 0 && layout != null) {// 判断是否为空
			layout.setVisibility(View.VISIBLE);
		}
		if (schoolmateChatAdapter != null) {
			schoolmateChatAdapter.notifyDataSetChanged();
		}
	}
	
	public LinearLayout getLayout() {
		return layout;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_english_corner:
			Intent intent = new Intent(getActivity(), MyEnglishCornActivity.class);
			intent.putExtra("flag", "flag");
			startActivity(intent);
			break;
		case R.id.ll_radom_chat:
			Intent intent1 = new Intent(getActivity(),
					RandomChatActivity02.class);
			startActivity(intent1);

			break;
		case R.id.ll_add_friend:
			Intent intent2 = new Intent(getActivity(), AddFriendActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_address_book:
			Intent intent3 = new Intent(getActivity(), SchoolmateBookActivity02.class);
			startActivity(intent3);
			break;
		default:
			break;
		}

	}

	
	/**
	 * 刷新好友提醒标记
	 */
	public static void refreshAddFriend() {
		if (friend_remind_flag != null) {
			// Expects an integer string stored under key 2: 0 hides the mark and any other number
			// shows it.
			int num = Integer.parseInt(SharedPreferencesFactory.getValue(2,mContext));
			if (num == 0) {// 没有红点标示
				friend_remind_flag.setVisibility(View.GONE);
			} else {// 有新的消息
				friend_remind_flag.setVisibility(View.VISIBLE);
			}
		}

	}
}
