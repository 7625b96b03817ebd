// Stand-in for the Umeng social sharing service (not the real SDK). It keeps the share content it
// is given, but there is no share panel and no platform to post to: openShare reports to the
// listeners onStart and then onComplete with NOT_POSTED (never 200, the code of a done share) and
// no platform (null).
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	/** Status code of a share that was not posted. */
	public static final int NOT_POSTED = 40000;

	private final SocializeEntity entity;
	private final List<SnsPostListener> listeners = new ArrayList<SnsPostListener>();
	private final Map<SHARE_MEDIA, BaseShareContent> shareMedia = new LinkedHashMap<SHARE_MEDIA, BaseShareContent>();

	UMSocialService() {
		entity = new SocializeEntity();
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareMedia(BaseShareContent content) {
		if (content != null) {
			shareMedia.put(content.getTargetPlatform(), content);
		}
	}

	public BaseShareContent getShareMedia(SHARE_MEDIA platform) {
		return shareMedia.get(platform);
	}

	public void registerListener(SnsPostListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterListener(SnsPostListener listener) {
		listeners.remove(listener);
	}

	public void openShare(Activity activity, SnsPostListener listener) {
		registerListener(listener);
		List<SnsPostListener> copy = new ArrayList<SnsPostListener>(listeners);
		for (SnsPostListener l : copy) {
			l.onStart();
		}
		for (SnsPostListener l : copy) {
			l.onComplete(null, NOT_POSTED, entity);
		}
	}
}
