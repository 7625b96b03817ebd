/*
 * Removes one student from an English corner by posting that student's id and the corner's id to
 * corner_quitCorner. On result code 1 the caller's onFinish() runs. Any other code only shows the
 * server's message in a short toast, and the caller is not called back.
 */
package com.weltaren.android.utt.net.netinterface;

import android.content.Context;
import android.widget.Toast;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerEntity;

public class CornerDeleteMembers implements INetInter {
	private Context context;
	private EnglishCornerEntity mEnglishCornerEntity;
	private SortModel02 model;
	private OnCallBack callBack;
	
	
	public CornerDeleteMembers(Context context,EnglishCornerEntity mEnglishCornerEntity, SortModel02 model, OnCallBack callBack) {
		this.context = context;
		this.mEnglishCornerEntity = mEnglishCornerEntity;
		this.model = model;
		this.callBack = callBack;
	}

	@Override
	public void request() {
		BaseApplication.mNetUtils.requestHttpsPost(context, "corner_quitCorner.do?", new Object[] {
				"studentId", "cornerId" }, new Object[] {
				model.getStudentId(), mEnglishCornerEntity.getId()}, currLis, true);
	}
	
	/**
	 * No onFail override is given here, so this class calls its OnCallBack only when the code is
	 * 1.
	 */
	private OnCallBackListener currLis = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				callBack.onFinish();
			} else {
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	public interface OnCallBack {
		void onFinish();
	}

}
