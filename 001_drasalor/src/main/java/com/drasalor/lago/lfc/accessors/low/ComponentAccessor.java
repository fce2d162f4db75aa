/*
 * Resolves a component record, its key and the element and catalog variant keys derived from it,
 * caching each in the class-keyed store it inherits. Each getter first asks the superclass or the
 * cache, then derives from whichever of key or record is present. The component is loaded from the
 * database only when just its key is known. getComponent depends on getComponentKey, and
 * getComponentKey can only build a key from a component already cached, so one of setComponent or
 * setComponentKey must come first.
 */
package com.drasalor.lago.lfc.accessors.low;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.accessors.IComponentAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

public class ComponentAccessor extends ElementAccessor implements IComponentAccessor
{
	public ComponentAccessor(final SQLAccess sqlAcc, final IMasterDataAccessor masterDataCache)
	{
		super(sqlAcc, masterDataCache);
	}

	public KavKeyObj getCatalogVariantKey() throws ComoException
	{
		KavKeyObj key = super.getCatalogVariantKey();
		if (key == null)
		{
			final KomKeyObj componentKey = getComponentKey();
			// A komkavkeyi of 0 counts as no variant, so the key stays null and nothing is cached.
			if (componentKey != null && componentKey.getKomkavkeyi() != 0)
			{
				key = new KavKeyObj(componentKey.getKomkavkeyi());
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
			final KomData component = getComponent();
			if (component != null)
			{
				int variant = component.getKomkavkeyi();
				// A component without its own variant takes one from a cached KavKeyObj, else from
				// a cached KavData. For example, komkavkeyi 0 with a cached KavKeyObj of 7 gives
				// ProKeyObj(komprokeyi, 7).
				if (variant == 0)
				{
					final KavKeyObj variantKey = get(KavKeyObj.class);
					if (variantKey != null)
					{
						variant = variantKey.getKavkeyi();
					}
					else
					{
						final KavData variantData = get(KavData.class);
						if (variantData != null)
							variant = variantData.getKavkeyi();
					}
				}
				if (variant != 0)
				{
					// The key is returned without being stored, so each call repeats this
					// derivation while the superclass yields null.
					key = new ProKeyObj(component.getKomprokeyi(), variant);
				}
			}
		}
		return key;
	}

	public KomData getComponent() throws ComoException
	{
		KomData component = get(KomData.class);
		if (component == null)
		{
			final KomKeyObj key = getComponentKey();
			if (key != null)
			{
				// If load returns null, put removes the entry instead of caching null, so a later
				// call tries again.
				component = load(key);
				put(KomData.class, component);
			}
		}
		return component;
	}

	public void setComponent(final KomData component)
	{
		put(KomData.class, component);
	}

	public KomKeyObj getComponentKey() throws ComoException
	{
		KomKeyObj key = get(KomKeyObj.class);
		if (key == null)
		{
			final KomData component = get(KomData.class);
			if (component != null)
			{
				key = component.createKeyObj();
				put(KomKeyObj.class, key);
			}
		}
		return key;
	}

	public void setComponentKey(final KomKeyObj componentKey)
	{
		put(KomKeyObj.class, componentKey);
	}
}
