package com.drasalor.lago.lfc.pickup.element.voter.article;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.List;

/**
 * Vote the ArtKeyObj with the highest key, unless the current target article is one of the candidates.
 */
public class MaxKeyArticleVoter implements IArticleVoter
{
	/* (non-Javadoc)
	 * @see com.drasalor.lago.lfc.pickup.element.voter.article.IArticleVoter#vote(com.drasalor.lago.lfc.pickup.element.voter.article.SourceArticles, com.drasalor.lago.model.datasets.ArtKeyObj)
	 */
	@Override
	public SourceArticles vote(final SourceArticles sourceArticlesCandidates, final ArtKeyObj currentTargetArticle) throws ComoException
	{
		final SourceArticles result = new SourceArticles();

		for (int i = 0; i < sourceArticlesCandidates.size(); i++)
		{ // for all source articles...
			final ArtKeyObj curSourceArticleKey = sourceArticlesCandidates.getSourceArticle(i);
			final List<ArtKeyObj> curTargetArticleKeys = sourceArticlesCandidates.getTargetArticles(curSourceArticleKey);

			ArtKeyObj maxTargetArtKey = null;
			// Candidates are taken in list order, and finding the current target article ends the
			// search at once.
			for (int j = 0; j < curTargetArticleKeys.size(); j++)
			{ // check all candidate ArtKeyObjs of the destination
				final ArtKeyObj curTargetArtKeyCandidat = curTargetArticleKeys.get(j);

				if (currentTargetArticle.equals(curTargetArtKeyCandidat))
				{ // The current target article is own pair? all others have lost...
					maxTargetArtKey = currentTargetArticle;
					break;
				}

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
			// It stays null only when the candidate list is empty, and then the source article is
			// left out.
			if (maxTargetArtKey != null)
			{ // if, somewhere, a 'maximum voter' exists then add this voter to the list
				result.add(curSourceArticleKey, maxTargetArtKey);
			}
		}

		return result;
	}
}
