/*
 * Combines the configured index lists from a CopyFieldData into one array for each object kind,
 * depending on whether the object's own key, its catalog key, or both changed. The element,
 * document and document page getters start from optional predefined indexes; the article getter
 * has no such parameter. Each getter then adds the id-change list and the catalog-change list
 * through addAllUni.
 */
package com.drasalor.lago.lfc.centralconfig.copyfieldsettings;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.IntArray;

public class CopyFieldSettings
{
	private final CopyFieldData data;
	
	public CopyFieldSettings(CopyFieldData data)
	{
		this.data = data;
		
		SafeGuard.notNull(data, "The data must not be null");
	}
	
	/**
	 * With neither flag set, the result comes from an empty IntArray.
	 */
	public int[] getArticleFields(boolean artKeyChanged, boolean katKeyChanged)
	{
		IntArray fields = new IntArray();

		if (artKeyChanged)
		{
			fields.addAllUni(data.getFieldsArtIdChanged());
		}

		if (katKeyChanged)
		{
			fields.addAllUni(data.getFieldsArtCatalogChanged());
		}

		return fields.getArray();
	}
	
	public int[] getElementFields(boolean proKeyChanged, boolean katKeyChanged, int[] predefinedFieldIdxs)
	{
		IntArray fields = new IntArray();

		// A null or empty predefined array is skipped; with predefined {3} and only katKeyChanged
		// set, index 3 is combined with the element catalog-change indexes.
		if(predefinedFieldIdxs != null && predefinedFieldIdxs.length > 0)
		{
			fields.addAllUni(predefinedFieldIdxs);
		}
		
		if (proKeyChanged)
		{
			fields.addAllUni(data.getFieldsProIdChanged());
		}

		if (katKeyChanged)
		{
			fields.addAllUni(data.getFieldsProCatalogChanged());
		}

		return fields.getArray();
	}
	
	public int[] getDocumentFields(boolean docKeyChanged, boolean katKeyChanged, int[] predefinedFieldIdxs)
	{
		IntArray fields = new IntArray();

		if(predefinedFieldIdxs != null && predefinedFieldIdxs.length > 0)
		{
			fields.addAllUni(predefinedFieldIdxs);
		}
		
		if (docKeyChanged)
		{
			fields.addAllUni(data.getFieldsDocIdChanged());
		}

		if (katKeyChanged)
		{
			fields.addAllUni(data.getFieldsDocCatalogChanged());
		}

		return fields.getArray();
	}
	
	public int[] getDocumentPageFields(boolean docKeyChanged, boolean katKeyChanged, int[] predefinedFieldIdxs)
	{
		IntArray fields = new IntArray();

		if(predefinedFieldIdxs != null && predefinedFieldIdxs.length > 0)
		{
			fields.addAllUni(predefinedFieldIdxs);
		}
		
		// The document key flag selects the document page id-change list, because document pages
		// have no key flag of their own here.
		if (docKeyChanged)
		{
			fields.addAllUni(data.getFieldsDpgIdChanged());
		}

		if (katKeyChanged)
		{
			fields.addAllUni(data.getFieldsDpgCatalogChanged());
		}

		return fields.getArray();
	}
}
