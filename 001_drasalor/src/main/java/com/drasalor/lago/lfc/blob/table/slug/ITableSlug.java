/*
 * Read access to the keys and the optional inline matrix of a table slug, on top of the general
 * slug data.
 */
package com.drasalor.lago.lfc.blob.table.slug;

import com.drasalor.lago.lfc.blob.IxSlugData;
import com.drasalor.lago.lfc.tablegen.TableMatrix;

public interface ITableSlug extends IxSlugData
{
	int getSelectionFieldType ();
	
	int getSelectionKey ();
	
	int getTableMatrixKey ();
	
	int getTableFormatKey ();
	
	int getWrapJoin ();

	TableMatrix getMatrix ();

}
