/*
 * Groups target catalog variants by the set of source catalogs they draw from, so each distinct
 * source set appears once, together with every variant that shares it. Entries keep their
 * insertion order, and callers read them back by index from 0 to size() minus one.
 */
package com.drasalor.lago.lfc.stdimport.cmppickup;

import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.List;

final class SourceCatalogMapping
{
	/**
	 * Pairs one source-catalog list with the variants mapped to it; both lists are stored as
	 * passed, not copied.
	 */
	private static final class Entry
	{
		private final List<KavKeyObj> targetVariants;
		private final List<KatKeyObj> sourceCatalogs;
		
		public Entry(List<KavKeyObj> targetVariants, List<KatKeyObj> sourceCatalogs)
		{
			this.targetVariants = targetVariants;
			this.sourceCatalogs = sourceCatalogs;
		}
		
		public Entry(KavKeyObj targetVariant, List<KatKeyObj> sourceCatalogs)
		{
			targetVariants = new ArrayList<KavKeyObj>();
			this.sourceCatalogs = sourceCatalogs;
			targetVariants.add(targetVariant);
		}
		
		public void add(KavKeyObj targetVariant)
		{
			// Skips duplicates, so adding the same variant twice leaves one copy.
			if (!targetVariants.contains(targetVariant))
			{
				targetVariants.add(targetVariant);
			}
		}
		
		List<KatKeyObj> getSourceCatalogs()
		{
			return sourceCatalogs;
		}
	}
	
	private final List<Entry> entries;

	public SourceCatalogMapping()
	{
		entries = new ArrayList<Entry>();
	}
	
	// Finds the entry with the same source catalogs, regardless of their order
	private Entry getEntry(List<KatKeyObj> sourceCatalogs)
	{
		Entry entry;
		List<KatKeyObj> curSourceCatalogs;
		boolean matches;
		
		for (int i = 0; i < entries.size(); i++)
		{
			entry = entries.get(i);
			curSourceCatalogs = entry.getSourceCatalogs();
			// Two null source lists count as the same set.
			if (curSourceCatalogs == null && sourceCatalogs == null)
			{
				return entry;
			}
			if (curSourceCatalogs != null && sourceCatalogs != null && curSourceCatalogs.size() == sourceCatalogs.size())
			{
				matches = true;
				// The same list instance matches without the element check. Otherwise equal size
				// plus containment decides, so a stored [A, B] matches a given [B, A].
				if (sourceCatalogs != curSourceCatalogs)
				{
					for (int j = 0; j < curSourceCatalogs.size(); j++)
					{
						if (!sourceCatalogs.contains(curSourceCatalogs.get(j)))
						{
							matches = false;
							break;
						}
					}
				}
				if (matches)
				{
					return entry;
				}
			}
		}
		return null;
	}
	
	public void add(KavKeyObj catalogVariant, List<KatKeyObj> sourceCatalogs)
	{
		Entry entry = getEntry(sourceCatalogs);
		if (entry == null)
		{
			entry = new Entry(catalogVariant, sourceCatalogs);
			entries.add(entry);
		}
		else
		{
			entry.add(catalogVariant);
		}
	}
	
	/**
	 * A new entry uses catalogVariants itself as its variant list, so later adds to this entry
	 * also change the caller's list. For an existing entry, each variant is added with duplicates
	 * skipped.
	 */
	public void add(List<KavKeyObj> catalogVariants, List<KatKeyObj> sourceCatalogs)
	{
		Entry entry = getEntry(sourceCatalogs);
		int i;
		if (entry == null)
		{
			entry = new Entry(catalogVariants, sourceCatalogs);
			entries.add(entry);
		}
		else
		{
			for (i = 0; i < catalogVariants.size(); i++)
			{
				entry.add(catalogVariants.get(i));
			}
		}
	}
	
	public int size()
	{
		return entries.size();
	}
	
	public List<KavKeyObj> getTargetVariants(int index)
	{
		return entries.get(index).targetVariants;
	}
	
	public List<KatKeyObj> getSourceCatalogs(int index)
	{
		List<KatKeyObj> catalogs = entries.get(index).sourceCatalogs;
		return catalogs;
	}
}
