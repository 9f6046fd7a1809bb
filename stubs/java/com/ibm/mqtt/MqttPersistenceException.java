// Stand-in for the IBM WMQTT client's MqttPersistenceException (com.ibm.mqtt): working replacement, thrown when a disconnect fails.
package com.ibm.mqtt;

public class MqttPersistenceException extends MqttException {
	public MqttPersistenceException(Throwable cause) {
		super(cause);
	}
}
