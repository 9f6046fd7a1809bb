/*
 * Preparation callback: the per-item hooks default to doing nothing, and onfinish must be
 * implemented.
 */
package com.eltevel.service.download;

public abstract class OnPreparedCallback {
	
	
	public void onOnePrepared(){}
	
	public void onOneFailed(){}
	
	public abstract void onfinish(boolean hasChangeSDcard);
}
