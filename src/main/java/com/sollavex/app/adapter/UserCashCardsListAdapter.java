/*
 * Lists a user's cash cards, one row per CashCardItem, showing card number, amount, end date and
 * status. getView reuses a row only when it already carries a holder tag and otherwise builds a
 * holder from the row's four text views. It reads the item back through getItem.
 */
package com.sollavex.app.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.entity.UserCashCardInfo;

import java.text.SimpleDateFormat;
import java.util.List;

public class UserCashCardsListAdapter extends BaseAdapter {
	private Context mContext;
	private List<UserCashCardInfo.CashCardItem> mListData;
	private LayoutInflater mLayoutInflater;

	public UserCashCardsListAdapter(Context context,
			List<UserCashCardInfo.CashCardItem> listData) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListData = listData;
	}

	@Override
	public int getCount() {
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserCashCardsItemViews holder;
		// A recycled view without a tag is treated like no view at all and replaced by a fresh
		// inflation, so the cast below always gets a holder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.user_cash_cards_item, null);
			holder = new UserCashCardsItemViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (UserCashCardsItemViews) convertView.getTag();
		}

		// A new formatter on each call renders the end date as year-month-day with dashes, in the
		// default locale.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		UserCashCardInfo.CashCardItem cardInfo = (UserCashCardInfo.CashCardItem) getItem(position);
		holder.cashID.setText(cardInfo.getCardNO());
		// The amount is an int and is shown as its plain decimal digits.
		holder.cashValue.setText(Integer.toString(cardInfo.getCardAmount()));
		final String cashDate = sdf.format(cardInfo.getEndDate());
		holder.cashDeadLine.setText(cashDate);
		holder._status.setText(cardInfo.getStatus());

		return convertView;
	}

	public class UserCashCardsItemViews {
		private TextView cashID;
		private TextView cashValue;
		private TextView cashDeadLine;
		private TextView _status;

		public UserCashCardsItemViews(final View convertView) {
			cashID = (TextView) convertView
					.findViewById(R.id.user_cash_card_id);
			cashValue = (TextView) convertView
					.findViewById(R.id.user_cash_card_value);
			cashDeadLine = (TextView) convertView
					.findViewById(R.id.user_cash_card_deadline);
			_status = (TextView) convertView
					.findViewById(R.id.user_cash_card_status);
		}
	}

}
