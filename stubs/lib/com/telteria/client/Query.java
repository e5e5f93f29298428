// Stand-in for the Telteria sync SDK (com.telteria.client): a window on the children of a path, in key order.
package com.telteria.client;

import com.telteria.client.core.Repo;

import java.util.List;

public class Query {
    protected final Repo repo;
    protected final List<String> path;
    private final int limitToLast;
    private final String endAt;

    Query(Repo repo, List<String> path, int limitToLast, String endAt) {
        this.repo = repo;
        this.path = path;
        this.limitToLast = limitToLast;
        this.endAt = endAt;
    }

    /** Children come in key order (push keys sort by time). */
    public Query orderByKey() {
        return this;
    }

    /** Only the last n children of the window. */
    public Query limitToLast(int n) {
        return new Query(repo, path, n, endAt);
    }

    /** Only children whose key is at most key. */
    public Query endAt(String key) {
        return new Query(repo, path, limitToLast, key);
    }

    /** The children now in the window come once the service answers (on the main thread), later changes as they happen. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.listen(path, limitToLast, endAt, listener);
        return listener;
    }

    /** The listener hears nothing more of this path, in any window it listened to. */
    public void removeEventListener(ChildEventListener listener) {
        repo.unlisten(path, listener);
    }
}
