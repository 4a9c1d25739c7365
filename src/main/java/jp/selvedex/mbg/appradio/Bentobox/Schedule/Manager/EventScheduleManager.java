/*
 * Keeps one process-wide manager that collects device calendar events for a date range, adds a
 * "calendar" copy of each Facebook event the user attends or created, and returns the list sorted
 * by start date. getMixedEvents is the entry point. It clears the cancel flag and returns the
 * cached mAllEvents when that list holds anything. Otherwise it goes through
 * getServiceEventsForLocal, which checks the flag before and after querying CalendarAccessManager,
 * so a cancel() call can cut the work short. Static helpers parse API date strings against several
 * formats, test the all-day and end-time fields, and format a day offset as yyyy-MM-dd.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.APIEvent;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.APIEventFlow;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.DatesEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EFActionEntity;
import jp.selvedex.mbg.appradio.Bentobox.Schedule.API.Entity.EventActionEntity;

public class EventScheduleManager {

	/**
	 * Single-bit values (1, 2, 4), so several can be combined with bitwise OR and tested with AND.
	 */
	public Integer privateToolsWcities = 0x01;
	public Integer privateToolsFacebook = 0x02;
	public Integer privateToolsPrivacy = 0x04;

	private static EventScheduleManager sManager;
	
	// API and Connector Part 	
	private APIEvent mApiEvent;
	private APIEventFlow mApiEventFlow;
	
	// LoadEventTask
	private boolean mCancel;
	
	// Cache Part 
	private ArrayList<EventActionObject> mAllEvents;
	private Date mCenterDate;
	
	private ArrayList<Object> mListeners;
	private Object mLock = null;
	private Object mListenersLock;

	private Context mContext;

	/**
	 * Creates the singleton lazily on the first call and stores only that call's context; context
	 * arguments on later calls are ignored.
	 */
	public static EventScheduleManager sharedManager(Context context) {
		if ( sManager == null ) {
			sManager = new EventScheduleManager();
			sManager.initSharedInstance(context);
		}
		return sManager;
	}

	private void initSharedInstance(Context context) {
		if ( mContext == null )
			mContext = context;
		
		if ( mLock == null )
			mLock = new Object();
		if ( mAllEvents == null )
			mAllEvents = new ArrayList<EventActionObject>();
		if ( mCenterDate == null )
			mCenterDate = new Date();
		if ( mListeners == null )
			mListeners = new ArrayList<Object>();
		if ( mListenersLock == null )
			mListenersLock = new Object();
	}

	/**
	 * Returns null, not an empty list, when cancelled or when the calendar has no events in the
	 * range, so callers must treat null as nothing found.
	 */
	private ArrayList<EventActionObject> getServiceEventsForLocal(LatLng latLng, Date fromDate, Date toDate) {
		ArrayList<EventActionObject> events = new ArrayList<EventActionObject>();
		ArrayList<EventActionObject> addedEventObjects = new ArrayList<EventActionObject>();
		ArrayList<EventActionObject> deleteEventObjectsFromCalendar = new ArrayList<EventActionObject>();
		if (mCancel) return null;
		
		// The cancel flag is read on both sides of this query, so a cancel that arrives while it
		// runs discards its result.
		events.addAll(CalendarAccessManager.sharedManager(mContext).getCalEventItemsWithRange(fromDate, toDate));
		
		if (mCancel) return null;
		
		if (events.size() == 0)
			return null;
		
		// Facebook events are duplicated before sorting, so each inserted calendar copy is ordered
		// by start date along with the rest.
		return EventActionObject.sortStartDate(0, new ArrayList<EventActionObject>(copyAttendanceFacebookEvents(events)));
	}

	/**
	 * Tries four patterns in turn and returns the first successful parse, or null when str is null
	 * or none match. Text in the yyyy-MM-ddTHH:mm:ss+zone form fails the first pattern because 'T'
	 * is not a digit, and a bare yyyy-MM-dd falls through to the last pattern.
	 */
	public static Date toDate(String str) {
		Date value = null;
		if (str == null) return value;

		String dateFormatString = "yyyy-MM-ddHH:mm:ss";
		// Only the first pattern pins Locale.ENGLISH; the fallback patterns use the default
		// locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatString, Locale.ENGLISH);
		try {
			value = dateFormat.parse(str);
		} catch (ParseException e1) {

			dateFormatString = "yyyy-MM-dd'T'HH:mm:ssZ";
			dateFormat = new SimpleDateFormat(dateFormatString);
			try {
				value = dateFormat.parse(str);
			} catch (ParseException e2) {

				dateFormatString = "yyyy-MM-dd'T'HH:mm:ss";
				dateFormat = new SimpleDateFormat(dateFormatString);
				try {
					value = dateFormat.parse(str);
				} catch (Exception e3) {

					// This is the last fallback, for a bare date, which parses to midnight local
					// time; a failure here is only printed and leaves value null.
					dateFormatString = "yyyy-MM-dd";
					dateFormat = new SimpleDateFormat(dateFormatString);

					try {
						value = dateFormat.parse(str);
					} catch (ParseException e4) {
						e4.printStackTrace();
					}
				}
			}
		}

		return value;
	}

	/**
	 * defValue must be non-null whenever parsing fails. It is cloned, so changing the returned
	 * Date does not alter the caller's default.
	 */
	public static Date toDate(String str, Date defValue) {

		Date value = toDate(str);
		if (value == null) {
			value = (Date) defValue.clone();
		}
		return value;
	}

	/**
	 * Looks only at the first dates entry, which must exist. A null start, or one exactly 10
	 * characters long (a bare yyyy-MM-dd), counts as all-day; a start with a time part, such as
	 * the 19-character yyyy-MM-ddTHH:mm:ss form, does not.
	 */
	public static boolean checkAllDay(EventActionEntity convertedEvent) {
		boolean checkAllDay = false;
		String startDateStr = ((DatesEntity)convertedEvent.getSchedule().getDates().get(0)).getStart();
		if (startDateStr == null || startDateStr.length() == 10) {
			checkAllDay = true;
		} else {
			checkAllDay = false;
		}
		return checkAllDay;
	}

	/**
	 * Mirrors checkAllDay for the end value: true only when an end exists and its length is not
	 * the 10-character bare-date length.
	 */
	public static boolean isHasEndTime(EFActionEntity convertedEvent) {
		boolean isHasEndTime = false;

		String endDateStr = ((DatesEntity)convertedEvent.getSchedule().getDates().get(0)).getEnd();

		if (endDateStr == null || endDateStr.length() == 10) {
			isHasEndTime = false;
		} else {
			isHasEndTime = true;
		}
		return isHasEndTime;
	}

	/**
	 * Walks the events in order and keeps every original. For each whose service is "facebook" (in
	 * any case) with status "attending" or "creator", it first adds a clone marked "calendar" with
	 * no icon URL. So an input of [attended Facebook A, calendar B] yields [copy of A, A, B].
	 */
	private ArrayList<EventActionObject> copyAttendanceFacebookEvents(ArrayList<EventActionObject> events) {

		Integer index = 0;
		ArrayList<EventActionObject> eventActionObjects = new ArrayList<EventActionObject>();
		while (index < events.size() ) {
			EventActionObject converted = events.get(index);
			if(converted.getService()!= null && converted.getService().equalsIgnoreCase("facebook")) {
				String facebook_status = converted.getEFActionEntity().getAttendanceStatus();
				if(facebook_status != null && (facebook_status.equals("attending") || facebook_status.equals("creator"))) {
					EventActionObject eventActionObject = (EventActionObject) converted.clone();
					eventActionObject.setService("calendar");
					eventActionObject.setServicerIconUrl(null);
					eventActionObjects.add(eventActionObject);
				}
			}
			eventActionObjects.add(converted);
			index++;
		}
		return eventActionObjects;
	}
	
	/**
	 * Adds dayCount days after truncating it to int, so 2.9 adds 2 and -1.5 adds -1, and Calendar
	 * handles month and year rollover. Calendar months are zero-based, hence the +1, and month and
	 * day are both zero-padded to two digits.
	 */
	public static String getDayAfterStringFromDate4wcities(Date wcitiesCenterDate, float dayCount) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(wcitiesCenterDate);
		calendar.add(Calendar.DATE, (int)dayCount);
		String year = String.valueOf(calendar.get(Calendar.YEAR)) + "-";
		String month = String.format(Locale.US, "%02d-",calendar.get(Calendar.MONTH) + 1) ;
		String day = String.format(Locale.US, "%02d",calendar.get(Calendar.DATE)) ;
		return year + month + day;
	}
	
	/*
	 * Common part API
	 */
	
	 public ArrayList<EventActionObject> getMixedEvents(LatLng latLng, Date fromStartDate, Date toEndDate) {
		// Resets the flag so a cancel from an earlier request does not abort this one.
		mCancel = false;
		 
		 ArrayList<EventActionObject> mixedEvents = new ArrayList<EventActionObject>();
		 // When the cache holds events it is returned as it is, and the location and date range
		 // are not consulted. The result is a new list, empty rather than null when nothing is
		 // found.
		 if (mAllEvents.size() == 0) {
			 ArrayList<EventActionObject> localEventsArray = getServiceEventsForLocal(latLng, fromStartDate, toEndDate);
			 if(localEventsArray != null && localEventsArray.size() > 0) {
				 mixedEvents.addAll(localEventsArray);
			 }

		 } else {
			 mixedEvents.addAll(mAllEvents);
		 }
		 
		return mixedEvents;
	}

	/**
	 * Sets the flag that getServiceEventsForLocal polls, and also cancels the event API request
	 * when one exists.
	 */
	public void cancel() {
		mCancel = true;
		if (mApiEvent != null) {
			mApiEvent.cancel();
		}
	}
}
