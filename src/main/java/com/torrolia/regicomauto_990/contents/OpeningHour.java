/*
 * Holds one day's opening times parsed from JSON: a day number, an open flag and one or two
 * from/to ranges kept as text.
 */
package com.torrolia.regicomauto_990.contents;

import org.json.JSONException;
import org.json.JSONObject;

public class OpeningHour {
	
	private int day;
	private boolean open;
	private boolean dual;
	private String from1;
	private String from2;
	private String to1;
	private String to2;
	
	public OpeningHour(JSONObject jsonHour) throws JSONException{
		try {
			// day arrives as a string and is converted here. A non-numeric value throws
			// NumberFormatException, which the JSONException catch below does not handle.
			day = Integer.parseInt(jsonHour.getString("day"));
			open = jsonHour.optBoolean("open");
			// The value read here is replaced below by the from2/to2 check.
			dual = jsonHour.optBoolean("dual");
			from1 = jsonHour.optString("from1");
			from2 = jsonHour.optString("from2");
			to1 = jsonHour.optString("to1");
			to2 = jsonHour.optString("to2");

			// Dual only when a second time range is given
			if (!from2.equals("") && !to2.equals("")) {
				dual = true;
			} else {
				dual = false;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public int getDay() {
		return day;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean isDual() {
		return dual;
	}

	public String getFrom1() {
		return from1;
	}

	public String getFrom2() {
		return from2;
	}

	public String getTo1() {
		return to1;
	}

	public String getTo2() {
		return to2;
	}
	
}
