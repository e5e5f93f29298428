// Stand-in for the Telteria sync SDK (com.telteria.client): a failed listen; the stand-in asks the service again instead, so none is made.
package com.telteria.client;

public class SyncError {
}
