package com.sollavex.app.db.daoOperator;

import com.sollavex.app.entity.AppConfigInfo;
import com.sollavex.app.entity.InvoiceTypeBean;
import com.sollavex.app.entity.PayType;
import com.sollavex.model.entity.GetConfigListEntity;

import java.util.List;

/**
 * These constants are implicitly public static final. AppConfigurationOperator uses them as
 * fallbacks when the stored config is missing or empty.
 */
public interface IAppConfigurationOperator {

    /**
     * 默认的cdn服务器地址
     */
    String DEFAULT_CDN_PREFIX = "http://cdn5.example/";

    /**
     * {0} follows w/ and {1} follows h/, so both must be filled in. The leading '?' makes the
     * template a query string.
     */
    String DEFAULT_IMAGE_THUMBNAIL_TEMPLATE = "?imageView2/5/w/{0}/h/{1}";

    /**
     * 秒杀订单计时 分钟
     */
    int DEFAULT_PANICORDER_TIMEOUT_MIN = 10;

    /**
     * 默认订单有效时间 小时
     */
    int DEFAULT_ORDER_TIMEOUT_HOUR = 2;

    /**
     * 获取服务器传送过来的日历的更新日期
     *
     * @return 日历的更新日期
     */
    String getCalendarUpdateDate();

    /**
     * 获取CDN服务器地址
     */
    String getCdnUrlPrefix();

    /**
     * 是否每日活动通知
     *
     * @return
     */
    boolean isDailyActiveNotify();

    /**
     * 获取秒杀或者拼团订单有效时间
     *
     * @return 返回分钟
     */
    int getFlashSaleOrderValidMinutes();

    /**
     * 获得订单有效时间
     *
     * @return 返回小时
     */
    int getOrderValidHours();


    /**
     * 获得短信端口数组
     *
     * @return
     */
    String[] getSmsPortArray();

    /**
     * 获得短信端口
     *
     * @return
     */
    String getSmsPortStr();

    /**
     * 秒杀或拼团的支付方式
     *
     * @return
     */
    List<PayType> getFlashSalePayMethod();

    /**
     * 获得支付方式
     *
     * @return
     */
    List<PayType> getPayMethod();

    /**
     * 发票类型
     *
     * @return
     */
    List<InvoiceTypeBean> getInvoiceType();

    /**
     * 获得特权提示
     *
     * @return
     */
    String getPrivilegeMsg();

    /**
     * 评论时显示的成长值文字提示
     */
    String getCommentGrowthTip();

    /**
     * 保存并更新服务器配置列表信息
     */
    void updateGetConfigListInfo(GetConfigListEntity info);

    /**
     * 评论和订单文字提示
     *
     * @return
     */
    String getListTopPro();

    /**
     * 我的订单尾部文字提示
     *
     * @return
     */
    String getEditFootPro();

    /**
     * 我的评论文字提示
     *
     * @return
     */
    String getMyCommentPro();

    /**
     * 弹出窗内的提示文字
     *
     * @return
     */
    GetConfigListEntity.DiagCommentProEntity getDiagCommentPro();

    /**
     * 弹出按钮下方文字提示：您对此次出游的评价如何？快来告诉小伙伴吧
     *
     * @return
     */
    String getTextPro();

    /**
     * 弹出图片选择文字提示
     *
     * @return
     */
    List<String> getPhotoPro();

    /**
     * 获得图片生成缩略图
     *
     * @return
     */
    String getImageThumbnailTemplate();

    /**
     * 保存并更新APP配置
     */
    void updateAppConfiguration(AppConfigInfo appConfigInfo);

}
