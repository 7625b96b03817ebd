/*
 * Fills a score ranking list. Each row shows a rank, a score text, a name, a head image and a
 * strip of level icons. getView takes the rank from the entity and falls back to position + 1 when
 * it is empty, and a tap anywhere on the row opens that user's info. setLevel turns the total
 * score into icons: each 50 points is one unit, and the units are written in base five. Each icon
 * level is worth five of the level below it, from level1 up to level5.
 */
package com.weltaren.android.utt.ui.questionscircle.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.questionscircle.bean.ScoreRankEntity;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.headimg.HeadImgOnClickListener;
import com.weltaren.android.utt.view.CircleImageView;

import java.util.List;

public class ScoreRankAdapter extends BaseAdapter {
	private Activity context;
	private List<ScoreRankEntity> list;
	private LayoutInflater layoutInflater;
	public ScoreRankAdapter(Activity context, List<ScoreRankEntity> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * The list from the constructor is kept by reference, so appended items also show up in the
	 * caller's list.
	 */
	public void addData(List<ScoreRankEntity> data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A row is inflated and its child views looked up only once; a recycled row brings back
		// its holder through the view tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_score_rank, null);
			vh = new ViewHolder();
			vh.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
			vh.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.iv_head = (CircleImageView) convertView.findViewById(R.id.iv_head);
			vh.ll_gold_medal = (LinearLayout) convertView.findViewById(R.id.ll_gold_medal);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Uses the server rank when there is one; otherwise the 1-based list position, so the row
		// at position 0 shows "1".
		if (!TextUtils.isEmpty(list.get(position).getRank())) {
			vh.tv_rank.setText(list.get(position).getRank());
		} else {
			vh.tv_rank.setText(String.valueOf(position + 1));
		}
		// Highlighting depends on list position, not on the rank text, so the first three rows are
		// always colored btn_bg.
		if (position < 3) {
			vh.tv_rank.setTextColor(context.getResources().getColor(R.color.btn_bg));
		} else {
			vh.tv_rank.setTextColor(context.getResources().getColor(R.color.black));
		}
		// With a today score the text reads today/total, for example "20/300"; without one it
		// reads "300U币".
		if (!TextUtils.isEmpty(list.get(position).getTodayScore())) {
			vh.tv_score.setText(list.get(position).getTodayScore() + "/" + list.get(position).getScore());
		} else {
			vh.tv_score.setText(list.get(position).getScore() + "U币");
		}
		vh.tv_name.setText(list.get(position).getName());
		if (!TextUtils.isEmpty(list.get(position).getHeadImgfilePath())) {
			HeadImage.displayHeadimg(vh.iv_head, list.get(position).getHeadImgfilePath(), list.get(position).getId() , 1,context);
		} else {
			vh.iv_head.setImageResource(R.drawable.default_head_img);
		}
		// Set on every bind so a recycled row opens the profile of its current user.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new HeadImgOnClickListener(context, list.get(position).getId(),0,0).execute();
			}
		});
		setLevel(vh.ll_gold_medal, list.get(position));
		return convertView;
	}

	/* 按积分设置等级图标，每级相当于下一级的五个 */
	private void setLevel(LinearLayout ll_gold_medal, ScoreRankEntity sortModel) {
		// A recycled row still holds the icons from its last bind, so they must be cleared before
		// new ones are added.
		ll_gold_medal.removeAllViews();
		LinearLayout ll_item;
		// One unit per full 50 points. A score of 49 gives 0 units and no icons, and a score that
		// is not numeric makes parseInt throw.
		int num = Integer.parseInt(sortModel.getScore()) / 50;
		// Under 5 units only level1 icons are used, one per unit. A zero or negative count adds
		// nothing.
		if (num < 5) {
			for (int i = 0; i < num; i++) {
				ll_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_gold_medal, null);
				((ImageView) ll_item.findViewById(R.id.iv_level)).setImageResource(R.drawable.level1);
				ll_gold_medal.addView(ll_item);
			}
		} else if (num < 25) {
			int num2 = num / 5;
			for (int i = 0; i < num2; i++) {
				ll_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_gold_medal, null);
				((ImageView) ll_item.findViewById(R.id.iv_level)).setImageResource(R.drawable.level2);
				ll_gold_medal.addView(ll_item);
			}
			for (int i = 0; i < num % 5; i++) {
				ll_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_gold_medal, null);
				((ImageView) ll_item.findViewById(R.id.iv_level)).setImageResource(R.drawable.level1);
				ll_gold_medal.addView(ll_item);
			}
		} else if (num < 125) {
			int num2 = num / 25;
			for (int i = 0; i < num2; i++) {
				ll_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_gold_medal, null);
				((ImageView) ll_item.findViewById(R.id.iv_level)).setImageResource(R.drawable.level3);
				ll_gold_medal.addView(ll_item);
			}
			// num % 25 / 5 is the middle base-five digit, for example 27 % 25 / 5 = 0.
			num2 = num % 25 / 5;
			for (int i = 0; i < num2; i++) {
				ll_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_gold_medal, null);
				((ImageView) ll_item.findViewById(R.id.iv_level)).setImageResource(R.drawable.level2);
				ll_gold_medal.addView(ll_item);
			}
			for (int i = 0; i < num % 5; i++) {
				ll_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_gold_medal, null);
				((ImageView) ll_item.findViewById(R.id.iv_level)).setImageResource(R.drawable.level1);
				ll_gold_medal.addView(ll_item);
			}
		} else if (num < 625) {
			int num2 = num / 125;
			for (int i = 0; i < num2; i++) {
				ll_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_gold_medal, null);
				((ImageView) ll_item.findViewById(R.id.iv_level)).setImageResource(R.drawable.level4);
				ll_gold_medal.addView(ll_item);
			}
			num2 = num % 125 / 25;
			for (int i = 0; i < num2; i++) {
				ll_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_gold_medal, null);
				((ImageView) ll_item.findViewById(R.id.iv_level)).setImageResource(R.drawable.level3);
				ll_gold_medal.addView(ll_item);
			}
			num2 = num % 25 / 5;
			for (int i = 0; i < num2; i++) {
				ll_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_gold_medal, null);
				((ImageView) ll_item.findViewById(R.id.iv_level)).setImageResource(R.drawable.level2);
				ll_gold_medal.addView(ll_item);
			}
			for (int i = 0; i < num % 5; i++) {
				ll_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_gold_medal, null);
				((ImageView) ll_item.findViewById(R.id.iv_level)).setImageResource(R.drawable.level1);
				ll_gold_medal.addView(ll_item);
			}
		} else {
			int num2 = num / 625;
			for (int i = 0; i < num2; i++) {
				ll_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_gold_medal, null);
				((ImageView) ll_item.findViewById(R.id.iv_level)).setImageResource(R.drawable.level5);
				ll_gold_medal.addView(ll_item);
			}
			num2 = num % 625 / 125;
			for (int i = 0; i < num2; i++) {
				ll_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_gold_medal, null);
				((ImageView) ll_item.findViewById(R.id.iv_level)).setImageResource(R.drawable.level4);
				ll_gold_medal.addView(ll_item);
			}
			num2 = num % 125 / 25;
			for (int i = 0; i < num2; i++) {
				ll_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_gold_medal, null);
				((ImageView) ll_item.findViewById(R.id.iv_level)).setImageResource(R.drawable.level3);
				ll_gold_medal.addView(ll_item);
			}
			num2 = num % 25 / 5;
			for (int i = 0; i < num2; i++) {
				ll_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_gold_medal, null);
				((ImageView) ll_item.findViewById(R.id.iv_level)).setImageResource(R.drawable.level2);
				ll_gold_medal.addView(ll_item);
			}
			for (int i = 0; i < num % 5; i++) {
				ll_item = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_gold_medal, null);
				((ImageView) ll_item.findViewById(R.id.iv_level)).setImageResource(R.drawable.level1);
				ll_gold_medal.addView(ll_item);
			}
		}
	}

	/**
	 * Holds the five child views that getView looks up once per inflated row.
	 */
	class ViewHolder {
		private TextView tv_rank;
		private TextView tv_score;
		private TextView tv_name;
		private CircleImageView iv_head;
		private LinearLayout ll_gold_medal;
	}
}
