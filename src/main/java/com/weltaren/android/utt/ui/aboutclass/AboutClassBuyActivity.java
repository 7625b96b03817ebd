/*
 * Books a class session. The video path, name, length, unit and two comma-separated price strings
 * come in through the intent, and the user picks a teacher type. When pay passes its checks, the
 * recording is uploaded with the mobile number, unit and teacher type. The server reply fills an
 * OrderBean and the static merchant fields, and toPay then either skips payment for a free order
 * or builds and signs an order string. In the paid case it runs the payment SDK on a worker
 * thread, which posts its result to mHandler. Both a free order and a payment with status "9000"
 * open AboutClassChooseActivity with the order.
 */
package com.weltaren.android.utt.ui.aboutclass;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.aboutclass.bean.OrderBean;
import com.weltaren.android.utt.ui.aboutclass.pay.Result;
import com.weltaren.android.utt.ui.aboutclass.pay.SignUtils;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.utils.Constants;
import com.weltaren.android.utt.utils.strong.Download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutClassBuyActivity extends BaseActivity implements View.OnClickListener {

	// 商户PID
	public static String PARTNER = "";
	// 商户收款账号
	public static String SELLER = "";
	// 商户私钥，pkcs8格式
	public static String RSA_PRIVATE = "";
	// 支付宝公钥
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

	/**
	 * These two codes tell mHandler whether a message carries a pay result or an account-check
	 * result.
	 */
	private final static int SDK_PAY_FLAG = 1;

	private  final static  int SDK_CHECK_FLAG = 2;
	
	/**
	 * Static, so every instance shares it: 0 lets pay start a submission, 1 blocks repeats;
	 * onResume and a refused server reply set it back to 0.
	 */
	private  static int lock=0;

	private RelativeLayout back_relativeLayout, rl_right;
	private Button back;
	private TextView theme, right_tv;
	private EditText about_class_mobile;
	private RadioGroup about_class_whichteacher;
	private RadioButton about_class_whichteacher_1;
	private TextView about_class_wjtxt, about_class_zjtxt;
	private OrderBean orderInfo; // 获取到的订单信息

	private String videoPath;
	private String videoName;
	private Long videoTime;
	private String userId;
	private String userName;
	private int unitId;
	private String mobile;
	/**
	 * Each string is read as "amount,minutes": index 0 is the amount and index 1 the minutes, so
	 * "30,15" shows as 30 + yuan + 15 + min.
	 */
	private String ZjPrice, WjPrice;
	/**
	 * Holds the amount chosen with the radio group; it is later parsed with Integer.parseInt, so
	 * it must be a whole number.
	 */
	private String Price;
	/**
	 * Set to 1 for the first radio button and 2 for the second, and sent to the server as
	 * teacherType.
	 */
	private int whichteacher;
	/**
	 * Copied from the server reply; toPay skips payment when it equals "Y".
	 */
	private String isFree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutclass_buy);
		Intent intent = getIntent();
		videoPath = intent.getStringExtra("videoPath");
		videoName = intent.getStringExtra("videoName");
		videoTime = intent.getLongExtra("videoTime", 0);
		WjPrice = intent.getStringExtra("WjPrice");
		ZjPrice = intent.getStringExtra("ZjPrice");
		unitId = intent.getIntExtra("unitId", 0);
		stack.add(this);
		initview();
		initData();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the lock on every resume lets the user submit again after returning from
		// another screen.
		lock=0;
	}
	private void initview() {
		
		about_class_mobile = (EditText) findViewById(R.id.about_class_mobile);
		about_class_whichteacher = (RadioGroup) findViewById(R.id.about_class_whichteacher);
		about_class_whichteacher_1 = (RadioButton) findViewById(R.id.about_class_whichteacher_1);

		back_relativeLayout = (RelativeLayout) findViewById(R.id.back_relativeLayout);
		rl_right = (RelativeLayout)findViewById(R.id.rl_right);
		back = (Button)findViewById(R.id.back);
		theme = (TextView)findViewById(R.id.theme);
		right_tv = (TextView)findViewById(R.id.right_tv);
		
		right_tv.setVisibility(View.VISIBLE);
		back_relativeLayout.setOnClickListener(this);
		rl_right.setOnClickListener(this);

		theme.setText(getString(R.string.about_class));
		right_tv.setText(getString(R.string.record));

		about_class_wjtxt = (TextView) findViewById(R.id.about_class_wjtxt);
		about_class_zjtxt = (TextView) findViewById(R.id.about_class_zjtxt);

		about_class_whichteacher.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Button 1 takes its amount from ZjPrice and button 2 from WjPrice,
						// matching the labels set in initData.
						if (checkedId == R.id.about_class_whichteacher_1) {
							String[] zj = ZjPrice.split(",");
							Price = zj[0];
							whichteacher=1;
						} else if (checkedId == R.id.about_class_whichteacher_2) {
							String[] wj = WjPrice.split(",");
							Price = wj[0];
							whichteacher=2;
						}
					}
				});
		
		// Registered before this call, the listener fires and sets Price and whichteacher even if
		// the user never touches the group.
		about_class_whichteacher_1.performClick();

	}

	private void initData() {
		userId=BaseApplication.getRegBean().getUserId();
		userName=BaseApplication.getRegBean().getName();
		
		mobile=BaseApplication.getRegBean().getMobile();
		Log.v("TAG", "mobile===="+mobile);
		// The stored mobile number is prefilled only when it is non-null and non-empty.
		if(mobile!=null&&!mobile.equals("")){
			about_class_mobile.setText(mobile);
		}
		
		String[] zj=ZjPrice.split(",");
		String[] wj=WjPrice.split(",");
		// Each price string needs at least two comma-separated parts, or reading index 1 throws.
		about_class_wjtxt.setText(wj[0]+getResources().getString(R.string.yuan)+wj[1]+getResources().getString(R.string.min));
		about_class_zjtxt.setText(zj[0]+getResources().getString(R.string.yuan)+zj[1]+getResources().getString(R.string.min));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stack.remove(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_relativeLayout:
			finish();
			break;
		case R.id.rl_right:
			// Opens the student record screen and closes this one.
			Intent intent = new Intent(this, AboutClassStudentRecordActivity.class);
			startActivity(intent);
			finish();
			/**
			 * 跳转学生记录
			 */
			break;

		default:
			break;
		}
	}

	public void pay(View v) {
		if (about_class_mobile.getText() != null && !about_class_mobile.getText().equals("")) {
			// Any number shorter than 11 characters is refused; 11 or more passes.
			if (about_class_mobile.getText().length() < 11) {
				Log.v("TAG", "电话错");
				Toast.makeText(this, getResources().getString(R.string.Telephone_Number), 1).show();
			} else if (about_class_whichteacher.getCheckedRadioButtonId() == -1) {
				Log.v("TAG", "无老师");
				Toast.makeText(this, getResources().getString(R.string.Select_Teacher), 1).show();
			} else {
				// The lock is set before the upload starts, so a second tap while the request is
				// in flight is only logged.
				if (lock == 0) {
					lock =1;
					Log.v("TAG", "首次提交");
					sendVoice(videoPath, videoName, videoTime);
				} else {
					Log.v("TAG", "重复提交提交");
				}
			}
		} else {
			Log.v("TAG", "无电话");
			Toast.makeText(this, getResources().getString(R.string.Telephone_Number), 1).show();
		}

	}

	public void check(View v) {
		// The account query blocks, so it runs on a new thread and posts its Boolean result as
		// SDK_CHECK_FLAG.
		Runnable checkRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask payTask = new  PayTask(AboutClassBuyActivity.this);
				// 调用查询接口，获取查询结果
				boolean isExist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = isExist;
				mHandler.sendMessage(msg);
			}
		};

		Thread checkThread = new Thread(checkRunnable);
		checkThread.start();

	}

	public void getSDKVersion() {
		// This runs on the caller's thread and toasts the SDK version string.
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 处理支付宝接口反馈信息
	 */
	private Handler mHandler = new Handler() {
		// Runs on the looper of the main thread that created the activity, so the worker threads
		// in check and toPay can safely show toasts and start activities through it.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Result parses the raw string returned by PayTask.pay.
				Result resultObj = new Result((String) msg.obj);
				String resultStatus = resultObj.resultStatus;

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(AboutClassBuyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					Intent intent =new Intent(AboutClassBuyActivity.this, AboutClassChooseActivity.class);
					intent.putExtra("orderInfo",orderInfo);
					startActivity(intent);
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(AboutClassBuyActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(AboutClassBuyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						// Any status other than "9000" or "8000" closes the screen; "8000" leaves
						// it open with only a toast.
						finish();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// msg.obj is the Boolean posted by check.
				Toast.makeText(AboutClassBuyActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public  String getOrderInfo(String subject, String body, String price) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + this.orderInfo.getOrderNo() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + Constants.IP+"utt/app/alipay_notifyPay.do" + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		// The order string is key="value" pairs joined by &, with every value in double quotes. It
		// reads PARTNER, SELLER and this.orderInfo's order number, so it must be called only after
		// a server reply has set them. A price argument of "30" becomes total_fee="30".
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 获取外部订单号
	 * 
	 */
	public  String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		// The first 10 characters are the MMddHHmmss timestamp and the rest come from the random
		// int, so "0312142530" + "-1234567890" gives "0312142530-1234".
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public  String sign(String content) {
		// RSA_PRIVATE is set from the server reply before toPay calls this.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// toPay appends this after the sign pair to finish payInfo.
		return "sign_type=\"RSA\"";
	}
	
	
	public  void requestNet_sendchatmsg(final ClassroomChatMsgEntity03 entity) {
		// Only message type "2" is handled; any other type sends nothing.
		if ("2".equalsIgnoreCase(entity.getMsgType())) {
			String url = entity.getMsgVideoUrl();
			String mediaPath;
			try {
				// If resolving the local path throws, the method returns early and no request is
				// sent.
				mediaPath = Download.getLocalPath(2, url);
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
			final File file = new File(mediaPath);
			FileInputStream inputStream;
			try {
				inputStream = new FileInputStream(file);
				// Field names and values are matched by position, and the opened stream is sent as
				// the voice file under the file's own name.
				BaseApplication.mNetUtils.requestHttpsPostFile(this, "lessonAppoint_submit.do", new Object[] {"mobile","unitId","teacherType","playLength","voiceFile" }, new Object[] {about_class_mobile.getText(),unitId,whichteacher,entity.getPlayLength(),inputStream}, file.getName(), new OnCallBackListener() {
						
						@Override
						public void onFail() {
							refreshSendStatus(entity, 2);
							Toast.makeText(AboutClassBuyActivity.this,"发送失败请检查网络", 1).show();
						}
						
						@Override
						public void OnCallBackData(BaseBean result) {
							// A code of "1" means the booking was accepted; a code that is not
							// numeric makes parseInt throw.
							if(Integer.parseInt(result.getCode())==1){
								try {
									JSONObject jsonObject = new JSONObject(result.getData());
									Log.v("TAG", "回调成功"+result.getData());
									orderInfo = new OrderBean();
									orderInfo.setUserid(userId);
									orderInfo.setOrderid(jsonObject.getInt("orderId"));
									orderInfo.setOrderNo(jsonObject.getString("orderNo"));
									orderInfo.setPartner(jsonObject.getString("partner"));
									orderInfo.setSeller(jsonObject.getString("seller"));
									orderInfo.setPrivateKey(jsonObject.getString("privateKey"));
									orderInfo.setSubject(jsonObject.getString("subject"));
									orderInfo.setBody(jsonObject.getString("body"));
									// The price comes from the radio selection, not from the
									// reply.
									orderInfo.setPrice(Integer.parseInt(Price));
									orderInfo.setFree(jsonObject.getString("isFree"));
									// Each successful reply overwrites these statics, and
									// getOrderInfo and sign read them.
									PARTNER=orderInfo.getPartner();
									RSA_PRIVATE=orderInfo.getPrivateKey();
									SELLER=orderInfo.getSeller();
									isFree=orderInfo.isFree();
									// The lock stays at 1 on this path, so payment cannot be
									// started twice.
									toPay();
								} catch (JSONException e) {
									e.printStackTrace();
									refreshSendStatus(entity, 2);
								}
							}else{
								// Only this branch resets the lock; onFail and a JSON failure
								// leave it at 1 until onResume.
								lock=0;
								refreshSendStatus(entity, 2);
								Toast.makeText(AboutClassBuyActivity.this, result.getMessage(), 1).show();
							}
						}
					},false);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				refreshSendStatus(entity, 2);
			}
		} 
	}
	
	
	public  void refreshSendStatus(ClassroomChatMsgEntity03 entity, int isSendSuccess) {
		// In this file, 2 marks a send as failed.
		entity.setIsSendSuccess(isSendSuccess);
	}
	
	
	private void sendVoice(String voicePath, String duration, long recodeTime) {
		ClassroomChatMsgEntity03 chatMsgEntity_send = new ClassroomChatMsgEntity03();
		chatMsgEntity_send.setMsgType("2");
		// The message URL is "utt|" + the name argument + ".amr", and requestNet_sendchatmsg
		// resolves it through Download.getLocalPath to find the file to upload.
		chatMsgEntity_send.setMsgVideoUrl("utt|"+duration+".amr");
		chatMsgEntity_send.setSendTime(duration);
		chatMsgEntity_send.setIsComMeg(0);
		chatMsgEntity_send.setPlayLength(recodeTime);

		chatMsgEntity_send.setSenderId(userId);
		chatMsgEntity_send.setSenderName(userName);
		chatMsgEntity_send.setSenderRole("S");
		chatMsgEntity_send.setIsFinish(0);
		chatMsgEntity_send.setIsSendSuccess(0);

		requestNet_sendchatmsg(chatMsgEntity_send);
	}

	private void toPay() {
		
		// A free order goes straight to the choose screen with the order, and no payment request
		// is made.
		if(isFree.equals("Y")){
			Log.v("TAG", "免费");
			Intent intent =new Intent(AboutClassBuyActivity.this, AboutClassChooseActivity.class);
			intent.putExtra("orderInfo",orderInfo);
			startActivity(intent);
			finish();
		}else{
			// 订单
			String orderInfo = getOrderInfo(this.orderInfo.getSubject(), this.orderInfo.getBody(),this.orderInfo.getPrice()+"");
			// 对订单做RSA 签名
			String sign = sign(orderInfo);
			// Java always supports UTF-8, so the catch does not run in practice.
			try {
				// 仅需对sign 做URL编码
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// 完整的符合支付宝参数规范的订单信息
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(AboutClassBuyActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			// 必须异步调用
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}
}
