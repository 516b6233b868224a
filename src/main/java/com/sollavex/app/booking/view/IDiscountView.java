/*
 * Declares the callbacks a discount page view receives: four options, A to D, each with select,
 * show, hide, title and description calls, plus coupons, login tips, balance and final price. It
 * extends IYCFBusinessViewBase, so implementers take that base type's callbacks too.
 */
package com.sollavex.app.booking.view;

import com.sollavex.app.base.IYCFBusinessViewBase;
import com.sollavex.model.entity.booking.CouponForProduct;

import java.util.List;

/**
 * <pre>
 * 优惠页面的view接口。
 * </pre>
 */
public interface IDiscountView extends IYCFBusinessViewBase {

    /**
     * @param msg       优惠信息加载错误描述。
     */
    void onLoadDiscountInfoErr(String msg);

    /**
     * Counterpart of onLoadDiscountInfoErr, taking no message.
     */
    void onLoadDiscountInfoSuccess();

    /**
     * 显示并选中优惠方案A。
     */
    void onSelectOptionA(int type);

    /**
     * 显示优惠方案A。
     */
    void onShowOptionA();

    /**
     * Counterpart of onShowOptionA; the same show and hide pair repeats for B, C and D.
     */
    void onHideOptionA();

    /**
     * 显示并选中优惠方案B。
     */
    void onSelectOptionB(int type);

    /**
     * 显示优惠方案B。
     */
    void onShowOptionB();

    void onHideOptionB();

    /**
     * 显示并选中优惠方案C。
     */
    void onSelectOptionC(int type);

    /**
     * 显示优惠方案C。
     */
    void onShowOptionC();

    void onHideOptionC();

    /**
     * 显示并选中优惠方案D。
     */
    void onSelectOptionD(int type);

    /**
     * 显示优惠方案D。
     */
    void onShowOptionD();

    void onHideOptionD();

    /**
     * 显示优惠方案名称。
     *
     * @param name     优惠方案名称。
     */
    void onShowOptionATitle(String name);

    /**
     * Same contract as onShowOptionATitle, for option B.
     */
    void onShowOptionBTitle(String name);

    void onShowOptionCTitle(String name);

    void onShowOptionDTitle(String name);

    /**
     * 显示优惠方案描述。
     *
     * @param desc     优惠方案描述。
     */
    void onShowOptionADesc(String desc);

    void onShowOptionBDesc(String desc);

    void onShowOptionCDesc(String desc);

    void onShowOptionDDesc(String desc);

    /**
     * 冻结或解冻使用余额优惠的切换控件。
     *
     * @param isFreeze  是否冻结。
     */
    void onShowOptionDFreeze(boolean isFreeze);

    void onShowCoupons(List<CouponForProduct> mCoupons);

    /**
     * Paired with onHideLoginTips below.
     */
    void onShowLoginTips(String tips);

    void onHideLoginTips();

    void onShowFinalDiscountDesc(String totalPrice);

    void onShowFinalPrice(String totalPrice);

    /**
     * Balance is passed as an int, and onHideBalance hides it.
     */
    void onShowBalance(int balance);

    void onHideBalance();
}
