package com.drasalor.lago.lfc.pickup.element.voter.article;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
	* Holds all trackable sister articles, which can be used to transfer elements.
	* A source ArtKeyObj may be present with more than one possible target ArtKeyObj.
	* Note: All source ArtKeyObjs must belong to the same basic artkey (ART.ARTKEYI).
 */
public class SourceArticles
{
	/**
	 * The map storages the trackableSisterArticles
	 */
	private final ListMap<ArtKeyObj, ArtKeyObj> map		  			= new ListMap<ArtKeyObj, ArtKeyObj>();

	/**
	 * We need a list with the original insert-order, for record the List-keys.
	 */
	private final List<ArtKeyObj>								sourceArticleKeys		= new ArrayList<ArtKeyObj>();

	public SourceArticles()
	{
	}

	/**
	 * Copy the Object
	 * @param sourceArticles
	 */
	public SourceArticles(final SourceArticles sourceArticles)
	{
		// The copy keeps the insert order of the source keys.
		map.addAll(sourceArticles.map);
		sourceArticleKeys.addAll(sourceArticles.sourceArticleKeys);
	}

	/**
	 * Add a targetArticle to the SourceArticle
	 * @param sourceArticleKey
	 * @param targetArticleKey
	 * @throws IllegalArgumentException if the source ArticleKeys are not from the same basic Articlekey
	 */
	public void add(final ArtKeyObj sourceArticleKey, final ArtKeyObj targetArticleKey) throws IllegalArgumentException
	{
		// The first source key added fixes the base key, and every later key must have the same
		// artkeyi.
		if (sourceArticleKeys.size()>0 && sourceArticleKeys.get(0).getArtkeyi() != sourceArticleKey.getArtkeyi())
		{
			throw new IllegalArgumentException("All source articles must belong to the same base key (ART.ARTKEYI).");
		}
		// Adding a pair that is already present does nothing, while a new target for a known
		// source is appended to its list.
		if (!map.contains(sourceArticleKey, targetArticleKey))
		{ // No duplicates are allowed...

			map.add(sourceArticleKey, targetArticleKey);
			// A source key is listed only once, at the position where it was first added.
			if (!sourceArticleKeys.contains(sourceArticleKey))
			{
				sourceArticleKeys.add(sourceArticleKey);
			}
		}
	}

	/**
	 * Returns the num of the source articles
	 * @return the number of source articles
	 */
	public int size()
	{
		return sourceArticleKeys.size();
	}

	/**
	 * Returns, if the list of source articles is empty
	 * @return true, if the list of the source articles is empty
	 */
	public boolean isEmpty()
	{
		return sourceArticleKeys.isEmpty();
	}

	/**
	 * Returns all destination articles for one source articles
	 * @param sourceArticleKey
	 * @return A list of all possible matching destination articles
	 */
	public List<ArtKeyObj> getTargetArticles(final ArtKeyObj sourceArticleKey)
	{
		return map.get(sourceArticleKey);
	}

	/**
	 * Overwrites the list of destination articleskeys of a source articlekey with a new one.
	 * @param sourceArticleKey The source articlekey
	 * @param targetArticleKeys The new List of destination articleskeys
	 */
	public void setTargetArticles(final ArtKeyObj sourceArticleKey, final List<ArtKeyObj> targetArticleKeys)
	{
		// The list is stored as given, duplicates included, and the base key check of add is not
		// applied.
		map.remove(sourceArticleKey);
		// With an empty list the source key stays listed but has no targets.
		if (!sourceArticleKeys.contains(sourceArticleKey))
		{
			sourceArticleKeys.add(sourceArticleKey);
		}
		for (int i = 0; i < targetArticleKeys.size(); i++)
		{
			map.add(sourceArticleKey, targetArticleKeys.get(i));
		}
	}

	/**
	 * Returns one source articlekey with the given position in the sourceArticleKeys.
	 * @param index
	 * @return
	 */
	public ArtKeyObj getSourceArticle(final int index)
	{
		// The index follows first-insert order, and an index outside 0..size()-1 throws
		// IndexOutOfBoundsException.
		return sourceArticleKeys.get(index);
	}

	/**
	 * It clears the list with all sources, destinations and destination articles
	 */
	public void clear()
	{
		map.clear();
		sourceArticleKeys.clear();
	}

	/**
	 * Returns, if the key is in the list of valid source article keys
	 * @param sourceArticleKey
	 * @return true, if the key is a source article key
	 */
	public boolean isSourceArticle(final ArtKeyObj sourceArticleKey)
	{
		return sourceArticleKeys.contains(sourceArticleKey);
	}
	/**
	 * Equality includes the order of the source keys, so the same pairs added in another order are
	 * not equal.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((map == null) ? 0 : map.hashCode());
		result = prime * result + ((sourceArticleKeys == null) ? 0 : sourceArticleKeys.hashCode());
		return result;
	}
	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		final SourceArticles other = (SourceArticles) obj;
		if (map == null)
		{
			if (other.map != null)
			{
				return false;
			}
		}
		else if (!map.equals(other.map))
		{
			return false;
		}
		if (sourceArticleKeys == null)
		{
			if (other.sourceArticleKeys != null)
			{
				return false;
			}
		}
		else if (!sourceArticleKeys.equals(other.sourceArticleKeys))
		{
			return false;
		}
		return true;
	}
	@Override
	public String toString()
	{
		final StringBuilder buf = new StringBuilder();
		if (sourceArticleKeys.isEmpty())
		{
			buf.append("<empty>");
		}
		else
		{
			for (int i = 0; i < sourceArticleKeys.size(); i++)
			{
				if (i > 0)
				{
					buf.append('\n');
				}
				buf.append(getSourceArticle(i).toString());
				buf.append(" = ");
				// Each source key is printed on its own line with its target list.
				buf.append(getTargetArticles(getSourceArticle(i)));
			}
		}
		return buf.toString();
	}
}
