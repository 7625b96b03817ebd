// Stand-in for the Umeng social sharing service (not the real SDK): an image to share, given by
// URL or by drawable resource id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String url) {
	}

	public UMImage(Context context, int resId) {
	}
}
