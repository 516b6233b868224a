/*
 * Declares the callbacks a member-privilege screen gives its presenter: a package list, one call
 * that fills the whole privilege panel from text, progress and flag arguments, a separate loading
 * state for that panel, and general loading, error and toast output.
 */
package com.sollavex.app.privilege.view;

import android.content.Context;

import com.sollavex.model.entity.privilege.MemberPrivilegeEntity;

import java.util.List;

public interface IMemberPrivilegeView {
    public final static int ANIMATION_TIME_OUT = 1000;

    void setData(List<MemberPrivilegeEntity.PackageListEntity> strings);

    void populatePrivilegePanel(String currentState, String currentPromoted, String gradeRecordText, String growthValueText, String aprilText, int currentValue, int totalValue, int currentProgress, boolean isGold, int needMoreGrow, boolean invoiceNeed);

    void showPrivilegeLayoutLoading();

    void showLoadError();

    void dismissLoading();

    void showLoading();

    Context getContext();

    void showToast(String message);
}
