/*
 * Static helper that remaps the document key of FLDT_DOKC placeholder marks through a key map,
 * returning a changed new mark or null.
 */
package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchTypeEnum;

import java.util.Map;

public class DocPlhMarkMapper
{
	private DocPlhMarkMapper()
	{}
	
	public static IxMarkData map(IxMarkData markData, KeyMapper map)
	{
		return map(markData, map.getKeyMap());
	}
	
	public static IxMarkData map(IxMarkData markData, Map<Integer, Integer> map)
	{
		if (!(markData instanceof PlaceholderMark))
		{
			return null;
		}
		PlaceholderMark placeholderMark = (PlaceholderMark)markData;
		PlchTypeEnum placeholderType = placeholderMark.getPlaceholderType();
		PlaceholderMark newPlaceholderMark = null;
		Integer mapKey;
		if (placeholderType == PlchTypeEnum.FLDT_DOKC)
		{
			mapKey = map.get(placeholderMark.docKey);
			// The result is null when the key is absent from the map or maps to itself. For
			// example, with 5 mapped to 9, a mark with docKey 5 yields a new mark with docKey 9.
			if(mapKey != null && (int)mapKey != placeholderMark.docKey)
			{
				newPlaceholderMark = new PlaceholderMark(placeholderMark);
				newPlaceholderMark.docKey = (int)mapKey;
			}
		}
		return newPlaceholderMark;
	}
}
