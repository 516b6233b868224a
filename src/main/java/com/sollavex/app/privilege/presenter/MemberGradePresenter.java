/*
 * Loads the member growth screen. attachView wraps the view weakly and builds the model from its
 * context with this presenter, and loadMemberGradeInfo shows a loading state and asks the model
 * for data. On success the panel combines the user name and gender from UserInfoOperation with the
 * level and value fields of the entity, then the entity's records fill the list. There is no
 * paging and no guard against overlapping requests.
 */
package com.sollavex.app.privilege.presenter;

import com.sollavex.app.net.FailType;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.privilege.model.IMemberGradeModel;
import com.sollavex.app.privilege.model.MemberGradeModel;
import com.sollavex.app.privilege.view.IMemberGradeView;
import com.sollavex.model.entity.growth.GrowthValueEntity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 实现会员动态的Presenter
 *
 */
public class MemberGradePresenter implements IMemberGradePresenter {

    /**
     * Held weakly; detachView clears and nulls it.
     */
    private Reference<IMemberGradeView> mView;
    private IMemberGradeModel memberGradeModel;

    /**
     * Reads the context through mView, so it works only after mView has been assigned.
     */
    private void init() {
        this.memberGradeModel = new MemberGradeModel(mView.get().getContext(), this);
    }

    /**
     * 绑定View
     *
     * @param mView the m view
     */
    @Override
    public void attachView(IMemberGradeView mView) {
        this.mView = new WeakReference<IMemberGradeView>(mView);

        // Must follow the assignment above, since init reads the view from mView.
        init();
    }

    /**
     * 解绑View
     */
    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    private boolean isViewAttach() {
        return !(mView == null || mView.get() == null);
    }

    private IMemberGradeView getView() {
        // Used directly by loadMemberGradeInfo, so a load needs an attached view; the callbacks
        // check isViewAttach first.
        if (mView.get() == null) {
            throw new RuntimeException("View has been detach by detachView method. Ensure calling detach method inside activity destroy method");
        }
        return mView.get();
    }


    /**
     * Load member grade info.
     */
    @Override
    public void loadMemberGradeInfo() {
        // The loading state is shown on every call and cleared only by the callbacks.
        getView().showLoading();
        memberGradeModel.getMemberGradeInfo();
    }

    /**
     * On success.
     *
     * @param memberGradeEntity the member grade entity
     */
    @Override
    public void onSuccess(GrowthValueEntity memberGradeEntity) {
        if (isViewAttach()) {
            // Loading is dismissed before the panel and list are filled.
            getView().dismissLoading();
            //填充会员动态信息
            getView().populateGrowthValuePanel(
                    UserInfoOperation.getInstance().getUserName(),
                    UserInfoOperation.getInstance().getGender(),
                    memberGradeEntity.getLevel(),
                    memberGradeEntity.getCzz(),
                    memberGradeEntity.getUplimit(),
                    memberGradeEntity.getNeedczz()
            );
            //填充会员动态列表
            getView().setData(memberGradeEntity.getRecord());
        }
    }

    /**
     * On failure.
     *
     * @param msg      the msg
     * @param failType the fail type
     */
    @Override
    public void onFailure(String msg, FailType failType) {
        if (isViewAttach()) {
            // Only nodata dismisses loading without an error state; serException and every other
            // type show the load error.
            switch (failType) {
                case nodata:
                    getView().dismissLoading();
                    break;
                case serException:
                    getView().showLoadError();
                    break;
                default:
                    getView().showLoadError();
                    break;
            }
            // The message is shown as a toast whatever the fail type.
            getView().showToast(msg);

        }
    }
}
