/*
 * Pages a four-screen guide inside a ViewPager, each page showing a picture and a dot indicator
 * taken in pairs from imageIds. destroyItem puts pages into mViewPool and instantiateItem takes
 * them back before inflating new ones, so one view can show different positions over time. Only
 * the last page shows the action text, whose click passes the context to
 * WelcomePresenter.nextStep.
 */
package com.sollavex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.welcome.presenter.WelcomePresenter;
import com.sollavex.app.welcome.view.IWelcomeView;

import java.util.LinkedList;
import java.util.List;

public class GuideAdapter extends PagerAdapter {
	private LayoutInflater inflater;
	private Context context;
	// 前xml，后指示器
	private int[] imageIds = { R.drawable.guide_page_1,
			R.drawable.guide_page_red_dot, R.drawable.guide_page_2,
			R.drawable.guide_page_green_dot, R.drawable.guide_page_3,
			R.drawable.guide_page_blue_dot, R.drawable.guide_page_4,
			R.drawable.guide_page_orange_dot, };
	/**
	 * Views detached by destroyItem and kept for reuse; each still carries the ViewHolder tag set
	 * when it was inflated.
	 */
	private List<View> mViewPool;
	
	public GuideAdapter(Context context){
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		mViewPool = new LinkedList<View>();
		
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pooled before removal so the next instantiateItem can rebind this view instead of
		// inflating a new layout.
		mViewPool.add((View) object);
		container.removeView((View) object);
		
	}

	@Override
	public int getCount() {
		// Ids come in picture and indicator pairs, so 8 ids give 4 pages.
		return imageIds.length/2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view;
		ViewHolder holder;
		if (mViewPool.isEmpty()) {
			view = inflater.inflate(R.layout.layout_guide, null);
			holder = new ViewHolder();
			view.setTag(holder);
			holder.content = (ImageView) view.findViewById(R.id.iv_guide_content);
			holder.indicator = (ImageView) view.findViewById(R.id.iv_guide_indicator);
			holder.action = (TextView) view.findViewById(R.id.tv_guide_action);
		} else {
			// Takes the oldest pooled view; its holder already points at its child views.
			view = mViewPool.remove(0);
			holder = (ViewHolder) view.getTag();
		}
		
		// With 4 pages only position 3 shows the action.
		if(position == getCount()-1){
			holder.action.setVisibility(View.VISIBLE);
			holder.action.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The constructor's context must be an Activity, or this cast fails when the
					// action is clicked.
					new WelcomePresenter(new FakeWelcomeView()).nextStep((Activity)context);
				}
			});
		}else{
			holder.action.setVisibility(View.INVISIBLE);
			// Cleared because a pooled view may last have shown the final page and still hold its
			// listener.
			holder.action.setOnClickListener(null);
		}
		
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Position p reads imageIds[2p] for the picture and imageIds[2p+1] for the dot; position 2
		// uses entries 4 and 5.
		holder.content.setImageDrawable(context.getResources().getDrawable(imageIds[position*2]));
		holder.indicator.setImageDrawable(context.getResources().getDrawable(imageIds[position*2+1]));
		
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough.
		return view == obj;
	}

	/**
	 * Implements IWelcomeView with empty methods, so any bitmap the presenter passes to it is
	 * dropped.
	 */
	static class FakeWelcomeView implements IWelcomeView{

		@Override
		public void setAdBitmap(boolean isWelcome, Bitmap b) {
			
		}

		@Override
		public void setBackgroundBitmap(boolean isWelcome, Bitmap b) {
			
		}
		
	}
	
	/**
	 * 数据复用
	 */
	private static class ViewHolder{
		ImageView content;
		ImageView indicator;
		TextView action;
	}
}
