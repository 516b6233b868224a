/*
 * Records app-open and banner-click events as rows in local tables, and uploads the stored rows to
 * the server in one batch. Each recording method stamps the current time and city code and inserts
 * the row at once through a DAO. upLoad hands the batch to UpLoadTask on a new HandlerThread. The
 * shared mIsUploading flag keeps a second upLoad from scheduling while one is pending, and it is
 * cleared when there is no data or when the request succeeds or fails. Rows are deleted and the
 * completion time recorded only when the server status is 1000. getInstance returns null until
 * init has run.
 */
package com.sollavex.app.pm;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ext.CustomNullHttpResponseHandler;
import com.sollavex.app.business.StatisticsBusiness;
import com.sollavex.app.business.impl.StatisticsBusinessImpl;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.app.dao.StatisticsBannerDao;
import com.sollavex.app.dao.StatisticsOpernRecordDao;
import com.sollavex.app.dao.shrprefs.GeneralDao;
import com.sollavex.app.entity.StatisticsBanner;
import com.sollavex.app.entity.StatisticsOpenDevice;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.operation.StatisticsOperator;
import com.sollavex.app.operation.UserInfoOperation;

import java.util.Calendar;

import org.apache.http.Header;

public class StatisticsSystemManager{

	/**
	 * Set only by init, so getInstance callers rely on init having been called first.
	 */
	private static StatisticsSystemManager mInstance;
	
	private static final int OPEN_TYPE_NORMAL = 1000;
	
	private static final int OPEN_TYPE_PUSH = 1001;

	/**
	 * True from the moment upLoad schedules a task until the task finds no data or its request
	 * finishes; read and written only through the synchronized accessors below.
	 */
	private boolean mIsUploading;
	
	private Context mContext;
	
	private StatisticsSystemManager(Context ctx){
		mContext = ctx;
	}
	
	public static StatisticsSystemManager getInstance(){
		return mInstance;
	}
	
	/**
	 * Synchronized so that concurrent first calls create a single instance; later calls keep the
	 * first context and ignore the one passed in.
	 */
	public static synchronized void init(Context ctx){
		if(mInstance == null){
			mInstance = new StatisticsSystemManager(ctx);
		}
	}

	synchronized boolean ismIsUploading() {
		return mIsUploading;
	}

	synchronized void setmIsUploading(boolean mIsUploading) {
		this.mIsUploading = mIsUploading;
	}


	/**
	 * 上传存储在数据库中的运营数据
	 */
	public void upLoad(){
		// Skips scheduling while an earlier upload is still marked as in progress.
		if(!ismIsUploading()){
			StatisticsOperator operator = new StatisticsOperator(mContext);
			setmIsUploading(true);
			// Each upload gets its own thread, and the task passes this thread's looper to the
			// HTTP response handler.
			HandlerThread hthread = new HandlerThread("upload");
			hthread.start();
			Handler handler = new Handler(hthread.getLooper());
			handler.post(new UpLoadTask(mContext,this,operator));
		}
		
	}
	/**
	 * 
	 * @param bannerId  轮播图id
	 * @param bannerAlias  轮播图别名
	 */
	public void statsBanner(long bannerId,String bannerAlias){
		String time = getRecordTime();
		StatisticsBanner bannerrecord = new StatisticsBanner(bannerId,bannerAlias,time,
				CityInfoOperation.getInstance().getCurrentCityCode());
		StatisticsBannerDao dao = new StatisticsBannerDao(mContext);
		dao.insert(bannerrecord);
	}
	/**
	 * 推送消息点击时，统计信息
	 * @param taskId
	 * 			   推送任务ID
	 */
	public void statsOpenRecordOfPush(String taskId){
		statsOpenRecord(taskId,OPEN_TYPE_PUSH);
	}
	/**
	 * 用户点击了app后统计
	 */
	public void statsOpenRecordOfUser(){
		// Direct opens store an empty task id, because no push task is involved.
		statsOpenRecord("",OPEN_TYPE_NORMAL);
	}

	/**
	 * 统计app打开信息
	 * @param taskId
	 * 				   任务ID
	 * @param opentype
	 *               打开方式（1000-直接打开，1001-推送打开）
	 */
	private void statsOpenRecord(String taskId, int opentype) {
		String time = getRecordTime();
		StatisticsOpenDevice openrecord = new StatisticsOpenDevice(time,opentype,
				taskId,CityInfoOperation.getInstance().getCurrentCityCode());
		StatisticsOpernRecordDao dao = new StatisticsOpernRecordDao(mContext);
		dao.insert(openrecord);
	}
	
	/**
	 * Current local time, to the second, used as the timestamp of every stored record.
	 */
	private String getRecordTime(){
		return YcfDateUtils.getCalendarString("yyyy-MM-dd HH:mm:ss", Calendar.getInstance());
	}
	//上传数据线程
	private static class UpLoadTask implements Runnable{
		private Context ctx;
		private StatisticsSystemManager smanger;
		private StatisticsOperator operator;

		UpLoadTask(Context ctx,StatisticsSystemManager smanger,StatisticsOperator operator){
			this.ctx = ctx;
			this.smanger = smanger;
			this.operator = operator;
		}

		@Override
		public void run() {
			
			final StatisticsBannerDao bannerdao = new StatisticsBannerDao(ctx);
			final StatisticsOpernRecordDao openrecordDao = new StatisticsOpernRecordDao(ctx);
			final GeneralDao generalDao = new GeneralDao(ctx);
			final StatisticsBusiness business = new StatisticsBusinessImpl();
			// Builds the upload payload from the banner and open-record tables plus general
			// preferences; an empty result means there is nothing to send.
			String sourceData = business.getsSourceData(bannerdao, openrecordDao, generalDao);
			if(TextUtils.isEmpty(sourceData)){
				smanger.setmIsUploading(false);
			}else{
				// Returns the looper of the HandlerThread this task runs on; it is given to the
				// response handler and quit from either callback to end that thread.
				final Looper lp = Looper.myLooper();
				if(lp!=null){
					AsyncHttpResponseHandler handler = new CustomNullHttpResponseHandler(lp) {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String rawJsonResponse, int status, String data) {
							smanger.setmIsUploading(false);
							// Local rows are removed and the completion time is updated only for
							// status 1000; any other status keeps the rows for a later upload.
							if(status == 1000){
								business.deleteSourceData(bannerdao, openrecordDao, generalDao);
								operator.updateTimeOfcomplete();
							}
							if(lp!=null){
				                lp.quit();
				            }
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							// On failure the rows stay in the tables; only the flag is cleared, so
							// a later upLoad can send them again.
							smanger.setmIsUploading(false);
							if(lp!=null){
				                lp.quit();
				            }
						}
					};
					// The current user id is sent along with the payload.
					APIRestClient.postUpLoadStatisticsInfo(ctx, sourceData, 
							UserInfoOperation.getInstance().getUserIdtoString(), handler);
				}
			}
		}	
	}
}
