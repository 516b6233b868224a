/*
 * Contract for building room-selection list items from a limit date, room data and room-set data.
 * One method starts the computation asynchronously, and the other gives the ordered result after
 * that computation has finished.
 */
package com.sollavex.app.business;

import com.sollavex.app.entity.RoomInfo;
import com.sollavex.app.entity.RoomSetInfo;

import java.util.Date;
import java.util.List;

public interface BookChoseBS {

    /**
     * 开始计算并设置listTtems
     * @param limitDate
     * @param roomInfo
     * @param roomSetInfo
     */
    public void startAsyncGetListItems(Date limitDate, List<RoomInfo> roomInfo, List<RoomSetInfo> roomSetInfo);

    /**
     * 基于startAsyncGetListItems方法，在计算并设置listtime完成之后
     * 此方法得到有序的值
     */
    public void listItems(Date limitDate, List<RoomInfo> roomInfo, List<RoomSetInfo> roomSetInfo);
}
