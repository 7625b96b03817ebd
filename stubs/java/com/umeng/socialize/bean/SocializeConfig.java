// Stand-in for the Umeng social sharing service (not the real SDK): the share panel's settings
// (which platforms it shows, which SSO handlers are set). There is no share panel, so it takes
// them and keeps none. One config is shared by all services.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private static final SocializeConfig config = new SocializeConfig();

	private SocializeConfig() {
	}

	public static SocializeConfig getSocializeConfig() {
		return config;
	}

	public void removePlatform(SHARE_MEDIA... remove) {
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}

	public void removeSsoHandler(SHARE_MEDIA platform) {
	}
}
