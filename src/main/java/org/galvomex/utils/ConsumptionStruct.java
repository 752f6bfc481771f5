package org.galvomex.utils;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * One fill of a fuel-consumption log: the odometer reading, the amount filled, the day and a note.
 */
public class ConsumptionStruct {
	public double miles;
	public double gallons;
	public Date date;
	public String comment;

	/**
	 * @param month from 1 for January
	 */
	public ConsumptionStruct(int miles, int gallons, int year, int month, int day, String comment) {
		this.miles = miles;
		this.gallons = gallons;
		this.date = new GregorianCalendar(year, month - 1, day).getTime();
		this.comment = comment;
	}
}
