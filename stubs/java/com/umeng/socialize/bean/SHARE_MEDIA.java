// Stand-in for the Umeng social sharing service (not the real SDK): the share platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, RENREN, DOUBAN, WEIXIN, WEIXIN_CIRCLE, EMAIL, SMS
}
