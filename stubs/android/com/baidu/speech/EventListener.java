// Stand-in for the Baidu speech SDK (com.baidu.speech), which no registry serves.
package com.baidu.speech;

/**
 * Receives the engine's events, e.g. "asr.ready", "asr.partial", "asr.finish", "asr.exit".
 */
public interface EventListener {
	void onEvent(String name, String params, byte[] data, int offset, int length);
}
