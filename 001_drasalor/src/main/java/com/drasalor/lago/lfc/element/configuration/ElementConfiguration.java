/*
 * Holds an element's domain of available entries together with an ordered list of the configured
 * ones. newUncheckedConfig keeps the IcfData rows whose element and kav keys match elementKey,
 * turns them into entries and uses them both as the domain and as the initial configuration. Later
 * add, remove and move calls change only the configuration; the domain list is never modified
 * here. Lookups, removals and comparisons all rely on ConfigEntry equality.
 */
package com.drasalor.lago.lfc.element.configuration;

import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration of entries for an element.
 */
public class ElementConfiguration {
	
	public static ElementConfiguration newUncheckedConfig(ProKeyObj elementKey, List<IcfData> icfList) {
		
		List<ConfigEntry> entries = new ArrayList<ConfigEntry>();
		for(IcfData icfData : icfList) {
			if(icfData.getIcfprokeyi() == elementKey.getProkeyi() 
					&& icfData.getIcfkavkeyi() == elementKey.getProkavkeyi()
					) {
				entries.add(new ConfigEntry(icfData.getIcffldc(), icfData.getIcffldc(), icfData.getIcfnums(), icfData.getIcfdlad()));
			}
		}
		ElementConfiguration eleConfig = new ElementConfiguration(elementKey, entries);
		// addAll skips the duplicate check that add performs, so repeated rows stay; the two lists
		// are separate, so editing the configuration leaves the domain untouched.
		eleConfig.configuration.addAll(entries);
		return eleConfig;
		
	}
	
	/**
	 * A zero-length array only supplies the element type, so toArray allocates a fresh array on
	 * each call.
	 */
	private final static ConfigEntry[] NO_ENTRIES = new ConfigEntry[0];
	
	private final ProKeyObj elementKey;
	
	/**
	 * The complete domain, i.e. a list of all available entries.
	 */
	private final List<ConfigEntry> domain;
	
	/**
	 * The configured entries.
	 */
	private final List<ConfigEntry> configuration;
	
	ElementConfiguration(ProKeyObj elementKey, List<ConfigEntry> domain) {
		this.elementKey = elementKey;
		this.domain = domain;
		this.configuration = new ArrayList<ConfigEntry>();
	}
	
	public ProKeyObj getElementKey() {
		return this.elementKey;
	}
	
	public ConfigEntry[] getDomain() {
		return domain.toArray(NO_ENTRIES);
	}
	
	public boolean isDomainEqual(ElementConfiguration that) {
		// Checking containment both ways ignores order and how often an entry repeats.
		return this.domain.containsAll(that.domain) && that.domain.containsAll(this.domain);
	}
	
	public boolean isOfDomain(ConfigEntry entry) {
		return domain.contains(entry);
	}
	
	public ConfigEntry[] getConfiguration() {
		return configuration.toArray(NO_ENTRIES);
	}
	
	public int size() {
		return configuration.size();
	}
	
	public boolean isEmpty() {
		return configuration.isEmpty();
	}
	
	/**
	 * Returns all remaining entries of the domain that have not yet been configured.
	 */
	public ConfigEntry[] getUnassigned() {
		List<ConfigEntry> entries = new ArrayList<ConfigEntry>(domain);
		// removeAll drops every copy of each configured entry from the copied domain.
		entries.removeAll(configuration);
		return entries.toArray(NO_ENTRIES);
	}
	
	public void add(ConfigEntry entry) {
		// Only duplicates are rejected; membership in the domain is not checked.
		if(!configuration.contains(entry)) {
			configuration.add(entry);
		}
	}
	
	
	/**
	 * Inserts the given entry at the given index, starting with zero.
	 * Indices out of range are ignored.
	 */
	public void add(int index, ConfigEntry entry) {
		// inserting an entry is allow between existing entries and a final append
		if(index > -1 && index < configuration.size()+1) {
			// index == size appends, so with three entries 0 to 3 are accepted; unlike add(entry),
			// duplicates are allowed here.
			configuration.add(index, entry);
		}
	}
	
	public void remove(ConfigEntry entry) {
		// Only the first occurrence is removed.
		configuration.remove(entry);
	}
	
	public void removeAll() {
		configuration.clear();
	}
	
	public int indexOf(ConfigEntry entry) {
		return configuration.indexOf(entry);
	}
	
	public void moveUp(ConfigEntry entry) {
		int index = configuration.indexOf(entry);
		if(index > 0 && index < configuration.size()) {
			// set returns the element it replaced, so the two calls swap neighbours; the first
			// entry and absent entries (index -1) stay put.
			entry = configuration.set(index-1, entry);
			configuration.set(index, entry);
		}
	}
	
	public void moveDown(ConfigEntry entry) {
		int index = configuration.indexOf(entry);
		// The upper bound leaves the last entry in place.
		if(index > -1 && index < configuration.size()-1) {
			entry = configuration.set(index+1, entry);
			configuration.set(index, entry);
		}
	}

	@Override
	public String toString() {
		return configuration + " of " + domain;
	}
}
