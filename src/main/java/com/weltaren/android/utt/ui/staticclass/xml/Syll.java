package com.weltaren.android.utt.ui.staticclass.xml;

//<syll total_score="3.2000000000" symbol="HH IY" content="he" time_len="502" beg_pos="485" end_pos="1019" index="0" dp_message="0" />
/**
 * 音节评测结果，是 word 的子元素；属性名与 word 相同
 */
public class Syll 
{
	/**
	 * Parsed from text such as "3.2000000000"; a float keeps only about seven significant digits.
	 */
	public float total_score;//总分

	public String symbol;//音标

	public String content;//内容
	public int time_len;//时间长度

	public int beg_pos;
	public int end_pos;

	/**
	 * Position of the syllable within its word.
	 */
	public int index;

	public int dp_message;
}
