/*
 * Checks for an app update by sending the current version code. A result that has an item goes to
 * the view's showDataWithFlag together with the manual flag. When the result has no item, a
 * snackbar reports the failure only for a manual check, so automatic checks stay silent. setManual
 * both records the flag and starts the request.
 */
package com.snail.snailvr.presenter;

import android.view.View;

import com.snail.snailvr.R;
import com.snail.snailvr.VRApp;
import com.snail.snailvr.model.UpdateModel;
import com.snail.snailvr.view.BaseView;
import com.snail.snailvr.view.FlaggedView;
import com.snail.snailvr.network.ApiRequest;
import com.snail.snailvr.util.NetworkUtils;
import com.snail.snailvr.util.ToastUtil;
import com.snail.snailvr.util.ViewUtils;

import java.lang.ref.WeakReference;

public class UpdatePresenter extends BasePresenter {


    private WeakReference<FlaggedView> viewRef;
    private boolean manual = false;
    /**
     * Anchor for the failure snackbar; after detachView sets it to null, showSnackbar shows
     * nothing because its target is null.
     */
    private View anchorView;

    public UpdatePresenter(FlaggedView baseView, View anchorView) {
        this.viewRef = new WeakReference<>(baseView);
        this.anchorView = anchorView;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
        requestData();
    }

    @Override
    public BaseView getView() {
        return viewRef.get();
    }


    @Override
    public void handleData(Object result) {
        if (result instanceof UpdateModel) {
            UpdateModel updateModel = (UpdateModel) result;
            if (updateModel.itemModel != null) {
                viewRef.get().showDataWithFlag(updateModel, manual);
            } else {
                if (manual) {
                    ToastUtil.showSnackbar(VRApp.getAppContext(), anchorView,
                            VRApp.getAppContext().getResources().getString(R.string.check_update_fail));
                }
            }
        }
    }

    public void requestData() {
        if (NetworkUtils.isConnected()) {
            ApiRequest.request(String.valueOf(ViewUtils.getVersionCode()),UpdatePresenter.this);
        } else {
            // With no network the view's error is shown and no request is sent.
            getView().showError();
        }
    }

    public void detachView() {
        anchorView = null;
    }
}
