package com.fenromex.xporience;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubserver.StubServer;

/** Puts the stand-in server back to its seed data before each test (surefire listener), so that tests don't depend on each other. */
public class ServerReset extends RunListener {

	@Override
	public void testStarted(Description description) throws Exception {
		StubServer.store().reset();
	}
}
