package com.fenvolin.operate;

import org.junit.After;

/**
 * A test of the app's screens: what it leaves behind ends with it, so that nothing of it reaches the next test's
 * start (an answer still on its way, a price push service that the app would stop with MainActivity).
 */
public abstract class HostTest {

    @After
    public void endHost() {
        // Lets answers still on their way land before the services stop.
        AppHost.pump(300);
        AppHost.stopServices();
    }
}
