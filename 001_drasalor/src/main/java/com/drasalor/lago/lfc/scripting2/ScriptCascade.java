/*
 * A named list of scripts that can only be created through the two factories, because the
 * constructor is private. of(List) copies the given list, and of(Script) wraps one script in a new
 * list.
 */
package com.drasalor.lago.lfc.scripting2;

import com.drasalor.lago.lfc.scripting2.dao.DAObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Scripts run one after the other (table scc, its scripts in ssz).
 */
public class ScriptCascade extends DAObject {

	private String name;
	private List<Script> scripts;

	private ScriptCascade(List<Script> scripts) {
		this.scripts = scripts;
	}

	public static ScriptCascade of(List<Script> scripts) {
		return new ScriptCascade(new ArrayList<>(scripts));
	}

	public static ScriptCascade of(Script script) {
		final List<Script> scripts = new ArrayList<>();
		scripts.add(script);
		return new ScriptCascade(scripts);
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * This returns the held list itself, so changes made through it change the cascade.
	 */
	public List<Script> getScripts() {
		return this.scripts;
	}

	/**
	 * Unlike the of factories, the setter keeps the given list without copying it.
	 */
	public void setScripts(List<Script> scripts) {
		this.scripts = scripts;
	}
}
