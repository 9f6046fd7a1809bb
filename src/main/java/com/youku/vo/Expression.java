/*
 * Package-private query description read through ChannelSquareTag's getters: ordering, query type
 * and conditions.
 */
package com.youku.vo;

class Expression {

	public String orderByField;

	public String orderByType;

	public String queryType;

	public QueryCondition queryCondition;

}
