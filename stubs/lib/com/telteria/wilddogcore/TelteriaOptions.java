// Stand-in for the Telteria sync SDK (com.telteria.wilddogcore): the app's sync settings.
package com.telteria.wilddogcore;

public class TelteriaOptions {
    private final String syncUrl;

    private TelteriaOptions(String syncUrl) {
        this.syncUrl = syncUrl;
    }

    /** Kept only: the stand-in's tree lives in this process and connects nowhere. */
    public String getSyncUrl() {
        return syncUrl;
    }

    public static class Builder {
        private String syncUrl;

        public Builder setSyncUrl(String syncUrl) {
            this.syncUrl = syncUrl;
            return this;
        }

        public TelteriaOptions build() {
            return new TelteriaOptions(syncUrl);
        }
    }
}
