/*
 * Mark of type KORMARK describing a correction tied to an object. Its Ix content starts with a
 * short layout value. Only for the object layout (1) do the correction type, correction key,
 * object key and object type follow, as short, long, long, short. clear sets the object layout and
 * zeros the rest, and the empty test ignores the layout value.
 */
package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.blob.inxp.ix.IxReader;
import com.drasalor.lago.lfc.blob.inxp.ix.IxWriter;

class CorrectionMark extends AbstractMark implements ICorrectionMark
{
	private static final long serialVersionUID = 3037619597831742092L;
	static final int CORRECTIONMARKTYPE_NONE=0;
	static final int CORRECTIONMARKTYPE_OBJECT=1;
	
	short	correctionMarkType;
	short	correctionType;
	int		correctionKey;
	int		objectKey;
	short	objectType;

	CorrectionMark(int startPosition, int length)
	{
		super(startPosition, length);

		clear();
	}

	@Override
	public void clear()
	{
		// The layout defaults to the object form, so a cleared mark that is written out still
		// carries all four fields as zeros.
		correctionMarkType = CORRECTIONMARKTYPE_OBJECT;
		correctionType = 0;
		correctionKey = 0;
		objectKey = 0;
		objectType = 0;
	}

	@Override
	public boolean isEmpty()
	{
		// correctionMarkType is left out of this test, so a cleared mark is empty even though its
		// layout is 1.
		return correctionType == 0 && correctionKey == 0 && objectKey == 0 && objectType == 0;
	}

	@Override
	public int getType()
	{
		return MarkTypeEnum.KORMARK.getValue();
	}

	@Override
	protected void readFields(short version, IxReader content) throws ComoException
	{
		try
		{
			correctionMarkType = content.readShort();
			// With any other layout value, including CORRECTIONMARKTYPE_NONE, no further fields
			// are read and the existing values stay as they were.
			switch(correctionMarkType)
			{
				case CORRECTIONMARKTYPE_OBJECT:
					correctionType = content.readShort();
					correctionKey = content.readLong();
					objectKey = content.readLong();
					objectType = content.readShort();
					break;
			}
		}
		catch (Exception e)
		{
			throw new ComoException("Cannot set content of correction mark.", ErrorType.CANNOT_PARSE_MARK, e);
		}
	}

	@Override
	protected short writeFields(IxWriter content) throws ComoException
	{
		try
		{
			// The layout value is always written, as readFields always reads it; the further fields
			// only for the object layout, in the order readFields expects.
			content.writeShort(correctionMarkType);
			switch(correctionMarkType)
			{
				case CORRECTIONMARKTYPE_OBJECT:
					content.writeShort(correctionType);
					content.writeLong(correctionKey);
					content.writeLong(objectKey);
					content.writeShort(objectType);
					break;
			}

			// Returns 1 to getContent, as ComponentMark does.
			return 1;
		}
		catch (Exception e)
		{
			throw new ComoException("Cannot get content of correction mark", ErrorType.CANNOT_PARSE_MARK, e);
		}
	}

	@Override
	public MarkTypeEnum getMarkType()
	{
		return MarkTypeEnum.KORMARK;
	}

	@Override
	public int getCorrectionKey()
	{
		return correctionKey;
	}

	@Override
	public short getCorrectionType()
	{
		return correctionType;
	}

	@Override
	public int getObjectKey()
	{
		return objectKey;
	}

	@Override
	public short getObjectType()
	{
		return objectType;
	}
}
