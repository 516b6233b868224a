/*
 * Contract over three given data-access objects for statistics source data. One method returns
 * that data as a single string, and the other deletes it.
 */
package com.sollavex.app.business;

import com.sollavex.app.dao.StatisticsBannerDao;
import com.sollavex.app.dao.StatisticsOpernRecordDao;
import com.sollavex.app.dao.shrprefs.GeneralDao;

public interface StatisticsBusiness {
      void deleteSourceData(StatisticsBannerDao bannerDao, StatisticsOpernRecordDao opernRecordDao, GeneralDao generalDao);
      String getsSourceData(StatisticsBannerDao bannerDao, StatisticsOpernRecordDao opernRecordDao, GeneralDao generalDao);
}
