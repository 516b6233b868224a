/*
 * Finds the check-in day in a date-ordered price list and works out how many nights and rooms a
 * booking from that day can cover. The index from searchCheckInDateStartPos is what calculateScope
 * takes as mCheckInDatePos, and calculateScope reports the result in a ScopeResult.
 */
package com.sollavex.app.business.impl;

import com.sollavex.app.entity.PriceInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 计算剩余房间数
 */
public class BookRemainBs {

    /**
     * One formatter is shared by every call on this instance, and SimpleDateFormat is not
     * thread-safe, so an instance must not be used from two threads at once.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private int searchPriceByDate(String str, List<PriceInfo> prices, int len) {
        int low = 0;
        int high = len - 1;
        while (low <= high) {
            int i = (low + high) / 2;
            if (str.compareTo(prices.get(i).getDate()) == 0) {
                return i;
            } else if (str.compareTo(prices.get(i).getDate()) > 0) {
                low = i + 1;
            } else {
                high = i - 1;
            }
        }
        return -1;
    }

    /*
     * @mCheckInDatePos入住时间的位置
     */
    public int searchCheckInDateStartPos(List<PriceInfo> mPrices, Date mSelectDate) {
        int psize = mPrices.size();
        String datestr = simpleDateFormat.format(mSelectDate);
        return searchPriceByDate(datestr, mPrices, psize);
    }

    /*
   * @mCheckInDatePos入住时间的位置
    */
    public ScopeResult calculateScope(List<PriceInfo> mPrices, Date mSelectDate, int mCheckInDatePos, int countvalue, int nightvalue, int mDefNight) {
        ScopeResult result = new ScopeResult();
        Calendar cr = Calendar.getInstance();
        cr.setTime(mSelectDate);
        int i = 1;
        int minRemain = Integer.MAX_VALUE;//连住期间最少剩余间数
        int nextMinRemain = Integer.MAX_VALUE;//后一天的剩余间数
        // Walks forward one day per pass from check-in. It stops at the end of the list, at a date
        // gap, when countvalue exceeds nextMinRemain, or after nightvalue passes. Example:
        // nightvalue 2, consecutive dates and enough rooms give passes with i = 1 and 2, ending
        // with i = 3.
        do {
            cr.add(Calendar.DATE, 1);
            int index = mCheckInDatePos + i;
            if (index == mPrices.size() || !mPrices.get(index).getDate().equals(simpleDateFormat.format(cr.getTime()))) {
                break;
            }
            if (mPrices.get(index - 1).getRemainCount() < minRemain) {
                minRemain = mPrices.get(index - 1).getRemainCount();
            }
            if (mPrices.get(index).getRemainCount() < minRemain) {
                nextMinRemain = mPrices.get(index).getRemainCount();
            }
            if (countvalue > nextMinRemain)
                break;
            i++;
        } while (i <= nightvalue);
        result.nightscope = i;
        // If the first pass broke, minRemain is still MAX_VALUE. countscope then comes from the
        // check-in day only when mDefNight <= 1; otherwise it stays 0.
        if (minRemain != Integer.MAX_VALUE) {
            result.countscope = minRemain;
        } else {
            if (mDefNight <= 1) {
                result.countscope = mPrices.get(mCheckInDatePos).getRemainCount();
            }
        }
        if ((countvalue <= minRemain) && (nightvalue <= i)) {
            result.isMeet = true;
        } else {
            result.isMeet = false;
        }

        return result;
    }

    /**
     * An inner, non-static class, so a ScopeResult can only be created through a BookRemainBs
     * instance.
     */
    public class ScopeResult {
        public int countscope;
        public int nightscope;
        public boolean isMeet;
    }
}
