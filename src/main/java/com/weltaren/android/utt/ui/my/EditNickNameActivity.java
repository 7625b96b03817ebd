/*
 * Screen that edits the account's nickname. It pre-fills the cached name, and submit sends the new
 * name to the server. On a success code it stores the name in the cached RegBean and the local
 * database, then finishes with RESULT_OK.
 */
package com.weltaren.android.utt.ui.my;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.bean.RegBean;
import com.weltaren.android.utt.net.OnCallBackListener;

public class EditNickNameActivity extends BaseActivity {

	private  EditText et_nick_name;
	private  String nick_name;
	private TextView theme;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_nick_name);
		theme =(TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.change_nickname));
		
		init();
		stack.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	private void init(){
		et_nick_name=(EditText) findViewById(R.id.et_nick_name);
		// The text "null" is treated like an empty name, so the field stays blank for it and for
		// an empty value.
		if(!TextUtils.isEmpty(BaseApplication.getRegBean().getName())&&!"null".equals(BaseApplication.getRegBean().getName())) {
			et_nick_name.setText(BaseApplication.getRegBean().getName());
		}
		
	}
	
	/**
	 * A name made only of spaces is rejected, but a valid name is sent untrimmed: " Ann " goes out
	 * as " Ann ".
	 */
	public void submit(View view){
	    BaseApplication.softInputWindowState(EditNickNameActivity.this);
		nick_name=et_nick_name.getText().toString();
		if(nick_name==null||"".equals(nick_name.trim())){
			// The duration argument 0 equals Toast.LENGTH_SHORT.
			Toast.makeText(this, "请输入内容后再提交", 0).show();
			return;
		}
		requestNet(nick_name);
	}
	
	
	private void requestNet(String nick_name){
		BaseApplication.mNetUtils.requestHttpsPost(this,"account_updateStudent.do?",new Object[]{"userId","name"
                 },new Object[]{BaseApplication.getRegBean().getUserId(),nick_name}, currLis,true);
		
	}
	
	
	private  OnCallBackListener currLis=new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			if(Integer.parseInt(result.getCode())==1){
				setData(result.getData());
			}else{
				Toast.makeText(EditNickNameActivity.this, result.getMessage(), 0).show();
			}
		}
		
	};

	
	private void setData(String data){
		RegBean rb =BaseApplication.getRegBean() ;
		// Saves the nick_name set in submit(); setData ignores the server's data argument.
		rb.setName(nick_name);
		String strWhere = "userId = '"+rb.getUserId()+"'";
		BaseApplication.mDb.update(rb, strWhere);
		Toast.makeText(this, "修改成功！", 0).show();
		setResult(Activity.RESULT_OK, getIntent());
		finish();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		BaseApplication.touchHiddleSoft(event, this);
		return super.onTouchEvent(event);
	}
	
}
