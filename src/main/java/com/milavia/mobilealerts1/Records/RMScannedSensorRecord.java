/*
 * Serializable record describing one scanned sensor, with text fields defaulting to "?" or empty;
 * copyData copies every field into this and returns it.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;
import java.util.GregorianCalendar;

public class RMScannedSensorRecord implements Serializable {

    private static final long serialVersionUID = 1001L;

    public int Id = -1;
    public String sensorID= "?";
    public String sensorDateStr= "?";
    public GregorianCalendar sensorProductionDate = null;
    public String sensorMore= "?";
    public String sensorUserDescription= "";
    public boolean alertWasActiveMarker= false;


    /**
     * sensorProductionDate is assigned by reference, so a change to that calendar through one
     * record shows in the copy.
     */
    public RMScannedSensorRecord copyData(RMScannedSensorRecord src) {
        this.Id = src.Id;
        this.sensorID = src.sensorID;
        this.sensorDateStr = src.sensorDateStr;
        this.sensorProductionDate = src.sensorProductionDate;
        this.sensorMore = src.sensorMore;
        this.sensorUserDescription = src.sensorUserDescription;
        this.alertWasActiveMarker = src.alertWasActiveMarker;
        return this;
    }
}
