/*
 * Lets the user edit their profile signature. The form is pre-filled from the application's
 * RegBean, and a counter shows how many of 30 characters are left. Submitting posts the userId and
 * the text to the server. When the reply code is 1, the new text is written into the RegBean and
 * into the local database row for that user, RESULT_OK is returned and the screen closes. The
 * activity adds itself to the shared stack on create and removes itself on destroy.
 */
package com.weltaren.android.utt.ui.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

public class EditSignatureActivity extends BaseActivity {
	private TextView theme;
	private EditText et_signature;
	private TextView remaining;
	/**
	 * Captured in submit before the request; setData stores this value rather than anything from
	 * the server reply, so it must be set before requestNet runs.
	 */
	private String signature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_signature);

		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.what_up));

		init();
		stack.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	private void init() {
		et_signature = (EditText) findViewById(R.id.et_signature);
		remaining = (TextView) findViewById(R.id.remaining);
		// An empty value or the literal text "null" is not shown, and the counter then keeps its
		// layout text until the first edit; a stored "hello" shows 30 - 5 = 25 remaining.
		if (!TextUtils.isEmpty(BaseApplication.getRegBean().getSignature()) && !"null".equals(BaseApplication.getRegBean().getSignature())) {
			et_signature.setText(BaseApplication.getRegBean().getSignature());
			String str = et_signature.getText().toString();
			int remaining_length = 30 - str.length();
			remaining.setText(getString(R.string.remaining) + remaining_length + getString(R.string.words));
		}
		// Added after the pre-fill, so the counter for the pre-filled text is set only by the
		// lines above.
		et_signature.addTextChangedListener(watcher);
	}

	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			// The code string is parsed as an int and only 1 counts as success; any other value
			// shows the server's message and leaves the screen open.
			if ((Integer.parseInt(result.getCode())) == 1) {
				setData(result.getData());
			} else {
				Toast.makeText(EditSignatureActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	public void submit(View view) {
		BaseApplication.softInputWindowState(this);
		signature = et_signature.getText().toString();
		// Blank or whitespace-only input is rejected locally, and no request is sent.
		if (signature != null && !"".equals(signature.trim())) {
			requestNet(signature);
		} else {
			Toast.makeText(EditSignatureActivity.this, "请输入内容后再提交", Toast.LENGTH_SHORT).show();
		}
	}

	private void requestNet(String signature) {
		// Parameter names and values are parallel arrays matched by index.
		BaseApplication.mNetUtils.requestHttpsPost(this, "account_updateStudent.do?", new Object[] { "userId", "signature" }, new Object[] { BaseApplication.getRegBean().getUserId(), signature }, currLis, true);
	}

	private void setData(String data) {
		RegBean rb = BaseApplication.getRegBean();
		rb.setSignature(signature);
		// Selects the local row by the current userId, so only that user's record is overwritten.
		String strWhere = "userId = '" + rb.getUserId() + "'";
		BaseApplication.mDb.update(rb, strWhere);
		Toast.makeText(EditSignatureActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
		// Hands the launching intent back with RESULT_OK so the caller can tell the edit
		// succeeded.
		this.setResult(RESULT_OK, getIntent());
		finish();
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String str = et_signature.getText().toString();
			// Recomputed from the whole field text after every change, so pasted or deleted blocks
			// are counted correctly.
			int remaining_length = 30 - str.length();
			remaining.setText(getString(R.string.remaining) + remaining_length + getString(R.string.words));
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		BaseApplication.touchHiddleSoft(event, this);
		return super.onTouchEvent(event);
	}
}
