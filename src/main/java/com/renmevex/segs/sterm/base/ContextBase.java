/*
 * Result holder that also carries an Android context, exposes it as the application object and
 * offers resource string lookup to subclasses.
 */
package com.renmevex.segs.sterm.base;

import android.content.Context;

import com.renmevex.sipc.common.StermApplication;

public class ContextBase <T> extends ResultHolder<T> {

    private Context context;
    private StermApplication application;

    protected ContextBase(Context context, T value) {
        super(value);
        this.context = context;
        // The context must be the StermApplication instance itself; passing an Activity or any
        // other context throws ClassCastException here.
        this.application = (StermApplication) this.context;
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }

    public Context getContext() {
        return context;
    }

    public StermApplication getApplication() {
        return application;
    }
}
