/*
 * Binds a list of chat-plan entries to rows and treats an entry whose price is empty as a caption
 * instead of a choice. getView and isEnabled use the same emptiness test. A row that shows no
 * price is therefore exactly a row that cannot be tapped. The list given to the constructor is
 * kept by reference.
 */
package com.weltaren.android.utt.ui.schoolmatebook.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.schoolmatebook.bean.ConsumptionEntity;

import java.util.List;

/**
 * 购买聊天套餐的选择列表:每行是一个套餐(月数和所需U币);没有价格的行是说明行,只显示文字。
 */
public class ConsumptionAdapter extends BaseAdapter {

	private List<ConsumptionEntity> mData;
	private LayoutInflater mInflater;

	public ConsumptionAdapter(Context context, List<ConsumptionEntity> data) {
		this.mData = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list view never asks getItem or getView for a
		// position.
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
			convertView = mInflater.inflate(R.layout.dialog_consumption, null);
			vh = new ViewHolder();
			vh.tv_useMonth = (TextView) convertView.findViewById(R.id.tv_useMonth);
			vh.tv_payUB = (TextView) convertView.findViewById(R.id.tv_payUB);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ConsumptionEntity entity = mData.get(position);
		if (TextUtils.isEmpty(entity.getPayUB())) {
			// 说明行
			vh.tv_useMonth.setText(entity.getUseMonth());
			// A recycled row may have held a priced entry, so the price view is hidden here and
			// made visible again in the other branch.
			vh.tv_payUB.setVisibility(View.GONE);
		} else {
			// For example, useMonth "3" with payUB "30" shows "3个月" and "30U币".
			vh.tv_useMonth.setText(entity.getUseMonth() + "个月");
			vh.tv_payUB.setVisibility(View.VISIBLE);
			vh.tv_payUB.setText(entity.getPayUB() + "U币");
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// 说明行不能选
		return !TextUtils.isEmpty(mData.get(position).getPayUB());
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes ListView ask isEnabled for each row, which is how caption rows
		// become unselectable.
		return false;
	}

	static class ViewHolder {
		TextView tv_useMonth;
		TextView tv_payUB;
	}
}
