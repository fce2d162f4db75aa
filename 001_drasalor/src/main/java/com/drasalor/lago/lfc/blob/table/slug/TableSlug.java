/*
 * Table slug carrying five int keys and, when tableMatrixKey is -1, an inline TableMatrix
 * serialised after them. After the type int written by AbstractSlug, writeFields emits the five
 * ints in a fixed order and readFields reads them back in the same order, so the two must change
 * together. Equality compares the keys, and the matrix only in the inline case.
 */
package com.drasalor.lago.lfc.blob.table.slug;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.io.StreamTools;
import com.drasalor.lago.lfc.tablegen.TableMatrix;

import java.io.DataInputStream;
import java.io.DataOutputStream;

class TableSlug extends AbstractSlug implements ITableSlug
{
	int 			selFieldType;
	int 			selKey;
	int 			tableMatrixKey;
	int 			tableFormatKey;
	int 			wrapJoin;

	TableMatrix 	matrix;

	/**
	 * Sets every key to zero and the matrix to null, which isEmpty reports as empty.
	 */
	TableSlug ()
	{
		clear();
	}

	@Override
	public void clear ()
	{
		selFieldType 	= 	0;
		selKey 			= 	0;
		tableMatrixKey 	= 	0;
		tableFormatKey	=	0;
		wrapJoin 		=	0;
		matrix			=	null;
	}

	@Override
	public boolean isEmpty ()
	{
		// Only the five keys are compared with zero; the matrix is not looked at.
		return selFieldType == 0 && selKey == 0 && tableMatrixKey == 0 && tableFormatKey == 0 && wrapJoin == 0;
	}

	@Override
	protected void readFields (DataInputStream content) throws ComoException
	{
		try
		{
			selFieldType 	= 	content.readInt();
			selKey 			= 	content.readInt();
			tableMatrixKey 	= 	content.readInt();
			tableFormatKey	=	content.readInt();
			wrapJoin 		=	content.readInt();
			// A matrix key of -1 marks an inline matrix: every byte left in the stream is handed
			// to TableMatrix, and tableFormatKey is forced to -1 whatever was read. Layout in that
			// case: 4 bytes of type, 20 bytes of keys, then the matrix bytes.
			if(tableMatrixKey == -1)
			{
				tableFormatKey = -1;
				matrix = new TableMatrix();
				matrix.setContent(StreamTools.toByteArray(content));
			}
		}
		catch (Exception e)
		{
			throw new ComoException("Cannot set content of table slug.", ErrorType.CANNOT_PARSE_SLUG, e);
		}
		
	}

	@Override
	protected void writeFields (DataOutputStream content) throws ComoException
	{
		try
		{
			content.writeInt(selFieldType);
			content.writeInt(selKey);
			content.writeInt(tableMatrixKey);
			content.writeInt(tableFormatKey);
			content.writeInt(wrapJoin);
			// The matrix bytes follow only when the key is -1 and a matrix is present; otherwise
			// the record ends after the five ints.
			if(tableMatrixKey == -1 && matrix != null)
			{
				content.write(matrix.getContent());
			}
		}
		catch (Exception e)
		{
			throw new ComoException("Cannot get content of table slug", ErrorType.CANNOT_PARSE_SLUG, e);
		}
	}

	@Override
	public SlugTypeEnum getSlugType ()
	{
		return SlugTypeEnum.TABLESLUG;
	}

	@Override
	public int getType ()
	{
		// Same number as getSlugType().getValue(), that is 34.
		return SlugTypeEnum.TABLESLUG.getValue();
	}

	@Override
	public int getSelectionFieldType ()
	{
		return selFieldType;
	}

	@Override
	public int getSelectionKey ()
	{
		return selKey;
	}

	@Override
	public int getTableFormatKey ()
	{
		return tableFormatKey;
	}

	@Override
	public int getTableMatrixKey ()
	{
		return tableMatrixKey;
	}

	@Override
	public int getWrapJoin ()
	{
		return wrapJoin;
	}

	@Override
	public TableMatrix getMatrix ()
	{
		return matrix;
	}
	
	@Override
	public boolean equals (Object o)
	{
		TableSlug lSlug;
		boolean isEqual = false;
		
		if(o instanceof TableSlug)
		{	
			lSlug = (TableSlug) o;
		
			isEqual = lSlug.getSelectionFieldType() == this.selFieldType &&
			          lSlug.getSelectionKey() == this.selKey &&
			          lSlug.getTableMatrixKey() == this.tableMatrixKey &&
			          lSlug.getTableFormatKey() == this.tableFormatKey &&
			          lSlug.getWrapJoin() == this.wrapJoin;

			// The matrix takes part only for an inline matrix; two null matrices count as equal.
			if(isEqual && this.tableMatrixKey == -1)
			{
				isEqual = this.matrix == null ? lSlug.matrix == null : this.matrix.equals(lSlug.matrix);
			}
		}
		
		return isEqual;
	}
	
	@Override
	public String toString ()
	{
		// The matrix is left out of the text; only the five keys are listed.
		StringBuilder buffer = new StringBuilder();
		
		buffer.append("[TableSlug: ");
		
		    buffer.append("selFieldType = ").append(selFieldType);
		    buffer.append(", selKey = ").append(selKey);
		    buffer.append(", tableMatrixKey = ").append(tableMatrixKey);
		    buffer.append(", tableFormatKey = ").append(tableFormatKey);
		    buffer.append(", wrapJoin = ").append(wrapJoin);

		    buffer.append(']');
		    
		    return buffer.toString();
	}	


}
