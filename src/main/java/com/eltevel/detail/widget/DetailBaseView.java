/*
 * Lets a detail-page view receive VideoEvent objects through processEvent.
 */
package com.eltevel.detail.widget;

import com.eltevel.detail.VideoEvent;

public interface DetailBaseView {
	public void processEvent(VideoEvent event);
}
