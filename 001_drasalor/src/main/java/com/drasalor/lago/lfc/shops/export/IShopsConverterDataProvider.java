/*
 * Declares the data source for the shops export: the catalog, its type, variants, variant types,
 * element types, elements, shop nodes and shop items, each looked up by key. Every method may
 * throw ComoException.
 */
package com.drasalor.lago.lfc.shops.export;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PszData;
import com.drasalor.lago.model.datasets.ShoData;

public interface IShopsConverterDataProvider
{
    public KatData getCatalog( KatKeyObj key ) throws ComoException;

    public ShoData[] getShopNodes( KatKeyObj catalogKey ) throws ComoException;

    /**
     * Gives the global shop nodes of a catalog type. The converter reads them for a catalog type
     * export and also, through the catalog's type, for a catalog that includes global shops.
     */
    public ShoData[] getGlobalShopNodes( KtyKeyObj catalogTypeKey ) throws ComoException;

    public PszData[] getShopItems( KatKeyObj catalogKey ) throws ComoException;

    public PszData[] getShopItems( KtyKeyObj catalogTypeKey ) throws ComoException;

    public KavData[] getCatalogVariants( KatKeyObj catalogKey ) throws ComoException;

    /**
     * The converter asks for all elements of one shop in a single call and indexes them by their
     * key objects.
     */
    public ProData[] getElements( ProKeyObj[] elementKeys ) throws ComoException;

    public KvtData[] getVariantTypes( KvtKeyObj[] variantKeys ) throws ComoException;

    public ElementType[] getElementTypes( KtyKeyObj catalogTypeKey ) throws ComoException;

    public KvtData[] getCatalogVariantTypes( KtyKeyObj catalogTypeKey ) throws ComoException;

    public KtyData getCatalogType( KtyKeyObj catalogTypeKey ) throws ComoException;

    public KavData getCatalogVariant( KavKeyObj key ) throws ComoException;

    /**
     * Gives the items of the global shops that apply to the given catalog.
     */
    public PszData[] getShopItemsOfGlobalShops( KatKeyObj catalogKey ) throws ComoException;
}
