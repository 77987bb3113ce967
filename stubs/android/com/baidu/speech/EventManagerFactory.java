// Stand-in for the Baidu speech SDK (com.baidu.speech), which no registry serves.
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates speech engines. Recognition runs on the device's speech service, which is not part of this
 * stand-in: the engine keeps its listeners and its started/stopped state and answers commands with
 * the matching events on the main thread, but never hears any words ("asr.partial" never comes).
 */
public class EventManagerFactory {
	private EventManagerFactory() {
	}

	/** An engine whose commands and events are prefixed with name, e.g. "asr". */
	public static EventManager create(Context context, String name) {
		return new Engine(name);
	}

	private static final class Engine implements EventManager {
		private final String prefix;
		private final List<EventListener> listeners = new ArrayList<>();
		private final Handler handler = new Handler(Looper.getMainLooper());
		private boolean running;

		Engine(String name) {
			this.prefix = name + ".";
		}

		@Override
		public synchronized void registerListener(EventListener listener) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}

		@Override
		public synchronized void unregisterListener(EventListener listener) {
			listeners.remove(listener);
		}

		/**
		 * start → "ready" (once running); stop → "finish" then "exit"; cancel → "exit" (both only
		 * while running); kws.load / kws.unload → "loaded" / "unloaded". Other commands are ignored.
		 */
		@Override
		public synchronized void send(String name, String params, byte[] data, int offset, int length) {
			// params and data are ignored here, whereas the Baidu engine reads its options from
			// the params JSON.
			if (name == null || !name.startsWith(prefix)) {
				return;
			}
			String command = name.substring(prefix.length());
			if ("start".equals(command)) {
				if (!running) {
					running = true;
					post("ready");
				}
			} else if ("stop".equals(command)) {
				if (running) {
					running = false;
					post("finish");
					post("exit");
				}
			} else if ("cancel".equals(command)) {
				if (running) {
					running = false;
					post("exit");
				}
			} else if ("kws.load".equals(command)) {
				post("loaded");
			} else if ("kws.unload".equals(command)) {
				post("unloaded");
			}
		}

		/** Delivers the event later on the main thread to the listeners registered at that time. */
		private void post(final String event) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					List<EventListener> current;
					synchronized (Engine.this) {
						current = new ArrayList<>(listeners);
					}
					for (EventListener listener : current) {
						// Every event carries params "{}" and no data, while the Baidu engine's
						// events carry their details as JSON in params.
						listener.onEvent(prefix + event, "{}", null, 0, 0);
					}
				}
			});
		}
	}
}
