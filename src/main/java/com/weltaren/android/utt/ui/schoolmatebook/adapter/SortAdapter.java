/*
 * Renders a contact list grouped by initial. A group is identified by the char code of the
 * upper-cased first letter of sortLetters. For each row, getView asks getSectionForPosition for
 * that code and getPositionForSection for the first index with the same code. It shows the letter
 * header only when the two match. In an unsorted list, a letter that reappears later would form a
 * second run with no header. updateListView swaps in a new list reference and redraws.
 */
package com.weltaren.android.utt.ui.schoolmatebook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.utils.headimg.HeadImage;

import java.util.List;

/**
 * 通讯录(好友)列表适配器:按拼音首字母分组,每组第一行显示字母标题,右侧字母栏用
 * getPositionForSection 定位。数据须已按 sortLetters 排好序。
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private Context mContext;
	private List<SortModel02> list;
	private LayoutInflater mInflater;

	public SortAdapter(Context context, List<SortModel02> list) {
		this.mContext = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 数据变化(例如搜索过滤)时更新列表
	 */
	public void updateListView(List<SortModel02> list) {
		// The given list is used directly, and getCount reads its size, so it must not be null.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public SortModel02 getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final SortModel02 model = list.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item, null);
			viewHolder = new ViewHolder();
			viewHolder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 该组第一次出现的位置显示分组字母
		int section = getSectionForPosition(position);
		// For example, sortLetters "B" at positions 3 to 5 gives section 66, and
		// getPositionForSection(66) returns 3, so only row 3 shows "B". A row with no letters gets
		// -1 and never shows a header.
		if (section != -1 && position == getPositionForSection(section)) {
			viewHolder.catalog.setVisibility(View.VISIBLE);
			// The header shows this row's own sortLetters. A value such as "b" would therefore
			// appear in lower case, even though grouping upper-cases it.
			viewHolder.catalog.setText(model.getSortLetters());
		} else {
			viewHolder.catalog.setVisibility(View.GONE);
		}

		viewHolder.tv_name.setText(model.getName());
		HeadImage.displayHeadimg(viewHolder.iv_head, model.getHeadImgUrl(), model.getStudentId(), HeadImage.ROLE_S, mContext);
		return convertView;
	}

	/**
	 * 根据位置取分组字母的char值(大写),没有分组字母时为-1
	 */
	public int getSectionForPosition(int position) {
		String letters = list.get(position).getSortLetters();
		if (letters == null || letters.length() == 0) {
			return -1;
		}
		// Returns the char as an int. "m" and "M" both give 77, so case never splits a group, and
		// "#" gives 35.
		return letters.toUpperCase().charAt(0);
	}

	/**
	 * 根据分组字母的char值取该组第一次出现的位置,没有时为-1
	 */
	public int getPositionForSection(int section) {
		// Scans from the top on every call, so each header check in getView costs time in
		// proportion to the list length. Rows without letters are skipped.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (sortStr != null && sortStr.length() > 0) {
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	static class ViewHolder {
		TextView catalog;
		ImageView iv_head;
		TextView tv_name;
	}
}
