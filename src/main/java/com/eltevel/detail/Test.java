/*
 * Static helpers for the video detail screen. They build a DetailSeris either from downloaded
 * items or from a single video detail, report whether a video needs payment, and put album
 * shortcuts on the home screen. addShotCutVOD first asks hasShortcut whether the launcher already
 * holds that title. hasShortcut finds launcher favorites providers through
 * getAuthorityFromPermission and queries each one. If no shortcut exists, addShotCutVOD broadcasts
 * an install intent. The icon is either a channel drawable or a bitmap composed by createBitmap,
 * which zoomImg may then scale. The device-model lists decide the icon path and the zoom step.
 */
package com.eltevel.detail;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baseproject.utils.Logger;
import com.eltevel.android.Youku;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.xoom.android.R;
import com.youku.player.module.VideoUrlInfo;
import com.youku.vo.DetailSeris;
import com.youku.vo.DeviceInfo;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.SeriesVideo;

import java.util.ArrayList;
import java.util.List;

public class Test {
    
    private static final String TAG = Test.class.getSimpleName();
    /**
     * A provider whose readPermission equals any of these strings is treated as a launcher
     * favorites provider whose table hasShortcut queries.
     */
    private static final String[] READ_SETTINGS = new String[] { "com.android.launcher.permission.READ_SETTINGS",
            "com.android.launcher3.permission.READ_SETTINGS", "com.google.android.launcher.permission.READ_SETTINGS" };
    /**
     * Shared static state, replaced on every hasShortcut call with the authorities found by the
     * latest package scan.
     */
    private static ArrayList<String> AUTHORITY_LANCHER_FAVORITES;
    
    //这个数组中的设备不能单独添加。
    private static final String[] DEVICE_LIST_SHORTCUT_OFF = new String[]{"KFTHWI"};

    // 需要用系统默认图标的设备（真快捷方式）
    private static final String[] DEVICE_LIST_USE_DEFAULT_ICON = new String[]{"SM-T520"};

    // 需要放大快捷方式图标的设备
    private static final String[] DEVICE_LIST_NEED_ZOOM_SHORTCUT_ICON = new String[]{"K00F"};

    /**
     * Joins the items with "/" between them, so ["a","b","c"] gives "a/b/c", a one-item list gives
     * just that item and an empty list gives "".
     */
    public static String getStringToArrayList(ArrayList<String> list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i != 0) {
                sb.append("/");
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * Each DownloadInfo becomes one SeriesVideo, in list order. A null or empty list returns a new
     * DetailSeris with nothing added. Unlike the single-video builder, this one does not set
     * seriesmode.
     */
    public static DetailSeris createDetailSerisFromDownloadInfos(ArrayList<DownloadInfo> downloadInfoList) {
        DetailSeris ser = new DetailSeris();
        if (downloadInfoList != null && downloadInfoList.size() > 0) {

            for (DownloadInfo download : downloadInfoList) {
                SeriesVideo item = new SeriesVideo();
                item.videoid = download.videoid;
                item.video_stage = download.show_videostage;
                item.title = download.title;
                item.duration = download.seconds;
                ser.serieslist.add(item);
            }

        }
        return ser;
    }

    /**
     * 用单个视频详情构造只含一项的序列
     */
    public static DetailSeris createDetailSerisFromVideoDetail(NewVideoDetail video) {
        DetailSeris serlies = new DetailSeris();
        SeriesVideo item = new SeriesVideo();
        item.title = video.detail.title;
        item.videoid = video.detail.iid;
        item.limit = video.detail.limit;
        item.nickname = video.detail.username;
        // The duration comes from a string. If parsing fails, for example on a null or non-numeric
        // value, the exception is swallowed and duration keeps its default.
        try {
            item.duration = Float.valueOf(video.detail.duration);
        } catch (Exception e) {
        }
        serlies.serieslist.add(item);
        serlies.seriesmode = "chinese";
        return serlies;
    }

    /**
     * @return true 要求付费才能播放
     */
    public static boolean isPayVideo(VideoUrlInfo video) {
        // True only when mPayInfo, its trail and a non-empty trail.type are all present. Any
        // missing link yields false.
        return video.mPayInfo != null && video.mPayInfo.trail != null
                && !TextUtils.isEmpty(video.mPayInfo.trail.type);
    }

    /**
     * Exact, case-sensitive match of DeviceInfo.MODEL against the list. The two checks below use
     * the same pattern with their own lists.
     */
    public static boolean isUseDefaultShortcutIcon() {
        Logger.d(TAG, "isUseDefaultShortcutIcon DeviceInfo.MODEL=====" + DeviceInfo.MODEL);
        for (int i = 0; i < DEVICE_LIST_USE_DEFAULT_ICON.length; i++) {
            if (DEVICE_LIST_USE_DEFAULT_ICON[i].equals(DeviceInfo.MODEL)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNeedZoomShortcutIcon() {
        Logger.d(TAG, "isNeedZoomShortcutIcon DeviceInfo.MODEL=====" + DeviceInfo.MODEL);
        for (int i = 0; i < DEVICE_LIST_NEED_ZOOM_SHORTCUT_ICON.length; i++) {
            if (DEVICE_LIST_NEED_ZOOM_SHORTCUT_ICON[i].equals(DeviceInfo.MODEL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the model is in DEVICE_LIST_SHORTCUT_OFF. Nothing in this class calls it.
     */
    public static boolean isBlack() {
        Logger.d(TAG, "isBlack DeviceInfo.MODEL=====" + DeviceInfo.MODEL);
        for (int i = 0; i < DEVICE_LIST_SHORTCUT_OFF.length; i++) {
            if (DEVICE_LIST_SHORTCUT_OFF[i].equals(DeviceInfo.MODEL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 为专辑在桌面添加快捷方式，已存在同名快捷方式时不添加。
     */
    public static void addShotCutVOD(Context context, NewVideoDetail temp_video_detail, Bitmap bit) {
        Logger.d(TAG, "addShotCutVOD");
        
        // A null detail returns quietly, but a non-null one whose detail field is null would throw
        // on the next line.
        if (temp_video_detail == null) {
            return;
        }
        String albumID = temp_video_detail.detail.aid;
        String name = temp_video_detail.detail.title;
        int cid = temp_video_detail.detail.cid;
        
        // Duplicates are detected by title alone, so a different album with the same title counts
        // as already present and no shortcut is added.
        if (hasShortcut(name)) {
            Logger.d(TAG, "addShotCutVOD fail, already exist.");
        } else {
            Intent shortcutIntent = new Intent();
            shortcutIntent.setAction("com.eltevel.xoom.android.shortcut");
            Uri content_url = Uri
                    .parse("tudou_hd://albumid=" + albumID);
            shortcutIntent.setData(content_url);
            shortcutIntent.putExtra("from", "Tudou Luncher");
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            Intent intent = new Intent();
            intent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
            intent.putExtra("android.intent.extra.shortcut.NAME", name);
            // Asks the launcher not to add a second copy, on top of the hasShortcut check above.
            intent.putExtra("duplicate", false);
            intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            
            final boolean useDefaultIcon = isUseDefaultShortcutIcon();
            Logger.d(TAG, "addShotCutVOD useDefaultIcon = " + useDefaultIcon + " customIcon = " + bit);
            // The resource icon is used when the device is listed for it or when no bitmap was
            // supplied. The channel id then picks the drawable: 9, 31 and 22 have their own, and
            // any other value gets the default.
            if (useDefaultIcon || bit == null) {
                Parcelable iconRecource = null;
                // 按频道 id 选择默认图标
                if (cid == 9) {
                    iconRecource = Intent.ShortcutIconResource.fromContext(context,
                            R.drawable.detail_shortcut_icon_dongman);
                }else if(cid == 31){
                    iconRecource = Intent.ShortcutIconResource.fromContext(context,
                            R.drawable.detail_shortcut_icon_zongyi);
                }else if (cid == 22) {
                    iconRecource = Intent.ShortcutIconResource.fromContext(context,
                            R.drawable.detail_shortcut_icon_movie);
                } else {
                    iconRecource = Intent.ShortcutIconResource.fromContext(context,
                            R.drawable.detail_shortcut_icon_default);
                }
               
                intent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                        iconRecource);
            } else {
                // Otherwise the screenshot is combined with the mark drawable. Because bit is
                // non-null here, createBitmap's null-source branch is not reached from this call.
                Bitmap videoScreenShot = bit;
                Bitmap logo = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.video_shortcut_tudou_mark);
                Bitmap contactIcon = createBitmap(context, videoScreenShot, logo);
                intent.putExtra("android.intent.extra.shortcut.ICON", contactIcon);
            }
            // 快捷方式添加到桌面上
            context.sendBroadcast(intent);
        }
    }

    /**
     * 判断桌面上时候已经存在该快捷方式,true有,false无
     */
    public static boolean hasShortcut(String appName) {
        Logger.d(TAG, "hasShortcut appName = " + appName);
        // Starts false and becomes true on the first matching row. An exception part-way through,
        // such as a denied provider query, keeps whatever was found before it.
        boolean tHas = false;
        try {
            AUTHORITY_LANCHER_FAVORITES = getAuthorityFromPermission(READ_SETTINGS);
            // No readable launcher provider means the method cannot find a shortcut and reports
            // false.
            if (AUTHORITY_LANCHER_FAVORITES.size() <= 0) {
                Logger.d(TAG, "hasShortcut appName = " + appName + " LANCHER is NULL, tHas = " + tHas);
                return tHas;
            }
            for (String temp : AUTHORITY_LANCHER_FAVORITES) {
                StringBuilder uriStr = new StringBuilder();
                if (!TextUtils.isEmpty(temp)) {
                    uriStr.append("content://");
                    uriStr.append(temp);
                    uriStr.append("/favorites?notify=true");
                }

                Uri CONTENT_URI = Uri.parse(uriStr.toString());
                Logger.d(TAG, "hasShortcut uri = " + CONTENT_URI);
                // Uses the application-wide Youku.context, not a caller's context, so this method
                // needs no Context argument.
                ContentResolver resolver = Youku.context.getContentResolver();
                Cursor cursor = resolver.query(CONTENT_URI, null, "title = ?", new String[] { appName }, null);
                if (cursor != null) {
                    // A match does not stop the loop. The remaining authorities are still queried,
                    // but tHas never goes back to false.
                    if (cursor.getCount() > 0) {
                        tHas = true;
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
        }
        Logger.d(TAG, "hasShortcut appName = " + appName + " tHas = " + tHas);
        return tHas;
    }

    /**
     * Walks every installed package's providers and collects the authority of each provider whose
     * readPermission equals one of the given strings. The result is ordered by package and then by
     * provider, and is empty rather than null when nothing matches.
     */
    private static ArrayList<String> getAuthorityFromPermission(String[] permission) {
        List<PackageInfo> packs = Youku.context.getPackageManager().getInstalledPackages(
                PackageManager.GET_PROVIDERS);
        ArrayList<String> rets = new ArrayList<String>();
        if (packs != null) {
            for (PackageInfo pack : packs) {
                ProviderInfo[] providers = pack.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        for (String permis : permission) {
                            if (permis.equals(provider.readPermission))
                                rets.add(provider.authority);
                        }
                    }
                }
            }
        }
        return rets;
    }

    /**
     * 将源图片与土豆徽标合成为快捷方式图标
     * @param context
     * @param srcIamge 源图片
     * @param logo 添加的徽标
     * @return
     */
    private static Bitmap createBitmap(Context context, Bitmap srcIamge, Bitmap logo) {

        Bitmap contactIcon = null;
        // With no source image there is nothing to draw, so null is returned.
        if (srcIamge == null)
            return contactIcon;

        // src 尺寸
        int sw = context.getResources().getDimensionPixelSize(R.dimen.tudou_201px);
        int sh = context.getResources().getDimensionPixelSize(R.dimen.tudou_300px);

        // logo 尺寸
        int aw = context.getResources().getDimensionPixelSize(R.dimen.tudou_201px);
        int ah = context.getResources().getDimensionPixelSize(R.dimen.tudou_99px);

        Logger.d(TAG, "sw = " + sw + " sh = " + sh + " aw = " + aw + " ah = " + ah);

        // Portrait case: a square canvas of side sh. The source is scaled into a centered column
        // of width sw, and the logo is scaled into a band of height ah at the bottom of that
        // column. With sw=201 and sh=300, marginLeft = (int) 49.5 = 49, the source rect is
        // (49,0,250,300) and the logo rect is (49,201,250,300).
        if (sh >= sw) {
            contactIcon = Bitmap.createBitmap(sh, sh, Config.ARGB_8888);
            Canvas canvas = new Canvas(contactIcon);
            // 绘画源图片
            int marginLeft = (int) ((sh - sw) / 2.0);
            Rect src = new Rect(marginLeft, 0, (marginLeft + sw), sh);
            canvas.drawBitmap(srcIamge, null, src, null);
            // 绘画徽标图片
            Rect rect = new Rect(marginLeft, (sh - ah), (marginLeft + aw), sh);
            canvas.drawBitmap(logo, null, rect, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } else {
            // Landscape case: a square canvas of side sw. The source is drawn at its own pixel
            // size, shifted down by marginTop. The logo is drawn unscaled at x = sw-aw, 10px above
            // the bottom of the sh-high band.
            contactIcon = Bitmap.createBitmap(sw, sw, Config.ARGB_8888);
            Canvas canvas = new Canvas(contactIcon);
            // 绘画源图片
            int marginTop = (int) ((sw - sh) / 2.0);
            canvas.drawBitmap(srcIamge, 0, marginTop, null);
            // 绘画徽标图片
            canvas.drawBitmap(logo, (sw - aw), (sh - ah - 10) + marginTop, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
        // Listed devices get the composed icon shrunk or grown to the system app icon size.
        if(isNeedZoomShortcutIcon()){
            contactIcon = zoomImg(contactIcon);
        }
        return contactIcon;
    }

    /**
     * Scales uniformly so the height becomes the app icon size. The width is scaled by the same
     * factor, which keeps the square shape made by createBitmap. For example, height 300 with an
     * icon size of 96 gives scale 0.32, producing about 96x96.
     */
    public static Bitmap zoomImg(Bitmap bm) {
        // The cast truncates any fractional pixel size from getDimension.
        int iconSize = (int) Youku.context.getResources().getDimension(android.R.dimen.app_icon_size);
        int width = bm.getWidth();
        int height = bm.getHeight();
        float newSize = (float) (iconSize);
        Logger.d(TAG, "zoomImg iconSize=======" + iconSize);
        Logger.d(TAG, "zoomImg width=======" + width);
        Logger.d(TAG, "zoomImg height=======" + height);
        float scale = (newSize) / height;  
        // When the height already equals the icon size, the same bitmap is returned without
        // allocating a copy.
        if (scale != 1) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        }
        return bm;
    }
}
