/*
 * Binds a list of translation circle posts to rows that show the author, time, text, up to four
 * images, likes and replies, and sends the network requests behind each row's actions. getView
 * fills the shared ViewHolder field vh and then calls helpers that read vh, so those helpers only
 * work inside a getView call for the same row. Actions that finish asynchronously (deleting a
 * reply or a post, posting a reply) store row and reply indexes in fields before the request, and
 * their callbacks read those fields to edit the list and call notifyDataSetChanged. Sharing goes
 * through one social SDK controller, set up in the constructor and loaded with the tapped row's
 * content on each share click.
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
import com.weltaren.android.utt.ui.translationcircle.OtherPersonTranslationCircleActivity;
import com.weltaren.android.utt.ui.translationcircle.PictureListActivity;
import com.weltaren.android.utt.ui.translationcircle.bean.PocketTranslationcircleBean;
import com.weltaren.android.utt.ui.translationcircle.bean.ReplyBean;
import com.weltaren.android.utt.ui.translationcircle.bean.TranslationCircleBean;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.TimeUtil;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.view.ShowDialog;
import com.weltaren.android.utt.view.ShowDialog.OnExitListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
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

public class TranslationCircleAdapter extends BaseAdapter {
	/**
	 * Log tag, used by the comment box's focus listener.
	 */
	public static final String tag = "TranslationCircleAdapter";
	private Activity context;
	/**
	 * Backing list handed in by the caller and changed in place by the add methods, the delete
	 * callbacks and the reply updates, so the caller's list changes too.
	 */
	private List<TranslationCircleBean> list;
	private LayoutInflater layoutInflater;
	/**
	 * Holder of the row being bound right now; getView reassigns it on every call, and
	 * setReplyQuestion and setTranslationCircleImgDisplay read it instead of taking a holder
	 * argument.
	 */
	ViewHolder vh = null;

	/**
	 * Text box inside the shared comment bar; set when a comment action opens the bar and cleared
	 * by setReplyData after a reply is posted.
	 */
	private EditText et_translation_circle_sendmsg;
	/**
	 * Comment bar owned by the hosting screen and shared by all rows; shown by
	 * CommentOnClickListener and hidden again when the reply request returns.
	 */
	private RelativeLayout rl_translation_circle;

    /**
     * Social SDK controller for the share panel; config registers the platforms once, and
     * setShareContents replaces its content on each share click.
     */
    UMSocialService mController;

	/**
	 * The inflater and share controller are built here, so the adapter is ready to bind as soon as
	 * it is attached.
	 */
	public TranslationCircleAdapter(Activity context,
                                    List<TranslationCircleBean> list, RelativeLayout rl_translation_circle) {
		this.context = context;
		this.list = list;
		this.rl_translation_circle=rl_translation_circle;
		layoutInflater = LayoutInflater.from(context);
		
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		config();
	}
	
	/**
	 * Takes the RENREN and DOUBAN platforms out of the share panel and adds SMS, email, WeChat and
	 * WeChat circle handlers. The two WeChat handlers use the same app id and differ only in
	 * setToCircle(true), which makes the second one post to the circle.
	 */
	private void config() {
		 // 隐藏支持的平台平台
		mController.getConfig().removePlatform( SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN );
		
        // 添加短信
        SmsHandler smsHandler = new SmsHandler();
        smsHandler.addToSocialSDK();

        //增加邮件
        EmailHandler emailHandler = new EmailHandler();
        emailHandler.addToSocialSDK();

        // 添加微信平台
        String appId = "YOUR_WEIXIN_APP_ID";
        UMWXHandler wxHandler = new UMWXHandler(context,appId);
        wxHandler.addToSocialSDK();

        // 添加微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context,appId);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
	}
	
	/**
	 * Puts newer items at the head of the list, so a batch of 2 added to 5 existing items leaves
	 * the new ones at positions 0 and 1.
	 */
	public void addDataRefresh(List<TranslationCircleBean> list) {
		this.list.addAll(0,list);
		this.notifyDataSetChanged();
	}
	/**
	 * Appends an older page at the tail and redraws.
	 */
	public void addData(List<TranslationCircleBean> list) {
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is the position itself, so ids shift whenever items are prepended or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: the holder is built once per inflated view and stored as its tag,
		// then fetched again on reuse.
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.item_translation_circle, null);
			vh = new ViewHolder();
            vh.ll_reply = (LinearLayout) convertView.findViewById(R.id.ll_reply);
            vh.ll_praise = (LinearLayout) convertView.findViewById(R.id.ll_praise);
            vh.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
            vh.ll_operaterNames = (LinearLayout) convertView.findViewById(R.id.ll_operaterNames);
            vh.ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
			vh.tv_collect = (TextView) convertView.findViewById(R.id.tv_collect);
			vh.tv_delete_question = (TextView) convertView.findViewById(R.id.tv_delete_question);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			vh.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
			vh.tv_operaterName = (TextView) convertView.findViewById(R.id.tv_operaterName);
			
			vh.et_reply = (EditText) convertView.findViewById(R.id.et_reply);
			
			vh.iv_collect = (ImageView) convertView.findViewById(R.id.iv_collect);
			vh.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			vh.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
			vh.iv_translation_circle = (ImageView) convertView.findViewById(R.id.iv_translation_circle);
			vh.iv_translation_circle1 = (ImageView) convertView.findViewById(R.id.iv_translation_circle1);
			vh.iv_translation_circle2 = (ImageView) convertView.findViewById(R.id.iv_translation_circle2);
			vh.iv_translation_circle3 = (ImageView) convertView.findViewById(R.id.iv_translation_circle3);
			vh.ll_collect = (LinearLayout) convertView.findViewById(R.id.ll_collect);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// An empty head image URL falls back to the default drawable, so a recycled row never
		// keeps the previous author's picture.
		if(!TextUtils.isEmpty(list.get(position).getHeadImgUrl())){
			HeadImage.displayHeadimg(vh.iv_head,list.get(position).getHeadImgUrl(),list.get(position).getCreaterId(),1,context);
		}else{
			vh.iv_head.setImageResource(R.drawable.default_head_img);
		}
		vh.iv_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,OtherPersonTranslationCircleActivity.class);
				intent.putExtra("translationCircleBean", list.get(position));
				context.startActivity(intent);
			}
		});
		vh.tv_name.setText(list.get(position).getCreaterName());
		// createTime must be a numeric millisecond string; Long.parseLong throws on anything else.
		vh.tv_time.setText(TimeUtil.getChatTime(Long.parseLong(list.get(position).getCreateTime())));
		vh.tv_content.setText(list.get(position).getContent());
		// Comma-joined names from the post's praise list, or null when that list cannot be parsed;
		// adjusted below to agree with the user's own like flag.
		String operaterNames=getOperaterNames(position);
		// isCollect "1" means collected; any other value, null included, shows the uncollected
		// label and icon.
		if("1".equals(list.get(position).getIsCollect())){
			vh.tv_collect.setText(context.getString(R.string.collected));
			vh.iv_collect.setImageResource(R.drawable.shouch2);
		}else{
			vh.tv_collect.setText(context.getString(R.string.collection));
			vh.iv_collect.setImageResource(R.drawable.shouch1);
		}
		// The praise list from the server may lag the local like flag, so the user's own name is
		// added or removed here. Liked with list "A,B" and own name "Me" gives "Me,A,B"; a null
		// list gives just "Me".
		if("1".equals(list.get(position).getIsPraise())){
			vh.tv_praise.setText(context.getString(R.string.i_liked));
			vh.iv_zan.setImageResource(R.drawable.zan2);
			if(operaterNames!=null){
				// contains is a substring test, so a name that already holds the user's name
				// inside it also counts as present.
				if(!operaterNames.contains(BaseApplication.getRegBean().getName()))
					operaterNames=BaseApplication.getRegBean().getName()+","+operaterNames;
			}else{
				operaterNames=BaseApplication.getRegBean().getName();
			}
			if(!TextUtils.isEmpty(operaterNames)){
				vh.ll_operaterNames.setVisibility(View.VISIBLE);
				vh.tv_operaterName.setText(operaterNames+"觉得很赞");
				// With more than 5 likes the longer sentence that carries the total count replaces
				// the plain one; praiseCount must parse as an integer.
				if(Integer.parseInt(list.get(position).getPraiseCount())>5)
					vh.tv_operaterName.setText(operaterNames+"等"+list.get(position).getPraiseCount()+"人觉得很赞");
			}else{
				vh.ll_operaterNames.setVisibility(View.GONE);
			}
		}else{
			vh.tv_praise.setText(context.getString(R.string.i_like));
			vh.iv_zan.setImageResource(R.drawable.zan1);
			// Removes the user's name together with one adjacent comma: "Me,A" and "A,Me" both
			// become "A", and a lone "Me" becomes empty, which hides the like line.
			if(operaterNames!=null){
				if(operaterNames.contains(BaseApplication.getRegBean().getName()+",")){
					operaterNames=operaterNames.replace(BaseApplication.getRegBean().getName()+",", "");
				}else if(operaterNames.contains(","+BaseApplication.getRegBean().getName())){
					operaterNames=operaterNames.replace(","+BaseApplication.getRegBean().getName(), "");
				}else{
					operaterNames=operaterNames.replace(BaseApplication.getRegBean().getName(), "");
				}
			}
			if(!TextUtils.isEmpty(operaterNames)){
				vh.ll_operaterNames.setVisibility(View.VISIBLE);
				vh.tv_operaterName.setText(operaterNames+"觉得很赞");
				if(Integer.parseInt(list.get(position).getPraiseCount())>5)
					vh.tv_operaterName.setText(operaterNames+"等"+list.get(position).getPraiseCount()+"人觉得很赞");
			}else{
				vh.ll_operaterNames.setVisibility(View.GONE);
			}
		}
		// Flips the like flag in the bean at once and redraws before the server answers; flag "1"
		// is sent for liking and "2" for unliking, and currLis only shows the server's message on
		// failure, leaving the flipped flag as it is.
		vh.ll_praise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if("1".equals(list.get(position).getIsPraise())){
					vh.tv_praise.setText(context.getString(R.string.i_like));
					list.get(position).setIsPraise("0");
					TranslationCircleAdapter.this.notifyDataSetChanged();
					BaseApplication.mNetUtils.requestHttpsPost(context,
							"fcircle_praiseQuestion.do?", new Object[] { "operaterId",
								"questionId","flag" }, new Object[] {
                            BaseApplication.getRegBean().getUserId(),
                                    list.get(position).getQuestionId(),"2"},
							currLis, false);
				}else{
					vh.tv_praise.setText(context.getString(R.string.i_liked));
					list.get(position).setIsPraise("1");
					TranslationCircleAdapter.this.notifyDataSetChanged();
					BaseApplication.mNetUtils.requestHttpsPost(context,
							"fcircle_praiseQuestion.do?", new Object[] { "operaterId",
								"questionId" ,"flag"}, new Object[] {
                            BaseApplication.getRegBean().getUserId(),
                                    list.get(position).getQuestionId(),"1"},
							currLis, false);
				}
			}
		});
		// Set when any reply has replyerId "0"; for rows not written by the user it turns
		// tv_delete_question into the help button below.
		boolean flag=false;
		try {
			// replyList is a JSON array string parsed with fastjson; parse errors are caught below
			// and leave the reply area as the recycled row left it.
			final List<ReplyBean> replylist=JSON.parseArray(list.get(position).getReplyList(),ReplyBean.class);
			
                          int i=0;
                          if(replylist!=null &&replylist.size()>0)
                          {
                        	  vh.ll_reply.setVisibility(View.VISIBLE);
                        	  // Clears reply views from the recycled row before rebuilding, since
                        	  // each reply is inflated as a fresh child.
                        	  vh.ll_reply.removeAllViews();
                        	  
                              for(i=0;i<replylist.size();i++){
                            	  
                            	  final ReplyBean replyBean=replylist.get(i);
                            	  final LinearLayout llReplys=(LinearLayout) layoutInflater.inflate(R.layout.item_reply, null);
                            	  // The tag keeps the reply's index in this list, so a confirmed
                            	  // delete knows which entry setDeleteReplyData must remove.
                            	  llReplys.setTag(i);
                            	  final TextView replyerName = (TextView) llReplys.findViewById(R.id.replyerName);
                            	  
                            	  if("0".equalsIgnoreCase(replyBean.getReplyerId())){
                            		  flag=true;
                            	  }
                            	  
                            	  replyerName.setText(replyBean.getReplyerName());
                            	  TextView replyContent = (TextView) llReplys.findViewById(R.id.replyContent);
                            	  replyContent.setText(replyBean.getReplyContent());
                            	  
                            	  vh.ll_reply.addView(llReplys);
                            	  llReplys.setOnLongClickListener(new OnLongClickListener() {
										@Override
										public boolean onLongClick(View v) {
											// Only replies written by the current user offer the
											// delete dialog; returning false lets the long press
											// go on to other handlers.
											if(BaseApplication.getRegBean().getUserId().equals(replyBean.getReplyerId())){
												new ShowDialog(context, context.getString(R.string.delete_the_message), 
														context.getString(R.string.are_you_sure_circle), new OnExitListener() {
													@Override
													public void onSure() {
														// Both indexes are stored before the request because
														// currLisDeleteReply has no other way to find the
														// row and reply it applies to.
														tempReplyPosition=(Integer) llReplys.getTag();
														replyPosition=position;
														requestNetDeleteReply(replyBean.getReplyId());
													}
													@Override
													public void onCancel() {}
												}).show();
											}
											return false;
										}
									});
                              }
                              
                          }else{
                        	  vh.ll_reply.setVisibility(View.GONE);
                          }

		} catch (Exception e) {
			e.printStackTrace();
		}

		//评论消息
		setReplyQuestion(position);
		//设置内容图片
		setTranslationCircleImgDisplay(position);
		
		// A post written by someone else hides the action text unless flag is set, in which case
		// it becomes a help button that opens the comment bar; the user's own post gets a red
		// delete action that asks for confirmation first.
		if(!BaseApplication.getRegBean().getUserId().equals(list.get(position).getCreaterId())){
			vh.tv_delete_question.setVisibility(View.GONE);
			if(flag){
				vh.tv_delete_question.setVisibility(View.VISIBLE);
				vh.tv_delete_question.setText(context.getString(R.string.help));
				vh.tv_delete_question.setTextColor(context.getResources().getColor(R.color.btn_bg));
				vh.tv_delete_question.setOnClickListener(new CommentOnClickListener(position));
			}
		}else{
			vh.tv_delete_question.setText(context.getString(R.string.delete));
			vh.tv_delete_question.setTextColor(Color.RED);
			vh.tv_delete_question.setVisibility(View.VISIBLE);
			vh.tv_delete_question.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new ShowDialog(context, context.getString(R.string.delete_the_message), 
							context.getString(R.string.are_you_sure_circle), new OnExitListener() {
						@Override
						public void onSure() {
							requestNetDeleteQuestion(position);
						}
						@Override
						public void onCancel() {}
					}).show();
				}
			});
		}
		
		// Collection is saved on the server with type 4; only on success is the row marked
		// collected and a copy saved to the local database, with createTime stored as the question
		// time.
		vh.ll_collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CollectionNetAction.saveStudentCollect(context,
						list.get(position).getQuestionId(), 4,
						new NoCallBack() {
							@Override
							public void onSuccess() {
								list.get(position).setIsCollect("1");
								TranslationCircleAdapter.this.notifyDataSetChanged();
								//插入本地数据
								PocketTranslationcircleBean translationcircle = new PocketTranslationcircleBean();
								translationcircle.setContent(list.get(position).getContent());
								translationcircle.setCreaterId(list.get(position).getCreaterId());
								translationcircle.setCreaterName(list.get(position).getCreaterName());
								translationcircle.setHeadImgUrl(list.get(position).getHeadImgUrl());
								translationcircle.setImgPathList(list.get(position).getImgPathList());
								translationcircle.setQuestionId(list.get(position).getQuestionId());
								translationcircle.setQuestionTime(list.get(position).getCreateTime());
								BaseApplication.getmDbInfor().save(translationcircle);
							}
						});
			}
		});
		
		vh.ll_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The previous listener is unregistered before a new one is built, so only the
				// listener for the row just tapped reports results.
				mController.unregisterListener(mSnsListener);
				setShareContents(position);

				mSnsListener = new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {
					}
					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						// Only result code 200 counts as a finished share and is reported to the
						// server with a platform number.
						if (200 == eCode) {
							sendSharePlatform(platform, position);
						}
					}
				};
				
				mController.openShare(context, mSnsListener);
			}
		});

		return convertView;
	}
	
	/**
	 * Row whose reply list is being changed; set in the delete dialog and read by
	 * setDeleteReplyData.
	 */
	private int replyPosition;
	/**
	 * Index of the reply within that row's list, taken from the reply view's tag.
	 */
	private int tempReplyPosition;

	/**
	 * Asks the server to delete one reply written by the current user; the result goes to
	 * currLisDeleteReply.
	 */
	protected void requestNetDeleteReply(String replyId) {
		BaseApplication.mNetUtils.requestHttpsGet(context,
				"fcircle_deleteReply.do?", new Object[] { "replyerId",
						"replyId" }, new Object[] { BaseApplication.getRegBean().getUserId(),replyId},
				currLisDeleteReply, false);
	}
	
	/**
	 * Parses the row's replies again, removes the stored index and writes the list back as JSON,
	 * so the next getView shows one reply fewer. remove takes an int here, so it removes by
	 * position, not by object.
	 */
	protected void setDeleteReplyData() {
		List<ReplyBean> replylist=JSON.parseArray(list.get(replyPosition).getReplyList(),ReplyBean.class);
		replylist.remove(tempReplyPosition);
		list.get(replyPosition).setReplyList(JSON.toJSONString(replylist));
		TranslationCircleAdapter.this.notifyDataSetChanged();
	}

	private int tempPosition;
	/**
	 * tempPosition holds the row until currLisDeleteQuestion removes it from the list after the
	 * server confirms.
	 */
	protected void requestNetDeleteQuestion(int position) {
		tempPosition=position;
		BaseApplication.mNetUtils.requestHttpsGet(context,
				"fcircle_deleteQuestion.do?", new Object[] { "createrId",
						"questionId" }, new Object[] { BaseApplication.getRegBean().getUserId(),
							list.get(position).getQuestionId()},
				currLisDeleteQuestion, false);
	}
	
    private OnCallBackListener currLisDeleteReply = new OnCallBackListener() { 
        @Override 
        public void OnCallBackData(BaseBean result) { 
               // Code 1 means success; the reply is dropped locally only then, and any other code
               // shows the server's message.
               if(Integer.parseInt(result.getCode()) == 1) {
            	   Toast.makeText(context, "删除成功", 0).show();
            	   setDeleteReplyData();
               }else{
            	   Toast.makeText(context, result.getMessage(), 0).show();
               }
        } 
     }; 
     
    private OnCallBackListener currLisDeleteQuestion = new OnCallBackListener() { 
        @Override 
        public void OnCallBackData(BaseBean result) { 
               if(Integer.parseInt(result.getCode()) == 1) {
            	   Toast.makeText(context, "删除成功", 0).show();
            	   // Removes the row kept in tempPosition; if the list changed while the request
            	   // was pending, that position may now hold a different post.
            	   list.remove(tempPosition);
            	   TranslationCircleAdapter.this.notifyDataSetChanged();
               }else{
            	   Toast.makeText(context, result.getMessage(), 0).show();
               }
        } 
     }; 

	/**
	 * Binds the comment button of the row held in vh to its own position.
	 */
	private void setReplyQuestion(int position) {
		vh.ll_comment.setOnClickListener(new CommentOnClickListener(position));
	}
	
	/**
	 * Opens the shared comment bar for one row: it shows the bar and the soft keyboard, and points
	 * the send button at this row. Every opening replaces the send listener, so a reply always
	 * goes to the row opened last.
	 */
	class CommentOnClickListener implements android.view.View.OnClickListener{
		private int position;

		public CommentOnClickListener(int position) {
			this.position=position;
		}
		@Override
		public void onClick(View arg0) {
			rl_translation_circle.setVisibility(View.VISIBLE);
			rl_translation_circle.setFocusable(false);
			rl_translation_circle.requestFocus();
			BaseApplication.softInputWindowStateChange(context);
			BaseApplication.showSoftInputWindowState(context,0);
			Button btn_translation_circle_sendmsg=(Button) rl_translation_circle.findViewById(R.id.btn_translation_circle_sendmsg);
			et_translation_circle_sendmsg=(EditText) rl_translation_circle.findViewById(R.id.et_translation_circle_sendmsg);
			btn_translation_circle_sendmsg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The text is trimmed, so input made only of spaces is refused like empty
					// input.
					content=et_translation_circle_sendmsg.getText().toString().trim();
					if(TextUtils.isEmpty(content)){
						Toast.makeText(context, "请输入内容后再发送...", 0).show();
					}else{
						// Row and text are kept in fields because setReplyData runs later from
						// currLisReplyQuestion and needs both.
						tempCommentPosition=position;
						 BaseApplication.mNetUtils.requestHttpsPost(context,
                                 "fcircle_replyQuestion.do?", new Object[] { "replyerId",
                                 "questionId", "content" }, new Object[] {
                                 BaseApplication.getRegBean().getUserId(),      
                                 list.get(position).getQuestionId(),
                                 content },
                      currLisReplyQuestion, false);
					}
				}
			});
			et_translation_circle_sendmsg.setFocusable(true);
			et_translation_circle_sendmsg.setFocusableInTouchMode(true);
			// While the text box has focus the main tab bar is hidden and the activity is told not
			// to hide the keyboard; losing focus reverses both. This only applies when the host is
			// MainActivity.
			et_translation_circle_sendmsg.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					Log.i(tag, "et_translation_circle_sendmsg onFocusChange hasFocus = "+hasFocus);
					if(hasFocus){
						if(context instanceof MainActivity){
							((MainActivity) context).getmTabHost().setVisibility(View.GONE);
							((MainActivity)context).setExeHideSoftInputWindows(false);
						}
					}else{
						if(context instanceof MainActivity){
							((MainActivity) context).getmTabHost().setVisibility(View.VISIBLE);
							((MainActivity)context).setExeHideSoftInputWindows(true);
						}
					}
				}
			});
			// Hides the tab bar right away too, because the focus listener only reacts to later
			// focus changes.
			if(context instanceof MainActivity){
				((MainActivity) context).getmTabHost().setVisibility(View.GONE);
				((MainActivity)context).setExeHideSoftInputWindows(false);
			}
		}
	}
	
	/**
	 * data is the server's JSON reply holding the new replyId; the rest of the reply is built
	 * locally from the current user and the stored text, then appended to the row stored in
	 * tempCommentPosition. A row with no replies yet starts a new list.
	 */
	protected void setReplyData(String data) {
		et_translation_circle_sendmsg.setText("");
		ReplyBean reply=JSON.parseObject(data, ReplyBean.class);
		ReplyBean replyBean=new ReplyBean();
		replyBean.setReplyerName(BaseApplication.getRegBean().getName());
		replyBean.setReplyerId(BaseApplication.getRegBean().getUserId());
		replyBean.setReplyContent(content);
		replyBean.setReplyId(reply.getReplyId());
		
		List<ReplyBean> replylist=JSON.parseArray(list.get(tempCommentPosition).getReplyList(),ReplyBean.class);
		if(replylist==null) replylist=new ArrayList<ReplyBean>();
		replylist.add(replyBean);
		list.get(tempCommentPosition).setReplyList(JSON.toJSONString(replylist));
		TranslationCircleAdapter.this.notifyDataSetChanged();
		
	}
	
	/**
	 * 把推送来的评论加到问题id相同的条目里
	 * @param replyBean
	 * @param questionId
	 */
	public void addPushReplyData(ReplyBean replyBean,String questionId) {
		// Only the first post whose questionId matches gets the reply; questionId must not be null
		// because equals is called on it.
		for(int i=0;i<list.size();i++){
			if(questionId.equals(list.get(i).getQuestionId())){
				List<ReplyBean> replylist=JSON.parseArray(list.get(i).getReplyList(),ReplyBean.class);
				if(replylist==null) replylist=new ArrayList<ReplyBean>();
				replylist.add(replyBean);
				list.get(i).setReplyList(JSON.toJSONString(replylist));
				TranslationCircleAdapter.this.notifyDataSetChanged();
				break;
			}
		}
	}
	
	 private int tempCommentPosition;
	 private String content;
   
     /**
      * On success adds the reply locally; in every case it then hides the comment bar and the soft
      * keyboard and resets MainActivity's flag for hiding the keyboard.
      */
     private OnCallBackListener currLisReplyQuestion = new OnCallBackListener() { 
         @Override 
         public void OnCallBackData(BaseBean result) { 
                if(Integer.parseInt(result.getCode()) == 1) {
                	setReplyData(result.getData());
                }else{
                	Toast.makeText(context, result.getMessage(), 0).show();
                }
                rl_translation_circle.setVisibility(View.GONE);
                BaseApplication.softInputWindowState(context);
                ((MainActivity)context).setExeHideSoftInputWindows(true);
         } 
      }; 
     
     
     /**
      * Shared by the like requests; it only reports failures, so a like that the server rejects
      * stays toggled on screen until the data is reloaded.
      */
     private OnCallBackListener currLis = new OnCallBackListener() { 
         @Override 
         public void OnCallBackData(BaseBean result) { 
               if(Integer.parseInt(result.getCode()) != 1) {
            	   Toast.makeText(context, result.getMessage(), 0).show();
               }
         } 
      }; 
     
	/**
	 * imgPathList is a JSON array of objects with an imgPath field; all four slots are hidden
	 * first, then each image turns its slot on. Placeholders keep the grid even: 1 image leaves
	 * slot 1 INVISIBLE, 2 images show slots 0 and 1, 3 images leave slot 3 INVISIBLE, and images
	 * past the fourth are ignored.
	 */
	private void setTranslationCircleImgDisplay(int position) {
		final String imgPathList=list.get(position).getImgPathList();
		if(!TextUtils.isEmpty(imgPathList)){
			try {
				JSONArray jSONArray=new JSONArray(imgPathList);
				vh.iv_translation_circle.setVisibility(View.GONE);
				vh.iv_translation_circle1.setVisibility(View.GONE);
				vh.iv_translation_circle2.setVisibility(View.GONE);
				vh.iv_translation_circle3.setVisibility(View.GONE);
				for(int i=0;i<jSONArray.length();i++){
					final String imgPath=jSONArray.getJSONObject(i).getString("imgPath");
					switch (i) {
					case 0:
						vh.iv_translation_circle.setVisibility(View.VISIBLE);
						// INVISIBLE keeps the empty second slot's space, so a lone image keeps the
						// width it has in a pair.
						vh.iv_translation_circle1.setVisibility(View.INVISIBLE);
						vh.iv_translation_circle2.setVisibility(View.GONE);
						vh.iv_translation_circle3.setVisibility(View.GONE);
						vh.iv_translation_circle.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								skip(imgPath,0,imgPathList);
							}
						});
						 // Image URLs are built by prefixing Constants.DOWNLOADPREURL to the
						 // stored path.
						 UniqueBitmap.create(0)
                         .display(vh.iv_translation_circle,Constants.DOWNLOADPREURL+imgPath);
						break;
					case 1:
						vh.iv_translation_circle1.setVisibility(View.VISIBLE);
						vh.iv_translation_circle2.setVisibility(View.GONE);
						vh.iv_translation_circle3.setVisibility(View.GONE);
						vh.iv_translation_circle1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								skip(imgPath,1,imgPathList);
							}
						});
						 UniqueBitmap.create(0)
                         .display(vh.iv_translation_circle1,Constants.DOWNLOADPREURL+imgPath);
						break;
					case 2:
						vh.iv_translation_circle2.setVisibility(View.VISIBLE);
						vh.iv_translation_circle3.setVisibility(View.INVISIBLE);
						vh.iv_translation_circle2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								skip(imgPath,2,imgPathList);
							}
						});
                         UniqueBitmap.create(0)
                                 .display(vh.iv_translation_circle2,Constants.DOWNLOADPREURL+imgPath);
						break;
					case 3:
						vh.iv_translation_circle3.setVisibility(View.VISIBLE);
						vh.iv_translation_circle3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								skip(imgPath,3,imgPathList);
							}
						});
                       UniqueBitmap.create(0)
                              .display(vh.iv_translation_circle3,Constants.DOWNLOADPREURL+imgPath);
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
	 * Joins every operaterName from the praise list JSON with commas and cuts the trailing one:
	 * two names A and B give "A,B," and then "A,B". An empty array gives "", because substring(0,
	 * -1) throws and the exception is caught; a parse failure returns null.
	 */
	private String getOperaterNames(int position) {
		String operaterNames=null;
		StringBuffer operaterNamesBuffer=new StringBuffer();
		try {
			JSONArray jsonArray=new JSONArray(list.get(position).getPraiseList());
			for(int i=0;i<jsonArray.length();i++){
				String operaterName = jsonArray.getJSONObject(i).getString("operaterName");
				operaterNamesBuffer.append(operaterName);
				operaterNamesBuffer.append(",");
			}
			operaterNames=operaterNamesBuffer.toString();
			operaterNames=operaterNames.substring(0, operaterNames.length()-1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return operaterNames;
	}

	/**
	 * 跳转到picList
	 */
	private void skip(String imgPath,int currentPostion,String imgPathList) {
		Intent intent = new Intent(context, PictureListActivity.class);
		intent.putExtra("currentPostion",currentPostion);
		intent.putExtra("imgPathList", imgPathList);
		context.startActivity(intent);
	}

	/**
	 * 动态设置listView的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}
	
	/**
	 * Caches one row's child views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {

		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_content;
		private TextView tv_collect;
		private TextView tv_praise;
		private TextView tv_operaterName;
		private EditText et_reply;
		private LinearLayout ll_comment;
		private LinearLayout ll_praise;
		private LinearLayout ll_collect;
		private LinearLayout ll_operaterNames;
		private LinearLayout ll_share;
		
		private TextView tv_delete_question;
		private ImageView iv_collect;
		private ImageView iv_head;
		private ImageView iv_zan;
		private ImageView iv_translation_circle;
		private ImageView iv_translation_circle1;
		private ImageView iv_translation_circle2;
		private ImageView iv_translation_circle3;
		private LinearLayout ll_reply;
	}
	
	 /**
	  * Listener for the current share; kept in a field so the next share click can unregister it.
	  */
	 SocializeListeners.SnsPostListener mSnsListener;
	 
	 /**
	  * Only the first image of the post becomes the share image; with no images or a parse
	  * failure, localImage stays null. The post text is used both as title and body for each
	  * platform content registered on the controller.
	  */
	 private void setShareContents(int position) {
	        UMImage localImage = null;
		    String imgPathList=list.get(position).getImgPathList();
			if(!TextUtils.isEmpty(imgPathList)){
				try {
					JSONArray jsonArray=new JSONArray(imgPathList);
					if(jsonArray.length()>0){
					    String imgPath=jsonArray.getJSONObject(0).getString("imgPath");
					    localImage = new UMImage(context,Constants.DOWNLOADPREURL+imgPath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			 
			 // Sets the Sina and Tencent SSO handlers and then removes the Sina one again, so only
			 // the Tencent handler is left configured.
			 mController.getConfig().setSsoHandler(new SinaSsoHandler());
		        // 设置腾讯微博SSO handler
		        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		        mController.getConfig().removeSsoHandler(SHARE_MEDIA.SINA);
	        //微信 
	        WeiXinShareContent weixinContent = new WeiXinShareContent();
	        weixinContent.setShareContent(list.get(position).getContent());
	        weixinContent.setTitle(list.get(position).getContent());
	        weixinContent.setTargetUrl("http://www.share-home.example");
	        weixinContent.setShareImage(localImage); 
	        mController.setShareMedia(weixinContent);
	 
	        // 设置朋友圈分享的内容
	        CircleShareContent circleMedia = new CircleShareContent();
	        circleMedia.setShareContent(list.get(position).getContent());
	        //设置朋友圈title
	        circleMedia.setTitle(list.get(position).getContent()); 
	        circleMedia.setShareImage(localImage); 
	        circleMedia.setTargetUrl("http://www.share-home.example");
	        mController.setShareMedia(circleMedia);
	 
	        //邮箱
	        MailShareContent mail = new MailShareContent(localImage);
	        mail.setTitle(list.get(position).getContent());
	        mail.setShareContent(list.get(position).getContent());
	        mController.setShareMedia(mail);
	 
	        //短信
	        SmsShareContent sms = new SmsShareContent();
	        sms.setShareContent(list.get(position).getContent());
	        sms.setShareImage(localImage); 
	        mController.setShareMedia(sms);
	 
	        //腾讯微博
	        TencentWbShareContent tencent = new TencentWbShareContent();
	        tencent.setShareContent(list.get(position).getContent()); 
	        //设置tencent分享图片
	        tencent.setShareImage(localImage);
	        //设置tencent title
	        tencent.setTitle(list.get(position).getContent());
	        tencent.setTargetUrl("http://www.share-home.example");
	        mController.setShareMedia(tencent);
	 
	        //新浪微博
	        SinaShareContent sinaContent = new SinaShareContent(localImage);
	        sinaContent.setShareContent(list.get(position).getContent());
	        //设置sina分享图片
	        sinaContent.setShareImage(localImage); 
	        //设置sina title
	        sinaContent.setTitle(list.get(position).getContent());
	        sinaContent.setTargetUrl("http://www.share-home.example");
	        mController.setShareMedia(sinaContent); 
	    }
    
    /**
     * Turns the share platform into the number the server expects: SMS 6, EMAIL 5, SINA 1, WEIXIN
     * 4, WEIXIN_CIRCLE 3, TENCENT 2; any other platform sends nothing.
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
	 * Records the finished share on the server for the row's question; failures only show the
	 * server's message through currSharePlatform.
	 */
	protected void requestNetSharePlatform(int platformFlag,int position) {
		BaseApplication.mNetUtils.requestHttpsPost(context,
				"studentCollect_saveSharePlatform.do?", new Object[] { "userId",
					"questionId","sharePlatform" }, new Object[] {BaseApplication.getRegBean().getUserId(),
							list.get(position).getQuestionId(),platformFlag},
				currSharePlatform, false);
	}
    
    private OnCallBackListener currSharePlatform = new OnCallBackListener() { 
        @Override 
        public void OnCallBackData(BaseBean result) { 
              if(Integer.parseInt(result.getCode()) != 1) {
           	   Toast.makeText(context, result.getMessage(), 0).show();
              }
        } 
     }; 
}
