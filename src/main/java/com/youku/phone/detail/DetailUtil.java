/*
 * Reads JSON fields from fastjson objects into plain values with fallback defaults, builds video
 * series lists from JSON arrays, and keeps a definition format and portrait screen measurements in
 * Youku preferences. The getJson* readers return a default when a key is absent or a JSONException
 * is thrown. The list builders call them for each element, so a bad element is skipped instead of
 * ending the whole parse. savePortScreen writes a comma-joined string that readPortScreen splits
 * back into ints.
 */
package com.youku.phone.detail;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.eltevel.android.Youku;
import com.youku.vo.DetailVideoSeriesList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 详细信息页面 帮助类
 * 
 * 
 */
public class DetailUtil {

	/**
	 * Appended after every line read, so the result ends with a separator even when the stream did
	 * not.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * To convert the InputStream to String we use the
	 * BufferedReader.readLine() method. We iterate until the BufferedReader
	 * return null which means there's no more data to read. Each line will
	 * appended to a StringBuilder and returned as String.
	 * 
	 * @param is
	 * @return
	 */
	public static String convertStreamToString(InputStream is) {
		// No charset is given, so bytes are decoded with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		// A read failure stops the loop and returns the lines gathered so far; the finally block
		// closes the stream either way.
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + LINE_SEPARATOR);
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
	 * Returns "" when the key is absent or reading the value throws JSONException.
	 */
	public static String getJsonValue(JSONObject jsonObject, String key) {
		String result = "";
		try {
			if (jsonObject.containsKey(key)) {
				result = jsonObject.getString(key);
			}
		} catch (JSONException ex) {
		}
		return result;
	}

	/**
	 * -1 marks an absent key, unlike getJsonInt, whose default of 0 can't be told apart from a
	 * stored zero.
	 */
	public static float getJsonDouble(JSONObject jsonObject, String key) {
		float result = -1;
		try {
			if (jsonObject.containsKey(key)) {
				result = jsonObject.getFloatValue(key);
			}
		} catch (JSONException ex) {
		}
		return result;
	}
	
	public static int getJsonInt(JSONObject jsonObject, String key) {
		int result = 0;
		try {
			if (jsonObject.containsKey(key)) {
				result = jsonObject.getIntValue(key);
			}
		} catch (JSONException ex) {
		}
		return result;
	}
	
	/**
	 * Halves the stored value and narrows it to float, e.g. 7 becomes 3.5; an absent key gives 0.
	 */
	public static float getJsonDoubleHalf(JSONObject jsonObject, String key) {
		float result = 0;
		try {
			if (jsonObject.containsKey(key)) {
				result = (float)(jsonObject.getDoubleValue(key)/2.0);
			}
		} catch (JSONException ex) {
		}
		return result;
	}

	/**
	 * Each element is read through the defaulting readers, so missing fields become "", 0 or
	 * false. An element that throws is dropped, so the result can be shorter than jArray, and a
	 * null array gives an empty list.
	 */
	public static ArrayList<DetailVideoSeriesList> getJsonDetailSeriesList(JSONArray jArray) {
		ArrayList<DetailVideoSeriesList> result = new ArrayList<DetailVideoSeriesList>();
		if (jArray != null) {
			int jsonSize = jArray.size();
			for (int i = 0; i < jsonSize; i++) {
				try {
					JSONObject jsonVa = jArray.getJSONObject(i);
					DetailVideoSeriesList detailVideoSeriesList = new DetailVideoSeriesList();
					String vid = getJsonValue(jsonVa, "videoid");
					detailVideoSeriesList.setId(vid);
					String title = getJsonValue(jsonVa, "title");
					detailVideoSeriesList.setTitle(title);
					String desc = getJsonValue(jsonVa, "desc");
					detailVideoSeriesList.setDesc(desc);
					int showSeq = getJsonInt(jsonVa, "show_videoseq");
					detailVideoSeriesList.setShow_videoseq(showSeq);
					String show_videostage = getJsonValue(jsonVa, "show_videostage");
					detailVideoSeriesList.setShow_videostage(show_videostage);
					// is_new is stored as 1 or 0 rather than as a boolean.
					boolean isNew = getJsonBoolean(jsonVa, "is_new");
					if (isNew) {
						detailVideoSeriesList.setIsNew(1);
					} else {
						detailVideoSeriesList.setIsNew(0);
					}
					int limit = getJsonInt(jsonVa, "limit");
					detailVideoSeriesList.setLimited(limit);
					// The name field of each guest object becomes an entry in the guest list; the
					// list is left unset when the key is absent.
					if (jsonVa.containsKey("guest") && jsonVa.getJSONArray("guest") != null) {
						JSONArray gjsonArray = jsonVa.getJSONArray("guest");
						detailVideoSeriesList.setGuest(getJsonArrayList(gjsonArray));
					}
					result.add(detailVideoSeriesList);
				} catch (Exception e) {

				}
			}
		}
		return result;
	}

	public static boolean getJsonBoolean(JSONObject jsonObject, String key) {
		boolean result = false;
		try {
			if (jsonObject.containsKey(key)) {
				result = jsonObject.getBoolean(key);
			}
		} catch (JSONException ex) {
		}
		return result;
	}

	/**
	 * Collects the name field of each object; an element that throws is skipped, and a null or
	 * empty array gives an empty list.
	 */
	public static ArrayList<String> getJsonArrayList(JSONArray jArray) {
		ArrayList<String> result = new ArrayList<String>();
		if (jArray != null && jArray.size()>0) {
			int jsonSize = jArray.size();
			for (int i = 0; i < jsonSize; i++) {
				try {
					JSONObject jsonVa = jArray.getJSONObject(i);
					String title = getJsonValue(jsonVa, "name");
					result.add(title);
				} catch (Exception e) {

				}
			}
		}
		return result;
	}

	/**
	 * Unlike the other list builders, a null array gives null. A failure ends the loop at that
	 * element and returns the strings read before it, rather than skipping it.
	 */
	public static ArrayList<String> getJsonStrings(JSONArray jsa) {
		if (jsa == null) {
			return null;
		}
		ArrayList<String> str = new ArrayList<String>();
		try {
			for (int i = 0; i < jsa.size(); i++) {
				str.add(jsa.getString(i));
			}

		} catch (Exception e) {
		}

		return str;
	}

	public static void showTips(String string) {
		showTips(string, -1);
	}

	public static void showTips(String string, long threshold) {
		Message msg = Message.obtain();
		msg.what = 1;
		Bundle data=new Bundle();
		data.putString("tipsString", string);
		data.putLong("threshold",threshold);
		msg.setData(data);
	}
	
	/**
	 * Reads videoid and title directly rather than through getJsonValue, so an absent key does not
	 * default to "".
	 */
	public static ArrayList<DetailVideoSeriesList> getJsonPrevues(JSONArray jArray) {
		ArrayList<DetailVideoSeriesList> result = new ArrayList<DetailVideoSeriesList>();
		if (jArray != null) {
			int jsonSize = jArray.size();
			for (int i = 0; i < jsonSize; i++) {
				try {
					JSONObject jsonVa = jArray.getJSONObject(i);
					DetailVideoSeriesList detailVideoSeriesList = new DetailVideoSeriesList();
					String vid = jsonVa.getString("videoid");
					detailVideoSeriesList.setId(vid);
					String title = jsonVa.getString("title");
					detailVideoSeriesList.setTitle(title);
					result.add(detailVideoSeriesList);
				} catch (Exception e) {

				}
			}
		}
		return result;
	}

	/**
	 * 权限检查，始终返回true
	 */
	public static boolean chechRights(String match) {
		return true;
	}
	
	/**
	 * 读已经正确记录的format
	 * 
	 * @param thisActivity
	 * @return
	 */
	public static int readCachedFormat(Context thisActivity) {
		// Reads the same definition preference that writeCachedFormat stores.
		return Youku.getPreferenceInt("definition");
	}
	
	/**
	 * 把format正确记录下来
	 * 
	 * @param thisActivity
	 * @param format
	 */
	public static void writeCachedFormat(Context thisActivity, int format) {
		Youku.savePreference("definition", format);
	}

	/**
	 * 把String List 以指定分隔符转化为String
	 * @param list
	 * @param devide
	 * @return
	 */
	public static String listToString(List<String> list, String devide)
	{
		// Stays null for a null or empty list, so callers get null rather than "".
		String temp = null;
		
		if(list != null && list.size() != 0)
		{
			StringBuffer sBuffer = new StringBuffer();
			// The last item is appended after the loop, so no trailing separator is added; e.g.
			// [a, b, c] with "," gives "a,b,c", and a one-item list gives just that item.
			for(int i = 0; i < list.size() - 1; i++)
			{
				sBuffer.append(list.get(i));
				sBuffer.append(devide);
			}
			sBuffer.append(list.get(list.size() - 1));
			
			temp = sBuffer.toString();
		}
		
		return temp;
	}

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s);
	}

	/**
	 * Keeps the portrait screen: width, height, and the left, top and bottom of the visible frame
	 * with no soft keyboard up.
	 */
	public static void savePortScreen(int width, int height, Rect frame) {
		// Stored in the order width,height,left,top,bottom, e.g. 720,1280,0,50,1280, which is the
		// order readPortScreen indexes.
		Youku.savePreference("port_screen", width + "," + height + "," + frame.left + "," + frame.top + "," + frame.bottom);
	}

	/**
	 * The portrait screen kept by savePortScreen, five entries. [4] - [3], the height of the
	 * visible frame, is the bottom below which a visible frame means the soft keyboard is up. Until
	 * one is kept, the display's portrait size with the frame filling it.
	 */
	public static int[] readPortScreen() {
		String saved = Youku.getPreference("port_screen");
		if (!TextUtils.isEmpty(saved)) {
			String[] parts = saved.split(",");
			// Sized by the split count rather than fixed at five; Integer.parseInt throws
			// NumberFormatException on any non-numeric part.
			int[] result = new int[parts.length];
			for (int i = 0; i < parts.length; i++) {
				result[i] = Integer.parseInt(parts[i]);
			}
			return result;
		}
		DisplayMetrics dm = Youku.context.getResources().getDisplayMetrics();
		// min and max give the portrait size whatever the current rotation; e.g. landscape metrics
		// of 1920x1080 yield width 1080, height 1920, and a frame running from 0 to 1920.
		int width = Math.min(dm.widthPixels, dm.heightPixels);
		int height = Math.max(dm.widthPixels, dm.heightPixels);
		return new int[] { width, height, 0, 0, height };
	}

}
