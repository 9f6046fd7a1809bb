// Stands for the video player SDK's plugin manager (com.youku.player.plugin): plain stand-in, decodes nothing; passes each call on to every overlay.
package com.youku.player.plugin;

import java.util.ArrayList;
import java.util.function.Consumer;

public class PluginManager {
	final ArrayList<PluginOverlay> plugins = new ArrayList<PluginOverlay>();

	void each(Consumer<PluginOverlay> call) {
		for (PluginOverlay p : new ArrayList<PluginOverlay>(plugins)) {
			call.accept(p);
		}
	}

	public void onNotifyChangeVideoQuality() {
		each(p -> p.onNotifyChangeVideoQuality());
	}

	public void setFav() {
		each(p -> p.onFavor());
	}

	public void onUnFavor() {
		each(p -> p.onUnFavor());
	}
}
