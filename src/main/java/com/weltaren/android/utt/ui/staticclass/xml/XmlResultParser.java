package com.weltaren.android.utt.ui.staticclass.xml;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * 语音评测结果（XML）解析
 * 
 * Only the root element is read (see the comments in Result):
 * <pre>
 * &lt;xml_result total_score tone_score phone_score content time_len category language
 *             begPos|beg_pos endPos|end_pos [ret]&gt;
 *   ...
 * &lt;/xml_result&gt;
 * </pre>
 * Attribute values must be quoted; numbers may have decimals. Missing attributes keep 0 / null;
 * unknown attributes and all other elements (sentence, word, syll) are skipped, but the whole
 * text must still be well-formed XML.
 */
public class XmlResultParser {
	public static final String tag = "XmlResultParser";

	/**
	 * 解析评测结果
	 * @param xml 评测返回的XML文本
	 * @return always a FinalResult (never null); see FinalResult.getRet()
	 */
	public Result parse(String xml) {
		FinalResult result = new FinalResult();
		if (TextUtils.isEmpty(xml)) {
			return result;
		}
		// Without an xml_result element, even a well-formed document counts as an error.
		boolean rootFound = false;
		int rootRet = FinalResult.RET_OK;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			// The whole document is read to its end, so malformed XML after the root still fails
			// the parse.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && "xml_result".equals(parser.getName())) {
					rootFound = true;
					readResult(parser, result);
					// This is read while the parser still sits on the start tag. After next() the
					// root's attributes can no longer be read.
					rootRet = getInt(parser, "ret", FinalResult.RET_OK);
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			Log.i(tag, "parse error: " + e);
			// Any parse error sets RET_ERROR, even when scores were already read.
			result.ret = FinalResult.RET_ERROR;
			return result;
		}
		result.ret = rootFound ? rootRet : FinalResult.RET_ERROR;
		return result;
	}

	private void readResult(XmlPullParser parser, Result result) {
		result.total_score = getFloat(parser, "total_score");
		result.tone_score = getFloat(parser, "tone_score");
		result.phone_score = getFloat(parser, "phone_score");
		// Stays null when the attribute is missing.
		result.content = parser.getAttributeValue(null, "content");
		result.time_len = getInt(parser, "time_len", 0);
		result.category = parser.getAttributeValue(null, "category");
		result.language = parser.getAttributeValue(null, "language");
		// The camelCase name wins. The snake_case name is read only when begPos is missing or not
		// a number.
		result.beg_pos = getInt(parser, "begPos", getInt(parser, "beg_pos", 0));
		result.end_pos = getInt(parser, "endPos", getInt(parser, "end_pos", 0));
	}

	private static float getFloat(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		if (TextUtils.isEmpty(value)) {
			return 0f;
		}
		try {
			// A value that is not a number reads as 0, the same as a missing one.
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	/**
	 * Integer attribute; "3445" and "3445.0" both read as 3445.
	 */
	private static int getInt(XmlPullParser parser, String name, int defValue) {
		String value = parser.getAttributeValue(null, name);
		if (TextUtils.isEmpty(value)) {
			return defValue;
		}
		try {
			// Going through double lets "3445.0" parse. The cast truncates toward zero, so "-2.7"
			// gives -2. Values beyond int range clamp to its limits.
			return (int) Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}
}
