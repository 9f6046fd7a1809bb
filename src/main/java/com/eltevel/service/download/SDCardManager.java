/*
 * Reads a storage volume's total and free bytes once, at construction, through StatFs, and derives
 * how much of it the download cache folder and everything else use, as byte counts and whole
 * percentages. Static helpers find the default external storage path and build a list of candidate
 * volumes. On KitKat and later that list is only the default path. Earlier, it comes from
 * filtering the output of the "mount" command and keeping mount points of at least 1 GiB. Volumes
 * that are one physical card under several mount points are then merged, using a marker file under
 * each volume's "tudoupad/offlinedata" folder that stores the path first written there, so all
 * such mount points hash to the same MD5.
 */
package com.eltevel.service.download;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.baseproject.utils.UIUtils;
import com.eltevel.android.Youku;
import com.youku.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SDCardManager {

    /**
     * Byte total of the volume. It stays 0 when StatFs fails, and exist() reads 0 as no usable
     * volume.
     */
    private long nSDTotalSize;

    /**
     * Bytes available to the app (available blocks, not free blocks). It is computed once and
     * never refreshed.
     */
    private long nSDFreeSize;

    /**
     * Root path of the volume. IDownload.FILE_PATH is appended by plain concatenation, so no
     * separator is added here.
     */
    private String sdPath;

    public SDCardManager(String sdPath) {
        this.sdPath = sdPath;
        // Sizes are fixed at construction, so a new instance is needed to see later changes on the
        // volume.
        init();
    }

    private void init() {
        try {
            // StatFs throws for paths that are not mounted file systems. The empty catch then
            // leaves both sizes at 0.
            StatFs statfs = new StatFs(sdPath);
            long nTotalBlocks = statfs.getBlockCount();
            long nAvailaBlock = statfs.getAvailableBlocks();
            long nBlocSize = statfs.getBlockSize();
            // The factors are held in long variables, so the product does not overflow int. For
            // example, 4,000,000 blocks × 4096 bytes = 16,384,000,000 bytes.
            nSDTotalSize = nTotalBlocks * nBlocSize;
            nSDFreeSize = nAvailaBlock * nBlocSize;
        } catch (Exception e) {
        }
    }

    public boolean exist() {
        if (nSDTotalSize == 0) {
            return false;
        }
        return true;
    }

    public long getTotalSize() {
        return nSDTotalSize;
    }

    public long getFreeSize() {
        return nSDFreeSize;
    }

    /**
     * Creates the cache folder (FILE_PATH) if it is missing, so calling this writes to the card.
     * The result is the byte total of all files under that folder.
     */
    public long getYoukuVideoSpace() {

        File f = new File(sdPath + IDownload.FILE_PATH);
        if (!f.exists())
            f.mkdirs();
        // Sums every file under the cache folder recursively, so each call rescans it.
        return getFileSize(f);
    }

    public long getOtherSpace() {

        if (!exist()) {
            return 0;
        }
        // Used bytes minus cache bytes. For example, total 32 GB, free 10 GB and cache 2 GB gives
        // 20 GB.
        return nSDTotalSize - nSDFreeSize - getYoukuVideoSpace();
    }

    public int getYoukuProgrss() {
        if (!exist()) {
            return 0;
        }
        // Multiplies by 100 before dividing so integer division keeps the percentage. For example,
        // a 3 GB cache on a 32 GB volume gives 300/32 = 9, truncated.
        return (int) (100 * getYoukuVideoSpace() / nSDTotalSize);
    }

    public int getOtherProgrss() {
        if (!exist()) {
            return 0;
        }
        final long size = nSDTotalSize - nSDFreeSize - getYoukuVideoSpace();
        // Same truncating percentage as above, applied to the space used by everything except the
        // cache.
        return (int) (100 * size / nSDTotalSize);
    }

    /**
     * A plain file contributes its length, and a directory contributes the sum of its contents.
     * Directory entries themselves add nothing.
     */
    private static long getFileSize(File f) {
        long size = 0;
        if (f.isDirectory()) {
            File flist[] = f.listFiles();
            for (int i = 0, j = flist.length; i < j; i++) {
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

    public static boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a volume mounted read-only is reported as absent.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }

    public static String getDefauleSDCardPath() {
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else {
            // An empty string means no mounted storage. Callers test for it with isEmpty or length
            // checks.
            return "";
        }
    }

    /**
     * 获取sdcardlist
     */
    @SuppressLint({
        "NewApi"
    })
    public static ArrayList<SDCardInfo> getExternalStorageDirectory() {
        // On KitKat and later, mount parsing is skipped. The list then holds at most the default
        // path, marked not external, and that path is saved as the download path preference.
        if (UIUtils.hasKitKat()) {
            final String sdPath = getDefauleSDCardPath();
            ArrayList<SDCardInfo> list = new ArrayList<SDCardInfo>();
            if (!TextUtils.isEmpty(sdPath)) {
                SDCardInfo defSdCardInfo = new SDCardInfo();
                defSdCardInfo.path = sdPath;
                defSdCardInfo.isExternal = false;
                list.add(defSdCardInfo);
                Youku.saveCPreference("download_file_path", sdPath);
            }
            return list;
        }

        Runtime runtime = Runtime.getRuntime();
        Process proc = null;
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        ArrayList<SDCardInfo> templist;
        ArrayList<SDCardInfo> list;
        String filepath = "";
        ArrayList<String> mds;
        try {
            // Each output line describes one mount. An IOException anywhere in this block makes
            // the method return null rather than a list.
            proc = runtime.exec("mount");
            is = proc.getInputStream();
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String line;

            // 获取默认的路径
            final String sdPath = getDefauleSDCardPath();

            templist = new ArrayList<SDCardInfo>();
            list = new ArrayList<SDCardInfo>();
            mds = new ArrayList<String>();
            while ((line = br.readLine()) != null) {
                // Keeps only lines mentioning fat, fuse or storage, then drops those containing
                // any excluded word. These are substring tests on the whole line.
                if (!(line.contains("fat") || line.contains("fuse") || line
                        .contains("storage"))) {
                    continue;
                }
                if (line.contains("secure"))
                    continue;
                if (line.contains("asec"))
                    continue;
                if (line.contains("firmware"))
                    continue;
                if (line.contains("shell"))
                    continue;
                if (line.contains("obb"))
                    continue;
                if (line.contains("legacy"))
                    continue;
                if (line.contains("data"))
                    continue;
                if (line.contains("tmpfs"))
                    continue;

                // Every space-separated column containing "/" is tried as a path, device names
                // included. Columns that are not mount points fail StatFs, get a total of 0 and
                // are cut by the size check.
                String columns[] = line.split(" ");
                for (int i = 0; i < columns.length; i++) {
                    final String filepathde = columns[i];
                    // 去除data下面的路径
                    if (filepathde.contains("/") && !filepathde.contains("data")) {
                        if (filepathde.contains("Data")) {
                            // 去除包含Data的路径
                            continue;
                        }
                        try {
                            SDCardManager temp = new SDCardManager(
                                    filepathde);
                            // Only volumes of at least 1 GiB (1,073,741,824 bytes) are kept.
                            if (temp.getTotalSize() >= 1024 * 1024 * 1024) {
                                SDCardInfo sdCardInfo = new SDCardInfo();
                                sdCardInfo.path = columns[i];
                                // A volume is internal only when its path exactly equals the
                                // default path. Any other spelling of it counts as external.
                                if (sdCardInfo.path.equals(sdPath)) {
                                    sdCardInfo.isExternal = false;
                                } else {
                                    sdCardInfo.isExternal = true;
                                }
                                templist.add(sdCardInfo);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

            // 如果temp为1标示为只有一个，这个时候就使用系统默认的路径
            if (templist.size() == 1) {
                // 如果不存在列表中
                if (!sdPath.equals(templist.get(0).path)) {
                    // When the one volume found is not the default path, the default path is added
                    // as a second candidate. The preference is saved only when the single entry is
                    // the default.
                    SDCardInfo defSdCardInfo = new SDCardInfo();
                    defSdCardInfo.path = sdPath;
                    defSdCardInfo.isExternal = false;
                    templist.add(defSdCardInfo);
                } else {
                    Youku.saveCPreference("download_file_path", sdPath);
                }

            } else if (templist.size() == 0) {
                // When no volume passed the filters, the default path is used if storage is
                // mounted.
                if (sdPath != null && sdPath.length() != 0) {
                    SDCardInfo defSdCardInfo = new SDCardInfo();
                    defSdCardInfo.path = sdPath;
                    defSdCardInfo.isExternal = false;
                    templist.add(defSdCardInfo);
                }
            }
            // Existing markers on every candidate are deleted first, so getDistinctSDCard rewrites
            // them in list order. The first mount point of a card writes its own path, and a later
            // mount point of the same card reads that path back and gets the same hash.
            for (int i = 0; i < templist.size(); i++) {
                final File fpath = new File(templist.get(i).path
                        + "/tudoupad/offlinedata/", ".nomedia");
                if (fpath.exists()) {
                    fpath.delete();
                }
            }
            // Keeps a volume only if its hash has not been seen, compared case-insensitively, so
            // the first mount point of each card wins. Volumes whose hashing throws or yields an
            // empty string are dropped.
            for (int i = 0; i < templist.size(); i++) {
                int count = 0;
                try {
                    filepath = getDistinctSDCard(templist.get(i));
                } catch (Exception e) {
                    filepath = "";
                }
                if (!TextUtils.isEmpty(filepath)) {
                    for (int j = 0; j < mds.size(); j++) {
                        if (filepath.equalsIgnoreCase(mds.get(j))) {
                            count++;
                        }
                    }
                    if (count == 0) {
                        list.add(templist.get(i));
                        mds.add(filepath);
                    }
                }
            }
            // If every candidate was dropped, the list falls back to the default path, which is
            // also saved as the preference.
            if (list.size() == 0) {
                if (sdPath != null && sdPath.length() != 0) {
                    SDCardInfo defSdCardInfo = new SDCardInfo();
                    defSdCardInfo.path = sdPath;
                    defSdCardInfo.isExternal = false;
                    list.add(defSdCardInfo);
                    Youku.saveCPreference("download_file_path", sdPath);
                }
            }
            return list;
        } catch (IOException e) {
            // Callers must handle null as well as an empty list.
            return null;
        }
    }

    /**
     * 通过挂载路径获取MD5
     */
    private static String getDistinctSDCard(SDCardInfo sdCardInfo)
            throws IOException, FileNotFoundException {
        // Stays empty, and is returned that way, when the folder cannot be created.
        String filepath = "";
        // 存入的文件夹
        final File fp = new File(sdCardInfo.path
                + "/tudoupad/offlinedata/");
        // 如果文件夹不存在就创建
        if (!fp.exists()) {
            fp.mkdirs();
        }
        if (fp.exists()) {
            final File fpath = new File(sdCardInfo.path
                    + "/tudoupad/offlinedata/", ".nomedia");
            // An empty marker is treated as absent and rewritten with this volume's path.
            if (fpath.exists() && fpath.length() != 0) {
                final BufferedReader b = new BufferedReader(new FileReader(
                        fpath));
                // Only the first line is read. It holds the path written by whichever mount point
                // reached the card first.
                final String path = b.readLine().toString();
                b.close();
                filepath = Util.md5(path);

            } else {
                // The file is new or empty here, so the appending writer leaves only this path in
                // it, with no newline.
                fpath.createNewFile();
                // 写入地址
                FileWriter writer = new FileWriter(sdCardInfo.path
                        + "/tudoupad/offlinedata/.nomedia", true);
                writer.write(sdCardInfo.path);
                writer.close();
                filepath = Util.md5(sdCardInfo.path);
            }
        }
        return filepath;
    }

    /**
     * sdcard 信息
     */
    public static class SDCardInfo {
        /**
         * Mount point or directory path of the volume.
         */
        public String path;

        /**
         * False for the default storage path, true for other mount points.
         */
        public boolean isExternal;
    }

}
