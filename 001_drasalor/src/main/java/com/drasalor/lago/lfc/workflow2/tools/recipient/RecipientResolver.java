/*
 * Turns workflow recipient definitions into user names per workflow object. The collection form of
 * resolve loads WobData for the keys, runs each of four type resolvers on them and merges their
 * maps. A workflow object reached by several resolvers ends up with the union of their recipients.
 * The job form keeps new recipients that are already in the old list and resolves only the rest
 * for the job's workflow object. It then adds the resolved user names that are not yet present,
 * comparing them without regard to case.
 */
package com.drasalor.lago.lfc.workflow2.tools.recipient;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.util.container.Recipient;
import com.drasalor.lago.lfc.workflow2.util.container.ResolvedRecipients;
import com.drasalor.lago.lfc.workplan.model.WfJob;
import com.drasalor.lago.lfc.workplan.model.WfRecipient;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.JobRecipientEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RecipientResolver
{
	private final ContextProvider ctx;
	private final List<AbstractResolver> resolvers = new ArrayList<AbstractResolver>();
	
	public RecipientResolver(ContextProvider ctx) {
		this.ctx = ctx;
		resolvers.add(new DocumentResolver(ctx.getCursor()));
		resolvers.add(new ElementResolver(ctx.getCursor()));
		resolvers.add(new ImageResolver(ctx.getCursor()));
		resolvers.add(new CatalogResolver(ctx.getCursor()));
	}
	
	private List<WobData> getObjects(Collection<WobKeyObj> keys) throws ComoException 
	{
		// Preparation runs before the lookups below, which read from the workflow object context;
		// keys with no context entry are dropped without an error.
		ctx.getPreparator().prepareWorkflowObjects(keys, false);
		List<WobData> result = new ArrayList<WobData>();
		
		for (WobKeyObj key : keys) {
			// A key of 0 yields a placeholder WobData of document type, with its other fields left
			// unset, instead of a context lookup.
			if (key.getWobkeyi() == 0) {
				WobData dummy = new WobData();
				dummy.setWobtyps(LagoDbObjType.DBOBJTYPE_DOK.value);
				result.add(dummy);				
			} else {
				WobData obj = ctx.getWorkflowObjectContext().get(key);
				if (obj != null) {
					result.add(obj);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Copies group recipients with their group, then recipients outside any group, from src into
	 * dst.
	 */
	private static void merge(ResolvedRecipients dst, ResolvedRecipients src) 
	{
		for (AgrKeyObj group : src.getGroups()) {
			for (Recipient username : src.getGroupRecipients(group)) {
				dst.add(group, username);
			}
		}
		
		for (Recipient username : src.getNonGroupRecipients()) {
			dst.add(username);
		}
	}
	
	private static void merge(Map<WobKeyObj, ResolvedRecipients> dst, 
	                          Map<WobKeyObj, ResolvedRecipients> src) 
	{
		for (Map.Entry<WobKeyObj, ResolvedRecipients> entry : src.entrySet()) {
			// The new value replaces the old one in dst and the old recipients are then merged
			// into it, so the src value itself is changed and ends up holding both.
			ResolvedRecipients old = dst.put(entry.getKey(), entry.getValue());
			if (old != null) {
				merge(entry.getValue(), old);
			}
		}
	}
	
	public Map<WobKeyObj, ResolvedRecipients> resolve(Collection<WobKeyObj> keys, 
	                                                  Collection<WfRecipient> recipients,
	                                                  boolean withEquivalence) throws ComoException 
	{
		List<WobData> objects = getObjects(keys);
		Map<WobKeyObj, ResolvedRecipients> result = new HashMap<WobKeyObj, ResolvedRecipients>();
		
		for (AbstractResolver resolver : resolvers) {
			merge(result, resolver.resolve(objects, recipients, withEquivalence));
		}
		
		return result;
	}
	
	public List<WfRecipient> resolve(WfJob job, 
	                                 List<WfRecipient> oldRecipients, 
	                                 List<WfRecipient> newRecipients,
	                                 boolean withEquivalence) throws ComoException
	{
		List<WfRecipient> nRecipients = new ArrayList<WfRecipient>();
		List<WfRecipient> missing = new ArrayList<WfRecipient>();
		Set<String> helper = new HashSet<String>();
		
		for (WfRecipient recipient : newRecipients) {
			// Membership uses WfRecipient equality; helper keeps the upper-cased user names of the
			// recipients kept here.
			if (oldRecipients.contains(recipient)) {
				nRecipients.add(recipient);
				helper.add(recipient.getUser().toUpperCase());
			} else {
				missing.add(recipient);
			}
		}
		
		if (missing.isEmpty()) {
			return nRecipients;
		}
		
		WobKeyObj objKey = job.getWorkflowObjectKey();
		
		// The map is null-checked below because it may hold no entry for this key.
		ResolvedRecipients rr = resolve(Arrays.asList(objKey), missing, withEquivalence).get(objKey);
		
		if (rr != null) {
			// Each added name gets a clone of this template carrying the job key and the Username
			// recipient type, and only its name is changed.
			AfnData template = new AfnData();
			template.setAfnaufkeyi(job.getKey().getAufkeyi());
			template.setAfnpros(JobRecipientEnum.Username.value);
			
			for (Recipient recipient : rr.getAllRecipients()) {
				String name = recipient.getName();
				// A resolved name equal to a kept recipient's name, ignoring case, is not added
				// again.
				if (!helper.contains(name.toUpperCase())) {
					AfnData dbValue = template.clone();
					dbValue.setAfnbnunamc(name);						
					nRecipients.add(new WfRecipient(dbValue));
				}
			}
		}
		
		return nRecipients;		
	}
}
