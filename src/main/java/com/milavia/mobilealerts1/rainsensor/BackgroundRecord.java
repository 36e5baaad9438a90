/*
 * Serializable record with no data fields; copyData leaves this object unchanged and just returns
 * this instance.
 */
package com.milavia.mobilealerts1.rainsensor;

import java.io.Serializable;

public class BackgroundRecord implements Serializable
{
    private static final long serialVersionUID = 2001L;
 
    public BackgroundRecord copyData(BackgroundRecord data)
    {

        return this;
    }
}
