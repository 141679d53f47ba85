/*
 * Holds one date and time read from the time server's JSON object. The constructor reads the five
 * integer fields and throws JSONException when any of them is missing or not a number.
 */
package tr.com.obrito.mobile.fayans.okey.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Date and time answered by the time server; month runs from 1 to 12.
 */
public class ServerTime {

	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;

	public ServerTime(JSONObject json) throws JSONException {
		year = json.getInt("year");
		month = json.getInt("month");
		day = json.getInt("day");
		hour = json.getInt("hour");
		minute = json.getInt("minute");
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}
}
