/*
 * Serializable holder for invoice details plus the postal contact and delivery data that go with
 * them, with two static converters between this form and InvoiceInfo. wrapToInvoiceInfo copies
 * each field across and turns null strings into empty ones. When no contact area is set, it builds
 * one from the province, city and district names. wrapToInvoiceInfo_v42 goes the other way,
 * mapping expressType back to expressCompany and leaving the names and area as they come. Both
 * return null for a null argument and otherwise build a new object.
 */
package com.sollavex.app.entity.order_v42;

import com.sollavex.app.entity.InvoiceInfo;

import java.io.Serializable;

public class InvoiceInfo_v42 implements Serializable {

    private static final long serialVersionUID = 3054270005300733909L;

    /**
     * 发票内容类型id
     */
    private int invoiceContentTypeId;

    /**
     * 发票明细
     */
    private String invoiceContent;

    /**
     * 联系人姓名
     */
    private String contactName;
    /**
     * 联系人电话
     */
    private String contactPhone;

    /**
     * 省份名
     */
    private String provinceName;

    /**
     * 城市名
     */
    private String cityName;

    /**
     * Numeric region ids kept beside the names; both converters copy them straight across, so an
     * id that was never set stays 0.
     */
    private int provinceId;

    private int cityId;

    private int districtId;

    /**
     * 区
     */
    private String districtName;

    /**
     * 联系人详细地址
     */
    private String contactAddress;

    /**
     * 联系人区域
     */
    private String contactArea;

    /**
     * 快递公司
     */
    private String expressCompany;

    /**
     * 运单号
     */
    private String expressNo;

    /**
     * 是否可修改
     */
    private boolean canEdit;

    /**
     * 开票状态描述
     */
    private String invoiceStatus;


    public int getInvoiceContentTypeId() {
        return invoiceContentTypeId;
    }

    public void setInvoiceContentTypeId(int invoiceContentTypeId) {
        this.invoiceContentTypeId = invoiceContentTypeId;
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

    public String getContactArea() {
        return contactArea;
    }

    public void setContactArea(String contactArea) {
        this.contactArea = contactArea;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactAddress() {
        return contactAddress;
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

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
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
     * Shared by both converters so string fields reach the target as empty text rather than null;
     * non-null values, including empty ones, pass through unchanged.
     */
    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * 包装发票信息
     */
    public static InvoiceInfo wrapToInvoiceInfo(InvoiceInfo_v42 invoiceInfo) {
        InvoiceInfo  invoice = null;
        if(invoiceInfo ==null){
            return null;
        }
        invoice = new InvoiceInfo();
        // The content type id is written into InvoiceInfo's invoice type, and expressCompany
        // likewise lands in expressType further down, since the field names differ between the two
        // classes.
        invoice.setInvoiceType(invoiceInfo.getInvoiceContentTypeId());

        invoice.setInvoiceContent(emptyIfNull(invoiceInfo.getInvoiceContent()));
        invoice.setContactName(emptyIfNull(invoiceInfo.getContactName()));
        invoice.setContactPhone(emptyIfNull(invoiceInfo.getContactPhone()));
        invoice.setProvinceName(emptyIfNull(invoiceInfo.getProvinceName()));
        invoice.setCityName(emptyIfNull(invoiceInfo.getCityName()));
        invoice.setProvinceId(invoiceInfo.getProvinceId());
        invoice.setCityId(invoiceInfo.getCityId());
        invoice.setDistrictId(invoiceInfo.getDistrictId());
        invoice.setDistrictName(emptyIfNull(invoiceInfo.getDistrictName()));
        invoice.setContactAddress(emptyIfNull(invoiceInfo.getContactAddress()));
        invoice.setExpressType(emptyIfNull(invoiceInfo.getExpressCompany()));
        invoice.setExpressNo(emptyIfNull(invoiceInfo.getExpressNo()));
        invoice.setCanEdit(invoiceInfo.isCanEdit());
        invoice.setInvoiceStatus(emptyIfNull(invoiceInfo.getInvoiceStatus()));
        // Only a null contact area triggers the rebuild; an empty string is copied as is.
        if (invoiceInfo.getContactArea() == null) {
            // 由省、市、区拼出区域，市名与省名相同时省略市名
            String name1;
            name1 = invoiceInfo.getProvinceName() == null ? "" : invoiceInfo.getProvinceName();
            String name2;
            // The city is dropped when it equals the province name; when the province is null and
            // the city is not, equals is false and the city is kept.
            name2 = invoiceInfo.getCityName() == null || invoiceInfo.getCityName().equals(invoiceInfo.getProvinceName()) ? "" : invoiceInfo.getCityName();
            String name3;
            name3 = invoiceInfo.getDistrictName() == null ? "" : invoiceInfo.getDistrictName();
            // The three parts are always joined by two spaces, even when some are empty: province
            // A, city A, district B gives "A  B" with a double space, and all three null gives
            // just two spaces.
            invoice.setContactArea(name1 + " " + name2 + " " + name3);
        } else {
            invoice.setContactArea(invoiceInfo.getContactArea());
        }

        return invoice;
    }

    public static InvoiceInfo_v42 wrapToInvoiceInfo_v42(InvoiceInfo invoiceInfo) {
        InvoiceInfo_v42 invoice = null;
        if(invoiceInfo ==null){
            return null;
        }
        invoice = new InvoiceInfo_v42();
        // The invoice type is narrowed with an int cast before it is stored as the content type
        // id.
        invoice.setInvoiceContentTypeId((int) invoiceInfo.getInvoiceType());
        invoice.setInvoiceContent(emptyIfNull(invoiceInfo.getInvoiceContent()));
        invoice.setContactName(emptyIfNull(invoiceInfo.getContactName()));
        invoice.setContactPhone(emptyIfNull(invoiceInfo.getContactPhone()));
        invoice.setContactAddress(emptyIfNull(invoiceInfo.getContactAddress()));
        invoice.setProvinceId(invoiceInfo.getProvinceId());
        invoice.setCityId(invoiceInfo.getCityId());
        invoice.setDistrictId(invoiceInfo.getDistrictId());
        // Unlike the other direction, the three region names are copied without emptyIfNull, so a
        // null name stays null here.
        invoice.setProvinceName(invoiceInfo.getProvinceName());
        invoice.setCityName(invoiceInfo.getCityName());
        invoice.setDistrictName(invoiceInfo.getDistrictName());

        invoice.setExpressCompany(emptyIfNull(invoiceInfo.getExpressType()));
        invoice.setExpressNo(emptyIfNull(invoiceInfo.getExpressNo()));
        invoice.setCanEdit(invoiceInfo.isCanEdit());
        invoice.setInvoiceStatus(emptyIfNull(invoiceInfo.getInvoiceStatus()));
        // The contact area is copied as is and may be null; passing the result back through
        // wrapToInvoiceInfo would then rebuild it from the names, so a round trip can turn a null
        // area into text such as "A  B".
        invoice.setContactArea(invoiceInfo.getContactArea());


        return invoice;
    }
}
