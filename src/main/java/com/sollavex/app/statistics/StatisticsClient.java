/*
 * Collects analytics events in a local store and uploads them in JSON batches at a fixed rate.
 * onEvent stamps the time in seconds and hands an EventTask to a single-thread pool. That task
 * adds the log number, a per-session sequence id, the session id, the network access type,
 * location, user and city, then inserts the record through the DAO. createNewSession fills the
 * shared device header, starts a session id and sequence, and schedules UpLoadServerTask. That
 * task takes and wipes the stored records, attaches them to the header, posts it, and puts them
 * back on failure.
 */
package com.sollavex.app.statistics;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sollavex.app.AppContext;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.dao.StatisticsInfoRecordDao;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.operation.LocationInfoOperation;
import com.sollavex.app.operation.StatisticsOperation;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.model.entity.statistics.SttsFullRecord;
import com.sollavex.model.entity.statistics.SttsRecord;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class StatisticsClient {

    /**
     * Access codes written into each record and into the upload header; 0 means no connected
     * network.
     */
    private static final int NETWORKTYPE_INVALID = 0;
    private static final int NETWORKTYPE_WIFI = 1;
    private static final int NETWORKTYPE_2G = 2;
    private static final int NETWORKTYPE_3G = 3;
    private static final int NETWORKTYPE_4G = 4;

    /**
     * One header object is reused for every upload: device fields are set per session and the
     * event list is replaced per batch.
     */
    private SttsFullRecord mSttsFullRecord;
    private StatisticsInfoRecordDao mRecordDao;
    /**
     * A single worker thread means records are built and inserted in the order onEvent was called.
     */
    private ExecutorService mPool;
    /**
     * A single scheduler thread, so two uploads never run at the same time.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private StatisticsOperation statisticsOperation;
    private SyncHttpClient httpClient;
    /**
     * Sequence number within the session; it starts at 1 and wraps after 65000 (see getLodId).
     */
    private long log_id;
    private String session_id;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * ensures it is built once; AppContext must be ready by then.
     */
    private static class StatisticsClientHolder {
        private static StatisticsClient instance = new StatisticsClient();
    }


    private StatisticsClient() {
        mSttsFullRecord = new SttsFullRecord();
        mRecordDao = new StatisticsInfoRecordDao(AppContext.getAppContext());
        mPool = Executors.newSingleThreadExecutor();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        statisticsOperation = new StatisticsOperation();
        httpClient = new SyncHttpClient();
    }

    public static StatisticsClient getInstance() {
        return StatisticsClientHolder.instance;
    }

    /**
     * Only the constructor arguments are fixed at submit time; sequence id, network, location,
     * user and city are read when the task runs on the pool thread.
     */
    private class EventTask implements Runnable {
        StatisticsInfoRecordDao recordDao;
        long pageId;
        long pageFatehrId;
        long eventId;
        long eventPosition;
        String eventContent;
        long event_time;

        EventTask(StatisticsInfoRecordDao recordDao, long pageId, long pageFatehrId, long eventId, long eventPosition, String eventContent, long event_time) {
            this.recordDao = recordDao;
            this.pageId = pageId;
            this.pageFatehrId = pageFatehrId;
            this.eventId = eventId;
            this.eventPosition = eventPosition;
            this.eventContent = eventContent;
            this.event_time = event_time;
        }


        @Override
        public void run() {

            long log_no = statisticsOperation.getLogNo();
            long log_id = getLodId();
            // Stays 0 when the current city code is not a number.
            long cityCode = 0;
            int event_access = getEventAccess();
            try {
                 cityCode = Long.parseLong(CityInfoOperation.getInstance().getCurrentCityCode());
            } catch (NumberFormatException e) {
            }
            SttsRecord record = new SttsRecord(log_no, log_id, session_id, event_access, "" + LocationInfoOperation.getInstance().getLng(),
                    "" + LocationInfoOperation.getInstance().getLat(), UserInfoOperation.getInstance().getUserId(),
                    cityCode, event_time, pageId, pageFatehrId, eventId, eventPosition, eventContent);

            recordDao.insertRecord(record);
        }
    }

    private class UpLoadServerTask implements Runnable {

        @Override
        public void run() {
            // Records leave the store before sending, so an empty store ends the run without a
            // request.
            final List<SttsRecord> sttsRecordList = mRecordDao.takeAndWipeData();
            if (sttsRecordList == null || sttsRecordList.size() == 0)
                return;

            // The previous batch list is emptied before the new one is attached.
            List<SttsRecord> oldEvents = mSttsFullRecord.getEvents();
            if(oldEvents != null)
                oldEvents.clear();
            mSttsFullRecord.setEvents(null);
            mSttsFullRecord.setEvents(sttsRecordList);
            // Upload time in whole seconds, as a string.
            mSttsFullRecord.setUpload_time("" + System.currentTimeMillis() / 1000);
            mSttsFullRecord.setUpload_access(getEventAccess());

            Gson gson = new Gson();
            StringEntity se = null;
            try {
                se = new StringEntity(gson.toJson(mSttsFullRecord), "utf-8");
                se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, RequestParams.APPLICATION_JSON));
            } catch (RuntimeException e) { // httpcore 4.4: UnsupportedCharsetException
                e.printStackTrace();
            }

            // The request runs on the scheduler thread, so its callback finishes before the next
            // delay starts. Success needs no action because the batch was already wiped from the
            // store.
            httpClient.post(null, com.sollavex.app.net.UrlConfig.get_j_url("kafkahttp/kafka/log"), se, RequestParams.APPLICATION_JSON, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // put the records back so the next run retries them
                    mRecordDao.insertRecordList(sttsRecordList);
                }
            });
        }
    }

    /**
     * The event time is taken here, not when the task runs; 1700000123456 ms is stored as
     * 1700000123.
     */
    public void onEvent(long pageId, long pageFatherId, long eventId, long eventPosition, String eventContent) {
        mPool.submit(new EventTask(mRecordDao, pageId, pageFatherId, eventId, eventPosition, eventContent, System.currentTimeMillis() / 1000));
    }


    /**
     * Builds the device header. Carrier stays 0 when the SIM operator is null or matches none of
     * the listed codes.
     */
    private void initSttsFullRecord() {

        TelephonyManager manager = (TelephonyManager) AppContext.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        String oPerator = manager.getSimOperator();
        int carrier = 0;
        if (oPerator != null) {
            if (oPerator.equals("46000") || oPerator.equals("46002")) {
                //中国移动
                carrier = 1;
            } else if (oPerator.equals("46001")) {
                //中国联通
                carrier = 2;
            } else if (oPerator.equals("46003")) {
                //中国电信
                carrier = 3;
            }
        }

        // App id and system are fixed at 2; upload_access starts at 1 and is overwritten on each
        // upload.
        mSttsFullRecord.setApp_id(2);
        mSttsFullRecord.setIs_debug(0);
        mSttsFullRecord.setVersion(APIRestClient.sVersionName);
        mSttsFullRecord.setChannel(APIRestClient.sChannel);
        mSttsFullRecord.setImei(APIRestClient.sImei);
        mSttsFullRecord.setSimei(manager.getDeviceId());
        mSttsFullRecord.setBrand(Build.BRAND);
        mSttsFullRecord.setDevice_model(Build.MODEL);
        // Written as height then width, e.g. "1920*1080".
        mSttsFullRecord.setResolution(UIHelper.getDisplayHeight(AppContext.getAppContext()) + "*" + UIHelper.getDisplayWidth(AppContext.getAppContext()));
        mSttsFullRecord.setSystem(2);
        mSttsFullRecord.setSystem_version(Build.VERSION.RELEASE);
        mSttsFullRecord.setSdk_version(Build.VERSION.SDK_INT);
        mSttsFullRecord.setCarrier(carrier);
        mSttsFullRecord.setUpload_access(1);

        Configuration config = AppContext.getAppContext().getResources().getConfiguration();
        // Locale name shown in its own language; the time zone uses its short standard-time name.
        String language = config.locale.getDisplayName(config.locale);
        mSttsFullRecord.setLanguage(language);

        TimeZone tz = TimeZone.getDefault();
        mSttsFullRecord.setTime_zone(tz.getDisplayName(false, TimeZone.SHORT));

    }

    private void initLodId() {

        log_id = 1;
    }

    /**
     * Hands out the current value, then increments it. At 65000 it returns 65000 and leaves 65001,
     * so the next call resets to 1 and returns 1.
     */
    private long getLodId() {
        if (log_id > 65000) {
            log_id = 1;
            initLodId();
        }
        return log_id++;
    }

    /**
     * Every call refreshes the header and session and adds another repeating upload to the
     * scheduler: first after 5 s, then 60 s after each run ends.
     */
    public void createNewSession() {
        initSttsFullRecord();
        session_id = "" + System.currentTimeMillis() / 1000;
        initLodId();
        scheduledExecutorService.scheduleWithFixedDelay(new UpLoadServerTask(), 5, 60, TimeUnit.SECONDS);

    }

    /**
     * Maps the active connection to the NETWORKTYPE codes: LTE gives 4, GPRS gives 2, and a
     * connected type other than Wi-Fi or mobile stays 0.
     */
    private int getEventAccess() {

        int networkType = NETWORKTYPE_INVALID;
        ConnectivityManager connectivityMgr = (ConnectivityManager) AppContext.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivityMgr.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return networkType;
        int nType = info.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            networkType = NETWORKTYPE_WIFI;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            String strSubTypeName = info.getSubtypeName();
            int nSubType = info.getSubtype();
            switch (nSubType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    // 代表2G网络
                    networkType = NETWORKTYPE_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    // 代表4G网络
                    networkType = NETWORKTYPE_4G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    // 代表3G网络
                    networkType = NETWORKTYPE_3G;
                    break;
                // Unlisted subtypes are matched by name: the three names give 3, and any other
                // name gives the Wi-Fi code 1.
                default:
                    // 为了兼容3G特殊情况
                    if (strSubTypeName.equalsIgnoreCase("TD-SCDMA")
                            || strSubTypeName.equalsIgnoreCase("WCDMA")
                            || strSubTypeName.equalsIgnoreCase("CDMA2000"))
                        networkType = NETWORKTYPE_3G;
                    else
                        networkType = NETWORKTYPE_WIFI;
            }
        }

        return networkType;
    }

}
