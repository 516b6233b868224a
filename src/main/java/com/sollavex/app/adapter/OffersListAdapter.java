/*
 * Shows hotel offers as rows with a title, a message and a fixed placeholder text. Title
 * backgrounds cycle through three drawables by position. The placeholder string is built once in
 * the constructor and shared by every row.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.entity.detial.HotelInfoDetail_V42.OfferInfo;

import java.util.List;

public class OffersListAdapter extends YcfBaseAdapter {
	private List<OfferInfo> mData;
	private LayoutInflater mInflater;
	private final String whitestr;

	public OffersListAdapter(Context ctx, List<OfferInfo> data, int maxlenofName) {
		mData = data;
		mInflater = LayoutInflater.from(ctx);
		// Repeats one character maxlenofName times, and zero or a negative value gives an empty
		// string. For example, 3 gives three characters, so every row's placeholder holds the same
		// text and takes the same width.
		StringBuilder buidler = new StringBuilder();
		for (int i = 0; i < maxlenofName; i++) {
			buidler.append('惠');
		}
		whitestr = buidler.toString();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OfferInfo info = mData.get(position);
		ViewHold hold;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.offeritem, parent, false);
			hold = new ViewHold(convertView);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		hold.name.setText(info.getFlagTitle());
		// Position modulo 3 picks the background: positions 0 and 3 use a, 1 and 4 use b, 2 and 5
		// use c. A recycled row always gets its background reset this way.
		switch (position % 3) {
		case 0:
			hold.name.setBackgroundResource(R.drawable.offeritem_bg_a);
			break;
		case 1:
			hold.name.setBackgroundResource(R.drawable.offeritem_bg_b);
			break;
		case 2:
			hold.name.setBackgroundResource(R.drawable.offeritem_bg_c);
			break;
		}
		hold.desc.setText(info.getFlagMsg());
		hold.whiteplace.setText(whitestr);
		return convertView;
	}

	private class ViewHold {
		TextView name;
		TextView desc;
		TextView whiteplace;

		ViewHold(View contentview) {
			name = (TextView) contentview.findViewById(R.id.name);
			desc = (TextView) contentview.findViewById(R.id.desc);
			whiteplace = (TextView) contentview.findViewById(R.id.whiteplace);
		}
	}

}
