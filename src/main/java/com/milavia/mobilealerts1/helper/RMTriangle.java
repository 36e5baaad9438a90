/*
 * View that fills a right triangle spanning its bounds with fillColor. drawMode 1 puts the right
 * angle at the bottom right, any other value at the bottom left; both public fields are read on
 * each onDraw, so changes show after the view is invalidated.
 */
package com.milavia.mobilealerts1.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RMTriangle extends View
{
	/**
	 * Divides the view size in onDraw; 1.0 draws at full size.
	 */
	float 				scale 			= 1.0f;
	
	public int     		fillColor 		= 0xffffffff;
	public int			drawMode		= 0;
	
    /**
     * Path and paint are reused across draws; the path is reset at the start of each onDraw.
     */
    Path 				path 			= new Path();
    Paint 				paint 			= new Paint();
    // ===================================================================================
	public RMTriangle(Context context)
	{
		super(context);
	}
	
	public RMTriangle (Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}
	
	public RMTriangle(Context context, AttributeSet attrs, int defStyle)
	{
		super(context,attrs,defStyle);
	}
	
	// ====================================================================================
    @Override protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        float fw        	= (float)getWidth()/scale;
        float fh         	= (float)getHeight()/scale;
        
        // Insets only the right and bottom edges: a 100x50 view draws up to 97.5, 47.5.
        fw = fw - 2.5f;
        fh = fh - 2.5f;
        
        path.reset();
        if (this.drawMode != 1)
        {
	        path.moveTo( 0.0f, 0.0f );   // Top left
	        path.lineTo( (float)fw, (float)fh );   // Bottom right
	        path.lineTo(0, (float)fh);   // Bottom left
	        path.lineTo( 0.0f, 0.0f );   // Back to Top left.
        }
        else
        {
        	path.moveTo((float)fw, 0.0f);   // Top right
	        path.lineTo( (float)fw, (float)fh );   // Bottom right
	        path.lineTo(0, (float)fh);   // Bottom left
	        path.lineTo((float)fw, 0.0f);   // Back to Top right.

        }
        	
        path.close();
    
        // Set color of the paint to draw the Triangle. 
        paint.setColor(this.fillColor);
        // Set style to fill the Triangle.
        paint.setStyle(Paint.Style.FILL);    
        
        // Set border width.
        paint.setStrokeWidth(5);     
        // Coordinates are in the view's own space, with the origin at its top left.
        canvas.drawPath( path, paint);    
    }
    // ==========================================================================================
	
}
