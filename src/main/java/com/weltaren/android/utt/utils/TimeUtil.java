/*
 * Turns millisecond timestamps, given as a long or as a decimal string, into display text. Each
 * method builds its own SimpleDateFormat, so the device's default time zone and locale apply. The
 * chat and home helpers compare against the current clock to pick relative labels, and they reuse
 * the plain formatters here for the fallback text. String inputs go through Long.valueOf, so text
 * that is not a number throws NumberFormatException.
 */
package com.weltaren.android.utt.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.weltaren.android.utt.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {
	/**
	 * Steps back getDay() days (0 is Sunday) to reach that week's Sunday, then adds 1 to 7 whole
	 * days. The result lists Monday through the following Sunday as yyyy/MM/dd. For example, a
	 * Wednesday input (b = 3) goes back 3 days and then forward 1 to 7 days. The products stay
	 * within int range, since the largest is 7 * 86400000 = 604800000.
	 */
	public static List<String> dateToWeek(String mondayTime) {
    	SimpleDateFormat sdf= new SimpleDateFormat("yyyy/MM/dd");
    	long timeCourse=Long.valueOf(mondayTime);
    	Date currentDate=new Date(timeCourse);
		int b= currentDate.getDay();
		List<String> list = new ArrayList<String>();
		Long fTime=currentDate.getTime()-b * 24 * 3600000;
		for (int a = 1; a <= 7; a++) {
			 Date fdate = new Date();
		     fdate.setTime(fTime + (a * 24 * 3600000));		     
		     list.add(a-1,sdf.format(fdate));
		     }
		return list;
    }
    
	public  static String getWeek(Context context, String time) {
    	long timeCourse=Long.valueOf(time);
    	Date date=new Date(timeCourse);
    	Calendar calendar=Calendar.getInstance();
    	calendar.setTime(date);
    	// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which the checks below map to
    	// localized names.
    	int day=calendar.get(Calendar.DAY_OF_WEEK);
		String week="";
		if(day==1){
			week=context.getString(R.string.sunday);
		}
		if(day==2){
			week=context.getString(R.string.monday);
		}
		if(day==3){
			week=context.getString(R.string.tuesday);
		}
		if(day==4){
			week=context.getString(R.string.wednesday);
		}
		if(day==5){
			week=context.getString(R.string.thursday);
		}
		if(day==6){
			week=context.getString(R.string.friday);
		}
		if(day==7){
			week=context.getString(R.string.saturday);
		}
		return week;
	}
	
	 public  static String getDate(String time) {
		 SimpleDateFormat format = new SimpleDateFormat("MM/dd");
		 long timeCourse=Long.valueOf(time);
		 Date date=new Date(timeCourse);
		 return format.format(date);
	 }
	
	 public  static String getCourseDay(String time) {
		 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		 long timeCourse=Long.valueOf(time);
		 Date date=new Date(timeCourse);
		 return format.format(date);
	 }
	 public  static String getCourseDayOther(String time) {
		 SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		 long timeCourse=Long.valueOf(time);
		 Date date=new Date(timeCourse);
		 return format.format(date);
	 }
	 public  static String getCourseHourAndMin(String time) {
		 SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		 long timeCourse=Long.valueOf(time);
		 Date date=new Date(timeCourse);
		 return format.format(date);
	 }
	
	@SuppressLint("SimpleDateFormat")
	public static String getDateTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
		return format.format(new Date(time));
	}

	@SuppressLint("SimpleDateFormat")
	public static String getTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");
		return format.format(new Date(time));
	}
	@SuppressLint("SimpleDateFormat")
	public static String getHourAndMin(long time) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(new Date(time));
	}

	/**
	 * Both days are written as yyyyMMdd numbers and subtracted as numbers, not as a count of days.
	 * The today, yesterday and day-before labels therefore apply only when both days fall in the
	 * same month and year. Any other difference, including a negative one for a future timestamp,
	 * falls to the yy-MM-dd HH:mm form.
	 */
	public static String getChatTime(long timesamp) {
		String result;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date today = new Date(System.currentTimeMillis());
		Date otherDay = new Date(timesamp);
		int temp = Integer.parseInt(sdf.format(today))
				- Integer.parseInt(sdf.format(otherDay));

		switch (temp) {
		case 0:
			result = "今天 " + getHourAndMin(timesamp);
			break;
		case 1:
			result = "昨天 " + getHourAndMin(timesamp);
			break;
		case 2:
			result = "前天 " + getHourAndMin(timesamp);
			break;

		default:
			result = getTime(timesamp);
			break;
		}

		return result;
	}

	/**
	 * Splits the elapsed milliseconds into whole days, the remaining hours and the remaining
	 * minutes, and returns only the largest nonzero unit. For example, 5400000 ms gives day 0,
	 * hour 1 and min 30, so the result is "1" plus the hours-ago text. Less than one minute, or a
	 * future timestamp, leaves every unit at or below zero and returns the just-now text.
	 */
	public static String getHomeTime(long timesamp, Context context) {
		String result = context.getString(R.string.just_now);;
		try{
		Date now = new Date(System.currentTimeMillis());
		Date date = new Date(timesamp);
		   long l=now.getTime()-date.getTime();  
		   long day=l/(24*60*60*1000);  
		   long hour=(l/(60*60*1000)-day*24);  
		   long min=((l/(60*1000))-day*24*60-hour*60);  
		   StringBuffer sb = new StringBuffer();
		   if(day>0){
		    return  sb.append(day+context.getString(R.string.days_ago)).toString();
		   }
		   if(hour>0){
		    return  sb.append(hour+context.getString(R.string.hours_ago)).toString();
		   }
		   if (min > 0) {
			   return  sb.append(min+context.getString(R.string.minutes_ago)).toString();
		   }
		}catch (Exception e){
			e.printStackTrace();	
		}
		return  result;
	}

	/**
	 * 显示课堂聊天时间：当天只显示时分，否则显示日期
	 */
	public static String getSchoolChatTime(long timesamp) {
		// Uses the same numeric yyyyMMdd comparison as getChatTime: only a difference of 0 shows
		// HH:mm. Otherwise the timestamp goes through getCourseDay as a string and comes back as
		// yyyy-MM-dd.
		String result;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date today = new Date(System.currentTimeMillis());
		Date otherDay = new Date(timesamp);
		int temp = Integer.parseInt(sdf.format(today))
				- Integer.parseInt(sdf.format(otherDay));

		switch (temp) {
		case 0:
			result = getHourAndMin(timesamp);
			break;

		default:
			result = getCourseDay(String.valueOf(timesamp));
			break;
		}

		return result;
	}

}
