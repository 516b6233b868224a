package com.sollavex.app.booking.view;

import com.sollavex.app.base.IYCFBusinessViewBase;
import com.sollavex.app.booking.model.MonthCellInfo;
import com.sollavex.app.booking.model.MonthInfo;

import java.util.List;

/**
 * <pre>
 * 含有简略和详细日历切换的页面view回调。
 * </pre>
 */
public interface ICalendarView extends IYCFBusinessViewBase {

    // ///////////////////////////////////////////////////////////////////////////
    // Code: Fragment
    // ///////////////////////////////////////////////////////////////////////////
    void onPreShowFragment();

    /**
     * 显示简略日历。
     *
     * @param mInfos
     *              包括的月份集合。
     * @param monthCells
     *              与月份集合对应的月历天日期集合，外层集合的长度等于mInfos的长度。
     *              每个月的日期按行分组。
     */
    void onShowFragment(
            List<MonthInfo> mInfos,
            List<List<List<MonthCellInfo>>> monthCells);

    /**
     * Sent before onShowCompactPage. The activity uses it to select and reveal the compact page
     * group before month views are added.
     */
    void onPreShowCompactPage();

    /**
     * 显示简略日历。
     *
     * @param mInfos
     *              {@link #onShowFragment}方法描述。
     * @param monthCells
     *              {@link #onShowFragment}方法描述。
     * @param isAllEnd
     *              简略日历是否没有其他未显示的月份了。
     */
    void onShowCompactPage(
            List<MonthInfo> mInfos,
            List<List<List<MonthCellInfo>>> monthCells,
            boolean isAllEnd);

    /**
     * Sent before onShowFullPage. It makes the full page group the current one.
     */
    void onPreShowFullPage();

    /**
     * 显示详细日历。后续的月份由
     * {@link com.sollavex.app.booking.presenter.ICalendarPresenter#fetchNextFullPage()}
     * 加载。
     *
     * @param mInfos
     *                {@link #onShowFragment}方法描述。
     * @param monthCells
     *                {@link #onShowFragment}方法描述。
     * @param isAllEnd   是否已全部加载完毕。
     */
    void onShowFullPage(
            List<MonthInfo> mInfos,
            List<List<List<MonthCellInfo>>> monthCells,
            boolean isAllEnd);
}
