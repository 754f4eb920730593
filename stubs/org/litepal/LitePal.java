// Stand-in for the LitePal ORM (org.litepal.android:core, not served): keeps the application
// context that the stand-in's database (tablemanager.Connector) opens its file with.
package org.litepal;

import android.content.Context;

public class LitePal {

    private static Context context;

    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
