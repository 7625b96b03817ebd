// Stand-in for the Umeng social sharing service (not the real SDK): the share panel's settings
// (which platforms it shows, which SSO handlers are set). One config is shared by all services.
package com.umeng.socialize.bean;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private static final SocializeConfig config = new SocializeConfig();

	private final Set<SHARE_MEDIA> platforms = new LinkedHashSet<SHARE_MEDIA>();
	private final Map<SHARE_MEDIA, UMSsoHandler> ssoHandlers = new LinkedHashMap<SHARE_MEDIA, UMSsoHandler>();

	private SocializeConfig() {
		platforms.add(SHARE_MEDIA.SINA);
		platforms.add(SHARE_MEDIA.TENCENT);
		platforms.add(SHARE_MEDIA.RENREN);
		platforms.add(SHARE_MEDIA.DOUBAN);
	}

	public static SocializeConfig getSocializeConfig() {
		return config;
	}

	public synchronized void addPlatform(SHARE_MEDIA platform) {
		platforms.add(platform);
	}

	public synchronized void removePlatform(SHARE_MEDIA... remove) {
		for (SHARE_MEDIA p : remove) {
			platforms.remove(p);
		}
	}

	public synchronized Set<SHARE_MEDIA> getPlatforms() {
		return new LinkedHashSet<SHARE_MEDIA>(platforms);
	}

	public synchronized void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.put(handler.getPlatform(), handler);
	}

	public synchronized void removeSsoHandler(SHARE_MEDIA platform) {
		ssoHandlers.remove(platform);
	}

	public synchronized UMSsoHandler getSsoHandler(SHARE_MEDIA platform) {
		return ssoHandlers.get(platform);
	}
}
