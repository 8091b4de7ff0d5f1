/*
 * Integer codes for how often a notification repeats, from 0 (no repeat) up to 6 (yearly), with
 * checks that a code is in range and that it actually repeats.
 */
package com.pelmeto.notifications;

public class CalendarRepeatInterval {
	public static final int NO_REPEAT = 0;
	/**
	 * MIN equals NO_REPEAT, so 0 is valid but not repeating; for example, IsRepeatingValue(0) is
	 * false and IsRepeatingValue(3) is true.
	 */
	public static final int MIN = 0;
	public static final int MINUTE = 1;
	public static final int HOUR = 2;
	public static final int DAY = 3;
	public static final int WEEK = 4;
	public static final int MONTH = 5;
	public static final int YEAR = 6;
	public static final int MAX = 6;	
	
	public static boolean IsValidValue(int value) {
		return (value >= CalendarRepeatInterval.MIN && value <= CalendarRepeatInterval.MAX);
	}
	
	public static boolean IsRepeatingValue(int value) {
		return (value != NO_REPEAT && IsValidValue(value));
	}
}
