package com.drasalor.lago.messagebus.core;

/**
 * Each run makes one pass over the context's plug-ins and restarts every one whose isAlive returns
 * false.
 */
public class PluginWatcher implements Runnable {
	private final LMBContext context;

	public PluginWatcher(LMBContext context) {
		this.context = context;
	}

	@Override
	public void run() {
		for (LMBPluginProxy plugin : context.plugins) {
			if (plugin.isAlive()) {
				continue;
			}
			plugin.restart();
		}
	}
}
