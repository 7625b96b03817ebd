/*
 * Holds one line of a static lesson as a chat-style message, so chat list code working through
 * MsgEntity can show and play it. The MsgEntity methods map onto this class's own fields where one
 * exists: voice URL, send time, play length and the status flags. Otherwise they return null or 0
 * and ignore writes. The message type is fixed at "2" and the message id comes from the inherited
 * getId(). The extra fields carry follow-read state: the recording flag, the recording path and
 * length, and the score written back after evaluation.
 */
package com.weltaren.android.utt.ui.staticclass.bean;

import com.weltaren.android.utt.ui.chat.MsgEntity;

public class StaticClassCategoryThird extends StaticClassCategoryChild  implements MsgEntity{
	 /** 不跟读播放 */
	public final static int NOTFOLLOWREADPLAYING = 0;
	/** 跟读播放 */
	public final static int FOLLOWREADPLAYING = 1;
	/**是否显示时间*/
	private int isTimeVisiable;
	/**是否发送成功*/
	private int isSendSuccess;
	/**消息发送时间*/
	private String sendTime;
	/**消息文本内容*/
	private String cnText;
	/**
	 * English counterpart of cnText; only its own getter and setter reach it, since getMsgText
	 * returns null and exposes neither text.
	 */
	private String enText;
	/**消息语音播放参数*/
	private int isClicked;
	/**是否播放结束*/
	private int isFinish;
	/**语音播放状态*/
	private int voice_ani_status;
	/**发送方*/
	private int addressor;
	/**
	 * Read and written only through the MsgEntity getIsComMeg/setIsComMeg pair; starts at 0.
	 */
	private int isComMeg;
	/** 语音时长 */
	private int playLength;
	/** 语音路径 */
	private String voiceUrl;
	/**
	 * Boxed Boolean starting at false; setIsShow accepts null, so a caller unboxing getIsShow()
	 * must allow for a null written earlier.
	 */
	private Boolean isShow = false;
	/**
	 * 是否拆分文本
	 */
	private String isSplitText = "N";
	/**
	 * 判断是否在录音
	 */
	private boolean isRecording = false;
	/**跟读录音状态*/
	private int isFollowReadPlaying = NOTFOLLOWREADPLAYING;
	/**录音路径*/
	private String recordPath;
	/** 录音时长 */
	private String recordLenfth;
	/** 是否跟读 */
	private String isToRead;
	/** 头像路径*/
	private String headIconUrl;
	
	/** 用户评分*/
	private float score;
	
	
	public String getIsSplitText() {
		return isSplitText;
	}
	public void setIsSplitText(String isSplitText) {
		this.isSplitText = isSplitText;
	}
	public boolean isRecording() {
		return isRecording;
	}
	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
	}
	
	public String getHeadIconUrl() {
		return headIconUrl;
	}
	public void setHeadIconUrl(String headIconUrl) {
		this.headIconUrl = headIconUrl;
	}
	
	public float getScore() {
		return score;
	}
	public void setScore(float score) {
		this.score = score;
	}
	public Boolean getIsShow() {
		return isShow;
	}


	public void setIsShow(Boolean isShow) {
		this.isShow = isShow;
	}


	public static int getFollowreadplaying() {
		return FOLLOWREADPLAYING;
	}


	public static int getNotfollowreadplaying() {
		return NOTFOLLOWREADPLAYING;
	}



	/**
	 * Starts the send, animation, click and finish status at 0, the same value the int fields hold
	 * by default.
	 */
	public StaticClassCategoryThird() {
		this.isSendSuccess = 0;
		this.voice_ani_status = 0;
		this.isClicked = 0;
		this.isFinish = 0;
	}
	
	
	public String getRecordPath() {
		return recordPath;
	}
	public void setRecordPath(String recordPath) {
		this.recordPath = recordPath;
	}
	
	
	
	public String getRecordLenfth() {
		return recordLenfth;
	}
	public void setRecordLenfth(String recordLenfth) {
		this.recordLenfth = recordLenfth;
	}
	public String getCnText() {
		return cnText;
	}
	public void setCnText(String cnText) {
		this.cnText = cnText;
	}
	public String getEnText() {
		return enText;
	}
	public void setEnText(String enText) {
		this.enText = enText;
	}
	
	public String getIsToRead() {
		return isToRead;
	}


	public void setIsToRead(String isToRead) {
		this.isToRead = isToRead;
	}
	
	
	public int getIsFollowReadPlaying() {
		return isFollowReadPlaying;
	}
	public void setIsFollowReadPlaying(int isFollowReadPlaying) {
		this.isFollowReadPlaying = isFollowReadPlaying;
	}
	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	

	public int getAddressor() {
		return addressor;
	}



	public void setAddressor(int addressor) {
		this.addressor = addressor;
	}
	
	/**
	 * Int overload; the MsgEntity long overload further down narrows into the same field, and
	 * getPlayLength widens it back to long.
	 */
	public void setPlayLength(int playLength) {
		this.playLength = playLength;
	}

	@Override
	public String getMsgType() {
		// Same for every instance, and setMsgType ignores its argument, so chat code always sees
		// type "2".
		return "2";
	}

	@Override
	public void setMsgType(String t) {
		
	}

	@Override
	public String getMsgText() {
		return null;
	}

	@Override
	public void setMsgText(String t) {
		
	}

	@Override
	public String getMsgImageUrl() {
		return null;
	}

	@Override
	public void setMsgImageUrl(String u) {
		
	}

	@Override
	public String getMsgVideoUrl() {
		// The MsgEntity video URL is backed by voiceUrl, so setVoiceUrl and setMsgVideoUrl write
		// the same value; StaticContentClick resolves its local audio file from this getter.
		return this.voiceUrl;
	}

	@Override
	public void setMsgVideoUrl(String u) {
		this.voiceUrl = u;
	}

	@Override
	public String getSendTime() {
		return sendTime;
	}

	@Override
	public void setSendTime(String t) {
		this.sendTime = t;
	}

	@Override
	public String getDate() {
		return null;
	}

	@Override
	public void setDate(String t) {
		
	}

	@Override
	public String getSenderId() {
		return null;
	}

	@Override
	public void setSenderId(String t) {
		
	}

	@Override
	public String getSenderName() {
		return null;
	}

	@Override
	public void setSenderName(String t) {
		
	}

	@Override
	public int getIsComMeg() {
		return isComMeg;
	}

	@Override
	public void setIsComMeg(int t) {
		this.isComMeg = t;
	}

	@Override
	public long getPlayLength() {
		return playLength;
	}

	@Override
	public void setPlayLength(long t) {
		// Narrowing cast: a length above Integer.MAX_VALUE wraps, e.g. 2147483648L is stored as
		// -2147483648.
		this.playLength = (int) t;
	}

	@Override
	public int getIsTimeVisiable() {
		return this.isTimeVisiable;
	}

	@Override
	public void setIsTimeVisiable(int t) {
		this.isTimeVisiable = t;
	}

	@Override
	public String getMsgId() {
		// Derived from the inherited id by string concatenation, e.g. id 7 gives "7"; setMsgId
		// does nothing, so the id changes only through the parent class.
		return getId()+"";
	}

	@Override
	public void setMsgId(String t) {
		
	}

	@Override
	public int getIsSendSuccess() {
		return isSendSuccess;
	}

	@Override
	public void setIsSendSuccess(int t) {
		this.isSendSuccess = t;
	}

	@Override
	public int getVoice_ani_status() {
		return this.voice_ani_status;
	}

	@Override
	public void setVoice_ani_status(int t) {
		this.voice_ani_status = t;
	}

	@Override
	public int getIsClicked() {
		return this.isClicked;
	}

	@Override
	public void setIsClicked(int t) {
		this.isClicked = t;
	}

	@Override
	public int getIsFinish() {
		return this.isFinish;
	}

	@Override
	public void setIsFinish(int t) {
		this.isFinish = t;
	}

	@Override
	public int getIsTranslating() {
		// Translation is not kept for these items: the flag always reads 0, and both translation
		// setters discard their input.
		return 0;
	}

	@Override
	public void setIsTranslating(int t) {
		
	}

	@Override
	public String getTranslateContent() {
		return null;
	}

	@Override
	public void setTranslateContent(String t) {
		
	}
	
	
	
	

}
