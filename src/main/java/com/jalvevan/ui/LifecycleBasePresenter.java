/*
 * Base for presenters whose onResume and onPause hooks run from the payload's lifecycle;
 * subclasses override these empty hooks.
 */
package com.jalvevan.ui;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import com.jalvevan.store.Payloaded;

public class LifecycleBasePresenter<P extends LifecycleOwner> extends Payloaded<P> implements LifecycleObserver {

    @Override
    protected void setPayload(P payload) {
        super.setPayload(payload);
        // Registration happens when the payload is set, so the hooks fire only after setPayload
        // and only for that owner.
        payload.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
    }
}
