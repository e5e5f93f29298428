// Stand-in for the Telteria sync SDK (com.telteria.wilddogcore): the app-wide sync instance and its settings.
package com.telteria.wilddogcore;

import android.content.Context;

public class TelteriaApp {
    private static TelteriaApp instance;
    private final TelteriaOptions options;

    private TelteriaApp(TelteriaOptions options) {
        this.options = options;
    }

    /** The first call sets the app up; later calls answer the same app. */
    public static synchronized TelteriaApp initializeApp(Context context, TelteriaOptions options) {
        if (instance == null) {
            instance = new TelteriaApp(options);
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

    /** The sync service's address that the app was set up with. */
    public String getSyncUrl() {
        return options.getSyncUrl();
    }
}
