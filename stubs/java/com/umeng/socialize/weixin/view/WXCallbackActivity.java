// Stand-in for the Umeng social sharing service (not the real SDK): the screen WeChat would call
// back after a share. No WeChat calls back here, so it does nothing more than an Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
