/*
 * Serializable record of a span from tsStart to tsStop with a value v and an additional float;
 * copyData copies all five fields into this and returns it for chaining.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;

public class RMRainSensorRangeRecord implements Serializable {

    private static final long serialVersionUID = 10031L;

    public int Id = -1;
    public long tsStart = 0;
    public long tsStop = 0;
    public long v = -1;

    public static float MISSING_FLOAT_VALUE = -300.0f;
    public float additionalValue = (float) 0.0;

    public RMRainSensorRangeRecord copyData(RMRainSensorRangeRecord src) {
        this.Id = src.Id;
        this.tsStart = src.tsStart;
        this.tsStop = src.tsStop;
        this.v = src.v;
        this.additionalValue = src.additionalValue;

        return this;
    }


}
