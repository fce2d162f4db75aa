/*
 * Base for story marks that cover a character range and convert their content to and from the Ix
 * binary form. Reading expects a leading long mark-type code that must match the subclass's own
 * type, then hands the rest to readFields. Writing emits that type code first and then delegates
 * to writeFields, whose short result is returned. Any failure on either side is wrapped in a
 * ComoException with CANNOT_PARSE_MARK.
 */
package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.inxp.ix.IxBufferReader;
import com.drasalor.lago.lfc.blob.inxp.ix.IxBufferWriter;
import com.drasalor.lago.lfc.blob.inxp.ix.IxReader;
import com.drasalor.lago.lfc.blob.inxp.ix.IxWriter;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.InvalidParameterException;

abstract class AbstractMark implements IxMarkData, Serializable
{
	protected int	startPosition;
	protected int	length;

	protected AbstractMark(int startPosition, int length)
	{
		this.startPosition = startPosition;
		this.length = length;
	}

	/**
	 * Final, so every subclass parses through the same type check; the version is handed on to
	 * readFields as given.
	 */
	final void setContent(short version, byte[] buffer) throws ComoException
	{
		try(ByteArrayInputStream is = new ByteArrayInputStream(buffer))
		{
			IxBufferReader content = new IxBufferReader(is);
			MarkTypeEnum type = MarkTypeEnum.valueOf(content.readLong());
			// A mismatch is thrown here and caught below, so the caller sees a ComoException
			// carrying this message in its cause.
			if (!type.equals(getMarkType()))
				throw new InvalidParameterException("Wrong content type: expected type - " + 
									Integer.toString(getMarkType().getValue()) + ", read type - " + 
									Integer.toString(type.getValue()));
			readFields(version, content);
		}
		catch (Exception e)
		{
			throw new ComoException("Cannot set content of a mark.", ErrorType.CANNOT_PARSE_MARK, e);
		}
	}

	@Override
	public short getContent(OutputStream os) throws ComoException
	{
		try
		{
			IxBufferWriter content = new IxBufferWriter(os);
			content.writeLong(getMarkType().getValue());
			return writeFields(content);
		}
		catch (Exception e)
		{
			throw new ComoException("Cannot get content of a mark.", ErrorType.CANNOT_PARSE_MARK, e);
		}
	}

	@Override
	public int getStartPosition()
	{
		return startPosition;
	}

	@Override
	public void setStartPosition(int startPosition)
	{
		this.startPosition = startPosition;
	}

	@Override
	public int getLength()
	{
		return length;
	}

	@Override
	public void setLength(int length)
	{
		this.length = length;
	}

	protected abstract void readFields(short version, IxReader content) throws ComoException;

	protected abstract short writeFields(IxWriter content) throws ComoException;
}
