/*
 * Holds one recommended-product record as a mutable bean with 26 fields, each read and written
 * through a matching getter and setter, and no other logic. Every field is a boxed type, so null
 * means "no value", and RecommendProductDao depends on this: it skips binding null fields and
 * produces null for SQL NULL columns. The full constructor's parameter order is the order in which
 * RecommendProductDao.readEntity passes cursor columns, so the two must change together.
 */
package com.sollavex.app.db.gen;

public class RecommendProduct {

    /**
     * Primary key. It stays null until the object is inserted, and
     * RecommendProductDao.updateKeyAfterInsert then sets it to the new row id. While it is null
     * the first statement parameter stays NULL, so SQLite assigns the id itself.
     */
    private Long id;
    private Long resortid;
    private Long channellinkid;
    private String resortname;
    private String title;
    private String province;
    private String imurl;
    /**
     * Stored in a REAL column. Because it is a Double rather than a double, a missing price comes
     * back as null instead of 0.0.
     */
    private Double currentprice;
    private String address;
    private String cityname;
    /**
     * Despite the rate-like name, this is a String stored in a TEXT column, so the database keeps
     * it as text and does no numeric conversion or rounding.
     */
    private String retaildiscountrate;
    private Double retailprice;
    private Long saledcount;
    private String tags;
    /**
     * Stored through bindLong and read back with getInt, so values beyond the int range would not
     * round-trip.
     */
    private Integer type;
    private String areaname;
    private String murl;
    private String detailaddress;
    private String coordinate;
    private String titlecontent;
    /**
     * Stored as an INTEGER column holding 1 for true and 0 for false. A null flag is left unbound
     * and reads back as null, not false.
     */
    private Boolean iscoupon;
    private String tagcity;
    private String distance;
    private Boolean ispromotion;
    private String playpointurl;
    private String flag;

    /**
     * Leaves every field null, so inserting such an object writes NULL to every column and lets
     * the database assign the id.
     */
    public RecommendProduct() {
    }

    /**
     * Sets only the key and leaves every other field null.
     */
    public RecommendProduct(Long id) {
        this.id = id;
    }

    /**
     * The argument order is ordinal 0 through 25 of RecommendProductDao.Properties, and readEntity
     * relies on it positionally. Swapping two same-typed parameters would compile but store each
     * value in the other field.
     */
    public RecommendProduct(Long id, Long resortid, Long channellinkid, String resortname, String title, String province, String imurl, Double currentprice, String address, String cityname, String retaildiscountrate, Double retailprice, Long saledcount, String tags, Integer type, String areaname, String murl, String detailaddress, String coordinate, String titlecontent, Boolean iscoupon, String tagcity, String distance, Boolean ispromotion, String playpointurl, String flag) {
        this.id = id;
        this.resortid = resortid;
        this.channellinkid = channellinkid;
        this.resortname = resortname;
        this.title = title;
        this.province = province;
        this.imurl = imurl;
        this.currentprice = currentprice;
        this.address = address;
        this.cityname = cityname;
        this.retaildiscountrate = retaildiscountrate;
        this.retailprice = retailprice;
        this.saledcount = saledcount;
        this.tags = tags;
        this.type = type;
        this.areaname = areaname;
        this.murl = murl;
        this.detailaddress = detailaddress;
        this.coordinate = coordinate;
        this.titlecontent = titlecontent;
        this.iscoupon = iscoupon;
        this.tagcity = tagcity;
        this.distance = distance;
        this.ispromotion = ispromotion;
        this.playpointurl = playpointurl;
        this.flag = flag;
    }

    public Long getId() {
        return id;
    }

    /**
     * RecommendProductDao.getKey returns this value, so changing it on a stored object changes
     * which row key-based operations on that object address.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Long getResortid() {
        return resortid;
    }

    public void setResortid(Long resortid) {
        this.resortid = resortid;
    }

    public Long getChannellinkid() {
        return channellinkid;
    }

    public void setChannellinkid(Long channellinkid) {
        this.channellinkid = channellinkid;
    }

    public String getResortname() {
        return resortname;
    }

    public void setResortname(String resortname) {
        this.resortname = resortname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getImurl() {
        return imurl;
    }

    public void setImurl(String imurl) {
        this.imurl = imurl;
    }

    public Double getCurrentprice() {
        return currentprice;
    }

    public void setCurrentprice(Double currentprice) {
        this.currentprice = currentprice;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getRetaildiscountrate() {
        return retaildiscountrate;
    }

    public void setRetaildiscountrate(String retaildiscountrate) {
        this.retaildiscountrate = retaildiscountrate;
    }

    public Double getRetailprice() {
        return retailprice;
    }

    public void setRetailprice(Double retailprice) {
        this.retailprice = retailprice;
    }

    public Long getSaledcount() {
        return saledcount;
    }

    public void setSaledcount(Long saledcount) {
        this.saledcount = saledcount;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getMurl() {
        return murl;
    }

    public void setMurl(String murl) {
        this.murl = murl;
    }

    public String getDetailaddress() {
        return detailaddress;
    }

    public void setDetailaddress(String detailaddress) {
        this.detailaddress = detailaddress;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public String getTitlecontent() {
        return titlecontent;
    }

    public void setTitlecontent(String titlecontent) {
        this.titlecontent = titlecontent;
    }

    public Boolean getIscoupon() {
        return iscoupon;
    }

    public void setIscoupon(Boolean iscoupon) {
        this.iscoupon = iscoupon;
    }

    public String getTagcity() {
        return tagcity;
    }

    public void setTagcity(String tagcity) {
        this.tagcity = tagcity;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public Boolean getIspromotion() {
        return ispromotion;
    }

    public void setIspromotion(Boolean ispromotion) {
        this.ispromotion = ispromotion;
    }

    public String getPlaypointurl() {
        return playpointurl;
    }

    public void setPlaypointurl(String playpointurl) {
        this.playpointurl = playpointurl;
    }

    public String getFlag() {
        return flag;
    }

    /**
     * flag is the last field, at ordinal 25 and bind index 26. A field added after it needs a
     * matching slot in this constructor, in Properties, in createTable, in bindValues and in both
     * readEntity methods.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

}
