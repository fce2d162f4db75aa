/*
 * Hands out z-order values above or below every value already known for a document. Each
 * document's sorted set is seeded from the provider once, then grows and shrinks only through the
 * values callers pass to add and remove. Top and low values share that one set per document.
 */
package com.drasalor.lago.lfc.layout.model;

import com.drasalor.common.tools.exceptions.ComoException;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class ZOrderBuffer {

	private final ILayoutModelDataProvider provider;
	private final Map<Integer,Integer> minBuffer;
	private final Map<Integer,Integer> maxBuffer;
	private final Map<Integer,SortedSet<Integer>> buffer;
	
	
	
	public ZOrderBuffer(ILayoutModelDataProvider provider) {
		super();
		this.provider = provider;
		this.minBuffer = new HashMap<>();
		this.maxBuffer = new HashMap<>();
		this.buffer = new HashMap<>();
	}
	
	private SortedSet<Integer> getBuffer(Integer key) {
		
		SortedSet<Integer> buf = buffer.get(key);
		if (buf == null) {
			buf = new TreeSet<>();
			buffer.put(key, buf);
		}
		return buf;

	}
	
	/**
	 * Returns one above the highest known value but does not record it, so the caller must add it
	 * or the next call returns the same number. If the provider answers 10, then 9 is stored and
	 * 10 returned.
	 */
	public int getTopLevelZOrder(int documentKey) throws ComoException {
		
		Integer key = documentKey;
		SortedSet<Integer> buf = getBuffer(key);
		Integer max = maxBuffer.get(key);
		if (max == null || buf.isEmpty()) {
			max = provider.getNextAvailableTopLevelZOrder(documentKey) - 1;
			buf.add(max);
			maxBuffer.put(key, max);
		}
		return buf.last() + 1;
		
	}

	/**
	 * Mirror of getTopLevelZOrder: it seeds with the provider's value plus one and returns one
	 * below the lowest known value.
	 */
	public int getLowLevelZOrder(int documentKey) throws ComoException {
		
		Integer key = documentKey;
		SortedSet<Integer> buf = getBuffer(key);
		Integer min = minBuffer.get(key);
		if (min == null || buf.isEmpty()) {
			min = provider.getLowLevelZOrder(documentKey) + 1;
			buf.add(min);
			minBuffer.put(key, min);
		}
		return buf.first() - 1;
		
	}
	
	public void add(int documentKey, int z) {
		
		Integer key = documentKey;
		SortedSet<Integer> buf = getBuffer(key);
		buf.add(z);
		
	}

	public void remove(int documentKey, int z) {
		
		Integer key = documentKey;
		SortedSet<Integer> buf = getBuffer(key);
		buf.remove(z);
		
	}
	
}
