// Stand-in for the IBM WMQTT client's MqttSimpleCallback (com.ibm.mqtt): working replacement, called from the Eclipse Paho callbacks.
package com.ibm.mqtt;

public interface MqttSimpleCallback {
	void connectionLost() throws Exception;

	void publishArrived(String topicName, byte[] payload, int qos, boolean retained) throws Exception;
}
