// Stand-in for the Baidu speech SDK (com.baidu.speech), which no registry serves.
package com.baidu.speech;

/**
 * A speech engine: commands go in through send, events come out to the registered listeners.
 */
public interface EventManager {
	void registerListener(EventListener listener);

	void unregisterListener(EventListener listener);

	void send(String name, String params, byte[] data, int offset, int length);
}
