// Stands for the video player SDK's NetService (com.youku.player.service): plain stand-in, decodes nothing; a marker interface.
package com.youku.player.service;

public interface NetService {
}
