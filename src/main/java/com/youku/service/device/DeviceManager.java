/*
 * Keeps one process-wide device manager: the first Context passed to getInstance builds it, and
 * later calls return that same object.
 */
package com.youku.service.device;

import android.content.Context;

public abstract class DeviceManager implements IDevice{
	private static DeviceManagerImpl instance = null;
	public static final synchronized DeviceManager getInstance(Context c) {
		if (instance == null) {
			instance = new DeviceManagerImpl(c);
		}
		return instance;
	}
	
	
}
