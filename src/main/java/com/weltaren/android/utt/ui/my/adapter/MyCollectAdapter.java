/*
 * Binds the collected chat messages in coll to list rows and picks the display by message type:
 * "1" is text, "2" is voice and "3" is an image. For a voice item whose local file is missing, a
 * download is started; its callbacks store the result as the entity's voice status, both in coll
 * and through MyCollectTable, and then redraw the list. Once the file exists, a click plays it
 * through MyMediaPlayer. Playback start and end call refresh(), which reads
 * MyMediaPlayer.path_status to move the "playing" mark between rows. Click handlers are only
 * attached while MyCollectActivity.flag_delete is 0.
 */
package com.weltaren.android.utt.ui.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.db.table.MyCollectTable;
import com.weltaren.android.utt.ui.chat.expr.ChatTextViewEx;
import com.weltaren.android.utt.ui.my.MyCollectActivity;
import com.weltaren.android.utt.ui.my.bean.MyCollectEntity;
import com.weltaren.android.utt.ui.schoolmatechat.PictureActivity;
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatUtills;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.media.MediaPlayerListener;
import com.weltaren.android.utt.utils.media.MyMediaPlayer;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;
import com.weltaren.android.utt.utils.strong.StrongDisplayImg;
import com.weltaren.android.utt.utils.strong.dl.StrongDownload;

import java.util.List;

/**
 * 收藏帖子适配器
 */
public class MyCollectAdapter extends BaseAdapter {
	/**
	 * 当前对象的标识符
	 */
	public static final String tag = "MyCollectAdapter";
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 图片地址
	 */
	private String imgPath;
	/**
	 * 声明图片
	 */
	private Bitmap bitmap;
	/**
	 * 收藏消息集合
	 */
	private List<MyCollectEntity> coll;
	/**
	 * 用来实例化布局文件
	 */
	private LayoutInflater mInflater;
	/**
	 * 播放器对象
	 */
	private MediaPlayer player;

	/**
	 * @param context
	 * @param coll
	 */
	public MyCollectAdapter(Context context, List<MyCollectEntity> coll) {
		// The list is kept by reference, so status changes made here are seen by whoever passed it
		// in, and the caller's changes appear after notifyDataSetChanged.
		this.coll = coll;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items are inserted or removed.
		return position;
	}

	/**
	 * 复用缓存中的视图(convertView != null)，避免每次重新创建视图。
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final MyCollectEntity myCollectEntity = coll.get(position);
		myCollectEntity.getRole();
		Log.i(tag, "coll.get(" + position + ").getMsgType() = "
				+ coll.get(position).getMsgType());
		// The voice status codes used below are 0 downloading, 1 playable, 2 file missing and 3
		// playing; the download callbacks and refresh() are what move an entity between them.
		boolean isChecked = myCollectEntity.isChecked();
		// 状态 --》下载中、已下载、文件不存在、正在播放
		final int status = myCollectEntity.getVoiceStatus();

		// A recycled row keeps its ViewHolder in the view tag, so the lookups run only once per
		// inflated row.
		if (convertView == null) {
			// 获取到整个视图
			convertView = mInflater.inflate(R.layout.item_my_collect, null);
			viewHolder = new ViewHolder();
			// 获取用户
			viewHolder.my_collect_name = (TextView) convertView
					.findViewById(R.id.my_collect_name);
			// 获取内容
			viewHolder.my_collect_content = (ChatTextViewEx) convertView
					.findViewById(R.id.my_collect_content);
			// 获取头像
			viewHolder.my_collect_img = (ImageView) convertView
					.findViewById(R.id.my_collect_img);
			// 获取时间
			viewHolder.my_collect_time = (TextView) convertView
					.findViewById(R.id.my_collect_time);
			// 图片信息
			viewHolder.my_collect_content_iv = (ImageView) convertView
					.findViewById(R.id.my_collect_content_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set a background because a recycled row still carries the background of
		// the item it last showed.
		if (isChecked) {
			convertView.setBackgroundResource(R.color.listView_bg);
		} else {
			convertView.setBackgroundResource(R.color.white);
		}
		viewHolder.my_collect_name
				.setText(coll.get(position).getOwnerName());

		if ("1".equalsIgnoreCase(coll.get(position).getMsgType())) {
			viewHolder.my_collect_content_iv.setVisibility(View.GONE);
			viewHolder.my_collect_content.setVisibility(View.VISIBLE);
			viewHolder.my_collect_content.insertGif(coll.get(position)
					.getMsgText());
			// The listener is cleared because a recycled row may still hold a playback listener
			// from a voice item.
			viewHolder.my_collect_content.setOnClickListener(null);
			viewHolder.my_collect_content.setClickable(false);
		} else if ("2".equalsIgnoreCase(coll.get(position).getMsgType())) {
			viewHolder.my_collect_content_iv.setVisibility(View.GONE);
			viewHolder.my_collect_content.setVisibility(View.VISIBLE);
			Log.i(tag, "---MyCollectAdapter---getView---status->" + status);

			switch (status) {
			case 0:
				viewHolder.my_collect_content.setText("[正在下载]");
				break;
			case 1:
				viewHolder.my_collect_content.setText("[播放声音]");
				break;
			case 2:
				viewHolder.my_collect_content.setText("[文件不存在]");
				break;
			case 3:
				viewHolder.my_collect_content.setText("[正在播放]");
				break;

			default:

				break;
			}
			// If getLocalPath throws, localVoicePath stays null and is passed to the existence
			// check as null.
			String localVoicePath = null;
			try {
				// 音频
				localVoicePath = Download.getLocalPath(
						4, myCollectEntity
								.getMsgVideoUrl());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Log.i(tag, "---MyCollectAdapter---getView---localVoicePath->"
					+ localVoicePath);
			Log.i(tag, "---MyCollectAdapter---getView---VideoUrl->"
					+ myCollectEntity.getMsgVideoUrl());
			// 判断音频文件是否存在
			if (!StrongDownload.isDownoad(localVoicePath)) {
				// The text is not clickable until the audio file exists.
				viewHolder.my_collect_content.setClickable(false);
				// 下载音频文件
				if (status != 2) {
				// Status 2 means an earlier download failed, so it is not retried. For any other
				// status, a new Download starts each time this row is bound while the file is
				// still absent.
				new Download(context, 4,
						myCollectEntity.getMsgVideoUrl(), false,
						new DownloadListener() {

							@Override
							public void onFinish(Object[] objects) {
								// The entity passed as the last Download argument comes back in
								// objects[0]. indexOf finds its slot, the entity is marked
								// playable (1), saved, and the list is redrawn so the row re-binds
								// with a click handler.
								MyCollectEntity myCollectEntity2 = (MyCollectEntity) objects[0];
								myCollectEntity2
										.setVoiceStatus(1);
								int index = coll
										.indexOf(myCollectEntity2);
								coll.set(index, myCollectEntity2);
								// 更新数据库
								MyCollectTable
										.updateOne(myCollectEntity2);
								notifyDataSetChanged();
							}

							@Override
							public void onFail(Object... objects) {
								// Marking status 2 makes the row show "[文件不存在]" and stops later
								// binds from starting another download.
								MyCollectEntity myCollectEntity2 = (MyCollectEntity) objects[0];
								myCollectEntity2
										.setVoiceStatus(2);
								int index = coll
										.indexOf(myCollectEntity2);
								coll.set(index, myCollectEntity2);
								// 更新数据库
								MyCollectTable
										.updateOne(myCollectEntity2);
								notifyDataSetChanged();
							}
						}, myCollectEntity)
						.performDownload();
				}
			} else {
				// Playback is only enabled outside delete mode (flag_delete 0); otherwise a tap
				// must not start audio.
				if (MyCollectActivity.flag_delete == 0) {
					viewHolder.my_collect_content.setClickable(true);

					viewHolder.my_collect_content
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {

									// 音频
									String localBigImgPath = null;
									try {
										localBigImgPath = Download
												.getLocalPath(
														4,
														myCollectEntity
																.getMsgVideoUrl());
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (localBigImgPath != null) {
										// Both onStart and onFinish call refresh with the position
										// captured at bind time. refresh then decides from
										// MyMediaPlayer.path_status which row, if any, shows
										// "[正在播放]".
										MyMediaPlayer.playRecord(
												localBigImgPath,
												new MediaPlayerListener() {

													@Override
													public void onStart(
															Object... objects) {
														refresh(position);
													}

													@Override
													public void onFinish(
															Object... objects) {
														try{
															refresh(position);
														}catch(ArrayIndexOutOfBoundsException e){
															e.printStackTrace();
														}
													}
												}, myCollectEntity);

									}
								}

							});
				} else {
					viewHolder.my_collect_content.setClickable(false);
				}
			}

		} else if ("3".equalsIgnoreCase(coll.get(position).getMsgType())) {
			viewHolder.my_collect_content.setVisibility(View.GONE);
			viewHolder.my_collect_content_iv.setVisibility(View.VISIBLE);
			// The image is loaded into the separate ImageView, and the text view is hidden so a
			// recycled row does not show stale text.
			StrongDisplayImg.displayImg(context,
					viewHolder.my_collect_content_iv,
					3,
					myCollectEntity.getMsgImageUrl(), "DEFAULT_CHAT_IMG_URL",
					false);
			// 点击图片预览
			if (MyCollectActivity.flag_delete == 0) {
				viewHolder.my_collect_content_iv.setClickable(true);
				viewHolder.my_collect_content_iv
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// The full image opens in PictureActivity, which receives the
								// image URL in the "url" extra.
								Intent intent = new Intent(context,
										PictureActivity.class);
								intent.putExtra("url", myCollectEntity
										.getMsgImageUrl());
								context.startActivity(intent);
							}
						});
			} else {
				viewHolder.my_collect_content_iv.setClickable(false);
			}
		}
		// 时间显示
		viewHolder.my_collect_time.setText(ChatUtills.getDate(coll.get(
				position).getCreateTime()));

		// 头像显示
		HeadImage.displayHeadimg(viewHolder.my_collect_img,
				myCollectEntity.getHeadImgUrl(), myCollectEntity
						.getOwnerId(),
				HeadImage.getRoleByString(myCollectEntity.getRole()),
				context);

		// The timestamp and head image are set for every message type, since every row layout has
		// them.
		return convertView;
	}

	/**
	 * Caches the row's child views so getView can skip findViewById on recycled rows.
	 */
	class ViewHolder {
		/**
		 * 用户
		 */
		public TextView my_collect_name;
		/**
		 * 聊天内容信息
		 */
		public ChatTextViewEx my_collect_content;
		/**
		 * 用户头像信息
		 */
		public ImageView my_collect_img;
		/**
		 * 时间
		 */
		public TextView my_collect_time;

		/**
		 * 图片
		 */
		public ImageView my_collect_content_iv;
	}

	/**
	 * 录音控制、切换播放动画
	 * 
	 * @param position
	 */
	private void refresh(int position) {
		// Status 0 only logs and does not redraw. Statuses 1 and 3 first reset every playing row
		// and then mark position as playing. Status 2 and any other value only reset. For example,
		// if row 0 is playing (3) and row 4 is tapped with path_status 3, row 0 goes back to 1 and
		// row 4 becomes 3.
		if (MyMediaPlayer.path_status == 0) {
			System.out.println("*******录音地址有误");
		} else if (MyMediaPlayer.path_status == 1) {
			// Only rows in state 3 are reset, so rows that are downloading (0) or missing their
			// file (2) keep their status.
			for (int j = 0; j < coll.size(); j++) {
				if (coll.get(j).getVoiceStatus() == 3) {
					coll.get(j).setVoiceStatus(1);
				}
			}
			coll.get(position).setVoiceStatus(3);
			notifyDataSetChanged();
			System.out
					.println("----ClassroomChatMsgViewAdapter--->首次播放");
		} else if (MyMediaPlayer.path_status == 2) {
			for (int j = 0; j < coll.size(); j++) {
				if (coll.get(j).getVoiceStatus() == 3) {
					coll.get(j).setVoiceStatus(1);
				}
			}
			notifyDataSetChanged();
			System.out
					.println("----ClassroomChatMsgViewAdapter--->表示点击相同位置，停止动画");
		} else if (MyMediaPlayer.path_status == 3) {
			for (int j = 0; j < coll.size(); j++) {
				if (coll.get(j).getVoiceStatus() == 3) {
					coll.get(j).setVoiceStatus(1);
				}
			}
			coll.get(position).setVoiceStatus(3);
			notifyDataSetChanged();
			System.out
					.println("----ClassroomChatMsgViewAdapter--->表示点击不同位置，重置动画");
		} else {
			for (int j = 0; j < coll.size(); j++) {
				if (coll.get(j).getVoiceStatus() == 3) {
					coll.get(j).setVoiceStatus(1);
				}
			}
			notifyDataSetChanged();
			System.out
					.println("----ClassroomChatMsgViewAdapter--->表示没有点击事件，停止所有动画");
		}

	}

}
