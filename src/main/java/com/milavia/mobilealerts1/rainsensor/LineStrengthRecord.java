/*
 * Serializable wrapper around a single float s; copyData copies s from another record and returns
 * this.
 */
package com.milavia.mobilealerts1.rainsensor;

import java.io.Serializable;

public class LineStrengthRecord implements Serializable
{
    private static final long serialVersionUID = 2010L;
    public float s = 0;
    
    public LineStrengthRecord copyData(LineStrengthRecord data)
    {
        s = data.s;
        return this;
    }
}
