/*
 * Public-field holder of a sign string with hour and minute; the fields stay mutable after
 * construction.
 */
package tr.com.obrito.mobile.fayans.okey.model;

public class TournamentTime {

	public TournamentTime(String sign, int hour, int minute) {
		super();
		this.sign = sign;
		this.hour = hour;
		this.minute = minute;
	}

	public String sign;
	public int hour;
	public int minute;
}
