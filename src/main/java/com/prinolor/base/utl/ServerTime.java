/*
 * Tracks time as reported by a server. ReceiveServerMillis records each reported value, keeps the
 * first one as a baseline and refreshes the online stamp, and the getters read those fields. Date
 * and hour come from the last reported server time in the Asia/Seoul zone, not from the local
 * clock, so they stand still between reports. The constructor stores the instance in live.
 */
package com.prinolor.base.utl;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class ServerTime
{
	public static ServerTime live = null;
	long serverMillis = 0;
	long startServerMillis = 0;
	long startClientMillis = 0;
	long onlineClinetTime = 0;
	
	int lastDate = 0;
	String lastDateStr = "";
	
	public ServerTime()
	{
		live = this;
		onlineClinetTime = System.currentTimeMillis();
	}
	
	public String getDate()
	{
		Calendar calendarG = new GregorianCalendar();
		calendarG.setTimeZone( TimeZone.getTimeZone ("Asia/Seoul") );		
		calendarG.setTimeInMillis( getCurrentTimeMillis2() );
		
		int curDate = calendarG.get(java.util.Calendar.DATE);
		// Reformats only when the day of month changes. Before any report serverMillis is 0, which
		// gives the epoch date "19700101".
		if ( lastDate == 0 || curDate != lastDate )
		{
			lastDate = curDate;
			lastDateStr = String.format( "%d%02d%02d", calendarG.get(java.util.Calendar.YEAR),
				calendarG.get(java.util.Calendar.MONTH) + 1, calendarG.get(java.util.Calendar.DATE) );	
		}
		return lastDateStr;
	}
	
	public int getHour()
	{
		Calendar calendarG = new GregorianCalendar();
		calendarG.setTimeZone( TimeZone.getTimeZone ("Asia/Seoul") );		
		calendarG.setTimeInMillis( getCurrentTimeMillis2() );
		return calendarG.get(java.util.Calendar.HOUR_OF_DAY);
	}
	
	public long getServerFlowTime()
	{
		return serverMillis - startServerMillis; 
	}
	
	public long getClientFlowTime()
	{
		return System.currentTimeMillis() - startClientMillis; 
	}
	
	public boolean isStarted()
	{
		return serverMillis != 0;
	}
	
	public boolean isOnline()
	{
		// Online means a report arrived within the last 110000 ms (60000 + 50000); before the
		// first report, this counts from construction.
		if ( onlineClinetTime + 60000L + 50000L < System.currentTimeMillis() )
		{
			return false;
		}
		return true;
	}
	
	public boolean ReceiveServerMillis( long millis )
	{
		onlineClinetTime = System.currentTimeMillis();
		
		if ( startServerMillis == 0 )
		{
			startServerMillis = millis;
			// Only the first report sets the baselines, so the flow-time getters measure from it.
			// Before it, getClientFlowTime returns the raw current time.
			startClientMillis = System.currentTimeMillis();
		}
			
		serverMillis = millis;
		return true;
	}
	
	public long getCurrentTimeMillis2() { return serverMillis; }
	

	public static String secondToStopWatchString( long second ) 
	{
		// 3725 s gives 62 min and 1 hour, printed "01:02:05". Under an hour the form is "mm:ss",
		// such as "02:05". A day or more shows only whole days, so 90000 s gives "1day".
		long min = second / 60;
		long hour = min / 60;
		long day = hour / 24;
		long sec2 = second % 60;
		long min2 = min % 60;
		long hour2 = hour % 24;
		String result;
		if (day == 0) {
			if (hour2 == 0) {
				result = String.format("%02d:%02d", min2, sec2);
			} else {
				result = String.format("%02d:%02d:%02d", hour2, min2, sec2);
			}
		} else {
			result = day + "day";
		}
		return result;
	}
}
