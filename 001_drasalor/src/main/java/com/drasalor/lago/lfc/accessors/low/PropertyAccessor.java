/*
 * Adds a property record, its key and its property type to the article accessor. A cached
 * AflKeyObj is the main source: aflkavkeyi gives the catalog variant, aflartkeyi with aflkavkeyi
 * gives the article key, and aflftykeyi gives the property type key. The record is loaded only
 * when just its key is known, and the property type is looked up in the master data cache by
 * catalog type and property type key. getPropertyKey can only build a key from a cached AflData,
 * so setProperty or setPropertyKey must be called first.
 */
package com.drasalor.lago.lfc.accessors.low;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IPropertyAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

public class PropertyAccessor extends ArticleAccessor implements IPropertyAccessor
{
	public PropertyAccessor(final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache)
	{
		super(sqlAcc, masterDataCache);
	}

	public KavKeyObj getCatalogVariantKey() throws ComoException
	{
		KavKeyObj key = super.getCatalogVariantKey();
		if (key == null)
		{
			final AflKeyObj propertyKey = getPropertyKey();
			if (propertyKey != null)
			{
				// Used only when the superclass finds no variant key.
				key = new KavKeyObj(propertyKey.getAflkavkeyi());
				put(KavKeyObj.class, key);
			}
		}
		return key;
	}

	public ArtKeyObj getArticleKey() throws ComoException
	{
		ArtKeyObj key = super.getArticleKey();
		if (key == null)
		{
			final AflKeyObj propertyKey = getPropertyKey();
			if (propertyKey != null)
			{
				// For example, aflartkeyi 55 and aflkavkeyi 4 give ArtKeyObj(55, 4), cached for
				// later calls.
				key =
						new ArtKeyObj(propertyKey.getAflartkeyi(), propertyKey
								.getAflkavkeyi());
				put(ArtKeyObj.class, key);
			}
		}
		return key;
	}

	public AflData getProperty() throws ComoException
	{
		AflData property = get(AflData.class);
		if (property == null)
		{
			final AflKeyObj key = getPropertyKey();
			if (key != null)
			{
				// If load returns null, put removes the entry, so the next call loads again.
				property = load(key);
				put(AflData.class, property);
			}
		}
		return property;
	}

	/**
	 * Reads only the cache and never loads.
	 */
	public AflKeyObj getPropertyKey()
	{
		AflKeyObj key = get(AflKeyObj.class);
		if (key == null)
		{
			final AflData property = get(AflData.class);
			if (property != null)
			{
				key = property.createKeyObj();
				put(AflKeyObj.class, key);
			}
		}
		return key;
	}

	public PropertyType getPropertyType() throws ComoException
	{
		PropertyType type = get(PropertyType.class);
		if (type == null)
		{
			final FtyKeyObj ftyKey = getPropertyTypeKey();
			final KtyKeyObj ktyKey = getCatalogTypeKey();
			// Both keys are required; otherwise null is returned and nothing is cached.
			// getCatalogTypeKey comes from the superclass chain.
			if (ftyKey != null && ktyKey != null)
			{
				type =
						masterDataCache.getPropertyTypes(ktyKey)
								.getPropertyType(ftyKey);
				put(PropertyType.class, type);
			}
		}
		return type;
	}

	public FtyKeyObj getPropertyTypeKey() throws ComoException
	{
		FtyKeyObj key = get(FtyKeyObj.class);
		if (key == null)
		{
			final PropertyType type = get(PropertyType.class);
			if (type != null)
			{
				// A cached type supplies its own key before the property key is consulted.
				key = type.getPropertyTypeDataKey();
			}
			else
			{
				final AflKeyObj propertyKey = getPropertyKey();
				if (propertyKey != null)
				{
					key = new FtyKeyObj(propertyKey.getAflftykeyi());
				}
			}
			// A null result is stored as a removal, so the next call retries.
			put(FtyKeyObj.class, key);
		}
		return key;
	}

	public void setProperty(final AflData property)
	{
		put(AflData.class, property);
	}

	public void setPropertyKey(final AflKeyObj propertyKey)
	{
		put(AflKeyObj.class, propertyKey);
	}

	public void setPropertyType(final PropertyType propertyType)
	{
		put(PropertyType.class, propertyType);
	}

	public void setPropertyTypeKey(final FtyKeyObj propertyTypeKey)
	{
		put(FtyKeyObj.class, propertyTypeKey);
	}
}
