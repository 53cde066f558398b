package com.velvalio;

import org.junit.After;
import org.junit.Before;

import server.BackendServer;

/** Each test of a subclass runs against a fresh replacement server with the seed state. */
public abstract class ServerTestBase {

	protected BackendServer server;

	@Before
	public void setUpServer() {
		server = TestSupport.startServer();
	}

	@After
	public void tearDownServer() {
		server.stop();
	}
}
