/*
 * Collects recipients into duplicate-free lists, each kept in order of first addition: one for
 * recipients added without a group, one per group key, and a combined list of everyone. The add
 * methods keep the group-key list in step with the per-group map, and remove relies on that
 * pairing when it walks the group keys.
 */
package com.drasalor.lago.lfc.workflow2.util.container;

import com.drasalor.lago.model.datasets.AgrKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ResolvedRecipients {
	
	
	private final List<Recipient> nonGroupRecipients = new ArrayList<Recipient>();
	
	private final Map<AgrKeyObj, List<Recipient>> groupRecipients = new HashMap<AgrKeyObj, List<Recipient>>();
	
	private final List<Recipient> allRecipients = new ArrayList<Recipient>();
	
	private final List<AgrKeyObj> groups = new ArrayList<AgrKeyObj>();
	
	
	public void clear() {
		nonGroupRecipients.clear();
		groupRecipients.clear();
		allRecipients.clear();
		groups.clear();
	}
	
	/**
	 * Duplicates are found by equals on plain lists, so adding the same recipient to the same
	 * group twice changes nothing. Adding it to a second group records it in both groups but only
	 * once in the combined list.
	 */
	public void add(AgrKeyObj groupKey, Recipient username) {
		if (!allRecipients.contains(username))
			allRecipients.add(username);
		if (!groups.contains(groupKey))
			groups.add(groupKey);
		List<Recipient> group = groupRecipients.get(groupKey);
		if (group == null) {
			group = new ArrayList<Recipient>();
			groupRecipients.put(groupKey, group);
		}
		if (!group.contains(username))
			group.add(username);
	}
	
	public void add(Recipient username) {
		if (!allRecipients.contains(username))
			allRecipients.add(username);
		if (!nonGroupRecipients.contains(username))
			nonGroupRecipients.add(username);
	}
	
	public Recipient[] getNonGroupRecipients() {
		return nonGroupRecipients.toArray(new Recipient[nonGroupRecipients.size()]);
	}
	
	public Recipient[] getAllRecipients() {
		return allRecipients.toArray(new Recipient[allRecipients.size()]);
	}
	
	/**
	 * An unknown group key yields an empty array rather than null.
	 */
	public Recipient[] getGroupRecipients(AgrKeyObj groupKey) {
		List<Recipient> group = groupRecipients.get(groupKey);
		if (group != null)
			return group.toArray(new Recipient[group.size()]);
		else
			return new Recipient[0];
	}
	
	public AgrKeyObj[] getGroups() {
		return groups.toArray(new AgrKeyObj[groups.size()]);
	}
	
	public void addAll(ResolvedRecipients rr) {
		for (Recipient recipient : rr.getNonGroupRecipients()) {
			add(recipient);
		}
		for (AgrKeyObj key : rr.getGroups()) {
			for (Recipient recipient : rr.getGroupRecipients(key)) {
				add(key, recipient);
			}
		}
	}
	
	/**
	 * Removes a <code>Recipient</code> from this object. 
	 * 
	 * @param username	the recipient to be removed
	 */
	public void remove(Recipient username) {
		// Only a recipient found in the combined list is searched for elsewhere. A group emptied
		// by the removal loses both its map entry and its key; e.g. after add(g1, a) and add(a),
		// remove(a) leaves every list and the map empty.
		if (allRecipients.remove(username)) {
			// Group lists are searched as well, since a recipient may also be among the
			// non-group recipients.
			nonGroupRecipients.remove(username);
			List<AgrKeyObj> delAgrKeys = new ArrayList<AgrKeyObj>();

			for (AgrKeyObj agrKey : groups) {
				List<Recipient> recipients = groupRecipients.get(agrKey);
				if (recipients.remove(username) && recipients.isEmpty()) {
					groupRecipients.remove(agrKey);
					delAgrKeys.add(agrKey);
				}
			}

			// Keys are removed after the loop because removing from groups while iterating over it
			// would throw ConcurrentModificationException.
			groups.removeAll(delAgrKeys);
		}
	}
	
	public boolean isEmpty() {
		return allRecipients.isEmpty();
	}

}
