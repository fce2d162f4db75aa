package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Finds the workflow object (table wob) of an object by the object's key. Null entries are skipped.
 */
public class WorkflowObjectMapper implements Iterable<WobData> {

	private final Map<TypedKey, WobData> workflowObjects = new LinkedHashMap<>();

	public WorkflowObjectMapper() {
	}

	public WorkflowObjectMapper(WobData[] wobDatas) {
		this.addAll(Arrays.asList(wobDatas));
	}

	public void addAll(Collection<WobData> wobDatas) {
		for (WobData wobData : wobDatas) {
			if (wobData != null) {
				this.workflowObjects.put(TypedKey.createObjectKey(wobData), wobData);
			}
		}
	}

	/** The workflow object of the object, or null when it has none. */
	public WobData getWorkflowObject(DataSetKey objectKey) {
		final TypedKey key = TypedKey.createKey(objectKey);
		return key != null ? this.workflowObjects.get(key) : null;
	}

	public boolean isEmpty() {
		return this.workflowObjects.isEmpty();
	}

	public Stream<WobData> stream() {
		return this.workflowObjects.values().stream();
	}

	@Override
	public Iterator<WobData> iterator() {
		return this.workflowObjects.values().iterator();
	}
}
