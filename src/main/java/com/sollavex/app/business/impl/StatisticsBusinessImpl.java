/*
 * Gathers pending statistics records from three stores into one JSON document and can clear those
 * stores. getsSourceData returns null when all three are empty, and deleteSourceData empties every
 * store that getsSourceData reads.
 */
package com.sollavex.app.business.impl;

import android.os.Build;

import com.google.gson.Gson;
import com.sollavex.app.business.StatisticsBusiness;
import com.sollavex.app.dao.StatisticsBannerDao;
import com.sollavex.app.dao.StatisticsOpernRecordDao;
import com.sollavex.app.dao.shrprefs.GeneralDao;
import com.sollavex.app.entity.AnimateEntity;
import com.sollavex.app.entity.StatisticsBanner;
import com.sollavex.app.entity.StatisticsDevice;
import com.sollavex.app.entity.StatisticsOpenDevice;
import com.sollavex.app.net.APIRestClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsBusinessImpl implements StatisticsBusiness {

	@Override
	public String getsSourceData(StatisticsBannerDao bl,
			StatisticsOpernRecordDao el, GeneralDao generalDao) {
		List<StatisticsBanner> ls_banner = bl.queryAll();// 广告栏位
		List<StatisticsOpenDevice> ls_open = el.queryAll();// 初次开启
		List<AnimateEntity> ls_animate = generalDao.getAnimateTime();// 动画

		Map<String, Object> map_total = new HashMap<String, Object>();
		String json = null;

		// Each list is added under its own key only when non-empty, so empty sources are absent
		// from the JSON.
		if (ls_banner.size() > 0) {
			map_total.put("App_Banner", ls_banner);
		}
		if (ls_open.size() > 0) {
			map_total.put("App_OpenDevice", ls_open);
		}
		if (ls_animate.size() > 0) {
			map_total.put("Caidan_Index", ls_animate);
		}
		// Device info is added only if some record exists; with no records, json stays null rather
		// than becoming a device-only document.
		if (map_total.keySet().size() > 0) {
			StatisticsDevice device = new StatisticsDevice();
			// The channel falls back to "ycf" when APIRestClient has none.
			device.setApp_channel(APIRestClient.sChannel == null ? "ycf"
					: APIRestClient.sChannel);
			device.setDevice_version(Build.VERSION.RELEASE);
			map_total.put("App_Device", device);
			Gson gsonTotal = new Gson();
			json = gsonTotal.toJson(map_total);
		}
		return json;
	}

	@Override
	public void deleteSourceData(StatisticsBannerDao bl,
			StatisticsOpernRecordDao el, GeneralDao generalDao) {
		// After this runs, getsSourceData returns null until new records are stored.
		bl.deleteAll();
		el.deleteAll();
		generalDao.clearAnimateRecord();
	}

}
