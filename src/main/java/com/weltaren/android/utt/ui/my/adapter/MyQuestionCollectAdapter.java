/*
 * Shows the user's collected questions as list rows and lets the user delete one. getView inflates
 * a row or reuses a recycled one through its ViewHolder, then bindDataToView fills in the author,
 * time and content and sets up the delete button. Deleting asks for confirmation first. Only after
 * the server call succeeds does it remove the local database row and drop the item from mData. It
 * then refreshes the list and sets TranslationCircleActivity.isDataChange. setImgList parses the
 * item's image JSON into four thumbnail slots, and tapping a slot opens PictureListActivity at
 * that index.
 */
package com.weltaren.android.utt.ui.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.bitmap.UniqueBitmap;
import com.weltaren.android.utt.net.netinterface.CollectionNetAction;
import com.weltaren.android.utt.net.netinterface.CollectionNetAction.NetQuestionCollectModel;
import com.weltaren.android.utt.net.netinterface.OneCallBack;
import com.weltaren.android.utt.ui.my.bean.CollectionEntity;
import com.weltaren.android.utt.ui.translationcircle.PictureListActivity;
import com.weltaren.android.utt.ui.translationcircle.TranslationCircleActivity;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.TimeUtil;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.view.CircleImageView;
import com.weltaren.android.utt.view.ShowDialog;
import com.weltaren.android.utt.view.ShowDialog.OnExitListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyQuestionCollectAdapter extends BaseAdapter {
	public static final String tag = "MyQuestionCollectAdapter";
	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list by reference, so a removal after a delete also changes the list the
	 * caller passed in.
	 */
	private List<NetQuestionCollectModel> mData;
	private Context mContext;
	
	public MyQuestionCollectAdapter(List<NetQuestionCollectModel> data, Context context) {
		this.mData = data;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it changes whenever an earlier item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.i(tag, "getView");
		final NetQuestionCollectModel entity = mData.get(position);
		ViewHolder vh = null;
		// A recycled row already carries its ViewHolder as its tag, so the view lookups happen
		// only once per inflated row.
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.item_myquestioncollent, null);
			vh = new ViewHolder();
			vh.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_delete_question = (TextView) convertView.findViewById(R.id.tv_delete_question);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			vh.ivs[0] = (ImageView) convertView.findViewById(R.id.iv_translation_circle);
			vh.ivs[1] = (ImageView) convertView.findViewById(R.id.iv_translation_circle1);
			vh.ivs[2] = (ImageView) convertView.findViewById(R.id.iv_translation_circle2);
			vh.ivs[3] = (ImageView) convertView.findViewById(R.id.iv_translation_circle3);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Recycled rows are bound again every time, so each text, visibility and click listener
		// must be set here, or values from an earlier item would remain.
		bindDataToView(vh, entity);
		
		return convertView;
	}
	private void bindDataToView(ViewHolder vh, final NetQuestionCollectModel entity) {
		Log.i(tag, "vh.iv_head = "+vh.iv_head);
		HeadImage.displayHeadimg(vh.iv_head, entity.getHeadImgUrl(), entity.getCreaterId(), 1, mContext);
		vh.tv_name.setText(entity.getCreaterName());
		// createTime is a String that must hold a decimal long (a millisecond timestamp),
		// otherwise Long.parseLong throws.
		vh.tv_time.setText(TimeUtil.getHomeTime(Long.parseLong(entity.getCreateTime()), mContext));
		vh.tv_content.setText(entity.getContent());
		vh.tv_delete_question.setText(mContext.getString(R.string.delete));
		// A new listener is set on each bind, replacing the one from the row's previous item; it
		// captures this row's entity.
		vh.tv_delete_question.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShowDialog(mContext, mContext.getString(R.string.delete_the_message),
						mContext.getString(R.string.are_you_sure_circle), new OnExitListener(){
					@Override
					public void onSure() {
						// The local copy is changed only inside onSuccess, so a failed or
						// cancelled delete leaves the row in place.
						CollectionNetAction.deleteStudentCollect(mContext, entity.getId(), new OneCallBack<Object>(){
							@Override
							public void onSuccess() {
								BaseApplication.getmDbInfor().deleteById(CollectionEntity.class, entity.getId());
								// List.remove(Object) finds the item by equals, so the match does
								// not depend on the row position.
								mData.remove(entity);
								notifyDataSetChanged();
								TranslationCircleActivity.isDataChange = true;
							}
						});
					}
					@Override
					public void onCancel() {}
				}).show();
			}
		});
		
		Log.i(tag, "entity.getImgPathList = "+entity.getImgPathList());
		setImgList(vh, entity);
	}
	//设置图片
	private void setImgList(ViewHolder vh, NetQuestionCollectModel entity) {
		//解析图片地址JSONArray
		if(entity.getImgPathList() == null) {
			// With no image list, all four slots are GONE and take no space in the row.
			for(int i = 0; i < 4; i++) {
				vh.ivs[i].setVisibility(View.GONE);
			}
			return;
		}
		try {
			JSONArray imgJSONArray = new JSONArray(entity.getImgPathList());
			// Caps the work at the four slots, so a longer array still fills only slots 0 to 3.
			int size = Math.min(imgJSONArray.length(), vh.ivs.length);
			// Only the first four images are shown, one per slot.
			for(int i = 0;i < size; i++) {
				vh.ivs[i].setVisibility(View.VISIBLE);
				UniqueBitmap.create(0).display(vh.ivs[i], Constants.DOWNLOADPREURL + imgJSONArray.getJSONObject(i).getString("imgPath"));
				vh.ivs[i].setOnClickListener(new ImgListOnClickListener(i, entity.getImgPathList()));
			}
			// Hides unused slots while keeping their space. For 3 images, slot 3 becomes
			// INVISIBLE. For 5 or more images, this loop does not run.
			for(int i = imgJSONArray.length(); i < 4;i++){
				vh.ivs[i].setVisibility(View.INVISIBLE);
			}
			// Two or fewer images collapse the second pair of slots. For example, 2 images set
			// slots 2 and 3 to INVISIBLE above, then to GONE here.
			if(size<= 2){
				vh.ivs[2].setVisibility(View.GONE);
				vh.ivs[3].setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			// On malformed JSON the stack trace is printed and the slots keep whatever state they
			// had before.
			e.printStackTrace();
		}
	}
	/**
	 * Carries the tapped index and the whole raw JSON string, so the picture screen can show every
	 * image starting at the tapped one.
	 */
	class ImgListOnClickListener implements OnClickListener {
		private int currentPostion;
		private String imgPathList;
		public ImgListOnClickListener(int currentPostion, String imgPathList) {
			this.currentPostion = currentPostion;
			this.imgPathList = imgPathList;
		}
		@Override
		public void onClick(View v) {
    		Intent intent = new Intent(mContext, PictureListActivity.class);
    		intent.putExtra("currentPostion", currentPostion);
    		intent.putExtra("imgPathList", imgPathList);
    		mContext.startActivity(intent);
		}
	}
	class ViewHolder {
		CircleImageView iv_head;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
		ImageView[] ivs = new ImageView[4];
		TextView tv_delete_question;
	}
}
