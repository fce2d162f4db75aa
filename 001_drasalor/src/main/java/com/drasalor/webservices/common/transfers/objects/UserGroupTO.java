/*
 * Holds a public int key and name, starting at zero and empty.
 */
package com.drasalor.webservices.common.transfers.objects;

public class UserGroupTO {
	
	public int key;
	public String name;
	
	public UserGroupTO(){
		key = 0;
		name = "";
	}	
}
