package com.sollavex.model.entity.account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CouponForUser implements Serializable {
	/**
	 * 优惠券状态
	 */
	public static final int STATUS_INVALID = -1;
	/**
	 * statusType is a plain int. Nothing in this class restricts it to these six codes. The
	 * negative and non-negative codes are listed together only by convention.
	 */
	public static final int STATUS_EXPIRE = -2;
	public static final int STATUS_CREATE = 0;
	public static final int STATUS_ACTIVE = 1;
	public static final int STATUS_USING = 2;
	public static final int STATUS_USED = 3;

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 5571824085041110865L;

	private String couponNo;

	private int amount;
	/**
	 * The JSON key endDate maps to the lower-case field enddate. The accessor names follow the
	 * field, not the key.
	 */
	@SerializedName("endDate")
	private String enddate;
	/**
	 * The JSON key usingDesc fills this field, so renaming the field does not change the wire
	 * format while the annotation stays.
	 */
	@SerializedName("usingDesc")
	private String desc;
	private long objectId;
	@SerializedName("startDate")
	private String startdate;
	private int statusType;

	private int useRange;

	/**
	 * @return couponNo
	 */
	public String getCouponNo() {
		return couponNo;
	}

	/**
	 * @param couponNo
	 *            要设置的 couponNo
	 */
	public void setCouponNo(String couponNo) {
		this.couponNo = couponNo;
	}

	/**
	 * @return amount
	 */
	public int getAmount() {
		return amount;
	}

	/**
	 * @return the useRange
	 */
	public int getUseRange() {
		return useRange;
	}

	/**
	 * @param useRange
	 *            the useRange to set
	 */
	public void setUseRange(int useRange) {
		this.useRange = useRange;
	}

	/**
	 * @param amount
	 *            要设置的 amount
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**
	 * @return enddate
	 */
	public String getEnddate() {
		return enddate;
	}

	/**
	 * @param enddate
	 *            要设置的 enddate
	 */
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	/**
	 * @return desc
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * @param desc
	 *            要设置的 desc
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * @return startdate
	 */
	public String getStartdate() {
		return startdate;
	}

	/**
	 * @return objectId
	 */
	public long getObjectId() {
		return objectId;
	}

	/**
	 * @param objectId
	 *            要设置的 objectId
	 */
	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}

	/**
	 * @param startdate
	 *            要设置的 startdate
	 */
	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	/**
	 * @return statusType
	 */
	public int getStatusType() {
		return statusType;
	}

	/**
	 * @param statusType
	 *            要设置的 statusType
	 */
	public void setStatusType(int statusType) {
		this.statusType = statusType;
	}

}
