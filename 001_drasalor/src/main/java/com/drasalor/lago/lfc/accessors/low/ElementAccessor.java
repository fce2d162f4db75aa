/*
 * Resolves an element record, its key and its element type, and derives catalog and catalog
 * variant keys from them. Getters check the cache, then whichever of record or key is present, and
 * load the element only when just its key is known. Subclasses override getElementKey, and
 * getElement, getCatalogVariantKey and getElementTypeKey all reach it through dynamic dispatch, so
 * those overrides decide how the element is found. Element types come from the master data cache,
 * looked up by catalog type key and element type key.
 */
package com.drasalor.lago.lfc.accessors.low;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IElementAccessor;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;

public class ElementAccessor extends CatalogVariantAccessor implements IElementAccessor
{
	public ElementAccessor(final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache)
	{
		super(sqlAcc, masterDataCache);
	}

	public KatKeyObj getCatalogKey() throws ComoException
	{
		KatKeyObj key = get(KatKeyObj.class);
		if (key == null)
		{
			ProData element = get(ProData.class);
			if (element != null)
			{
				// A cached element's catalog wins over anything the superclass could derive.
				key = new KatKeyObj(element.getProkatkeyi());
			}
			else
			{
				key = super.getCatalogKey();
			}
			if (key == null)
			{
				// Only reached when neither a cached element nor the superclass gave a key; this
				// may load the element.
				element = getElement();
				if (element != null)
				{
					key = new KatKeyObj(element.getProkatkeyi());
				}
			}
			// A null key is stored as a removal, so the next call tries again.
			put(KatKeyObj.class, key);
		}
		return key;
	}

	public KavKeyObj getCatalogVariantKey() throws ComoException
	{
		KavKeyObj key = super.getCatalogVariantKey();
		if (key == null)
		{
			// Calls the overridable getElementKey, so subclasses with other sources of element
			// keys feed this fallback too.
			final ProKeyObj elementKey = getElementKey();
			if (elementKey != null)
			{
				key = new KavKeyObj(elementKey.getProkavkeyi());
				put(KavKeyObj.class, key);
			}
		}
		return key;
	}

	public ProData getElement() throws ComoException
	{
		ProData element = get(ProData.class);
		if (element == null)
		{
			final ProKeyObj key = getElementKey();
			if (key != null)
			{
				// If load returns null, put removes the entry, so the next call loads again.
				element = load(key);
				put(ProData.class, element);
			}
		}
		return element;
	}

	public ProKeyObj getElementKey() throws ComoException
	{
		ProKeyObj key = get(ProKeyObj.class);
		if (key == null)
		{
			final ProData element = get(ProData.class);
			if (element != null)
			{
				key = element.createKeyObj();
				put(ProKeyObj.class, key);
			}
		}
		return key;
	}

	public ElementType getElementType() throws ComoException
	{
		ElementType type = get(ElementType.class);
		if (type == null)
		{
			final EtyKeyObj etyKey = getElementTypeKey();
			final KtyKeyObj ktyKey = getCatalogTypeKey();
			// Both keys are needed; if either is null, the type stays null and nothing is cached.
			// getCatalogTypeKey comes from the superclass chain.
			if (etyKey != null && ktyKey != null)
			{
				type = masterDataCache.getElementTypes(ktyKey).getElementType(etyKey);
				put(ElementType.class, type);
			}
		}
		return type;
	}

	public EtyKeyObj getElementTypeKey() throws ComoException
	{
		EtyKeyObj key = get(EtyKeyObj.class);
		if (key == null)
		{
			final ElementType type = get(ElementType.class);
			if (type != null)
			{
				// A cached type supplies its own key before any element is loaded.
				key = type.getElementTypeDataKey();
			}
			else
			{
				// May load the element from the database just to read proetykeyi.
				final ProData element = getElement();
				if (element != null)
				{
					key = new EtyKeyObj(element.getProetykeyi());
				}
			}
			put(EtyKeyObj.class, key);
		}
		return key;
	}

	public void setElement(final ProData element)
	{
		put(ProData.class, element);
	}

	public void setElementKey(final ProKeyObj elementKey)
	{
		put(ProKeyObj.class, elementKey);
	}

	public void setElementType(final ElementType elementType)
	{
		put(ElementType.class, elementType);
	}

	public void setElementTypeKey(final EtyKeyObj elementTypeKey)
	{
		put(EtyKeyObj.class, elementTypeKey);
	}
}
