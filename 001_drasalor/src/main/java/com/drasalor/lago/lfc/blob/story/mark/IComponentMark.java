/*
 * Read-only view of a mark's component, product and catalog variant keys.
 */
package com.drasalor.lago.lfc.blob.story.mark;

import com.drasalor.lago.lfc.blob.IxMarkData;

public interface IComponentMark extends IxMarkData
{
	public int getComponentKey();

	public int getProductKey();

	public int getCatalogVariantKey();
}
