/*
 * Shows a product list filtered by one tag, taking the tag id from a tagId extra or from a
 * promotion link's path. It then sets the tag request parameters and re-sorts when another sort
 * entry is picked.
 */
package com.sollavex.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sollavex.app.entity.Sort;
import com.sollavex.app.widget.SortDropView;

import java.util.List;

public class TAGActivity extends BaseProductListActivity {
	
	private int mTabId;

	@Override
	protected void onCreate(Bundle arg0) {
		Intent intent = getIntent();
		if(intent != null){
			if(intent.hasExtra("tagId")){
				mTabId = intent.getIntExtra("tagId", 0);				
			}else{
				String action = intent.getAction();
				if(action != null && action.equals("android.intent.action.view.promotion")){
					Uri uri = intent.getData();
					try{
						// A path such as /42 yields 42. An empty or non-numeric path leaves mTabId
						// at 0 without notice, while other errors, such as a missing URI, show a
						// toast.
						String uriPath = uri.getPath().substring(1);
						mTabId = Integer.parseInt(uriPath);
					}catch(IndexOutOfBoundsException e){
					}catch(NumberFormatException e){
					}catch(Exception e){
						showToast("无效的链接参数");
					}
				}
			}
			super.onCreate(arg0);
		}
	}

	@Override
	protected void init(final ReqParams params, final List<Sort> sorts) {
		params.propertyId = 0;
		params.sort = "n";
		params.tagId = mTabId;
		params.type = "tag";
		
		mSortLayout.initSort(params, sorts);
		mSortLayout.setSortFilter(0);
		mSortLayout.setOnItemClickListener(new SortDropView.OnItemClickListener() {
			
			@Override
			public void itemClick(int position) {
				// Picking the current entry does nothing; otherwise the sort key is set, the list
				// is refreshed and the position is stored.
				if(position != getCurrentPosition()){
					Sort sort = sorts.get(position);
					params.sort = sort.getSort();
					if(mAdapter != null){
						mAdapter.setType(position);
					}
					pullToRefreshData();
					setCurrentPosition(position);
				}
				
			}
		});
		
	}
}
