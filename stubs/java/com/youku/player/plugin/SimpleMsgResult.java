// Stands for the video player SDK's SimpleMsgResult (com.youku.player.plugin): plain stand-in, decodes nothing.
package com.youku.player.plugin;

public class SimpleMsgResult {
	private boolean succ;

	public void setSucc(boolean succ) {
		this.succ = succ;
	}

	public boolean getSucc() {
		return succ;
	}
}
