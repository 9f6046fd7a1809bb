package com.eltevel.alipay.data;

/**
 * 检查支付宝返回的支付结果
 */
public class ResultChecker {
	// 支付宝返回的成功状态码
	private static final String RESULT_STATUS_OK = "9000";
	private String mResult;

	public ResultChecker(String result) {
		mResult = result;
	}

	/**
	 * The payment counts as done only when the status is 9000 and the result string holds
	 * success="true".
	 */
	public boolean isPayOk(String resultStatus) {
		return RESULT_STATUS_OK.equals(resultStatus) && mResult != null
				&& mResult.contains("success=\"true\"");
	}
}
