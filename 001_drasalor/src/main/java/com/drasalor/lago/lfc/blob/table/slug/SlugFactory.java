/*
 * Builds slugs either from serialised bytes or from given field values.
 */
package com.drasalor.lago.lfc.blob.table.slug;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.blob.IxSlugData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class SlugFactory
{
	private SlugFactory ()
	{		
		return;
	}


	public static IxSlugData createSlug (byte[] data) throws ComoException
	{
		IxSlugData slug;

		try(ByteArrayInputStream bis = new ByteArrayInputStream(data); DataInputStream content = new DataInputStream(bis);)
		{			
			// Peeks at the leading type int to pick the class; setContent then reads the whole
			// array again from its start, so the type is read twice and checked again. Only
			// TABLESLUG (34) is handled; other known types reach the default branch and unknown
			// numbers make valueOf throw, each ending wrapped as CANNOT_PARSE_SLUG.
			SlugTypeEnum type = SlugTypeEnum.valueOf(content.readInt());
			
			switch (type)
			{
				case TABLESLUG:
					slug = new TableSlug();
					((AbstractSlug)slug).setContent(data);
					break;
				default:
					throw new ComoException("Unsupported slug type", ErrorType.CANNOT_PARSE_SLUG);
			}
		}
		catch (Exception e)
		{
			throw new ComoException("Cannot set content of a slug.", ErrorType.CANNOT_PARSE_SLUG, e);
		}
		
		return slug;
	}


	public static ITableSlug createTableSlug (int selFieldType, int selKey, int tableMatrixKey, int tableFormatKey, int wrapJoin)
	{
		// Sets the package-private fields directly; the matrix stays null from clear in the
		// constructor.
		TableSlug slug = new TableSlug();
		slug.selFieldType 	= selFieldType;
		slug.selKey 		= selKey;
		slug.tableMatrixKey = tableMatrixKey;
		slug.tableFormatKey	= tableFormatKey;
		slug.wrapJoin 		= wrapJoin;
		return slug;
	}

}
