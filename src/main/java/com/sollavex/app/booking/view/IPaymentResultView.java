package com.sollavex.app.booking.view;

import com.sollavex.app.booking.presenter.PaymentResultPresenter;

/**
 * <pre>
 * 支付结果View。
 * </pre>
 */
public interface IPaymentResultView {

    /**显示或隐藏喇叭图标
     */
    void setSpokeVisible(boolean visible);

    /**设置剩余时间文本
     */
    void setRemainTimeTxt(String remainTimeTxt);

    /**绑定消费金额信息
     *
     * @param consumptionValue  消费金额。
     */
    void bindConsumptionValueInfo(int  consumptionValue, String txt);


    /**可获得的积分
     */
    void bindPointView(int point);


    /**订单编号
     * @param orderNo           订单编号。
     * @param txt               订单编号的提示语。
     */
    void bindOrderNoInfo(String orderNo, String txt);


    //标题
    void setTitleDesc(String titleDesc, String txt);


    /**支付失败页面
     * @param receiverEntity        封装信息
     */
    void payFailureView(PaymentResultPresenter.ReceiverEntity receiverEntity);


    /**
     * Hiding is one-way in this interface. Nothing here shows the button again.
     */
    void hidePayAgainBtn();

    /**支付成功之后，页面显示信息
     */
    void paySuccessView(PaymentResultPresenter.ReceiverEntity receiverEntity);

    /**
     * This overload takes literal text. The one below takes a string resource id that the view
     * resolves.
     */
    void showToast(String msg);

    void showToast(int resId);
}
