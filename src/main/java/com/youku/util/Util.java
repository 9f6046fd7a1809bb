/*
 * Static helpers for a video app. They turn seconds, counts, byte sizes and timestamps into
 * display text, check user input and measure external storage and the "youku" download folder.
 * They also report network state, show toasts, dialogs and the soft keyboard, and forward screen
 * and event tracking to analytics. The class reads display metrics from Youku.context when it is
 * first loaded, so that context must be set before any member is touched. The toast handler is
 * created at the same moment and binds to the loading thread's Looper. Throttling state is static
 * and shared by every caller: TimeMap, lastClickTime, LAST_EXIT_INTENT_TIME and the last
 * three-button dialog in mDialog.
 */
package com.youku.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.iresearch.mapptracker.IRMonitor;

import com.comscore.analytics.comScore;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.activity.BuildInBrowserActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.WebViewActivity;
import com.eltevel.xoom.android.R;
import com.youku.analytics.AnalyticsAgent;
import com.youku.config.Profile;
import com.youku.vo.DeviceInfo;
import com.youku.vo.Poster;
import com.youku.vo.SokuAccess;
import com.youku.vo.SokuClick;
import com.youku.vo.SokuKubox;
import com.youku.vo.UserBean;
import com.youku.widget.TudouDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Final class with a private constructor, used only through its static members.
 */
public final class Util {
    /**
     * Appended after every line by convertStreamToString and placed between characters by
     * getVerticalText; it is the JVM's line.separator property.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private Util() {

    }

    /**
     * Result codes of judgeStringType; CHINESE is also what it returns for input that fits none of
     * its patterns.
     */
    public static final int CHINESE = 0;// 表示中文
    public static final int NUMBER_OR_CHARACTER = 1;// 英文字母或数字
    public static final int NUMBER_CHARACTER = 2;// 英文字母和数字组合

    /**
     * Captured once at class load from Youku.context, so a density change after that (for example
     * a configuration change) is not seen by dip2px, px2dip or sp2px.
     */
    public static final DisplayMetrics metrics = Youku.context.getResources().getDisplayMetrics();
    /**
     * Logical density, pixels per dp; dip2px, value2px and px2dip all scale by it.
     */
    private static final float scale = metrics.density;// 像素密度
    /**
     * Density including the user's font scale, used only by sp2px.
     */
    private static final float scaledDensity = metrics.scaledDensity;

    /******************* Toast 相关 *********************/

    static Toast toast;
    /**
     * Time in milliseconds of the last back press that isConfirmedExit did not treat as the
     * confirming second press; starts at 0, so the first press never confirms.
     */
    public static long LAST_EXIT_INTENT_TIME;// 上次点击返回键时间

    /**
     * goWebShow checks for this prefix, and for the https one, anywhere in the URL before adding
     * it.
     */
    private static final String HTTP = "http://";

    /*********************** 常用长度 ***************************/

    public static final long ONE_MIN = 60;
    /**
     * All these spans are in seconds: ONE_HOUR is 3600 and ONE_DAY 86400, a month is fixed at 30
     * days and a year at 12 such months (360 days), as timeConversion relies on.
     */
    public static final long ONE_HOUR = 60 * ONE_MIN;
    public static final long ONE_DAY = 24 * ONE_HOUR;
    public static final long ONE_MONTH = 30 * ONE_DAY;
    public static final long ONE_YEAR = 12 * ONE_MONTH;
    /***************************************************/

    private static Handler msgHandler = new Handler() {

        Toast toast;

        // 最近一次toast出现的时间和tips文本
        private String previousToastString = "";
        // Time in milliseconds of the last tip actually shown; together with previousToastString
        // it forms the de-duplication window for what = 1 messages.
        private long previousToastShow;

        // The handler is created with the no-argument constructor, so it runs on the Looper of the
        // thread that first loaded Util. Posting through it lets showToast and the showTips
        // methods be called from any thread. what = 0 shows a long toast, 1 goes through the
        // duplicate filter and 2 shows a short toast unfiltered.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                Toast.makeText(Youku.context, msg.getData().getString("ToastMsg"), Toast.LENGTH_LONG).show();
                break;
            case 1:
                handleShowTipsEvents(msg);
                break;
            case 2:
                Toast.makeText(Youku.context, msg.getData().getString("tipsString"), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }

            super.handleMessage(msg);
        }

        /***
         * 处理UI消息
         * 
         * @param msg
         * 
         * */
        private void handleShowTipsEvents(Message msg) {
            // Shows the tip unless it equals the last shown one, ignoring case, and less than 3500
            // ms have passed. Example: "A" at 0 ms shows, "a" at 2000 ms is dropped, "A" at 4000
            // ms shows again because the window is measured from the last tip shown.
            long thisTime = System.currentTimeMillis();
            String thisTimeMsg = msg.getData().getString("tipsString");
            msg.getData().getLong("threshold", -1l);
            // The previous state is saved before being overwritten so the else branch can put it
            // back when this tip is dropped.
            String temp = previousToastString;
            previousToastString = thisTimeMsg;

            long tempTime = previousToastShow;
            previousToastShow = thisTime;
            // A different text always shows at once; a null text never shows and leaves the old
            // state in place.
            if (thisTimeMsg != null && (thisTime - tempTime > 3500 || !thisTimeMsg.equalsIgnoreCase(temp))) {
                toast = Toast.makeText(Youku.context, thisTimeMsg, Toast.LENGTH_LONG);
                toast.show();
                previousToastShow = thisTime;
            } else {
                // Restoring both fields means a dropped tip neither becomes the new comparison
                // text nor extends the 3500 ms window.
                previousToastString = temp;
                previousToastShow = tempTime;
            }

        }

    };

    /**
     * Last accepted time for each key, in milliseconds as a decimal string, read and written only
     * by isGoOn; it is a plain HashMap with no locking.
     */
    public static Map<String, String> TimeMap = new HashMap<String, String>();

    /**
     * Fractions of a second are cut off by the long cast. Hours appear only when at least one full
     * hour is present and are not zero-padded: 3725 s gives "1:02:05", 59 s gives "00:59".
     */
    public static String formatTime3(double s) {
        String hh = null;
        String mm = null;
        String ss = null;
        String strTime = null;
        long endTime = (long) s;

        try {
            // Prefixing "00" and later keeping the last two characters pads seconds to two digits:
            // 5 becomes "005" and then "05".
            ss = "00" + endTime % 60;
            if ((endTime / 60) / 60 > 0) {
                hh = (endTime / 60) / 60 + "";
                mm = (endTime / 60) % 60 + "";
            } else {
                mm = endTime / 60 + "";
            }

            if (mm.length() == 1) {
                mm = "0" + mm;
            }
            // Only minutes of one digit get a zero; minutes and hours of more digits are kept
            // whole.
            ss = ss.substring(ss.length() - 2, ss.length());
            if (hh == null) {
                strTime = mm + ":" + ss; // 00:00
            } else {
                strTime = hh + ":" + mm + ":" + ss; // 00:00:00
            }
        } catch (Exception e) {
            Logger.e("ERROR formatTime() e=" + e.toString());
            strTime = "";
        }
        return strTime;
    }

    /**
     * Minutes are not wrapped into hours, so 3725 s gives "62:05" and 65 s gives "01:05".
     */
    public static String formatTime(double s) {
        String mm = null;
        String ss = null;
        String strTime = null;
        long endTime = (long) s;

        try {
            ss = "00" + endTime % 60;
            mm = endTime / 60 + "";

            if (mm.length() == 1) {
                mm = "0" + mm;
            }
            ss = ss.substring(ss.length() - 2, ss.length());
            strTime = mm + ":" + ss; // 00:00
        } catch (Exception e) {
            Logger.e("ERROR formatTime() e=" + e.toString());
            strTime = "";
        }
        return strTime;
    }

    /**
     * Crops the centred square whose side is the shorter edge and masks it to a circle, returning
     * a new ARGB_8888 bitmap; the input bitmap is only read.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // Portrait or square input keeps the top square, width by width; roundPx is computed by
        // integer division before the float assignment, so a side of 101 gives a radius of 50.
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;

            // Wider input trims equal strips from both sides. Example: 200x100 gives clip 50, a
            // source rect of (50,0,150,100) and a 100x100 output with radius 50.
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;

            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        // width and height were both set to the square's side in the branches above, so the output
        // is square.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // Clears the new bitmap to transparent, so that only the circle drawn next has alpha for
        // SRC_IN to keep.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the bitmap's pixels only where the grey circle was drawn, so the grey
        // itself never shows and the corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * Same arithmetic as formatTime, with Chinese minute and second units instead of a colon: 125
     * s gives "02分05秒".
     */
    public static String formatTime2(double s) {
        String mm = null;
        String ss = null;
        String strTime = null;
        long endTime = (long) s;

        try {
            ss = "00" + endTime % 60;
            mm = endTime / 60 + "";

            if (mm.length() == 1) {
                mm = "0" + mm;
            }
            ss = ss.substring(ss.length() - 2, ss.length());
            strTime = mm + "分" + ss + "秒"; // 00分00秒
        } catch (Exception e) {
            Logger.e("ERROR formatTime() e=" + e.toString());
            strTime = "";
        }
        return strTime;
    }

    /**
     * Below 10000 the number is returned bare; above that it is cut to whole units of 10^4 or 10^8
     * with a count suffix, for example 12345 gives "1万次" and 250000000 gives "2亿次". Negative
     * values take the first branch.
     */
    public static String formatNumber(int number) {
        String ret = "";
        try {
            if (number < 10000) {
                ret = String.valueOf(number);
            } else if (number < 100000000) {
                ret = String.valueOf(number / 10000) + "万次";
            } else {
                ret = String.valueOf(number / 100000000) + "亿次";
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Same bands as formatNumber, but small counts also get the count suffix, so 42 gives "42次".
     */
    public static String formatNumber2(int number) {
        String ret = "";
        try {
            if (number < 10000) {
                ret = String.valueOf(number) + "次";
            } else if (number < 100000000) {
                ret = String.valueOf(number / 10000) + "万次";
            } else {
                ret = String.valueOf(number / 100000000) + "亿次";
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Large values get one truncated decimal digit. 123456 gives 12 and (123456 - 120000) / 1000 =
     * 3, so "12.3万"; 1550000000 gives 15 and 50000000 / 10000000 = 5, so "15.5亿".
     */
    public static String newFormatNumber(int m) {
        String ret = "";
        try {
            if (m < 10000) {
                ret = String.valueOf(m);
            } else if (m < 100000000) {
                // The digit after the point is the remainder below 10000 divided by 1000, so it is
                // truncated, never rounded: 19999 gives "1.9万".
                ret = String.valueOf(m / 10000) + "." + (m - ((m / 10000) * 10000)) / 1000 + "万";
            } else {
                ret = String.valueOf(m / 100000000) + "." + (m - ((m / 100000000) * 100000000)) / 10000000 + "亿";
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * String form of newFormatNumber; text that does not parse as an int, including null and
     * values beyond int range, makes the catch return "".
     */
    public static String newFormatNumber(String mm) {
        String ret = "";
        try {
            int m = Integer.parseInt(mm);
            if (m < 10000) {
                ret = String.valueOf(m);
            } else if (m < 100000000) {
                ret = String.valueOf(m / 10000) + "." + (m - ((m / 10000) * 10000)) / 1000 + "万";
            } else {
                ret = String.valueOf(m / 100000000) + "." + (m - ((m / 100000000) * 100000000)) / 10000000 + "亿";
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Null or empty input returns "" before encoding. Otherwise it is form-encoded as UTF-8, so a
     * space becomes "+" and a Chinese character becomes three %XX escapes.
     */
    public static String URLEncoder(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        String mStr = "";
        try {
            mStr = java.net.URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        } catch (NullPointerException e) {
        }
        return mStr;
    }

    /**
     * Only the length is checked: any 32-character string counts, whether or not it is hex.
     */
    public static boolean isMD5(String password) {
        if (password != null && password.length() == 32)
            return true;
        else
            return false;
    }

    /**
     * Returns the digest as 32 lowercase hex characters. The key's bytes come from the platform
     * default charset, and a null key throws NullPointerException because only
     * NoSuchAlgorithmException is caught.
     */
    public static String md5(String key) {
        String ret = "";
        String tmp;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255, and the loop below
                // left-pads single digits, so a byte of 0x0A is written as "0a".
                tmp = Integer.toHexString(0xFF & messageDigest[i]);
                while (tmp.length() < 2) {
                    tmp = "0" + tmp;
                }
                hexString.append(tmp);
            }
            ret = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.e("LoginNRegisterActivity.md5()", e);
            return "";
        }
        return ret;
    }

    /**
     * 图片URL区分
     * 
     * @param p
     * @return
     */
    public static String getPosterImgUrlTrait(Poster p) {
        // Joins the poster's vid with the last path segment of small_img: vid "X1" with
        // ".../a/b.jpg" gives "X1_b.jpg". With no "/" the whole image string is used, since
        // lastIndexOf returns -1.
        return p.vid + "_" + p.small_img.substring(p.small_img.lastIndexOf("/") + 1);
    }

    /**
     * Reads text lines with the default charset and ends each one, including the last, with
     * LINE_SEPARATOR, so "\r\n" and "\n" input both come out with the platform separator. A read
     * error is swallowed and the text read so far is returned; the stream is closed either way.
     */
    public static String convertStreamToString(final InputStream is) {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        final StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append(LINE_SEPARATOR);
            }
        } catch (IOException e) {
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    /**
     * Copies the stream to memory in 1024-byte chunks until read returns -1, then decodes the
     * bytes with the default charset. Any exception goes to the caller, and in that case neither
     * stream is closed here.
     */
    public static String readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inputStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inputStream.close();
        return new String(outStream.toByteArray());
    }

    /***
     * delete file or folder
     * 
     * @param file
     */
    public static void deleteFile(File file) {
        // Deletes depth-first, so each directory is already empty when its own delete runs; the
        // boolean results of delete are not checked.
        if (file == null || !file.exists())
            return;

        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be read; that case is handled like
            // an empty directory.
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                deleteFile(childFiles[i]);
            }
        }
        // Reached after the children are removed. For a path that is neither file nor directory it
        // is the only delete call.
        file.delete();
    }

    /**
     * 判断是否连接网络
     * 
     * @return boolean
     */
    public static boolean hasInternet() {
        // True when any network reported by the ConnectivityManager is in the CONNECTED state, not
        // only the active one; a missing service yields false.
        boolean flag = false;
        ConnectivityManager manager = (ConnectivityManager) Youku.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            Logger.d("NetWorkState", "Unavailabel");
        } else {
            // Stops at the first connected network found; null info arrays leave the result false.
            NetworkInfo[] infos = manager.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        flag = true;
                        Logger.d("NetWorkState", "Availabel");
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Looks only at the active network: true just when it exists and its type is Wi-Fi, so no
     * connection at all yields false.
     */
    public static boolean isWifi() {
        // 获取移动网络连接的信息
        ConnectivityManager connectivityManager = (ConnectivityManager) Youku.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true; // 为wifi
        } else {
            return false; // 不为wifi
        }

    }

    /**
     * 格式化时间
     * 
     * @param second
     * @return
     */
    public static String formatDuration(int second) {
        // Always zero-pads to at least two digits per field and adds hours only from 3600 s on:
        // 125 gives "02:05" and 3725 gives "01:02:05".
        int hh = 0, mm = 0;
        if (second >= 3600) {
            hh = (int) (second / 3600);
        }
        if (second - hh * 3600 >= 60) {
            mm = (int) ((second - hh * 3600) / 60);
        }
        // The seconds field is what remains after whole hours and minutes are removed, so it is
        // always 0 to 59 for non-negative input.
        return hh == 0 ? String.format("%1$02d:%2$02d", mm, second - hh * 3600 - mm * 60) : String.format(
                "%1$02d:%2$02d:%3$02d", hh, mm, second - hh * 3600 - mm * 60);
    }

    /**
     * 格式化时间
     * 
     * @param time
     * @return
     */
    public static String formatDuration(String time) {
        // Splits on the literal dot: "1.5" gives "01:05" and "1.2.3" gives "01:02:03". Any other
        // number of parts gives "", and a part that is not an integer throws
        // NumberFormatException.
        String[] time_ = time.split("\\.");
        return time_.length == 2 ? String.format("%1$02d:%2$02d", Integer.valueOf(time_[0]), Integer.valueOf(time_[1]))
                : time_.length == 3 ? String.format("%1$02d:%2$02d:%3$02d", Integer.valueOf(time_[0]),
                        Integer.valueOf(time_[1]), Integer.valueOf(time_[2])) : "";
    }

    /**
     * 验证邮箱
     */
    public static boolean checkEmail(String Email) {
        // Input with any character that takes three bytes in the default charset is rejected
        // before the regex runs. A null address throws NullPointerException inside
        // getChineseCharCount.
        boolean flag = false;
        if (Util.getChineseCharCount(Email) != 0) {
            flag = false;
        } else {
            // Local part and domain are word characters joined by single separators, and at least
            // one dot must follow the "@": "a.b@c-d.com" matches, "a@b" does not.
            String check = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(Email);
            flag = matcher.matches();
            Logger.d("YoukuUtil", "YoukuUtil.checkEmail(" + flag + ")," + Email + "|");
        }
        return flag;
    }

    /**
     * 验证手机号码
     */
    public static boolean checkPhone(String Number) {
        // True only for exactly 11 ASCII digits; null and empty input return false.
        boolean flag = false;
        if (TextUtils.isEmpty(Number)) {
            flag = false;
        } else {
            String check = "^[\\d]{11}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(Number);
            flag = matcher.matches();
        }
        return flag;
    }

    /**
     * 判断是否是汉字
     * 
     * @param strIndex
     * @return
     */
    public static boolean isChinese(String strIndex) {
        // Matches only when every character lies in U+4E00 to U+9FA5; an empty string fails
        // because of the "+", and a null string throws.
        String check = "^[\u4e00-\u9fa5]+$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(strIndex);
        return matcher.matches();
    }

    /**
     * 获得用户昵称的长度
     * 
     * @param strValue
     * @return
     */
    public static int getStringLeng(String strValue) {
        // Width for display limits: characters in the isChinese range count 2 and every other char
        // counts 1, so "ab中" gives 4; null or empty gives 0.
        int strLen = 0;
        if (!TextUtils.isEmpty(strValue)) {
            for (int i = 0; i < strValue.length(); i++) {
                // Each UTF-16 unit is tested on its own, so a character outside the Basic
                // Multilingual Plane adds 1 for each of its two units.
                String strIndex = strValue.substring(i, i + 1);
                if (isChinese(strIndex)) {
                    strLen += 2;
                } else {
                    strLen += 1;
                }
            }
            Logger.d("TAG_TUDOU", "nick name leng=======" + strLen);
        }
        return strLen;
    }

    /**
     * 验证用户名或密码
     */
    public static boolean checkUserNickName(String number) {
        // Searches for any run of characters outside ASCII letters, digits, underscore and U+4E00
        // to U+9FA5; finding none returns true, so an empty name passes.
        Pattern p = Pattern.compile("[^0-9a-zA-Z_\u4e00-\u9fa5]+");
        Matcher m = p.matcher(number);
        return !m.find();
    }

    public static boolean checkPassword(String number) {
        // True when there are only ASCII letters and digits; an empty string also returns true.
        Pattern p = Pattern.compile("[^0-9a-zA-Z]+");
        Matcher m = p.matcher(number);
        return !m.find();
    }

    /**
     * 中英混合的String的长度，汉字占两个字节
     * 
     * @param str
     * @return
     */
    public static int getEnNZhMixStringLength(String str) {
        int mixLength = 0;

        // The char count plus one extra per three-byte character, so "ab中" gives 3 + 1 = 4.
        mixLength = str.length() + getChineseCharCount(str);
        return mixLength;
    }

    /**
     * 计算汉字的个数
     * 
     * @param str
     * @return
     */
    public static int getChineseCharCount(String str) {
        // Counts characters whose encoding in the default charset is three bytes. Under UTF-8 that
        // is every char from U+0800 to U+FFFF, which covers common Chinese and also some other
        // scripts and symbols.
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            String tempStr = String.valueOf(str.charAt(i));
            if (tempStr.getBytes().length == 3)
                count++;
        }
        return count;
    }

    /**
     * True only when external storage is mounted read-write; a read-only mount returns false.
     */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /***
     * JOINER
     * 
     * @param objs
     * @return
     */
    public static String join(Object... objs) {
        // Joins the values with commas and no spaces, writing null elements as "null": (1, "a",
        // null) gives "1,a,null". A null array returns null and an empty one returns "".
        if (objs == null)
            return null;
        int i = 0;
        StringBuffer result = new StringBuffer();
        for (Object obj : objs) {
            // The comma is skipped only after the last element, found by comparing the running
            // index with length - 1.
            result.append(obj + "");
            if (i != objs.length - 1)
                result.append(",");
            i++;
        }
        return result.toString();
    }

    /**
     * Comma-joins the ints, so {1,2,3} gives "1,2,3"; an empty array gives "".
     */
    public static String join(int[] numbers) {
        String result = "";
        int i = 0;
        for (int num : numbers) {
            result += num;
            if (i != numbers.length - 1)
                result += ",";
            i++;
        }
        return result;
    }

    /**
     * Same layout as the int version, for long values.
     */
    public static String join(long[] numbers) {
        String result = "";
        int i = 0;
        for (long num : numbers) {

            result += num;
            if (i != numbers.length - 1)
                result += ",";
            i++;
        }
        return result;
    }

    /**
     * Returns an array of the same length in which each entry that does not parse becomes 0:
     * {"3","x",null} gives {3,0,0}, because parseInt throws NumberFormatException for null as
     * well.
     */
    public static int[] string2int(String[] numbers) {
        int[] nums = new int[numbers.length];
        int i = 0;
        for (String num : numbers) {
            try {
                // The index is moved forward outside the try, so a failed parse still takes its
                // own slot.
                nums[i] = Integer.parseInt(num);
            } catch (NumberFormatException e) {
                nums[i] = 0;
            }
            i++;
        }
        return nums;
    }

    /**
     * Long version of string2int; unparsable entries, null included, become 0.
     */
    public static long[] string2long(String[] numbers) {
        long[] nums = new long[numbers.length];
        int i = 0;
        for (String num : numbers) {
            try {
                nums[i] = Long.parseLong(num);
            } catch (NumberFormatException e) {
                nums[i] = 0;
            }
            i++;
        }
        return nums;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel for positive values: with density
     * 1.5, 15 dp gives 22.5 + 0.5, so 23 px.
     */
    public static int dip2px(float dipValue) {
        return (int) (scale * dipValue + 0.5f);
    }

    /**
     * Half of dip2px before rounding: with density 1.5, 15 gives 11.25 + 0.5, so 11 px.
     */
    public static int value2px(float dipValue) {

        return (int) (scale * dipValue / 2f + 0.5f);
    }

    /**
     * Inverse of dip2px, rounded: 23 px at density 1.5 gives 15.33 + 0.5, so 15 dp.
     */
    public static int px2dip(float pxValue) {
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Returns {total bytes, available bytes} of external storage, or null when it is not mounted;
     * callers must check for null.
     */
    public static long[] getSDCardMemory() {
        long[] sdCardInfo = null;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {// 判断sdcard是否存在
            sdCardInfo = new long[2];
            // 得到sdcard的目录作为一个文件对象
            File sdcardDir = Environment.getExternalStorageDirectory();

            // 用一个StatFs来获得sdcard上的信息
            StatFs sf = new StatFs(sdcardDir.getPath());

            long bSize = sf.getBlockSize();
            long bCount = sf.getBlockCount();
            long availBlocks = sf.getAvailableBlocks();

            // The block counts are widened to long before multiplying, so large cards do not
            // overflow int.
            sdCardInfo[0] = bSize * bCount;// 总大小
            sdCardInfo[1] = bSize * availBlocks;// 可用大小
        }
        return sdCardInfo;
    }

    /**
     * Style 0 and any unknown style give plain sp-to-px; style 1 also scales by 10/18.
     */
    public static float sp2px(float spValue, int style) {
        switch (style) {
        case 0:
            return scaledDensity * spValue;

        case 1:
            // With scaledDensity 2, 18 sp gives 36 * 10 / 18 = 20 px.
            return scaledDensity * spValue * 10 / 18.0f;

        default:
            return scaledDensity * spValue;
        }

    }

    /**
     * Tests the patterns in order and returns the first match: "" and "中文" give CHINESE, "123"
     * gives NUMBER_OR_CHARACTER and "12中文" gives NUMBER_CHARACTER.
     */
    public static int judgeStringType(String input) {
        String chineseRegex = "^[\u4e00-\u9fa5]*$"; // 全是汉字
        String numberRegex = "^[0-9]+$"; // 全是数字
        String numberAndChineseRegex = "^[0-9]+[\u4e00-\u9fa5]+";
        // Input matching none of the patterns, such as "abc" or "12中a", keeps this 0, which equals
        // CHINESE.
        int result = 0;
        if (input.matches(chineseRegex)) {// 全是汉字
            result = CHINESE; // 中文
        } else if (input.matches(numberRegex)) {// 全是数字
            result = NUMBER_OR_CHARACTER;
        } else if (input.matches(numberAndChineseRegex)) {
            result = NUMBER_CHARACTER; // 数字汉字
        }
        return result;
    }

    /**
     * 计算数字的个数
     * 
     * @param input
     * @return
     */
    public static int numbersCount(String input) {
        // Counts only ASCII digits 0 to 9; full-width digits are not counted.
        int count = 0;
        String numberRegex = "[0-9]";
        for (int i = 0; i < input.length(); i++) {
            if (("" + input.charAt(i)).matches(numberRegex)) {
                count = count + 1;
            }
        }
        return count;
    }

    /**
     * 计算中文的个数
     * 
     * @param input
     * @return
     */
    public static int ChineseCount(String input) {
        // Counts characters in U+4E00 to U+9FA5, the same range isChinese uses.
        int count = 0;
        String numberRegex = "[\u4e00-\u9fa5]";
        for (int i = 0; i < input.length(); i++) {
            if (("" + input.charAt(i)).matches(numberRegex)) {
                count = count + 1;
            }
        }
        return count;
    }

    /**
     * Accepts any object and shows its toString text as a long toast; the work is posted to
     * msgHandler, so any thread may call it.
     */
    public static void showToast(Object msgString) {
        // Only null and the exact empty String are skipped; another object whose text is empty
        // still gets posted.
        if (msgString == null || msgString.equals("")) {
            return;
        }

        Message msg = new Message();
        Bundle data = new Bundle();
        data.putString("ToastMsg", "" + msgString);
        msg.what = 0;
        msg.setData(data);
        msgHandler.sendMessage(msg);
    }

    /**
     * Builds the toast through TipsToastFactory with the given context and shows it straight away,
     * without going through msgHandler; empty or null text is ignored.
     */
    public static void showLocalToast(Context context, String mes) {
        if (!TextUtils.isEmpty(mes))
            TipsToastFactory.getToast(context, mes).show();
    }

    /** 自定义Tips显示,防止短时间内的连续出错Toast 出现闪屏 */
    public static void showTips(int stringId) {
        // Resolves the resource against Youku.context and takes the duplicate-filtered path of
        // showTips(String).
        showTips(Youku.context.getString(stringId));
    }

    /***
     * show Tips
     * 
     * @param tipsString
     */
    public static void showTips(String tipsString) {
        showTips(tipsString, -1);
    }

    public static void showTips(int stringId, long threshold) {
        showTips(Youku.context.getString(stringId), -1);
    }

    /**
     * show tips
     * 
     * @param tipsString tips message String
     */
    public static void showTips(String tipsString, long threshold) {

        // Empty or null text is dropped here and never reaches the handler; other text is posted
        // as a what = 1 message, which the handler filters for repeats.
        if (!TextUtils.isEmpty(tipsString)) {
            Message msg = Message.obtain();
            msg.what = 1;
            Bundle bundle = new Bundle();

            bundle.putString("tipsString", tipsString);
            bundle.putLong("threshold", threshold);

            msg.setData(bundle);
            msgHandler.sendMessage(msg);
        }
    }

    /**
     * Logs the text and posts it as what = 2, a short toast that skips the duplicate filter, so
     * repeats all show.
     */
    public static void showTipsShort(String tipsString, long threshold) {
        Logger.d("Youku.showTips()" + tipsString);

        if (!TextUtils.isEmpty(tipsString)) {
            Message msg = Message.obtain();
            msg.what = 2;
            Bundle bundle = new Bundle();

            bundle.putString("tipsString", tipsString);
            bundle.putLong("threshold", threshold);

            msg.setData(bundle);
            msgHandler.sendMessage(msg);
        }
    }

    /***
     * 
     * 
     * @brief determine whether the activity is Landscape;
     * @return true if the orientation is Landscape, otherwise fale
     */
    public static Boolean IsLandscape(Context c) {
        // Reads the orientation of the given context's current configuration; any value other than
        // landscape, including undefined, returns false.
        if (c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 跳转浏览器
     * 
     * @param context context
     * @param url
     */
    public static void goBrowser(final Context context, String url) {
        // Hands the URL to any app that handles ACTION_VIEW; if none exists, startActivity throws
        // ActivityNotFoundException to the caller.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

    /**
     * Binary units with one decimal in the default locale: 500 gives "500 B", 1536 gives "1.5 KB",
     * 3145728 gives "3.0 MB".
     */
    public static String formatSize(float size) {
        long kb = 1024L;
        long mb = kb * 1024L;
        long gb = mb * 1024L;

        if (size < kb) {
            return String.format("%d B", (int) size);
        }

        if (size < mb) {
            return String.format("%.1f KB", size / kb);
        }
        if (size < gb) {
            return String.format("%.1f MB", size / mb);
        }

        return String.format("%.1f GB", size / gb);
    }

    public static String formatSize2(float size) {
        // Decimal units of 1000, with no space and no decimals: 1500 gives "2KB" because %.0f
        // rounds half up, and 1499 gives "1KB".
        long kb = 1000L;
        long mb = kb * 1000L;
        long gb = mb * 1000L;

        if (size < kb) {
            return String.format("%dB", (int) size);
        }

        if (size < mb) {
            return String.format("%.0fKB", size / kb);
        }
        if (size < gb) {
            return String.format("%.0fMB", size / mb);
        }

        return String.format("%.0fGB", size / gb);
    }

    /**
     * Never uses B or KB: anything under 1 GiB is shown in MB, so 512 bytes gives "0.0 MB".
     */
    public static String formatSizeM(float size) {
        long kb = 1024L;
        long mb = kb * 1024L;
        long gb = mb * 1024L;

        if (size < gb) {
            return String.format("%.1f MB", size / mb);
        } else {
            return String.format("%.1f GB", size / gb);
        }
    }

    /**
     * Percentage of the card used by everything outside the "youku" folder, truncated. Example:
     * total 1000, free 400, folder 100 gives (600 - 100) * 100 / 1000 = 50. If the folder size
     * cannot be read, the catch leaves otherSize at 0 and the result is 0.
     */
    public static int getOtherProgrss() {
        int progrss = 0;
        if (!Util.hasSDCard()) {
            return progrss;
        }
        // 取得sdcard文件路径
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        // 获取BLOCK数量
        long nTotalBlocks = stat.getBlockCount();
        // 空闲的Block的数量
        long nAvailaBlock = stat.getAvailableBlocks();
        // 获取block的SIZE
        long nBlocSize = stat.getBlockSize();

        // 计算出SDCARD的总容量
        long nSDTotalSize = nTotalBlocks * nBlocSize;
        // 计算出SDCARD的可用空间
        long nSDFreeSize = nAvailaBlock * nBlocSize;

        // Creates the folder if it is missing, so this call has a side effect on storage.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "youku");
        if (!file.exists()) {// 存放下载文件路径 外部存储
            file.mkdirs();
        }
        long otherSize = 0;
        long usedSize = nSDTotalSize - nSDFreeSize;
        try {
            otherSize = usedSize - getFileSize(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Multiplying by 100 before dividing keeps the percentage in whole numbers without
        // floating point.
        progrss = (int) (otherSize * 100 / nSDTotalSize);
        return progrss;
    }

    /**
     * Percentage of the card that the "youku" folder would take after adding add more bytes.
     * Example: total 1000, folder 100, add 50 gives 15. A null add fails when unboxed inside the
     * try, so the catch returns 0.
     */
    public static int getYoukuProgrss(Long add) {
        int progrss = 0;
        if (!Util.hasSDCard()) {
            return progrss;
        }
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/youku");
        if (!file.exists()) {// 存放下载文件路径 外部存储
            file.mkdirs();
        }
        // 取得sdcard文件路径
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        // 获取BLOCK数量
        long nTotalBlocks = stat.getBlockCount();
        // 空闲的Block的数量
        long nAvailaBlock = stat.getAvailableBlocks();
        // 获取block的SIZE
        long nBlocSize = stat.getBlockSize();

        // 计算出SDCARD的总容量
        long nSDTotalSize = nTotalBlocks * nBlocSize;
        // 计算出SDCARD的可用空间
        long nSDFreeSize = nAvailaBlock * nBlocSize;

        long youkuSize = 0;
        try {
            youkuSize = getFileSize(file) + add;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Like getOtherProgrss, the share is truncated, so anything below 1 % shows as 0.
        progrss = (int) (youkuSize * 100 / nSDTotalSize);
        return progrss;
    }

    /**
     * Only the free-space figure reaches the result; the folder check below still creates "youku"
     * if it is missing.
     */
    public static String getSdcardFreeSpace() throws Exception {
        String freeSize = "";
        if (!Util.hasSDCard()) {
            return "0";
        }
        // 取得sdcard文件路径
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        // 获取BLOCK数量
        long nTotalBlocks = stat.getBlockCount();
        // 空闲的Block的数量
        long nAvailaBlock = stat.getAvailableBlocks();
        // 获取block的SIZE
        long nBlocSize = stat.getBlockSize();

        // 计算出SDCARD的总容量
        long nSDTotalSize = nTotalBlocks * nBlocSize;
        // 计算出SDCARD的可用空间
        long nSDFreeSize = nAvailaBlock * nBlocSize;

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "youku");
        if (!file.exists()) {// 存放下载文件路径 外部存储
            file.mkdirs();
        }
        // The available space, formatted with formatSize. It returns "0" with no unit when no card
        // is mounted.
        freeSize = formatSize(nSDFreeSize);

        return freeSize;
    }

    /**
     * Space used by everything except the "youku" folder, formatted with formatSize. The folder is
     * created when missing, and a failure in getFileSize reaches the caller.
     */
    public static String getSdcardOtherSpace() throws Exception {
        String usedSize = "";
        if (!Util.hasSDCard()) {
            return "0";
        }
        // 取得sdcard文件路径
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        // 获取BLOCK数量
        long nTotalBlocks = stat.getBlockCount();
        // 空闲的Block的数量
        long nAvailaBlock = stat.getAvailableBlocks();
        // 获取block的SIZE
        long nBlocSize = stat.getBlockSize();

        // 计算出SDCARD的总容量
        long nSDTotalSize = nTotalBlocks * nBlocSize;
        // 计算出SDCARD的可用空间
        long nSDFreeSize = nAvailaBlock * nBlocSize;

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "youku");
        if (!file.exists()) {// 存放下载文件路径 外部存储
            file.mkdirs();
        }
        // Total minus free is the used space, and the folder's recursive size is taken from it.
        long otherSize = nSDTotalSize - nSDFreeSize - getFileSize(file);
        usedSize = formatSize(otherSize);

        return usedSize;
    }

    /**
     * Recursive size of the "youku" folder, formatted with formatSize; the folder is created when
     * missing, so a new install reports "0 B".
     */
    public static String getSdcardYoukuSpace() throws Exception {
        String usedSize = "";
        if (!Util.hasSDCard()) {
            return "0";
        }
        // The path is the same folder the other storage methods build with File(parent, child).
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/youku");
        if (!file.exists()) {// 存放下载文件路径 外部存储
            file.mkdirs();
        }
        long otherSize = getFileSize(file);
        usedSize = formatSize(otherSize);
        return usedSize;
    }

    /**
     * Adds up the lengths of plain files, walking into subdirectories; the entries for the
     * directories themselves add nothing. A plain file returns its own length.
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.isDirectory()) {
            // listFiles returns null for an unreadable directory, and the loop then throws
            // NullPointerException, which goes out through the throws clause to the caller.
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } else {
            size = size + f.length();
        }
        return size;
    }

    /**
     * output log info
     * 
     * @param str
     */
    public static void ot(String str) {
        // Debug log under the "Youku" tag.
        Logger.d("Youku", str);

    }

    /**
     * Device id as the MD5 of MAC, IMEI and a fixed "&&" tail joined by "&"; it stays the same for
     * as long as DeviceInfo holds the same two values.
     */
    public static final String getGUID() {
        return md5(DeviceInfo.MAC + "&" + DeviceInfo.IMEI + "&&");
    }

    /***
     * show alert dialog
     * 
     * @param aActivity context fragment
     * @param mes message
     * @param aIAlertDelete callback
     * @param tag tag
     */
    public static void alertDelete(FragmentActivity aActivity, String mes, final IAlertPositive aIAlertDelete,
            final int tag) {
        // Two-button dialog with fixed Chinese labels: confirm dismisses first and then calls
        // alertPositive with tag, while cancel only dismisses and reports nothing. A null callback
        // is allowed.
        final TudouDialog ab = new TudouDialog(aActivity);
        ab.setMessage(mes);
        ab.setNormalPositiveBtn("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ab.dismiss();
                if (aIAlertDelete != null) {
                    aIAlertDelete.alertPositive(tag);
                }
            }
        });
        ab.setNormalNegtiveBtn("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ab.dismiss();
            }
        });
        ab.show();
    }

    /***
     * show alert dialog
     * 
     * @param aActivity
     * @param mesRes
     * @param sureRes
     * @param cancelRes
     * @param aIAlertDelete
     */
    public static void alertDialog(BaseActivity aActivity, int mesRes, int sureRes, int cancelRes,
            final IAlert aIAlertDelete, int posTag, int negTag) {
        // Resolves the three string resources against the activity and delegates to the String
        // overload.
        String mes = aActivity.getString(mesRes);
        String sure = aActivity.getString(sureRes);
        String cancel = aActivity.getString(cancelRes);
        alertDialog(aActivity, mes, sure, cancel, aIAlertDelete, posTag, negTag);

    }

    /***
     * show alert dialog
     * 
     * @param aActivity
     * @param mesRes
     * @param sureRes
     * @param cancelRes
     * @param aIAlertDelete
     */
    public static void alertDialog(BaseActivity aActivity, String mesRes, String sureRes, String cancelRes,
            final IAlert aIAlertDelete, final int posTag, final int negTag) {

        // Both buttons dismiss before the callback runs. Positive sends posTag to alertPositive
        // and negative sends negTag to alertNegative; with a null callback the buttons only close
        // the dialog.
        final TudouDialog ab = new TudouDialog(aActivity, TudouDialog.TYPE.normal);
        ab.setMessage(mesRes);
        ab.setNormalPositiveBtn(sureRes, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ab.dismiss();
                if (aIAlertDelete != null) {
                    aIAlertDelete.alertPositive(posTag);
                }
            }
        });
        ab.setNormalNegtiveBtn(cancelRes, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ab.dismiss();
                if (aIAlertDelete != null) {
                    aIAlertDelete.alertNegative(negTag);
                }
            }
        });
        ab.show();
    }

    /**
     * show alert dialog
     * 
     * @param aActivity
     * @param mesRes
     * @param aIAlertDelete
     * @param tag
     */
    public static void alertDelete(BaseActivity aActivity, int mesRes, final IAlertPositive aIAlertDelete, final int tag) {
        // Resolves the message and delegates to the FragmentActivity overload, which is the only
        // four-argument overload with a String message.
        alertDelete(aActivity, aActivity.getString(mesRes), aIAlertDelete, tag);
    }

    /**
     * show alert dialog
     * 
     * @param aActivity
     * @param mesRes
     * @param aIAlertDelete
     * @param tag
     */
    public static void alertDelete(BaseActivity aActivity, int mesRes, final IAlert aIAlertDelete, final int tag) {
        // Also delegates to the FragmentActivity overload, so only alertPositive is ever called on
        // this callback and cancel just closes the dialog.
        alertDelete(aActivity, aActivity.getString(mesRes), aIAlertDelete, tag);
    }

    /**
     * Holds only the most recent three-button dialog, so dismissDialog can close it from anywhere;
     * a new call replaces the earlier reference.
     */
    private static TudouDialog mDialog;

    /***
     * show alert dialog show diffrent buttons tag
     * 
     * @param aActivity
     * @param mes
     * @param btn1
     * @param aIAlertThree
     * @param tag
     */
    public static void alertDelete(final Activity aActivity, String mes, String btn1, final IAlertThree aIAlertThree,
            final int tag) {
        // Three-button dialog that cannot be cancelled: btn1 maps to alertPositive, the middle
        // button to alertNegativeMiddle and the right button to alertNegative, each with the same
        // tag and each after dismissing.
        mDialog = new TudouDialog(aActivity, TudouDialog.TYPE.normal);
        mDialog.setMessage(mes);
        // setCancelable(false) stops back and outside touches from closing the dialog, and the key
        // listener below then turns back presses into a callback.
        mDialog.setCancelable(false);
        mDialog.setNormalPositiveBtn(btn1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (aIAlertThree != null) {
                    aIAlertThree.alertPositive(tag);
                }
            }
        });

        mDialog.setNormalMiddleBtn("离线观看", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (aIAlertThree != null) {
                    aIAlertThree.alertNegativeMiddle(tag);
                }
            }
        });

        mDialog.setNormalNegtiveBtn("退出应用", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (aIAlertThree != null) {
                    aIAlertThree.alertNegative(tag);
                }
            }
        });
        // Back reports alertNegative but, unlike the buttons, does not dismiss; returning true
        // consumes the key so the dialog stays open unless the callback closes it.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Repeats from a held key are ignored, so one long press sends only one
                // alertNegative.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (aIAlertThree != null) {
                        aIAlertThree.alertNegative(tag);
                    }
                    return true;
                }
                return false;
            }
        });
        mDialog.show();

    }

    /**
     * cancel() fires any cancel listener of the dialog; mDialog is not cleared afterwards, so
     * later calls act on the same dialog.
     */
    public static void dismissDialog() {
        if (null != mDialog) {
            mDialog.cancel();
        }
    }

    /**
     * The view's existing layout params must be RelativeLayout.LayoutParams or null, or the cast
     * throws. When present they are changed in place, keeping their rules.
     */
    public static void setViewRelativeLayout(View v, int w, int h, int l, int r, int t, int b) {
        RelativeLayout.LayoutParams lp;
        lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        if (lp != null) {
            lp.width = w;
            lp.height = h;
        } else {
            lp = new RelativeLayout.LayoutParams(w, h);

        }
        // The parameters arrive as left, right, top, bottom while setMargins takes left, top,
        // right, bottom; the order here passes each one to its matching side.
        lp.setMargins(l, t, r, b);
        v.setLayoutParams(lp);
    }

    /**
     * Size-only variant; existing margins and rules are kept when the params already exist.
     */
    public static void setViewRelativeLayout(View v, int w, int h) {
        RelativeLayout.LayoutParams lp;
        lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        if (lp != null) {
            lp.width = w;
            lp.height = h;
        } else {
            lp = new RelativeLayout.LayoutParams(w, h);
        }
        v.setLayoutParams(lp);
    }

    /**
     * Throttle with the default window of 1000 ms.
     */
    public static boolean isGoOn(String Key) {
        return isGoOn(Key, 1000);
    }

    /**
     * Allows one pass per key per window, in milliseconds. Example: key "a" at 0 passes, at 500 is
     * refused and at 1200 passes again. A refusal does not refresh the stored time, so the window
     * counts from the last pass.
     */
    public static boolean isGoOn(String Key, long time) {
        if (TimeMap.containsKey(Key)) {
            long endtime = Long.parseLong(TimeMap.get(Key));
            // Uses a strict "greater than", so a call exactly at the window edge is still refused.
            if (System.currentTimeMillis() - endtime > time) {
                // Once a key's window ends, the whole map is cleared and only this key is stored
                // again, so every other key passes on its next call.
                TimeMap.clear();
                TimeMap.put(Key, System.currentTimeMillis() + "");
                return true;
            } else
                return false;
        } else {
            TimeMap.put(Key, System.currentTimeMillis() + "");
            return true;
        }
    }

    /**
     * Opens WebViewActivity with the URL and the targetIntent extra; the extra names here and in
     * the two overloads below are what that activity reads.
     */
    public static void goWebView(Context context, String url, String targetIntent) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("targetIntent", targetIntent);
        i.putExtra("url", url);
        context.startActivity(i);
    }

    /**
     * Same screen, with a title and a from extra.
     */
    public static void goWebView(Context context, String url, String from, String title) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        i.putExtra("from", from);
        context.startActivity(i);
    }

    /**
     * Same screen, with a getCookie flag.
     */
    public static void goWebView(Context context, String url, boolean getCookie) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("url", url);
        i.putExtra("getCookie", getCookie);
        context.startActivity(i);
    }

    /**
     * Returns false for a pad in landscape or a phone in portrait, and true for the other two
     * cases and for a null context.
     */
    public static boolean issave(Context context) {
        if (context == null)
            return true;
        if (Youku.isPad) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return false;
            }
        } else {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                return false;
            }
        }
        return true;
    }

    /***
     * 
     * @param aActivity
     * @param aView
     */
    public static void showSoftInput(final Activity aActivity, final View aView) {
        // Shows the keyboard after the default 500 ms delay.
        showSoftInput(aActivity, aView, 500);
    }

    /***
     * 
     * @param aActivity
     * @param aView
     * @param time
     */
    public static void showSoftInput(final Activity aActivity, final View aView, long time) {
        // The delay runs on a Handler bound to the calling thread's Looper, so this must be called
        // from a thread that has one, normally the UI thread. The view is captured and asked for
        // the keyboard once the delay ends.
        new Handler() {
            public void handleMessage(Message msg) {

                InputMethodManager manager = (InputMethodManager) aActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                manager.showSoftInput(aView, 0);
                super.handleMessage(msg);
            }
        }.sendEmptyMessageDelayed(0, time);
    }

    // decodes image and scales it to reduce memory consumption
    public static Bitmap decodeFile(File f) {
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass decodes only the bounds into o, without allocating pixels, to learn
            // the full size.
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(in, null, o);
            } finally {
                closeStream(in);
            }

            // Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 70;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Doubles the sample size while halving again would keep both sides at least 70 px.
            // Example: 1000x600 steps through 2 and 4 and stops at 8, because 1000/8/2 = 62 is
            // below 70, so about 125x75 is decoded.
            while (true) {
                if (width_tmp / scale / 2 < REQUIRED_SIZE || height_tmp / scale / 2 < REQUIRED_SIZE)
                    break;
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // A second stream is opened because the first was already read to the end and closed.
            o2.inSampleSize = scale;
            FileInputStream in2 = new FileInputStream(f);
            try {
                return BitmapFactory.decodeStream(in2, null, o2);
            } finally {
                closeStream(in2);
            }
        } catch (FileNotFoundException e) {
        }
        return null;
    }

    /**
     * Close errors are swallowed, so a close failure inside decodeFile's finally blocks does not
     * hide its result.
     */
    private static void closeStream(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
        }
    }

    /**
     * Same result as getSDCardMemory: {total, available} in bytes, or null when not mounted.
     */
    public static long[] getSDCardInfo() {
        long[] sdCardInfo = null;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {// 判断sdcard是否存在
            sdCardInfo = new long[2];

            File sdcardDir = Environment.getExternalStorageDirectory();// 得到sdcard的目录作为一个文件对象
            StatFs sf = new StatFs(sdcardDir.getAbsolutePath());// 用一个StatFs来获得sdcard上的信息

            long bSize = sf.getBlockSize();
            long bCount = sf.getBlockCount();
            long availBlocks = sf.getAvailableBlocks();

            sdCardInfo[0] = bSize * bCount;// 总大小
            sdCardInfo[1] = bSize * availBlocks;// 可用大小
        }
        return sdCardInfo;
    }

    /****
     * 竖排文字
     * 
     * @param txt
     * @return
     */
    public static String getVerticalText(String txt) {
        // Trims the text and puts a line break between characters but not after the last: "ab"
        // gives "a", separator, "b". Null or empty input gives "".
        if (TextUtils.isEmpty(txt)) {
            return "";
        }
        String nextLine = LINE_SEPARATOR;
        // Falls back to "\n" if the system property was empty.
        if (TextUtils.isEmpty(nextLine)) {
            nextLine = "\n";
        }
        txt = txt.trim();

        StringBuilder sBuilder = new StringBuilder();

        int len = txt.length();
        String tem;
        for (int i = 0; i < len; i++) {
            tem = txt.substring(i, i + 1);
            sBuilder.append(tem);
            if (i != len - 1) {
                sBuilder.append(nextLine);
            }
        }

        return sBuilder.toString();
    }

    /**
     * Shorter edge of the stored screen size, whichever orientation is current.
     */
    public static int getMinPixels() {
        return Math.min(DeviceInfo.HEIGHT, DeviceInfo.WIDTH);
    }

    /**
     * Picks DeviceInfo.HEIGHT in landscape and WIDTH otherwise, using the orientation from
     * isLandscape().
     */
    public static int getListWidth() {
        return isLandscape() ? DeviceInfo.HEIGHT : DeviceInfo.WIDTH;
    }

    public static Boolean isLandscape(Context c) {
        if (c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same test as isLandscape(Context), done against Youku.context.
     */
    public static Boolean isLandscape() {
        if (Youku.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    /***
     * 
     * @param format 超清 / 高清 / 标清
     * @param hdType
     * @return int
     */
    public static int getTudouFormat(String format, int hdType) {

        // Maps the quality label to 5, 3 or 2 and lets the private overload cap it for the
        // device's hdType; for example "超清" with hdType 2 gives 3. An unknown or null label gives
        // 0.
        if ("超清".equals(format)) {
            return Integer.parseInt(getTudouFormat(5, hdType));
        } else if ("高清".equals(format)) {
            return Integer.parseInt(getTudouFormat(3, hdType));
        } else if ("标清".equals(format)) {
            return Integer.parseInt(getTudouFormat(2, hdType));

        } else {
            return 0;
        }
    }

    /***
     * 
     * @param format
     * @param hdType
     * @return String
     */
    private static String getTudouFormat(int format, int hdType) {
        // hdType 3 keeps the requested format; 1 and 2 lower 5 to 3 and keep the rest; any other
        // hdType forces 2. The result is a numeric string parsed by the caller.
        if (hdType == 3) {
            return format + "";
        } else if (hdType == 2) {
            if (format == 5) {
                return "3";
            }
            return format + "";
        } else if (hdType == 1) {
            if (format == 5) {
                return "3";
            }
            return format + "";
        } else {
            return "2";
        }
    }

    /**
     * 图片URL区分(去掉"*"后进行URL编码)
     * 
     * @param imgUrl
     * @return
     */
    public static String getPosterImgUrlTrait(String imgUrl) {
        // Removes every "*" and form-encodes the rest as UTF-8; a null URL throws
        // NullPointerException because only the encoding exception is caught.
        try {
            imgUrl = imgUrl.replace("*", "");
            return URLEncoder.encode(imgUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e("Youku", "Util#getPosterImgUrlTrait()", e);
        }
        return "";
    }

    /***
     * according to the unix timestamp, return the time gap from now
     * 
     * @param lastPlayTime
     * @return String
     */
    public static String timeConversion(long lastPlayTime) {
        String strTimeDif = "";
        // lastPlayTime is a Unix time in seconds. A time in the future gives "", and the largest
        // whole unit is chosen: 90000 s gives "1天前", 59 s gives "刚刚".
        long timeDifference = (System.currentTimeMillis() / 1000) - lastPlayTime;
        if (timeDifference < 0) {
            return strTimeDif;
        }

        StringBuilder sb = new StringBuilder();
        // Units follow the constants above, so 400 days counts as one year and 359 days as eleven
        // months.
        if (timeDifference / ONE_YEAR > 0) {
            sb.append(timeDifference / ONE_YEAR);
            sb.append("年前");
        } else if (timeDifference / ONE_MONTH > 0) {
            sb.append(timeDifference / ONE_MONTH);
            sb.append("月前");
        } else if (timeDifference / ONE_DAY > 0) {
            sb.append(timeDifference / ONE_DAY);
            sb.append("天前");
        } else if (timeDifference / ONE_HOUR > 0) {
            sb.append(timeDifference / ONE_HOUR);
            sb.append("小时前");
        } else if (timeDifference / ONE_MIN > 0) {
            sb.append(timeDifference / ONE_MIN);
            sb.append("分钟前");
        } else {
            sb.append("刚刚");
        }

        return sb.toString();
    }

    /**
     * Formats as year-month-day in the device's default time zone; the formatter is created on
     * each call.
     */
    public static String formatMiliSecondtoDate(long milisecond) {
        Date nowTime = new Date(milisecond);
        SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd");
        String retStrFormatNowDate = sdFormatter.format(nowTime);
        return retStrFormatNowDate;
    }

    /**
     * 快速点击
     * 
     * @return true 如果快速点击
     */
    private static long lastClickTime;

    /**
     * Returns true for a call within 1000 ms of the last accepted call. Rejected calls do not
     * update lastClickTime, and one shared time covers every caller, so a tap on one button can
     * block a tap on another.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A difference of zero or less, such as two calls in the same millisecond or a clock moved
        // back, is treated as not fast and is accepted.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * The first back press records the time, shows the "press again" tip and returns false; a
     * second press within 3000 ms returns true without updating the time.
     */
    public static final boolean isConfirmedExit() {
        long currentTime = System.currentTimeMillis();
        // The gap is measured from the press that showed the tip, so presses 2999 ms apart confirm
        // and 3000 ms apart start over.
        if (currentTime - LAST_EXIT_INTENT_TIME < 3000) {
            return true;
        } else {
            LAST_EXIT_INTENT_TIME = currentTime;
            showTips(R.string.press_again_to_exit);
            return false;
        }
    }

    /**
     * Compares the third element of each "/"-split path. For "/mnt/sdcard/a" the split gives "",
     * "mnt", "sdcard", "a", so "sdcard" is compared; short, null or empty paths return false.
     */
    public static boolean getPaths(String infopath, String path) {
        boolean ret = false;
        String aa[] = null, bb[] = null;
        if (!TextUtils.isEmpty(infopath)) {
            aa = infopath.split("/");
        }
        if (!TextUtils.isEmpty(path)) {
            bb = path.split("/");
        }
        if ((aa != null && aa.length > 2) && bb != null && bb.length > 2 && !TextUtils.isEmpty(bb[2])
                && !TextUtils.isEmpty(aa[2]) && aa[2].equals(bb[2])) {
            return true;
        }
        return ret;
    }

    /**
     * Width in pixels from the activity's default display; any failure returns 0.
     */
    public static int getWitdth(Activity context) {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            return dm.widthPixels;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 清理缓存
     * 
     * @param context
     */
    public static void clearCache(Context context) {
        // Empties the internal cache directory, then the external one only when external storage
        // is mounted; the two cache directories themselves are kept.
        Util.clearCacheFolder(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Util.clearCacheFolder(context.getExternalCacheDir());
        }
    }

    /**
     * 递归删除文件及目录
     * 
     * @param dir
     * @return 被删除文件及目录个数
     */
    public static final int clearCacheFolder(File dir) {
        // Deletes the children of dir, emptying each subdirectory first so its own delete can
        // succeed, and returns how many entries were removed. Any exception is logged and stops
        // that level early, returning the count reached so far.
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {

                    // Files and directories removed deeper down are added to the count before this
                    // child's own delete, so an emptied folder counts itself plus its contents.
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child);
                    }
                    if (child.delete()) {
                        deletedFiles++;
                    }
                }
            } catch (Exception e) {
                Logger.e("Youku", "Util#clearCacheFolder()", e);
            }
        }
        return deletedFiles;
    }

    /**
     * Starts the IRMonitor SDK with the literal key string only when Profile.isOpenAirui is set;
     * any exception from the SDK is swallowed.
     */
    public static void init(Activity context) {
        if (Profile.isOpenAirui) {
            try {
                Logger.d("Youku", "util airui init AiruiAppKey = AIRUI_APP_KEY");
                IRMonitor.getInstance(context).Init("AIRUI_APP_KEY", null, false);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Meant to be called from each activity's onResume, paired with onPause. HomeActivity is left
     * out of the session tracking started here, and comScore is told of foreground only when
     * enabled.
     */
    public static void onResume(Activity context) {
        if (Profile.isOpenAirui) {
            try {
                Logger.d("Youku", "util airui onResume");
                IRMonitor.getInstance(context).onResume();
            } catch (Exception ex) {
            }
        }

        // The session page is the activity's class name, which startSession maps through
        // Profile.trackmap.
        if (!(context instanceof HomeActivity)) {
            startSession(context, context.getClass().getName(), UserBean.getInstance().getUserId());
        }
        if (Profile.isOpenComscore)
            comScore.onEnterForeground();
    }

    /**
     * Counterpart of onResume: it ends the same sessions, with the same HomeActivity exclusion,
     * and reports the exit from foreground.
     */
    public static void onPause(Activity context) {
        if (Profile.isOpenAirui) {
            try {
                Logger.d("Youku", "util airui onPause");
                IRMonitor.getInstance(context).onPause();
            } catch (Exception ex) {
            }
        }

        if (!(context instanceof HomeActivity)) {
            endSession(context, UserBean.getInstance().getUserId());
        }

        if (Profile.isOpenComscore) {
            comScore.onExitForeground();
        }
    }

    /**
     * Event with the page name translated through Profile.trackmap, falling back to the raw page,
     * and the current user id; no extra fields are sent.
     */
    public static void trackExtendCustomEvent(String name, String page, String target) {
        String pagename = Profile.trackmap.get(page);
        if (TextUtils.isEmpty(pagename)) {
            pagename = page;
        }
        AnalyticsAgent.trackExtendCustomEvent(Youku.context, name, pagename, target, UserBean.getInstance().getUserId(),
                null);
    }

    /**
     * Same page mapping, but the caller supplies the context, user id and extra fields.
     */
    public static void trackExtendCustomEvent(Context context, String name, String page, String target, String userid,
            HashMap<String, String> extend) {
        String pagename = Profile.trackmap.get(page);
        if (TextUtils.isEmpty(pagename)) {
            pagename = page;
        }
        AnalyticsAgent.trackExtendCustomEvent(context, name, pagename, target, userid, extend);
    }

    /**
     * Sends the single extra field "refercode".
     */
    public static void trackExtendCustomEvent(String name, String page, String target, String extendValue) {
        String pagename = Profile.trackmap.get(page);
        if (TextUtils.isEmpty(pagename)) {
            pagename = page;
        }
        HashMap<String, String> extend = new HashMap<String, String>();
        extend.put("refercode", extendValue);
        AnalyticsAgent.trackExtendCustomEvent(Youku.context, name, pagename, target, UserBean.getInstance().getUserId(),
                extend);
    }

    /**
     * Same as the other variants, with a caller-built map of extras.
     */
    public static void trackExtendCustomEvent(String name, String page, String target, Map<String, String> extend) {
        String pagename = Profile.trackmap.get(page);
        if (TextUtils.isEmpty(pagename)) {
            pagename = page;
        }
        AnalyticsAgent.trackExtendCustomEvent(Youku.context, name, pagename, target, UserBean.getInstance().getUserId(),
                extend);
    }

    /**
     * Writes the click's fields into the caller's map before sending, so the map is changed and
     * keeps these keys afterwards. "site" is always "2" and "uid" is the current user, overwriting
     * any such keys already there.
     */
    public static void trackExtendSokuClickEvent(String name, String page, String target,
            HashMap<String, String> extend, SokuClick click) {
        String pagename = Profile.trackmap.get(page);
        if (TextUtils.isEmpty(pagename)) {
            pagename = page;
        }
        // HashMap accepts null values, so null fields from click are sent as null entries rather
        // than skipped.
        extend.put("log", click.log);
        extend.put("site", "2");
        extend.put("aaid", click.aaid);
        extend.put("guid", click.guid);
        extend.put("uid", UserBean.getInstance().getUserId());
        extend.put("ds", click.ds);
        extend.put("vs", click.vs);
        extend.put("pg", click.pg);
        extend.put("ver", click.ver);
        extend.put("k", click.k);
        extend.put("seq", click.seq);
        extend.put("filter", click.filter);
        extend.put("type", click.type);
        extend.put("ct", click.ct);
        extend.put("pos", click.pos);
        extend.put("pid", click.pid);
        extend.put("pname", click.pname);
        extend.put("vid", click.vid);
        extend.put("cid", click.cid);
        extend.put("url", click.url);
        AnalyticsAgent.trackExtendCustomEvent(Youku.context, name, pagename, target, UserBean.getInstance().getUserId(),
                extend);
    }

    /**
     * Adds the fixed site "2" and the position and keyword fields of the kubox to the caller's
     * map, which is changed in place, then sends the event.
     */
    public static void trackExtendSokuKuboxEvent(String name, String page, String target,
            HashMap<String, String> extend, SokuKubox kubox) {
        String pagename = Profile.trackmap.get(page);
        if (TextUtils.isEmpty(pagename)) {
            pagename = page;
        }
        extend.put("log", kubox.log);
        extend.put("site", "2");
        extend.put("pos", kubox.pos);
        extend.put("ki", kubox.ki);
        extend.put("k", kubox.k);
        extend.put("ok", kubox.ok);
        AnalyticsAgent.trackExtendCustomEvent(Youku.context, name, pagename, target, UserBean.getInstance().getUserId(),
                extend);
    }

    /**
     * Fills the caller's map with device, user and search fields plus the fixed "site", "dim" and
     * "os" values; the map is changed in place.
     */
    public static void trackExtendSokuAccessEvent(String name, String page, String target,
            HashMap<String, String> extend, SokuAccess access) {
        String pagename = Profile.trackmap.get(page);
        if (TextUtils.isEmpty(pagename)) {
            pagename = page;
        }
        extend.put("log", access.log);
        extend.put("site", "2");
        extend.put("aaid", access.aaid);
        extend.put("brand", access.brand);
        extend.put("btype", access.btype);
        extend.put("dim", "phone");
        extend.put("deviceid", access.deviceid);
        extend.put("mac", access.mac);
        extend.put("guid", access.guid);
        extend.put("uid", UserBean.getInstance().getUserId());
        // Network fields are added only when a connection exists: "wifi" when the active network
        // is Wi-Fi, otherwise the mobile label together with the operator. Offline, both keys are
        // left out.
        if (hasInternet()) {
            if (isWifi()) {
                extend.put("network", "wifi");
            } else {
                extend.put("network", "4g/3g/2g");
                extend.put("operator", access.operator);
            }
        }
        extend.put("os", "android");
        extend.put("os_ver", access.os_ver);
        extend.put("pg", access.pg);
        extend.put("pz", access.pz);
        extend.put("k", access.k);
        extend.put("sh", access.sh);
        extend.put("ds", access.ds);
        extend.put("vs", access.vs);
        extend.put("ver", access.ver);
        extend.put("filter", access.filter);
        extend.put("seq", access.seq);
        extend.put("kref", access.kref);
        AnalyticsAgent.trackExtendCustomEvent(Youku.context, name, pagename, target, UserBean.getInstance().getUserId(),
                extend);
    }

    /**
     * Begins an analytics session for the page, mapped through Profile.trackmap like the event
     * methods.
     */
    public static void startSession(Activity context, String page, String userID) {
        String pagename = Profile.trackmap.get(page);
        if (TextUtils.isEmpty(pagename)) {
            pagename = page;
        }
        AnalyticsAgent.startSession(context, pagename, userID);
    }

    /**
     * Ends the analytics session started by startSession for the same activity.
     */
    public static void endSession(Activity context, String userID) {
        AnalyticsAgent.endSession(context, userID);
    }

    /**
     * Maps a target type name to its numeric code; the codes are not in name order, for example
     * "url" is 5 and "game_download_button" is 4.
     */
    public static int getTargetType(String type) {
        if (!TextUtils.isEmpty(type)) {
            if ("video".equals(type)) {
                return 0;
            } else if ("album".equals(type)) {
                return 1;
            } else if ("url".equals(type)) {
                return 5;
            } else if ("playlist".equals(type)) {
                return 2;
            } else if ("game_download_button".equals(type)) {
                return 4;
            } else if ("game_normal_button".equals(type)) {
                return 7;
            } else if ("game_show_detail_page".equals(type)) {
                return 6;
            } else if ("live_broadcast".equals(type)) {
                return 10;
            }

            else if ("vip_page".equals(type)) {
                return 11;
            }

        }

        // Null, empty and unknown names all give 0, the same code as "video".
        return 0;
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException; the width comes from
     * its default display.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        return width;
    }

    /**
     * Same Activity requirement as getScreenWidth.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        return height;
    }

    /**
     * Logger打印当前文件调用函数
     * 
     * @param str
     */
    public static void showCurTrack(String str) {
        // Logs under the "test" tag.
        showCurTrack("test", str);
    }

    /**
     * Logger打印当前文件调用函数
     * 
     * @param tag
     * @param str
     */
    public static void showCurTrack(String tag, String str) {
        // A new Throwable's stack trace shows the call path into this method without throwing.
        Logger.d(tag, str + Log.getStackTraceString(new Throwable()));
    }

    // color world
    public static String getRandomColorWord() {
        // Picks one entry from the color_words_array resource at random; a fresh Random is built
        // on each call.
        String[] mColorWords = Youku.context.getResources().getStringArray(R.array.color_words_array);
        Random random = new Random();
        // nextInt throws IllegalArgumentException when the array is empty, so the resource must
        // hold at least one entry.
        int mRandomNum = random.nextInt(mColorWords.length);
        Logger.d("TAG_TUDOU", "color world num=====" + mRandomNum);
        return mColorWords[mRandomNum];
    }

    /***
     * 设置按钮的按压状态
     * 
     * @param v
     */
    public static void addPressState(View v) {
        // Darkens the view's image and background on press and restores them on release or cancel.
        // The listener replaces any touch listener the view had.
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (v instanceof ImageView) {
                        ImageView img = (ImageView) v;
                        if (img.getDrawable() != null) {
                            img.getDrawable().setColorFilter(new ColorMatrixColorFilter(BUTTON_RELEASED1));
                            img.setImageDrawable(img.getDrawable());
                        }
                    }
                    if (v.getBackground() != null) {
                        v.getBackground().setColorFilter(new ColorMatrixColorFilter(BUTTON_RELEASED1));
                        v.setBackgroundDrawable(v.getBackground());
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    if (v instanceof ImageView) {
                        ImageView img = (ImageView) v;
                        if (img.getDrawable() != null) {
                            img.getDrawable().setColorFilter(new ColorMatrixColorFilter(BUTTON_RELEASED));
                            img.setImageDrawable(img.getDrawable());
                        }
                    }
                    if (v.getBackground() != null) {
                        v.getBackground().setColorFilter(new ColorMatrixColorFilter(BUTTON_RELEASED));
                        v.setBackgroundDrawable(v.getBackground());
                    }
                    break;
                }
                }

                // Returning false leaves the event unconsumed, so the view's own click and press
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * Row-major 4x5 ColorMatrix applied on press: the -50 in the last column of the red, green and
     * blue rows lowers each channel by 50 and leaves alpha unchanged, which darkens the drawable.
     */
    private static final float[] BUTTON_RELEASED1 = new float[] { 1, 0, 0, 0, -50, 0, 1, 0, 0, -50, 0, 0, 1, 0, -50,

    0, 0, 0, 1, 0,

    };
    /**
     * Identity ColorMatrix applied on release, putting the colors back to normal.
     */
    private static final float[] BUTTON_RELEASED = new float[] { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0,

    0, 0, 0, 1, 0,

    };

    /**
     * Today's date as year-month-day in the default time zone; any formatting error returns "".
     */
    public static String getTodayDate() {
        String today = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            today = format.format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
        }
        return today;
    }

    /**
     * Yesterday as year-month-day, found by going back 86400 seconds from now in the default time
     * zone.
     */
    public static String getYesDate() {
        String today = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // ONE_DAY is in seconds, so it is multiplied by 1000 to match currentTimeMillis.
            Long time = System.currentTimeMillis() - ((Long) ONE_DAY) * 1000;
            today = format.format(new Date(time));
        } catch (Exception e) {
        }
        return today;
    }

    /**
     * Shows a confirm dialog and returns it so the caller can close it. The callback runs before
     * the dialog is dismissed, and flag decides whether a cancel button appears.
     */
    public static TudouDialog popUpDialog(Context context, String mes,
            final com.eltevel.videoshare.IAlertPositive aIAlertDelete, final int tag, boolean flag) {
        final TudouDialog ab = new TudouDialog(context, TudouDialog.TYPE.normal);
        ab.setMessage(mes);
        ab.setNormalPositiveBtn(R.string.confirm, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Positive first calls the callback and then dismisses only if the dialog is still
                // showing, in case the callback closed it.
                if (aIAlertDelete != null) {
                    aIAlertDelete.alertPositive(tag);
                }
                if (ab.isShowing()) {
                    ab.dismiss();
                }
            }
        });
        // Without flag the dialog has only a confirm button, but back or an outside tap still
        // reaches the cancel listener below.
        if (flag) {
            ab.setNormalNegtiveBtn(R.string.cancel, new View.OnClickListener() {

                @Override
                public void onClick(View aView) {
                    if (aIAlertDelete != null) {
                        aIAlertDelete.alertNagative(tag);
                    }
                    if (ab.isShowing()) {
                        ab.dismiss();
                    }
                }
            });
        }
        // Reports alertNagative when the dialog is cancelled by back or an outside tap. dismiss()
        // calls from the buttons do not fire a cancel listener, so the cancel button reports
        // alertNagative only once.
        ab.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (aIAlertDelete != null) {
                    aIAlertDelete.alertNagative(tag);
                }
            }
        });
        ab.show();
        return ab;
    }

    /**
     * 用默认浏览器 或 用内置浏览器 打开网址链接
     */
    public static void goWebShow(Activity aActivity, String url, boolean isInner) {
        if (!TextUtils.isEmpty(url) && !url.contains(HTTP) && !url.contains("https://")) {
            url = "http://" + url;
        }
        if (isInner) {
            Intent intent = new Intent(aActivity, BuildInBrowserActivity.class);
            intent.putExtra("url", url);
            aActivity.startActivity(intent);
        } else {
            goSystemBrowser(aActivity, url);
        }
    }

    /**
     * 用默认浏览器 打开网址链接
     */
    public static void goSystemBrowser(Activity aActivity, String url) {
        // Same as goBrowser but needs an Activity; a URL with no handling app throws
        // ActivityNotFoundException.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        aActivity.startActivity(i);
    }

    /**
     * 全角转换为半角
     * 
     * @param input String.
     * @return 半角字符串
     */
    public static String toDBC(String input) {
        // Converts full-width characters to their ASCII forms and leaves all others unchanged; a
        // null input throws.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space U+3000 (12288) becomes an ordinary space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 关闭软键盘
     */
    public static boolean hideSoftInput(Activity aActivity, EditText aEditText) {
        // Hides the keyboard only while the input method is active; the return value says whether
        // the hide request was sent, not whether the keyboard was showing.
        InputMethodManager manager = (InputMethodManager) aActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(aEditText.getWindowToken(), 0);
            return true;
        }
        return false;
    }
}
