/*
 * Holds one member's profile as plain mutable fields: identity and contact strings, level id and
 * name, cost figures, a remark, an icon address and an activation value. Each field has a getter
 * and setter that store or return the value as given, with no checks or conversions. A new
 * instance reads null for every string and 0 for every int until it is set.
 */
package com.sollavex.model.entity.privilege;

/**
 * Description: 用户信息
 */
public class MemberBasicInfoEntity {

    private String id;
    private String userId;
    private String telphone;
    private String userName;
    /**
     * Birthday and sex are plain strings with no format enforced here, so any parsing or
     * validation falls to callers.
     */
    private String birthday;
    private String sex;
    private String email;
    /**
     * Level id and cost figures are plain ints. An unset one reads 0, which a reader cannot tell
     * apart from a real zero.
     */
    private int levelId;
    private int totalCost;
    private String levelName;

    // 由于和最大等级相差的金额
    private int totalCostUpgrade;

    // 相差与最大等级的描述（根据不同语言进行设置）
    private String totalCostDesc;

    //备注
    private String remark;
    private String iconUrl;

    //是否是激活用户
    private int isActivate;

    /**
     * Activation is an int rather than a boolean. The setter accepts any value and the getter
     * returns it unchanged, so it reads 0 when never set.
     */
    public void setIsActivate(int isActivate) {
        this.isActivate = isActivate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public void setTotalCost(int totalCost) {
        this.totalCost = totalCost;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setTotalCostUpgrade(int totalCostUpgrade) {
        this.totalCostUpgrade = totalCostUpgrade;
    }

    public void setTotalCostDesc(String totalCostDesc) {
        this.totalCostDesc = totalCostDesc;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Getter names follow the field spellings exactly, as in getIsActivate and getTelphone, so any
     * code that finds accessors by name must use these spellings.
     */
    public int getIsActivate() {
        return isActivate;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getTelphone() {
        return telphone;
    }

    public String getUserName() {
        return userName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSex() {
        return sex;
    }

    public String getEmail() {
        return email;
    }

    public int getLevelId() {
        return levelId;
    }

    public int getTotalCost() {
        return totalCost;
    }

    public String getLevelName() {
        return levelName;
    }

    public int getTotalCostUpgrade() {
        return totalCostUpgrade;
    }

    public String getTotalCostDesc() {
        return totalCostDesc;
    }

    public String getRemark() {
        return remark;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
