// Stand-in for the Telteria sync SDK (com.telteria.wilddogcore): the app's sync settings, the address of the sync
// service (here the server replacement's /sync).
package com.telteria.wilddogcore;

public class TelteriaOptions {
    private final String syncUrl;

    private TelteriaOptions(String syncUrl) {
        this.syncUrl = syncUrl;
    }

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
