package com.milavia.mobilealerts1.rainsensor;

import java.io.Serializable;

/**
 * Serializable color record; r, g, b and a are fractions 0..1 that the drawing code scales by 255.
 */
public class ColorRecord implements Serializable
{
    /**
     * Kept fixed so that records serialized earlier still deserialize after the class changes.
     */
    private static final long serialVersionUID = 2004L;
    public float r = 0;
    public float g = 0;
    public float b = 0;
    public float a = 0;
}
