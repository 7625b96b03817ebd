/*
 * Defines the serializable chat message shared by the chat listeners, download helpers and status
 * logic, with code constants for its type, download, send and translation states. The type is
 * stored as a String, so callers compare it with a constant plus "" or parse it as an integer.
 */
package com.weltaren.android.utt.ui.chat;

import java.io.Serializable;

public interface MsgEntity extends Serializable{
	
	/**
	 * Interface fields are implicitly public static final. getMsgType holds these values as text,
	 * for example "2" for voice.
	 */
	public int TYPE_TEXT = 1;
    public int TYPE_VOICE = 2;
    public int TYPE_IMAGE = 3;
    public int TYPE_SYS = 4;
    
    /**
     * MsgStatus.getCode reads these only when getIsSendSuccess is -1, a value with no constant
     * here.
     */
    public int ISFINISH_INT = 0;
    public int ISFINISH_SUCCESS = 1;
    public int ISFINISH_FAIL = 2;
    
    /**
     * MsgStatus.getCode maps 0 to sending and 2 to send failed. It maps 1 to success or deleted,
     * depending on whether a voice or image file is still on disk.
     */
    public int ISSENDSUCCESS_INT = 0;
    public int ISSENDSUCCESS_SUCCESS = 1;
    public int ISSENDSUCCESS_FAIL = 2; 
    
    public int NOTISTRANSLATING = 0;
    public int ISTRANSLATING = 1;
    
    public int getIsTranslating();
    public int getId(); 
    public void setId(final int id); 
    public String getMsgId();
	public void setMsgId(final String msgId);
	public String getMsgType();
	public void setMsgType(final String msgType);
	public String getMsgImageUrl() ;
	public void setMsgImageUrl(final String msgImageUrl);
	public String getMsgText() ;
	public void setMsgText(final String msgText);
	public String getMsgVideoUrl();
	public void setMsgVideoUrl(final String msgVideoUrl);
	public long getPlayLength();
	public void setPlayLength(final long length); 
	public String getSenderId();
	public void setSenderId(final String senderId);
	public String getSenderName() ;
	public void setSenderName(final String senderName);
	public String getSendTime();
	public void setSendTime(final String sendTime);
	public int getIsComMeg();
	public void setIsComMeg(final int isComMeg);
    public int getIsFinish();
    public void setIsFinish(final int isFinish);
    public int getIsSendSuccess();
    public void setIsSendSuccess(final int isSendSuccess);
	public int getIsTimeVisiable();
	public void setIsTimeVisiable(final int isTimeVisiable);
	public int getIsClicked(); 
	public void setIsClicked(final int isClicked); 
	public int getVoice_ani_status();
	public void setVoice_ani_status(final int voice_ani_status);
	public String getTranslateContent();
    public void setTranslateContent(final String translateContent);
    public String getDate();
	public void setDate(final String date);
	public void setIsTranslating(final int isTranslating);
}
