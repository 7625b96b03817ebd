/*
 * Shows one chat image full size in a gesture view that closes the screen when tapped. onCreate
 * first calls reseVoiceStatus, then init downloads the image named by the "url" extra with
 * "_thumb" removed. A cached default image is shown when the download fails or no url is given.
 */
package com.weltaren.android.utt.ui.schoolmatechat;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.utils.imagecache.ImageMemoryCache;
import com.weltaren.android.utt.utils.strong.BitmapUtils;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.DownloadListener;
import com.polites.android.GestureImageView;

public class PictureActivity extends BaseActivity {
	private GestureImageView picture;
	private String url;
 	/**
 	 * True between onResume and onPause.
 	 */
 	private boolean isRunning;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		reseVoiceStatus();
		
		setContentView(R.layout.activity_picture);
		picture = (GestureImageView) findViewById(R.id.picture);
		picture.setClickable(true);
		picture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PictureActivity.this.finish();

			}
		});
		init();
		stack.add(this);
	}
	
	/**
	 * A "flag" extra of 1 resets voice state through ChatActivity.resetVoiceStatus; if the intent
	 * has no extras, getExtras() returns null and the resulting exception is only printed.
	 */
	public void reseVoiceStatus() {
		try {
			if (getIntent().getExtras().getInt("flag") == 1) {
				ChatActivity.resetVoiceStatus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}
 
	@Override
	protected void onResume() {
		super.onResume();
		isRunning = true;
	}

 
 

	@Override
	protected void onPause() {
		super.onPause();
		isRunning = false;
	}

	private void init() {
		url = getIntent().getStringExtra("url");
		System.out.println("---url---->url=" + url);
		if (url != null) {
			// 去掉缩略图后缀，加载原图
			url = url.replace("_thumb", "");
			// The last three arguments come back to the listener as objects[0], [1] and [2], so
			// their order here must match the casts below.
			Download download = new Download(this, 10, url, true,
					new DownloadListener() {

						@Override
						public void onFinish(String localpath, Object... objects) {
							ImageView iv = (ImageView) objects[0];
							// On success the downloaded file is scaled by BitmapUtils.narrowBitmap
							// before display.
							Bitmap bitmap = BitmapUtils.narrowBitmap(localpath,PictureActivity.this);
							iv.setImageBitmap(bitmap);
						}

						@Override
						public void onFail(String localpath, Object... objects) {
							ImageView iv = (ImageView) objects[0];
							String loading_path = (String) objects[1];
							ImageMemoryCache cache = (ImageMemoryCache) objects[2];
							// On failure the image cached under the key passed as objects[1] is
							// shown instead.
							Bitmap bitmap = cache.getBitmapFromUrl(loading_path);
							iv.setImageBitmap(bitmap);
						}
					}, picture, "DEFAULT_CHAT_IMG_URL",
					ImageMemoryCache.create(this));
			download.performDownload();
		} else {
			ImageMemoryCache cache = ImageMemoryCache.create(this);
			Bitmap bitmap = cache.getBitmapFromUrl("DEFAULT_CHAT_IMG_URL");
			picture.setImageBitmap(bitmap);
		}
	}
}
