/*
 * Plain holder of three string fields, each with a getter and a setter. The fields stay null until
 * set; the names keep their underscores in the accessor names.
 */
package com.eltevel.alipay.entity;

/**
 * The order the server opens for a VIP purchase (TudouURLContainer.getVipDoPayUrl).
 */
public class DoPayData {
	private String trade_id;
	private String channel_params;
	private String pay_channel;

	public String getTrade_id() {
		return trade_id;
	}

	public void setTrade_id(String trade_id) {
		this.trade_id = trade_id;
	}

	public String getChannel_params() {
		return channel_params;
	}

	public void setChannel_params(String channel_params) {
		this.channel_params = channel_params;
	}

	public String getPay_channel() {
		return pay_channel;
	}

	public void setPay_channel(String pay_channel) {
		this.pay_channel = pay_channel;
	}
}
