// Stands for the video player SDK's plugin manager (com.youku.player.plugin): plain stand-in, decodes nothing; passes each call on to every overlay.
package com.youku.player.plugin;

import java.util.ArrayList;

public class PluginManager {
	final ArrayList<PluginOverlay> plugins = new ArrayList<PluginOverlay>();

	public void onNotifyChangeVideoQuality() {
		for (PluginOverlay p : new ArrayList<PluginOverlay>(plugins)) {
			p.onNotifyChangeVideoQuality();
		}
	}

	public void setFav() {
		for (PluginOverlay p : new ArrayList<PluginOverlay>(plugins)) {
			p.onFavor();
		}
	}

	public void onUnFavor() {
		for (PluginOverlay p : new ArrayList<PluginOverlay>(plugins)) {
			p.onUnFavor();
		}
	}
}
