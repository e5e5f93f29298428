// Stand-in for the Telteria sync SDK (com.telteria.client): hands out references into the sync service's tree.
package com.telteria.client;

import com.telteria.client.core.Repo;
import com.telteria.wilddogcore.TelteriaApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TelteriaSync {
    private static TelteriaSync instance;

    public static synchronized TelteriaSync getInstance() {
        TelteriaApp.getInstance();
        if (instance == null) {
            instance = new TelteriaSync();
        }
        return instance;
    }

    public SyncReference getReference(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : Arrays.asList(path.split("/"))) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return new SyncReference(Repo.getInstance(), parts);
    }
}
