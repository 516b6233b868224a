/*
 * Declares what a member-grade screen must offer its presenter: a list of growth records, a
 * growth-value panel built from state text, values and progress numbers, loading and error states,
 * and toasts.
 */
package com.sollavex.app.privilege.view;

import android.content.Context;

import com.sollavex.model.entity.growth.GrowthValueEntity;

import java.util.List;

public interface IMemberGradeView {
    /**
     * As an interface field it is implicitly public static final, so every implementer shares this
     * one value.
     */
    public final static int ANIMATION_TIME_OUT = 1000;

    void setData(List<GrowthValueEntity.RecordEntity> strings);

    void populateGrowthValuePanel(String currentState, String currentPromoted, int currentValue, int totalValue, int currentProgress, int totalProgress);

    void showLoadError();

    void dismissLoading();

    void showLoading();

    void showToast(String message);

    Context getContext();

}
