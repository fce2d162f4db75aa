/*
 * Holds a cluster's key, kty and name in public fields that the accessors also read and write, so
 * both routes share one state.
 */
package com.drasalor.webservices.common.transfers.objects;

public class ClusterTO 
{
	public int key = 0;
	public int kty = 0;
	public String name = "";
	
	public int getKey() {
		return key;
	}
	public void setKey(int key) {
		this.key = key;
	}
	public int getKty() {
		return kty;
	}
	public void setKty(int kty) {
		this.kty = kty;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
