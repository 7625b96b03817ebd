package com.weltaren.android.utt.ui.chat.expr;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.weltaren.android.utt.R;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换: a face is written in message text as its code "[fNNN]" (three digits, 000 to 056),
 * which names the face image R.drawable.fNNN. This turns the codes of a text into images for
 * display, or into a plain word where no images can be shown.
 */
public class FaceConversionUtil {

	/** 表情图片, index = the number in the face's code */
	private static final int[] FACE_RES = {
			R.drawable.f000, R.drawable.f001, R.drawable.f002, R.drawable.f003, R.drawable.f004, R.drawable.f005, R.drawable.f006, R.drawable.f007,
			R.drawable.f008, R.drawable.f009, R.drawable.f010, R.drawable.f011, R.drawable.f012, R.drawable.f013, R.drawable.f014, R.drawable.f015,
			R.drawable.f016, R.drawable.f017, R.drawable.f018, R.drawable.f019, R.drawable.f020, R.drawable.f021, R.drawable.f022, R.drawable.f023,
			R.drawable.f024, R.drawable.f025, R.drawable.f026, R.drawable.f027, R.drawable.f028, R.drawable.f029, R.drawable.f030, R.drawable.f031,
			R.drawable.f032, R.drawable.f033, R.drawable.f034, R.drawable.f035, R.drawable.f036, R.drawable.f037, R.drawable.f038, R.drawable.f039,
			R.drawable.f040, R.drawable.f041, R.drawable.f042, R.drawable.f043, R.drawable.f044, R.drawable.f045, R.drawable.f046, R.drawable.f047,
			R.drawable.f048, R.drawable.f049, R.drawable.f050, R.drawable.f051, R.drawable.f052, R.drawable.f053, R.drawable.f054, R.drawable.f055,
			R.drawable.f056,
	};

	/**
	 * Exactly three digits are needed: "[f1]" and "[f0001]" do not match.
	 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[f(\\d{3})\\]");

	/** what a face becomes in plain text (notifications) */
	private static final String FACE_TEXT = "[表情]";

	/** default edge of a face image, in sp-scaled pixels */
	private static final int DEFAULT_FACE_SP = 22;

	private static FaceConversionUtil mFaceConversionUtil;

	private FaceConversionUtil() {
	}

	public static synchronized FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/** number of faces */
	public int getFaceCount() {
		return FACE_RES.length;
	}

	/** drawable resource of face index */
	public int getFaceRes(int index) {
		// An index outside 0 to 56 throws ArrayIndexOutOfBoundsException.
		return FACE_RES[index];
	}

	/** code of face index in message text, e.g. 3 gives "[f003]" */
	public String getFaceCode(int index) {
		// Locale.US keeps the digits ASCII whatever the device locale, so the code still matches
		// FACE_PATTERN.
		return String.format(Locale.US, "[f%03d]", index);
	}

	/** face index of a code such as "[f003]", or -1 when it names no face */
	private int indexOf(Matcher matcher) {
		int index = Integer.parseInt(matcher.group(1));
		// Codes from 057 to 999 match the pattern but return -1 and stay as text: "[f099]" is left
		// unchanged.
		return index < FACE_RES.length ? index : -1;
	}

	/**
	 * Plain text form: each face code becomes "[表情]", e.g. "hi[f001]" gives "hi[表情]". null
	 * stays null.
	 */
	public String getExpressionString(String str) {
		if (str == null) {
			return null;
		}
		Matcher matcher = FACE_PATTERN.matcher(str);
		// appendReplacement takes a StringBuffer on older Java versions.
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String replacement = indexOf(matcher) >= 0 ? FACE_TEXT : matcher.group();
			// quoteReplacement keeps any $ or \ in the replacement literal.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Animated form, once meant for GIF faces. The faces are still images, so this gives the same
	 * as getPngString at the default size; cache and drawables are left as they are.
	 */
	public SpannableString getExpressionString(Context context, String str, Hashtable<Integer, GifDrawalbe> cache,
			Vector<GifDrawalbe> drawables) {
		return getPngString(context, str, 0);
	}

	/**
	 * Still form: each face code is shown by its image, size pixels wide and high (0 or less: a
	 * size that fits normal text).
	 */
	public SpannableString getPngString(Context context, String str, int size) {
		if (str == null) {
			// null gives an empty result instead of throwing.
			str = "";
		}
		if (size <= 0) {
			size = defaultSize(context);
		}
		SpannableString spannableString = new SpannableString(str);
		Matcher matcher = FACE_PATTERN.matcher(str);
		while (matcher.find()) {
			int index = indexOf(matcher);
			if (index < 0) {
				continue;
			}
			ImageSpan span = getFaceSpan(context, index, size);
			if (span != null) {
				// The span covers the whole code, so the image stands in for all six characters.
				// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the span.
				spannableString.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}

	/** The code of face index with its image over it, ready to insert into an EditText. */
	public SpannableString getFaceString(Context context, int index) {
		String code = getFaceCode(index);
		// The text under the image is the code itself, so a sent message carries "[fNNN]".
		SpannableString spannableString = new SpannableString(code);
		ImageSpan span = getFaceSpan(context, index, defaultSize(context));
		if (span != null) {
			spannableString.setSpan(span, 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}

	private ImageSpan getFaceSpan(Context context, int index, int size) {
		Drawable drawable;
		try {
			// If loading fails, no span is made and the code stays as plain text.
			drawable = context.getResources().getDrawable(FACE_RES[index]);
		} catch (Exception e) {
			return null;
		}
		if (drawable == null) {
			return null;
		}
		// The bounds are square, so an image that is not square is stretched.
		drawable.setBounds(0, 0, size, size);
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}

	private static int defaultSize(Context context) {
		// scaledDensity follows the user's font size. Rounded: 22 x 2.0 gives 44, and 22 x 1.3 =
		// 28.6 gives 29.
		return (int) (DEFAULT_FACE_SP * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
