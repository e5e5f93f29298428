// Stand-in for the Telteria sync SDK (com.telteria.client): a path in the tree, to listen on, push to and set.
package com.telteria.client;

import com.telteria.client.core.Repo;

import java.util.ArrayList;
import java.util.List;

public class SyncReference extends Query {

    SyncReference(Repo repo, List<String> path) {
        super(repo, path, 0, null);
    }

    /** A new child under a key that sorts after every key pushed before. */
    public SyncReference push() {
        List<String> child = new ArrayList<>(path);
        child.add(repo.nextPushKey());
        return new SyncReference(repo, child);
    }

    /** Stores value at the service (a Map makes a node, null removes); the listeners above hear of it. */
    public void setValue(Object value) {
        repo.setValue(path, value);
    }

    public Repo getRepo() {
        return repo;
    }
}
