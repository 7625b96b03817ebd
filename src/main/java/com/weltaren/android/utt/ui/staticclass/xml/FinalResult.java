package com.weltaren.android.utt.ui.staticclass.xml;

/**
 * XmlResultParser.parse 的返回结果：评测结果加上返回码
 * 
 * ret is 0 when the XML held an xml_result element and was read to its end (or the value of the
 * root's optional ret attribute), RET_ERROR when the text was empty, not XML, or had no
 * xml_result; then total_score stays 0 and the score must not be used.
 */
public class FinalResult extends Result 
{
	public static final int RET_OK = 0;
	public static final int RET_ERROR = -1;

	/**
	 * Starts as RET_ERROR, so a result returned before parsing reports a failure.
	 */
	public int ret = RET_ERROR;//返回码，0 为成功

	public int getRet() {
		return ret;
	}

	public float getTotal_score() {
		return total_score;
	}
}
