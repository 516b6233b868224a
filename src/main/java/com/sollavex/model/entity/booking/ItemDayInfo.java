package com.sollavex.model.entity.booking;

/**
 * There are no setters, so every field keeps its default unless populated during deserialization.
 */
public final class ItemDayInfo {

    /** 对应入住日期 */
    private String date;
    /** 当日可住房数量 */
    private int roomCount;
    /** 当日对应套餐可以预定的价格 */
    private float price;
    /**
     * 原房价的档位（优惠机制对应的档位数。若有多个优惠机制，取最大 的档位数，实际参照最大的优惠幅度） 类型:Int
     * 说明:该特价中的折扣档位，预定解决方案会根据产品编号，合作商价格，价格日期，查询出特价中的优惠政策
     */
    private int reductionNum;
    /**
     * 特价金额(房价×档位×折扣率截取(去掉优惠机制)) 类型:Decimal
     * 说明:预定解决方案会根据产品编号，合作商价格，价格日期，查询出特价中的优惠政策
     */
    private float reductionPrice;

    /**
     * 对应入住日期<br />
     * 
     * <b>AgentDate</b><br />
     * 类型:DateTime<br />
     * 说明:价格日期<br />
     */
    public String getDate() {
        return date;
    }

    /**
     * 当日可住房数量
     * <p>
     * 
     * <b>AvailCount</b><br />
     * 类型:Int<br />
     * 说明:房量。0表示满房，-1表示非可定产品。-2表示超出最大日房量限制。
     * 
     * @return AvailCount
     */
    public int getAvailCount() {
        // roomCount is returned unchanged. The sentinel values listed above are not mapped, so a
        // zero or negative result is not a usable room count.
        return roomCount;
    }

    /**
     * 当日对应套餐可以预定的价格<p>
     * 
     * <b>Price</b><br />
     * 类型:Decimal<br />
     */
    public float getPrice() {
        return price;
    }

    public int get_li_jian_unit() {
        return reductionNum;
    }

    /**
     * This is a float, so sums of these prices across many days pick up binary rounding.
     */
    public float get_li_jian_price() {
        return reductionPrice;
    }

}
