/*
 * Holds one event's details as a mutable, serializable record whose fields are all public. The
 * constructor fills text fields with "?" or empty placeholders and numeric ids with -1. copyData
 * overwrites every field from another record and returns this, so a call can be chained or used as
 * an expression. getDateTime exposes the calendar that compareTo uses for ordering.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;
import java.util.GregorianCalendar;

/**
 * Sorts by eventNSDate; records with a null date sort after all dated records and compare equal
 * to each other.
 */
public class EventRecord implements Comparable<EventRecord>, Serializable  {

    /**
     * Objects serialized under one value of this id fail to deserialize with InvalidClassException
     * if the value is changed.
     */
    private static final long serialVersionUID = 1001;

    public int Id;

    public String eventSeries;
    public int eventSeriesId;
    public String eventDescription;
    public String eventLink;
    public int eventId;
    public String eventDate;
    public GregorianCalendar eventNSDate;
    public String eventTime;
    public String eventZIP;
    public String eventLocation;
    public String eventCategory;
    public String eventBigPic;
    public String eventDetailDescription;

    public double eventGoogleX;
    public double eventGoogleY;

    public EventRecord()
    {
        // Until data is copied in, ids stay at -1 and most text fields read "?"; eventLink and
        // eventBigPic start empty instead.
        this.Id = -1;

        this.eventSeries = "?";
        this.eventSeriesId = -1;
        this.eventDescription = "?";
        this.eventLink = "";
        this.eventId = -1;
        this.eventDate = "?";
        // A fresh record has no date, so compareTo places it after every dated record.
        this.eventNSDate = null;
        this.eventTime = "?";
        this.eventZIP = "?";
        this.eventLocation = "?";
        this.eventCategory = "?";
        this.eventBigPic = "";
        this.eventDetailDescription = "?";

        this.eventGoogleX = 0;
        this.eventGoogleY = 0;
    }


    public EventRecord copyData(EventRecord fromEventRecord)
    {
        this.Id = fromEventRecord.Id;
        this.eventSeries = fromEventRecord.eventSeries;
        this.eventSeriesId = fromEventRecord.eventSeriesId;
        this.eventDescription = fromEventRecord.eventDescription;
        this.eventLink = fromEventRecord.eventLink;
        this.eventId = fromEventRecord.eventId;
        this.eventDate = fromEventRecord.eventDate;
        // Only the reference is assigned, so both records share one GregorianCalendar and a change
        // made through either is seen by both.
        this.eventNSDate = fromEventRecord.eventNSDate;
        this.eventTime = fromEventRecord.eventTime;
        this.eventZIP = fromEventRecord.eventZIP;
        this.eventLocation = fromEventRecord.eventLocation;
        this.eventCategory = fromEventRecord.eventCategory;
        this.eventBigPic = fromEventRecord.eventBigPic;
        this.eventDetailDescription = fromEventRecord.eventDetailDescription;

        this.eventGoogleX = fromEventRecord.eventGoogleX;
        this.eventGoogleY = fromEventRecord.eventGoogleY;

        return this;
    }


    /**
     * May return null; compareTo checks for that before comparing.
     */
    public GregorianCalendar getDateTime()
    {
        return this.eventNSDate;
    }

    @Override
    public  int  compareTo(EventRecord otherRecord)
    {
        // Records without a date sort last; two such records return 0, so they keep their
        // relative position in a stable sort.
        if ((this.getDateTime() != null) && (otherRecord.getDateTime() != null))
            return (this.getDateTime().compareTo(otherRecord.getDateTime()));
        else if (this.getDateTime() != null)
            return -1;
        else if (otherRecord.getDateTime() != null)
            return 1;
        else
            return 0;
    }

}
