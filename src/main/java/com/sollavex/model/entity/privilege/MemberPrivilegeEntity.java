/*
 * Models the member privilege response as a tree: a top-level activation int, one UserInfoEntity
 * and a list of PackageListEntity entries. UserInfoEntity carries the member's profile, level and
 * cost figures, a max-level flag and a GrowthEntity, which holds four ints and a list of
 * RecordEntity entries. Every class is a plain holder: setters store the given value or reference
 * and getters return it as is, so lists are shared with whoever set them and nested objects stay
 * null until assigned. Unlike MemberBasicInfoEntity, the activation value sits at the top level
 * rather than inside the user info.
 */
package com.sollavex.model.entity.privilege;

import java.util.List;

/**
 * Description: 获取会员权益的返回数据
 */
public class MemberPrivilegeEntity {

    /**
     * Activation is an int that defaults to 0, and it is kept beside userInfo rather than inside
     * it.
     */
    private int isActivate;
    private UserInfoEntity userInfo;
    /**
     * The list reference is stored as given, so later edits the caller makes to it show through
     * getPackageList. A null list stays null.
     */
    private List<PackageListEntity> packageList;

    public void setIsActivate(int isActivate) {
        this.isActivate = isActivate;
    }

    public void setUserInfo(UserInfoEntity userInfo) {
        this.userInfo = userInfo;
    }

    public void setPackageList(List<PackageListEntity> packageList) {
        this.packageList = packageList;
    }

    public int getIsActivate() {
        return isActivate;
    }

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public List<PackageListEntity> getPackageList() {
        return packageList;
    }

    /**
     * Profile block with the same fields as MemberBasicInfoEntity except activation, plus
     * isMaxLevel and the nested growth data.
     */
    public static class UserInfoEntity {
        private String id;
        private String userId;
        private String telphone;
        private String userName;
        private String birthday;
        private String sex;
        private String email;
        private int levelId;
        private int totalCost;
        private String levelName;
        private String iconUrl;
        // 由于和最大等级相差的金额
        private int totalCostUpgrade;

        // 相差与最大等级的描述（根据不同语言进行设置）
        private String totalCostDesc;

        //是否是最大等级
        private boolean isMaxLevel;

        //备注
        private String remark;

        //成长值
        private GrowthEntity growth;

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

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setTotalCostUpgrade(int totalCostUpgrade) {
            this.totalCostUpgrade = totalCostUpgrade;
        }

        public void setTotalCostDesc(String totalCostDesc) {
            this.totalCostDesc = totalCostDesc;
        }

        /**
         * The boolean defaults to false, so an instance whose flag was never set reads as not at
         * the maximum level.
         */
        public void setIsMaxLevel(boolean isMaxLevel) {
            this.isMaxLevel = isMaxLevel;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setGrowth(GrowthEntity growth) {
            this.growth = growth;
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

        public String getIconUrl() {
            return iconUrl;
        }

        public int getTotalCostUpgrade() {
            return totalCostUpgrade;
        }

        public String getTotalCostDesc() {
            return totalCostDesc;
        }

        /**
         * For the boolean field isMaxLevel, the is-prefixed getter becomes isIsMaxLevel. Under the
         * JavaBeans naming rule this still maps to a property named isMaxLevel.
         */
        public boolean isIsMaxLevel() {
            return isMaxLevel;
        }

        public String getRemark() {
            return remark;
        }

        /**
         * Returns the nested growth object by reference. It is null until setGrowth is called, so
         * callers must check before reading its fields.
         */
        public GrowthEntity getGrowth() {
            return growth;
        }

        /**
         * Growth holder with four ints named level, czz, uplimit and needczz, plus a list of
         * RecordEntity. The ints are stored independently: nothing here derives one from another
         * or checks their ranges.
         */
        public static class GrowthEntity {

            private int level;
            private int czz;
            private int uplimit;
            private int needczz;
            /**
             * The record list is stored by reference and may be null or empty. Its order is
             * whatever the setter received.
             */
            private List<RecordEntity> record;

            public void setLevel(int level) {
                this.level = level;
            }

            public void setCzz(int czz) {
                this.czz = czz;
            }

            public void setUplimit(int uplimit) {
                this.uplimit = uplimit;
            }

            public void setNeedczz(int needczz) {
                this.needczz = needczz;
            }

            public void setRecord(List<RecordEntity> record) {
                this.record = record;
            }

            public int getLevel() {
                return level;
            }

            public int getCzz() {
                return czz;
            }

            public int getUplimit() {
                return uplimit;
            }

            public int getNeedczz() {
                return needczz;
            }

            public List<RecordEntity> getRecord() {
                return record;
            }

            /**
             * One entry of the record list: an int czz plus type and time as strings. The time
             * text is not parsed here.
             */
            public static class RecordEntity {

                private int czz;
                private String type;
                private String time;

                public void setCzz(int czz) {
                    this.czz = czz;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setTime(String time) {
                    this.time = time;
                }

                public int getCzz() {
                    return czz;
                }

                public String getType() {
                    return type;
                }

                public String getTime() {
                    return time;
                }
            }
        }
    }

    /**
     * One package entry: display text, two addresses, a status string, and a description title
     * with its list of item strings.
     */
    public static class PackageListEntity {
        private String name;
        private String imgUrl;
        private String reciveUrl;
        /**
         * Status is free text. This class defines no set of allowed values, so comparisons are
         * left to callers.
         */
        private String status;
        private String btnText;
        private String desTitle;
        /**
         * Description items are kept as a list reference that setDesItem does not copy, and a null
         * list stays null.
         */
        private List<String> desItem;

        public void setName(String name) {
            this.name = name;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setReciveUrl(String reciveUrl) {
            this.reciveUrl = reciveUrl;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setBtnText(String btnText) {
            this.btnText = btnText;
        }

        public void setDesTitle(String desTitle) {
            this.desTitle = desTitle;
        }

        public void setDesItem(List<String> desItem) {
            this.desItem = desItem;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getReciveUrl() {
            return reciveUrl;
        }

        public String getStatus() {
            return status;
        }

        public String getBtnText() {
            return btnText;
        }

        public String getDesTitle() {
            return desTitle;
        }

        public List<String> getDesItem() {
            return desItem;
        }
    }


}
