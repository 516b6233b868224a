/*
 * Serves app-wide settings from two cached objects: the app configuration and the server config
 * list. Each is loaded once from its preference DAO when the lazily built singleton is first used.
 * Getters read only these cached copies and substitute a default when the object, or most of the
 * fields, is null or empty. Because of this, nine of the ten string getters never return null.
 * Callers change a setting through the two update methods, which save to the store and then reload
 * the cache from it.
 */
package com.sollavex.app.db.daoOperator;

import android.text.TextUtils;

import com.sollavex.app.AppContext;
import com.sollavex.app.dao.shrprefs.AppConfigurationDao;
import com.sollavex.app.dao.shrprefs.GetConfigListDao;
import com.sollavex.app.entity.AppConfigInfo;
import com.sollavex.app.entity.InvoiceTypeBean;
import com.sollavex.app.entity.PayType;
import com.sollavex.model.entity.GetConfigListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * APP可控操作类
 */
public class AppConfigurationOperator implements IAppConfigurationOperator {
    /**
     * A null value here is treated by every getter as having no configuration, and the getter
     * falls back to a default.
     */
    private AppConfigInfo mAppConfigInfo;
    //服务器配置
    private GetConfigListEntity mConfigListEntity;

    /**
     * Private, so the holder class is the only creator. It loads through
     * AppContext.getAppContext(), so it needs no Context from a caller.
     */
    private AppConfigurationOperator() {
        AppConfigurationDao appConfigurationDao = new AppConfigurationDao(AppContext.getAppContext());
        mAppConfigInfo = appConfigurationDao.get();

        GetConfigListDao getConfigListDao = new GetConfigListDao(AppContext.getAppContext());
        mConfigListEntity = getConfigListDao.get();
    }

    /**
     * The holder class is initialised on the first call here. The JVM's class-initialisation lock
     * makes sure the constructor runs only once, even with concurrent callers.
     */
    public static AppConfigurationOperator getInstance() {
        return AppConfigurationOperatorHolder.instance;
    }

    @Override
    public String getCalendarUpdateDate() {
        // Returns "" both when no config is loaded and when the stored date is null or empty.
        return mAppConfigInfo == null ? "" : TextUtils.isEmpty(mAppConfigInfo.getNewCalendar()) ? "" : mAppConfigInfo.getNewCalendar();
    }

    @Override
    public String getCdnUrlPrefix() {
        // Returns DEFAULT_CDN_PREFIX in the same two cases, so callers always get a non-empty
        // prefix.
        return mAppConfigInfo == null ? DEFAULT_CDN_PREFIX : TextUtils.isEmpty(mAppConfigInfo.getCdnUrlPrefix()) ? DEFAULT_CDN_PREFIX : mAppConfigInfo.getCdnUrlPrefix();
    }

    @Override
    public boolean isDailyActiveNotify() {
        return mAppConfigInfo == null ? false : mAppConfigInfo.isDailyActiveNotify();
    }

    @Override
    public int getFlashSaleOrderValidMinutes() {
        // The default of 10 applies only when no config object is loaded. A loaded config that
        // stores 0 minutes returns 0.
        return mAppConfigInfo == null ? DEFAULT_PANICORDER_TIMEOUT_MIN : mAppConfigInfo.getFlashSaleOrderValidMinutes();
    }

    @Override
    public int getOrderValidHours() {
        // Follows the same rule: the default of 2 hours replaces only a missing config object, not
        // a zero value.
        return mAppConfigInfo == null ? DEFAULT_ORDER_TIMEOUT_HOUR : mAppConfigInfo.getOrderValidHours();
    }

    @Override
    public String[] getSmsPortArray() {
        // Always returns an empty array and reads no config. getSmsPortStr is the method that
        // reads the stored port.
        return new String[0];
    }

    @Override
    public String getSmsPortStr() {
        // Unlike the other string getters, this passes a null or empty stored port through
        // unchanged, so it can return null.
        return mAppConfigInfo == null ? "" : mAppConfigInfo.getSmsPort();
    }

    @Override
    public List<PayType> getFlashSalePayMethod() {
        // Uses a three-step fallback. No config, a null list or an empty list each yield a newly
        // built default list of three pay types. Only a non-empty stored list is returned as is.
        return mAppConfigInfo == null ? defaultPayTypeList() : mAppConfigInfo.getFlashSalePayMethod() == null ? defaultPayTypeList() : mAppConfigInfo.getFlashSalePayMethod().size() == 0 ? defaultPayTypeList() : mAppConfigInfo.getFlashSalePayMethod();
    }

    @Override
    public List<PayType> getPayMethod() {
        return mAppConfigInfo == null ? defaultPayTypeList() : mAppConfigInfo.getPayMethod() == null ? defaultPayTypeList() : mAppConfigInfo.getPayMethod().size() == 0 ? defaultPayTypeList() : mAppConfigInfo.getPayMethod();
    }

    @Override
    public List<InvoiceTypeBean> getInvoiceType() {
        // Uses the same three-step fallback as the pay lists, with the five default invoice types.
        return mAppConfigInfo == null ? defaultInvoiceTypeList() : mAppConfigInfo.getInvoiceType() == null ? defaultInvoiceTypeList() : mAppConfigInfo.getInvoiceType().size() == 0 ? defaultInvoiceTypeList() : mAppConfigInfo.getInvoiceType();
    }

    @Override
    public String getPrivilegeMsg() {
        return mAppConfigInfo == null ? "" : TextUtils.isEmpty(mAppConfigInfo.getPrivilegeMsg()) ? "" : mAppConfigInfo.getPrivilegeMsg();
    }

    @Override
    public String getCommentGrowthTip() {
        return mAppConfigInfo == null ? "" : TextUtils.isEmpty(mAppConfigInfo.getCommentGrowthTip()) ? "" : mAppConfigInfo.getCommentGrowthTip();
    }

    @Override
    public void updateGetConfigListInfo(GetConfigListEntity entity) {
        // Saves first and then reads back, so the cache holds the value as the store returns it
        // rather than the argument object.
        GetConfigListDao getConfigListDao = new GetConfigListDao(AppContext.getAppContext());
        getConfigListDao.save(entity);
        //更新
        mConfigListEntity = getConfigListDao.get();
    }

    @Override
    public String getListTopPro() {
        // Like the next two getters, this returns "" when no config list is loaded or when the
        // field is null or empty.
        return mConfigListEntity != null ? (TextUtils.isEmpty(mConfigListEntity.getListTopPro()) ? "" : mConfigListEntity
                .getListTopPro()) : "";
    }

    @Override
    public String getEditFootPro() {
        return mConfigListEntity != null ? (TextUtils.isEmpty(mConfigListEntity.getEditFootPro()) ? "" : mConfigListEntity
                .getEditFootPro()) : "";
    }

    @Override
    public String getMyCommentPro() {
        return mConfigListEntity != null ? (TextUtils.isEmpty(mConfigListEntity.getMyCommentPro()) ? "" : mConfigListEntity
                .getMyCommentPro()) : "";
    }

    @Override
    public GetConfigListEntity.DiagCommentProEntity getDiagCommentPro() {
        // Returns null when no config list is loaded, so callers must check for null.
        return mConfigListEntity != null ? mConfigListEntity.getDiagCommentPro() : null;
    }

    @Override
    public String getTextPro() {
        String textPro = "";
        textPro = mConfigListEntity != null ? mConfigListEntity.getTextPro() : textPro;

        // Returns the built-in prompt when the config list is missing or its text is null or
        // empty. For example, a stored "" also yields the default sentence.
        if (TextUtils.isEmpty(textPro)) {
            textPro = "您对此次出游的评价如何？快来告诉小伙伴吧";
        }

        return textPro;
    }

    @Override
    public List<String> getPhotoPro() {
        // Returns a new empty list only when the config list is missing. A loaded entity's value,
        // including null, is passed through unchanged.
        return mConfigListEntity != null ? mConfigListEntity.getPhotoPro() : new ArrayList<String>();
    }

    @Override
    public String getImageThumbnailTemplate() {
        // Returns DEFAULT_IMAGE_THUMBNAIL_TEMPLATE when no config is loaded or when the stored
        // template is null or empty.
        return mAppConfigInfo == null ? DEFAULT_IMAGE_THUMBNAIL_TEMPLATE : TextUtils.isEmpty(mAppConfigInfo.getImageThumbnailTemplate()) ? DEFAULT_IMAGE_THUMBNAIL_TEMPLATE : mAppConfigInfo.getImageThumbnailTemplate();
    }

    /**
     * Not declared in the interface, so it is reachable only through this class. Returns null when
     * no config list is loaded.
     */
    public GetConfigListEntity.CommentTipsInfo getCommentTipsInfo() {
        return mConfigListEntity == null ? null : mConfigListEntity.getCommentTipsInfo();
    }

    /**
     * 更新
     *
     * @param appConfigInfo
     */
    @Override
    public void updateAppConfiguration(AppConfigInfo appConfigInfo) {
        // Re-reads after saving, so the next getter call returns the stored form rather than the
        // passed object.
        AppConfigurationDao appConfigurationDao = new AppConfigurationDao(AppContext.getAppContext());
        appConfigurationDao.save(appConfigInfo);
        //更新
        mAppConfigInfo = appConfigurationDao.get();
    }

    /*
        默认的发票类型。
     */
    private List<InvoiceTypeBean> defaultInvoiceTypeList() {
        // Built anew on each call, so a caller that edits the returned list does not change the
        // defaults seen by later callers.
        List<InvoiceTypeBean> defaultInvoiceTypeList = new ArrayList<>();
        defaultInvoiceTypeList.add(new InvoiceTypeBean(1, "代订房费", 0));
        defaultInvoiceTypeList.add(new InvoiceTypeBean(2, "旅游费", 1000));
        defaultInvoiceTypeList.add(new InvoiceTypeBean(3, "团费", 1000));
        defaultInvoiceTypeList.add(new InvoiceTypeBean(9, "会议团团费", 1000));
        defaultInvoiceTypeList.add(new InvoiceTypeBean(10, "代订车费", 1000));
        return defaultInvoiceTypeList;
    }

    /**
     * 支付类型
     *
     * @return
     */
    private List<PayType> defaultPayTypeList() {
        // Built anew on each call. The string ids are passed to PayType exactly as written.
        List<PayType> defaultPayList = new ArrayList<>();
        defaultPayList.add(new PayType("112", "支付宝支付", "推荐有支付宝帐号的用户使用"));
        defaultPayList.add(new PayType("117", "银联支付", "支持信用卡储蓄卡，无需开通网银"));
        defaultPayList.add(new PayType("1142", "微信支付", "推荐已安装微信的用户使用"));
        return defaultPayList;
    }

    /**
     * 静态内置类
     */
    private static class AppConfigurationOperatorHolder {
        /**
         * Created only when the holder class is first touched, and getInstance is the only place
         * that touches it.
         */
        private static AppConfigurationOperator instance = new AppConfigurationOperator();
    }

}
