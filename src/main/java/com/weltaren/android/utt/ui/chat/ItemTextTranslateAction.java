/*
 * Shows or hides a chat message's translation under its text, and fetches the translation over the
 * network the first time it is asked for. The entity's translating flag and cached translation are
 * the shared state: clickToTranslate sets the flag and fills the cache, and displayTranslate reads
 * both to decide visibility.
 */
package com.weltaren.android.utt.ui.chat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.weltaren.android.utt.net.netinterface.OneCallBack;
import com.weltaren.android.utt.net.netinterface.TranslateNetAction;
import com.weltaren.android.utt.ui.chat.expr.ChatTextViewEx;

public class ItemTextTranslateAction {

	public static final String tag = "ItemTextTranslateAction";
	
	public static void displayTranslate(MsgEntity entity,View cuttline,View translateContent){
		
		// Image, voice and system messages have no translation row. getMsgType must parse as an
		// integer or parseInt throws.
		if(entity == null || Integer.parseInt(entity.getMsgType()) == MsgEntity.TYPE_IMAGE || Integer.parseInt(entity.getMsgType()) == MsgEntity.TYPE_VOICE || Integer.parseInt(entity.getMsgType()) == MsgEntity.TYPE_SYS){
			return;
		}
		
		if(cuttline == null || translateContent == null){
			return;
		}
		
		if(entity.getIsTranslating() == MsgEntity.NOTISTRANSLATING){
			
			Log.i(tag, "entity.getMsgType()"+entity.getMsgType());
			
			cuttline.setVisibility(View.GONE);
			translateContent.setVisibility(View.GONE);
			
		}else if(TextUtils.isEmpty(entity.getTranslateContent())){
			
			cuttline.setVisibility(View.GONE);
			translateContent.setVisibility(View.GONE);
			
		}else{
			
			cuttline.setVisibility(View.VISIBLE);
			translateContent.setVisibility(View.VISIBLE);
			
			// The translated text is written only into a ChatTextViewEx; other views are just made
			// visible.
			if(translateContent instanceof ChatTextViewEx){
				((ChatTextViewEx)translateContent).insertPng(entity.getTranslateContent());
			}
		}
	} 
	
	public static void clickToTranslate(Context ctx,final MsgEntity entity,final View cuttline,final View translateContent){        
		
		// The flag is set before either branch so displayTranslate will show the views. entity
		// must not be null here.
		entity.setIsTranslating(MsgEntity.ISTRANSLATING);

		if(!TextUtils.isEmpty(entity.getTranslateContent())){
			
			displayTranslate(entity, cuttline, translateContent);

		}else{
			 
			TranslateNetAction.translateChat(ctx, entity, new OneCallBack<String>(){

				@Override
				public void onSuccess(String t) {
					
					entity.setTranslateContent(t);
					displayTranslate(entity, cuttline, translateContent);
				}
				@Override
				public void onFail() { 
					
					// On failure the flag is reset and the views are left as they were.
					entity.setIsTranslating(MsgEntity.NOTISTRANSLATING);
				}
			}); 
			
		}
	}
}
