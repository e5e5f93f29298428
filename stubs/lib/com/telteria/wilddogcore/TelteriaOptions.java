// Stand-in for the Telteria sync SDK (com.telteria.wilddogcore): the app's sync settings. The stand-in's tree lives in
// this process and connects nowhere, so the sync URL is taken and not kept.
package com.telteria.wilddogcore;

public class TelteriaOptions {

    public static class Builder {

        public Builder setSyncUrl(String syncUrl) {
            return this;
        }

        public TelteriaOptions build() {
            return new TelteriaOptions();
        }
    }
}
