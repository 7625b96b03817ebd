/*
 * Reads the device's phone contacts in the background, sends them to the server, and lists the
 * server's matches. onCreate builds the query handler and starts a Phone.CONTENT_URI query.
 * onQueryComplete keeps one number per contact, strips separators and the +86 prefix, serializes
 * the result to JSON in books and calls requestNet. The callback parses the reply into
 * ContactResultBean items and binds them to the list through AddContactFriendAdapter. If the query
 * returns no rows, no request is sent and the list stays empty.
 */
package com.weltaren.android.utt.ui.schoolmatebook;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.schoolmatebook.adapter.AddContactFriendAdapter;
import com.weltaren.android.utt.ui.schoolmatebook.bean.ContactBean;
import com.weltaren.android.utt.ui.schoolmatebook.bean.ContactBean2;
import com.weltaren.android.utt.ui.schoolmatebook.bean.ContactResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddContactFriendActivity extends BaseActivity {
	
	private TextView theme;					 //标题栏文字
	private TextView right_tv;				 //标题右边字
	
	private ListView add_contact_friend_listView;			//从通讯录添加
	
	/**
	 * JSON array of name/mobile pairs built in onQueryComplete; it must be set before requestNet
	 * runs, which posts it as the books parameter.
	 */
	private String books;					//通讯录人员
	private AddContactFriendAdapter addContactFriendAdapter;
	private AsyncQueryHandler asyncQueryHandler; 	// 异步查询数据库类对象
	/**
	 * Keyed by contact id so only the first phone row of each contact is kept; a new map is built
	 * for each query result.
	 */
	private Map<Integer, ContactBean> contactIdMap = null; 
	private List<ContactBean> list; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact_friend);
		// Must be created before init(), which starts the query through it.
		asyncQueryHandler = new MyAsyncQueryHandler(getContentResolver()); 
		init();
		initView();
		stack.add(AddContactFriendActivity.this);
	}
	
	private void init() {
		// 获得通讯录电话信息 ，URI是Phone.CONTENT_URI
		Uri uri = Phone.CONTENT_URI;
		// onQueryComplete reads columns by index (1 name, 2 number, 4 contact id), so reordering
		// this array changes what it reads.
		String[] projection = { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER,
				Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID, Phone.PHOTO_ID,
				Phone.LOOKUP_KEY, };
		// Token 0 and a null cookie are passed unused; rows come back sorted by sort key in locale
		// order, which also sets the order of entries in books.
		asyncQueryHandler.startQuery(0, null, uri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(AddContactFriendActivity.this);
	}
	
	private void initView(){
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setText("全部添加");
		// The "add all" text is set but the view stays hidden.
		right_tv.setVisibility(View.GONE);
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.add_friends_from_the_contact));
		add_contact_friend_listView = (ListView) findViewById(R.id.add_contact_friend_listView);
	}
	
	/**
	 * 请求网络
	 */
	private void requestNet(){
        BaseApplication.mNetUtils.requestHttpsPost(this, "friend_getAddressBookFriend.do?", new Object[] { "userId","books" },
    		new Object[] {BaseApplication.getRegBean().getUserId(),books}, currLis, true);
	}
	
	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			// Code 1 marks success; any other code shows the server message in a short toast
			// (duration 0).
			if (Integer.parseInt(result.getCode()) == 1) {
				setData(result.getData());
			} else {
				Toast.makeText(AddContactFriendActivity.this, result.getMessage(), 0).show();
			}
		}

		@Override
		public void onFail() {
			Toast.makeText(AddContactFriendActivity.this,"网络连接失败，请检查联网设置",0).show();
		}
	};
	
	private void setData(String data){
		// Replaces any previous adapter with a new one over the parsed list.
		List<ContactResultBean> contactResultBeanList = JSON.parseArray(data, ContactResultBean.class);
		addContactFriendAdapter = new AddContactFriendAdapter(AddContactFriendActivity.this,contactResultBeanList);
		add_contact_friend_listView.setAdapter(addContactFriendAdapter);
	}
	
	private class MyAsyncQueryHandler extends AsyncQueryHandler {
		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// A null or empty cursor skips everything below, so requestNet is never called.
			if ((cursor != null) && (cursor.getCount() > 0)) {
				List<ContactBean2> listContactBean2s = new ArrayList<ContactBean2>();
				
				contactIdMap = new HashMap<Integer, ContactBean>();
				list = new ArrayList<ContactBean>();

				cursor.moveToFirst(); // 游标移动到第一项
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String name = cursor.getString(1);
					String number = cursor.getString(2);
					int contactId = cursor.getInt(4);
					// Example: a contact with a mobile and a home number yields two rows with the
					// same contact id; only the first row, in query sort order, becomes a
					// ContactBean and a ContactBean2.
					if (!contactIdMap.containsKey(contactId)) {
						ContactBean contact = new ContactBean();
						contact.setDesplayName(name);
						contact.setPhoneNum(number);
						list.add(contact);
						contactIdMap.put(contactId, contact);
						
						ContactBean2 contactBean2 = new ContactBean2();
						contactBean2.setName(name);
						// 去掉分隔符和+86前缀
						number = number.replaceAll("[\\s()\\-]", "");
						// Example: "+86 138-0000-0000" becomes "+8613800000000" after the first
						// replace and "13800000000" after this one.
						number = number.replace("+86","");
						contactBean2.setMobile(number);
						listContactBean2s.add(contactBean2);
					} 
				}

				// list grows together with listContactBean2s, so a nonempty list means books holds
				// at least one entry.
				if (list.size() > 0) {
					books = JSON.toJSONString(listContactBean2s);
					requestNet();
				} 
			}
			super.onQueryComplete(token, cookie, cursor);
		}
	}

}
