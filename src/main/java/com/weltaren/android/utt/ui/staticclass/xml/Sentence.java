package com.weltaren.android.utt.ui.staticclass.xml;

import java.util.ArrayList;

//	<sentence index="0" total_score="28.2900857925" word_count="5"
//	content="He was hoping your mother woudn't come" time_len="3445" beg_pos="185" end_pos="3269">

public class Sentence 
{
	public float total_score;//总分
	public int index;
	public int word_count;//字数
	public String content;//内容
	public int time_len;//时间长度
	public int beg_pos;
	public int end_pos;
	/**
	 * Per-word scores; these are nested inside the sentence.
	 */
	public ArrayList<Word> words;
	
}
