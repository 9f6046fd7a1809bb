/*
 * Groups UploadInfo objects under one date string, starting with an empty list.
 */
package com.youku.vo;

import com.eltevel.upload.UploadInfo;

import java.util.ArrayList;
import java.util.List;

public class UploadMangerDateSame {
	public String date;
	public List<UploadInfo> mUploadedInfos = new ArrayList<UploadInfo>();
}
