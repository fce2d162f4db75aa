/*
 * Adds a generic property record, its key and its property type to the element accessor. A cached
 * PflKeyObj is the main source: its pflvarkeyi gives the catalog variant, pflobjkeyi with
 * pflvarkeyi gives the element key, and pflptykeyi gives the property type key. The record is
 * loaded only when just its key is known, and the property type is looked up in the master data
 * cache by catalog type and property type key.
 */
package com.drasalor.lago.lfc.accessors.low;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IGenPropertyAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;

public class GenPropertyAccessor extends ElementAccessor implements IGenPropertyAccessor
{
	public GenPropertyAccessor(final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache)
	{
		super(sqlAcc, masterDataCache);
	}

	public KavKeyObj getCatalogVariantKey() throws ComoException
	{
		// The superclass call already reaches this class's getElementKey override, so a cached
		// property key can take effect before this fallback.
		KavKeyObj key = super.getCatalogVariantKey();
		if (key == null)
		{
			final PflKeyObj propertyKey = getPropertyKey();
			if (propertyKey != null)
			{
				key = new KavKeyObj(propertyKey.getPflvarkeyi());
				put(KavKeyObj.class, key);
			}
		}
		return key;
	}

	public ProKeyObj getElementKey() throws ComoException
	{
		ProKeyObj key = super.getElementKey();
		if (key == null)
		{
			final PflKeyObj propertyKey = getPropertyKey();
			if (propertyKey != null)
			{
				// For example, pflobjkeyi 12 and pflvarkeyi 3 give ProKeyObj(12, 3), which is
				// cached so later calls skip this step.
				key =
						new ProKeyObj(propertyKey.getPflobjkeyi(),
								propertyKey.getPflvarkeyi());
				put(ProKeyObj.class, key);
			}
		}
		return key;
	}

	public PflData getGenProperty() throws ComoException
	{
		PflData property = get(PflData.class);
		if (property == null)
		{
			final PflKeyObj key = getPropertyKey();
			if (key != null)
			{
				// If load returns null, put removes the entry, so the next call loads again.
				property = load(key);
				put(PflData.class, property);
			}
		}
		return property;
	}

	public void setGenProperty(final PflData genProperty) throws ComoException
	{
		put(PflData.class, genProperty);
	}

	/**
	 * Reads only the cache and never loads, so it returns null unless a key or a PflData was set.
	 */
	public PflKeyObj getPropertyKey()
	{
		PflKeyObj key = get(PflKeyObj.class);
		if (key == null)
		{
			final PflData property = get(PflData.class);
			if (property != null)
			{
				key = property.createKeyObj();
				put(PflKeyObj.class, key);
			}
		}
		return key;
	}

	public void setPropertyKey(final PflKeyObj propertyKey)
	{
		put(PflKeyObj.class, propertyKey);
	}
	
	public PtyKeyObj getPropertyTypeKey() throws ComoException
	{
		PtyKeyObj key = get(PtyKeyObj.class);
		if (key == null)
		{
			final GenericPropertyType type =
					get(GenericPropertyType.class);
			if (type != null)
			{
				// A cached type supplies its own key before the property key is consulted.
				key = type.getPropertyTypeDataKey();
			}
			else
			{
				final PflKeyObj propertyKey = getPropertyKey();
				if (propertyKey != null)
				{
					key = new PtyKeyObj(propertyKey.getPflptykeyi());
				}
			}
			// A null result is stored as a removal, so the next call retries.
			put(PtyKeyObj.class, key);
		}
		return key;
	}

	public void setPropertyTypeKey(final PtyKeyObj propertyTypeKey)
	{
		put(PtyKeyObj.class, propertyTypeKey);
	}

	public GenericPropertyType getPropertyType() throws ComoException
	{
		GenericPropertyType type =
				get(GenericPropertyType.class);
		if (type == null)
		{
			final PtyKeyObj ptyKey = getPropertyTypeKey();
			final KtyKeyObj ktyKey = getCatalogTypeKey();
			// Both keys are required; otherwise null is returned and nothing is cached.
			// getCatalogTypeKey comes from the superclass chain.
			if (ptyKey != null && ktyKey != null)
			{
				type =
						masterDataCache.getGenericPropertyTypes(ktyKey)
								.getPropertyType(ptyKey);
				put(GenericPropertyType.class, type);
			}
		}
		return type;
	}

	public void setPropertyType(final GenericPropertyType propertyType)
	{
		put(GenericPropertyType.class, propertyType);
	}



}
