// Stand-in for the Umeng social sharing service (not the real SDK): the content shared to one platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {

	private String shareContent;
	private String targetUrl;

	protected BaseShareContent() {
	}

	protected BaseShareContent(UMImage image) {
	}

	public abstract SHARE_MEDIA getTargetPlatform();

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	/**
	 * The title is dropped here, while the Umeng SDK keeps it for the share.
	 */
	public void setTitle(String title) {
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage shareImage) {
	}
}
