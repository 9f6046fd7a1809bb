// Stands for the video player SDK's Language (com.youku.player.goplay): plain stand-in, decodes nothing; one "audiolang" entry of the video info.
package com.youku.player.goplay;

public class Language {
	public String lang;
	public String langCode;
	public boolean isDisplay;
}
