/*
 * Groups job keys under the template key each job was created from; lookups rely on AufKeyObj's
 * equals and hashCode.
 */
package com.drasalor.lago.lfc.workflow2.filter;

import com.drasalor.lago.model.datasets.AufKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Container for template information
 *
 */
public final class TemplateBasedJobs {
	private Map<AufKeyObj,List<AufKeyObj>> templates = new HashMap<AufKeyObj, List<AufKeyObj>>();

	public void add(AufKeyObj templateKey, AufKeyObj jobKey) {
		List<AufKeyObj> jobKeys = templates.get(templateKey);
		// The list is created on a template's first job, so every mapped template has at least one
		// job.
		if (jobKeys==null) {
			jobKeys = new ArrayList<AufKeyObj>();
			templates.put(templateKey, jobKeys);
		}
		jobKeys.add(jobKey);
	}
	
	public boolean isTemplate(AufKeyObj templateKey) {
		return templates.containsKey(templateKey);
	}
	
	public AufKeyObj[] toArray(AufKeyObj templateKey) {
		List<AufKeyObj> jobs = templates.get(templateKey);
		// An unknown template gives an empty array, not null.
		return jobs==null ? new AufKeyObj[0] : jobs.toArray(new AufKeyObj[jobs.size()]); 
	}
	
	public Map<AufKeyObj,List<AufKeyObj>> getMap() {
		// Read-only view; later add calls still show through it.
		return Collections.unmodifiableMap(templates);
	}
}
