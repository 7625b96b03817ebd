// Stand-in for the Umeng social sharing service (not the real SDK): a platform handler. There is
// no share panel to add its platform to; it signs in to nothing.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class UMSsoHandler {

	public abstract SHARE_MEDIA getPlatform();

	public void addToSocialSDK() {
	}
}
