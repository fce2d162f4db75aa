/*
 * A plain bean that reports memory figures: JVM overall and used memory, an allocated and used
 * pair, and a named breakdown. It is marked as an XML root element for JAXB binding.
 */
package com.drasalor.webservices.common.html;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.LinkedHashMap;
import java.util.Map;

@XmlRootElement
public class HTMLRenderingMemoryOverview {

	private long javaOverallMemory;
	private long javaUsedMemory;

	private long allocatedMemory;
	private long usedMemory;

	private Map<String, Long> memoryDetail;

	public HTMLRenderingMemoryOverview() {
		super();
		// A LinkedHashMap keeps breakdown entries in insertion order, so serialized output lists
		// them in the order they were added; the setter replaces the map outright.
		memoryDetail = new LinkedHashMap<String, Long>();
	}

	public long getAllocatedMemory() {
		return allocatedMemory;
	}

	public void setAllocatedMemory(long allocatedMemory) {
		this.allocatedMemory = allocatedMemory;
	}

	public long getUsedMemory() {
		return usedMemory;
	}

	public void setUsedMemory(long usedMemory) {
		this.usedMemory = usedMemory;
	}

	public Map<String, Long> getMemoryDetail() {
		return memoryDetail;
	}

	public void setMemoryDetail(Map<String, Long> memoryDetail) {
		this.memoryDetail = memoryDetail;
	}

	public long getJavaOverallMemory() {
		return javaOverallMemory;
	}

	public void setJavaOverallMemory(long javaOverallMemory) {
		this.javaOverallMemory = javaOverallMemory;
	}

	public long getJavaUsedMemory() {
		return javaUsedMemory;
	}

	public void setJavaUsedMemory(long javaUsedMemory) {
		this.javaUsedMemory = javaUsedMemory;
	}

}
