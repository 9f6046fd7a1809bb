/*
 * Operations a device manager exposes to callers, filling DeviceInfo fields as they run.
 */
package com.youku.service.device;

public interface IDevice {
	public void init();
	public void refresh();
	public String getNetworkInfo();
	public long[] getRomMemroy();
	public long[] getSDCardInfo();
	public void getTotalMemory();
	public String[] getCpuInfo();	
}
