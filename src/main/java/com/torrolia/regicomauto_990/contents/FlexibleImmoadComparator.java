/*
 * Orders Immoad listings by creation date or by price, in either direction. The key and direction
 * are strings set through the setters. compare recognises the keys "Date" and "Prix"; a direction
 * of "asc" sorts ascending and any other direction sorts descending.
 */
package com.torrolia.regicomauto_990.contents;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class FlexibleImmoadComparator implements Comparator<Immoad>
{

	public static enum Direction {asc, desc};
	public static enum Order {Date, Price};
	
	
	private String sortingBy = "Date";
	private String sortingDir = "asc";
	
	private static int DATE = 1;
	private static int PRICE = 2;
	

	@Override
	public int compare(Immoad ad1, Immoad ad2) 
	{
		int i = 0;
		
		// Created strings are parsed as day.month.four-digit year. A parse failure is logged and
		// the pair counts as equal (0). An unknown key makes compare throw.
		if (sortingBy.equals("Date"))
		{
			try {
				Date d1 = stringToDate(ad1.getCreated());
				Date d2 = stringToDate(ad2.getCreated());
				i = (sortingDir.equals("asc")?d1.compareTo(d2):d2.compareTo(d1));
			} catch (ParseException e) { e.printStackTrace(); }			
		}
		else if (sortingBy.equals("Prix"))
		{
			Double p1 = ad1.getPrix();
			Double p2 = ad2.getPrix();
			i = (sortingDir.equals("asc")?p1.compareTo(p2):p2.compareTo(p1));
		}
		else throw new RuntimeException("Practically unreachable code, can't be thrown");
		
		return i;
	}
	

	public void setSortingBy(String sortBy)
	{
		this.sortingBy = sortBy;
	}
	public void setSortingDirection(String dir)
	{
		this.sortingDir = dir;
	}
	
	public Date stringToDate(String sDate)
	        throws ParseException {
		 
	    SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
		return formatter.parse(sDate);
	}
}
