/*
 * Serializable holder of two floats, x1 and y1, starting at zero.
 */
package com.milavia.mobilealerts1.rainsensor;

import java.io.Serializable;

public class PathRecord implements Serializable
{
    private static final long serialVersionUID = 2015L;
    public float x1 = 0;
    public float y1 = 0;

    /**
     * Takes a LineRecord and copies only its x1 and y1, leaving its x2 and y2 unread, then returns
     * this.
     */
    public PathRecord copyData(LineRecord data)
    {
        x1 = data.x1;
        y1 = data.y1;

        return this;
    }
}
