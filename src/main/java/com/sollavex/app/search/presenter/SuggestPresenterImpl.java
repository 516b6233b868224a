/*
 * Shows keyword suggestions as the user types. input and forceInput clean the keyword and, when a
 * new lookup is needed, replace the current SuggestInfoGetter, which registers itself on the
 * default EventBus and sends the suggest request. Every registered getter receives every response
 * tagged getSuggest, so the getters share mSentCount, mReceivedCount and mLastResponse to work out
 * which response answers which request, assuming replies arrive in the order they were sent. Only
 * a live getter, while the presenter is not canceled, passes results to the view, and it keeps the
 * returned identity for getIdentity.
 */
package com.sollavex.app.search.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sollavex.app.common.YcfLocationClient;
import com.sollavex.app.entity.LocationInfo;
import com.sollavex.app.search.rest.SearchRestClient;
import com.sollavex.app.search.utils.SearchStatisticsUtils;
import com.sollavex.app.search.view.ISuggestView;
import com.sollavex.model.entity.ErrorEntity;
import com.sollavex.model.entity.search.SuggestInfo;
import com.sollavex.model.entity.search.SuggestInfoEntity;
import com.ychufa.androideventbus.EventBus;
import com.ychufa.androideventbus.Subscriber;

import java.util.List;

public class SuggestPresenterImpl implements ISuggestPresenter
{

	private ISuggestView mViewCallback;
	private final Context mContext;
	private SuggestInfoGetter mSuggestInfoGetter;
	private String mLastKeyWord;
	private boolean mIsCanceled;
	private int mSentCount;
	private int mReceivedCount;
	private Object mLastResponse;

	public SuggestPresenterImpl(Context context)
	{
		mContext = context;
		// Location is read once here. With no fix, both coordinates stay "" and the request leaves
		// out lng and lat.
		LocationInfo locationInfo = YcfLocationClient.getInstance().getLocationInfo();
		if(locationInfo != null){
			latitude = String.valueOf(locationInfo.getLatitude());
			longitude = String.valueOf(locationInfo.getLongitude());
		}
	}

	@Override
	public void onCreate()
	{

	}

	@Override
	public void onDestroy()
	{
		cancel();
	}

	@Override
	public void setCallback(ISuggestView callback)
	{
		mViewCallback = callback;
	}

	@Override
	public void cancel()
	{
		mIsCanceled = true;
		trashInfoGetter();
		if (mViewCallback != null)
		{
			mViewCallback.onDismiss(false);
		}
	}

	@Override
	public void forceInput(String keyword) {
		// Unlike input, this always sends a request, even when the keyword equals the last one.
		mIsCanceled = false;
		trashInfoGetter();
		String key = filterKey(keyword);
		mSuggestInfoGetter = new SuggestInfoGetter(key);
		mLastKeyWord = key;
	}
	
	private String filterKey(String oriKey) {
		Log.w("", "oriKey:" + oriKey);
		// Single quotes are stripped, so "it's" and "its" count as the same keyword; an empty or
		// null keyword becomes "".
		return TextUtils.isEmpty(oriKey) ? "" : oriKey.replaceAll("'", "");
	}
	
	@Override
	public void input(String keyword, boolean updateKeywordOnly)
	{
		String key = filterKey(keyword);
		// Records the keyword without requesting, so a later input with the same text sends
		// nothing.
		if(updateKeywordOnly){
			mLastKeyWord = key;
		} else {
			// Clearing the text dismisses the list but keeps the getter; mIsCanceled alone stops
			// its reply from showing. An unchanged keyword, or empty both times, falls through
			// without a request.
			if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(mLastKeyWord))
			{
				mIsCanceled = true;
				if (mViewCallback != null)
				{
					mViewCallback.onDismiss(true);
				}
			} else if (!TextUtils.isEmpty(key) && TextUtils.isEmpty(mLastKeyWord))
			{
				mIsCanceled = false;
				trashInfoGetter();
				mSuggestInfoGetter = new SuggestInfoGetter(key);
			} else if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(mLastKeyWord) && !key.equals(mLastKeyWord))
			{
				mIsCanceled = false;
				trashInfoGetter();
				mSuggestInfoGetter = new SuggestInfoGetter(key);
			}
			
			mLastKeyWord = key;
		}
	}

	private void trashInfoGetter()
	{
		if (mSuggestInfoGetter != null)
		{
			// Trashing does not unregister the getter, so it still counts the reply to its own
			// request and keeps the shared counter in step.
			mSuggestInfoGetter.trash();
			mSuggestInfoGetter = null;
		}
	}

	private final class SuggestInfoGetter
	{
		long startTime = System.currentTimeMillis();
		boolean isTrashed;
		int mSeq;

		SuggestInfoGetter(String keyWord)
		{
			// Sequence numbers start at 1 and rise with each request across all getters.
			mSeq = ++mSentCount;
			EventBus.getDefault().register(this);
			SearchRestClient.getSuggestInfo(mContext, keyWord, longitude, latitude);
		}

		void trash()
		{
			isTrashed = true;
		}

		private boolean isOwnResponse(Object response)
		{
			// Each response object is counted once, however many getters receive it. Example:
			// getters 1, 2 and 3 are registered and the first reply arrives; the count becomes 1,
			// getter 1 claims it and unregisters, and getters 2 and 3 stay registered and return
			// false.
			if (response != mLastResponse)
			{
				mLastResponse = response;
				mReceivedCount++;
			}
			if (mReceivedCount < mSeq)
			{
				return false;
			}
			// A getter whose turn has come or passed leaves the bus, and it claims the response
			// only when the counts match.
			EventBus.getDefault().unregister(this);
			return mReceivedCount == mSeq;
		}

		@Subscriber(tag = SearchRestClient.tag_getSuggest)
		private void onGetSuggestInfoSuc(SuggestInfoEntity entity)
		{
			if (!isOwnResponse(entity)) return;
			// Results are shown only for a live, uncanceled getter with a view and a successful,
			// non-empty list. onShow reopens a dismissed list and onUpdate refreshes an open one.
			if (!isTrashed && !mIsCanceled && mViewCallback != null && entity != null)
			{
				List<SuggestInfo> info = entity.getData();
				List<String> lights = entity.getLights();
				if (entity.isSuccess() && info != null && !info.isEmpty())
				{
					identity = entity.getIdentity();
					SearchStatisticsUtils.onEvent_6(mContext,identity, System.currentTimeMillis());
					if (mViewCallback.isDismissed())
					{
						mViewCallback.onShow(info, lights);
					}
					else
					{
						mViewCallback.onUpdate(info, lights);
					}
				}
			}

		}

		@Subscriber(tag = SearchRestClient.tag_getSuggest)
		private void onGetSuggestInfoErr(ErrorEntity errorEntity)
		{
			// Errors are only counted, so later getters still match their own replies.
			isOwnResponse(errorEntity);
		}
	}

	private String identity;		//关键字联想请求返回的参数

	@Override
	public String getIdentity()
	{
		return identity;
	}

	private String latitude = "";
	private String longitude = "";

}
