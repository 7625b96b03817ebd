package com.weltaren.android.utt.ui.staticclass.xml;

import java.util.ArrayList;

//<xml_result version="1.0" total_score="28.2900857925" tone_score="50.0000000000"
// phone_score="21.8380031110" content="He was hoping your mother woudn't come" 
//time_len="3445" category=1020 language="S07"  record_mode="1" begPos="185" 
//	endPos="3269" halopos="349" halo_diff="-1">
public class Result 
{
	public float total_score;//总分
	
	public float tone_score;//声调分
	
	public float phone_score;//发音分
	
	public String content;//内容
	
	public int time_len;//时间长度
	
	public String category;
	
	public String language;
	
	/**
	 * begPos and endPos in the sample XML map to these fields.
	 */
	public int beg_pos;
	
	public int end_pos;
	
	/**
	 * A sentence list that may be null if the XML has no sentence elements.
	 */
	public ArrayList<Sentence> sentences;
	
}
