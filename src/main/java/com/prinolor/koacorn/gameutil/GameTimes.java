/*
 * Static time helpers plus small frame-driven timers. Date strings take the form
 * "year:month:day:hour:minute:second", with the Calendar month kept zero-based. They are written
 * by calendarToCalendarString and parsed by calendarStringToCalendar, and the add-minutes and
 * remaining-time functions go through both. The nested timers have no clock of their own: they
 * advance only by the delta given to update, which the owner calls each frame.
 */
package com.prinolor.koacorn.gameutil;

import com.prinolor.base.utl.ParseUtil;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventListener;
import java.util.GregorianCalendar;

public class GameTimes {
	/**
	 * True only on the step where current first reaches limit, e.g. current 0.9, delta 0.2, limit
	 * 1; it is false when current already equals limit.
	 */
	public static boolean isPass(float current, float limit, float delta) {
		if (current < limit && current+delta>= limit) {
			return true;
		}
		
		return false;
	}
	
	public static int getHour() {
		Date date = new Date();
		Calendar calendarG = new GregorianCalendar();
		calendarG.setTime(date);
		
		return calendarG.get(Calendar.HOUR_OF_DAY);
	}
	
	public static String getClientDate() {
		Date date = new Date();
		Calendar calendarG = new GregorianCalendar();
		calendarG.setTime(date);
		
		// Calendar.MONTH is zero-based, hence the +1; month and day are zero-padded to two digits.
		return String.format("%d%02d%02d",
				calendarG.get(Calendar.YEAR),
				calendarG.get(Calendar.MONTH)+1,
				calendarG.get(Calendar.DATE)
				);
	}

	/**
	 * Empty tokens between adjacent separators are kept, but a trailing empty one is not: "a::b:"
	 * gives "a", "", "b".
	 */
	public static ArrayList<String> getTokens(String s, String sep) {
		int cpos = 0;
		ArrayList<String> tokens = new ArrayList<String>();
		
		while(true) {
			int npos = s.indexOf(sep, cpos);
			if (npos < 0) {
				if (cpos < s.length())
					tokens.add(s.substring(cpos));
				break;
			}
			String token = s.substring(cpos,npos);
			tokens.add(token);
			cpos = npos + sep.length();
		}
		
		return tokens;
	}
	
	static String calendarToCalendarString(Calendar calendarG) {
		String result = "";

		// 년:월:일:시:분:초
		result+= String.valueOf(calendarG.get(Calendar.YEAR));
		// The month is written zero-based, and calendarStringToCalendar sets it back unchanged, so
		// the pair round-trips.
		result+=":"+stringValueOfDate(calendarG.get(Calendar.MONTH));
		result+=":"+stringValueOfDate(calendarG.get(Calendar.DATE));
		result+=":"+stringValueOfDate(calendarG.get(Calendar.HOUR_OF_DAY));
		result+=":"+stringValueOfDate(calendarG.get(Calendar.MINUTE));
		result+=":"+stringValueOfDate(calendarG.get(Calendar.SECOND));
		
		return result;
	}
	
	static Calendar calendarStringToCalendar(String calendarString) {
		Calendar calendarG = null;
		
		ArrayList<String> strs = getTokens(calendarString, ":");
		// Returns null unless there are exactly six fields. Milliseconds are never set, so they
		// keep the value from the moment the calendar was created.
		if (strs.size()!=6) return null;
		
		int mYear				= ParseUtil.toInt(strs.get(0));
		int mMonth				= ParseUtil.toInt(strs.get(1));
		int mDate				= ParseUtil.toInt(strs.get(2));
		int mHour_Of_Day 	= ParseUtil.toInt(strs.get(3));
		int mMinute				= ParseUtil.toInt(strs.get(4));
		int mSecond				= ParseUtil.toInt(strs.get(5));
				
		calendarG = new GregorianCalendar();
		calendarG.set(Calendar.YEAR,mYear);
		calendarG.set(Calendar.MONTH,mMonth);
		calendarG.set(Calendar.DATE,mDate);
		calendarG.set(Calendar.HOUR_OF_DAY,mHour_Of_Day);
		calendarG.set(Calendar.MINUTE,mMinute);
		calendarG.set(Calendar.SECOND,mSecond);
		
		return calendarG;
	}
	
	public static String getAddMinuteDateString(String currentDateString, int minute) {
		Calendar calendarG = calendarStringToCalendar(currentDateString);
		String result = "";
		
		if (calendarG==null) return "";
		
		// Calendar.add carries overflow into hours, days, months and years.
		calendarG.add(Calendar.MINUTE, minute);			
		
		result = calendarToCalendarString(calendarG);
		
		return result;	
	}
	
	static String stringValueOfDate(long value) {
		// Pads a single digit to two, e.g. 5 becomes "05"; longer values stay as they are.
		String result = String.valueOf(value);
		if (result.length()==1)
			result = "0"+result;
		return result;
	}
		
	public static String getRemainDateString(String currentDateString, String destDateString) {
		String result="";
		
		if (currentDateString.equals("")) return result ;
		if (destDateString.equals("")) return result ;

		Calendar cur = calendarStringToCalendar(currentDateString);
		Calendar dest = calendarStringToCalendar(destDateString);
		
		// Null from an unparsable non-empty string makes this call throw NullPointerException.
		if (dest.before(cur)) return result;
		
		long curseconds = dest.getTimeInMillis() - cur.getTimeInMillis();
		curseconds /= 1000;

		long day = 0 ;
		long hour = 0;
		long minute = 0;
		long second = curseconds;
		
		// Example: 3725 s gives minute 62, second 5, then hour 1, minute 2, so the result is
		// "01:02:05". A span of 90000 s reaches a day and prints "1day".
		if (second >= 60) {
			minute = second/60;
			second = second%60;
		}
		if (minute >= 60) {
			hour = minute/60;
			minute = minute%60;
		}
		if (hour >= 24) {
			day = hour/24;
			hour = hour%24;
		}
		
		if (day > 0) {
			result = String.valueOf(day)+"day";
		} else {
			if (hour > 0) {
				result = stringValueOfDate(hour)+":";
			}
			result += stringValueOfDate(minute)+":";
			result += stringValueOfDate(second);
		}
		
		return result;
	}

	public static long getRemainDateSecond(String currentDateString, String destDateString) {
		Calendar cur = calendarStringToCalendar(currentDateString);
		Calendar dest = calendarStringToCalendar(destDateString);
		
		// Like getRemainDateString but gives whole seconds, 0 when dest is earlier, with no
		// empty-string check.
		if (dest.before(cur)) return 0;
		
		long curseconds = dest.getTimeInMillis() - cur.getTimeInMillis();
		curseconds /= 1000;

		return curseconds;
	}

	public static String getCurrentDateString() {
		Date date = new Date(TimeUtils.millis());
		
		Calendar calendarG = new GregorianCalendar();
		calendarG.setTime(date);
		return calendarToCalendarString(calendarG);
	}	

	
	// 활성화되어 있는 동안 일정 간격으로 반복해서 나가는 액션
	public static class ActionPerformedRepeater {
		/**
		 * The interval starts at startcool and shrinks by decreaseperaction after each action,
		 * down to endcool. With (1, 0.2, 0.3), actions come after 1, 0.7, 0.4, 0.2, 0.2 seconds.
		 */
		boolean bActive	= false;
		private float activeTime;
		private float cool;

		private float startcool;
		private float endcool;
		private float decreaseperaction;
		
		private ActionPerformedListener actionListener = null;
		public ActionPerformedRepeater(float cool) {
			this.cool = cool;
			this.startcool = cool;
			this.endcool = cool;
			this.decreaseperaction = 0;
		}
		public ActionPerformedRepeater(float startcool, float endcool, float decreaseperaction) {
			this.cool = startcool;
			this.startcool = startcool;
			this.endcool = endcool;
			this.decreaseperaction = decreaseperaction;
		}
		
		/**
		 * Holds one listener; a second call replaces the first.
		 */
		public void addActionListener(ActionPerformedListener l) {
			this.actionListener = l;
		};
		
		public void setActive(boolean bActive) {
			this.bActive = bActive;
			if (this.bActive) {
				cool = startcool;
			}
			activeTime = 0;
		}
		
		public void update(float delta) {
			if (this.bActive) {
				activeTime += delta;
				// Elapsed time resets to 0, dropping the overshoot, so there is at most one action
				// per update.
				if (this.activeTime > this.cool) {
					activeTime = 0;
					cool-=decreaseperaction;
					if (cool < endcool) {
						cool = endcool;
					}
					if (this.actionListener!=null) this.actionListener.actionPerformed();
				}
			}
		}
	}
	
	public interface ActionPerformedListener extends EventListener {
		public void actionPerformed();
	}	

	/**
	 * Starts ready, since elapsed time equals cool. active() starts the cooldown, and update
	 * clamps elapsed time at cool, so getRate tops out at 1.0. set changes only the length, so a
	 * shorter cool can make it ready at once.
	 */
	public static class CoolTime {
		private float cool;
		private float activeTime;
		public CoolTime(float cool) {
			this.cool=cool;
			this.activeTime = cool;
		}
		public void set(float cool) {
			this.cool=cool;
		}
		public float get() {
			return this.cool;
		}
		public void setAble() {
			this.activeTime = cool;
		}
		public boolean able() {
			return (this.activeTime >= this.cool);
		}
		public void active() {
			this.activeTime = 0;
		}
		public void update(float delta) {
			this.activeTime += delta;
			if (this.activeTime>this.cool) {
				this.activeTime = this.cool;
			}
		}
		
		// 현재 충전된 비율 0.0f ~ 1.0f
		public float getRate() {
			float result=0;

			// A cool of 0 gives rate 0 instead of dividing by zero.
			if (this.cool!=0) {
				result = this.activeTime / this.cool;
			}
			
			return result;
		}
	}	

	// 일정 시간 동안 진행 중인지 확인하는 타이머
	public static class DoingTime {
		/**
		 * Starts finished; start() zeroes elapsed time, and isDoing stays true until duration has
		 * passed.
		 */
		private float duration;
		private float activeTime;

		public DoingTime(float duration) {
			this.duration=duration;
			this.activeTime = duration;
		}
		public void set(float duration) {
			this.duration=duration;
		}
		public boolean isDoing() {
			return (this.activeTime < this.duration);
		}
		public boolean isFinish() {
			return (this.activeTime >= this.duration);
		}
		public void start() {
			this.activeTime = 0;
		}
		public void update(float delta) {
			this.activeTime += delta;
			if (this.activeTime>this.duration) {
				this.activeTime = this.duration;
			}
		}
	}	

	// start 이후에만 동작하는 타이머
	public static class StartTimer {
		/**
		 * Unlike DoingTime, both queries are false until start(); clear() stops it, and update
		 * does nothing until it is started again.
		 */
		boolean bStarted = false;
		private float duration;
		private float activeTime;

		public StartTimer(float duration) {
			this.duration=duration;
			this.activeTime = duration;
		}
		public void clear() {
			bStarted = false;
		}		
		public void set(float duration) {
			this.duration=duration;
		}
		public boolean isDoing() {
			return (bStarted && this.activeTime < this.duration);
		}
		public boolean isFinish() {
			return (bStarted && this.activeTime >= this.duration);
		}
		public void start() {
			this.activeTime = 0;
			bStarted = true;
		}
		public void update(float delta) {
			if (bStarted) {
				this.activeTime += delta;
				if (this.activeTime>this.duration) {
					this.activeTime = this.duration;
				}
			}	
		}
	}	

	
}
