/*
 * Binds a list of question posts to list rows and handles the actions on each row: praising,
 * replying, deleting your own reply or question, collecting, viewing images and sharing. getView
 * fills a row from a TranslationCircleBean and wires listeners that act on the shared list. Some
 * actions are optimistic: praise flips local state before the server answers, while reply and
 * delete change the list only after a server code of 1. Each network call stores its target row or
 * reply index in a field before sending, and the matching callback reads that field back.
 * Successful changes set TranslationCircleActivity.isDataChange and call notifyDataSetChanged.
 */
package com.weltaren.android.utt.ui.translationcircle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.afinal.bitmap.UniqueBitmap;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.net.netinterface.CollectionNetAction;
import com.weltaren.android.utt.net.netinterface.NoCallBack;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.translationcircle.PictureListActivity;
import com.weltaren.android.utt.ui.translationcircle.TranslationCircleActivity;
import com.weltaren.android.utt.ui.translationcircle.bean.PocketTranslationcircleBean;
import com.weltaren.android.utt.ui.translationcircle.bean.ReplyBean;
import com.weltaren.android.utt.ui.translationcircle.bean.TranslationCircleBean;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.TimeUtil;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.headimg.HeadImgOnClickListener;
import com.weltaren.android.utt.view.ShowDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class OtherPersonTranslationCircleAdapter extends BaseAdapter {

	/**
	 * Log tag, used only by the focus listener of the reply input box.
	 */
	public static final String tag = "TranslationCircleAdapter";
	/**
	 * Must be an Activity because the adapter starts activities, shows dialogs and checks for
	 * MainActivity to toggle its tab host.
	 */
	private Activity context;
	/**
	 * Held by reference, so addData, addDataRefresh, question deletion and reply edits all change
	 * the caller's list directly.
	 */
	private List<TranslationCircleBean> list;
	private LayoutInflater layoutInflater;
	/**
	 * Holder of the row most recently bound by getView; setReplyQuestion and
	 * setTranslationCircleImgDisplay read it, so they only make sense right after getView assigns
	 * it.
	 */
	ViewHolder vh = null;
	/**
	 * Reply input panel owned by the hosting screen; CommentOnClickListener shows it and
	 * currLisReplyQuestion hides it again.
	 */
	private RelativeLayout rl_translation_circle;
	/**
	 * Looked up from the panel on each comment click; setReplyData clears it, so a reply callback
	 * relies on a prior comment click having set it.
	 */
	private EditText et_translation_circle_sendmsg;
	private ListView listView;
	/**
	 * Row index of the question whose deletion is pending; written by requestNetDeleteQuestion and
	 * read back in currLisDeleteQuestion.
	 */
	private int tempPosition;
	/**
	 * Trimmed text of the last sent reply; setReplyData uses it to build the local reply once the
	 * server accepts it.
	 */
	private String content;
	/**
	 * Row index of the question being replied to, set just before the reply request is sent.
	 */
	private int tempCommentPosition;
	/**
	 * Row index and, on the next line, index within that row's reply list of the reply awaiting
	 * deletion; both are set in the confirm dialog before the request goes out.
	 */
	private int replyPosition;
	private int tempReplyPosition;
	public OtherPersonTranslationCircleAdapter(Activity context,
			List<TranslationCircleBean> list,
			RelativeLayout rl_translation_circle) {
		super();
		this.context = context;
		this.list = list;
		this.rl_translation_circle = rl_translation_circle;
		layoutInflater = LayoutInflater.from(context);
		// One share service per adapter; config then registers the extra share platforms on it
		// once.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share") ;
		config() ;
	}
	private void config() {
		// Drops two platforms from the share panel, then adds SMS, email, WeChat and WeChat
		// Moments handlers.
		mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN) ;
		//短信
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		//email
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();

		// 添加微信平台
		String appId = "YOUR_WEIXIN_APP_ID";

		// Both WeChat handlers use the same app id; the second becomes the Moments target through
		// setToCircle(true).
		UMWXHandler wxHandler = new UMWXHandler(context, appId);  
		wxHandler.addToSocialSDK();

		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, appId);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		
	}
	/**
	 * Inserts the new items at index 0 in their given order, so [C,D] plus [A,B] becomes
	 * [A,B,C,D].
	 */
	public void addDataRefresh(List<TranslationCircleBean> list) {
		this.list.addAll(0, list);
		notifyDataSetChanged();
	}

	/**
	 * Appends at the end, so older pages land below the rows already shown.
	 */
	public void addData(List<TranslationCircleBean> list) {
		this.list.addAll(list);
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
		// Ids equal positions, so they shift when items are prepended or removed.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Becomes true when any reply on this post has replyer id "0"; it then decides whether a
		// non-owner sees the help button.
		boolean isCanTranslate = false;

		// Holder pattern: the row views are looked up once per inflated row, cached in the tag,
		// and reused when the ListView recycles convertView.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.item_translation_circle, null);
			vh = new ViewHolder();

			vh.ll_reply = (LinearLayout) convertView.findViewById(R.id.ll_reply);
			vh.ll_praise = (LinearLayout) convertView.findViewById(R.id.ll_praise);
			vh.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
			vh.ll_operaterNames = (LinearLayout) convertView.findViewById(R.id.ll_operaterNames);
			vh.ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
            vh.ll_collect = (LinearLayout)convertView.findViewById(R.id.ll_collect);

			vh.tv_delete_question = (TextView) convertView.findViewById(R.id.tv_delete_question);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			vh.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
			vh.tv_operaterName = (TextView) convertView.findViewById(R.id.tv_operaterName);
            vh.tv_collect=(TextView)convertView.findViewById(R.id.tv_collect);

			vh.et_reply = (EditText) convertView.findViewById(R.id.et_reply);

            vh.iv_collect=(ImageView)convertView.findViewById(R.id.iv_collect);
			vh.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			vh.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
		    vh.iv_translation_circle = (ImageView) convertView.findViewById(R.id.iv_translation_circle);
		    vh.iv_translation_circle1 = (ImageView) convertView.findViewById(R.id.iv_translation_circle1);
		    vh.iv_translation_circle2 = (ImageView) convertView.findViewById(R.id.iv_translation_circle2);
		    vh.iv_translation_circle3 = (ImageView) convertView.findViewById(R.id.iv_translation_circle3);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Falls back to the default drawable when the post has no head image URL, so a recycled
		// row does not keep the previous author's picture.
		if (!TextUtils.isEmpty(list.get(position).getHeadImgUrl())) {
            HeadImage.displayHeadimg(vh.iv_head, list.get(position).getHeadImgUrl(), list.get(position).getCreaterId(), 1, context);
		} else {
			vh.iv_head.setImageResource(R.drawable.default_head_img);
		}
        vh.iv_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new HeadImgOnClickListener(context, list.get(position).getCreaterId(), 0, 0).execute();
			}
		});

		vh.tv_name.setText(list.get(position).getCreaterName());
		// createTime must be a numeric string; Long.parseLong throws NumberFormatException
		// otherwise.
		vh.tv_time.setText(TimeUtil.getChatTime(Long.parseLong(list.get(
				position).getCreateTime())));

		vh.tv_content.setText(list.get(position).getContent());
		
		// Comma-joined praiser names from the praise list; may be null when parsing fails, or
		// empty when nobody has praised.
		String operaterNames = getOperaterNames(position);
         // Only "1" counts as collected; any other value, including null, shows the uncollected
         // text and icon.
         if("1".equals(list.get(position).getIsCollect())){
     		vh.tv_collect.setText(context.getString(R.string.collected));
     		vh.iv_collect.setImageResource(R.drawable.shouch2);
         }else{
     		vh.tv_collect.setText(context.getString(R.string.collection));
     		vh.iv_collect.setImageResource(R.drawable.shouch1);
         }

		// When the post is praised, the current user's name is made to appear in the praiser line
		// even if the server list lacks it.
		if ("1".equals(list.get(position).getIsPraise())) {
			vh.tv_praise.setText(context.getString(R.string.i_liked));
			vh.iv_zan.setImageResource(R.drawable.zan2);

			if (operaterNames != null) {
				// Example: names "A,B", user "C" gives "C,A,B"; if "C" is already in the string it
				// stays unchanged.
				if (!operaterNames.contains(BaseApplication.getRegBean().getName())) {
					operaterNames = BaseApplication.getRegBean().getName() + "," + operaterNames;
				}
			} else {
				operaterNames = BaseApplication.getRegBean().getName();
			}

			if (!TextUtils.isEmpty(operaterNames)) {

				vh.ll_operaterNames.setVisibility(View.VISIBLE);
				// When praiseCount is above 5 the line also shows the total, e.g. "A,B" with count
				// 7 becomes A,B + "等7人觉得很赞"; praiseCount must parse as an integer.
				vh.tv_operaterName.setText(operaterNames + "觉得很赞");

				// 设置是几人点赞
				if (Integer.parseInt(list.get(position).getPraiseCount()) > 5) {

					vh.tv_operaterName.setText(operaterNames + "等"
							+ list.get(position).getPraiseCount() + "人觉得很赞");
				}
			} else {
				vh.ll_operaterNames.setVisibility(View.GONE);
			}

		} else {

			vh.tv_praise.setText(context.getString(R.string.i_like));
			vh.iv_zan.setImageResource(R.drawable.zan1);

			if (operaterNames != null) {

				// Removes the user's name whether it is followed by a comma, preceded by one, or
				// stands alone; e.g. "A,C" with user "C" becomes "A", and "C" alone becomes "" so
				// the praiser line is hidden.
				if (operaterNames.contains(BaseApplication.getRegBean().getName() + ",")) {
					operaterNames = operaterNames.replace(BaseApplication.getRegBean().getName() + ",", "");
				} else if (operaterNames.contains("," + BaseApplication.getRegBean().getName())) {
					operaterNames = operaterNames.replace("," + BaseApplication.getRegBean().getName(), "");
				} else {
					operaterNames = operaterNames.replace(BaseApplication.getRegBean().getName(), "");
				}
			}

			if (!TextUtils.isEmpty(operaterNames)) {
				vh.ll_operaterNames.setVisibility(View.VISIBLE);
				vh.tv_operaterName.setText(operaterNames + "觉得很赞");

				// 设置是几人点赞
				if (Integer.parseInt(list.get(position).getPraiseCount()) > 5) {

					vh.tv_operaterName.setText(operaterNames + "等"
							+ list.get(position).getPraiseCount() + "人觉得很赞");
				}
			} else {
				vh.ll_operaterNames.setVisibility(View.GONE);
			}
		}

		// Flips the local praise flag and redraws at once, then sends flag "2" to remove or "1" to
		// add a praise; currLis only reports failures.
		vh.ll_praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if ("1".equals(list.get(position).getIsPraise())) {

					vh.tv_praise.setText(context.getString(R.string.i_like));
					list.get(position).setIsPraise("0");
					notifyDataSetChanged();

					BaseApplication.mNetUtils.requestHttpsPost(
							context,
							"fcircle_praiseQuestion.do?",
							new Object[] { "operaterId", "questionId", "flag" },
							new Object[] {
									BaseApplication.getRegBean().getUserId(),
									list.get(position).getQuestionId(), "2" },
							currLis, false);

				} else {

					vh.tv_praise.setText(context.getString(R.string.i_liked));
					list.get(position).setIsPraise("1");
					notifyDataSetChanged();

					BaseApplication.mNetUtils.requestHttpsPost(
							context,
							"fcircle_praiseQuestion.do?",
							new Object[] { "operaterId", "questionId", "flag" },
							new Object[] {
									BaseApplication.getRegBean().getUserId(),
									list.get(position).getQuestionId(), "1" },
							currLis, false);

				}
			}
		});
		try {
			// Replies are stored as a JSON string on the bean and parsed again on every bind; a
			// parse error is logged and leaves the reply area as it was.
			List<ReplyBean> replylist = JSON.parseArray(list.get(position).getReplyList(), ReplyBean.class);
			if(replylist!=null&&replylist.size()>0){
				vh.ll_reply.setVisibility(View.VISIBLE);
				// Clears reply rows left over from the previous post before adding this post's
				// replies.
				vh.ll_reply.removeAllViews();
				
				
				for (int i = 0; i < replylist.size(); i++) {
					final ReplyBean replyBean = replylist.get(i);
					final LinearLayout llReplys=(LinearLayout)layoutInflater.inflate(R.layout.item_reply, null);
					// The tag keeps the reply's index so the long-press handler can find which
					// entry to remove after deletion succeeds.
					llReplys.setTag(i);
					TextView replyerName=(TextView)llReplys.findViewById(R.id.replyerName);
					if("0".equalsIgnoreCase(replyBean.getReplyerId())){
						isCanTranslate = true;
					}
					replyerName.setText(replyBean.getReplyerName());
					TextView replyContent=(TextView)llReplys.findViewById(R.id.replyContent);
					replyContent.setText(replyBean.getReplyContent());
					
					vh.ll_reply.addView(llReplys);
					
					llReplys.setOnLongClickListener(new OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							// Only the author of a reply gets the delete dialog; returning false
							// leaves the long press unconsumed for other handlers.
							if(BaseApplication.getRegBean().getUserId().equals(replyBean.getReplyerId())){
								new ShowDialog(context, context.getString(R.string.delete_the_message),
										context.getString(R.string.are_you_sure_circle),
										new ShowDialog.OnExitListener() {
											
											@Override
											public void onSure() {
												// Position and index are stored before the request
												// because currLisDeleteReply has no other way to
												// know which reply it deleted.
												tempReplyPosition=(Integer)llReplys.getTag();
												replyPosition=position;
												requestNetDeleteReply(replyBean.getReplyId());
											}
											
											@Override
											public void onCancel() {
												
											}
										}).show();
							}
														
							
							return false;
						}
					});
				}
				
			}else {
				vh.ll_reply.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Both helpers act on the vh just assigned above, so they must run after the holder
		// lookup.
		setReplyQuestion(position);
		setTranslationCircleImgDisplay(position);
		
		
		   
		    // Owners get a red delete button with confirmation; other users get a help button that
		    // opens the reply panel, and only when a reply with id "0" exists, otherwise the
		    // button is hidden.
		    if(!BaseApplication.getRegBean().getUserId().equals(list.get(position).getCreaterId())){
		    	vh.tv_delete_question.setVisibility(View.GONE);
		    	if(isCanTranslate){
		    		vh.tv_delete_question.setVisibility(View.VISIBLE);
					vh.tv_delete_question.setText(context.getString(R.string.help));
					vh.tv_delete_question.setTextColor(context.getResources().getColor(R.color.btn_bg));
					vh.tv_delete_question.setOnClickListener(new CommentOnClickListener(position));
		    	}
			}else {
				vh.tv_delete_question.setText(context.getString(R.string.delete));
				vh.tv_delete_question.setTextColor(Color.RED);
				vh.tv_delete_question.setVisibility(View.VISIBLE);
				vh.tv_delete_question.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						new ShowDialog(context, context.getString(R.string.delete_the_message),
								context.getString(R.string.are_you_sure_circle),
								new ShowDialog.OnExitListener() {
									
									@Override
									public void onSure() {
										requestNetDeleteQuestion(position);
									}
									
									@Override
									public void onCancel() {
										
									}
								}).show();
						
					}
				});
			}

        // Each click saves a collect record; the row's current collected state is not checked
        // first.
        vh.ll_collect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	CollectionNetAction.saveStudentCollect(context, list.get(position).getQuestionId(), 4,new NoCallBack(){
					@Override
					public void onSuccess() {
						//设置数据改变标志
						TranslationCircleActivity.isDataChange = true;
						//修改收藏状态为已收藏
						list.get(position).setIsCollect("1");
						//刷新页面
                        notifyDataSetChanged();
                        //添加一条数据到收藏口袋表
                        PocketTranslationcircleBean translationcircle = new PocketTranslationcircleBean();
                        translationcircle.setContent(list.get(position).getContent());
                        translationcircle.setCreaterId(list.get(position).getCreaterId());
                        translationcircle.setCreaterName(list.get(position).getCreaterName());
                        translationcircle.setHeadImgUrl(list.get(position).getHeadImgUrl());
                        translationcircle.setImgPathList(list.get(position).getImgPathList());
                        translationcircle.setQuestionId(list.get(position).getQuestionId());
                        translationcircle.setQuestionTime(list.get(position).getCreateTime());
                        // Also keeps a local copy of the post in the pocket table, built from the
                        // same row's fields.
                        BaseApplication.getmDbInfor().save(translationcircle);
					}
				});
            }
        });

        // Share flow: set the content for every platform, install a fresh post listener, open the
        // share panel; the server is told only after a successful post.
        vh.ll_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				 // Removes the listener from the previous share click so earlier listeners do not
				 // also report this share.
				 mController.unregisterListener(mSnsListener);  
				 setShareContents(position);
				 
				  mSnsListener = new SnsPostListener() {

					@Override
					public void onStart() {

					}  

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						 // Only status code 200 counts as success; other codes send nothing to the
						 // server.
						 if (200 == eCode) {
							 sendSharePlatform(platform,position);
						 }
						
					} 
				}; 	
				  mController.openShare(context, mSnsListener) ;
			}
		});

		return convertView;
	}
	/**
	 * Reply deletion callback: on code 1 it drops the reply from local data using replyPosition
	 * and tempReplyPosition; otherwise it shows the server message.
	 */
	private OnCallBackListener currLisDeleteReply = new OnCallBackListener() {
		
		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				TranslationCircleActivity.isDataChange = true;
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				setDeleteReplyData();
			}else{
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Sends the current user id with the reply id; the result is handled by currLisDeleteReply.
	 */
	protected void requestNetDeleteReply(String replyId) {
		BaseApplication.mNetUtils.requestHttpsGet(
				context,
				"fcircle_deleteReply.do?",
				new Object[] { "replyerId", "replyId"},
				new Object[] { BaseApplication.getRegBean().getUserId(),replyId},
				currLisDeleteReply, false);
	}

	/**
	 * Rebuilds the reply JSON without the deleted entry; e.g. replies [r0,r1,r2] with
	 * tempReplyPosition 1 become [r0,r2] and are stored back on the bean.
	 */
	protected void setDeleteReplyData() {
			List<ReplyBean> replylist = JSON.parseArray(list.get(replyPosition).getReplyList(), ReplyBean.class);
			replylist.remove(tempReplyPosition);
			list.get(replyPosition).setReplyList(JSON.toJSONString(replylist));
			notifyDataSetChanged();
			
	}

	/**
	 * Question deletion callback: on code 1 it removes the row at tempPosition and marks the data
	 * changed.
	 */
	private OnCallBackListener currLisDeleteQuestion = new OnCallBackListener() {
		
		@Override
		public void OnCallBackData(BaseBean result) {
			
			if (Integer.parseInt(result.getCode()) == 1) {
				
				Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
				list.remove(tempPosition);
                notifyDataSetChanged();
                TranslationCircleActivity.isDataChange = true;
				
			}else {
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Remembers the row before sending so the callback can remove it.
	 */
	protected void requestNetDeleteQuestion(int position) {
		tempPosition = position;
		BaseApplication.mNetUtils.requestHttpsGet(
				context,
				"fcircle_deleteQuestion.do?",
				new Object[] { "createrId", "questionId"},
				new Object[] { BaseApplication.getRegBean().getUserId(),list.get(position).getQuestionId()},
				currLisDeleteQuestion, false);
		
	}
	/**
	 * Binds the comment area of the row just bound to open the reply panel for this position.
	 */
	private void setReplyQuestion(final int position) {
		vh.ll_comment.setOnClickListener(new CommentOnClickListener(position));
	}
	/**
	 * Opens the shared reply panel for one post and binds its send button and focus handling to
	 * that post's position.
	 */
	class CommentOnClickListener implements OnClickListener {

		private int position;
		public CommentOnClickListener(int position) {
			this.position=position;
		}
		@Override
		public void onClick(View arg0) {
			
			// Shows the panel, moves focus to it and raises the soft keyboard through
			// BaseApplication helpers.
			rl_translation_circle.setVisibility(View.VISIBLE);
			rl_translation_circle.setFocusable(false);
			rl_translation_circle.requestFocus();
			BaseApplication.softInputWindowStateChange(context);
			BaseApplication.showSoftInputWindowState(context, 0);
			
			et_translation_circle_sendmsg = (EditText) rl_translation_circle.findViewById(R.id.et_translation_circle_sendmsg);
			Button btn_translation_circle_sendmsg = (Button) rl_translation_circle.findViewById(R.id.btn_translation_circle_sendmsg);
			// A new send listener replaces the old one on every click, so the last post whose
			// comment area was tapped is the one replied to.
			btn_translation_circle_sendmsg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					content = et_translation_circle_sendmsg.getText().toString().trim();
					if(TextUtils.isEmpty(content)){
						Toast.makeText(context, "请输入内容后再发送...", Toast.LENGTH_SHORT).show();
					}else {
							// Stored before the request so currLisReplyQuestion knows which row to
							// append the reply to.
							tempCommentPosition=position;
							BaseApplication.mNetUtils.requestHttpsPost(
									context,
									"fcircle_replyQuestion.do?",
									new Object[] { "replyerId", "questionId", "content" },
									new Object[] {
											BaseApplication.getRegBean().getUserId(),
											list.get(position).getQuestionId(), content },
											currLisReplyQuestion, false);
					}
					
				}
			});
			// Makes the input focusable; its focus changes then hide the MainActivity tab host
			// while typing and show it again afterwards.
			et_translation_circle_sendmsg.setFocusable(true);
			et_translation_circle_sendmsg.setFocusableInTouchMode(true);
			//绑定键盘弹出/收回监听事件，当键盘出现时隐藏TabHost
			et_translation_circle_sendmsg.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					
					Log.i(tag,"et_translation_circle_sendmsg onFocusChange hasFocus = "+hasFocus);
					
					if(hasFocus){
						if(context instanceof MainActivity){
							((MainActivity)context).getmTabHost().setVisibility(View.GONE);
							((MainActivity)context).setExeHideSoftInputWindows(false);
						}
					}else{
						if(context instanceof MainActivity){
							((MainActivity)context).getmTabHost().setVisibility(View.VISIBLE);
							((MainActivity)context).setExeHideSoftInputWindows(true);
						}
					}
				}
			});
			// Hides the tab host right away as well, because focus may not change if the box
			// already has it.
			if(context instanceof MainActivity){
				((MainActivity)context).getmTabHost().setVisibility(View.GONE);
				((MainActivity)context).setExeHideSoftInputWindows(false);
			}
			
		}
	}

	/**
	 * Reply callback: appends the reply locally on code 1, and in every case hides the panel and
	 * keyboard and lets MainActivity hide the keyboard again.
	 */
	private OnCallBackListener currLisReplyQuestion = new OnCallBackListener() {
		
		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				setReplyData();
                TranslationCircleActivity.isDataChange = true;

			}else {
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
			rl_translation_circle.setVisibility(View.GONE);
			BaseApplication.softInputWindowState(context);
			if(context instanceof MainActivity){
				((MainActivity)context).setExeHideSoftInputWindows(true);
			}
		}
	};
	

	/**
	 * Builds the reply from the current user and the sent content, appends it to the row's reply
	 * JSON, creating a list if parsing gives null, and redraws.
	 */
	protected void setReplyData() {

			et_translation_circle_sendmsg.setText("");
			ReplyBean replyBean = new ReplyBean();
			replyBean.setReplyerName(BaseApplication.getRegBean().getName());
			replyBean.setReplyerId(BaseApplication.getRegBean().getUserId());
			replyBean.setReplyContent(content);
			List<ReplyBean> replylist = JSON.parseArray(list.get(tempCommentPosition).getReplyList(), ReplyBean.class);
			if(replylist==null){
				replylist=new ArrayList<ReplyBean>();
			}
			replylist.add(replyBean);
			list.get(tempCommentPosition).setReplyList(JSON.toJSONString(replylist));
			notifyDataSetChanged();
	}
	/**
	 * Used for replies arriving from outside the adapter: appends to the first post with the
	 * matching questionId and stops; nothing happens if none matches.
	 */
	public void addPushReplyData(ReplyBean replyBean, String questionId) {
		for (int i = 0; i < list.size(); i++) {
			if(questionId.equals(list.get(i).getQuestionId())){
				List<ReplyBean> replylist = JSON.parseArray(list.get(i).getReplyList(), ReplyBean.class);
				if(replylist==null){
					replylist=new ArrayList<ReplyBean>();
				}
				replylist.add(replyBean);
				list.get(i).setReplyList(JSON.toJSONString(replylist));
				notifyDataSetChanged();
				break;
			}
		}
		
	}
	/**
	 * Shows up to four images from the JSON array in imgPathList, each entry an object with an
	 * "imgPath" key; an empty or absent list hides all four views.
	 */
	private void setTranslationCircleImgDisplay(final int position) {
		String imgPathList = list.get(position).getImgPathList();

		if(!TextUtils.isEmpty(imgPathList)){

			String imgPath;
			try {
				JSONArray jsonArray=new JSONArray(imgPathList);
				// An empty array hides all four image views; the loop below then does nothing.
				if (jsonArray.length() == 0) {
					vh.iv_translation_circle.setVisibility(View.GONE);
					vh.iv_translation_circle1.setVisibility(View.GONE);
					vh.iv_translation_circle2.setVisibility(View.GONE);
					vh.iv_translation_circle3.setVisibility(View.GONE);
				}
				for (int i = 0; i < jsonArray.length(); i++) {
					imgPath = jsonArray.getJSONObject(i).getString("imgPath");
					
					// Each index turns on its own slot and resets the later ones, so the last
					// index seen decides the layout; e.g. one image leaves slot 1 INVISIBLE,
					// keeping its space, and slots 2 and 3 GONE.
					switch (i) {
					case 0:
						
						vh.iv_translation_circle.setVisibility(View.VISIBLE);
						vh.iv_translation_circle1.setVisibility(View.INVISIBLE);
						vh.iv_translation_circle2.setVisibility(View.GONE);
						vh.iv_translation_circle3.setVisibility(View.GONE);
						vh.iv_translation_circle.setOnClickListener(new ImageClickOnClickListener(imgPath,0,imgPathList));
						UniqueBitmap.create(0).display(vh.iv_translation_circle, Constants.DOWNLOADPREURL+imgPath);
						break;
					case 1:
						vh.iv_translation_circle1.setVisibility(View.VISIBLE);
						vh.iv_translation_circle2.setVisibility(View.GONE);
						vh.iv_translation_circle3.setVisibility(View.GONE);
						vh.iv_translation_circle1.setOnClickListener(new ImageClickOnClickListener(imgPath,1,imgPathList));
						UniqueBitmap.create(0).display(vh.iv_translation_circle1, Constants.DOWNLOADPREURL+imgPath);
						break;
					case 2:
						vh.iv_translation_circle2.setVisibility(View.VISIBLE);
						// With exactly three images, slot 3 stays INVISIBLE beside them instead of
						// GONE.
						vh.iv_translation_circle3.setVisibility(View.INVISIBLE);
						vh.iv_translation_circle2.setOnClickListener(new ImageClickOnClickListener(imgPath,2,imgPathList));
						UniqueBitmap.create(0).display(vh.iv_translation_circle2, Constants.DOWNLOADPREURL+imgPath);
						break;
					case 3:
						vh.iv_translation_circle3.setVisibility(View.VISIBLE);
						vh.iv_translation_circle3.setOnClickListener(new ImageClickOnClickListener(imgPath,3,imgPathList));
						UniqueBitmap.create(0).display(vh.iv_translation_circle3, Constants.DOWNLOADPREURL+imgPath);
						break;
					// Images past the fourth are neither shown nor linked.
					default:
						break;
					}
					

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			
			vh.iv_translation_circle.setVisibility(View.GONE);
			vh.iv_translation_circle1.setVisibility(View.GONE);
			vh.iv_translation_circle2.setVisibility(View.GONE);
			vh.iv_translation_circle3.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Opens PictureListActivity with the tapped image's index and the full image JSON so the
	 * viewer can page through all images.
	 */
	class ImageClickOnClickListener implements OnClickListener {

		private String imgPath;
		private int currentPostion;
		private String imgPathList;
		public ImageClickOnClickListener(String imgPath,int currentPostion,String imgPathList) {
			this.imgPath=imgPath;
			this.currentPostion=currentPostion;
			this.imgPathList=imgPathList;
		}
		@Override
		public void onClick(View v) {

			Intent intent = new Intent(context, PictureListActivity.class);
			intent.putExtra("currentPostion", currentPostion);
			intent.putExtra("imgPathList", imgPathList);
			context.startActivity(intent);
		}
		}

	
	/**
	 * Joins praiser names with commas and drops the final comma, e.g. names A and B give "A,B,",
	 * which becomes "A,B".
	 */
	private String getOperaterNames(int position) {

		StringBuffer operaterNamesBuffer = new StringBuffer();
		String operaterNames = null;
		String operaterName;
		try {
			JSONArray jsonArray=new JSONArray(list.get(position).getPraiseList());
			for (int i = 0; i < jsonArray.length(); i++) {
				operaterName = jsonArray.getJSONObject(i).getString("operaterName");
				operaterNamesBuffer.append(operaterName);
				operaterNamesBuffer.append(",");
			}
			operaterNames = operaterNamesBuffer.toString();
			// With an empty praise array the substring call throws; the exception is caught and
			// the already assigned "" is returned.
			operaterNames = operaterNames.substring(0,operaterNames.length() - 1);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return operaterNames;
	}

	/**
	 * 根据所有子项计算并设置 ListView 完整显示所需的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {

		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// Adds each item's measured height plus dividers between items, e.g. three 100px items and
		// a 2px divider give 300 + 2×2 = 304.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	/**
	 * Praise callback: marks data changed on code 1 and shows the server message otherwise.
	 */
	private OnCallBackListener currLis = new OnCallBackListener() {
		
		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
                TranslationCircleActivity.isDataChange = true;
			} else {
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT)
						.show();

			}
		}
	};

	/*##############################分享对话框########################################*/
	
	UMSocialService mController ;
	
	
	/**
	 * Current share result listener; replaced on each share click after the previous one is
	 * unregistered.
	 */
	SnsPostListener mSnsListener;

	/**
	 * Uses the post's first image, if any, as the share image for every platform; when there is
	 * none, urlImage stays null.
	 */
	private void setShareContents(int position) {
		
		String imgPathList = list.get(position).getImgPathList();
		String imgPath;
		UMImage urlImage = null ;
		if(!TextUtils.isEmpty(imgPathList)){
			
		     try {
				JSONArray jsonArray=new JSONArray(imgPathList);
				int length = jsonArray.length();

				if (length > 0) {

					imgPath = jsonArray.getJSONObject(0).getString("imgPath");
					urlImage = new UMImage(context,
							Constants.DOWNLOADPREURL + imgPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		// Sina and Tencent Weibo SSO handlers are set, and Sina's is then removed again, leaving
		// the Tencent Weibo handler.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());	
		mController.getConfig().removeSsoHandler(SHARE_MEDIA.SINA);
	 	// Every platform uses the post text as both body and title, plus the same target link
	 	// where the content type takes one.
	 	WeiXinShareContent weixinContent = new WeiXinShareContent();
	 	weixinContent.setShareContent(list.get(position).getContent());
	 	weixinContent.setTitle(list.get(position).getContent());
	 	weixinContent.setTargetUrl("http://www.share-site.example");
	    weixinContent.setShareImage(urlImage);
	    mController.setShareMedia(weixinContent);

	    // 设置朋友圈分享的内容
	    CircleShareContent circleMedia = new CircleShareContent();
	    circleMedia.setShareContent(list.get(position).getContent());
	 //   设置朋友圈title
	    circleMedia.setTitle(list.get(position).getContent());
	    circleMedia.setShareImage(urlImage);
	    circleMedia.setTargetUrl("http://www.share-site.example");
	    mController.setShareMedia(circleMedia);
	    
	    // 设置邮件分享内容
	    MailShareContent mail = new MailShareContent(urlImage);
	    mail.setTitle(list.get(position).getContent());
	    mail.setShareContent(list.get(position).getContent());
		mController.setShareMedia(mail);

	    // 设置短信分享内容
	    SmsShareContent sms = new SmsShareContent();
	    sms.setShareContent(list.get(position).getContent());
	    sms.setShareImage(urlImage);
		mController.setShareMedia(sms);
		
	    // 设置腾讯微博分享内容
	    TencentWbShareContent tencent = new TencentWbShareContent();
	    tencent.setShareContent(list.get(position).getContent());
	 // 设置tencent分享图片
	    tencent.setShareImage(urlImage);
	    tencent.setTitle(list.get(position).getContent());
	    tencent.setTargetUrl("http://www.share-site.example");
	    mController.setShareMedia(tencent);
	    
	 // 设置sina分享内容
	    SinaShareContent sinaContent=new SinaShareContent(urlImage);
	    sinaContent.setShareContent(list.get(position).getContent());
      // 设置sina分享图片
	    sinaContent.setShareImage(urlImage);
	    sinaContent.setTitle(list.get(position).getContent());
	    sinaContent.setTargetUrl("http://www.share-site.example");
	    mController.setShareMedia(sinaContent);

		
	}
	
	/**
	 * Maps the platform of a successful share to the number sent to the server: SINA 1, TENCENT 2,
	 * WEIXIN_CIRCLE 3, WEIXIN 4, EMAIL 5, SMS 6; other platforms are not reported.
	 */
	private void sendSharePlatform(SHARE_MEDIA platform, int position) {
		switch (platform) {
			case SMS:
				requestNetSharePlatform(6,position);
				break;
	
			case EMAIL:
				requestNetSharePlatform(5,position);
				break;
			case SINA:
				requestNetSharePlatform(1,position);
				break;
			case WEIXIN:
				requestNetSharePlatform(4,position);
				break;
			case WEIXIN_CIRCLE:
				requestNetSharePlatform(3,position);
				break;
			case TENCENT:
				requestNetSharePlatform(2,position);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Reports the share for the row's question with the platform number; currSharePlatform handles
	 * the result.
	 */
	protected void requestNetSharePlatform(int i, int position) {
		
		BaseApplication.mNetUtils.requestHttpsPost(
				context,
				"studentCollect_saveSharePlatform.do?",
				new Object[] { "userId", "questionId","sharePlatform"},
				new Object[] { BaseApplication.getRegBean().getUserId(), list.get(position).getQuestionId(),i},
				currSharePlatform, false);
		
	}
	/**
	 * Share report callback: success is silent and any other code shows the server message.
	 */
	private OnCallBackListener currSharePlatform = new OnCallBackListener() {
		
		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) != 1) {
				
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Caches the views of one inflated row; it is stored in the row's tag and fetched again when
	 * the row is recycled.
	 */
	static class ViewHolder {

		private TextView tv_delete_question;
		private TextView tv_name;
		private TextView tv_content;
		private TextView tv_time;
		private TextView tv_praise;
		private TextView tv_operaterName;
        private TextView tv_collect;

		private EditText et_reply;

        private ImageView iv_collect;
		private ImageView iv_head;
		private ImageView iv_zan;
		private ImageView iv_translation_circle;
		private ImageView iv_translation_circle1;
		private ImageView iv_translation_circle2;
		private ImageView iv_translation_circle3;

		private LinearLayout ll_reply;
		private LinearLayout ll_share;
		private LinearLayout ll_praise;
		private LinearLayout ll_comment;
		private LinearLayout ll_operaterNames;
        private LinearLayout ll_collect;
		
	}

}
