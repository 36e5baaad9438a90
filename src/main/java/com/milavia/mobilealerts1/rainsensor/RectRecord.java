/*
 * Holds a serializable rectangle as position x and y, size w and h, plus an extra float f, all
 * starting at zero.
 */
package com.milavia.mobilealerts1.rainsensor;

import java.io.Serializable;

public class RectRecord implements Serializable
{
	private static final long serialVersionUID = 2002L;
    
	public float x;
	public float y;
	public float w;
	public float h;
	public float f;
	
	public RectRecord()
	{
        x = 0.0f;
        y = 0.0f;
        w = 0.0f;
        h = 0.0f;
        f = 0.0f;
	}

	
	/**
	 * Overwrites all five fields from the source and returns this, so calls can be chained.
	 */
	public RectRecord copyData(RectRecord rect_src)
	{
		x = rect_src.x;
        y = rect_src.y;
        w = rect_src.w;
        h = rect_src.h;
        f = rect_src.f;

        return this;
	}

}
