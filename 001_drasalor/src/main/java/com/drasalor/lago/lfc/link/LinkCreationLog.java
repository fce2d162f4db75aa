/*
 * Collects the keys of links and articles created while copying into a catalog, using sets so that
 * duplicates collapse. toDataSetArray flattens both sets into one array with a link key of -1
 * between them, and addDataSetArray reads that layout back and merges it into the existing sets.
 */
package com.drasalor.lago.lfc.link;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.LnkKeyObj;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Log of all the new links and articles created during the copy in the new catalog.
 *
 */
public class LinkCreationLog
{
	private static final int SEPARATOR_LNK_KEY = -1;

	private final Set<LnkKeyObj> linkKeys = new HashSet<>();
	private final Set<ArtKeyObj> copiedArticleKeys = new HashSet<>();

	public void addAll(LinkCreationLog log)
	{
		this.linkKeys.addAll(log.linkKeys);
		this.copiedArticleKeys.addAll(log.copiedArticleKeys);
	}

	public void addLinkKey(LnkKeyObj linkKey)
	{
		this.linkKeys.add(linkKey);
	}

	public void addArticleKeys(List<ArtKeyObj> articleKeys)
	{
		this.copiedArticleKeys.addAll(articleKeys);
	}

	public Set<LnkKeyObj> getLinkKeys()
	{
		return linkKeys;
	}

	public Set<ArtKeyObj> getCopiedArticleKeys()
	{
		return copiedArticleKeys;
	}

	public DataSetKey[] toDataSetArray()
	{
		// There is one slot per link key, one per article key and one for the separator. For
		// example, 2 links and 3 articles give a length of 6 with the separator at index 2.
		DataSetKey[] arr = new DataSetKey[this.linkKeys.size() + this.copiedArticleKeys.size() + 1];
		int i = 0;
		for (LnkKeyObj lnkKey : this.linkKeys)
		{
			arr[i] = lnkKey;
			i++;
		}
		//A separator link key marks the end of the link keys
		arr[i] = new LnkKeyObj(SEPARATOR_LNK_KEY);
		i++;

		for (ArtKeyObj artKey : this.copiedArticleKeys)
		{
			arr[i] = artKey;
			i++;
		}
		return arr;
	}

	public void addDataSetArray(DataSetKey[] creationLog)
	{
		int i = 0;
		// The array must contain the separator. Entries before it must be LnkKeyObj and entries
		// after it ArtKeyObj, otherwise a cast fails or indexing runs past the end.
		while (((LnkKeyObj) creationLog[i]).getLnkkeyi() != SEPARATOR_LNK_KEY)
		{
			this.linkKeys.add((LnkKeyObj) creationLog[i]);
			i++;
		}
		//step over SEPARATOR_LNK_KEY
		i++;
		while (i < creationLog.length)
		{
			this.copiedArticleKeys.add((ArtKeyObj) creationLog[i]);
			i++;
		}
	}
}
