/*
 * Pairs a transfer type and id with the client doing it, reading progress from the client's byte
 * counters at each call, so the values change as the transfer goes on.
 */
package com.drasalor.lfs3.servlet;

import com.drasalor.common.tools.lfs3.LFSClient;

public class LFSRunningTransfer {
	
	private String type;
	
	private int id;
	
	private LFSClient client;

	public LFSRunningTransfer(String type, int id, LFSClient client) {
		this.type = type;
		this.id = id;
		this.client = client;
	}

	public String getType() {
		return type;
	}

	public int getId() {
		return id;
	}
	
	public int getTransferredBytes() {
		return client.getBytesRead();
	}
	
	public int getTotalBytes() {
		return client.getBytesToRead();
	}
	
}
