/*
 * Holds a serializable text label with a position, a size s, an integer alignment and a string, by
 * default size 10, alignment 0 and empty text.
 */
package com.milavia.mobilealerts1.rainsensor;

import java.io.Serializable;

public class TextRecord implements Serializable
{
	private static final long serialVersionUID = 2005L;
    
	public float x;
	public float y;
	public float s;
	public int align;
	public String text;
	
	public TextRecord()
	{
        x = 0.0f;
        y = 0.0f;
        s = 10.0f;
        align = 0;
        text = "";
	}

	/**
	 * Copies every field, sharing the source's String reference, and returns this for chaining.
	 */
	public TextRecord copyData(TextRecord text_src)
	{
		x = text_src.x;
        y = text_src.y;
        s = text_src.s;
        align = text_src.align;
        text = text_src.text;

        return this;
	}


}
