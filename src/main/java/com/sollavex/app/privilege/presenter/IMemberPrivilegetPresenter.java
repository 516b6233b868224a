package com.sollavex.app.privilege.presenter;

import com.sollavex.app.net.FailType;
import com.sollavex.app.privilege.view.IMemberPrivilegeView;
import com.sollavex.model.entity.privilege.MemberPrivilegeEntity;

/**
 * 会员权益的Presenter
 *
 */
public interface IMemberPrivilegetPresenter {

    /**
     * The constant FLAG_ACTIVE.
     */
    public final static int FLAG_ACTIVE = 1 ;

    /**
     * The constant FLAG_NOT_ACTIVE.
     */
    public final static int FLAG_NOT_ACTIVE = 0 ;

    /**
     * Attach view.
     *
     * @param mView the m view
     */
    public void attachView(IMemberPrivilegeView mView);

    /**
     * Detach view.
     */
    public void detachView();

    /**
     * Load member privilege page.
     *
     * @param silent the silent
     */
    void loadMemberPrivilegePage(boolean silent);

    /**
     * On success.
     *
     * @param memberPrivilegeEntity the member privilege entity
     */
    void onSuccess(MemberPrivilegeEntity memberPrivilegeEntity);

    /**
     * On failure.
     *
     * @param msg      the msg
     * @param failType the fail type
     */
    void onFailure(String msg, FailType failType);
}
