/*
 * Supplies list rows for a classroom chat of ClassroomChatMsgEntity03 messages, choosing one of
 * three layouts from each entity's msgType string ("1" text, "2" voice, "3" image). getView
 * inflates or reuses a row and its ViewHolder, then bindDataToView fills it in a fixed order:
 * translation, send status, click handling, type-specific content, and last the sender's head
 * image. Voice and image rows start a MsgDownload02 download when Download.checkUrl finds no local
 * file. The list, courseId and isOnClass are handed to helper objects created on each bind.
 * createFloatView shows one message image in a full-width overlay window with a button that opens
 * PictureActivity.
 */
package com.weltaren.android.utt.ui.classroomchat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.android.utt.FinalAcitvity;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.ui.chat.ChatVoiceAniHandler;
import com.weltaren.android.utt.ui.chat.ContentClick02;
import com.weltaren.android.utt.ui.chat.FollowReadPlayEvent;
import com.weltaren.android.utt.ui.chat.FollowReadRecordOnTonchListener;
import com.weltaren.android.utt.ui.chat.ItemTextTranslateAction;
import com.weltaren.android.utt.ui.chat.MsgDownload02;
import com.weltaren.android.utt.ui.chat.MsgStatus02;
import com.weltaren.android.utt.ui.chat.expr.ChatTextViewEx;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.ui.schoolmatechat.PictureActivity;
import com.weltaren.android.utt.utils.calculate.CalculateDao;
import com.weltaren.android.utt.utils.headimg.HeadImage;
import com.weltaren.android.utt.utils.headimg.TeacherHeadImgOnClickListener;
import com.weltaren.android.utt.utils.imagecache.ImageMemoryCache;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.view.ChatMsgImageView;
import com.weltaren.android.utt.view.CircleImageView;
import com.polites.android.GestureImageView;

import java.util.List;

public class ClassroomTeacherChatMsgAdapter extends BaseAdapter{
	/**
	 * Used directly, not copied; the same list object is passed to FollowReadPlayEvent and
	 * ContentClick02 on every bind.
	 */
	private List<ClassroomChatMsgEntity03> mData;  
    private LayoutInflater mInflater;  
    private Activity mContext;  
    /**
     * Passed to the follow-read, content-click and head-image listeners; an empty string stops
     * createFloatView from recording the view-original statistic.
     */
    private String courseId;
    //查看原文图片
    RelativeLayout mFloatLayout;  
    WindowManager mWindowManager;  
    WindowManager.LayoutParams wmParams; 
    GestureImageView mFloatView;
    /**
     * When this is "N", getView hides rows whose chatType is 2; it is also passed to
     * ContentClick02.
     */
    private String isOnClass;
      
    public ClassroomTeacherChatMsgAdapter(Activity context, List<ClassroomChatMsgEntity03> data, String courseId, String isOnClass) {  
        mData = data;  
        mContext = context;  
        mInflater = LayoutInflater.from(context);
        this.courseId = courseId;
        this.isOnClass = isOnClass;
    }  
      
    @Override  
    public int getCount() {  
        return mData.size();
    }  
      
    @Override  
    public Object getItem(int position) {  
        return mData.get(position);
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
    /** 
     * 实体（[实体]{@link ClassroomChatMsgEntity03} - mData）的类型（getMsgType）种类个数
     * 
     * @return 实体的类型种类个数：3 
     */  
    @Override  
    public int getViewTypeCount() {  
        // Matches the three MsgType constants 0 to 2; the value -1 from getItemViewType equals
        // ListView's ignore type, so such rows are never recycled.
        return 3;  
    }  
  
    /** 
     * position角标对应的实体（[实体]{@link ClassroomChatMsgEntity03} - mData）的类型（getMsgType） 
     * 
     * @return position角标对应的数据项类型：文本0，语音1，图片2，其他-1
     */  
    @Override  
    public int getItemViewType(int position) {  
    	// Example: msgType "2" gives MsgType.VOICE (1), while "4" or null gives -1.
    	ClassroomChatMsgEntity03 entity = mData.get(position);
    	String msgType = entity.getMsgType();
    	return "1".equalsIgnoreCase(msgType) ? MsgType.TEXT : 
    		"2".equalsIgnoreCase(msgType) ? MsgType.VOICE : 
    		"3".equalsIgnoreCase(msgType) ? MsgType.IMAGE : -1;
    }  
    /** 
     * 数据项（entity）的类型 
     * 
     * @return 数据项（entity）的类型：文本0，语音1，图片2，其他-1
     */  
    public int getItemViewType(ClassroomChatMsgEntity03 entity) {  
    	String msgType = entity.getMsgType();
    	return "1".equalsIgnoreCase(msgType) ? MsgType.TEXT : 
    		"2".equalsIgnoreCase(msgType) ? MsgType.VOICE : 
    		"3".equalsIgnoreCase(msgType) ? MsgType.IMAGE : -1;
    }  
    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
    	final ClassroomChatMsgEntity03 entity = mData.get(position); 
    	
    	Log.v("TAG", "entity.getChatType():===>"+entity.getChatType());
        ViewHolder viewHolder = null;  
          
        // ListView only hands back a convertView of the same view type, so a reused holder's
        // non-null fields always match its layout.
        if (convertView == null) {
        	viewHolder = new ViewHolder(); 
        	// For type -1 the text layout is inflated without its content views, so the lookups
        	// below still find tv_status, pb_status and iv_userhead.
        	switch (getItemViewType(position)) {
				// Each case fills only the holder fields its layout contains; the rest stay null,
				// which is why later steps check for null.
				case MsgType.TEXT:
					convertView = mInflater.inflate(R.layout.item_classroom_teacher_chat_text, null);
					viewHolder.tv_content = (ChatTextViewEx) convertView.findViewById(R.id.tv_content);
					viewHolder.ctve_translate_content= (ChatTextViewEx) convertView.findViewById(R.id.ctve_translate_content);
					viewHolder.tv_cutline= (TextView) convertView.findViewById(R.id.tv_cutline);
					viewHolder.msgTextContent = (RelativeLayout) convertView.findViewById(R.id.chatmsgcontent);
					break;
				case MsgType.VOICE:
					convertView = mInflater.inflate(R.layout.item_classroom_teacher_chat_voice, null);
					viewHolder.iv_followreadplay= (ImageView) convertView.findViewById(R.id.iv_followreadplay);
					viewHolder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
					viewHolder.ll_voice = (LinearLayout) convertView.findViewById(R.id.ll_voice);
					viewHolder.tv_followreadrecord= (TextView) convertView.findViewById(R.id.tv_followreadrecord);
					viewHolder.rl_content=(RelativeLayout)convertView.findViewById(R.id.rl_content);
					break;
				case MsgType.IMAGE:
					convertView = mInflater.inflate(R.layout.item_classroom_teacher_chat_image, null);
					viewHolder.civ_content = (ChatMsgImageView) convertView.findViewById(R.id.civ_content);
					break;
				default:
					convertView = mInflater.inflate(R.layout.item_classroom_teacher_chat_text, null);
					break;
				}
				
			// These three ids are looked up for every type, so each layout and the default text
			// layout must contain them.
			viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			viewHolder.pb_status = (ProgressBar) convertView.findViewById(R.id.pb_status);
			viewHolder.iv_userhead= (CircleImageView) convertView.findViewById(R.id.iv_userhead);
            convertView.setTag(viewHolder);  
        } else {  
        	viewHolder = (ViewHolder) convertView.getTag();  
        }
        //绑定数据
        bindDataToView(entity, viewHolder);
      //不在上课时，隐藏chatType为2的内容
    	if("N".equals(isOnClass) && entity.getChatType() == 2){
    		Log.v("TAG", "entity.getChatType()为2并且不在上课，隐藏");
    		convertView.setVisibility(View.GONE);
    	} else {
    		convertView.setVisibility(View.VISIBLE);
    	}
        return convertView;  
    }  
    
    /**
     * 绑定数据
     * @param entity 
     * @param viewHolder 
     */
    private void bindDataToView(final ClassroomChatMsgEntity03 entity, ViewHolder viewHolder) {
    	//是否是翻译消息，如果是，显示翻译内容
    	ItemTextTranslateAction.displayTranslate(entity, viewHolder.tv_cutline, viewHolder.ctve_translate_content);
    	//消息状态
    	MsgStatus02.init(mContext, entity, viewHolder.pb_status, viewHolder.tv_status);
    	//绑定点击事件
		initContentClick(entity, viewHolder);
		//显示内容
		switch (getItemViewType(entity)) {
			// Only a text row gets here, and every text row has tv_content; the null check covers
			// a holder built without it.
			case MsgType.TEXT: 
				//文本
				//正则处理
				if(viewHolder.tv_content != null){
					viewHolder.tv_content.insertGif(entity.getMsgText());
				}
				break;
			case MsgType.VOICE: 
				//语音
				 //动画默认
				ChatVoiceAniHandler.initVoiceAni(entity.getVoice_ani_status(), viewHolder.iv_voice, R.drawable.classroomchat_dialog_voice_ani_000, R.anim.classroomchat_dialog_voice_ani);
				//语音播放控制
				FollowReadPlayEvent event = new FollowReadPlayEvent(entity, viewHolder.iv_followreadplay, mContext, mData, this);
				// init wires the play button; the event receives the whole list and this adapter
				// along with the entity.
				event.init();
				// A missing follow-read view makes the code below throw, and the catch keeps the
				// rest of the bind going.
				try {
					//判断当前消息是否需要跟读（需要，显示‘我来读’）
					if ("Y".equalsIgnoreCase(entity.getIsToRead())) {
						// Rows whose isToRead is not "Y" have the button hidden, which also clears
						// it on a recycled row.
						viewHolder.tv_followreadrecord.setVisibility(View.VISIBLE);
						viewHolder.tv_followreadrecord.setOnTouchListener(new FollowReadRecordOnTonchListener(entity, mContext, this, courseId));
					} else {
						viewHolder.tv_followreadrecord.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				//当前语音文件未下载，则执行下载
				try {
					// The second argument selects the kind of file: 2 for voice here, 1 for images
					// below, as also used with getLocalPath.
					if (!Download.checkUrl(entity.getMsgVideoUrl(), 2)) {
						new MsgDownload02(mContext, entity).performDownload();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MsgType.IMAGE:
				//图片
				try {
					//当前图片文件已下载
					if (Download.checkUrl(entity.getMsgImageUrl(), 1)) {
						// A downloaded image is read through the shared memory cache using its
						// local path; the thumbnail is not set until the file exists.
						String localPath = Download.getLocalPath(1, entity.getMsgImageUrl());
						Bitmap bmp = ImageMemoryCache.create(mContext).getBitmapFromUrl(localPath);
						if (viewHolder.civ_content != null) {
							viewHolder.civ_content.setImageBitmap(bmp);
						}
					} else {
						//当前图片文件未下载，则执行下载
						new MsgDownload02(mContext, entity).performDownload();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure above falls back to the bitmap cached under the fixed key
					// string.
					Bitmap bmp = ImageMemoryCache.create(mContext).getBitmapFromUrl("DEFAULT_CHAT_IMG_URL");
					if (viewHolder.civ_content != null) {
						viewHolder.civ_content.setImageBitmap(bmp);
					}
				}
				break;
		}
		//加载头像
		HeadImage.displayHeadimg(viewHolder.iv_userhead, entity.getSenderHeadImgUrl(), entity.getSenderId(), 2, mContext);
		//绑定事件
		viewHolder.iv_userhead.setOnClickListener(new TeacherHeadImgOnClickListener(entity.getSenderId(), mContext, courseId));
		
	}

	/**
     * 绑定点击事件
     * @param entity
     * @param viewHolder
     */
    private void initContentClick(ClassroomChatMsgEntity03 entity,
    		ViewHolder viewHolder) {
    	// Picks the view that gets the click handler from msgType; any other msgType attaches
    	// none.
    	if("1".equalsIgnoreCase(entity.getMsgType())){
    		//发送方-文本
    		new ContentClick02(mContext, entity, viewHolder.msgTextContent, mData, this, courseId, isOnClass).init();
    	} else if("2".equalsIgnoreCase(entity.getMsgType())){
    		//发送方-语音
    		new ContentClick02(mContext, entity, viewHolder.rl_content, mData, this, courseId, isOnClass).init();
    	} else if("3".equalsIgnoreCase(entity.getMsgType())){
    		//发送方-图片
    		new ContentClick02(mContext, entity, viewHolder.civ_content, mData, this, courseId, isOnClass).init();
    	}
	}
    
    /**
     * Builds the large-image overlay for one entity, replacing any overlay left by an earlier
     * call.
     */
    private void createFloatView(final ClassroomChatMsgEntity03 entity) {
    	// Removes the previous overlay first; on the first call the window manager is still null,
    	// and that exception is caught and only printed.
    	try {
			mWindowManager.removeView(mFloatLayout);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        wmParams = new WindowManager.LayoutParams(); 
        // The activity's window manager hosts the overlay, which sits above the activity rather
        // than inside the list.
        mWindowManager = mContext.getWindowManager();  
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; 
        wmParams.format = 1;  
        
        // NOT_FOCUSABLE leaves key input with the activity underneath, and NO_LIMITS lets the
        // negative y offset below place the window past normal bounds.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        wmParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        
        String rank = FinalAcitvity.getRank();
        // The rank string is split on "x" and the second part taken as screen height, e.g.
        // "720x1280" gives 1280.
        int height = Integer.parseInt(rank.split("x")[1]);
        wmParams.x=0; 
        //按屏幕高度设置窗口纵向位置
        if(height >= 1920){
        	wmParams.y = -750; 
        }else if(height >= 1776){
        	wmParams.y = -700; 
        }else if(height >= 1280){
        	wmParams.y = -500;
        }else if(height >= 960){
        	wmParams.y = -400;
        }else if(height >= 800){
        	wmParams.y = -340;
        }else{
        	wmParams.y = -200;
        }
    
        //设置悬浮窗口长宽数据，单位为px
        wmParams.width = WindowManager.LayoutParams.FILL_PARENT;
        
        // The same thresholds choose the window height in pixels: 1280 gives 700.
        if(height >= 1920){
        	 wmParams.height =  1100;
        }else if(height >= 1776){
        	 wmParams.height =  1000;
        }else if(height >= 1280){
        	wmParams.height = 700;
        }else if(height >= 960){
        	wmParams.height = 600;
        }else if(height >= 800){
        	wmParams.height = 480;
        }else{
        	wmParams.height = 330;
        }
        LayoutInflater inflater = (LayoutInflater)mContext.getLayoutInflater();  
        //获取浮动窗口视图所在布局 
        mFloatLayout = (RelativeLayout) inflater.inflate(R.layout.float_layout, null); 
        // The layout is added to the window before its child views are looked up and given
        // listeners.
        mWindowManager.addView(mFloatLayout, wmParams); 
        mFloatView = (GestureImageView) mFloatLayout.findViewById(R.id.float_id);
      //查看原图
        TextView tv_look_original_pic = (TextView) mFloatLayout.findViewById(R.id.tv_look_original_pic);
        // Opens PictureActivity with the remote URL, the local path and flag 2; failures are
        // caught so the overlay stays open.
        tv_look_original_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
	    			Intent intent = new Intent();
					intent.putExtra("url", entity.getMsgImageUrl());
					intent.putExtra("localPath", Download.getLocalPath(1, entity.getMsgImageUrl()));
					intent.putExtra("flag", 2);
					intent.setClass(mContext, PictureActivity.class);
					mContext.startActivity(intent);
					//查看原图，记录统计
					if(!"".equals(courseId)){
						CalculateDao.addOne(4, System.currentTimeMillis(), entity.getMsgId(), courseId);
					}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
				
			}
		});
        //设置大图
        try{
        	// Shows the image from its local path; if that fails the overlay still opens, just
        	// without an image.
        	String localPath = Download.getLocalPath(1, entity.getMsgImageUrl());
        	Bitmap bmp = ImageMemoryCache.create(mContext).getBitmapFromUrl(localPath);
        	mFloatView.setImageBitmap(bmp);	
		} catch(Exception e){
			e.printStackTrace();
		}
        
        //点击大图关闭悬浮窗口
        mFloatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindowManager.removeView(mFloatLayout);
			}
		});
    }
    
    //类型（根据msgType进行区分）
    public interface MsgType {
    	//文本消息msgType == 1
    	public static final int TEXT = 0;
		//语音消息msgType == 2
    	public static final int VOICE = 1;
    	//图片消息msgType == 3
    	public static final int IMAGE = 2;
    }

    /**
     * Inner, non-static holder kept in each row's tag; which fields are set depends on the layout
     * inflated for the row.
     */
    class ViewHolder {  
        TextView tv_status;
        ProgressBar pb_status;
        TextView tv_followread; 
        TextView tv_followreadrecord; 
        /**
         * Voice bubble container.
         */
        LinearLayout ll_voice;  //长度
        ChatTextViewEx tv_content; //默认内容
        ChatTextViewEx ctve_translate_content; //翻译
        ChatMsgImageView civ_content; //缩略图
        CircleImageView iv_userhead; // 头像
        // 语音动画
        ImageView iv_voice; // 播放后动画
        RelativeLayout msgTextContent; // 文本内容
        //分割线
        TextView tv_cutline;
        
        ImageView iv_followread_voice; // 跟读动画（待定）
        /**
         * Voice play button wired by FollowReadPlayEvent.
         */
        ImageView iv_followreadplay; //播放
        
    	/**
    	 * Voice content container that gets the ContentClick02 handler.
    	 */
    	RelativeLayout rl_content;
    }  
}
