// Stands for the video player SDK's GoplayException (com.youku.player.goplay): plain stand-in, decodes nothing; a video the client has no right to play.
package com.youku.player.goplay;

public class GoplayException extends Exception {
	/** The video's web page, from "weburl" of the failed video-info reply. */
	public String webUrl;
}
