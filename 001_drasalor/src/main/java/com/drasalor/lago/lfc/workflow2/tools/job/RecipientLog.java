/*
 * Records (object, job, recipient) triples in a hash set and answers whether an equal triple was
 * recorded before.
 */
package com.drasalor.lago.lfc.workflow2.tools.job;

import com.drasalor.lago.lfc.workflow2.util.container.Recipient;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.WobKeyObj;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Remembers which recipient already got a job of a template for a workflow object.
 */
public class RecipientLog {

	private final Set<List<Object>> entries = new HashSet<>();

	public void add(WobKeyObj objectKey, AufKeyObj jobKey, Recipient recipient) {
		// Arrays.asList gives a list whose equals and hashCode compare element by element, so
		// contains finds the entry for equal keys; adding the same triple twice keeps one entry.
		this.entries.add(Arrays.asList(objectKey, jobKey, recipient));
	}

	public boolean contains(WobKeyObj objectKey, AufKeyObj jobKey, Recipient recipient) {
		return this.entries.contains(Arrays.asList(objectKey, jobKey, recipient));
	}
}
