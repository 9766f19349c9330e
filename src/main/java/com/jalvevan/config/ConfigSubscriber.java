/*
 * Observer that turns the stages of a config request into RequestController updates: start,
 * success and error. It keeps the Disposable in controller.mRefreshTask while the request runs and
 * clears it when the stream completes or fails.
 */
package com.jalvevan.config;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class ConfigSubscriber implements Observer<ServerConfig> {

    final RequestController controller;

    ConfigSubscriber(RequestController controller) {
        this.controller = controller;
    }

    @Override
    public void onSubscribe(Disposable s) {
        // The handle is stored first, so the controller already holds the running request's
        // Disposable when the start action is dispatched.
        controller.mRefreshTask = s;
        controller.update(new LoadStartAction(this));
    }

    @Override
    public void onNext(ServerConfig config) {
        onConfig(config);
    }

    public void onConfig(ServerConfig config) {
        controller.update(new ConfigSuccessAction(this, config));
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // The stream has terminated, so the handle is cleared before the error action is
        // dispatched.
        controller.mRefreshTask = null;
        controller.update(new LoadErrorAction(this, e));
    }

    @Override
    public void onComplete() {
        controller.mRefreshTask = null;
    }
}
