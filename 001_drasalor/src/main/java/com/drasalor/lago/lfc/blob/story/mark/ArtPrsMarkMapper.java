/*
 * Rewrites keys in placeholder marks through an ArtPrsKeyMapper. For FLDT_PRS, FLDT_AFL, FLDT_PGR
 * and FLDT_ART the article key is mapped, and for FLDT_PRS the price number is mapped too. A new
 * mark is returned only when a value changed; otherwise the result is null, as it is for other
 * marks and types.
 */
package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.lago.lfc.article.ArtPrsKeyMapper;
import com.drasalor.lago.lfc.blob.IIxMarkMapper;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;

public class ArtPrsMarkMapper implements IIxMarkMapper
{
	private ArtPrsKeyMapper	artPrsKeyMapper;

	public ArtPrsMarkMapper(ArtPrsKeyMapper artPrsKeyMapper)
	{
		this.artPrsKeyMapper = artPrsKeyMapper;
	}

	@Override
	public MarkTypeEnum getMarkType()
	{
		return MarkTypeEnum.PLHMARK;
	}

	@Override
	public IxMarkData map(IxMarkData mark)
	{
		PlaceholderMark newPlaceholderMark = null;
		int artKey;
		if (mark instanceof PlaceholderMark)
		{
			PlaceholderMark placeholderMark = (PlaceholderMark)mark;
			PlchTypeEnum placeholderType = placeholderMark.getPlaceholderType();
			switch (placeholderType)
			{
				case FLDT_PRS:
				case FLDT_AFL:
				case FLDT_PGR:
				case FLDT_ART:
				{
					artKey = placeholderMark.getArticleKey();
					short prsNum = 0;
					short mapPrsNum = 0;
					int mapArtKey = artPrsKeyMapper.mapArtKey(artKey);
					if (placeholderType == PlchTypeEnum.FLDT_PRS)
					{
						// Narrowed to short because mapPrsNum takes a short.
						prsNum = (short)placeholderMark.getPriceNum();
						mapPrsNum = artPrsKeyMapper.mapPrsNum(artKey, prsNum);
					}
					// Example: article key 7 mapping to 7 while price 2 maps to 3 still yields a
					// new mark, because the FLDT_PRS price changed; with both unchanged the result
					// is null.
					if (mapArtKey != artKey || placeholderType == PlchTypeEnum.FLDT_PRS && mapPrsNum != prsNum)
					{
						newPlaceholderMark = new PlaceholderMark(placeholderMark);
						newPlaceholderMark.articleKey = mapArtKey;
						if (placeholderType == PlchTypeEnum.FLDT_PRS)
						{
							newPlaceholderMark.priceNum = mapPrsNum;
						}
					}
					break;
				}
			}
		}
		return newPlaceholderMark;
	}
}
