/*
 * Serializable holder of seven float values, all starting at zero; copyData overwrites every one
 * of them from another record and returns this instance, so calls can be chained.
 */
package com.milavia.mobilealerts1.rainsensor;

import java.io.Serializable;

public class ArcRecord implements Serializable
{
    private static final long serialVersionUID = 2001L;
    public float x     = 0;
    public float y     = 0;
    public float r     = 0;
    public float a1    = 0;
    public float a2    = 0;
    public float c     = 0;
    public float f     = 0;
    
    public ArcRecord copyData(ArcRecord data)
    {
        x     = data.x;
        y     = data.y;
        r     = data.r;
        a1    = data.a1;
        a2    = data.a2;
        c     = data.c;
        f     = data.f;
        
        return this;
    }
}
