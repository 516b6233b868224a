/*
 * Vertical layout that shows a fixed title row followed by one row per product. Rows come from the
 * product adapter's getView but are placed directly into this layout instead of a ListView. Each
 * row is tagged with its product, and a row click is forwarded to the registered listener.
 */
package com.sollavex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavex.app.R;
import com.sollavex.app.adapter.v42.ListViewAllProductAdapter_V42;
import com.sollavex.model.entity.home.ProductInfo_V42;

import java.util.List;

public class ArroundPackageListView extends LinearLayout implements View.OnClickListener {

	public interface OnClickListener {
		public void onClick(ProductInfo_V42.ProductData product);
	}

	private Context mContext;
	private OnClickListener mListener;

	@SuppressWarnings("deprecation")
	public ArroundPackageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		// Clears any children so the title is always the first child.
		removeAllViews();
		TextView view = (TextView) inflate(mContext, R.layout.ticket_title, null);
		view.setText(R.string.arround_package);
		view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.details_around_iocn, 0, 0, 0);
		addView(view);
	}

	public void setListener(OnClickListener listener) {
		mListener = listener;
	}

	public void setList(List<ProductInfo_V42.ProductData> productDatas) {
		// A null or empty list changes nothing, including visibility. Each call appends rows after
		// those already present.
		if (productDatas != null && !productDatas.isEmpty()) {
			setVisibility(VISIBLE);
			ListViewAllProductAdapter_V42 adapter = new ListViewAllProductAdapter_V42(mContext, productDatas, false);
			setAdapter(adapter);
		}
	}

	private void onShowEmptyView() {
		TextView textView = (TextView) inflate(mContext, R.layout.ticket_list_empty, null);
		textView.setText(R.string.arround_list_empty);
		addView(textView);
	}

	private void setAdapter(ListViewAllProductAdapter_V42 adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView and a null parent mean each row is a new view with no recycling.
			View view = adapter.getView(i, null, null);
			ProductInfo_V42.ProductData data = (ProductInfo_V42.ProductData) adapter.getItem(i);
			// The tag carries the product to onClick, which casts it back.
			view.setTag(data);
			view.setOnClickListener(this);
			addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until setListener has been called.
		if (mListener != null) {
			ProductInfo_V42.ProductData data = (ProductInfo_V42.ProductData) v.getTag();
			mListener.onClick(data);
		}
	}

}
