/*
 * Binds a list of message-center entries to rows that show a title, decoded body text, creation
 * time, a remote logo and a dot indicator. getView inflates a row or reuses one, and setItem then
 * fills every view from the entry at that position. The dot depends on the entry's push status and
 * on the adapter-wide isCache flag, so the flag affects all rows at once.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollavex.app.R;
import com.sollavex.app.entity.message.MessageCenter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class MessageCenterAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MessageCenter> msgs;
	/**
	 * Uses the same placeholder drawable while loading, for an empty URI and on failure. Images
	 * are cached in memory and on disk, so rows scrolled back into view reuse them.
	 */
	private DisplayImageOptions options;
	private ImageLoader mLoader = ImageLoader.getInstance();
	/**
	 * When true, hides the dot on every row whatever the push status is. Rows already on screen
	 * only change when they are bound again, for example after notifyDataSetChanged.
	 */
	private boolean isCache = false;
	public MessageCenterAdapter(Context ctx, List<MessageCenter> _msgs) {
		msgs = _msgs;
		mInflater = LayoutInflater.from(ctx);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.detail_facilities_load_icon)
				.showImageForEmptyUri(
						R.drawable.detail_facilities_load_icon)
				.showImageOnFail(
						R.drawable.detail_facilities_load_icon)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}
	public void setIsCache(boolean isCache){
		this.isCache = isCache;
		
	}
	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = mInflater.inflate(
					R.layout.item_message_center, null);
			holder = new ViewHolder();
			holder.cicle = (ImageView) convertView.findViewById(R.id.cicle);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.logo = (ImageView) convertView.findViewById(R.id.logo);
			holder.firstMsg = (TextView) convertView
					.findViewById(R.id.firstMsg);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setItem(position, holder);

		return convertView;
	}

	private void setItem(int position, ViewHolder holder) {
		MessageCenter msg = msgs.get(position);
		holder.name.setText(msg.getTitle());
		// Null or empty content clears the preview, so a recycled row does not keep the previous
		// message's text.
		if (TextUtils.isEmpty(msg.getContent())) {
			holder.firstMsg.setText("");
		} else {
			String content_txt = msg.getContent();
			// Content is URL-decoded as UTF-8, so "+" becomes a space and "%xx" sequences become
			// characters. It is then rendered as HTML, and the catch falls back to the
			// platform-default decode.
			try {
				content_txt = URLDecoder.decode(content_txt, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				content_txt = URLDecoder.decode(content_txt);
			}
			holder.firstMsg.setText(Html.fromHtml(content_txt));
		}
		holder.date.setText(msg.getCreate_time());
		mLoader.displayImage(msg.getImgurl(), holder.logo, options);

		// A missing or non-numeric push status stays 0. For example, " 1 " trims to 1 and hides
		// the dot, while "abc" keeps 0 and shows the dot unless isCache is set.
		int status_push = 0;
		if (!TextUtils.isEmpty(msg.getStatus_push())) {
			try {
				status_push = Integer.parseInt(msg.getStatus_push().trim());
			} catch (NumberFormatException e) {
			}
		}

		if (status_push == 0 && !isCache) {
			holder.cicle.setVisibility(View.VISIBLE);
		} else {
			holder.cicle.setVisibility(View.GONE);
		}
		
	}

	static class ViewHolder {
		public TextView name;
		public ImageView logo;
		public TextView firstMsg;
		public TextView date;
		public ImageView cicle;

	}

}
