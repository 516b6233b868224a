/*
 * Fills comment rows with a rating bar, a numeric score, a title, a user name and a date from each
 * CommentItemInfo, keeping the row's views in a UserCommentItemViews holder stored as the tag.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.entity.UserCommentsInfo;

import java.util.List;

/**
 * 评论列表的数据适配器
 */
public class ListViewUserCommentsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<UserCommentsInfo.CommentItemInfo> mList;

	public ListViewUserCommentsAdapter(Context context,
			List<UserCommentsInfo.CommentItemInfo> list) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored because the base observable throws IllegalArgumentException
		// for null.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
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
		View v;
		UserCommentItemViews holder;
		// Rows without a holder tag are not reused; a fresh row is inflated and tagged instead.
		if (convertView != null && convertView.getTag() != null) {
			v = convertView;
			holder = (UserCommentItemViews) convertView.getTag();
		} else {
			v = mLayoutInflater.inflate(
					R.layout.user_comments_listview_itemview, null);
			holder = new UserCommentItemViews(v);
			v.setTag(holder);
		}
		// getItem returns the list element, so this cast matches the list the adapter was built
		// with.
		UserCommentsInfo.CommentItemInfo commentInfo = (UserCommentsInfo.CommentItemInfo) getItem(position);
		holder.ratingBar.setRating((float)commentInfo.getRateValue());
		// 整数评分不显示小数部分
		double ratev = commentInfo.getRateValue();
		// An integral score such as 4.0 gives 40 % 10 == 0 and prints "4"; 4.5 gives 45 % 10 == 5
		// and prints "4.5" through Double.toString.
		if((ratev*10)%10==0){
			holder.rateValue.setText(Integer.toString((int)ratev));
		}else{
			holder.rateValue.setText(Double.toString(ratev));
		}
		holder.commentTitle.setText(commentInfo.getTitle());
		holder.userName.setText(commentInfo.getUserName());
		holder.createdate.setText(commentInfo.getCreateDate());
		return v;
	}

	/**
	 * Holds the five views of one row, looked up once when the row is inflated.
	 */
	final class UserCommentItemViews {
		private RatingBar ratingBar;
		private TextView rateValue;
		private TextView commentTitle;
		private TextView userName;
		private TextView createdate;

		public UserCommentItemViews(View baseView) {
			this.ratingBar = (RatingBar) baseView.findViewById(R.id.user_ratingbar);
			this.rateValue=(TextView) baseView.findViewById(R.id.user_rate_value);
			this.commentTitle = (TextView) baseView.findViewById(R.id.user_comment_title);
			this.userName = (TextView) baseView.findViewById(R.id.comment_user_name);
			this.createdate = (TextView) baseView.findViewById(R.id.comment_create_date);
		}
	}

}
