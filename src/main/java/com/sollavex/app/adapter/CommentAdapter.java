/*
 * Binds user reviews to list rows. Each row shows the user name, the date, the score with a "分"
 * suffix, a rating bar and the comment text. When a reply is present, it is shown under the
 * comment behind a fixed six-character label drawn in a darker colour. The divider under the last
 * row is hidden, so the list does not end with a separator.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.common.StringUtils;
import com.sollavex.app.entity.CommentItemInfo;

import java.util.List;

@Deprecated
public class CommentAdapter extends BaseAdapter {

	private Context mctx;
	
	private List<CommentItemInfo> mDatalist;
	
	public CommentAdapter(Context ctx,List<CommentItemInfo> datalist) {
		mctx = ctx;
		mDatalist = datalist;
	}
	
	/**
	 * Null observers are skipped instead of being passed to super. The underlying
	 * Observable.unregisterObserver throws IllegalArgumentException on null.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if(observer != null){
			super.unregisterDataSetObserver(observer);
		}
	}
	
	
	@Override
	public int getCount() {
		return mDatalist.size();
	}

	@Override
	public Object getItem(int postion) {
		return mDatalist.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int positon, View view, ViewGroup parent) {
		
		CommentItemInfo iteminfo = mDatalist.get(positon);
		ViewHolder holder;
		if(view == null){
			view = View.inflate(mctx, R.layout.comment_item_layout, null);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag() ;
		}
		
		holder.name.setText(iteminfo.getUserName());
		holder.datetxt.setText(iteminfo.getCreateDate());
		holder.ratetxt.setText(StringUtils.float2str(iteminfo.getRate())+"分");
		holder.contenttxt.setText(iteminfo.getContent());  
		holder.rbar.setRating(iteminfo.getRate());
		
		
		//reply
		if(TextUtils.isEmpty(iteminfo.getReplyContent())){
			holder.replyTex.setVisibility(View.GONE);
		}else{
			holder.replyTex.setVisibility(View.VISIBLE);
			String replyStr = iteminfo.getReplyContent();
			SpannableString spanStr = new SpannableString("要出发回复:"+replyStr);
			
			// The span covers characters 0 to 6, which is exactly the label "要出发回复:", and leaves
			// the reply text in its default colour. SPAN_EXCLUSIVE_EXCLUSIVE means text inserted
			// at either edge does not take on the colour.
			spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#494238")), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.replyTex.setText(spanStr);
		}		
		
		//最后一个item,不显示分割线
		if(positon == getCount()-1){
			holder.divider.setVisibility(View.INVISIBLE);
		}else{
			holder.divider.setVisibility(View.VISIBLE);
		} 
		
		
		return view;
	}

	/**
	 * Holder that keeps the row's child views, so findViewById runs only when a row is first
	 * inflated.
	 */
	private class ViewHolder{
		//名字
		TextView name;
		//日期
		TextView datetxt;
		//评分
		TextView ratetxt;
		//rate bar
		RatingBar rbar;
		//用户评论
		TextView contenttxt;
		//下面的分割线
		ImageView divider;
	
		TextView replyTex;
		ViewHolder(View cview){
			name = (TextView)cview.findViewById(R.id.name);
			datetxt = (TextView)cview.findViewById(R.id.datetxt);
			ratetxt = (TextView)cview.findViewById(R.id.ratetxt);
			contenttxt = (TextView)cview.findViewById(R.id.contenttxt);
			rbar = (RatingBar)cview.findViewById(R.id.user_ratingbar);
			divider = (ImageView)cview.findViewById(R.id.comment_item_divider);
			replyTex = (TextView)cview.findViewById(R.id.reply);
		}
		
	}
	
	
	
}
