/*
 * Shows the consume-value records in a pull-to-refresh list, acting as the view for a presenter
 * that fetches the pages. The activity owns dataSource, which the adapter reads, the presenter
 * fills through setData and empties through dataClear. The presenter also switches between four
 * mutually exclusive panels (loading, list, bad network, no data) and sets the load-more footer
 * state. The presenter is attached in onCreate before the first load and detached in onDestroy.
 */
package com.sollavex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollavex.app.adapter.ConsumeRecordListAdapter;
import com.sollavex.app.privilege.presenter.ConsumeRecordListPresenter;
import com.sollavex.app.privilege.presenter.IConsumeRecordListPresenter;
import com.sollavex.app.privilege.view.IConsumeRecordListView;
import com.sollavex.app.widget.LoadMoreFtView;
import com.sollavex.model.entity.privilege.ConsumeRecordEntity;

import java.util.ArrayList;
import java.util.List;

public class ConsumeRecordListActivity extends BaseFragmentActivity implements IConsumeRecordListView, View.OnClickListener{

    /**
     * Text put into the title bar in onCreate.
     */
    public static final  String CONSUME_RECORD_TITLE  = "消费值记录";

    private ImageView titleBack;
    private TextView title;

    /** 暂无数据 */
    private TextView contentNoData;
    /** 消费值记录列表 */
    private PullToRefreshListView consumeRecordListView;
    /** 消费值记录适配器 */
    private ConsumeRecordListAdapter consumeRecordListAdapter;
    /** 消费值记录数据源 */
    private List<ConsumeRecordEntity.ListEntity> dataSource;
    /** 可刷新的ListView */
    private ListView refreshListView;

    /** 加载更多 */
    private LoadMoreFtView footerView;

    /** 内容 */
    private View contentLayout;
    /** 加载正在加载请稍后 */
    private  View loadingLayout;
    /** 加载显示网络坏了 */
    private  View emptyBadNetLayout;
    /** 点击重新加载的图片 */
    private ImageView emptyImage;

    public  static  void startActivityFrom(Activity from){
        Intent intent = new Intent(from, ConsumeRecordListActivity.class);
        from.startActivity(intent);
    }

    /** 消费值记录列表业务处理P */
    IConsumeRecordListPresenter consumeRecordListPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_record_list);
        // Created and attached before any load call below, so the first loadConsumeRecord(true)
        // already has this activity as its view.
        consumeRecordListPresenter = new ConsumeRecordListPresenter();
        consumeRecordListPresenter.attachView(this);
        title = (TextView) findViewById(R.id.text_title);
        title.setText(CONSUME_RECORD_TITLE);

        titleBack = (ImageView) findViewById(R.id.title_back);
        titleBack.setOnClickListener(this);

        emptyImage = (ImageView)findViewById(R.id.emptyImg);
        emptyImage.setOnClickListener(this);

        // Same view id as consumeRecordListView, so the panel methods hide and show the list
        // itself.
        this.contentLayout =  findViewById(R.id.pull_refresh_list_container);
        this.loadingLayout =  findViewById(R.id.loading_view);
        this.emptyBadNetLayout = findViewById(R.id.empty_badnet);
        contentNoData = (TextView) findViewById(R.id.content_no_data);


        // The adapter keeps this list reference; setData and dataClear change it in place instead
        // of replacing it, which is why the adapter sees new rows after notifyDataSetChanged.
        dataSource = new ArrayList<>();
        consumeRecordListAdapter = new ConsumeRecordListAdapter(this,dataSource);
        consumeRecordListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_container);
        consumeRecordListView.setAdapter(consumeRecordListAdapter);

        //下拉刷新监听
        consumeRecordListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // Pull-down passes false, while the first load and the retry image both pass true.
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新数据
                consumeRecordListPresenter.loadConsumeRecord(false);
            }
        });

        // For example, with 20 rows loaded and a presenter total of 35 the next page is requested;
        // at 35 of 35 reaching the bottom does nothing.
        consumeRecordListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            //上拉加载更多显示到底部
            @Override
            public void onLastItemVisible() {

                //已加载的数据少于总数时才加载更多
                if (getCurrentListSize() < consumeRecordListPresenter.getRecordTotal()) {

                    //获取更多数据
                    consumeRecordListPresenter.loadMoreConsumeRecord();

                }
            }
        });

        footerView = new LoadMoreFtView(this);
        // Hidden until the presenter calls selectFooterView with a status and a visibility.
        footerView.setVisibility(View.GONE);
        footerView.setmLoadagain(new LoadMoreFtView.LoadAgain() {
            // The footer's retry skips the size check done in onLastItemVisible and always asks
            // for the next page.
            @Override
            public void loadDataAgain() {
                //底部显示 正在加载更多
                consumeRecordListPresenter.loadMoreConsumeRecord();

            }
        });

        // Footers go on the inner ListView wrapped by the pull-to-refresh view, not on the
        // wrapper.
        refreshListView = consumeRecordListView.getRefreshableView();
        refreshListView.addFooterView(footerView);

        refreshListView.setFooterDividersEnabled(false);


        consumeRecordListPresenter.loadConsumeRecord(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view link made in onCreate.
        consumeRecordListPresenter.detachView();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Each of these four panel methods makes exactly one of the loading, list, bad-network and
     * no-data views visible and hides the other three.
     */
    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        emptyBadNetLayout.setVisibility(View.GONE);
        contentNoData.setVisibility(View.GONE);
    }

    @Override
    public void dismissLoading() {
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        emptyBadNetLayout.setVisibility(View.GONE);
        contentNoData.setVisibility(View.GONE);
    }

    @Override
    public void showLoadError() {
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        emptyBadNetLayout.setVisibility(View.VISIBLE);
        contentNoData.setVisibility(View.GONE);
    }

    @Override
    public void showNodata() {
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        emptyBadNetLayout.setVisibility(View.GONE);
        contentNoData.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefreshComplete() {
        consumeRecordListView.onRefreshComplete();
    }

    @Override
    public void selectFooterView(int status, int visibility) {
        footerView.setStatus(status);
        footerView.setVisibility(visibility);
    }

    @Override
    public void setData(List<ConsumeRecordEntity.ListEntity> records) {
        // Appends rather than replaces, so replacing the rows needs dataClear before this call.
        // Null records leave the list as it is, but the adapter is still notified.
        if(records != null)
            dataSource.addAll(records);

        consumeRecordListAdapter.notifyDataSetChanged();

    }

    @Override
    public int getCurrentListSize() {
        return dataSource.size();
    }

    @Override
    public void dataClear() {
        // Does not notify the adapter, so the old rows stay on screen until the next setData call.
        dataSource.clear();
    }

    @Override
    public void onClick(View v) {
        // Compared with the two views registered in onCreate; clicks from any other view are
        // ignored.
        if(v.equals(titleBack))
            onBackPressed();
        else if(v.equals(emptyImage)){
            // Retry after a failed load repeats the initial load with the same flag.
            consumeRecordListPresenter.loadConsumeRecord(true);
        }
    }
}
