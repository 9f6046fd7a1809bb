// Stands for the video player SDK's Orientation (com.youku.player.plugin): plain stand-in, decodes nothing.
package com.youku.player.plugin;

public enum Orientation {
	VERTICAL, LAND
}
