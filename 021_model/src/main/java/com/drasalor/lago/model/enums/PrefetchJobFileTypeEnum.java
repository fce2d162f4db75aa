/*
 * Maps prefetch job file kinds, plus one destination marker, to single bits of an int mask. isSet
 * tests one bit, and getSetFlags decodes a whole mask into the constants whose bits it contains.
 */
package com.drasalor.lago.model.enums;

import java.util.ArrayList;
import java.util.List;

public enum PrefetchJobFileTypeEnum {
	PREFETCH_FILETYPE_DOCUMENT				(0x0001),
	PREFETCH_FILETYPE_DOCUMENT_TEMPLATE		(0x0002),
	PREFETCH_FILETYPE_DOCUMENT_PROOF		(0x0004),
	PREFETCH_FILETYPE_IMAGE_ORGINAL			(0x0008),
	PREFETCH_FILETYPE_IMAGE_PREVIEW			(0x0010),
	PREFETCH_FILETYPE_IMAGE_USERPREVIEW		(0x0020),
	PREFETCH_FILETYPE_AUXILARY				(0x0040),
	PREFETCH_FILETYPE_IMAGE_FPO				(0x0080),
	PREFETCH_DESTINATION_IS_PLACEHOLDER		(0x0200),


	PREFETCH_FILETYPE_DOCUMENT_PREVIEW		(0x0400), /* direct access to the incoming document preview */
	PREFETCH_FILETYPE_SNAPSHOT				(0x0800), /* a snapshot of the document including modifications */
	PREFETCH_FILETYPE_TEMPLATE_STUB			(0x1000),
	;
	
	public final int flag;
	
	PrefetchJobFileTypeEnum(final int flag)
	{
		this.flag = flag;
	}
	
	public final boolean isSet(int fpjflgi)
	{
		// True when this constant's bit is present in the mask. Each flag is a single bit, so
		// other bits in the mask do not affect the result.
		return 0 != (fpjflgi&flag);
	}
	
	private static PrefetchJobFileTypeEnum[] enums = null;
	
	public static PrefetchJobFileTypeEnum[] getSetFlags(int fpjflgi)
	{
		// values() is cached on first use, so repeated decoding reuses one array instead of
		// getting a fresh copy on each call.
		if (null==enums)
			enums = values();
		
		List<PrefetchJobFileTypeEnum> list = new ArrayList<PrefetchJobFileTypeEnum>();
		for (int i = 0;i<enums.length;i++)
		{
			if (enums[i].isSet(fpjflgi))
				list.add(enums[i]);
		}
		// The result keeps declaration order. For example, mask 0x0009 gives DOCUMENT then
		// IMAGE_ORGINAL, and 0 gives an empty array.
		return list.toArray(new PrefetchJobFileTypeEnum[list.size()]);
	}
}
