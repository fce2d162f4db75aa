/*
 * This data object holds a named script, and a factory builds an unnamed one from script text
 * alone. equals and hashCode use only name and text, so any state inherited from DAObject plays no
 * part in equality.
 */
package com.drasalor.lago.lfc.scripting2;

import com.drasalor.lago.lfc.scripting2.dao.DAObject;

import java.util.Objects;

/**
 * A named JavaScript script (table scr). Two scripts are equal when name and text are equal.
 */
public class Script extends DAObject {

	private String name;
	private String javaScript;

	/**
	 * The name stays null, so two scripts built from the same text are equal.
	 */
	public static Script fromJavaScript(String javaScript) {
		final Script script = new Script();
		script.setJavaScript(javaScript);
		return script;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJavaScript() {
		return this.javaScript;
	}

	public void setJavaScript(String javaScript) {
		this.javaScript = javaScript;
	}

	/**
	 * Both fields are mutable, so changing a script while it is in a hash set or used as a map key
	 * breaks its lookup.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof Script other && Objects.equals(this.name, other.name) && Objects.equals(this.javaScript, other.javaScript);
	}

	@Override
	public int hashCode() {
		return Objects.hash(this.name, this.javaScript);
	}
}
