/*
 * Binds follow or fan entries to ListView rows built from item_attention_or_fans. Each row shows a
 * name, count, signature, member badge and avatar, plus a follow or cancel-follow button that is
 * hidden on the current user's own row. Tapping the button sends a request through attention, then
 * flips the entity's isAttention flag locally and redraws without waiting for the server; currLis
 * only shows a toast on a non-1 code. getView sets the shared vh before setMedalImage reads it.
 */
package com.weltaren.android.utt.ui.questionscircle.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.questionscircle.bean.AttentionOrFansEntity;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.headimg.HeadImgOnClickListener;
import com.weltaren.android.utt.view.CircleImageView;

import java.util.List;

/**  
 * @Description: 关注 和 粉丝列表
 */
public class AttentionOrFansAdapter extends BaseAdapter {

	private Activity context;
	private List<AttentionOrFansEntity> list;
	private LayoutInflater layoutInflater;
	/**
	 * Holder of the row being bound, reassigned in every getView call and read by setMedalImage.
	 */
	ViewHolder vh = null;

	public AttentionOrFansAdapter(Activity context, List<AttentionOrFansEntity> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Appends to the constructor's list object, so the caller's list grows too, and redraws.
	 */
	public void addData(List<AttentionOrFansEntity> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		//根据position得到对应的实体
		final AttentionOrFansEntity de = list.get(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_attention_or_fans, null);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			vh.signature = (TextView) convertView.findViewById(R.id.signature);
			vh.tv_attention_status = (TextView) convertView.findViewById(R.id.tv_attention_status);
			vh.iv_medal = (ImageView) convertView.findViewById(R.id.iv_medal);
			vh.iv_head =(CircleImageView) convertView.findViewById(R.id.iv_head);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.tv_name.setText(de.getName());
		vh.tv_count.setText(de.getAttentionCount());
		vh.signature.setText(de.getSignature());
		
		// Compares the logged-in user's id with the entry's id; getRegBean and its user id must be
		// non-null here.
		if (BaseApplication.getRegBean().getUserId().equals(de.getId())) {//是自己
			vh.tv_attention_status.setVisibility(View.GONE);
		} else {
			// "0" shows the follow text; any other value, including null, shows the cancel text.
			if("0".equals(de.getIsAttention())) {
				vh.tv_attention_status.setVisibility(View.VISIBLE);
				vh.tv_attention_status.setText(context.getText(R.string.attention));
			}
			else {
				vh.tv_attention_status.setVisibility(View.VISIBLE);
				vh.tv_attention_status.setText(context.getText(R.string.cancel_attention));
			}
		}
		
		vh.tv_attention_status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// attention must run before the flag is flipped, because it picks the request from
				// the current value: "0" sends flag 1 and then becomes "1", and "1" sends flag 2
				// and becomes "0".
				attention(de);
				if ("0".equals(de.getIsAttention())) {// 没有关注，关注
					de.setIsAttention("1");
				} else {// 取消关注
					de.setIsAttention("0");
				}
				// Redrawing binds the rows again, so the button text follows the new flag.
				notifyDataSetChanged();
			}
		});

		setMedalImage(position);

		// 如果头像不为空进行显示
		if (!TextUtils.isEmpty(de.getHeadImgUrl())) {
			HeadImage.displayHeadimg(vh.iv_head, de.getHeadImgUrl(), de.getId(), 1, context);
		} else {
			vh.iv_head.setImageResource(R.drawable.default_head_img);
		}
		vh.iv_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new HeadImgOnClickListener(context, de.getId(), 0, 0).execute();
			}
		});
		
		return convertView;
	}
	
	/**
	 * 根据状态设置会员符号
	 * @param position
	 */
	private void setMedalImage(final int position) {
		// Only state "1" shows the member badge; any other value hides it, including on a recycled
		// row.
		if ("1".equals(list.get(position).getState())) {// 会员符号
			vh.iv_medal.setVisibility(View.VISIBLE);
			vh.iv_medal.setImageResource(R.drawable.u_vip);
		} else {
			vh.iv_medal.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 关注 和 取消关注
	 * @param de
	 */
	private void attention(AttentionOrFansEntity de) {
		
		// Flag 2 cancels an existing follow and flag 1 creates one; any value other than "1"
		// counts as not followed.
		if("1".equals(de.getIsAttention())) {//取消关注
			requestNetAttention(de, 2);
		} else {//关注
			requestNetAttention(de, 1);
		}
	}
	
	/**
	 * 关注 handle
	 * @param de
	 * @param flag
	 */
	private void requestNetAttention(AttentionOrFansEntity de, int flag) {
		// Posts flag and followerId, the entry's id, to the attention endpoint; the response goes
		// to currLis.
		BaseApplication.mNetUtils.requestHttpsPost(context, "attention_attention.do?", new Object[] {
				"flag", "followerId" }, new Object[] { flag, de.getId() }, currLis, false);
	}
	
	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			// Only a non-1 code gets a reaction, a short toast. Success is silent because the row
			// was already updated.
			if (Integer.parseInt(result.getCode()) != 1) {// 出参非常规
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 关注或者粉丝 ViewHolder
	 */
	class ViewHolder {
		private TextView tv_name, tv_count, signature, tv_attention_status;
		private CircleImageView iv_head;
		private ImageView iv_medal;
	}
}
