/*
 * Serializable holder of four float values x1, y1, x2 and y2 that start at zero; copyData
 * overwrites all four from another record and returns this.
 */
package com.milavia.mobilealerts1.rainsensor;

import java.io.Serializable;

public class LineRecord implements Serializable
{
    private static final long serialVersionUID = 2005L;
    public float x1 = 0;
    public float y1 = 0;
    public float x2 = 0;
    public float y2 = 0;
    
    public LineRecord copyData(LineRecord data)
    {
        x1 = data.x1;
        y1 = data.y1;
        x2 = data.x2;
        y2 = data.y2;
        
        return this;
    }
}
