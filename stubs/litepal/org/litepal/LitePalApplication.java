/*
 * Stand-in for LitePal 1.x's LitePalApplication (the LitePal ORM is not served by a registry):
 * an Application that keeps itself as the context the ORM opens its database with.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    private static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
