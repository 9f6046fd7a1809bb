// Stand-in for the IBM WMQTT client (com.ibm.mqtt): working replacement handing every call on to Eclipse Paho.
package com.ibm.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttClient implements IMqttClient, MqttCallback {
	private final String serverUri;
	private MqttAsyncClient client;
	private volatile MqttSimpleCallback handler;

	/** connection is "tcp://host@port" (the WMQTT form); Paho takes "tcp://host:port". */
	public static IMqttClient createMqttClient(String connection, MqttPersistence persistence) throws MqttException {
		// The persistence argument is ignored and Paho keeps messages in memory, whereas the WMQTT
		// client stores them through the MqttPersistence it is given.
		int at = connection.lastIndexOf('@');
		return new MqttClient(connection.substring(0, at) + ":" + connection.substring(at + 1));
	}

	private MqttClient(String serverUri) {
		this.serverUri = serverUri;
	}

	public void connect(String clientId, boolean cleanStart, short keepAlive) throws MqttException {
		try {
			client = new MqttAsyncClient(serverUri, clientId, new MemoryPersistence());
			client.setCallback(this);
			MqttConnectOptions options = new MqttConnectOptions();
			options.setCleanSession(cleanStart);
			options.setKeepAliveInterval(keepAlive);
			client.connect(options).waitForCompletion();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
	}

	public void registerSimpleHandler(MqttSimpleCallback callback) {
		handler = callback;
	}

	public boolean isConnected() {
		return client != null && client.isConnected();
	}

	public void subscribe(String[] topics, int[] qos) throws MqttException {
		try {
			client.subscribe(topics, qos).waitForCompletion();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
	}

	public void ping() throws MqttException {
		try {
			// Paho's checkPing sends a ping only once the keep-alive interval has run out and may
			// return null, while the WMQTT ping always sends one.
			IMqttToken token = client.checkPing(null, null);
			if (token != null) {
				token.waitForCompletion();
			}
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttException(e);
		}
	}

	public void disconnect() throws MqttPersistenceException {
		try {
			client.disconnect().waitForCompletion();
			client.close();
		} catch (org.eclipse.paho.client.mqttv3.MqttException e) {
			throw new MqttPersistenceException(e);
		}
	}

	@Override
	public void connectionLost(Throwable cause) {
		if (handler != null) {
			try {
				handler.connectionLost();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		if (handler != null) {
			handler.publishArrived(topic, message.getPayload(), message.getQos(), message.isRetained());
		}
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}
}
