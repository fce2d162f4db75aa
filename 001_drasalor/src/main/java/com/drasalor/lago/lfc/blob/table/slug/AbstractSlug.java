/*
 * Base for slugs that serialise to a byte stream starting with their type number as a four-byte
 * int, followed by the fields a subclass reads and writes. setContent checks the leading type
 * against getSlugType before calling readFields, and getContent writes the type before calling
 * writeFields, so subclasses handle only what follows the type.
 */
package com.drasalor.lago.lfc.blob.table.slug;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.blob.IxSlugData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

abstract class AbstractSlug implements IxSlugData
{
	protected AbstractSlug ()
	{		
		return;
	}


	final void setContent (byte[] buffer) throws ComoException
	{
		try(ByteArrayInputStream bis = new ByteArrayInputStream(buffer); DataInputStream content = new DataInputStream(bis);)
		{			
			SlugTypeEnum type = SlugTypeEnum.valueOf(content.readInt());

			if(!type.equals(this.getSlugType()))
			{
				// Thrown inside the try, so the catch below wraps it, like any read failure, as
				// CANNOT_PARSE_SLUG.
				throw new InvalidParameterException("Wrong content type: expected type - " + Integer.toString(this.getSlugType().getValue()) + ", read type - " + Integer.toString(type.getValue()));
			}

			this.readFields(content); 
		}
		catch (Exception e)
		{
			throw new ComoException("Cannot set content of a slug.", ErrorType.CANNOT_PARSE_SLUG, e);
		}
		
		return;
	}
	
	@Override
	public final short getContent (OutputStream os) throws ComoException
	{
        try
		{
			// The DataOutputStream is not closed, so the caller's stream stays open for further
			// writes; the return value is 1 whenever no exception occurs.
			DataOutputStream content = new DataOutputStream(os);

			content.writeInt(this.getSlugType().getValue());

			this.writeFields(content);

			return 1;
		}
		catch (Exception e)
		{
			throw new ComoException("Cannot get content of a slug.", ErrorType.CANNOT_PARSE_SLUG, e);	
		}
	}
	
	 protected abstract void readFields (DataInputStream content) throws ComoException;
	 
	 protected abstract void writeFields (DataOutputStream content) throws ComoException;

}
