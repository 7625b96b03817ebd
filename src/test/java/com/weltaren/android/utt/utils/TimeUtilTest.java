/*
 * Checks that TimeUtil.dateToWeek turns a millisecond time, given as a string, into seven
 * yyyy/MM/dd days, Monday first, Sunday last.
 */
package com.weltaren.android.utt.utils;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;

public class TimeUtilTest {

	@Test
	public void dateToWeekListsMondayToSundayOfTheGivenWeek() throws Exception {
		long wednesday = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse("2026/12/09 10:00").getTime();
		List<String> week = TimeUtil.dateToWeek(String.valueOf(wednesday));
		assertEquals(7, week.size());
		// Wednesday minus two days gives Monday; index 6 is four days later.
		assertEquals("2026/12/07", week.get(0));
		assertEquals("2026/12/13", week.get(6));
	}
}
