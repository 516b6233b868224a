/*
 * Drives a paged list of consume records. attachView builds the model from the view's context and
 * hands it this presenter, and the load methods then ask the model for one page at a time. Results
 * come back through onSuccess or onFailure. recordPage and isLoading are shared between the
 * request methods and these callbacks: a request is sent only when none is pending, and each
 * callback clears the flag. A failed load-more rolls the page back so the next scroll asks for the
 * same page again, and callbacks touch the view only while the weak reference still reaches it.
 */
package com.sollavex.app.privilege.presenter;

import android.view.View;

import com.sollavex.app.net.FailType;
import com.sollavex.app.privilege.model.ConsumeRecordListModel;
import com.sollavex.app.privilege.model.IConsumeRecordListModel;
import com.sollavex.app.privilege.view.IConsumeRecordListView;
import com.sollavex.model.entity.privilege.ConsumeRecordEntity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录列表的Presenter
 *
 */
public class ConsumeRecordListPresenter implements IConsumeRecordListPresenter {

    /**
     * Held weakly so the presenter does not keep the view alive; detachView clears it and sets it
     * to null.
     */
    private Reference<IConsumeRecordListView> mView;

    private IConsumeRecordListModel consumeRecordListModel;

    /**
     * Page size sent with every request. The footer check in onSuccess compares against
     * DEFAULT_RECORDS_PER_PAGE, not this field.
     */
    private int recordsPerPage = DEFAULT_RECORDS_PER_PAGE ;
    private static final int DEFAULT_RECORDS_PER_PAGE = 10;

    /**
     * 1-based number of the last requested page: loadConsumeRecord resets it to 1,
     * loadMoreConsumeRecord increments it, and onFailure decrements it while above 1.
     */
    private int recordPage;

    /**
     * Total from the last successful response, or 0 when that total was not a number.
     */
    private int recordTotal;

    /**
     * Blocks overlapping requests: set after a request is issued and cleared at the start of
     * either callback.
     */
    private boolean isLoading = false;
    /**
     * View与Presenter进行绑定
     *
     * @param mView the m view
     */
    @Override
    public void attachView(IConsumeRecordListView mView) {
        this.mView = new WeakReference<IConsumeRecordListView>(mView);
        // The view is read back right after wrapping, so attachView needs a non-null view and must
        // run before any load call.
        this.consumeRecordListModel = new ConsumeRecordListModel(this.mView.get().getContext(), this);
    }

    /**
     * Detach view.去除与View的绑定
     */
    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    /**
     * The load methods call this without checking isViewAttach, so they need an attached view; the
     * callbacks check first.
     */
    private IConsumeRecordListView getView() {
        if (mView.get() == null) {
            throw new RuntimeException(
                    "View has been detach by detachView method. Ensure calling detach method inside activity destroy method");
        }
        return mView.get();
    }

    private boolean isViewAttach() {
        return !(this.mView == null || this.mView.get() == null) ;
    }


    /**
     * Load consume record.
     *
     * @param firstLoad the first load
     */
    @Override
    public void loadConsumeRecord(boolean firstLoad) {
        if (!isLoading) {
            // A call with firstLoad false skips the loading indicator but still restarts from page
            // 1.
            if (firstLoad) {
                getView().showLoading();
            }
            recordPage = 1;
            executeLoadTask(recordPage, recordsPerPage);
            isLoading = true;
        }


    }

    /**
     * Load more consume record on scroll down.滑动加载更多
     */
    @Override
    public void loadMoreConsumeRecord() {
        if (!isLoading) {
            // Advanced before the request; onFailure undoes this so a failed page is retried
            // rather than skipped.
            recordPage++;
            getView().selectFooterView(1, 0) ;
            executeLoadTask(recordPage, recordsPerPage);
            isLoading = true;
        }

    }

    private void setLoadingComplete() {
        isLoading = false;
    }


    @Override
    public void onSuccess(ConsumeRecordEntity consumeRecordEntity) {

        // Cleared even when the view is gone, so a later load is not blocked.
        setLoadingComplete();

        if (isViewAttach()) {
            try {
                // The total arrives as a string; null or non-numeric text becomes 0, which sends
                // the footer check below down the list-complete branch.
                this.recordTotal = Integer.valueOf(consumeRecordEntity.getTotal());
            } catch (NumberFormatException e) {
                this.recordTotal = 0;
            }

            getView().dismissLoading();
            getView().onRefreshComplete();
            // Only a page-1 result clears the existing rows before setData.
            if (recordPage == 1) {
                getView().dataClear();
            }
            getView().setData(consumeRecordEntity.getList());

            // Example: total 25 with 20 rows shown selects footer state 2. With 25 of 25 shown (at
            // least 10) footer state 3 stays visible, while 7 of 7 selects state 3 with View.GONE.
            if (getRecordTotal() <= getView().getCurrentListSize()) {
                if (getView().getCurrentListSize() >= DEFAULT_RECORDS_PER_PAGE) {
                    getView().selectFooterView(3, 0);
                } else {
                    getView().selectFooterView(3, View.GONE);
                }
            } else {
                getView().selectFooterView(2, 0);
            }
        }

    }


    private void testMethod(ConsumeRecordEntity consumeRecordEntity) {
        consumeRecordEntity.setTotal("10");
        List<ConsumeRecordEntity.ListEntity> arrayListEntity = new ArrayList<>();
        consumeRecordEntity.setList(arrayListEntity);

        for (int i = 0; i < 9; i++) {
            //todo only test
            ConsumeRecordEntity.ListEntity listEntity = new ConsumeRecordEntity.ListEntity();
            arrayListEntity.add(listEntity);

            listEntity.setCostTime("2012- 1-"+i);
            listEntity.setMessage("已完成一个订单，返还冻结的#cost#消费值。");


            ConsumeRecordEntity.ListEntity.VariableEntity variableEntity = new ConsumeRecordEntity.ListEntity.VariableEntity();
            variableEntity.setCost(100);
            listEntity.setVariable(variableEntity);

        }
    }

    /**
     * on failure callback
     *
     * @param message  the message
     * @param failType the fail type
     */
    @Override
    public void onFailure(String message, FailType failType) {
        // Example: if page 3 fails, recordPage returns to 2 and the next loadMoreConsumeRecord
        // asks for 3 again; page 1 is never lowered.
        if (recordPage > 1) {
            recordPage--;
        }
        setLoadingComplete();
        if (isViewAttach()) {
            // Fail types not listed leave the list state unchanged, but the toast, refresh reset
            // and footer below still run.
            switch (failType) {
                case nodata:
                    getView().showNodata();
                    break;
                case serException:
                    getView().showLoadError();
                    break;
                case normalErr:
                    getView().showLoadError();
                    break;
            }
            getView().showToast(message);
            getView().onRefreshComplete();
            // Every failure ends with the footer given View.GONE.
            getView().selectFooterView(6, View.GONE);

        }
    }

    /**
     * Request one page of consume records from the model.
     *
     * @param recordPage     the page to load
     * @param recordsPerPage the records per page
     */
    private void executeLoadTask(int recordPage, int recordsPerPage) {
        // The model was built with this presenter, and it is the object onSuccess and onFailure
        // are declared on.
        consumeRecordListModel.getConsumeRecord(recordPage, recordsPerPage);
    }

    /**
     * Get consume record total.
     *
     * @return the int
     */
    @Override
    public int getRecordTotal() {
        // Returns 0 until a response has been parsed.
        return recordTotal;
    }
}
