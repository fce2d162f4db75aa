/*
 * Holds two string prefix constants; the class cannot be instantiated.
 */
package com.drasalor.lago.lfc.scripting2;

public class ScriptConstants {
	
	public static final String AFL_PREFIX = "fty.";
	
	public static final String PFL_PREFIX = "pty.";
	
	private ScriptConstants() {};

}
