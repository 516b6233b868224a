/*
 * Fills an array of ready-made RoomSetInfo rows for one check-in date and returns how many leading
 * slots were filled and sorted. For multi-night rooms, the price is summed over the nights of the
 * stay. A stay that runs past the price list or hits a date gap drops the room entirely, while a
 * night with no rooms left keeps the row but marks it full with count 0.
 */
package com.sollavex.app.business.impl;

import com.sollavex.app.entity.PriceInfo;
import com.sollavex.app.entity.RoomInfo;
import com.sollavex.app.entity.RoomSetInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 客房列表计算
 */
public class BookRoomListBs {



    /*
     * 有房的排在满房前面，有房的之间按价格正序
     */
    private void collectRooms(RoomSetInfo[] roomSets,int toIndex){
        // Only indexes 0 to toIndex-1 are sorted, so slots holding rows from earlier calls are
        // left in place. The comparator puts rooms with vacancies ahead of full ones, then orders
        // by price difference truncated to int.
        Arrays.sort(roomSets, 0, toIndex, new Comparator<RoomSetInfo>() {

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
     * Binary search on "yyyy-MM-dd" strings; prices must be in ascending date order. It returns
     * the index, or -1 when the date is absent.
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
    /**
     * roomSets must hold a non-null element for every row that can be produced, up to
     * roomsinfo.size(); elements are overwritten, not created. For tickets, the bed, breakfast and
     * area fields of a reused element are not written.
     */
    public int handler(Date startDate,List<RoomInfo> roomsinfo,RoomSetInfo[] roomSets,boolean isTicket,int selectpostion,SimpleDateFormat DATEFM){
        int roomlistsize = 0;

        int totalroomcount=roomsinfo.size();

        for(int i=0;i<totalroomcount;i++){
            RoomInfo rminfo = roomsinfo.get(i);
            List<PriceInfo> prices = rminfo.getPrices();
            int pct = prices.size();
            String compDate = DATEFM.format(startDate);
            int k = searchPriceByDate(compDate, prices, pct);

            // No price entry on the check-in date means no row for this room.
            if (k == -1) {
                continue;
            }
            PriceInfo currentprice = prices.get(k);
            if (currentprice.getPrice() == 0 && currentprice.getRemainCount() == 0) {
                continue;
            }
            int roomcount = currentprice.getRemainCount();

            int liveday = rminfo.getLiveday();
            // Starts at the check-in night's price and adds each following night's price. Example:
            // liveday 3 with prices 100, 120 and 110 gives 330.
            float livedayprice = currentprice.getPrice();
            if ( liveday > 1 && startDate != null) {
                Calendar cal_checkdate = Calendar.getInstance();
                cal_checkdate.setTime(startDate);
                for (int kcount = 1; kcount < liveday; kcount++) {
                    cal_checkdate.add(Calendar.DATE, 1);
                    int tindex=k + kcount;
                    // -1 marks a stay that runs past the end of the price list; such a room gets
                    // no row.
                    if (tindex>= pct) {
                        roomcount = -1;
                        break;
                    }
                    PriceInfo ppinfo = prices.get(k + kcount);

                    // A missing calendar day inside the stay also gives -1, which drops the room.
                    if (!ppinfo.getDate().equals(DATEFM.format(cal_checkdate.getTime()))) {
                        roomcount =  -1;
                        break;
                    }
                    livedayprice += ppinfo.getPrice();
                    // A sold-out later night sets the count to 0 but keeps looping, so the price
                    // is still summed. A later date gap can still turn the 0 into -1.
                    if(ppinfo.getRemainCount() == 0)
                        roomcount=0;//显示满房
                }
            }
            if(roomcount>=0) {
                // roomlistsize is the next free slot and equals the number of rows written so far.
                RoomSetInfo roomInfo = roomSets[roomlistsize];

                roomInfo.setRoomPackageId(rminfo.getRoomPackageId());

                roomInfo.setRoomName(rminfo.getName());

                roomInfo.setRoomDes(rminfo.getDes());
                roomInfo.setRawPosition(i);
                // selectpostion is compared with the index in roomsinfo, not with the row's slot
                // in roomSets.
                roomInfo.setSelected(i == selectpostion ? true : false);
                roomInfo.setCount(roomcount);
                //真实价格
                if (rminfo.getLiveday() > 1) {
                    roomInfo.setPrice(livedayprice);
                } else {
                    roomInfo.setPrice(currentprice.getPrice());
                }
                roomInfo.setHasliveday(rminfo.getLiveday() > 1);
                roomInfo.setRoomPackageId(rminfo.getRoomPackageId());


                //门票没有床型等信息
                if (!isTicket) {
                    roomInfo.setBedType(rminfo.getBedType());
                    roomInfo.setIsBre(rminfo.getIsBre());
                    roomInfo.setSW(rminfo.getIsSw());
                    roomInfo.setIN(rminfo.getIsIn());
                    roomInfo.setArea(rminfo.getArea());
                }
                roomlistsize++;

            }
        }
        // The returned count tells the caller how many leading array slots hold current, sorted
        // rows.
        collectRooms(roomSets,roomlistsize);
        return roomlistsize;
    }

}
