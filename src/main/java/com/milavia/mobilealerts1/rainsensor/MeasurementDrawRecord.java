/*
 * Serializable pair of a long x and a float y, both zero by default; copyData copies both and
 * returns this.
 */
package com.milavia.mobilealerts1.rainsensor;

import java.io.Serializable;

public class MeasurementDrawRecord implements Serializable
{
    private static final long serialVersionUID = 2010L;
    public long x = 0;
    public float y = 0;
    
    public MeasurementDrawRecord copyData(MeasurementDrawRecord data)
    {
        x = data.x;
        y = data.y;
        return this;
    }
}
