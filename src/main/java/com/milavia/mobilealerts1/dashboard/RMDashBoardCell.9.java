package com.milavia.mobilealerts1.dashboard;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.milavia.mobilealerts1.R;
import com.milavia.mobilealerts1.Records.RMRainSensorMeasurementRecord;
import com.milavia.mobilealerts1.helper.RMDbgLog;
import com.milavia.mobilealerts1.helper.RMTriangle;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/*
 * Adapter for dashboard cells. Adds a triangle pointer next to a cell's alert view
 * and loads cached rain sensor measurements.
 */
public class RMDashBoardCell extends ArrayAdapter<String>
{
    RMDashBoardViewController parentVC;

    private final Context context;

    void testtest()
    {
        parentVC.eventAdapter.notifyDataSetChanged();
    }


    ViewHolderMeasurementTyp12 addTriangle2(ViewHolderMeasurementTyp12 holder)
    {
        float scale = getContext().getResources().getDisplayMetrics().density;

        int[] xyPosAlert = new int[2];
        int[] xyPosLabel = new int[2];
        holder.imageAlert2Set.getLocationOnScreen(xyPosAlert);
        holder.labelTopSeparator.getLocationOnScreen(xyPosLabel);

        // A holder gets at most one triangle; once viewTriangle is set, further calls only log.
        if (holder.viewTriangle == null)
        {
            // getLocationOnScreen reports 0 for views not yet laid out, so the triangle is only
            // placed once the alert icon and separator label have real positions; otherwise a
            // later call must retry.
            if ( xyPosAlert[0] != 0f && xyPosLabel[1] != 0)
            {
                // Refreshes the parent's event adapter before the triangle is added.
                testtest();

                float x = xyPosAlert[0];
                // The top margin is measured from the separator label and centred on the alert
                // icon, e.g. alert y 300, label y 200, icon height 41 gives 100 + 20 = 120
                // (integer halving).
                float y = (xyPosAlert[1] - xyPosLabel[1]) + holder.imageAlert2Set.getHeight() / 2;

                RMTriangle triangle = new RMTriangle(getContext());
                RelativeLayout.LayoutParams triangleParams = new RelativeLayout.LayoutParams
                        ((int) (15 * scale), (int) (20 * scale));

                triangleParams.leftMargin = (int) x;
                triangleParams.topMargin = (int) y;

                // Transparent background so only the drawn triangle shows over the cell.
                triangle.setBackgroundColor(0x00000000);
                triangle.drawMode = 1;
                triangle.fillColor = getContext().getResources().getColor(R.color.RMCOLOR_orangeBubble);
                triangle.setLayoutParams(triangleParams);

                holder.viewTriangle = triangle;

                holder.layoutAbsolut.addView(triangle, triangleParams);
                RMDbgLog.e("RMINFO", "Triangle X= "+ x + "  Y= "+y);
            }
            else
            {
                RMDbgLog.e("RMINFO", "Error X= "+xyPosAlert[0] +"  Y= "+xyPosAlert[1]);
            }
        }
        else
        {
            RMDbgLog.e("RMINFO", " "+holder.idStr +": NULL 2");
        }

        return(holder);
    }


    /**
     * Same placement as addTriangle2, but starts from the cell view and returns it.
     */
    View addTriangle(View cellView)
    {
        float scale = getContext().getResources().getDisplayMetrics().density;

        // The cell's tag must hold a ViewHolderMeasurementTyp12, or the cast throws.
        ViewHolderMeasurementTyp12 holder = (ViewHolderMeasurementTyp12)cellView.getTag();

        int[] xyPosAlert = new int[2];
        int[] xyPosLabel = new int[2];
        holder.imageAlert2Set.getLocationOnScreen(xyPosAlert);
        holder.labelTopSeparator.getLocationOnScreen(xyPosLabel);

        if (holder.viewTriangle == null)
        {
            if ( xyPosAlert[0] != 0f && xyPosLabel[1] != 0)
            {
                float x = xyPosAlert[0];
                float y = (xyPosAlert[1] - xyPosLabel[1]) + holder.imageAlert2Set.getHeight() / 2;

                RMTriangle triangle = new RMTriangle(getContext());
                RelativeLayout.LayoutParams triangleParams = new RelativeLayout.LayoutParams
                        ((int) (15 * scale), (int) (20 * scale));

                triangleParams.leftMargin = (int) x;
                triangleParams.topMargin = (int) y;

                triangle.setBackgroundColor(0x00000000);
                triangle.drawMode = 1;
                triangle.fillColor = getContext().getResources().getColor(R.color.RMCOLOR_orangeBubble);
                triangle.setLayoutParams(triangleParams);

                holder.viewTriangle = triangle;

                holder.layoutAbsolut.addView(triangle, triangleParams);
                RMDbgLog.e("RMINFO", "Triangle X= "+ x + "  Y= "+y);
            }
            else
            {
                RMDbgLog.e("RMINFO", "Error X= "+xyPosAlert[0] +"  Y= "+xyPosAlert[1]);
            }
        }
        else
        {
            RMDbgLog.e("RMINFO", " "+holder.idStr +": NULL 2");
        }

        return(cellView);
    }


    public ArrayList<RMRainSensorMeasurementRecord> loadRainSensorMeasurementsFromApplicationCache(String deviceId)
    {
        long startTime = System.currentTimeMillis();
        Boolean success = false;

        RMDbgLog.i("RMINFO", "Dashboard: loadRainSensorMeasurementsFromApplicationCache ");

        ArrayList<RMRainSensorMeasurementRecord> lastKnownReceivedMeasurements =
                new ArrayList<RMRainSensorMeasurementRecord>();

        // One cache file per device, e.g. deviceId "A1" gives "RMMeasurementsCache_A1.xml"; the
        // content is Java object serialization despite the extension.
        String cacheFileName = String.format("RMMeasurementsCache_%s", deviceId);
        cacheFileName += ".xml";

        FileInputStream fis = null;
        try
        {
            fis = context.openFileInput(cacheFileName);
            BufferedInputStream bis = new BufferedInputStream(fis);
            ObjectInputStream ois = new ObjectInputStream(bis);
            Object object = ois.readObject();

            if (object instanceof ArrayList<?>)
            {
                ArrayList<?> objectList = (ArrayList<?>) object;

                //only cache file written with ArrayList<RMRainSensorMeasurementRecord>, all other content is invalid
                if (objectList.size() > 0)
                {
                    // Only the first element's type is checked; the list is then treated as all
                    // rain sensor records.
                    if (objectList.get(0) instanceof RMRainSensorMeasurementRecord)
                    {
                        // Copies the list so the caller gets its own ArrayList.
                        lastKnownReceivedMeasurements = new ArrayList<RMRainSensorMeasurementRecord>((ArrayList<RMRainSensorMeasurementRecord>)objectList);
                        success = true;
                    }
                }
                else
                {
                    // An empty cached list is a valid result, not an error.
                    success = true;
                }
            }
        }
        catch (Throwable e)
        {
            RMDbgLog.i("RMINFO", "Dashboard: loadRainSensorMeasurementsFromApplicationCache Exception: " + e.toString());
        }

        if (success)
        {
            RMDbgLog.i("RMINFO", "Dashboard: loadRainSensorMeasurementsFromApplicationCache " + deviceId + " " + String.valueOf(lastKnownReceivedMeasurements.size())+" datasets");
        }
        else
        {
            RMDbgLog.i("RMINFO", "Dashboard: loadMeasurementsFromApplicationCache " + deviceId + " error");
        }
        RMDbgLog.i("RMINFO", "Dashboard: " + deviceId + " time for loadMeasurementsFromApplicationCache " + String.valueOf((System.currentTimeMillis() - startTime)) + " ms, datasets " + String.valueOf(lastKnownReceivedMeasurements.size()));

        return lastKnownReceivedMeasurements;
    }

}
