/*
 * Binds rows for choosing members. Each row shows a head image, a name, a check icon and a letter
 * header, and the header appears only on the first row of its sort-letter group. A member whose
 * studentId is in the already-checked list shows a disabled icon whatever its isChecked value. The
 * two-argument constructor leaves that list null, so no row is disabled.
 */
package com.weltaren.android.utt.ui.schoolmatechat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.schoolmatebook.bean.CreateEnglishcornerBean;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.view.CircleImageView;

import java.util.List;

/**
 * 创建英语角
 */
public class CreateEnglishcornerAdapter extends BaseAdapter {
	
	private Context mCtx;
	private LayoutInflater mInflater;
	private List<CreateEnglishcornerBean> mData;
	
	//已选成员数据集合
	private List<SortModel02> mAlreadyChecked;

	public CreateEnglishcornerAdapter(Context ctx,List<CreateEnglishcornerBean> data,List<SortModel02> alreadyChecked) {
		this.mCtx=ctx;
		this.mData=data;
		this.mInflater=LayoutInflater.from(ctx);
		this.mAlreadyChecked=alreadyChecked;
	}


	public CreateEnglishcornerAdapter(Context ctx,List<CreateEnglishcornerBean> data) {
		this.mCtx=ctx;
		this.mData=data;
		this.mInflater=LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	/**
	 * Returns the position boxed, not the bean.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates item_englishcorner_create once per recycled view and caches its four views in the
	 * tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CreateEnglishcornerBean bean=mData.get(position);
		ViewHolder viewHolder=null;
		if (convertView==null) {
			convertView=mInflater.inflate(R.layout.item_englishcorner_create, null);
			viewHolder=new ViewHolder();
			viewHolder.headImg=(CircleImageView) convertView.findViewById(R.id.cv_headimg);
			viewHolder.name=(TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.isCheck=(ImageView) convertView.findViewById(R.id.iv_ischeck);
			viewHolder.catalog=(TextView) convertView.findViewById(R.id.catalog);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		bindData(viewHolder,bean);
		return convertView;
	}

	/**
	 * Every field, header visibility included, is set on each call, so recycled rows show no stale
	 * state.
	 */
	private void bindData(ViewHolder viewHolder,CreateEnglishcornerBean bean) {
		//头像
		HeadImage.displayHeadimg(viewHolder.headImg, bean.getModel().getHeadImgUrl(), bean.getModel().getStudentId(), 1, mCtx);
		//姓名
		viewHolder.name.setText(bean.getModel().getName());
		
		//是否选中（无法选中，已选中、未选中）
		if (isContains(bean.getModel().getStudentId())) {
			viewHolder.isCheck.setImageResource(R.drawable.unablecheck);
		}else {
			if (bean.isChecked()) {
				viewHolder.isCheck.setImageResource(R.drawable.checked);
			}else {
				viewHolder.isCheck.setImageResource(R.drawable.no_check);
			}
		}

		//分组标题
		viewHolder.catalog.setText(bean.getModel().getSortLetters());
		// Example: sort letters A, A, B give a header on rows 0 and 2. indexOf finds the first
		// bean equal to this one.
		int section=getSectionForPosition(bean);
		if (mData.indexOf(bean)!=getPositionForSection(section)) {
			//不是该组第一次出现的位置，隐藏分组标题
			viewHolder.catalog.setVisibility(View.GONE);
		} else {
			//该组第一次出现的位置，展示分组标题
			viewHolder.catalog.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the first character of the sort letters as an int.
	 */
	public int getSectionForPosition(CreateEnglishcornerBean bean) {
		return bean.getModel().getSortLetters().charAt(0);
	}

	/**
	 * Linear scan over all rows comparing the upper-cased first character, skipping null sort
	 * letters; returns -1 when no row matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mData.get(i).getModel().getSortLetters();
			if (sortStr!=null) {
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Returns false when the list is null or has no matching studentId.
	 */
	public boolean isContains(String id){
		boolean isContains=false;
		if (mAlreadyChecked!=null) {
			for (SortModel02 model : mAlreadyChecked) {
				if (model.getStudentId().equalsIgnoreCase(id)) {
					isContains=true;
					break;
				}
			}
		}
		return isContains;
	}
	
	class ViewHolder{
		CircleImageView headImg;
		TextView name;
		ImageView isCheck;

		TextView catalog;
	}

}
