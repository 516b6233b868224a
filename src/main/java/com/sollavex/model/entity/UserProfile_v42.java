package com.sollavex.model.entity;

/**
 * 用户资料，含用户权益和营销信息
 */
public class UserProfile_v42 {

	/**
	 *  账户状态
	 */
	private int accountStatus;
	private String address;
	/**
	 * birthDay, createDate and modifiedDate are plain strings. Nothing in this class parses or
	 * checks them, so their format is whatever the data source supplies.
	 */
	private String birthDay;
	private String cellPhone;
	/**
	 * The int and boolean fields start at 0 and false. An unset counter cannot be told apart from
	 * a real zero.
	 */
	private int couponCount;
	/**
	 * This is a float, so amounts carry binary rounding. For example, 0.1f is stored as about
	 * 0.100000001, and sums of many such values drift.
	 */
	private float couponMoney;
	private String createDate;
	private int credits;
	private String email;
	private String faceUrl;
	private int favoriteCount;
	private int gradeId;
	private String modifiedDate;
	/**
	 * No setter keeps this in step with orderNoPayCount, orderCount or the other order counters.
	 * Each counter is set on its own, and no total is derived from the others.
	 */
	private int orderAllNoPayCount;
	// 待支付订单数
	private int orderNoPayCount;
	// 已付款订单数
	private int orderPaidCount;
	private String password;
	private String postCode;
	private String sex;
	private long userId;
	private String userName;
	private String weiboId;
	private String weixin;
	/**
	 * The accessors are isIntegralActive() and setIsIntegralActive(). JavaBeans introspection
	 * therefore sees a read-only property integralActive and a separate write-only property
	 * isIntegralActive. Tools that pair getters with setters will not treat them as one property.
	 */
	private boolean isIntegralActive;
	private int orderCount;

	private int orderCanPayCount;
	private int orderCanReviewCount;
	private int orderReviewedCount;
	/**
	 * This uses the same accessor pattern as isIntegralActive: isRandomPassword() for reading and
	 * setIsRandomPassword() for writing. Bean tools see two unpaired properties, not one.
	 */
	private boolean isRandomPassword;
	private String memberLevelName;
	private int userCost;
	private int growthLevel;
	private String memberLevelIcon;

	private int promotionOrderCount;

	/**
	 * 获取 isRandomPassword 是否是随机密码
	 */
	public boolean isRandomPassword() {
		return isRandomPassword;
	}

	/**
	 * 设置 isRandomPassword 是否是随机密码
	 */
	public void setIsRandomPassword(boolean isRandomPassword) {
		this.isRandomPassword = isRandomPassword;
	}

	/**
	 * 获取 userId 用户编号
	 */
	public long getUserId() {
		return userId;
	}

	/**
	 * 设置 userId 用户编号
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * 获取 userName 用户名
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * 设置 userName 用户名
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * 获取 email 电子邮件
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * 设置 email 电子邮件
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * 获取 password 登录密码
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 设置 password 登录密码
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 获取 cellPhone 手机号码
	 */
	public String getCellPhone() {
		return cellPhone;
	}

	/**
	 * 设置 cellPhone 手机号码
	 */
	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	/**
	 * 获取 postCode 邮政编码
	 */
	public String getPostCode() {
		return postCode;
	}

	/**
	 * 设置 postCode 邮政编码
	 */
	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	/**
	 * 获取 gradeId 用户享受的权益等级编号
	 */
	public int getGradeId() {
		return gradeId;
	}

	/**
	 * 设置 gradeId 用户享受的权益等级编号
	 */
	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}

	/**
	 * 获取 createDate 创建时间
	 */
	public String getCreateDate() {
		return createDate;
	}

	/**
	 * 设置 createDate 创建时间
	 */
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	/**
	 * 获取 modifiedDate 修改时间
	 */
	public String getModifiedDate() {
		return modifiedDate;
	}

	/**
	 * 设置 modifiedDate 修改时间
	 */
	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	/**
	 * 获取 weiboId 新浪微博编号
	 */
	public String getWeiboId() {
		return weiboId;
	}

	/**
	 * 设置 weiboId 新浪微博编号
	 */
	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}

	/**
	 * 获取 faceUrl 头像地址
	 */
	public String getFaceUrl() {
		return faceUrl;
	}

	/**
	 * 设置 faceUrl 头像地址
	 */
	public void setFaceUrl(String faceUrl) {
		this.faceUrl = faceUrl;
	}

	/**
	 * 获取 sex 性别
	 */
	public String getSex() {
		return sex;
	}

	/**
	 * 设置 sex 性别
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * 获取 birthDay 生日
	 */
	public String getBirthDay() {
		return birthDay;
	}

	/**
	 * 设置 birthDay 生日
	 */
	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	/**
	 * 获取 address 地址
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * 设置 address 地址
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 获取 weixin 微信
	 */
	public String getWeixin() {
		return weixin;
	}

	/**
	 * 设置 weixin 微信
	 */
	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	/**
	 * 获取 accountStatus 账户状态
	 */
	public int getAccountStatus() {
		return accountStatus;
	}

	/**
	 * 设置 accountStatus 账户状态
	 */
	public void setAccountStatus(int accountStatus) {
		this.accountStatus = accountStatus;
	}

	/**
	 * 获取 couponCount 优惠券数量
	 */
	public int getCouponCount() {
		return couponCount;
	}

	/**
	 * 设置 couponCount 优惠券数量
	 */
	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}

	/**
	 * 获取 couponMoney 礼金
	 */
	public float getCouponMoney() {
		return couponMoney;
	}

	/**
	 * 设置 couponMoney 礼金
	 */
	public void setCouponMoney(float couponMoney) {
		this.couponMoney = couponMoney;
	}

	/**
	 * 获取 orderCount 订单数
	 */
	public int getOrderCount() {
		return orderCount;
	}

	/**
	 * 设置 orderCount 订单数
	 */
	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}

	/**
	 * 获取 orderNoPayCount 待支付订单数
	 */
	public int getOrderNoPayCount() {
		return orderNoPayCount;
	}

	/**
	 * 设置 orderNoPayCount 待支付订单数
	 */
	public void setOrderNoPayCount(int orderNoPayCount) {
		this.orderNoPayCount = orderNoPayCount;
	}
	/**
	 * 获取 orderAllNoPayCount 全部待支付订单数
	 */
	public int getOrderAllNoPayCount() {
		return orderAllNoPayCount;
	}

	/**
	 * 设置 orderAllNoPayCount 全部待支付订单数
	 */
	public void setOrderAllNoPayCount(int orderAllNoPayCount) {
		this.orderAllNoPayCount = orderAllNoPayCount;
	}

	/**
	 * 获取 orderPaidCount 已付款订单数
	 */
	public int getOrderPaidCount() {
		return orderPaidCount;
	}

	/**
	 * 设置 orderPaidCount 已付款订单数
	 */
	public void setOrderPaidCount(int orderPaidCount) {
		this.orderPaidCount = orderPaidCount;
	}

	public int getPromotionOrderCount() {
		return promotionOrderCount;
	}

	public void setPromotionOrderCount(int promotionOrderCount) {
		this.promotionOrderCount = promotionOrderCount;
	}

	/**
	 * 获取 favoriteCount 收藏数
	 */
	public int getFavoriteCount() {
		return favoriteCount;
	}

	/**
	 * 设置 favoriteCount 收藏数
	 */
	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	/**
	 * 获取 credits 积分
	 */
	public int getCredits() {
		return credits;
	}

	/**
	 * 设置 credits 积分
	 */
	public void setCredits(int credits) {
		this.credits = credits;
	}

	public int getOrderCanPayCount() {
		return orderCanPayCount;
	}

	public void setOrderCanPayCount(int orderCanPayCount) {
		this.orderCanPayCount = orderCanPayCount;
	}

	public int getOrderCanReviewCount() {
		return orderCanReviewCount;
	}

	public void setOrderCanReviewCount(int orderCanReviewCount) {
		this.orderCanReviewCount = orderCanReviewCount;
	}

	public int getOrderReviewedCount() {
		return orderReviewedCount;
	}

	public void setOrderReviewedCount(int orderReviewedCount) {
		this.orderReviewedCount = orderReviewedCount;
	}

	public boolean isIntegralActive() {
		return isIntegralActive;
	}

	public void setIsIntegralActive(boolean isIntegralActive) {
		this.isIntegralActive = isIntegralActive;
	}

	public String getMemberLevelName() {
		return memberLevelName;
	}

	public void setMemberLevelName(String memberLevelName) {
		this.memberLevelName = memberLevelName;
	}

	public int getUserCost() {
		return userCost;
	}

	public void setUserCost(int userCost) {
		this.userCost = userCost;
	}

	public int getGrowthLevel() {
		return growthLevel;
	}

	public void setGrowthLevel(int growthLevel) {
		this.growthLevel = growthLevel;
	}

	public String getMemberLevelIcon() {
		return memberLevelIcon;
	}

	public void setMemberLevelIcon(String memberLevelIcon) {
		this.memberLevelIcon = memberLevelIcon;
	}
}
