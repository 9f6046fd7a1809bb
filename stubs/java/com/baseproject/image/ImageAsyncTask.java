// Stand-in for the base library's ImageAsyncTask (com.baseproject.image): working replacement; images load through the Universal Image Loader, so no task of this kind is ever queued and the queue is empty.
package com.baseproject.image;

public class ImageAsyncTask {
	public static void clearQueue() {
	}
}
