/*
 * Shows the default state of a product search screen: a grid of past search keys loaded through
 * SearchHistoryOperation, and a three-column table of hot keys fetched from the server for the
 * current city. Tapping a hot key or a history key passes its text to the hosting
 * ProductSearchActivity, which runs the search and fills its edit box. The in-memory mKeyList is
 * shared by the grid adapter, addHistoryKey and the clean button, and it is written back to
 * storage only when updateHistoryList is called. onCreateView binds the views and
 * onActivityCreated then loads history and starts the hot-key request, so the history methods
 * depend on both having run.
 */
package com.sollavex.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ext.NCustomObjectHttpResponseHandler;
import com.sollavex.app.ProductSearchActivity;
import com.sollavex.app.R;
import com.sollavex.app.adapter.SerachHistroyKeysAdapter;
import com.sollavex.app.common.UIHelper;
import com.sollavex.app.entity.HotKeysInfo;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.operation.CityInfoOperation;
import com.sollavex.app.operation.SearchHistoryOperation;

import java.util.ArrayList;
import java.util.List;

public class SearchDefFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Ids given to generated key views so onClick can route them; they share the id space with
	 * layout ids such as R.id.cleanhistory.
	 */
	private final static int HISTROYID = 68;
	private final static int HOTWORD = 69;

	/**
	 * Backing list of the history grid adapter, kept newest first; it is changed in place so
	 * notifyDataSetChanged shows each change.
	 */
	private ArrayList<String> mKeyList = new ArrayList<String>();

	private TextView mHotTitle;

	private TableLayout mHotWordContainer;

	private GridView mGvHistroyContainer;

	private SerachHistroyKeysAdapter mGvAdapter;

	private ImageView mIvClean;

	private TextView mTvHistoryTitle;

	private TextView mTvEmptyTxt;

	private SearchHistoryOperation mSeahHisyOpeartion;

	private RequestHandle mHotSearchKeyReqHandler;

	public static SearchDefFragment newInstance() {
		SearchDefFragment f = new SearchDefFragment();
		return f;
	}

	/**
	 * Appends the stored keys onto the existing list rather than replacing it, then builds the
	 * adapter over that same list instance.
	 */
	private void requestKeyHistory() {
		List<String> storeKeyList = mSeahHisyOpeartion.getHistoryList();
		if (storeKeyList != null && storeKeyList.size() > 0) {
			mKeyList.addAll(storeKeyList);
		}
		updateHistroyTitleView();
		mGvAdapter = new SerachHistroyKeysAdapter(getActivity(), mKeyList);
		mGvHistroyContainer.setAdapter(mGvAdapter);
	}

	public final static int MAX_HISTORY_COUNT = 9;

	// Moves the key to the front of the history and trims the list to MAX_HISTORY_COUNT entries.
	public void addHistoryKey(String key) {
		if (!TextUtils.isEmpty(key)) {
			int keyLsize = mKeyList.size();
			int i;
			// Removes an existing copy so a repeated key moves to the front instead of appearing
			// twice: [a, b, c] with key b becomes [b, a, c].
			for (i = 0; i < keyLsize; i++)
			{
				if (key.equals(mKeyList.get(i)))
				{
					mKeyList.remove(i);
					break;
				}
			}
			mKeyList.add(0, key);
			keyLsize = mKeyList.size();
			// With 9 entries and a new key the size becomes 10, so removeCount is 1 and index 9,
			// the oldest key, is dropped; a zero or negative count skips the loop.
			int removeCount = keyLsize - MAX_HISTORY_COUNT;
			for (i = 0; i < removeCount; i++)
			{
				mKeyList.remove(keyLsize - 1 - i);
			}
			updateHistroyTitleView();
			// mGvAdapter is created in requestKeyHistory, so this method must not be called before
			// onActivityCreated.
			mGvAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Every failure path hides both the hot title and the table, leaving only the history section.
	 */
	private void onFailureGetHotKeys() {
		mHotTitle.setVisibility(View.GONE);
		mHotWordContainer.setVisibility(View.GONE);
	}

	/**
	 * Shows the empty-history text, or the title and clean icon, depending on whether any key is
	 * present.
	 */
	private void updateHistroyTitleView() {
		if (mKeyList.size() > 0) {
			mTvEmptyTxt.setVisibility(View.GONE);
			mTvHistoryTitle.setVisibility(View.VISIBLE);
			mIvClean.setVisibility(View.VISIBLE);
		} else {
			mTvEmptyTxt.setVisibility(View.VISIBLE);
			mTvHistoryTitle.setVisibility(View.GONE);
			mIvClean.setVisibility(View.GONE);
		}
	}
	public final static int MAX_HOT_COUNT = 12;

	private void requestHotKeys() {
		// The handle is kept so onDestroy can cancel a request still in flight; the city id is
		// sent as a string and MAX_HOT_COUNT caps the number of keys.
		mHotSearchKeyReqHandler = APIRestClient.getHotSearchKeys(getActivity(), Long.toString(CityInfoOperation.getInstance().getCurrentCityId()),MAX_HOT_COUNT,
				new NCustomObjectHttpResponseHandler<HotKeysInfo>(
						HotKeysInfo.class) {

					@Override
					public void onFailure(int code, String response,
							int errno, String errmsg) {
						onFailureGetHotKeys();
					}

					@Override
					public void onSuccess(int code, String response,
							boolean success, int errno, String errmsg,
							HotKeysInfo obj) {
						// A false success flag, a null body and an empty key list are all handled
						// like a network failure.
						if (!success) {
							onFailureGetHotKeys();
							return;
						}
						if (obj == null) {
							onFailureGetHotKeys();
							return;
						}
						List<String> hotlist = obj.getKeys();
						if (hotlist == null || hotlist.size() <= 0) {
							onFailureGetHotKeys();
							return;
						}

						mHotTitle.setVisibility(View.VISIBLE);
						mHotWordContainer.setVisibility(View.VISIBLE);
						addKey2TableLayout(hotlist, mHotWordContainer, HOTWORD);
					}
				});
	}

	/**
	 * Appends rows to the container without clearing it first; every key view gets the same id
	 * viewId, so onClick routes by kind rather than by view.
	 */
	private void addKey2TableLayout(List<String> keyList,TableLayout viewContainer,int viewId) {
		int pdsize = UIHelper.dip2px(getActivity(), 8);
		int mrsize = UIHelper.dip2px(getActivity(), 5);
		TableLayout.LayoutParams tllp = new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		tllp.setMargins(0, 0, 0, 0);
		final int column = 3;
		int rowcount;
		int hotsize = keyList.size();
		// Rounds up: 7 keys give 7 / 3 = 2 with a remainder, so 3 rows, and the last row holds one
		// key plus two blank fillers.
		if (hotsize % column == 0) {
			rowcount = hotsize / column;
		} else {
			rowcount = hotsize / column + 1;
		}
		for (int i = 0; i < rowcount; i++) {
			TableRow row = new TableRow(getActivity());
			row.setWeightSum(column);
			for (int j = 0; j < column; j++) {
				int index = i * column + j;
				// Zero width with weight 1 against a weight sum of column splits each row into
				// equal thirds, so filler Views keep partial rows aligned.
				TableRow.LayoutParams trlp = new TableRow.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				trlp.setMargins(mrsize, mrsize, mrsize, mrsize);
				if (index > hotsize - 1) {
					View v = new View(getActivity());
					row.addView(v, trlp);
				} else {
					TextView hottv = new TextView(getActivity());
					hottv.setId(viewId);
					hottv.setPadding(0, pdsize, 0, pdsize);
					hottv.setSingleLine(true);
					hottv.setText(keyList.get(index));
					hottv.setOnClickListener(this);
					hottv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					hottv.setBackgroundResource(R.drawable.sl_search_item);
					hottv.setGravity(Gravity.CENTER);
					hottv.setEllipsize(TruncateAt.END);
					row.addView(hottv, trlp);
				}
			}
			viewContainer.addView(row, tllp);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.search_def_fg_layout, container,
				false);
		mHotWordContainer = (TableLayout) v
				.findViewById(R.id.hotwordcontainer);
		mHotTitle = (TextView) v.findViewById(R.id.hottitle);

		mIvClean = (ImageView) v.findViewById(R.id.cleanhistory);
		mIvClean.setOnClickListener(this);

		mGvHistroyContainer = (GridView) v
				.findViewById(R.id.historygridview);
		// A transparent selector removes the grid's default press highlight.
		mGvHistroyContainer.setSelector(android.R.color.transparent);
		mGvHistroyContainer.setOnItemClickListener(this);
		mTvHistoryTitle=(TextView)v.findViewById(R.id.historytitle);
		
		mTvEmptyTxt=(TextView)v.findViewById(R.id.emptytxt);

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The handle stays null if the hot-key request was never started.
		if (mHotSearchKeyReqHandler != null) {
			mHotSearchKeyReqHandler.cancel(true);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The history operation must exist before requestKeyHistory reads from it.
		mSeahHisyOpeartion=new SearchHistoryOperation(getActivity());
		requestKeyHistory();
		requestHotKeys();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case HOTWORD:
		case HISTROYID:
			// The cast relies on these ids being set only on TextViews whose text is the search
			// key.
			toSearch(((TextView)v).getText().toString());
			break;
		case R.id.cleanhistory:
			// Clears only the in-memory list; stored history changes only when updateHistoryList
			// runs.
			mKeyList.clear();
			updateHistroyTitleView();
			mGvAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	private void toSearch(String keystr) {
		// Assumes the host is ProductSearchActivity; the null check covers a fragment no longer
		// attached.
		ProductSearchActivity psactivity = (ProductSearchActivity) getActivity();
		if (psactivity != null) {
			psactivity.toSearch(keystr);
			psactivity.setSearchEditTextContent(keystr);
		}
	}

	/**
	 * Saves the current in-memory list, including any clean or reorder, through the history
	 * operation.
	 */
	public void updateHistoryList() {
		mSeahHisyOpeartion.updateHistoryList(mKeyList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// position indexes mKeyList directly because the adapter was built over the same list.
		toSearch(mKeyList.get(position));
	}
}
