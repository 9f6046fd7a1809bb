package com.eltevel.standin;

import org.junit.BeforeClass;

/**
 * Base of the app's tests: starts the stand-in server (and sets "xoom.server") before the test
 * class creates the app.
 */
public abstract class StandInBase {

	@BeforeClass
	public static void startStandInServer() {
		StandInServer.start();
	}
}
