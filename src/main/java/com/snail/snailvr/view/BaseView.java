/*
 * Callbacks presenters use to show data, errors and loading state.
 */
package com.snail.snailvr.view;

import android.app.Activity;

import com.snail.snailvr.model.BaseData;

public interface BaseView {
    void showData(BaseData data);


    void hideLoading();

    void showError();

    Activity getActivity();
}
