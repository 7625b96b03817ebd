/*
 * Backs the list of lessons inside one static-class category, with one row per child showing its
 * position, titles, a lock overlay and a background chosen by bgColor. The list passed in is
 * stored without copying, so addData and resetData change the caller's list before calling
 * notifyDataSetChanged. Each row has two actions. The button opens StaticClassThirdActivity for
 * the item. The goaboutclass text stores the item's id as "unitId" through SharedPreferencesUtils,
 * sets the static MainActivity.tabId to 2, and finishes the host activity.
 */
package com.weltaren.android.utt.ui.staticclass.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.staticclass.StaticClassThirdActivity;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryChild;
import com.weltaren.android.utt.utils.sp.SharedPreferencesUtils;

import java.util.List;

/**
 * 静态课堂进入课程的适配器
 */
public class StaticClassSecondListAdapter extends BaseAdapter{


	private List<StaticClassCategoryChild> list;
	private LayoutInflater layoutInflater;
	private Activity context;
	private SharedPreferencesUtils utils;
	public StaticClassSecondListAdapter(List<StaticClassCategoryChild> list, Activity context){
		this.list = list;
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Appends data after the current items and asks the attached view to redraw.
	 */
	public void addData(List<StaticClassCategoryChild> data){
		list.addAll(data);
		notifyDataSetChanged();
	}
	
	public void resetData(List<StaticClassCategoryChild> data){
		list.clear();
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		Log.v("TAG","约课返回getCount"+list.size());
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null ;
		if(convertView == null)
		{
			convertView =  layoutInflater.inflate(R.layout.item_staticclass_second, null);
			viewHolder = new ViewHolder();
			viewHolder.staticclass_second_cntxt = (TextView) convertView.findViewById(R.id.staticclass_second_cntxt);
			viewHolder.staticclass_second_entxt = (TextView) convertView.findViewById(R.id.staticclass_second_entxt);
			viewHolder.staticclass_second_numtxt = (TextView) convertView.findViewById(R.id.staticclass_second_numtxt);
			viewHolder.staticclass_second_rbtn = (Button) convertView.findViewById(R.id.staticclass_second_rbtn);
			viewHolder.staticclass_second_lock = (RelativeLayout) convertView.findViewById(R.id.staticclass_second_lock);
			viewHolder.staticclass_second_bglin = (LinearLayout) convertView.findViewById(R.id.staticclass_second_bglin);
			viewHolder.staticclass_second_goaboutclass = (TextView) convertView.findViewById(R.id.staticclass_second_goaboutclass);
			convertView.setTag(viewHolder);
		}else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Position is zero-based, so the counter shows it plus one over the total; for example,
		// the third of 8 items reads "3/8".
		viewHolder.staticclass_second_numtxt.setText((position+1)+"/"+list.size());
		viewHolder.staticclass_second_cntxt.setText(list.get(position).getCnTitle());
		viewHolder.staticclass_second_entxt.setText(list.get(position).getEnTitle());
		viewHolder.staticclass_second_rbtn.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
		
				Intent intent = new Intent(context,StaticClassThirdActivity.class);
				// The item is read from list.get(position) at tap time, not when the row was
				// bound.
				intent.putExtra("id", list.get(position).getId());
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);
			}
		});
	   viewHolder.staticclass_second_goaboutclass.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				MainActivity.tabId = 2;
				// A new SharedPreferencesUtils is created on each tap and kept in the shared utils
				// field.
				utils = new SharedPreferencesUtils(context);
				utils.setInt("unitId", list.get(position).getId());
				context.finish();
			}
		});
		// Only an isPass of exactly "Y" hides the lock. The lock sets only the button's clickable
		// state, after its listener is set so the change sticks. The goaboutclass text keeps its
		// listener on locked rows.
		if(list.get(position).getIsPass().equals("Y"))
		{
			viewHolder.staticclass_second_lock.setVisibility(View.GONE);
			viewHolder.staticclass_second_rbtn.setClickable(true);
		}else
		{
			viewHolder.staticclass_second_lock.setVisibility(View.VISIBLE);
			viewHolder.staticclass_second_rbtn.setClickable(false);
		}

		
	
		// A bgColor from 1 to 10 selects bg1 to bg10; any other value, such as 0 or 11, falls back
		// to bg10.
		switch (list.get(position).getBgColor()) {
		case 1:
			viewHolder.staticclass_second_bglin.setBackgroundResource(R.drawable.bg1);
			break;
		case 2:
			viewHolder.staticclass_second_bglin.setBackgroundResource(R.drawable.bg2);
			break;
		case 3:
			viewHolder.staticclass_second_bglin.setBackgroundResource(R.drawable.bg3);
			break;
		case 4:
			viewHolder.staticclass_second_bglin.setBackgroundResource(R.drawable.bg4);
			break;
		case 5:
			viewHolder.staticclass_second_bglin.setBackgroundResource(R.drawable.bg5);
			break;
		case 6:
			viewHolder.staticclass_second_bglin.setBackgroundResource(R.drawable.bg6);
			break;
		case 7:
			viewHolder.staticclass_second_bglin.setBackgroundResource(R.drawable.bg7);
			break;
		case 8:
			viewHolder.staticclass_second_bglin.setBackgroundResource(R.drawable.bg8);
			break;
		case 9:
			viewHolder.staticclass_second_bglin.setBackgroundResource(R.drawable.bg9);
			break;
		case 10:
			viewHolder.staticclass_second_bglin.setBackgroundResource(R.drawable.bg10);
			break;

		default:
			viewHolder.staticclass_second_bglin.setBackgroundResource(R.drawable.bg10);
			break;
		}
		
		return convertView;
	}

	static class ViewHolder {
		private TextView staticclass_second_cntxt,staticclass_second_entxt,staticclass_second_numtxt,staticclass_second_goaboutclass;;
		private Button staticclass_second_rbtn;
		private LinearLayout staticclass_second_bglin;
		private RelativeLayout staticclass_second_lock;
	}
}
