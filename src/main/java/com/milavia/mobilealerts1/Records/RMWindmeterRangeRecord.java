/*
 * Serializable record of a span from tsStart to tsStop with two maxima and extra values; copyData
 * overwrites every field from another instance and returns this.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;

public class RMWindmeterRangeRecord implements Serializable
{
    public static float MISSING_FLOAT_VALUE = -300.0f;
    private static final long serialVersionUID = 10400L;              // Use when changing data structure

    public int Id = -1;

    public long tsStart = 0;
    public long tsStop = 0;
    public long v = 0;

    /**
     * Both maxima start at -1.0 rather than at MISSING_FLOAT_VALUE.
     */
    public float wsMax = -1.0f;
    public float wgMax = -1.0f;
    public float additionalValue = 0.0f;
    public long tsStartFirst = 0;

    public RMWindmeterRangeRecord copyData(RMWindmeterRangeRecord source) {

        Id = source.Id;

        tsStart = source.tsStart;
        tsStop = source.tsStop;
        v = source.v;
        wsMax = source.wsMax;
        wgMax = source.wgMax;
        additionalValue = source.additionalValue;
        tsStartFirst = source.tsStartFirst;

        return this;
    }
}
