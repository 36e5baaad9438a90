/*
 * Serializable holder of five float values (x, y, w, h, f), each defaulting to zero.
 */
package com.milavia.mobilealerts1.rainsensor;

import java.io.Serializable;

public class EllipseRecord implements Serializable
{
    private static final long serialVersionUID = 2003L;
    public float x     = 0;
    public float y     = 0;
    public float w     = 0;
    public float h     = 0;
    public float f     = 0;
    
    /**
     * Copies all five fields from data and returns this; a null data throws NullPointerException.
     */
    public EllipseRecord copyData(EllipseRecord data)
    {
        x     = data.x;
        y     = data.y;
        w     = data.w;
        h     = data.h;
        f     = data.f;
        
        return this;
    }
}
