/*
 * Lists people from a shared SortModel02 list, with a name and a head image on each row, and
 * supports a delete mode. In delete mode, every row whose student id differs from the current
 * user's shakes its head image and shows the delete label. The user's own row and all rows in
 * normal mode show neither. The current user id is read once at construction. setDeleteStatus only
 * stores the flag, so rows change the next time getView runs for them, for example after
 * notifyDataSetChanged.
 */
package com.weltaren.android.utt.ui.schoolmatechat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.utils.headimg.HeadImage;

import java.util.List;

public class EnglishCornDetailAdapter extends BaseAdapter {
	
	private Context context;
	private List<SortModel02> coll;
	private LayoutInflater mInflater;
	/**
	 * Starts false and is read on every getView call to choose between the delete and normal look.
	 */
	private boolean isDeleteStatus=false;
	private String userId;

	public EnglishCornDetailAdapter(Context context, List<SortModel02> coll) {
		this.context = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);
		// Captured once, so a change of the logged-in user after construction is not seen by this
		// adapter.
		userId=BaseApplication.getRegBean().getUserId();
	}

	public int getCount() {
		// The list is held by reference, so the caller's additions and removals show up after the
		// next refresh.
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	public long getItemId(int position) {
		// The id is the position itself, so an id belongs to a slot rather than to a person.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflation and view lookups happen only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_syllabus_item, null);
			viewHolder = new ViewHolder();
			viewHolder.syllabus_headimg = (ImageView) convertView.findViewById(R.id.syllabus_headimg);
			viewHolder.syllabus_name = (TextView) convertView.findViewById(R.id.syllabus_name);
			viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.syllabus_name.setText(coll.get(position).getName());
		
		HeadImage.displayHeadimg(viewHolder.syllabus_headimg, coll.get(position).getHeadImgUrl(), coll.get(position).getStudentId(), 1, context);
		
		if (isDeleteStatus) {//删除状态
			// The comparison ignores case, and a null student id counts as someone else.
			if (userId.equalsIgnoreCase(coll.get(position).getStudentId())) {//是自己，不做删除动画
				// The animation is cleared explicitly because a recycled row may still carry a
				// shake from another person.
				viewHolder.syllabus_headimg.clearAnimation();
				viewHolder.tv_delete.setVisibility(View.GONE);
			} else {//不是自己，做删除动画
				RotateAnimation shakeAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.shake_rotate);																																		// 开始动画
				viewHolder.syllabus_headimg.startAnimation(shakeAnimation);
				viewHolder.tv_delete.setVisibility(View.VISIBLE);
			}
		} else {//正常状态
			// Both the animation and the label are reset because a recycled view may have been
			// drawn in delete mode.
			viewHolder.syllabus_headimg.clearAnimation();
			viewHolder.tv_delete.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public boolean isDeleteStatus() {
		return isDeleteStatus;
	}

	public void setDeleteStatus(boolean isDeleteStatus) {
		this.isDeleteStatus = isDeleteStatus;
	}

	class ViewHolder {
		public ImageView syllabus_headimg;
		public TextView syllabus_name;
		public TextView tv_delete;

	}
	
}
