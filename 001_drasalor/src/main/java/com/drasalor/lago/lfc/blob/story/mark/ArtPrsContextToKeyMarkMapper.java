/*
 * Maps placeholder marks of the three context types to their keyed counterparts, bound to one
 * fixed article key. Non-placeholder marks and any other placeholder types map to null.
 */
package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.lago.lfc.blob.IIxMarkMapper;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;

public class ArtPrsContextToKeyMarkMapper implements IIxMarkMapper
{
	private final int	artKey;

	public ArtPrsContextToKeyMarkMapper(int artKey)
	{
		this.artKey = artKey;
	}

	@Override
	public MarkTypeEnum getMarkType()
	{
		return MarkTypeEnum.PLHMARK;
	}

	@Override
	public IxMarkData map(IxMarkData mark)
	{
		if (!(mark instanceof PlaceholderMark))
			return null;

		PlchTypeEnum mappedPlchType;
		switch (((PlaceholderMark) mark).getPlaceholderType())
		{
			case FLDT_ARTC:
			{
				mappedPlchType = PlchTypeEnum.FLDT_ART;
				break;
			}
			case FLDT_PRSC:
			{
				mappedPlchType = PlchTypeEnum.FLDT_PRS;
				break;
			}
			case FLDT_AFLC:
			{
				mappedPlchType = PlchTypeEnum.FLDT_AFL;
				break;
			}
			default:
			{
				mappedPlchType = null;
				break;
			}
		}
		PlaceholderMark mappedMark = null;
		if (mappedPlchType != null)
		{
			// The input mark is not changed. A new mark built from it gets the keyed type and the
			// stored article key, and only a FLDT_PRSC source also gets price number 1.
			mappedMark = new PlaceholderMark((PlaceholderMark) mark);
			mappedMark.placeholderType = mappedPlchType;
			mappedMark.articleKey = artKey;
			if (((PlaceholderMark) mark).getPlaceholderType().equals(PlchTypeEnum.FLDT_PRSC))
			{
				mappedMark.priceNum = 1;
			}
		}

		return mappedMark;
	}
}
