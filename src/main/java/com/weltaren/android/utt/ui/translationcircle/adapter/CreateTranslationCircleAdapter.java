/*
 * Backs a grid of picked images: each path in the list gets an image cell, and one extra cell at
 * the end shows the add picture. The caller flips a delete flag with setDeleteStatus. Each later
 * getView call then makes the image cells shake and show their delete label, or stops both. Views
 * are reused through a holder kept in the view's tag.
 */
package com.weltaren.android.utt.ui.translationcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.bitmap.UniqueBitmap;

import java.util.List;

public class CreateTranslationCircleAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater mInflater; // 定义LayoutInflater

	private boolean isDeleteStatus = false;
	// 定义Adapter所用的集合数据
	private List<String> coll;

	// 在构造函数中建立对象
	public CreateTranslationCircleAdapter(Context context, List<String> coll) {
		this.context = context;
		this.coll = coll;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// The extra position is the add cell, for example three paths give four cells and position
		// 3 is the add cell.
		return coll.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		// A new view is inflated only when there is none to reuse, and its child views are looked
		// up once and kept in the tag for later binds.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_create_translation_circle, null);
			vh = new ViewHolder();
			vh.iv_create_translation_circle = (ImageView) convertView
					.findViewById(R.id.iv_create_translation_circle);
			vh.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Visibility is reset first because a reused view may have been hidden while it served as
		// the add cell.
		vh.iv_create_translation_circle.setVisibility(View.VISIBLE);
		if (position == coll.size()) {
			vh.iv_create_translation_circle.setImageResource(R.drawable.add_img);
			// With exactly four paths the add cell sits at position 4 and is hidden, so only the
			// four images show.
			if (position == 4) {
				vh.iv_create_translation_circle.setVisibility(View.GONE);
			}
		} else {
			UniqueBitmap.create(0).display(
					vh.iv_create_translation_circle, coll.get(position));
		}
		// In delete mode only image cells shake and show the delete label, while the add cell is
		// kept still with no label.
		if (isDeleteStatus) {// 删除状态
			if (position == coll.size()) {
				vh.iv_create_translation_circle.clearAnimation();
				vh.tv_delete.setVisibility(View.GONE);
			} else {
				RotateAnimation animation = (RotateAnimation) AnimationUtils
						.loadAnimation(context, R.anim.shake_rotate);
				vh.iv_create_translation_circle.startAnimation(animation);
				vh.tv_delete.setVisibility(View.VISIBLE);
			}

		} else {// 非删除状态
			// A reused view may still carry a running shake, so it is cleared here.
			vh.iv_create_translation_circle.clearAnimation();
			vh.tv_delete.setVisibility(View.GONE);
		}

		return convertView;
	}

	public boolean isDeleteStatus() {
		return isDeleteStatus;
	}

	/**
	 * The new flag only shows once getView runs again for the visible cells, for example after
	 * notifyDataSetChanged.
	 */
	public void setDeleteStatus(boolean isDeleteStatus) {
		this.isDeleteStatus = isDeleteStatus;
	}

	static class ViewHolder {

		private ImageView iv_create_translation_circle;
		public TextView tv_delete;
	}

}
