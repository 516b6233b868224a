/*
 * Supplies the normal or flash-sale pay methods from AppConfigurationOperator and maps between
 * list positions and pay type strings. Each request clears and refills the one shared mPayTypeList
 * and returns it. So getPayType and findPayTypeIndex answer for the most recently requested list,
 * and a list returned earlier changes with the next request.
 */
package com.sollavex.app.booking.model;

import com.sollavex.app.db.daoOperator.AppConfigurationOperator;
import com.sollavex.app.entity.PayType;

import java.util.ArrayList;
import java.util.List;

public class PaymentModel implements IPaymentModel {
    private List<PayType> mPayTypeList = new ArrayList<>();

    @Override
    public List<PayType> requestNormalPayListData() {
        return getPayListData(1);
    }

    @Override
    public List<PayType> requestPanicPayListData() {
        return getPayListData(2);
    }

    @Override
    public String getPayType(int index) {
        // An out-of-range index gives an empty string, as does any index before a list has been
        // requested.
        return (index >= 0 && index <= mPayTypeList.size() - 1) ? mPayTypeList.get(index).getPayType() : "";
    }

    /**
     * 获取订单有效时长（小时）
     */
    @Override
    public int getOrderOutOfDateHour() {
        return AppConfigurationOperator.getInstance().getOrderValidHours();
    }

    @Override
    public int findPayTypeIndex(String payType) {
        // Returns the first matching position, or -1 if none matches or no list has been requested
        // yet.
        for (int i = 0, payTypeSize = mPayTypeList.size(); i < payTypeSize; i++) {
            if (mPayTypeList.get(i).getPayType().equals(payType)) {
                return i;
            }
        }
        return -1;
    }

    // 2：抢购支付方式，1：普通支付方式
    private List<PayType> getPayListData(int datatype) {
        mPayTypeList.clear();
        List<PayType> payListResult = null;
        if (datatype == 2) {
            payListResult = AppConfigurationOperator.getInstance().getFlashSalePayMethod();
        } else if (datatype == 1) {
            payListResult = AppConfigurationOperator.getInstance().getPayMethod();
        }
        mPayTypeList.addAll(payListResult);
        return mPayTypeList;
    }
}
