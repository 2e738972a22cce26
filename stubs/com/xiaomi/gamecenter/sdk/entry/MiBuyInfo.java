// Stand-in for the Xiaomi game SDK's purchase info (com.xiaomi.gamecenter.sdk.entry), which cannot be had here.
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
	private String cpOrderId;
	private String cpUserInfo;
	private int amount;

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setCpUserInfo(String cpUserInfo) {
		this.cpUserInfo = cpUserInfo;
	}

	public int getAmount() {
		return amount;
	}

	/** 金额,单位元 */
	public void setAmount(int amount) {
		this.amount = amount;
	}
}
