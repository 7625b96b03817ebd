package com.weltaren.android.utt.ui.aboutclass.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import android.util.Base64;
import android.util.Log;

/**
 * 订单签名: RSA with SHA1 over the order info.
 */
public class SignUtils {

	private static final String ALGORITHM = "RSA";

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * Signs content with privateKey (a PKCS8 key in base64) and returns the signature in base64
	 * on one line. A missing or bad key gives "" (the caller URL-encodes the answer, so it must
	 * not be null).
	 */
	public static String sign(String content, String privateKey) {
		try {
			// A null key or content throws inside this try and ends in the catch, which returns
			// "".
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			// The content is signed as its UTF-8 bytes, so the same text in another encoding gives
			// a different signature.
			signature.update(content.getBytes(DEFAULT_CHARSET));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e("SignUtils", "sign failed: " + e);
			return "";
		}
	}
}
