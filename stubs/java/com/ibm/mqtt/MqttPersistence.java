// Stand-in for the IBM WMQTT client's MqttPersistence (com.ibm.mqtt): the code passes null; messages are kept in memory by Eclipse Paho.
package com.ibm.mqtt;

public interface MqttPersistence {
}
