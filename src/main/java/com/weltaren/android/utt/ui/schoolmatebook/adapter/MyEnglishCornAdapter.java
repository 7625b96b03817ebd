/*
 * Lists the user's English corners, one row per entity, with a shared icon and the entity's title.
 * The constructor's list is kept by reference, so the caller's changes show up once the adapter is
 * told to redraw. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.weltaren.android.utt.ui.schoolmatebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerEntity;
import com.weltaren.android.utt.utils.imagecache.ImageMemoryCache;

import java.util.List;

/**
 * 我的英语角列表:英语角图标和主题。
 */
public class MyEnglishCornAdapter extends BaseAdapter {

	/**
	 * Kept only so getView can create the image cache lookup.
	 */
	private Context mContext;
	private List<EnglishCornerEntity> mData;
	private LayoutInflater mInflater;

	public MyEnglishCornAdapter(Context context, List<EnglishCornerEntity> data) {
		this.mContext = context;
		this.mData = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never asked for a position.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_english_corn, null);
			vh = new ViewHolder();
			vh.my_english_corn_img = (ImageView) convertView.findViewById(R.id.my_english_corn_img);
			vh.my_english_corn_title = (TextView) convertView.findViewById(R.id.my_english_corn_title);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		EnglishCornerEntity entity = mData.get(position);
		// 英语角统一使用默认的英语角图标(与会话列表一致)
		vh.my_english_corn_img.setImageBitmap(ImageMemoryCache.create(mContext).getBitmapFromUrl(
				ImageMemoryCache.DEFAULT_CORNER_IMG_URL));
		// The title is the only value taken from the entity.
		vh.my_english_corn_title.setText(entity.getTitle());
		return convertView;
	}

	static class ViewHolder {
		ImageView my_english_corn_img;
		TextView my_english_corn_title;
	}
}
