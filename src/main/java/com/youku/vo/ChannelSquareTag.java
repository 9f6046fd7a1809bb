/*
 * Describes one channel square entry and flattens its query Expression into getters. Every getter
 * reads through expression, and the keyword, gender, fc, userType and qualityUser getters also go
 * through queryCondition, so both must be non-null.
 */
package com.youku.vo;

public class ChannelSquareTag {
	public String title;
	public int id;
	public String picUrl;
	public Expression expression;

	public String getOrderByField() {
		return expression.orderByField;
	}

	public String getOrderByType() {
		return expression.orderByType;
	}

	public String getQueryType() {
		return expression.queryType;
	}

	public String getKeywords() {
		return expression.queryCondition.keywords;
	}

	public int getGender() {
		return expression.queryCondition.gender;
	}

	public int getFc() {
		return expression.queryCondition.fc;

	}

	public String getUserType() {
		return expression.queryCondition.userType;
	}

	public int getQualityUser() {
		return expression.queryCondition.qualityUser;

	}
}
