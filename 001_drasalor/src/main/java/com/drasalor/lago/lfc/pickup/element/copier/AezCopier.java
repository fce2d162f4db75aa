package com.drasalor.lago.lfc.pickup.element.copier;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.pickup.element.voter.article.SourceArticles;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to copy or to update an AezKey.
 * The class implements the interface 'IAezCopier'.
 * <p>
 * Source elements
 * <br>SourceArticleKey	---->		AezKey
 * <p>
 * Target elements for copy
 * <br>SourceArticleKey	---->		AezKey
 * <p>
 * Target elements for update
 * <br>SourceArticleKey	---->		AezKey
 * 
 *
 */
public class AezCopier implements IAezCopier
{
	private final SQLAccess sqlAcc;
	
	/**
	 * Constructor to create a AezCopier.
	 *
	 */
	public AezCopier(final SQLAccess sqlAcc)
	{
		// Every method compiles into this one accessor, so each compile replaces the previous
		// statement. Calls on one instance must not interleave.
		this.sqlAcc = sqlAcc;
	}

	
	/**
	 * This method copies the AezKeys of the source articles (at the sourceProKey) to the targetProKey. 
	 * <p>
	 * Source elements
	 * <br> SourceArticleKey	---->		AezKey
	 * <p>
	 * Target elements
	 * <br> SourceArticleKey	---->		AezKey
	 *
	 * @param sourceProKey Element where the AezKeys, that should be copied, are
	 * @param targetProKey Element where the AezKeys should be copied to
	 * @param articlePairs The ArticlePairs which define from which SourceArticleKey the AezKeys should be copied to which article 
	 * @throws ComoException Is thrown if a database statement fails
	 * @return List of the AezKeys created at the target element
	 */
	@Override
	public List<AezKeyObj> copy(final ProKeyObj sourceProKey, final ProKeyObj targetProKey, List<SourceArticles> articlePairs) throws ComoException
	{
		List<AezKeyObj> aezKeys = new ArrayList<AezKeyObj>(); //List that be returned. Holds the new created items.
		String cmd = "";
		ArtKeyObj sourceArticleKey = new ArtKeyObj();
		ArtKeyObj targetArticleKey = new ArtKeyObj();
		
		//loop over articlepairs
		for (int idx = 0; idx < articlePairs.size(); idx++){
			SourceArticles pair = articlePairs.get(idx);
			
		    //get sourceArticleKey and corresponding targetArticleKey
			for (int i = 0; i < pair.size(); i++){
				sourceArticleKey = pair.getSourceArticle(i);
				// Only the first target article of each source article is used.
				targetArticleKey = pair.getTargetArticles(sourceArticleKey).get(0); //take only the first targetarticlekey
				
				//copy aezkey to target element
				cmd = "INSERT INTO aez (aezprokeyi,aezkavkeyi,aezartkeyi,aezunjkeyi,aeznums,aezbprc,aezbpoc,aezimpc) SELECT :1, :2, :3 ,0, aez1.aeznums ,aez1.aezbprc, aez1.aezbpoc,'' FROM aez aez1 WHERE aez1.aezprokeyi = :4 AND aez1.aezkavkeyi = :5 AND aez1.aezartkeyi = :6 ";
				// aeznums is taken from the source rows unchanged. Every aez row of this source
				// element and article is inserted, and nothing is inserted if none match.
				sqlAcc.compile(cmd);
				sqlAcc.bind(0, targetProKey.getProkeyi());
				sqlAcc.bind(1, targetProKey.getProkavkeyi());
				sqlAcc.bind(2, targetArticleKey.getArtkeyi());
				sqlAcc.bind(3, sourceProKey.getProkeyi());
				sqlAcc.bind(4, sourceProKey.getProkavkeyi());
				sqlAcc.bind(5, sourceArticleKey.getArtkeyi());
				sqlAcc.execute();
				
				//add the aezkey to the list that should be returned
				AezKeyObj newAezKey = new AezKeyObj(targetProKey.getProkeyi(), targetProKey.getProkavkeyi(), targetArticleKey.getArtkeyi());
				// A key is added for each pair whether the INSERT matched zero, one or several
				// source rows.
				aezKeys.add(newAezKey);
			}
		}
		return aezKeys;
	}

	/**
	 * This method updates the AezKeys of the source articles (at the sourceProKey) to the targetProKey. 
	 * It updates the target element if and only if the target article isn't already assigned to the target element. 
	 * <p>
	 * Source elements
	 * <br> SourceArticleKey	---->		AezKey
	 * <p>
	 * Target elements
	 * <br> SourceArticleKey	---->		AezKey
	 *
	 * @param sourceProKey Element where the AezKeys, that should be copied, are
	 * @param targetProKey Element where the AezKeys should be copied to
	 * @param articlePairs The ArticlePairs which define from which SourceArticleKey the AezKeys should be copied to which article 
	 * @throws ComoException Is thrown if a database statement fails
	 * @return List of new created AezKeys. Only holds the new AezKeys not the AezKeys that already exist
	 */
	@Override
	public List<AezKeyObj> update(final ProKeyObj sourceProKey, final ProKeyObj targetProKey, List<SourceArticles> articlePairs) throws ComoException
	{
		List<AezKeyObj> aezKeys = new ArrayList<AezKeyObj>(); //List that be returned. Holds the new created items.
		String cmd = "";
		ArtKeyObj sourceArticleKey = new ArtKeyObj();
		ArtKeyObj targetArticleKey = new ArtKeyObj();

		//get the next free aeznums number
		short maxAezNums = getFreeNumber(targetProKey);
		
		//loop over articlepairs
		for (int idx = 0; idx < articlePairs.size(); idx++){
			// maxAezNums is read from the database only once and then counted up locally. For
			// example, a stored maximum of 4 gives 5 to the first insert and 6 to the next.
			SourceArticles pair = articlePairs.get(idx);
			
		    //get sourceArticleKey and corresponding targetArticleKey
			for (int i = 0; i < pair.size(); i++){
				sourceArticleKey = pair.getSourceArticle(i);
				targetArticleKey = pair.getTargetArticles(sourceArticleKey).get(0); //take only the first targetarticlekey
				
				// if the targetArticle is already assigned, do nothing. 
				if (!isAssigned(targetProKey, targetArticleKey)){
					// if the targetArticle isn't already assigned, insert it with the next free aeznums
					// and an empty aezimpc (targetProKey, targetArticleKey)
					cmd = "INSERT INTO aez (aezprokeyi,aezkavkeyi,aezartkeyi,aezunjkeyi,aeznums,aezbprc,aezbpoc,aezimpc) SELECT :1, :2, :3 ,0, :4 ,aez1.aezbprc, aez1.aezbpoc,'' FROM aez aez1 WHERE aez1.aezprokeyi = :5 AND aez1.aezkavkeyi = :6 AND aez1.aezartkeyi = :7 ";
					// isAssigned compiles on the shared accessor, so this INSERT has to be
					// compiled after that check. The check queries the database each time, so a
					// target article that repeats in the pairs is inserted only once.
					sqlAcc.compile(cmd);
					sqlAcc.bind(0, targetProKey.getProkeyi());
					sqlAcc.bind(1, targetProKey.getProkavkeyi());
					sqlAcc.bind(2, targetArticleKey.getArtkeyi());
					sqlAcc.bind(3, maxAezNums);
					sqlAcc.bind(4, sourceProKey.getProkeyi());
					sqlAcc.bind(5, sourceProKey.getProkavkeyi());
					sqlAcc.bind(6, sourceArticleKey.getArtkeyi());
					sqlAcc.execute();
					
					//add the aezkey to the List that will be returned
					AezKeyObj newAezKey = new AezKeyObj(targetProKey.getProkeyi(), targetProKey.getProkavkeyi(), targetArticleKey.getArtkeyi());
					aezKeys.add(newAezKey);
					// The number is raised only when a row was inserted, so numbers stay
					// consecutive. As a short it wraps to -32768 after 32767.
					maxAezNums ++;
				}
			}
		}
		return aezKeys;
	}	
	/**
	 * Helper method to check if an article is already assigned to an element
	 *
	 * @param elementKey Key of the element
	 * @param articleKey Key of the article
	 * @return true if assignment is already there otherwise false
	 * @throws ComoException Is thrown if a database statement fails
	 */
	private boolean isAssigned(final ProKeyObj elementKey, final ArtKeyObj articleKey) throws ComoException
	{
		boolean isAssigned = false;
		String cmd = "SELECT aezprokeyi FROM aez WHERE aezprokeyi = :1 AND aezkavkeyi = :2 AND aezartkeyi = :3";
		sqlAcc.compile(cmd);
		sqlAcc.bind(0, elementKey.getProkeyi());
		sqlAcc.bind(1, elementKey.getProkavkeyi());
		sqlAcc.bind(2, articleKey.getArtkeyi());
		sqlAcc.execute();
		
		// The loop body runs at most once. Any fetched row means the assignment exists.
		while(sqlAcc.fetch() && !isAssigned)
		{
			isAssigned = true;
		}
			    
		// Ends the select before the shared accessor compiles its next statement.
		sqlAcc.endSelect();
		
		return isAssigned;
	}
	

	/**
	 * Get free number
	 *
	 * @param elementKey Key of element
	 * @throws ComoException Is thrown if a database statement fails
	 * @return New free number
	 */
	private short getFreeNumber(ProKeyObj elementKey) throws ComoException
	{
		short maxKomnums = 0;
		boolean isFound = false;

		sqlAcc.compile("SELECT MAX(aeznums) FROM aez WHERE aezprokeyi = :1 AND aezkavkeyi = :2 ");
		sqlAcc.bind(0, elementKey.getProkeyi());
		sqlAcc.bind(1, elementKey.getProkavkeyi());
		sqlAcc.execute();
		
		// MAX yields a single row, and only its value is kept.
		while(sqlAcc.fetch() && !isFound)
		{
			maxKomnums = sqlAcc.getShortValue(0);
			isFound = true;
		}
		sqlAcc.endSelect();

		// Returns one above the stored maximum, so a maximum of 7 gives 8. If no row is fetched,
		// the result is 1.
		maxKomnums++;
			
		return maxKomnums;
	}
}
