// Stand-in for the Telteria sync SDK (com.telteria.client): a failed listen; the in-memory tree never fails, so none is made.
package com.telteria.client;

public class SyncError {
}
