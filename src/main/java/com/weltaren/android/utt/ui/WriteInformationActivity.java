/*
 * Collects a name, nickname, password, sex and a cropped head photo for a new account, and
 * registers it with the mobile number passed in the launching Intent. The photo comes from the
 * camera or the gallery through edit_head_img, then goes through the system crop screen via
 * startPhotoZoom. onActivityResult writes the returned 150x150 crop as a JPEG, and
 * validateInformation calls requestNet only after that file path is set. A successful register
 * reply opens LoginActivity and closes this screen; any other reply shows the server's message.
 */
package com.weltaren.android.utt.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatUtills;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.view.AlertDialogView;
import com.weltaren.android.utt.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WriteInformationActivity extends BaseActivity implements
		OnClickListener {
	private TextView theme;
	private TextView right_tv;
	private EditText et_name;
	private EditText et_nickname;
	private EditText et_password;
	private RadioButton rb_male;
	private RadioButton rb_female;
	private CircleImageView headimg;
	private Uri uri;
	private String mobile;
	private String name;
	private String nickname;
	private String password;
	private String sexId;
	private LinearLayout img_btn_photo;
	private LinearLayout img_btn_albums;
	private LinearLayout dialog_close;
	/**
	 * Path of the source image: the planned camera output file, or the gallery item's resolved
	 * path. It is kept in the saved state so a recreated activity can still find the camera file.
	 */
	private String local_img_path_temp;
	/**
	 * Path of the saved crop. It stays null until a crop is written, and validation refuses to
	 * submit while it is null or empty.
	 */
	private String local_img_path_crop_temp;
	/**
	 * File name sent with the upload: "crop_" followed by the source image's file name.
	 */
	private String fileName;
	// 个人信息注册
	private OnCallBackListener currLis = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				Toast.makeText(WriteInformationActivity.this, "注册成功,请您登录!",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(WriteInformationActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				// 显示失败
				Toast.makeText(WriteInformationActivity.this,
						result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output path before the views are built, so a request code 1 result
		// that arrives after recreation can still open the file.
		if (savedInstanceState != null) {
			local_img_path_temp = savedInstanceState.getString("local_img_path_temp");
		}
		setContentView(R.layout.activity_write_information);
		initView();
		stack.add(this);
		
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		stack.remove(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("local_img_path_temp", local_img_path_temp);
	}

	private void initView() {
		theme = (TextView) findViewById(R.id.theme);
		theme.setText(R.string.write_information);
		right_tv = (TextView) findViewById(R.id.right_tv);
		right_tv.setVisibility(View.VISIBLE);
		right_tv.setText(R.string.complete);
		right_tv.setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		et_password = (EditText) findViewById(R.id.et_password);
		rb_male = (RadioButton) findViewById(R.id.rb_male);
		rb_female = (RadioButton) findViewById(R.id.rb_female);
		headimg = (CircleImageView) findViewById(R.id.headimg);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.right_tv://完成
			// A status of 0 or 1 from checkNetworkState lets validation run; any other value shows
			// the connection dialog instead.
			int flag = BaseApplication.mDisNetConnUtils.checkNetworkState(this);
			if(flag == 1|| flag == 0){
				//联网获取注册数据
				validateInformation();
			} else{
				BaseApplication.mDisNetConnUtils.show();
			}
			
			break;
		}

	}

	/**
	 * Shows the choose-source dialog; each choice launches its Intent and then cancels the dialog.
	 */
	public void edit_head_img(View view) {
		final AlertDialogView alertDialogView = new AlertDialogView(this,
				R.layout.item_imgfrom_dialog);
		alertDialogView.show();
		dialog_close = (LinearLayout) alertDialogView
				.findViewById(R.id.dialog_close);
		dialog_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				alertDialogView.cancel();
			}
		});
		// 拍照
		img_btn_photo = (LinearLayout) alertDialogView
				.findViewById(R.id.img_btn_photo);
		img_btn_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				String curTime = System.currentTimeMillis() + "";
				// A timestamped name such as <millis>_temp.png means each capture writes a new
				// file in BIG_IMG_PATH.
				String name = curTime + "_temp.png";
				local_img_path_temp = Constants.BIG_IMG_PATH + name;
				/** 先判断是否存在这个文件夹如果没有就创建一个 **/
				if (!new File(Constants.BIG_IMG_PATH).exists()) {
					new File(Constants.BIG_IMG_PATH).mkdirs();
				}
				// The camera writes the full image to this file instead of returning it, so the
				// request code 1 branch reads it back from local_img_path_temp.
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(local_img_path_temp)));
				intent.putExtra(
						MediaStore.EXTRA_VIDEO_QUALITY, 0.5);
				// Request code 1 marks a camera result; the gallery uses 0 and the crop uses 5.
				startActivityForResult(intent, 1);
				alertDialogView.cancel();
			}
		});
		// 相册
		img_btn_albums = (LinearLayout) alertDialogView
				.findViewById(R.id.img_btn_albums);
		img_btn_albums.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent getAlbum = new Intent(
						Intent.ACTION_PICK, null);
				getAlbum.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(getAlbum, 0);
				alertDialogView.cancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 结果码不等于取消时候
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 从相册选择
			case 0:
				// The crop starts from the content Uri. The resolved file path is kept only so the
				// crop file name can be derived from it later.
				startPhotoZoom(data.getData());
				this.uri = data.getData();
				local_img_path_temp = ChatUtills.getPath(WriteInformationActivity.this,uri);
				break;
			// 拍照获取图片事件
			case 1:
				File temp = new File(local_img_path_temp);
				startPhotoZoom(Uri.fromFile(temp));
				break;
			case 5: // 剪切照片
				if (data != null) {
					Bundle extras = data.getExtras();

					// Takes the part after the last '/': /x/y/123_temp.png gives 123_temp.png,
					// which is saved as crop_123_temp.png.
					String name = local_img_path_temp.substring(local_img_path_temp.lastIndexOf("/") + 1);

					if (extras != null) {
						// The crop screen returns the bitmap itself, because startPhotoZoom asks
						// for return-data.
						Bitmap photo = extras.getParcelable("data");
						FileOutputStream fos = null;
						if (!new File(Constants.BIG_IMG_PATH)
								.exists()) {
							new File(Constants.BIG_IMG_PATH)
									.mkdirs();
						}

						local_img_path_crop_temp = Constants.BIG_IMG_PATH
								+ "crop_" + name;
						fileName = "crop_" + name;

						try {
							fos = new FileOutputStream(
									local_img_path_crop_temp);
							// JPEG at quality 100; the preview is then decoded from the written
							// file.
							photo.compress(Bitmap.CompressFormat.JPEG,
									100, fos);
							headimg.setImageBitmap(BitmapFactory
									.decodeFile(local_img_path_crop_temp));

						} catch (FileNotFoundException e) {
							// 文件无法创建时不保存头像
						} finally {
							if (fos != null) {
								try {
									fos.flush();
									fos.close();
								} catch (IOException e) {
								}
							}
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * 判断每一个控件输入内容是否符合要求，若不合法给出提示
	 */
	private void validateInformation() {
		BaseApplication.softInputWindowState(this);
		name = et_name.getText().toString().trim();
		nickname = et_nickname.getText().toString().trim();
		password = et_password.getText().toString().trim();
		// The mobile number comes from the launching Intent's "mobile" extra, not from this form.
		mobile = getIntent().getStringExtra("mobile");
		// Fields are checked in order, and only the first one that fails is flagged, with red hint
		// text and a shake.
		if (name == null || name.equals("")) {
			et_name.setHint("姓名不能为空!");
			et_name.setHintTextColor(getResources()
					.getColor(R.color.red));
			startAnimShake(et_name);
		} else if(nickname == null || nickname.equals("")){
			et_nickname.setHint("昵称不能为空!");
			et_nickname.setHintTextColor(getResources().getColor(R.color.red));
			startAnimShake(et_nickname);
		}else if(password == null || password.equals("")){
			et_password.setHint("密码不能为空!");
			et_password.setHintTextColor(getResources().getColor(R.color.red));
			startAnimShake(et_password);
		} else if(mobile == null || mobile.equals("")){
			Toast.makeText(WriteInformationActivity.this,"你的手机号为空，请返回上一页重新填写手机号!", Toast.LENGTH_SHORT).show();
		}else if(local_img_path_crop_temp == null || local_img_path_crop_temp.equals("")){
			Toast.makeText(WriteInformationActivity.this,"请上传头像!", Toast.LENGTH_SHORT).show();
		}
		else {
			// If neither radio button is checked, sexId keeps its earlier value, which is null on
			// the first submit.
			if (rb_male.isChecked()) {
				sexId = "1";
			} 
			if (rb_female.isChecked()) {
				sexId = "2";
			} 
			requestNet();
		}
	}

	private void requestNet() {
		// The compressed image stream is sent in the "msgFile" field alongside the text fields,
		// with fileName as the upload's file name.
		InputStream is = ChatUtills
				.compressImage(local_img_path_crop_temp);
		BaseApplication.mNetUtils.requestHttpsPostFile(this,"account_register.do?",
				new Object[] { "mobile","sexId", "password", "name", "nickname","msgFile" },
				new Object[] { mobile,sexId, password, name, nickname,is },
				fileName, currLis, true);
	}

	/**
	 * Asks the crop activity for a result returned as data; that result arrives with request code
	 * 5.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例,这里设置正方形截图
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX and outputY fix the returned bitmap at 150 by 150 pixels.
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 5);
	}
}
