/*
 * Tracks, for each item and day, how many units are available and how many the user has reserved,
 * so booking can check and adjust remaining stock. insert walks a product's common and then
 * recommended packages, down through item sets and items, adding one RState per item day keyed by
 * item id and date. reserv and unReserv change the reserved count within the available limit,
 * getRemainingCount reports the difference, and reset clears reservations. Loading problems are
 * recorded as a message read through isError and getLastErrMsg.
 */
package com.sollavex.app.booking.model;

import android.text.TextUtils;
import android.util.Log;

import com.sollavex.model.entity.booking.Item;
import com.sollavex.model.entity.booking.ItemDayInfo;
import com.sollavex.model.entity.booking.ItemSet;
import com.sollavex.model.entity.booking.PackageSetForBooking;
import com.sollavex.utils.YcfDateUtilsEx;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public final class ItemReservationStateModel {
    public ItemReservationStateModel() {

    }

    public ItemReservationStateModel(PackageSetForBooking product) {
        insert(product);
    }

    public boolean isError() {
        // Nothing in this class clears the message once it is set, so isError stays true after a
        // later successful insert or a reset.
        return !TextUtils.isEmpty(mLastErrMsg);
    }

    public String getLastErrMsg() {
        return mLastErrMsg;
    }

    public void reset() {
        RState state;
        // Only reserved counts return to 0; entries and their available counts stay.
        for (String key : mStateMap.keySet()) {
            state = mStateMap.get(key);
            state.reset();
        }
    }


    /**
     * @param itemId 产品ID
     * @param date 日期
     * @return >-1 标识未清零库存, -1 表示未对这个产品下，所有item进行初始化,或未设置此产品的库存
     */
    public int getRemainingCount(long itemId, Calendar date) {
        // -1 covers both an empty model and a missing key; available 5 and reserved 2 give 3.
        if (!mStateMap.isEmpty()) {
            String key = getKey(itemId, date);
            RState state = mStateMap.get(key);
            return (state != null) ? (state.availableCount - state.reservedCount) : -1;
        }
        return -1;
    }

    /**
     * 预定当前Item
     *
     * @param itemId 产品id
     * @param date   预定日期
     * @param val    预定数量
     */
    public void reserv(long itemId, Calendar date, int val) {
        if (val <= 0) {
            throw new IllegalStateException("val<=0");
        }
        if (mStateMap.isEmpty()) {
            throw new IllegalStateException("mStateMap.isEmpty()");
        }
        String key = getKey(itemId, date);
        RState state = mStateMap.get(key);
        if (state != null) {
            // Example: with available 5 and reserved 3, val 2 brings reserved to 5 and remaining
            // to 0, while val 3 throws with remaining 2.
            int remaining = state.availableCount - state.reservedCount;
            if (val <= remaining) {
                state.reservedCount += val;
            } else {
                throw new IllegalStateException("val:" + val + " is > remaining:" + remaining);
            }
        } else {
            throw new IllegalStateException("RState for key:" + key + " not found!");
        }
    }

    /**
     * 取消对当前Item 的预定
     *
     * @param itemId 产品id
     * @param date   预定日期
     * @param val    预定数量
     */
    public void unReserv(long itemId, Calendar date, int val) {
        if (val <= 0) {
            throw new IllegalStateException("val<=0");
        }
        if (mStateMap.isEmpty()) {
            throw new IllegalStateException("mStateMap.isEmpty()");
        }
        String key = getKey(itemId, date);
        RState state = mStateMap.get(key);
        // val may not exceed the amount currently reserved for this key.
        if (state != null) {
            state.reservedCount -= val;
            if (state.reservedCount < 0) {
                throw new IllegalStateException("state.reservedCount<0");
            }
        } else {
            throw new IllegalStateException("RState for key:" + key + " not found!");
        }
    }

    /**
     * Keys are the item id, then '#', then a date string; item id 12 gives "12#" followed by the
     * date.
     */
    private final HashMap<String, RState> mStateMap = new HashMap<String, RState>();
    private String mLastErrMsg;

    private static String getKey(long itemId, String date) {
        StringBuilder sb = new StringBuilder();
        return sb.append(itemId).append("#").append(date).toString();
    }

    private static String getKey(long itemId, Calendar date) {
        // Lookups format the Calendar with this pattern, while insert uses the
        // ItemDayInfo.getDate() text as is, so a day is found only if its date string has exactly
        // this format.
        return getKey(itemId, YcfDateUtilsEx.getCalendarString("yyyy-MM-dd HH:mm:ss", date));
    }

    private final void insert(Item item) {
        if (item != null) {
            long id = item.getItemId();
            List<ItemDayInfo> dayInfoList = item.getItemDayInfos();
            if (dayInfoList != null) {
                String key;
                for (ItemDayInfo dayInfo : item.getItemDayInfos()) {
                    key = getKey(id, dayInfo.getDate());
                    // The first RState for a key wins: an item day met again, for instance in both
                    // package lists, keeps its first available count.
                    if (!mStateMap.containsKey(key)) {
                        mStateMap.put(key, new RState(dayInfo.getAvailCount()));
                    }
                }
            }
        } else {
            // A null item records the error, but loading continues with the other items.
            mLastErrMsg = "ItemReservationStateModel 发现元素为空！请检查后端返回的数据";
        }
    }

    private final void insert(com.sollavex.model.entity.booking.Package pkg) {
        List<ItemSet> itemSetList = pkg.getItemSetList();
        if (itemSetList != null) {
            for (ItemSet itemSet : itemSetList) {
                insert(itemSet);
            }
        }
    }

    private final void insert(ItemSet itemSet) {
        List<Item> itemList = itemSet.getItemList();
        if (itemList != null) {
            for (Item item : itemList) {
                insert(item);
            }
        }
    }

    public void insert(PackageSetForBooking product) {
        // 初始化
        List<com.sollavex.model.entity.booking.Package> oPackageList = product.getCommonPackage();
        if (oPackageList != null) {
            for (com.sollavex.model.entity.booking.Package pkg : oPackageList) {
                insert(pkg);
            }
        }
        List<com.sollavex.model.entity.booking.Package> rPackageList = product.getRecommendPackage();
        if (rPackageList != null) {
            for (com.sollavex.model.entity.booking.Package pkg : rPackageList) {
                insert(pkg);
            }
        }

        // Emptiness is checked on the whole map, including entries from earlier insert calls; when
        // it is not empty, each entry is logged with its available and reserved counts.
        if (mStateMap.isEmpty()) {
            mLastErrMsg = "ItemReservationStateModel 没有任何元素房态，请检查后台配置";
        } else {
            String key;
            RState state;
            for (String mKey : mStateMap.keySet()) {
                key = mKey;
                state = mStateMap.get(key);
                Log.d("RState==>", key + "{ac:" + state.availableCount + ",rc:" + state.reservedCount + "}");
            }
        }
    }

    private static final class RState {
        /**
         * @param available ItemDayInfo.getAvailCount()
         */
        public RState(int available) {
            this.availableCount = available;
        }

        void reset() {
            this.reservedCount = 0;
        }

        /**
         * 可预订数量,由getAvailCount得来,只读
         */
        final int availableCount;
        /**
         * 已预定数量,初始为0,最大为availableCount
         */
        int reservedCount;
    }
}
