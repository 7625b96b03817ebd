/*
 * Lets the user compose a translation-circle post made of typed text, uploaded images and one of
 * three option rows, all sent in a single request. Each image is picked from the album or taken
 * with the camera and uploaded right away. On success its server path, size and suffix go into
 * three parallel lists, and its local path goes into the grid's list, so all four stay aligned by
 * index. A long press on an image puts the grid adapter into delete mode, where tapping an image
 * removes it from every list. On send, the parallel lists are joined into caret-terminated strings
 * and posted with the text and the option index.
 */
package com.weltaren.android.utt.ui.translationcircle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatUtills;
import com.weltaren.android.utt.ui.translationcircle.adapter.CreateTranslationCircleAdapter;
import com.weltaren.android.utt.ui.translationcircle.bean.SendPicResultBean;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.view.AlertDialogView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description 创建自己的翻译圈
 */
@SuppressLint("UseSparseArrays")
public class CreateTranslationCircleActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView theme, right_tv;
	private EditText et_message;
	/**
	 * Local file paths of uploaded images, shown by the grid adapter. Index i here matches index i
	 * of collPath, collSize and collSuffix, because the upload callback appends to all of them
	 * together.
	 */
	private List<String> coll;

	private LinearLayout img_btn_photo;
	private LinearLayout img_btn_albums;
	private LinearLayout dialog_close;
	private GridView gv_create_translation_circle;
	private CreateTranslationCircleAdapter createTranslationCircleAdapter;

	private Uri uri;
	/**
	 * Path of the image being uploaded. It is set before the camera starts or from the album
	 * result, and the upload callback reads it again to add the thumbnail.
	 */
	private String local_camare_img_path;
	/**
	 * Joined upload parameters that setRequestParameter builds just before sending; they are null
	 * when no image is held. content holds the message text.
	 */
	private String path, size, suffix, content;// 上传图片相关参数
	private List<String> collPath, collSize, collSuffix;// 多张上传图片参数

	private RelativeLayout ll_translatechoose;
	private TranslateChoose translateChoose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_translation_circle);
		initView();
		stack.add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		BaseApplication.touchHiddleSoft(event, this);
		// 点击编辑框外就取消删除按钮
		cancelDeleteStatus();
		return super.onTouchEvent(event);
	}

	private void initView() {
		collPath = new ArrayList<String>();
		collSize = new ArrayList<String>();
		collSuffix = new ArrayList<String>();

		theme = (TextView) findViewById(R.id.theme);
		theme.setText(getString(R.string.start_a_circle));
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setText(getString(R.string.fasong));
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setOnClickListener(this);

		et_message = (EditText) findViewById(R.id.et_message);
		gv_create_translation_circle = (GridView) findViewById(R.id.gv_create_translation_circle);
		coll = new ArrayList<String>();
		createTranslationCircleAdapter = new CreateTranslationCircleAdapter(
				this, coll);
		gv_create_translation_circle.setAdapter(createTranslationCircleAdapter);
		gv_create_translation_circle
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position == coll.size()) {// 点击的是最后的"+"位置
							cancelDeleteStatus();
							// 发送图片
							sendImg();
						} else {
							// Tapping an image removes it only while delete mode is on; otherwise
							// the tap does nothing.
							if (createTranslationCircleAdapter
									.isDeleteStatus()) {
								removeImg(position);
							}
						}

					}
				});

		gv_create_translation_circle
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Only long presses on real images enter delete mode. Returning true
						// consumes the event, so no item click follows it.
						if (position < coll.size()) {
							// 设置适配器刷新，进入删除状态
							enterDeleteStatus();
						}
						return true;
					}
				});

		ll_translatechoose = (RelativeLayout) findViewById(R.id.ll_translatechoose);
		// Binds the three option rows inside this layout and draws the default row as selected.
		translateChoose = new TranslateChoose(this, ll_translatechoose);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			createTranslation();
			break;
		}
	}

	private void createTranslation() {
		content = et_message.getText().toString();

		// Text is required; images alone cannot be sent.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "亲,请输入翻译的内容再发送...",
					android.widget.Toast.LENGTH_SHORT).show();
		} else {

			// 设置请求多个图片参数
			setRequestParameter();
			right_tv.setClickable(false);
			// The request carries the caret-joined image strings (null if there are none) and the
			// option index from getChoose. The reply goes to currLisCreateTranslation.
			BaseApplication.mNetUtils.requestHttpsPost(this,
					"fcircle_createQuestion.do?", new Object[] { "createrId",
							"content", "translationFlag", "imgPath", "imgSize",
							"imgSuffix" }, new Object[] {
							BaseApplication.getRegBean().getUserId(), content,
							translateChoose.getChoose(), path, size, suffix },
					currLisCreateTranslation, true);
			right_tv.setClickable(true);
		}
	}

	/**
	 * 动态选择图片上传的来源:相册/相机自拍
	 * */
	private void sendImg() {
		final AlertDialogView alertDialogView = new AlertDialogView(this,
				R.layout.item_imgfrom_dialog);
		alertDialogView.show();
		// 关闭
		dialog_close = (LinearLayout) alertDialogView
				.findViewById(R.id.dialog_close);
		dialog_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialogView.cancel();
			}
		});

		// 相机拍照
		img_btn_photo = (LinearLayout) alertDialogView
				.findViewById(R.id.img_btn_photo);
		img_btn_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				String curTime = System.currentTimeMillis() + "";
				// The file name is the current time in milliseconds, so each shot gets its own
				// file under BIG_IMG_PATH. That directory is created first if it is missing.
				String name = curTime + ".png";
				String local_image_b = Constants.BIG_IMG_PATH + name;
				local_camare_img_path = local_image_b;
				File dir = new File(Constants.BIG_IMG_PATH);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(local_image_b);
				Uri uri = Uri.fromFile(file);
				// EXTRA_OUTPUT makes the camera app write the full image to this file, and the
				// result intent may then carry no data. That is why request code 1 uses the path
				// stored here.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);
				// Request code 1 marks a camera result in onActivityResult; the album uses 0.
				startActivityForResult(intent, 1);
				alertDialogView.cancel();
			}
		});

		// 相册照片
		img_btn_albums = (LinearLayout) alertDialogView
				.findViewById(R.id.img_btn_albums);
		img_btn_albums.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent getAlbum = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(getAlbum, 0);
				alertDialogView.cancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or album returns no result code OK, so nothing is uploaded.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				try {
					// The album returns a content URI. It is turned into a file path so both
					// sources share one upload routine, and any failure here is only logged.
					uri = data.getData();
					local_camare_img_path = ChatUtills.getPath(this, uri);
					sendImg(local_camare_img_path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == 1) {
				sendImg(local_camare_img_path);
			}
		}
	}

	/**
	 * Upload reply. On code 1 the server's image data is recorded first and then the local path is
	 * added to coll, which keeps all four lists the same length before the grid redraws. Any other
	 * code only shows the server message.
	 */
	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			int code = Integer.parseInt(result.getCode());
			if (code == 1) {
				setData(result.getData());
				coll.add(local_camare_img_path);
				createTranslationCircleAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(CreateTranslationCircleActivity.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Compresses the image at imgPath and posts it as a file upload under the original file name.
	 * An exception while doing so shows a failure toast and adds nothing to the lists.
	 */
	private void sendImg(String imgPath) {
		try {
			File file = new File(imgPath);
			InputStream inputstream = ChatUtills.compressImage(imgPath);
			BaseApplication.mNetUtils.requestHttpsPostFileOther(this,
					"upload.do?", new Object[] { "fileType", "uploadFile" },
					new Object[] { "image", inputstream }, file.getName(),
					currLis, false);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "发送失败，请稍后再试...", Toast.LENGTH_SHORT).show();
		}
	}

	// 获取上传图片的参数返回值
	protected void setData(String data) {
		// Parses the upload reply and appends one entry to each parallel list.
		SendPicResultBean sendPicResultBean = JSONObject.parseObject(data,
				SendPicResultBean.class);
		collPath.add(sendPicResultBean.getPath());
		collSize.add(sendPicResultBean.getSize());
		collSuffix.add(sendPicResultBean.getSuffix());
	}

	/**
	 * 
	 * @Description: 进入删除状态
	 */
	private void enterDeleteStatus() {
		if (createTranslationCircleAdapter != null) {
			createTranslationCircleAdapter.setDeleteStatus(true);
			createTranslationCircleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 
	 * @Description: 取消删除状态
	 */
	private void cancelDeleteStatus() {
		if (createTranslationCircleAdapter != null) {
			createTranslationCircleAdapter.setDeleteStatus(false);
			createTranslationCircleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 删除点击图片
	 * 
	 * @param position
	 */
	private void removeImg(int position) {
		// Removes the same index from the grid list and from all three upload lists, so the
		// parameters sent later match the images still shown.
		coll.remove(position);
		createTranslationCircleAdapter.notifyDataSetChanged();
		collPath.remove(position);
		collSize.remove(position);
		collSuffix.remove(position);
	}

	/**
	 * 封装上传的多张图片参数
	 */
	private void setRequestParameter() {
		// Reset first, so a send after every image was removed posts null values rather than the
		// strings from an earlier send.
		path = null;
		size = null;
		suffix = null;
		if (collPath != null && collPath.size() > 0) {

			// Every value is followed by a caret, the last one included. For example, paths a and
			// b give a^b^, and sizes and suffixes are joined the same way in the same order.
			for (int i = 0; i < collPath.size(); i++) {

				if (path == null) {
					path = collPath.get(i) + "^";
				} else {
					path += collPath.get(i) + "^";
				}

				if (size == null) {
					size = collSize.get(i) + "^";
				} else {
					size += collSize.get(i) + "^";
				}

				if (suffix == null) {
					suffix = collSuffix.get(i) + "^";
				} else {
					suffix += collSuffix.get(i) + "^";
				}

			}
		}
	}

	@Override
	public void btn_back(View view) {
		BaseApplication.softInputWindowState(CreateTranslationCircleActivity.this);
		super.btn_back(view);
	}
	
	/**
	 * @Description 翻译类型单选
	 * 
	 */
	class TranslateChoose implements View.OnClickListener {
		/**
		 * A single-choice group over three rows. Each row's second child is an ImageView that
		 * shows a checked or unchecked bitmap, and checked holds the view id of the selected row.
		 */
		public static final String tag = "TranslateChoose";
		public static final int UNCHECKED = 0;
		public static final int CHECKED = 1;
		public final static int QFY = R.id.ll_qfy;
		public final static int YYH = R.id.ll_yyh;
		public final static int HYY = R.id.ll_hyy;

		/**
		 * Starts on the ll_hyy row, which the constructor draws as checked.
		 */
		public int checked = R.id.ll_hyy;
		// 选项缓存 key=R.id.XXX , value = LinearLayout
		private final HashMap<Integer, LinearLayout> cache = new HashMap<Integer, LinearLayout>();
		private Activity ctx;
		private View parent;

		public TranslateChoose(Activity ctx, View parent) {
			this.parent = parent;
			this.ctx = ctx;
			initCache();
			setPositionForImage(checked, CHECKED);
		}

		/**
		 * Sets this object as the click listener of each row and caches the rows by view id. The
		 * three rows must exist inside parent for these calls to succeed.
		 */
		private void initCache() {

			LinearLayout qfy = (LinearLayout) parent.findViewById(R.id.ll_qfy);
			qfy.setOnClickListener(this);
			cache.put(R.id.ll_qfy, qfy);

			LinearLayout yyh = (LinearLayout) parent.findViewById(R.id.ll_yyh);
			yyh.setOnClickListener(this);
			cache.put(R.id.ll_yyh,
					(LinearLayout) parent.findViewById(R.id.ll_yyh));

			LinearLayout hyy = (LinearLayout) parent.findViewById(R.id.ll_hyy);
			hyy.setOnClickListener(this);
			cache.put(R.id.ll_hyy,
					(LinearLayout) parent.findViewById(R.id.ll_hyy));

		}

		/**
		 * 刷新 checkedId 对应的图片
		 * 
		 * @param checkedId
		 */
		private void refresh(int checkedId) {
			Log.i(tag, "refresh checkedId = " + checkedId);
			Log.i(tag, "refresh checkedId = " + checkedId);
			// Selecting the current row again changes nothing. Otherwise the old row is drawn
			// unchecked, then the new one is drawn checked and stored.
			if (checkedId != checked) {
				setPositionForImage(checked, UNCHECKED);
				setPositionForImage(checkedId, CHECKED);
				checked = checkedId;
			}
		}

		/**
		 * 设置 id 对应的图片
		 * 
		 * @param p
		 */
		private void setPositionForImage(int p, int isChecked) {
			ImageView iv = getIVAtPositon(p);
			iv.setImageBitmap(getBitmapIsChecked(isChecked));
		}

		private ImageView getIVAtPositon(int position) {
			// The image must be child index 1 of the row layout; an id missing from the cache
			// throws here.
			return (ImageView) cache.get(position).getChildAt(1);
		}

		/**
		 * Decodes the drawable on each call; any value other than the two constants returns null.
		 */
		private Bitmap getBitmapIsChecked(int isChecked) {
			Bitmap bitmap = null;
			switch (isChecked) {
			case UNCHECKED:
				bitmap = BitmapFactory.decodeResource(ctx.getResources(),
						R.drawable.no_check);
				break;
			case CHECKED:
				bitmap = BitmapFactory.decodeResource(ctx.getResources(),
						R.drawable.checked);
				break;
			default:
				break;
			}
			return bitmap;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ll_qfy || v.getId() == R.id.ll_yyh
					|| v.getId() == R.id.ll_hyy) {
				refresh(v.getId());
			}
		}

		/**
		 * Maps the selected row to the value sent as translationFlag: ll_qfy gives 0, ll_yyh gives
		 * 1, ll_hyy gives 2, and any other id gives -1.
		 */
		public int getChoose(){
			int t = -1;
			switch (checked) {
			case R.id.ll_qfy:
				t = 0;
				break;
			case R.id.ll_yyh:
				t = 1;
				break;
			case R.id.ll_hyy:
				t = 2;
				break;
			default:
				break;
			}
			return t;
		}
	}

	private OnCallBackListener currLisCreateTranslation = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			int code = Integer.parseInt(result.getCode());
			// On success the screen reports result code 102 to its caller and closes. On failure
			// it stays open and shows the server message.
			if (code == 1) {
				Toast.makeText(CreateTranslationCircleActivity.this, "发送成功",
						android.widget.Toast.LENGTH_SHORT).show();
				try {
					Thread.sleep(800);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				CreateTranslationCircleActivity.this.setResult(102);
				BaseApplication.softInputWindowState(CreateTranslationCircleActivity.this);
				CreateTranslationCircleActivity.this.finish();
			} else {
				Toast.makeText(CreateTranslationCircleActivity.this,
						result.getMessage(), android.widget.Toast.LENGTH_SHORT)
						.show();
			}
			
			// The send button is enabled again in both branches.
			right_tv.setClickable(true);
		}
	};
}
