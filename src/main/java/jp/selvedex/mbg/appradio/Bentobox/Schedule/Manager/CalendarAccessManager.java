/*
 * Reads event instances for a time range from the device calendar provider. Each row becomes an
 * EventActionObject filled through setCalendarData. One shared instance, created on first use,
 * holds the Context used for queries and a list of registered callbacks.
 */
package jp.selvedex.mbg.appradio.Bentobox.Schedule.Manager;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.Date;

public class CalendarAccessManager {
    public static final int CALENDAR_ENTITY_EVENT = 0;
    public static final int CALENDAR_ENTITY_REMINDER = 1;


    /**
     * Created lazily by sharedManager. The Context from the first call is kept for every later
     * query.
     */
    private static CalendarAccessManager sInstance = null;
    private Context mContext;
    private ArrayList<CalendarEventsCallBack> mListeners;

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static CalendarAccessManager sharedManager(Context context) {
        if(sInstance == null) {
            sInstance = new CalendarAccessManager();
            sInstance.initInstance(context);
        }
        return sInstance;
    }

    private void initInstance(Context context) {
        this.mContext = context;
        this.mListeners = new ArrayList<CalendarEventsCallBack>();
    }

    /**
     * Appends to the list without checking for duplicates, so a listener added twice is stored
     * twice.
     */
    public final void addListener(CalendarEventsCallBack listener) {
        mListeners.add(listener);
    }

    /**
     * startDate and endDate must be non-null. Results are sorted by begin time, then by title,
     * both ascending, and deleted instances are skipped. An empty list is returned when the
     * provider gives no cursor or no rows, or when the query throws SecurityException, for example
     * because calendar permission is not granted.
     */
    public final ArrayList<EventActionObject> getCalEventItemsWithRange(Date startDate, Date endDate) {
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The Instances URI takes the range as two appended millisecond ids. The provider expands
        // recurring events into one row per occurrence within that range.
        ContentUris.appendId(builder, startDate.getTime());
        ContentUris.appendId(builder, endDate.getTime());
        Uri uri = builder.build();
        String[] projection = {
                CalendarContract.Events.TITLE,
                CalendarContract.Instances.BEGIN,
                CalendarContract.Instances.END,
                CalendarContract.Events.ALL_DAY,
                CalendarContract.Events.EVENT_LOCATION,
                CalendarContract.Events.DELETED
        };
        StringBuilder selClause = new StringBuilder();
        // The comparisons are strict. An instance beginning exactly at startDate or endDate is
        // left out, and so is one that began before startDate but is still running.
        selClause.append(CalendarContract.Instances.BEGIN).append(">");
        selClause.append(startDate.getTime()).append(" AND ");
        selClause.append(CalendarContract.Instances.BEGIN).append("<");
        selClause.append(endDate.getTime());
        String order = CalendarContract.Instances.BEGIN + " ASC, " + CalendarContract.Events.TITLE + " ASC" ;

        Cursor cur = null;
        ArrayList<EventActionObject> result = new ArrayList<>();
        try {
            cur = mContext.getContentResolver().query(uri, projection, selClause.toString(), null, order);
            if (cur == null || cur.getCount() == 0) {
                return result;
            }
            result = new ArrayList<>();
            // The do-while after moveToFirst is valid because the count is at least one here. A
            // continue on a deleted row still reaches moveToNext in the loop condition.
            cur.moveToFirst();
            do{
                int deleted = cur.getInt(cur.getColumnIndex(CalendarContract.Events.DELETED));
                if(deleted == 1)continue;

                EventActionObject eObj = new EventActionObject();
                boolean isAllday = cur.getInt(cur.getColumnIndex(CalendarContract.Events.ALL_DAY)) == 1;

                Date dtStart = new Date();
                dtStart.setTime(cur.getLong(cur.getColumnIndex(CalendarContract.Instances.BEGIN)));

                Date dtEnd = new Date();
                dtEnd.setTime(cur.getLong(cur.getColumnIndex(CalendarContract.Instances.END)));

                // setCalendarData normalises the times of all-day events, so their BEGIN and END
                // values here need not be local midnights.
                eObj.setCalendarData(EventActionObject.SERVICE_CALENDAR,
                        cur.getString(cur.getColumnIndex(CalendarContract.Events.TITLE)),
                        cur.getString(cur.getColumnIndex(CalendarContract.Events.EVENT_LOCATION)),
                        dtStart,
                        dtEnd,
                        isAllday);
                result.add(eObj);
            }while(cur.moveToNext());
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally{
            if(cur != null) cur.close();
        }
        return result;
    }

    public interface CalendarEventsCallBack {
        void didUpdatedInternalCalendarEvents(boolean success);
    }
}
