/*
 * Holds invoice data: the chosen type id, the invoice content, the recipient's name, phone and
 * address, and the region as province, city and district names and int ids plus a separate
 * contactArea string. It also holds an express type and number, status text and an edit flag.
 * isWriteComplete returns true only when a type is chosen and five text fields hold non-blank
 * text, which it checks through the private isBlank helper. The province, city and district fields
 * play no part in that check.
 */
package com.sollavex.app.entity;

import java.io.Serializable;

/**
 * 发票信息
 */
public class InvoiceInfo implements Serializable {

	private static final long serialVersionUID = 8842514861359412280L;

	private long invoiceType = -1;// 发票类型id，-1为未选择
	private String invoiceContent;
	private String contactName;
	private String contactPhone;
	private String contactAddress;
	private String provinceName;
	private String cityName;
	private String districtName;
	private String contactArea;
	/**
	 * The int region ids default to 0 and are stored without checks.
	 */
	private int provinceId;
	private int cityId;
	private int districtId;
	private String expressType;
	private String expressNo;
	private String invoiceStatus;
	/**
	 * Defaults to false and changes only through setCanEdit.
	 */
	private boolean canEdit;

	public long getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(long invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getInvoiceContent() {
		return invoiceContent;
	}

	public void setInvoiceContent(String invoiceContent) {
		this.invoiceContent = invoiceContent;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getContactAddress() {
		return contactAddress;
	}

	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getContactArea() {
		return contactArea;
	}

	public void setContactArea(String contactArea) {
		this.contactArea = contactArea;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getDistrictId() {
		return districtId;
	}

	public void setDistrictId(int districtId) {
		this.districtId = districtId;
	}

	public String getExpressType() {
		return expressType;
	}

	public void setExpressType(String expressType) {
		this.expressType = expressType;
	}

	public String getExpressNo() {
		return expressNo;
	}

	public void setExpressNo(String expressNo) {
		this.expressNo = expressNo;
	}

	public String getInvoiceStatus() {
		return invoiceStatus;
	}

	public void setInvoiceStatus(String invoiceStatus) {
		this.invoiceStatus = invoiceStatus;
	}

	public boolean isCanEdit() {
		return canEdit;
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

	/**
	 * 发票信息是否已填写完整：已选发票类型，发票抬头、收件人、电话、地区、详细地址都已填写
	 */
	public boolean isWriteComplete() {
		// The conditions short-circuit from left to right, so the first failing one decides. For
		// example, invoiceType 2 with contactPhone "  " returns false because trimming leaves
		// length 0, while invoiceType -1 returns false before any string is looked at.
		return invoiceType != -1
				&& !isBlank(invoiceContent)
				&& !isBlank(contactName)
				&& !isBlank(contactPhone)
				&& !isBlank(contactArea)
				&& !isBlank(contactAddress);
	}

	/**
	 * Treats null, "" and whitespace-only strings as blank. trim() strips only characters up to
	 * U+0020, so a full-width space U+3000 is not removed and counts as content.
	 */
	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
