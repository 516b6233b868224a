/*
 * Product list screen for the "new" list type: it fixes the request parameters, fills the sort
 * bar, and reloads when another sort entry is picked.
 */
package com.sollavex.app;

import android.os.Bundle;

import com.sollavex.app.entity.Sort;
import com.sollavex.app.widget.SortDropView;

import java.util.List;

public class NewListPerWeekActivity extends BaseProductListActivity
{

    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);
    }

    @Override
    protected void init(final ReqParams params, final List<Sort> sorts)
    {
        // 将服务需要的参数初始化掉
        params.propertyId = 0;
        // Starts with sort code "n" and the first sort entry selected, with both ids cleared to 0.
        params.sort = "n";
        params.tagId = 0;
        params.type = "new";
        mSortLayout.initSort(params, sorts);
        // 设置默认的排序规则
        mSortLayout.setSortFilter(0);
        mSortLayout.setOnItemClickListener(new SortDropView.OnItemClickListener()
        {
            @Override
            public void itemClick(int position)
            {
                // A tap on the selected entry is ignored. Otherwise the entry's sort code goes
                // into the shared params before the reload, and only then is the new index
                // recorded.
                if (position != getCurrentPosition())
                {
                    Sort s = sorts.get(position);
                    params.sort = s.getSort();
                    if (mAdapter != null)
                    {
                        mAdapter.setType(position);
                    }
                    pullToRefreshData();
                    setCurrentPosition(position);
                }
            }
        });
    }

}
