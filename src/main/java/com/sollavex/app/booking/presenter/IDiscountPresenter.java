/*
 * Price calculator for the booking screen. Callers feed it room and extra-item amounts, the
 * reservation count, the recommended price and package ids, the common package, the product id,
 * gift settings and login state. They then read the total, whether each of options A–D is selected
 * with its discount amount, and the final price as text or as a long. Amounts are passed as long
 * values.
 */
package com.sollavex.app.booking.presenter;

import com.sollavex.app.base.IYCFBusinessPresenterBase;

import java.util.HashSet;

/**
 * 整体计算/调整输入框金额
 */
public interface IDiscountPresenter extends IYCFBusinessPresenterBase {

    /**
     * 重置客栈费用
     */
    void setUnitPrice(long unitPrice);

    /**
     * 增加客栈费用
     */
    void addUnitPrice(long priceRoom);

    /**
     * 减少客栈费用
     */
    void reduceUnitPrice(long priceRoom);

    /**
     * 增加其他项目费用
     */
    void addExtraPrice(long priceExra);

    /**
     * 减少其他项目费用
     */
    void reduceExtraPrice(long priceExra);

    /**
     * 增加预定数量
     */
    void addReservationNumber();

    /**
     * 减少预定数量
     */
    void reduceReservationNumber();

    /**
     * 获取推荐价格
     */
    String getRecmdPrice();

    /**
     * The recommended price is set as a long but read back as a String through getRecmdPrice.
     */
    void setRecmdPrice(long recmdPrice);

    void setRecmdPackageIds(HashSet<Long> recmdPackageIds);

    long getReductionId();

    /**
     * 获取当前优惠券号
     */
    String getCurCouponNo();

    /**
     * 产品的商品id
     */
    void setProductId(long productId);

    /**
     * 是否启用指定商品立减
     */
    void setEnable_zhi_ding_shang_pin_li_jian(boolean isenable);

    /**
     * 获取积分兑换数
     */
    int get_ji_fen_consume();

    /**
     * 设置大礼包
     */
    void set_zhi_ding_shang_pin_li_jian(long giftProductId, int giftQuantity, long giftPromotionPrice, String giftTitle, String giftImg);

    /**
     * Replaces the count directly, unlike the one-step add and reduce methods above.
     */
    void setReservationNumber(int i);

    boolean hasOptionB();

    void beginInitSetup();

    void endInitSetup();

    void setCommonPackageId(long commonPackageId);

    void setLogined();

    void setLogouted();

    String getTotalPrice();

    int getReservationNumber();

    boolean isSelectedOptionA();

    String getDiscountPriceOptionA();

    boolean isSelectedOptionB();

    String getDiscountPriceOptionB();

    boolean isSelectedOptionC();

    String getDiscountPriceOptionC();

    boolean isSelectedOptionD();

    String getDiscountPriceOptionD();

    String getFinalPrice();

    boolean isError();

    /**
     * The same final price as getFinalPrice, returned as a long.
     */
    long getFinalPriceLong();
}
