/*
 * A mutable bean of eight string fields, each with a plain getter and setter and no checks, so it
 * can be filled one field at a time. Unlike most classes in this package, it has no msgcode or
 * nested entry type.
 */
package com.selnolin.domain;

public class BuyOrderM {
	private String proName;
	private String danwei;
	/**
	 * Every value, num included, is stored as a string. Arithmetic needs the caller to parse it
	 * and cope with null or non-numeric text.
	 */
	private String num;
	private String danjia;
	private String guige;
	private String chandi;
	private String jine;
	private String liuyan;

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getDanwei() {
		return danwei;
	}

	public void setDanwei(String danwei) {
		this.danwei = danwei;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getDanjia() {
		return danjia;
	}

	public void setDanjia(String danjia) {
		this.danjia = danjia;
	}

	public String getGuige() {
		return guige;
	}

	public void setGuige(String guige) {
		this.guige = guige;
	}

	public String getChandi() {
		return chandi;
	}

	public void setChandi(String chandi) {
		this.chandi = chandi;
	}

	public String getJine() {
		return jine;
	}

	public void setJine(String jine) {
		this.jine = jine;
	}

	public String getLiuyan() {
		return liuyan;
	}

	public void setLiuyan(String liuyan) {
		this.liuyan = liuyan;
	}
}
