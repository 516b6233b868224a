/*
 * Loads the member privilege page in two modes chosen by the silent flag: a full load shows the
 * page loading state, and a silent one shows only the privilege layout's loading state. The flag
 * is stored on the presenter and read by both callbacks, so it always describes the most recent
 * request. On success the panel is filled from the entity's user info, UserInfoOperation's name
 * and gender, the activation flag and the package count, and then the package list goes to
 * setData. On failure a non-silent load picks its view state by fail type, while a silent one just
 * dismisses loading.
 */
package com.sollavex.app.privilege.presenter;

import com.sollavex.app.net.FailType;
import com.sollavex.app.operation.UserInfoOperation;
import com.sollavex.app.privilege.model.IMemberPrivilegeModel;
import com.sollavex.app.privilege.model.MemberPrivilegeModel;
import com.sollavex.app.privilege.view.IMemberPrivilegeView;
import com.sollavex.model.entity.privilege.MemberPrivilegeEntity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
* 实现会员权益的Presenter
 *
*/
public class MemberPrivilegePresenter implements IMemberPrivilegetPresenter {

    /**
     * Held weakly; detachView clears and nulls it.
     */
    private Reference<IMemberPrivilegeView> mView;

    private IMemberPrivilegeModel memberPrivilegeModel;

    /**
     * The value passed to the last loadMemberPrivilegePage call; onSuccess passes its negation as
     * the edit-button flag, and onFailure uses it to choose how to report errors.
     */
    private boolean silent ;

    /**
     * View与Presenter进行绑定
     * @param mView
     */
    @Override
    public void attachView(IMemberPrivilegeView mView) {
        this.mView = new WeakReference<IMemberPrivilegeView>(mView);
        // MemberPrivilegePresenter.this is this presenter; the model gets it together with the
        // view's context.
        this.memberPrivilegeModel = new MemberPrivilegeModel(this.mView.get().getContext(), MemberPrivilegePresenter.this);

    }

    /**
     * 去除与View的绑定
     */
    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }

    /**
     * Public here, while the other presenters keep this check private.
     */
    public boolean isViewAttach () {
        return !(this.mView == null || this.mView.get() == null) ;
    }


    /**
     * 请求数据
     */
    @Override
    public void loadMemberPrivilegePage(boolean silent) {
        // Stored before the request so the callbacks see the mode of this call.
        this.silent = silent ;
        if (!silent) {
            // The view is read without an attach check, so this method needs an attached view.
            mView.get().showLoading();
        } else {
            mView.get().showPrivilegeLayoutLoading();
        }

        memberPrivilegeModel.getMemberPrivilegeInfo();
    }


    /**
     * 加载会员权益页面成功，填充页面中各个模块
     * @param memberPrivilegeEntity
     */
    @Override
    public void onSuccess(MemberPrivilegeEntity memberPrivilegeEntity) {
        if (isViewAttach()) {
            //populateUserInfo
            List<MemberPrivilegeEntity.PackageListEntity> packageListEntities ;
            // May be null: the count below falls back to 0, while setData receives the null as it
            // is.
            packageListEntities = memberPrivilegeEntity.getPackageList() ;
            // Passed through unchanged; the interface defines FLAG_ACTIVE as 1 and FLAG_NOT_ACTIVE
            // as 0.
            int isActive = memberPrivilegeEntity.getIsActivate() ;

            mView.get().dismissLoading();
            // Arguments are positional, so this order must match the view method's parameter
            // order.
            mView.get().populatePrivilegePanel(
                    memberPrivilegeEntity.getUserInfo().getIconUrl(),//头像
                    memberPrivilegeEntity.getUserInfo().getLevelName(),//等级名称
                    UserInfoOperation.getInstance().getUserName(),//昵称
                    memberPrivilegeEntity.getUserInfo().getRemark(),//remark 当会员资格被冻结时
                    UserInfoOperation.getInstance().getGender(),//性别
                    isActive,
                    memberPrivilegeEntity.getUserInfo().getTotalCost(),//当前消费值
                    memberPrivilegeEntity.getUserInfo().getTotalCostUpgrade(),
                    !this.silent,// true显示编辑按钮
                    packageListEntities != null ? packageListEntities.size() : 0,
                    memberPrivilegeEntity.getUserInfo().isIsMaxLevel() //是否最高等级
            );
            //填充权益礼包列表
            mView.get().setData(packageListEntities);
        }
    }

    private void testMethod(MemberPrivilegeEntity memberPrivilegeEntity) {
        memberPrivilegeEntity.setIsActivate(1);
        memberPrivilegeEntity.getUserInfo().setRemark("您的会员资格已被冻结");
        memberPrivilegeEntity.getUserInfo().setSex("1");
        memberPrivilegeEntity.getUserInfo().setTotalCost(99);
        memberPrivilegeEntity.getUserInfo().setTotalCostUpgrade(100);
        memberPrivilegeEntity.getUserInfo().setRemark("还差1点消费即可升级");
        memberPrivilegeEntity.getUserInfo().setIsMaxLevel(false);
        memberPrivilegeEntity.getUserInfo().setIconUrl("http://img3.imgtn.bdimg.com/it/u=1273558756,1547846681&fm=21&gp=0.jpg");
        List<MemberPrivilegeEntity.PackageListEntity> packageListEntities = new ArrayList<>();


        MemberPrivilegeEntity.PackageListEntity packageListEntity = new MemberPrivilegeEntity.PackageListEntity() ;

        packageListEntity.setImgUrl("http://img3.imgtn.bdimg.com/it/u=1273558756,1547846681&fm=21&gp=0.jpg");
        final List<String> desItem = new ArrayList<>();
        desItem.add("有效期至2015年10月10日");
        desItem.add("升级成为钻石会员即可领取钻石会员礼包升级成为钻石会员即可领取钻石会员礼包升级成为钻石会员即可领取钻石会员礼包升级成为钻石会员即可领取钻石会员礼包");
        desItem.add("升级成为钻石会员即可领取钻石会员礼包");
        packageListEntity.setDesItem(desItem);
        packageListEntity.setDesTitle("领取条件：");
        packageListEntity.setBtnText("领取");
        packageListEntity.setStatus("invalid");

        MemberPrivilegeEntity.PackageListEntity packageListEntity2 = new MemberPrivilegeEntity.PackageListEntity() ;

        packageListEntity2.setImgUrl("http://cdn.travel-app.example/m/images/level/app/head_diamond_member_icon.png");
        final List<String> des2Item = new ArrayList<>();
        des2Item.add("有效期至2015年10月10日");
        packageListEntity2.setDesItem(des2Item);
        packageListEntity2.setDesTitle("领取条件：");
        packageListEntity2.setBtnText("领取");
        packageListEntity2.setStatus("noRecive");

        packageListEntities.add(packageListEntity);
        packageListEntities.add(packageListEntity);
        packageListEntities.add(packageListEntity);
        packageListEntities.add(packageListEntity);
        packageListEntities.add(packageListEntity);
        packageListEntities.add(packageListEntity);
        packageListEntities.add(packageListEntity);
        packageListEntities.add(packageListEntity);
        packageListEntities.add(packageListEntity);
        packageListEntities.add(packageListEntity);
        packageListEntities.add(packageListEntity);
        packageListEntities.add(packageListEntity);
        packageListEntities.add(packageListEntity2);
        memberPrivilegeEntity.setPackageList(packageListEntities);
    }

    /**
     * 获取会员权益数据时，加载失败的处理
     * @param msg
     * @param failType
     */
    @Override
    public void onFailure(String msg, FailType failType) {

        if (isViewAttach()) {
            // Non-silent load: nodata only dismisses loading, serException and normalErr show the
            // load error, and any other type changes nothing.
            if (!this.silent) {
                switch (failType) {
                    case nodata:
                        mView.get().dismissLoading();
                        break;
                    case serException:
                        mView.get().showLoadError();
                        break;
                    case normalErr:
                        mView.get().showLoadError();
                        break;
                }
            } else {
                // A silent load dismisses loading for every fail type and never shows the error
                // state.
                mView.get().dismissLoading();
            }
            // The toast is shown in both modes.
            mView.get().showToast(msg);
        }
    }


}
