package com.drasalor.lago.lfc.pickup.element.voter.article;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.pickup.tools.ArticleProvider;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.List;

/**
 * Vote, if the temp pages of the current target article and the candidate are equal.
 * Among those, the current target article wins, otherwise the candidate with the highest key.
 */
public class JCPennyArticleVoter implements IArticleVoter
{
	private final ArticleProvider articleProvider;

	/**
	 * Article field index of the temp page
	 */
	public static final int JCPennyTemPage = 18;

	public JCPennyArticleVoter(final ArticleProvider articleProvider)
	{
		this.articleProvider = articleProvider;
	}

	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.pickup.element.voter.article.IArticleVoter#vote(com.drasalor.lago.lfc.pickup.element.voter.article.SourceArticles, com.drasalor.lago.model.datasets.ArtKeyObj)
	 */
	@Override
	public SourceArticles vote(final SourceArticles sourceArticlesCandidates, final ArtKeyObj currentTargetArticle) throws ComoException
	{
		final SourceArticles result = new SourceArticles();

		final ArtData currTargetArticle = articleProvider.getArticle(currentTargetArticle);
		final String curTempPage = currTargetArticle.getString(JCPennyTemPage);
		for (int i = 0; i < sourceArticlesCandidates.size(); i++)
		{ // for all source articles...
			final ArtKeyObj curSourceArticleKey = sourceArticlesCandidates.getSourceArticle(i);
			final List<ArtKeyObj> curTargetArticleKeys = sourceArticlesCandidates.getTargetArticles(curSourceArticleKey);

			ArtKeyObj maxTargetArtKey = null;
			for (int j = 0; j < curTargetArticleKeys.size(); j++)
			{ // check all candidate ArtKeyObjs of the destination
				final ArtKeyObj curTargetArtKeyCandidat = curTargetArticleKeys.get(j);
				final ArtData curCandidat = articleProvider.getArticle(curTargetArtKeyCandidat);
				final String artCandidatTemPage = curCandidat.getString(JCPennyTemPage);
				// Candidates on another temp page are skipped even when their key is higher.
				if (curTempPage.equals(artCandidatTemPage))
				{ // Vote, if both temp pages are equal...

					// Once the current target article matches, the loop stops and earlier maxima
					// are dropped.
					if (currentTargetArticle.equals(curTargetArtKeyCandidat))
					{ // The current target article is own pair? all others have lost...
						maxTargetArtKey = currentTargetArticle;
						break;
					}

					// Within one temp page the highest artkeyi wins, and on a tie the highest
					// artkavkeyi wins. Example: (5,1), (7,0), (7,2) gives (7,2).
					if (maxTargetArtKey == null)
					{ // the first candidate is on the first position
						maxTargetArtKey = curTargetArtKeyCandidat;
					}
					else if (maxTargetArtKey.getArtkeyi()<curTargetArtKeyCandidat.getArtkeyi())
					{ // Someone with a higher maxkey has been found
						maxTargetArtKey = curTargetArtKeyCandidat;
					}
					else if (maxTargetArtKey.getArtkeyi()==curTargetArtKeyCandidat.getArtkeyi() && maxTargetArtKey.getArtkavkeyi()<curTargetArtKeyCandidat.getArtkavkeyi())
					{ // Key is equal, but the key avars of the current
						// candidate is higher than this of 'maxTargetArtKey'
						maxTargetArtKey = curTargetArtKeyCandidat;
					}
				}
			}
			// A source article whose candidates all lie on other temp pages does not appear in the
			// result.
			if (maxTargetArtKey != null)
			{ // if, somewhere, a 'maximum voter' exists then add this voter to the list
				// Every source key comes from the same candidates object, so the base key check in
				// add holds.
				result.add(curSourceArticleKey, maxTargetArtKey);
			}
		}

		return result;
	}

}
