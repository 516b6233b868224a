package com.sollavex.app.privilege.presenter;

import com.sollavex.app.net.FailType;
import com.sollavex.app.privilege.view.IMemberGradeView;
import com.sollavex.model.entity.growth.GrowthValueEntity;

/**
 * 会员动态的Presenter
 *
 */

public interface IMemberGradePresenter {
    /**
     * Attach view.
     *
     * @param mView the m view
     */
    public void attachView(IMemberGradeView mView);

    /**
     * Detach view.
     */
    public void detachView();

    /**
     * Load member grade info.
     */
    void loadMemberGradeInfo();

    /**
     * On success.
     *
     * @param memberGradeEntity the member grade entity
     */
    void onSuccess(GrowthValueEntity memberGradeEntity);

    /**
     * On failure.
     *
     * @param msg      the msg
     * @param failType the fail type
     */
    void onFailure(String msg, FailType failType);
}
