/*
 * Drives the shake screen under Robolectric. device() gives the phone a shadow accelerometer and a
 * GPS last known fix at 31.23, 121.47 before each test, and move() sends a pair of accelerometer
 * readings that differ by a chosen step. Each test takes the /v4/shake request count before
 * shaking. It then reads that shake's params from StandInServer, follows the started intents into
 * the result screen, and compares what it shows with the answer fetched by serverAnswer(). Network
 * loss and a failing server are switched on between shakes.
 */
package com.eltevel.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.CrashActivity;
import com.eltevel.ui.activity.CrashResultAcitvity;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Shaking the phone asks the server for a video for this place and shows it. */
@RunWith(RobolectricTestRunner.class)
public class ShellShakeTest extends ShellBase {

	/**
	 * Registered with the shadow SensorManager in device(); every reading move() sends comes from
	 * this sensor.
	 */
	private Sensor accelerometer;

	/** The phone has an accelerometer and knows where it is. */
	@Before
	public void device() {
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Adding it to the shadow SensorManager lets a listener registered by the shake screen
		// receive the events sent in move().
		shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The provider is enabled and given this fix, so the shake request is expected to carry
		// lat "31.23" and lng "121.47" as strings.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** Two accelerometer readings, the second one step (m/s^2 on each axis) from the first. */
	private void move(float step) throws Exception {
		aSecondLater();
		Thread.sleep(150); // readings within 100 ms of a shake are still that shake
		SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		// The first reading is a baseline of (1, 1, 9.8) and the second adds step on every axis:
		// step 12 gives (13, 13, 21.8) and step 5 gives (6, 6, 14.8).
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {1, 1, 9.8f}).build());
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] {1 + step, 1 + step, 9.8f + step}).build());
	}

	/**
	 * Asks StandInServer's /v4/shake itself over HTTP and parses the JSON, giving the title and
	 * itemCode the result screen should show. It uses the same path, so the caller reads the
	 * shake's own request by index before calling it.
	 */
	private static JSONObject serverAnswer() throws Exception {
		try (InputStream in = new URL(StandInServer.base() + "/v4/shake").openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void aShakeFindsAVideoAndPlaysIt() throws Exception {
		Activity shake = start(new Intent(app(), CrashActivity.class));
		// Index of the next /v4/shake request, used with get(asked) below so the params come from
		// this shake rather than an earlier one.
		int asked = count("/v4/shake");
		move(12);
		// The intent the shake screen started after a step of 12 must target the result activity.
		Intent result = next(shake);
		JSONObject asks = StandInServer.requests("/v4/shake").get(asked).getJSONObject("params");
		assertEquals("31.23", asks.getString("lat"));
		assertEquals("121.47", asks.getString("lng"));
		assertEquals(CrashResultAcitvity.class.getName(), result.getComponent().getClassName());

		Activity found = start(result);
		settle(120);
		// Only now is the server's answer fetched, after the shake request was already picked out
		// by index.
		JSONObject video = serverAnswer();
		assertEquals(video.getString("title"), ((TextView) found.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, found.findViewById(R.id.has_result).getVisibility());
		// Play hands the server answer's itemCode to DetailActivity as video_id.
		found.findViewById(R.id.play).performClick();
		Intent play = next(found);
		assertEquals(DetailActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(video.getString("itemCode"), play.getStringExtra("video_id"));
	}

	@Test
	public void gentleMovesNoNetworkOrAFailingServer() throws Exception {
		Activity shake = start(new Intent(app(), CrashActivity.class));
		int asked = count("/v4/shake");
		// A step of 5 per axis must not count as a shake, so the request count stays at asked.
		move(5);
		settle(60);
		assertEquals(asked, count("/v4/shake"));

		// With network(-1) a shake shows the none_network toast and sends no request.
		network(-1);
		move(12);
		settle(60);
		assertEquals(app().getString(R.string.none_network), ShadowToast.getTextOfLatestToast());
		network(ConnectivityManager.TYPE_MOBILE);

		// the server fails: the result page says nothing was found
		StandInServer.failNext("/v4/shake", 1);
		move(12);
		Intent result = next(shake);
		// asked + 1: neither the gentle move nor the offline shake sent anything, only the failing
		// shake did.
		assertEquals(asked + 1, count("/v4/shake"));
		// After a failed answer the result intent carries no extras, and the result screen shows
		// no_result and hides has_result.
		assertNull(result.getExtras());
		Activity none = start(result);
		settle(120);
		assertEquals(View.VISIBLE, none.findViewById(R.id.no_result).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.has_result).getVisibility());
	}

	@Test
	public void aFailedShakeAfterAFoundOneShowsNothingFound() throws Exception {
		// Built through a controller so the screen can be paused and resumed like leaving for the
		// result page and coming back.
		ActivityController<CrashActivity> c = Robolectric.buildActivity(CrashActivity.class).setup();
		move(12);
		// The found shake's result intent carries exactly one extra.
		assertEquals(1, next(c.get()).getExtras().size());
		// back from the result page, the user shakes again and the server fails
		c.pause().resume();
		StandInServer.failNext("/v4/shake", 1);
		move(12);
		Activity shown = start(next(c.get()));
		settle(120);
		// The result of the failed second shake must show no_result, not the extras of the first
		// shake.
		assertEquals("not the earlier shake's video", View.VISIBLE, shown.findViewById(R.id.no_result).getVisibility());
	}
}
