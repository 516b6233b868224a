/*
 * Fetches products for a list of ids and hands non-empty results to an IRecommendListWidget. The
 * view is given at construction. loadNetProducts starts one request and keeps its handle so that
 * onDestory can cancel it.
 */
package com.sollavex.app.panic.presenter;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ext.NCustomArrayHttpResponseHandler;
import com.sollavex.app.net.APIRestClient;
import com.sollavex.app.panic.widget.IRecommendListWidget;
import com.sollavex.model.entity.PanicListProductBean;

import java.util.List;

public class RecommendListWidgetPresenter {

	private IRecommendListWidget mView;
	private RequestHandle mRequestHandler;

	public RecommendListWidgetPresenter(IRecommendListWidget view) {
		mView = view;
	}

	/**
	 * Does nothing for a null or empty list; null elements are skipped when building the id
	 * string.
	 */
	public void loadNetProducts(List<Long> netProductIds) {
		if (netProductIds != null && netProductIds.size() > 0) {
			StringBuilder productIdsStr = new StringBuilder();
			int idSize = netProductIds.size();
			for (int i = 0; i < idSize; i++) {
				Long idobj = netProductIds.get(i);
				if (null != idobj) {
					productIdsStr.append(idobj);
					// Separates the ids with commas, so [3, 7, 9] becomes "3,7,9".
					if (i != idSize - 1) {
						productIdsStr.append(',');
					}
				}
			}
			mRequestHandler = APIRestClient.requestProductListById(null, productIdsStr.toString(), "n", "simple", 1, 5,
					true, new NCustomArrayHttpResponseHandler<PanicListProductBean>(PanicListProductBean.class) {

						@Override
						public void onFailure(int statusCode, String responseString, int code, String message) {

						}

						@Override
						public void onSuccess(int statusCode, String responseString, boolean success, int code,
								String message, List<PanicListProductBean> response) {
							// Only a code of 200 with at least one product reaches the view, so
							// otherwise the widget stays in its prior state.
							if (200 == code && null != response && response.size() > 0) {
								mView.bindDataListView(response);
							}

						}
					});

		}
	}

	public void onDestory() {
		if (mRequestHandler != null) {
			mRequestHandler.cancel(true);
		}
	}

}
