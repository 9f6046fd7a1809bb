/*
 * Gathers device, display, network, storage, memory and CPU facts and writes them into static
 * fields of DeviceInfo, where other code reads them. init fills the identity, display and network
 * fields in a fixed order and ends with the host address; refresh simply reruns init. The storage,
 * memory and CPU methods are separate calls that update their own DeviceInfo fields only when
 * invoked, so those fields keep earlier values until called. Every lookup goes through the Context
 * given at construction.
 */
package com.youku.service.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.eltevel.android.Youku;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class DeviceManagerImpl extends DeviceManager {
	/**
	 * Used for every system-service and resource lookup, for the life of this object.
	 */
	private Context c;

	public DeviceManagerImpl(Context c) {
		super();
		this.c = c;
	}
	
	public void init(){
		// Only the manufacturer is trimmed and not passed through Util.URLEncoder, unlike the
		// brand, model and OS below.
		DeviceInfo.MANUFACTURER = android.os.Build.MANUFACTURER.trim();
		DeviceInfo.BRAND = Util.URLEncoder(Build.BRAND);
		DeviceInfo.MODEL = Util.URLEncoder(Build.MODEL);
		// The release is prefixed before encoding, so release 4.4 gives Android4.4.
		DeviceInfo.OS = Util.URLEncoder("Android" + Build.VERSION.RELEASE);
		this.getTelephonyManagerInfo();
		this.getDisplayInfo();
		// The returned string is dropped; the call is made for its writes to NETWORKTYPE and
		// NETWORKINFO.
		this.getNetworkInfo();
		String ip = getHostIp();
		// When getHostIp finds no non-loopback address or fails, a fixed address is stored
		// instead, so HOST_IP is never left null by init.
		if(ip == null)
			DeviceInfo.HOST_IP = "192.168.1.101";
		else
			DeviceInfo.HOST_IP = ip;
	}
	public void refresh(){
		this.init();
	}

	/**
	 * 获取设备基本信息，如：IMEI、MAC
	 */
	private void getTelephonyManagerInfo() {
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		Context mContext = c;
		/** 获取系统的Device ID */
		DeviceInfo.DEVICEID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		/** 设置激活时间到 */
		DeviceInfo.ACTIVE_TIME = Youku.getPreference("active_time");
		/** 获取系统的手机号码 */
		DeviceInfo.MOBILE = Util.URLEncoder(tm.getLine1Number());
		DeviceInfo.IMEI = Util.URLEncoder(tm.getDeviceId());
		// IMSI is always reset to empty, whatever the SIM reports.
		DeviceInfo.IMSI = "";

		// The operator is empty only when both the SIM name and the code are empty; otherwise they
		// are joined, so name Carrier and code 12345 give Carrier_12345 before encoding.
		if(TextUtils.isEmpty(tm.getSimOperatorName()) && TextUtils.isEmpty(tm.getSimOperator())) {
			DeviceInfo.OPERATOR = "";
		} else {
			DeviceInfo.OPERATOR = Util.URLEncoder(tm.getSimOperatorName() +"_"+ tm.getSimOperator());
		}

		// 获取WiFi的MAC地址
		WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);

		// MAC is written only when a non-null address is returned, so a null keeps the value from
		// an earlier init.
		if (wifi.getConnectionInfo().getMacAddress() != null) {
			DeviceInfo.MAC = wifi.getConnectionInfo().getMacAddress();
		}

		// A UUID is derived only when both IMEI and MAC are blank after trimming; otherwise
		// DeviceInfo.UUID keeps whatever it held.
		if (DeviceInfo.IMEI.trim().equals("") && DeviceInfo.MAC.trim().equals("")) {
			DeviceInfo.UUID = getUUID();
		}
		// The stored guid preference is copied into Youku.GUID on every init.
		String guid = Youku.getPreference("guid");
		Youku.GUID = guid;
	}
	
	/**
	 * 获取分辨率
	 */
	private void getDisplayInfo(){
		DisplayMetrics dm = new DisplayMetrics();
		// The fresh DisplayMetrics is replaced at once by the resources' own metrics, which supply
		// all four values.
		dm = c.getResources().getDisplayMetrics();
		DeviceInfo.WIDTH = dm.widthPixels;
		DeviceInfo.HEIGHT = dm.heightPixels;
		DeviceInfo.DENSITY = dm.density;
		DeviceInfo.DENSITYDPI = dm.densityDpi;
		Logger.d("DeviceDisplay", "width :"+dm.widthPixels + "height :" +dm.heightPixels+"density :"+dm.density + "densityDpi" + dm.densityDpi);
	}
	
	/**
	 * 获取UUID
	 */
	private String getUUID() {
		String uuid = "";
		try {
			TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
			String tmDevice = tm.getDeviceId();
			String tmSerial = tm.getSimSerialNumber();
			String androidId = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
			// The high 64 bits come from the ANDROID_ID hash; the low 64 bits put the device ID
			// hash in the upper 32 bits, OR-ed with the SIM serial hash. The same three inputs
			// always give the same UUID.
			UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			uuid = deviceUuid.toString();
		} catch (Exception e) {
			// Any failure, such as a null identifier making hashCode throw, falls back to a random
			// UUID, which then differs on each call.
			Logger.e("Youku", "Youku#getMyUUID()", e);
			uuid = UUID.randomUUID().toString();
		}
		return uuid;
	}

	/**
	 * 获取网络信息
	 */
	public String getNetworkInfo(){
		String result ="";
		ConnectivityManager conn = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		// With no active network, both DeviceInfo fields and the result are empty strings.
		if (info == null) {
			DeviceInfo.NETWORKTYPE = "";
			DeviceInfo.NETWORKINFO = "";
			result = "";
		} else {
			DeviceInfo.NETWORKTYPE = info.getTypeName();
			DeviceInfo.NETWORKINFO = info.toString();
            // The result prefers the network's extra info and falls back to the full NetworkInfo
            // text stored above.
            if(!TextUtils.isEmpty(info.getExtraInfo())){
				result = info.getExtraInfo();
            }else{
            	result = DeviceInfo.NETWORKINFO;
            }
		}	
		return result;
	}
	
	/**
	 * 获取手机内存
	 * 
	 * @return 返回数组长度为2的数组<br> {RAM_TOTAL_SIZE, RAM_FREE_SIZE};<br> 单位byte
	 */
	public long[] getRomMemroy() {
		// Index 0 holds total bytes and index 1 free bytes of the data partition.
		long[] romInfo = new long[2];

		// Total rom memory
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		long totalBlocks = stat.getBlockCount();
		// Bytes are block size times block count, so 4096-byte blocks with 1000 available give
		// 4096000 bytes, stored below as 4000KB by integer division.
		romInfo[1] = blockSize * availableBlocks;// 剩余
		romInfo[0] = totalBlocks * blockSize;// 总计

		// Available rom memory
		DeviceInfo.ROM_TOTAL = romInfo[0] / 1024+"KB";
		DeviceInfo.ROM_FREE = romInfo[1] / 1024+"KB";

		return romInfo;
	}

	/**
	 * 需要动态获取内存信息
	 */
	public void getTotalMemory() {
		String str1 = "/proc/meminfo";// 系统内存信息文件
		String str2;
		String[] arrayOfString;
		// Counts the fields still wanted; the loop stops once both MemTotal and MemFree are read,
		// or at end of file.
		int i=2;

		try {
			FileReader localFileReader = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
			while (i>0) {
                str2 =localBufferedReader.readLine();
				if( str2==null){
					break;
				}
				if(str2.contains("MemTotal")){
					arrayOfString = str2.split(":");
					// Keeps the text after the colon with spaces removed, so "MemTotal:   2048000
					// kB" gives "2048000kB".
					DeviceInfo.MEM_TOTAL =arrayOfString[1].replace(" ","");
					i--;
				}
				if(str2.contains("MemFree")){
					arrayOfString = str2.split(":");
					DeviceInfo.MEM_FREE =arrayOfString[1].replace(" ","");
					i--;
				}
				Logger.d("Youku","---"+str2);
			}
		} catch (FileNotFoundException e) {
			// On a read failure, only a log is written and MEM_TOTAL and MEM_FREE keep their
			// earlier values.
			Logger.e("Youku.getTotalMemory()", e);
		} catch (IOException e) {
			Logger.e("Youku.getTotalMemory()", e);
		}
	}

	/**
	 * SDCard 信息
	 * 
	 * @return 数组长度为2
	 *         <li>数组長度為2</li> <li>[0]SDCard總容量</li> <li>[1]SDCard可用</li>
	 */
	public long[] getSDCardInfo() {
		long[] sdCardInfo = new long[2];
		String state = Environment.getExternalStorageState();
		// When storage is not mounted, the method returns {0, 0} and leaves the SDCARD fields
		// unchanged.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getAbsolutePath());
			long bSize = sf.getBlockSize();
			long bCount = sf.getBlockCount();
			long availBlocks = sf.getAvailableBlocks();

			sdCardInfo[0] = bSize * bCount;// 总大小
			sdCardInfo[1] = bSize * availBlocks;// 可用大小

			DeviceInfo.SDCARD_TOTAL =	sdCardInfo[0]/1024+"KB";//总大小
			DeviceInfo.SDCARD_FREE = sdCardInfo[1]/1024+"KB";//可用大小
		}
		return sdCardInfo;
	}

	/**
	 * 获取CPU信息
	 * 
	 * @return 數組長度為2
	 *         <li>[0]CPU型號</li> <li>[1]CPU頻率HZ</li>
	 */
	public String[] getCpuInfo() {
		String str1 = "/proc/cpuinfo";
		String str2 = "";
		String[] cpuInfo = { "", "" }; // 1-cpu型号 //2-cpu频率
		String[] arrayOfString;
		try {
			FileReader fr = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
			// The first line is taken as the model line.
			str2 = localBufferedReader.readLine();//CPU型号

			// Tokens from index 2 onward are joined with a trailing space, so "Processor : ARMv7
			// rev 1" gives "ARMv7 rev 1 ".
			arrayOfString = str2.split("\\s+");
			for (int i = 2; i < arrayOfString.length; i++) {
				cpuInfo[0] = cpuInfo[0] + arrayOfString[i] + " ";
			}

			 while((str2=localBufferedReader.readLine())!=null){//CPU頻率
				 Logger.d("FeedbackPlayerError", "FeedbackPlayerError.getCpuInfo()," + str2);
				 if(str2.contains("BogoMIPS")){
					 // Takes the first BogoMIPS value and appends MHz for DeviceInfo.CPU; if no
					 // such line exists, entry 1 stays empty and CPU is unchanged.
					 cpuInfo[1] = str2.split(":")[1].trim();
					 DeviceInfo.CPU = cpuInfo[1]+"MHz";
					 break;
				 }
			 }
			 localBufferedReader.close();
		} catch (IOException e) {
			Logger.d("FeedbackPlayerError", "FeedbackPlayerError.getCpuInfo()");
		} catch (Exception e) {
			// An empty file leaves str2 null so split throws and lands here, and both entries stay
			// empty.
			Logger.d("FeedbackPlayerError", "FeedbackPlayerError.getCpuInfo()");
		}
		Logger.d("cpuinfo==="+DeviceInfo.CPU);
		return cpuInfo;
	}
	/**
	 * 获取HOST IP
	 */
	public static String getHostIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    // Returns the first non-loopback address in enumeration order, of any address
                    // family; null means none was found or the lookup threw.
                    if (!ip.isLoopbackAddress()) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
        } catch (Exception e) {
        }
        return null;
    }
}
