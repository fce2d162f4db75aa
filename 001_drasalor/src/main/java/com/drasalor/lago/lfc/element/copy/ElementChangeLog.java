/*
 * Records the result of a copy run: which new element, article and component keys were made from
 * which source keys, plus the activated, changed and created element keys, PszKeyObj keys and
 * invalid article keys. Callers fill it through the add methods and can merge another log into it
 * with addAll. The getters return the live collections, so changes made through them change the
 * log.
 */
package com.drasalor.lago.lfc.element.copy;

import com.drasalor.lago.lfc.component.copy.ComponentChangeLog;
import com.drasalor.lago.lfc.copy.BidirectionalMap2;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PszKeyObj;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ElementChangeLog {

	// new key -> source key
	private final BidirectionalMap2<ProKeyObj, ProKeyObj> elementMap = new BidirectionalMap2<ProKeyObj, ProKeyObj>(ProKeyObj.class, ProKeyObj.class);
	/**
	 * Maps in the same direction as elementMap, from the new article key to its source key, as
	 * filled by addNewArtKey.
	 */
	private final BidirectionalMap2<ArtKeyObj, ArtKeyObj> articleMap = new BidirectionalMap2<ArtKeyObj, ArtKeyObj>(ArtKeyObj.class, ArtKeyObj.class);

	/**
	 * These are lists, so insertion order is kept, and each adder checks contains first to keep
	 * out duplicates.
	 */
	private final List<ProKeyObj>  activatedProKeys = new ArrayList<ProKeyObj>(); 
	private final List<ProKeyObj>  changedProKeys = new ArrayList<ProKeyObj>();
	private final BidirectionalMap2<KomKeyObj, KomKeyObj> componentsMap = new BidirectionalMap2<KomKeyObj, KomKeyObj>(KomKeyObj.class, KomKeyObj.class);
	/**
	 * No adder exists for this set, so callers fill it through getNewPszKeys.
	 */
	private final Set<PszKeyObj> newPszKeys = new HashSet<PszKeyObj>();
	/**
	 * Unlike the activated and changed lists, this one is not deduplicated, so calling
	 * addNewProKey twice with one key lists that key twice.
	 */
	private final List<ProKeyObj> createdProKeys = new ArrayList<ProKeyObj>();
	private final Set<ArtKeyObj> invalidArticleKeys = new HashSet<ArtKeyObj>();
	
	/**
	 * Empties all eight collections so the same log can be reused for another run.
	 */
	public void clear()
	{
		elementMap.clear();
		articleMap.clear();
		componentsMap.clear();
		activatedProKeys.clear();
		changedProKeys.clear();
		newPszKeys.clear();
		createdProKeys.clear();
		invalidArticleKeys.clear();
	}



	public List<ProKeyObj> getCreatedProKeys()
	{
		return createdProKeys;
	}

	public void addActivatedProKey(ProKeyObj proKey)
	{
		if (activatedProKeys.contains(proKey))
			return;
		activatedProKeys.add(proKey);
	}

	public void addChangedProKey(ProKeyObj proKey)
	{
		if (changedProKeys.contains(proKey))
			return;
		changedProKeys.add(proKey);
	}

	/**
	 * A key repeated within the array is added only once, so {a, a, b} on an empty list gives [a,
	 * b].
	 */
	public void addActivatedProKeys(ProKeyObj[] proKeys)
	{
		for (int i=0; i<proKeys.length; i++)
		{
			if (activatedProKeys.contains(proKeys[i]))
				continue;
			activatedProKeys.add(proKeys[i]);
		}
	}

	public void addChangedProKeys(ProKeyObj[] proKeys)
	{
		for (int i=0; i<proKeys.length; i++)
		{
			if (changedProKeys.contains(proKeys[i]))
				continue;
			changedProKeys.add(proKeys[i]);
		}
	}

	public List<ProKeyObj> getActivatedProKeys()
	{
		return activatedProKeys;
	}

	public List<ProKeyObj> getChangedProKeys()
	{
		return changedProKeys;
	}
	
	
	/**
	 * Writes both the mapping and the created list, so the new key appears in getNewProKeys and in
	 * getCreatedProKeys.
	 */
	public void addNewProKey(ProKeyObj newProKey,ProKeyObj sourceProKey) {
		elementMap.put(newProKey, sourceProKey);
		createdProKeys.add(newProKey);
	}
	
	public BidirectionalMap2<ProKeyObj, ProKeyObj> getNewProKeys() {
		return elementMap;
	}
	
	
	public void addNewArtKey(ArtKeyObj newArtKey,ArtKeyObj sourceArtKey) {
		articleMap.put(newArtKey, sourceArtKey);
		
	}
	
	public void addNewComponentKey(KomKeyObj newComponentKey,KomKeyObj sourceComponentKey) {
		componentsMap.put(newComponentKey, sourceComponentKey);	
	}
	
	public BidirectionalMap2<ArtKeyObj, ArtKeyObj> getNewArtKeys() {
		return articleMap;
	}

	
	public BidirectionalMap2<KomKeyObj, KomKeyObj> getNewComponentKeys() {
		return componentsMap;
	}

	public Set<PszKeyObj> getNewPszKeys()
	{
		return newPszKeys;
	}

	/**
	 * Activated and changed keys go through the single-key adders, so duplicates are dropped, but
	 * createdProKeys is appended as is, so a key created in both logs appears twice.
	 */
	public void addAll(ElementChangeLog changeLog)
	{
		elementMap.putAll(changeLog.elementMap);
		articleMap.putAll(changeLog.articleMap);
		for (int i=0; i<changeLog.activatedProKeys.size(); i++)
			addActivatedProKey(changeLog.activatedProKeys.get(i));
		for (int i=0; i<changeLog.changedProKeys.size(); i++)
			addChangedProKey(changeLog.changedProKeys.get(i));
		componentsMap.putAll(changeLog.componentsMap);
		newPszKeys.addAll(changeLog.newPszKeys);
		createdProKeys.addAll(changeLog.createdProKeys);
		invalidArticleKeys.addAll(changeLog.invalidArticleKeys);
	}

	public void addAll(ComponentChangeLog changeLog)
	{
		// Only the component key mapping from getNewCmpKeys is merged here.
		componentsMap.putAll(changeLog.getNewCmpKeys());
	}

	public void addInvalidArticleKey(ArtKeyObj artKey)
	{
		invalidArticleKeys.add(artKey);
	}
	
	public void addInvalidArticleKey(Collection<ArtKeyObj> artKeys)
	{
		invalidArticleKeys.addAll(artKeys);
	}
	
	public Set<ArtKeyObj> getInvalidArticleKeys()
	{
		return invalidArticleKeys;
	}
}
