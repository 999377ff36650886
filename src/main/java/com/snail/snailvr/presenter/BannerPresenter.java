/*
 * Requests banner data when the network is connected, and otherwise shows the view's error. The
 * response comes back through the BasePresenter callbacks, which pass BannerModel results to the
 * view's showData.
 */
package com.snail.snailvr.presenter;

import com.snail.snailvr.model.BannerModel;
import com.snail.snailvr.view.BaseView;
import com.snail.snailvr.network.ApiRequest;
import com.snail.snailvr.util.NetworkUtils;

import java.lang.ref.WeakReference;

public class BannerPresenter extends BasePresenter {

    /**
     * Weak reference, so the presenter doesn't keep the view alive; getView returns null once the
     * view is collected.
     */
    private WeakReference<BaseView> viewRef;


    public BannerPresenter(BaseView baseView) {
        this.viewRef = new WeakReference<>(baseView);
    }

    @Override
    public BaseView getView() {
        return viewRef.get();
    }


    @Override
    public void handleData(Object result) {
        if (result instanceof BannerModel) {
            viewRef.get().showData((BannerModel) result);
        }
    }

    public void requestData() {
        if (NetworkUtils.isConnected()) {
            ApiRequest.request(BannerPresenter.this);
        } else {
            getView().showError();
        }
    }
}
