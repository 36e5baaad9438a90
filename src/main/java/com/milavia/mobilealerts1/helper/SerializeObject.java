package com.milavia.mobilealerts1.helper;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;

/**
 * Stores serializable objects as Base64 text in private app files.
 * Every method returns null instead of throwing when something fails.
 */
public class SerializeObject {

    // Java serialization, Base64 encoded on one line; null on failure.
    public static String objectToString(Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // NO_WRAP keeps the text on one line; DEFAULT decoding in stringToObject reads it with
            // or without line breaks.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            RMDbgLog.e("RMINFO", "SerializeObject.objectToString: " + e);
            return null;
        }
    }

    // Reverse of objectToString; null on failure.
    public static Object stringToObject(String encodedObject) {
        try {
            // Bad Base64, a broken stream or an unknown class ends in null. The caller still has
            // to check the returned type.
            byte[] bytes = Base64.decode(encodedObject, Base64.DEFAULT);
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            RMDbgLog.e("RMINFO", "SerializeObject.stringToObject: " + e);
            return null;
        }
    }

    // Overwrites the private file fileName with data.
    public static void WriteSettings(Context context, String data, String fileName) {
        try {
            // MODE_PRIVATE replaces the whole earlier content of the file.
            OutputStreamWriter out = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE), "UTF-8");
            out.write(data);
            out.close();
        } catch (Exception e) {
            // A failed write is only logged; the caller cannot tell it happened.
            RMDbgLog.e("RMINFO", "SerializeObject.WriteSettings " + fileName + ": " + e);
        }
    }

    // Whole content of the private file fileName; null if it is missing or unreadable.
    public static String ReadSettings(Context context, String fileName) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(context.openFileInput(fileName), "UTF-8"));
            StringBuilder data = new StringBuilder();
            char[] buffer = new char[4096];
            int count;
            while ((count = in.read(buffer)) > 0)
                data.append(buffer, 0, count);
            in.close();
            // An empty file gives "", not null.
            return data.toString();
        } catch (Exception e) {
            RMDbgLog.e("RMINFO", "SerializeObject.ReadSettings " + fileName + ": " + e);
            // A missing file also ends here, as null.
            return null;
        }
    }
}
