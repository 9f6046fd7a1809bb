// Stands for the video player SDK's VVPlayInfo (com.youku.player.module): plain stand-in, decodes nothing; what the view exposure reports.
package com.youku.player.module;

public class VVPlayInfo {
	private final String itemId;
	private final String albumId;
	private final int albumItemLength;

	VVPlayInfo(String itemId, String albumId, int albumItemLength) {
		this.itemId = itemId;
		this.albumId = albumId;
		this.albumItemLength = albumItemLength;
	}

	public String getItemId() {
		return itemId;
	}

	public String getAlbumID() {
		return albumId;
	}

	public int getAlbumItemLength() {
		return albumItemLength;
	}
}
