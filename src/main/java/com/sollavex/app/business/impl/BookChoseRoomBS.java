/*
 * Turns each room type's dated price list into display rows for one check-in date, then sorts the
 * rows so rooms with vacancies come before full ones and cheaper rooms come first. listItems
 * clears the caller's roomSets list and refills it in place. startAsyncGetListItems does the same
 * work on an AsyncTask background thread, then calls the subclass hook asyncGetedListItems on the
 * UI thread. Each room's prices must be in ascending "yyyy-MM-dd" date order, because the date
 * lookup is a binary search. The ticket flag given to the constructor decides whether bed,
 * breakfast and area fields are copied.
 */
package com.sollavex.app.business.impl;

import android.os.AsyncTask;

import com.sollavex.app.business.BookChoseBS;
import com.sollavex.app.entity.PriceInfo;
import com.sollavex.app.entity.RoomInfo;
import com.sollavex.app.entity.RoomSetInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 客房列表的处理类
 */
public abstract class BookChoseRoomBS implements BookChoseBS {
    /**
     * Set only by the constructor; when true, rows skip the bed type, breakfast, SW, IN and area
     * fields.
     */
    private boolean mIsTicket;

    public BookChoseRoomBS(boolean isTicket) {
        this.mIsTicket = isTicket;
    }

    /*
     * 数据处理
     */

    @Override
    public void listItems(final Date startDate, List<RoomInfo> roomsinfo, List<RoomSetInfo> roomSets) {

        // A null target list means nothing is built or sorted; roomsinfo is read without a null
        // check, so it must be non-null here.
        if (roomSets != null) {
            roomSets.clear();
            int roomtypecount = roomsinfo.size();
            // Dates are matched as formatted strings, so this pattern must match the format of
            // PriceInfo.getDate. The formatter is local to the call, so a background call and a
            // UI-thread call never share one SimpleDateFormat.
            SimpleDateFormat DATEFM = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            boolean hasLiveday = false;
            for (int i = 0; i < roomtypecount; i++) {
                RoomInfo rminfo = roomsinfo.get(i);
                List<PriceInfo> prices = rminfo.getPrices();
                int pct = prices.size();
                String compDate = DATEFM.format(startDate);
                // Returns -1 when the check-in date has no price entry, and that room then gets no
                // row.
                int k = searchPriceByDate(compDate, prices, pct);
                if (k != -1) {
                    PriceInfo currentprice = prices.get(k);
                    // A room with both zero price and zero remaining is dropped; zero remaining
                    // with a nonzero price still gets a row, shown as full.
                    if (currentprice.getPrice() == 0 && currentprice.getRemainCount() == 0) {
                        continue;
                    }

                    RoomSetInfo roomInfo = new RoomSetInfo();
                    roomInfo.setRoomID("" + rminfo.getRoomId());
                    roomInfo.setRoomid(rminfo.getRoomId());
                    roomInfo.setRoomName(rminfo.getName());
                    roomInfo.setRoomInfoID("" + rminfo.getRoomInfoId());
                    roomInfo.setRoomDes(rminfo.getDes());
                    roomInfo.setRawPosition(i);
                    int roomcount = currentprice.getRemainCount();
                    int liveday = rminfo.getLiveday();
                    if (!hasLiveday && liveday > 1)
                        hasLiveday = true;


                    // For a stay of liveday nights, each of the next liveday-1 entries must exist,
                    // hold exactly the next calendar date, and have a positive remaining count;
                    // otherwise the row's count becomes 0. Example: liveday 3, k 5: indexes 6 and
                    // 7 are checked against the two following dates. If all pass, the count stays
                    // the check-in day's value rather than the minimum over the stay.
                    if (liveday != 0 && startDate != null) {
                        Calendar cal_checkdate = Calendar.getInstance();
                        cal_checkdate.setTime(startDate);
                        for (int kcount = 1; kcount < liveday; kcount++) {
                            cal_checkdate.add(Calendar.DATE, 1);
                            int tindex = k + kcount;
                            if (tindex >= pct) {
                                roomcount = 0;
                                break;
                            }
                            PriceInfo ppinfo = prices.get(k + kcount);

                            if (!ppinfo.getDate().equals(DATEFM.format(cal_checkdate.getTime())) || ppinfo.getRemainCount() <= 0) {
                                roomcount = 0;
                                break;
                            }
                        }
                    }

                    roomInfo.setCount(roomcount);
                    //真实价格
                    if (rminfo.getLiveday() > 1) {
                        roomInfo.setPrice(currentprice.getLivedayprice());
                    } else {
                        roomInfo.setPrice(currentprice.getPrice());
                    }
                    roomInfo.setHasliveday(rminfo.getLiveday() > 1);
                    roomInfo.setRoomPackageId(rminfo.getRoomPackageId());

                    //门票没有床型等信息
                    if (!this.mIsTicket) {
                        roomInfo.setBedType(rminfo.getBedType());
                        roomInfo.setIsBre(rminfo.getIsBre());
                        roomInfo.setSW(rminfo.getIsSw());
                        roomInfo.setIN(rminfo.getIsIn());
                        roomInfo.setArea(rminfo.getArea());
                    }

                    roomSets.add(roomInfo);

                }
            }
            // Sorting runs after every row is built, so rawPosition is what still links a sorted
            // row to its index in roomsinfo.
            collectRooms(roomSets);


        }
    }

    @Override
    public void startAsyncGetListItems(final Date startDate, final List<RoomInfo> roomsinfo, final List<RoomSetInfo> roomSets) {
        // doInBackground changes roomSets off the UI thread, so the list is being rewritten until
        // asyncGetedListItems runs.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                listItems(startDate,roomsinfo,roomSets);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // doInBackground returns true whenever listItems finishes, so the hook runs after
                // each completed fill.
                if(result){
                   asyncGetedListItems();
                }
            }
        }.execute();
    }

    /**
     * Subclass hook, called on the UI thread once the background fill has finished.
     */
    public abstract void asyncGetedListItems();
    /*
     * 有房的排在满房前面，有房的之间按价格正序
     */
    private void collectRooms(List<RoomSetInfo> roomSets) {
        // Two full rooms compare equal; if only one is full, the one with vacancies sorts first.
        // Otherwise the price difference is cast to int, so 99.5 against 99.9 gives (int)(-0.4) =
        // 0 and the two count as equal.
        Collections.sort(roomSets, new Comparator<RoomSetInfo>() {
            @Override
            public int compare(RoomSetInfo lhs, RoomSetInfo rhs) {
                int lcount = lhs.getCount();
                int rcount = rhs.getCount();
                if (lcount == 0 && rcount == 0)
                    return 0;
                if (lcount == 0 || rcount == 0) {
                    if (lcount > rcount)
                        return -1;
                    else
                        return 1;
                }

                return (int) (lhs.getPrice() - rhs.getPrice());
            }
        });
    }


    /**
     * Binary search over the date strings. It works because "yyyy-MM-dd" strings sort in the same
     * order as their dates. It returns the matching index, or -1 when the date is absent or len is
     * 0.
     */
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

}
