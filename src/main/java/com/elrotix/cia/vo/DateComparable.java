package com.elrotix.cia.vo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateComparable implements Comparable<DateComparable> {
	private Date creationDate;

	/**
	 * The Z offset in the text fixes the instant when parsing; the formatter's zone fills in only
	 * what the text lacks.
	 */
	public static final String UNIX_DATE_FORMAT = "EEE, dd MMM yy HH:mm:ss Z";

	public DateComparable(Date creationDate) {
		this.creationDate = creationDate;
	}

	public DateComparable(long creationTimeMs, String timezone) {
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTimeInMillis(creationTimeMs);
	    cal.setTimeZone(TimeZone.getTimeZone(timezone));
	    
		this.creationDate = cal.getTime();
	}

    /**
     * Falls back to the current time if the timestamp can't be parsed.
     */
	public DateComparable(String creationTimestamp, String timezone) {
        try {
            // A new formatter per call, because SimpleDateFormat is not thread-safe. The day and
            // month names in the text are English, whatever the device language.
            SimpleDateFormat sdf = new SimpleDateFormat(UNIX_DATE_FORMAT, Locale.US);
            if (timezone != null) {
                sdf.setTimeZone(TimeZone.getTimeZone(timezone));
            } else {
                sdf.setTimeZone(TimeZone.getDefault());
            }
            this.creationDate = sdf.parse(creationTimestamp);
        } catch (ParseException e) {
            this.creationDate = new Date();
        }
	}

	/**
	 * Note that this is opposite what one may expect... because we want to
	 * sort by most recent date (which is the larger value), we return this * -1
	 */
	@Override
	public int compareTo(DateComparable dc) {
		// Date.compareTo returns only -1, 0 or 1, so negating cannot overflow; newest dates sort
		// first.
		return (this.creationDate.compareTo(dc.getCreationDate()) * -1);
	}

	public Date getCreationDate() {
		return this.creationDate;
	}

	/**
	 * Always renders in New York time, e.g. "2:30 PM on 03/05/2013", whatever the device zone.
	 */
	public String toFormattedDate() {
		DateFormat df = new SimpleDateFormat(
				"h:mm a 'on' MM/dd/yyyy");
		TimeZone tz = TimeZone.getTimeZone("America/New_York");
		df.setTimeZone(tz);

		// The formatter's zone already applies daylight saving time.
		return df.format(creationDate);
	}
}
