/*
 * Per-slice upload state: its length, sequence id, bytes sent so far, and the standard length used
 * to find where it starts in the file.
 */
package com.eltevel.upload;

class SliceInfo {
	/**初始状态*/
	public static final int TASK_STATUS_INITIAL = 0;
	/**提交中*/
	public static final int TASK_STATUS_UPLOADING = 1;
	/**提交完成*/
	public static final int TASK_STATUS_FINISHED = 2 ;
	public static final int TASK_STATUS_WRITE_ERROR = 3 ;
	/**存储数据到文件*/
	public static final int TASK_STATUS_WRITING_TO_DISK =  4 ;
	public int status = TASK_STATUS_INITIAL;
	
	public long length ;
	// 分片序列号
	public int slice_task_id;

	// 用于表明当前分片上传的字节数
	public long offset;

	// 标准分片长度，用于计算分片在文件中的起始位置
	public long standardLength;

	/**
	 * Set once offset reaches length, after which totals count the full length.
	 */
	public boolean finished = false;

}
