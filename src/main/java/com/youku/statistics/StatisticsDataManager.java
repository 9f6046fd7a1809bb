/*
 * Keeps a store of URLs in the app-private file vv_url, one entry per line: write appends one
 * entry, and read returns every entry and then deletes the file. Failures are swallowed, so
 * callers see only a false result or a null list.
 */
package com.youku.statistics;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class StatisticsDataManager {
    public static final String DATANAME = "vv_url";
    /**
     * readLine treats CRLF as one terminator, so each write yields exactly one entry; a msg that
     * itself holds a line break would come back as several entries.
     */
    private static final String sENTER = "\r\n";

    /**
     * Returns true only if the open, both writes and the close all succeed; any exception gives
     * false and logs nothing.
     */
    public static boolean write(String msg, Context c) {
        boolean success = false;
        try {
            FileOutputStream fos = c.openFileOutput(DATANAME, Context.MODE_APPEND);
            fos.write(msg.getBytes());
            fos.write(sENTER.getBytes());
            fos.close();
            success = true;
        } catch (FileNotFoundException e) {
        } catch (IOException e2) {
        } catch (Exception e3) {
        }
        return success;
    }

    public static ArrayList<String> read(Context c) {
        ArrayList<String> list = new ArrayList<>();
        try {
            FileInputStream inputStream = c.openFileInput(DATANAME);
            InputStreamReader streamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(streamReader);
            while (true) {
                String strLine = reader.readLine();
                if (strLine != null) {
                    list.add(strLine);
                } else {
                    reader.close();
                    streamReader.close();
                    inputStream.close();
                    // Deleting after a full read hands the entries to the caller. An exception
                    // partway through the read skips this step, so the file and its lines stay for
                    // the next read.
                    c.deleteFile(DATANAME);
                    if (list.isEmpty()) {
                        list = null;
                    }
                    return list;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        // A missing file ends up here through FileNotFoundException and gives null, the same as an
        // empty file.
        if (list.isEmpty()) {
            list = null;
        }
        return list;
    }
}
