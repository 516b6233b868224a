/*
 * Draws an order's status history as a vertical timeline, where each row has a time, a status
 * description, a point icon and connector lines above and below. Connector visibility depends on
 * the row's position in the list. The row marked as current is highlighted and may show a review
 * button, gated by the canComment string given at construction and the flag set through
 * setIsComment.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.entity.OrderTraceInfo;

import java.util.List;

public class OrderTraceAdapter extends YcfBaseAdapter {
	private List<OrderTraceInfo> mList;
	private Context mctx;
	private String mCanComment;
	private boolean mIsComment;
	
	public OrderTraceAdapter(Context ctx, List<OrderTraceInfo> list,String canComment) {
		mctx = ctx;
		mList = list;
		mCanComment = canComment;
	}
	
	/**
	 * Only affects rows as they are bound, so call it before display or refresh the list
	 * afterwards.
	 */
	public void setIsComment(boolean isComment) {
		mIsComment = isComment;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderTraceInfo bean = mList.get(position);
		ViewHold vh;
		if (convertView == null) {
			convertView = View.inflate(mctx, R.layout.ordertraceitem, null);
			vh = new ViewHold(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHold) convertView.getTag();
		}
		// An empty date or the literal text "null" hides the time but keeps its space in the
		// layout.
		if (TextUtils.isEmpty(bean.getDate()) || "null".equals(bean.getDate())) {
			vh.time.setVisibility(View.INVISIBLE);
		} else {
			vh.time.setVisibility(View.VISIBLE);
			vh.time.setText(bean.getDate());
		}
		vh.status.setText(bean.getStatusDesc());
	
		// The first row hides the line above, and also the line below when it is the only row; the
		// last row hides the line below. With 3 rows, row 0 shows only the lower line, row 1 shows
		// both and row 2 shows only the upper.
		if(position == 0) {
			vh.upline.setVisibility(View.INVISIBLE);
			if(getCount() == 1) {
				vh.lowline.setVisibility(View.INVISIBLE);
			} else { 
				vh.lowline.setVisibility(View.VISIBLE); 
			}
		}  else if (position == getCount()-1) {
			vh.upline.setVisibility(View.VISIBLE); 
			vh.lowline.setVisibility(View.INVISIBLE);
		} else { 
			vh.upline.setVisibility(View.VISIBLE); 
			vh.lowline.setVisibility(View.VISIBLE); 
		} 
		if(bean.isNow()) {
			vh.status.setTextColor(mctx.getResources().getColor(R.color.ycfgreen));
			vh.point.setImageResource(R.drawable.order_trace_point_on);
			
			// The review button appears only when canComment equals "finished" ignoring case and
			// mIsComment is false. Its click listener is the context itself, and it is attached
			// only when the context implements View.OnClickListener.
			if("finished".equalsIgnoreCase(mCanComment) && !mIsComment) {
				vh.review.setVisibility(View.VISIBLE);
				if(mctx instanceof View.OnClickListener) {
					vh.review.setOnClickListener((View.OnClickListener)mctx);
				}
			} else {
				vh.review.setVisibility(View.GONE);
			}
			
		} else {
			vh.point.setImageResource(R.drawable.order_trace_point);
			vh.status.setTextColor(mctx.getResources().getColor(R.color.dialog_text));
		}
		
		return convertView;
	}

	private static class ViewHold {
		ImageView point;
		View upline;
		View lowline;
		TextView time;
		TextView status;
		Button review;

		ViewHold(View view) {
			point = (ImageView) view.findViewById(R.id.point);
			upline = view.findViewById(R.id.upline);
			lowline = view.findViewById(R.id.lowline);
			time = (TextView) view.findViewById(R.id.time);
			status = (TextView) view.findViewById(R.id.status);
			review = (Button)view.findViewById(R.id.reviewbtn);
		}
	}
}
