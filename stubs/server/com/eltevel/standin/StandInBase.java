package com.eltevel.standin;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base of the app's tests: starts the stand-in server (and sets "xoom.server") before the test
 * class creates the app, and gives every test the server's data as data.json has it.
 */
public abstract class StandInBase {

	@BeforeClass
	public static void startStandInServer() {
		StandInServer.start();
	}

	@Before
	public void resetStandInServer() throws Exception {
		StandInServer.reset();
	}
}
