/*
 * Holds a fixed list of scripts behind a read-only view and offers lookups on it. Callers get the
 * list as given, a locale-sorted copy, or the first script with a given name.
 */
package com.drasalor.lago.lfc.scripting2;

import com.drasalor.common.tools.misc.CMComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Allows for accessing scripts while hiding the way they are loaded
 */
public class ScriptAccessor {

	private final List<Script> scripts;
	
	public ScriptAccessor(List<Script> scripts) {
		
		// The wrapper blocks writes through this class, but later changes to the caller's list
		// still show through it.
		this.scripts = Collections.unmodifiableList(scripts);
		
	}
	
	public List<Script> getScripts() {
		
		return scripts;
		
	}
	
	public List<Script> getScripts(Locale locale) {
		
		// The list is copied first because sorting the unmodifiable view in place would throw
		// UnsupportedOperationException.
		List<Script> sorted = new ArrayList<>(getScripts());
		Collections.sort(sorted, new Comparator<Script>() {
			
			CMComparator strCmp = new CMComparator(locale);
			
			@Override
			public int compare(Script o1, Script o2) {
				
				return strCmp.compare(o1.getName(), o2.getName());
				
			}
			
		});
		
		return sorted;
		
	}
	
	public Script getScript(String name) {
		
		for (Script script : scripts) {
			
			// The match is exact and case-sensitive, and the first hit wins. Without a match the
			// method returns null.
			if (script.getName().equals(name)) {
				return script;
			}
			
		}
		
		return null;
		
	}

}
