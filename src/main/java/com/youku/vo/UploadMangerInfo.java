/*
 * Row holding a date and an UploadInfo list, tagged by type with the TYP_ constants 0 to 3
 * declared here.
 */
package com.youku.vo;

import com.eltevel.upload.UploadInfo;

import java.util.ArrayList;
import java.util.List;

public class UploadMangerInfo {
	public static final int TYP_MANGER = 0;
	public static final int TYP_UPLOADED = 1;
	public static final int TYP_TITLE = 2;
	public static final int TYP_ADD = 3;

	public int type;
	public String date;
	public List<UploadInfo> mUploadedInfos = new ArrayList<UploadInfo>();
}
