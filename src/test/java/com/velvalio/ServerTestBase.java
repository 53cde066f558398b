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

	/** the server goes away (requests fail to connect); answers its port for {@link #restart} */
	protected int stopServer() {
		int port = server.port();
		server.stop();
		return port;
	}

	/** a fresh server (seed state) at the address the app already uses */
	protected void restart(int port) {
		server = BackendServer.start(port);
	}
}
