/*
 * One calendar entry: start and stop times as strings, an int duration, an address and a note.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity;

public class CalendarEntryInfoObjectEntity {

    public boolean allDay;
    public AddressEntity address;
    public String calendarId;
    public int duration;
    public String note;
    public String startTime;
    public String stopTime;
}
