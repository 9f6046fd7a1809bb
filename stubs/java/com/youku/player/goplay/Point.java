// Stands for the video player SDK's Point (com.youku.player.goplay): plain stand-in, decodes nothing; one "points" entry of the video info.
package com.youku.player.goplay;

public class Point {
	/** Milliseconds from the start. */
	public double start;
	/** "head", "tail" or a hot point. */
	public String type;
	public String title;
}
