package com.weltaren.android.utt.ui.staticclass.xml;

import java.util.ArrayList;

//<word total_score="28.2900857925" symbol="HH IY" content="He" time_len="502" beg_pos="485" end_pos="1019" global_index="0" index="0" dp_message="0" >
public class Word 
{
	public float total_score;//总分

	public String symbol;

	public String content;//内容
	public int time_len;//时间长度

	public int beg_pos;
	public int end_pos;
	
	/**
	 * global_index counts across all sentences, while index is the position within its sentence.
	 */
	public int global_index;
	
	public int index;
	
	public int dp_message;
	
	public ArrayList<Syll> sylls;
}
