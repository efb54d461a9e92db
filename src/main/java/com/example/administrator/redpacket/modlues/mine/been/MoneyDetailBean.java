/*
 * Plain data holder for one money-detail record. It has four string fields (use_money, now_money,
 * ctime, cdesc), each read and written through a getter and setter, with no parsing or checks.
 */
package com.example.administrator.redpacket.modlues.mine.been;

public class MoneyDetailBean {
	String use_money;
	String now_money;
	String ctime;
	String cdesc;

	public String getUse_money() {
		return use_money;
	}

	public void setUse_money(String use_money) {
		this.use_money = use_money;
	}

	public String getNow_money() {
		return now_money;
	}

	public void setNow_money(String now_money) {
		this.now_money = now_money;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getCdesc() {
		return cdesc;
	}

	public void setCdesc(String cdesc) {
		this.cdesc = cdesc;
	}
}
