package com.weltaren.android.utt.ui.staticclass.xml;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * 语音评测结果（XML）解析
 * 
 * The form read (see the comments in Result, Sentence, Word, Syll):
 * <pre>
 * &lt;xml_result total_score tone_score phone_score content time_len category language
 *             begPos|beg_pos endPos|end_pos [ret]&gt;
 *   &lt;sentence index total_score word_count content time_len beg_pos end_pos&gt;
 *     &lt;word total_score symbol content time_len beg_pos end_pos global_index index dp_message&gt;
 *       &lt;syll total_score symbol content time_len beg_pos end_pos index dp_message/&gt;
 *     &lt;/word&gt;
 *   &lt;/sentence&gt;
 * &lt;/xml_result&gt;
 * </pre>
 * Attribute values must be quoted; numbers may have decimals. Missing attributes keep 0 / null,
 * unknown attributes and elements are skipped, and elements in between (wrappers) are allowed, so
 * a sentence is found at any depth below xml_result, a word inside a sentence and a syll inside a
 * word. A word with no enclosing sentence goes into a sentence made for it. A sentence without
 * word_count gets the number of its words.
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
		result.ret = FinalResult.RET_ERROR;
		if (TextUtils.isEmpty(xml)) {
			return result;
		}
		boolean rootFound = false;
		int rootRet = FinalResult.RET_OK;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			Sentence sentence = null;
			Word word = null;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("xml_result".equals(name)) {
						rootFound = true;
						readResult(parser, result);
						rootRet = getInt(parser, "ret", FinalResult.RET_OK);
					} else if ("sentence".equals(name)) {
						sentence = readSentence(parser);
						if (result.sentences == null) {
							result.sentences = new ArrayList<Sentence>();
						}
						result.sentences.add(sentence);
					} else if ("word".equals(name)) {
						word = readWord(parser);
						if (sentence == null) {
							sentence = new Sentence();
							sentence.index = result.sentences == null ? 0 : result.sentences.size();
							if (result.sentences == null) {
								result.sentences = new ArrayList<Sentence>();
							}
							result.sentences.add(sentence);
						}
						if (sentence.words == null) {
							sentence.words = new ArrayList<Word>();
						}
						sentence.words.add(word);
					} else if ("syll".equals(name)) {
						if (word != null) {
							if (word.sylls == null) {
								word.sylls = new ArrayList<Syll>();
							}
							word.sylls.add(readSyll(parser));
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					String name = parser.getName();
					if ("sentence".equals(name)) {
						if (sentence != null) {
							finishSentence(sentence);
						}
						sentence = null;
						word = null;
					} else if ("word".equals(name)) {
						word = null;
					}
				}
				eventType = parser.next();
			}
			if (sentence != null) {
				// A word outside any sentence opened one that no end tag closes.
				finishSentence(sentence);
			}
		} catch (Exception e) {
			Log.i(tag, "parse error: " + e);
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
		result.content = parser.getAttributeValue(null, "content");
		result.time_len = getInt(parser, "time_len", 0);
		result.category = parser.getAttributeValue(null, "category");
		result.language = parser.getAttributeValue(null, "language");
		result.beg_pos = getInt(parser, "begPos", getInt(parser, "beg_pos", 0));
		result.end_pos = getInt(parser, "endPos", getInt(parser, "end_pos", 0));
	}

	private Sentence readSentence(XmlPullParser parser) {
		Sentence sentence = new Sentence();
		sentence.index = getInt(parser, "index", 0);
		sentence.total_score = getFloat(parser, "total_score");
		sentence.word_count = getInt(parser, "word_count", 0);
		sentence.content = parser.getAttributeValue(null, "content");
		sentence.time_len = getInt(parser, "time_len", 0);
		sentence.beg_pos = getInt(parser, "beg_pos", 0);
		sentence.end_pos = getInt(parser, "end_pos", 0);
		return sentence;
	}

	private Word readWord(XmlPullParser parser) {
		Word word = new Word();
		word.total_score = getFloat(parser, "total_score");
		word.symbol = parser.getAttributeValue(null, "symbol");
		word.content = parser.getAttributeValue(null, "content");
		word.time_len = getInt(parser, "time_len", 0);
		word.beg_pos = getInt(parser, "beg_pos", 0);
		word.end_pos = getInt(parser, "end_pos", 0);
		word.global_index = getInt(parser, "global_index", 0);
		word.index = getInt(parser, "index", 0);
		word.dp_message = getInt(parser, "dp_message", 0);
		return word;
	}

	private Syll readSyll(XmlPullParser parser) {
		Syll syll = new Syll();
		syll.total_score = getFloat(parser, "total_score");
		syll.symbol = parser.getAttributeValue(null, "symbol");
		syll.content = parser.getAttributeValue(null, "content");
		syll.time_len = getInt(parser, "time_len", 0);
		syll.beg_pos = getInt(parser, "beg_pos", 0);
		syll.end_pos = getInt(parser, "end_pos", 0);
		syll.index = getInt(parser, "index", 0);
		syll.dp_message = getInt(parser, "dp_message", 0);
		return syll;
	}

	private void finishSentence(Sentence sentence) {
		if (sentence.word_count == 0 && sentence.words != null) {
			sentence.word_count = sentence.words.size();
		}
	}

	private static float getFloat(XmlPullParser parser, String name) {
		String value = parser.getAttributeValue(null, name);
		if (TextUtils.isEmpty(value)) {
			return 0f;
		}
		try {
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
			return (int) Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}
}
