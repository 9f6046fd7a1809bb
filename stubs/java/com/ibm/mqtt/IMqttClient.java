// Stand-in for the IBM WMQTT client's IMqttClient (com.ibm.mqtt): working replacement, see MqttClient.
package com.ibm.mqtt;

public interface IMqttClient {
	void connect(String clientId, boolean cleanStart, short keepAlive) throws MqttException;

	void registerSimpleHandler(MqttSimpleCallback callback);

	boolean isConnected();

	void subscribe(String[] topics, int[] qos) throws MqttException;

	void ping() throws MqttException;

	void disconnect() throws MqttPersistenceException;
}
