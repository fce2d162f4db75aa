package com.drasalor.lago.lfc.article.copy;

import com.drasalor.lago.lfc.copy.BidirectionalMap2;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Result of a article copy operation. Contains information about changes
 * to the database.
 * 
 */
public final class ArticleChangeLog
{
	/** List of generated article keys (new articles).*/
	private final BidirectionalMap2<ArtKeyObj, ArtKeyObj> articleMap = new BidirectionalMap2<ArtKeyObj, ArtKeyObj>(ArtKeyObj.class, ArtKeyObj.class);
	/** List of activated article keys (updated articles). */
	private final List<ArtKeyObj> activatedArtKeys = new ArrayList<ArtKeyObj>();
	/** List of article keys of newly created articles.*/
	private final List<ArtKeyObj> createdArtKeys = new ArrayList<ArtKeyObj>();
	/** List of created article assignment keys.*/
	private final List<AezKeyObj> createdAezKeys = new ArrayList<AezKeyObj>();

	/** List of project-article-assigment-keys (changed article assignments) */
	private final List<AezKeyObj> changedAezKeys = new ArrayList<AezKeyObj>();
	/** List of article-keys (changed articles) */
	private final List<ArtKeyObj> changedArtKeys = new ArrayList<ArtKeyObj>();
	/** Record if articles moved to a different project were reused or newly created.*/
	private boolean existingArticleSkipped;

	/** List of article keys that could not be copied. */
	private final Set<ArtKeyObj> invalidArticleKeys = new HashSet<>();

	/** Map of new elements. Maps from new to old element keys. */
	private final BidirectionalMap2<ProKeyObj, ProKeyObj> elementMap =
		new BidirectionalMap2<ProKeyObj, ProKeyObj>(ProKeyObj.class, ProKeyObj.class);


	/**
	 * Only set by callers; addAll can turn it on but never off.
	 */
	public void setExistingArticleSkipped(boolean skipped)
	{
		this.existingArticleSkipped = skipped;
	}

	public boolean isExistingArticleSkipped()
	{
		return this.existingArticleSkipped;
	}


	/**
	 *  Resets all changes described by this object.
	 * 
	 */
	public void clear()
	{
		// elementMap and existingArticleSkipped keep their values.
		articleMap.clear();
		activatedArtKeys.clear();
		changedAezKeys.clear();
		changedArtKeys.clear();
		createdArtKeys.clear();
		createdAezKeys.clear();
		invalidArticleKeys.clear();
	}

	/**
	 *  New article keys.
	 * 
	 * @return Returns the articleMap.
	 */
	public BidirectionalMap2<ArtKeyObj, ArtKeyObj> getNewArtKeys()
	{
		// Returns the live map, keyed by new key with the source key as value; changes by callers
		// change this log.
		return articleMap;
	}


	/**
	 *  Updated article keys.
	 * 
	 * @return Returns the activatedArticleKeys.
	 */
	public List<ArtKeyObj> getActivatedArtKeys()
	{
		return activatedArtKeys;
	}

	/**
	 *  Article keys of newly created articles.
	 * 
	 * @return List of the keys of new articles.
	 */
	public List<ArtKeyObj> getCreatedArtKeys()
	{
		return createdArtKeys;
	}

	/**
	 *  Changed article assignments.
	 * 
	 * @return Changed aez keys
	 */
	public List<AezKeyObj> getChangedAezKeys()
	{
		return changedAezKeys;
	}

	/**
	 *  Changed articles
	 * 
	 * @return changed article keys
	 */
	public List<ArtKeyObj> getChangedArtKeys()
	{
		return changedArtKeys;
	}


	/**
	 *  Get the list of created AEZ.
	 * 
	 * @return List of AezKeyObj with created AEZ.
	 */
	public List<AezKeyObj> getCreatedAezKeys()
	{
		return createdAezKeys;
	}


	/**
	 *  Get the mapping of the newly created elements. Maps from the element key of the 
	 * new copied element to the element key of the source element.
	 * 
	 * 
	 * @return Returns the newProKeys.
	 */
	public BidirectionalMap2<ProKeyObj, ProKeyObj> getNewProKeys()
	{
		return elementMap;
	}

	/**
	 * 	Adds a new generated article key.
	 * 
	 * @param newArtKey The key of the newly created object.
	 * @param sourceArtKey The key of the origin object.
	 */
	public void addNewArtKey(ArtKeyObj newArtKey, ArtKeyObj sourceArtKey)
	{
		// Unlike the other lists, createdArtKeys is not checked for duplicates.
		createdArtKeys.add(newArtKey);
		articleMap.put(newArtKey, sourceArtKey);
	}

	/**
	 * 	Adds an activatedArticleKey.
	 * 
	 * @param artKey an article key
	 */
	public void addActivatedArtKey(ArtKeyObj artKey)
	{
		// Each list filled by these methods holds a key only once, in first-added order; the check
		// is a linear search.
		if ( !activatedArtKeys.contains(artKey) )
			activatedArtKeys.add(artKey);
	}

	/**
	 *  Add an article that could not be copied.
	 * 
	 * @param artKey  Key to identify the article.
	 */
	public void addInvalidArticleKey(final ArtKeyObj artKey)
	{
		invalidArticleKeys.add(artKey);
	}

	/**
	 *  Add a changed assignment.
	 * 
	 * @param aezKey An assignment key.
	 */
	public void addChangedAezKey(AezKeyObj aezKey)
	{
		if ( !changedAezKeys.contains(aezKey) )
			changedAezKeys.add(aezKey);
	}


	/**
	 *  Add a changed article.
	 * 
	 * @param artKey An article key.
	 */
	public void addChangedArtKey(ArtKeyObj artKey)
	{
		if ( !changedArtKeys.contains(artKey) )
			changedArtKeys.add(artKey);
	}

	/**
	 *  Adds a newly created assignment.
	 * 
	 * @param aezKey An assignment key.
	 */
	public void addCreatedAezKey(AezKeyObj aezKey)
	{
		if ( !createdAezKeys.contains(aezKey) )
			createdAezKeys.add(aezKey);
	}

	/**
	 * 	Adds a mapping from a newly created element to its origin.
	 *
	 * @param newProKey The key of the newly created object.
	 * @param sourceProKey The key of the origin object.
	 */
	public void addNewProKey(ProKeyObj newProKey, ProKeyObj sourceProKey)
	{
		elementMap.put(newProKey, sourceProKey);
	}

	/**
	 * A null array throws; duplicates within the array are added once.
	 */
	public void addActivatedArtKeys(ArtKeyObj[] artKeys)
	{
		for ( int i = 0; i < artKeys.length; i++ )
		{
			if ( !activatedArtKeys.contains(artKeys[ i ]) )
				activatedArtKeys.add(artKeys[ i ]);
		}
	}


	public void addChangedAezKeys(AezKeyObj[] aezKeys)
	{
		for ( int i = 0; i < aezKeys.length; i++ )
		{
			if ( !changedAezKeys.contains(aezKeys[ i ]) )
				changedAezKeys.add(aezKeys[ i ]);
		}
	}

	public void addChangedArtKeys(ArtKeyObj[] artKeys)
	{
		for ( int i = 0; i < artKeys.length; i++ )
		{
			if ( !changedArtKeys.contains(artKeys[ i ]) )
				changedArtKeys.add(artKeys[ i ]);
		}
	}

	public void addCreatedAezKeys(AezKeyObj[] aezKeys)
	{
		for ( int i = 0; i < aezKeys.length; i++ )
		{
			if ( !createdAezKeys.contains(aezKeys[ i ]) )
				createdAezKeys.add(aezKeys[ i ]);
		}
	}

	/**
	 * Merges created and new article keys, activated keys, the skip flag, new elements and invalid
	 * keys. Changed keys and created assignment keys are not merged. createdArtKeys is appended
	 * without a duplicate check.
	 */
	public void addAll(ArticleChangeLog changeLog)
	{
		this.createdArtKeys.addAll(changeLog.createdArtKeys);
		this.articleMap.putAll(changeLog.articleMap);
		for ( int i = 0; i < changeLog.activatedArtKeys.size(); i++ )
			addActivatedArtKey(changeLog.activatedArtKeys.get(i));
		if ( changeLog.existingArticleSkipped )
			this.existingArticleSkipped = true;
		this.elementMap.putAll(changeLog.elementMap);
		this.invalidArticleKeys.addAll(changeLog.invalidArticleKeys);
	}

	/**
	 * Returns the live set.
	 */
	public Set<ArtKeyObj> getInvalidArticleKeys()
	{
		return invalidArticleKeys;
	}
}
