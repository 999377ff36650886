package com.snail.snailvr.presenter;

import com.snail.snailvr.view.BaseView;
import com.snail.snailvr.network.ResponseCallback;
import com.snail.snailvr.util.Logger;

/**
 * 请求返回处理基类
 */
abstract class BasePresenter implements ResponseCallback {

    @Override
    public void onResult(Object result) {
        // A non-null result reaches handleData only while the view still has an activity, and a
        // null result shows the error. hideLoading follows in both cases.
        if (getView() != null) {
            if (result != null && getView().getActivity() != null) {
                handleData(result);
            } else if (result == null){//添加返回值为null 异常情况提示
                getView().showError();
                Logger.logError("result=null");
            }
            getView().hideLoading();
        }
    }

    public abstract void handleData(Object result);


    public abstract BaseView getView();


    @Override
    public void onNetworkError() {
        if (getView() != null) {
            showEmptyView();
        }
    }

    @Override
    public void onFailure() {
        if (getView() != null) {
            showEmptyView();
        }
    }

    /**
     * Failures here only show the error.
     */
    private void showEmptyView() {
        if (getView() != null) {
            getView().showError();
        }
    }

}
