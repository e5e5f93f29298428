// Stand-in for the Telteria sync SDK (com.telteria.wilddogcore): the app-wide sync instance.
package com.telteria.wilddogcore;

import android.content.Context;

public class TelteriaApp {
    private static TelteriaApp instance;
    /** The first call sets the app up; later calls answer the same app. */
    public static synchronized TelteriaApp initializeApp(Context context, TelteriaOptions options) {
        if (instance == null) {
            instance = new TelteriaApp();
        }
        return instance;
    }

    /** Throws until initializeApp has been called, as sync needs a set-up app. */
    public static synchronized TelteriaApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("TelteriaApp.initializeApp has not been called");
        }
        return instance;
    }
}
