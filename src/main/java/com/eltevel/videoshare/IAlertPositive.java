package com.eltevel.videoshare;

/**
 * Button callbacks for LibUtil.popUpDialog; the tag tells apart which dialog was answered.
 */
public interface IAlertPositive {
	/**
	 * 按下dialog的positive按钮时的回调接口
	 * @param tag 用于区分不同的对话框的tag
	 */
	void alertPositive(int tag);
	/**
	 * 按下dialog的negative按钮时的回调接口
	 * @param tag 用于区分不同的对话框的tag
	 */
	void alertNagative(int tag);
}
