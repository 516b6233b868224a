package com.sollavex.app.privilege.presenter;

import com.sollavex.app.net.FailType;
import com.sollavex.app.privilege.view.IConsumeRecordListView;
import com.sollavex.model.entity.privilege.ConsumeRecordEntity;

/**
 * 消费记录列表的接口
 */

public interface IConsumeRecordListPresenter {

    /**
     * Attach view.
     *
     * @param mView the m view
     */
    public abstract void attachView(IConsumeRecordListView mView);

    /**
     * Detach view.
     */
    public abstract void detachView();

    /**
     * Load consume record.
     *
     * @param firstLoad the first load
     */
    void loadConsumeRecord(boolean firstLoad);

    /**
     * Load more consume record.
     */
    void loadMoreConsumeRecord();

    /**
     * On success.
     *
     * @param consumeRecordEntity the consume record entity
     */
    void onSuccess(ConsumeRecordEntity consumeRecordEntity);

    /**
     * On failure.
     *
     * @param message  the message
     * @param failType the fail type
     */
    void onFailure(String message, FailType failType);

    /**
     * Get consume record total.
     *
     * @return the int
     */
    public int getRecordTotal();

}
