package com.eltevel.alipay.entity;

/**
 * State of a trade (TudouURLContainer.getTradeUrl); "4" means paid.
 */
public class TradeInfo {
	private String state;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
