/*
 * A banner view that shows either a subtitle or a live countdown for a promotion. bindAdInfo2View
 * stores the ad and picks the initial layout by type. updateCountDownInfo recomputes the display
 * from the clock on each call and does nothing until an ad is bound. Once the end time has passed,
 * it posts FRESHPROMOTION on the default EventBus so subscribers can reload promotions.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.YcfDateUtils;
import com.sollavex.model.entity.PromotionInfo;
import com.ychufa.androideventbus.EventBus;

public class CountDownWidget extends RelativeLayout
{
	
	private TextView mTvSubDesc;
	
	private LinearLayout mLLCountdownContent;
	
	private TextView mTvHour, mTvMin, mTvSec;
	
	private TextView mTvEndDesc;
	
	private LayoutInflater mInflater;
	
	private PromotionInfo.AdInfo mAdInfo;
	
	/**
	 * Used as both the event tag and the payload when a countdown promotion has ended.
	 */
	public static final String FRESHPROMOTION = "CountDownWidget_refresh";
	
	public CountDownWidget(Context context)
	{
		super(context);
		init(context);
	}
	
	public CountDownWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	private void init(Context ctx)
	{
		mInflater = LayoutInflater.from(ctx);
		View contentView = mInflater
				.inflate(R.layout.widget_countdown, this, true);
		mTvSubDesc = (TextView) contentView.findViewById(R.id.tv_subdesc);
		mLLCountdownContent = (LinearLayout) contentView
				.findViewById(R.id.countdown_content);
		mTvHour = (TextView) contentView.findViewById(R.id.tv_hour);
		mTvMin = (TextView) contentView.findViewById(R.id.tv_min);
		mTvSec = (TextView) contentView.findViewById(R.id.tv_sec);
		mTvEndDesc = (TextView) contentView.findViewById(R.id.tv_end_desc);
	}
	
	/**
	 * A null ad is ignored and any earlier ad is kept. Hotel ads show only their subtitle;
	 * countdown types show the timer area, which updateCountDownInfo fills in; other types leave
	 * visibility unchanged.
	 */
	public void bindAdInfo2View(PromotionInfo.AdInfo adInfo)
	{
		if (adInfo != null)
		{
			this.mAdInfo = adInfo;
			
			if(PromotionInfo.AdInfo.HOTEL == mAdInfo.getType())
			{
				mTvSubDesc.setVisibility(View.VISIBLE);
				mLLCountdownContent.setVisibility(View.GONE);
				mTvSubDesc.setText(adInfo.getAdSubTitle());
			}
			else if (PromotionInfo.AdInfo.KILL == mAdInfo.getType()
					|| PromotionInfo.AdInfo.PANIC == mAdInfo.getType()
					|| PromotionInfo.AdInfo.KILLPANIC == mAdInfo.getType())
			{
				mTvSubDesc.setVisibility(View.GONE);
				mLLCountdownContent.setVisibility(View.VISIBLE);
			}
		}
	}
	
	// 第一个参数为true时显示距离活动结束的剩余天数，为false时显示距离活动开始的天数
	// 第二个参数是距离活动开始或者结束还有多少天
	private SpannableString getSubDescSpannableStringBuilder(boolean isToEnd,
			long value)
	{
		// Builds prefix, number and suffix, recording each boundary, so only the number gets the
		// cr_50 colour and the text around it gets t2_50. Example: value 12 after a 2-character
		// prefix gives len_a 2 and len_b 4, so characters 2 and 3 are highlighted.
		StringBuilder stringBuilder;
		SpannableString spannableString;
		if (isToEnd)
		{
			stringBuilder = new StringBuilder();
			stringBuilder.append("剩余");
			int len_a = stringBuilder.length();
			stringBuilder.append(value);
			int len_b = stringBuilder.length();
			stringBuilder.append("天活动结束");
			int len_c = stringBuilder.length();
			spannableString = new SpannableString(stringBuilder.toString());
			ForegroundColorSpan span_balck = new ForegroundColorSpan(
					getResources().getColor(R.color.t2_50));
			ForegroundColorSpan span_moreorg = new ForegroundColorSpan(
					getResources().getColor(R.color.cr_50));
			ForegroundColorSpan span_balck2 = new ForegroundColorSpan(
					getResources().getColor(R.color.t2_50));
			spannableString.setSpan(span_balck, 0, len_a,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(span_moreorg, len_a, len_b,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(span_balck2, len_b, len_c,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else
		{
			stringBuilder = new StringBuilder();
			stringBuilder.append("距离活动开始还有");
			int len_a = stringBuilder.length();
			stringBuilder.append(value);
			int len_b = stringBuilder.length();
			stringBuilder.append("天");
			int len_c = stringBuilder.length();
			spannableString = new SpannableString(stringBuilder.toString());
			ForegroundColorSpan span_balck = new ForegroundColorSpan(
					getResources().getColor(R.color.t2_50));
			ForegroundColorSpan span_moreorg = new ForegroundColorSpan(
					getResources().getColor(R.color.cr_50));
			ForegroundColorSpan span_balck2 = new ForegroundColorSpan(
					getResources().getColor(R.color.t2_50));
			spannableString.setSpan(span_balck, 0, len_a,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(span_moreorg, len_a, len_b,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(span_balck2, len_b, len_c,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}
	
	public void updateCountDownInfo()
	{
		if (mAdInfo == null)
		{
			return;
		}
		if (PromotionInfo.AdInfo.KILL == mAdInfo.getType()
				|| PromotionInfo.AdInfo.PANIC == mAdInfo.getType()
				|| PromotionInfo.AdInfo.KILLPANIC == mAdInfo.getType())
		{
			// All times are in seconds; the ad's offset is added to the device clock, so
			// comparisons use the adjusted time rather than the local clock alone.
			long currentTime = System.currentTimeMillis() / 1000
					+ mAdInfo.getOffsetTime();
			
			if (mAdInfo.getStartTime() > currentTime)
			{
				// Splits the remaining seconds into days, hours, minutes and seconds. Example:
				// 93784 s gives day 1, hour 2, minute 3, second 4.
				final long startbetween = mAdInfo.getStartTime() - currentTime;
				long day = startbetween / (60 * 60 * 24);
				long hour = (startbetween / (60 * 60)) - (day * 24);
				long minute = (startbetween / 60) - (day * 24 * 60)
						- (hour * 60);
				long second = startbetween - (day * 24 * 60 * 60)
						- (hour * 60 * 60) - (minute * 60);
				// With at least a full day left, the day count from YcfDateUtils.subTimeOfDay is
				// shown as text, with both arguments converted to milliseconds. Otherwise the
				// hour, minute and second timer is shown.
				if (day > 0)
				{
					mTvSubDesc.setVisibility(View.VISIBLE);
					mLLCountdownContent.setVisibility(View.GONE);
					mTvSubDesc
							.setText(getSubDescSpannableStringBuilder(
									false,
									YcfDateUtils.subTimeOfDay(
											currentTime * 1000,
											mAdInfo.getStartTime() * 1000)));
				}
				else
				{
					mTvSubDesc.setVisibility(View.GONE);
					mLLCountdownContent.setVisibility(View.VISIBLE);
					// Pads each part to two digits: hour 5 becomes "05", while 12 stays "12".
					mTvHour.setText(""
							+ (hour < 10 ? ("0" + hour) : hour + ""));
					mTvMin.setText(""
							+ (minute < 10 ? ("0" + minute) : minute + ""));
					mTvSec.setText(""
							+ (second < 10 ? ("0" + second) : second + ""));
					mTvEndDesc.setText("后开抢");
				}
			}
			else if (mAdInfo.getStartTime() <= currentTime)
			{
				final long endbetween = mAdInfo.getEndTime() - currentTime;
				long day = 0l, hour = 0l, minute = 0l, second = 0l;
				// Past the end time, all parts stay zero, so the timer shows 00:00:00 while the
				// refresh event is posted; this repeats on every call until a new ad is bound.
				if (endbetween < 0)
				{
					EventBus.getDefault().post(FRESHPROMOTION, FRESHPROMOTION);
				}
				else
				{
					day = endbetween / (60 * 60 * 24);
					hour = (endbetween / (60 * 60)) - (day * 24);
					minute = (endbetween / 60) - (day * 24 * 60) - (hour * 60);
					second = endbetween - (day * 24 * 60 * 60)
							- (hour * 60 * 60) - (minute * 60);
				}
				
				if (day > 0)
				{
					mTvSubDesc.setVisibility(View.VISIBLE);
					mLLCountdownContent.setVisibility(View.GONE);
					mTvSubDesc.setText(getSubDescSpannableStringBuilder(
							true,
							YcfDateUtils.subTimeOfDay(currentTime * 1000,
									mAdInfo.getEndTime() * 1000)));
				}
				else
				{
					mTvSubDesc.setVisibility(View.GONE);
					mLLCountdownContent.setVisibility(View.VISIBLE);
					mTvHour.setText(""
							+ (hour < 10 ? ("0" + hour) : (hour + "")));
					mTvMin.setText(""
							+ (minute < 10 ? ("0" + minute) : (minute + "")));
					mTvSec.setText(""
							+ (second < 10 ? ("0" + second) : (second + "")));
					mTvEndDesc.setText("后结束");
				}
			}
		}
	}
}
