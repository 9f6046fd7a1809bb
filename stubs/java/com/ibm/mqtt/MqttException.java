// Stand-in for the IBM WMQTT client's MqttException (com.ibm.mqtt): working replacement carrying the Eclipse Paho failure.
package com.ibm.mqtt;

public class MqttException extends Exception {
	public MqttException(Throwable cause) {
		super(cause);
	}
}
