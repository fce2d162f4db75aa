/*
 * Exports the shops of one catalog, or the global shops of one catalog type, to an XLSX workbook
 * with a sheet for each shop that has items. A public convert call first loads master data from
 * the provider into instance maps: variants, variant types, element types, the catalog and the
 * catalog type. It then builds Shop objects that group shop nodes and their item assignments by
 * variant key. For each shop it loads that shop's elements, writes its rows and clears them again.
 * Master data is cleared after every convert, and because these maps are shared, both convert
 * methods are synchronized.
 */
package com.drasalor.lago.lfc.shops.export;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.excel.CMSheet;
import com.drasalor.common.tools.excel.CMWorkbook;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.EtyKeyObj;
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
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.ShomtysEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShopsConverter
{
    /**
     * Merges every shop node row that has the same shop id. A variant key is a KavKeyObj for a
     * catalog variant or a KvtKeyObj for a variant type. The same key indexes both maps, so a
     * variant's node and its items stay paired.
     */
    private static final class Shop
    {
        public final Integer id;
        public final Map<DataSetKey, ShoData> variantMap;
        public final ListMap<DataSetKey, PszData> assignments;  // variant -> assignment(element pos)
        /**
         * Taken from the shop type of the first node seen for this shop id.
         */
        public final boolean global;

        public Shop(Integer shopId, boolean global)
        {
            this.id = shopId;
            this.variantMap = new HashMap<DataSetKey, ShoData>();
            this.assignments = new ListMap<DataSetKey, PszData>();
            this.global = global;
        }
    }

    private final IFormatter formatter = new DefaultFormatter();

    private final IShopsConverterDataProvider provider;

    /**
     * Cache of catalog variants. prepareMasterData fills it, and it grows on demand when items or
     * nodes refer to variants not yet loaded.
     */
    private final Map<KavKeyObj, KavData> variants;
    private final Map<KvtKeyObj, KvtData> variantTypes;
    /**
     * Element types by key; formatElementField uses them to find field definitions.
     */
    private final Map<EtyKeyObj, ElementType> elementTypes;
    private final Map<ProKeyObj, ProData> elements; // per shop

    /**
     * Null outside a catalog conversion. writeShop then falls back to the catalog type name, and
     * getGlobalShopsForCatalog requires it to be set.
     */
    private KatData catalog;
    /**
     * Set by both prepareMasterData overloads and not reset by clearMasterData. It supplies the
     * title cell for global shops.
     */
    private KtyData catalogType;

    public ShopsConverter( IShopsConverterDataProvider provider )
    {
        this.provider = provider;

        this.variants = new HashMap<KavKeyObj, KavData>();
        this.variantTypes = new HashMap<KvtKeyObj, KvtData>();
        this.elementTypes = new HashMap<EtyKeyObj, ElementType>();
        this.elements = new HashMap<ProKeyObj, ProData>();
    }

    /**
     * Loads the catalog, its type, its variants, the types of those variants and the element types
     * of the catalog type. The variant type keys are gathered while walking the variants, so all
     * of them are fetched in one provider call.
     */
    private void prepareMasterData( KatKeyObj catalogKey ) throws ComoException
    {
        KatData katData = provider.getCatalog( catalogKey );

        this.catalogType = provider.getCatalogType( new KtyKeyObj( katData.getKatktykeyi() ) );

        List<KvtKeyObj> typeKeys = new ArrayList<KvtKeyObj>();
        for ( KavData variant : provider.getCatalogVariants( catalogKey ) )
        {
            variants.put( variant.createKeyObj(), variant );
            typeKeys.add( new KvtKeyObj( variant.getKavkvtkeyi() ) );
        }

        for ( KvtData type : provider.getVariantTypes( typeKeys.toArray( new KvtKeyObj[typeKeys.size()] ) ) )
            variantTypes.put( type.createKeyObj(), type );

        this.catalog = provider.getCatalog( catalogKey );
        for ( ElementType type : provider.getElementTypes( new KtyKeyObj( catalog.getKatktykeyi() ) ) )
            elementTypes.put( type.getElementTypeDataKey(), type );
    }

    /**
     * No catalog and no variants are loaded here; getShops fetches variants on demand.
     */
    private void prepareMasterData( KtyKeyObj catalogTypeKey ) throws ComoException
    {
        this.catalogType = provider.getCatalogType( catalogTypeKey );

        for ( KvtData type : provider.getCatalogVariantTypes( catalogTypeKey ) )
            variantTypes.put( type.createKeyObj(), type );

        for ( ElementType type : provider.getElementTypes( catalogTypeKey ) )
            elementTypes.put( type.getElementTypeDataKey(), type );
    }

    /**
     * Undoes what prepareMasterData filled, so the next convert starts from empty caches.
     */
    private void clearMasterData()
    {
        variants.clear();
        variantTypes.clear();
        elementTypes.clear();

        catalog = null;
    }

    /**
     * Items are grouped by shop id and variant key, so each node row can pick up its own shop's
     * and variant's items through its key object. Nodes with the same shop id merge into one Shop,
     * with one entry per variant.
     */
    private List<Shop> getShops( KatKeyObj catalogKey ) throws ComoException
    {
        ListMap<ShoKeyObj, PszData> items = new ListMap<ShoKeyObj, PszData>();
        for ( PszData item : provider.getShopItems( catalogKey ) )
            items.add( new ShoKeyObj( item.getPszshokeyi(), item.getPszkavkeyi() ), item );

        Map<Integer, Shop> shops = new HashMap<Integer, Shop>();
        for ( ShoData node : provider.getShopNodes( catalogKey ) )
        {
            Shop shop = shops.get( node.getShokeyi() );
            if ( shop == null )
            {
                boolean global = false;
                if ( node.getShomtys() == ShomtysEnum.MASTER_CATTYPE.value )
                    global = true;

                shop = new Shop( node.getShokeyi(), global );
                shops.put( shop.id, shop );
            }

            KavKeyObj variantKey = new KavKeyObj( node.getShovarkeyi() );
            shop.variantMap.put( variantKey, node );
            shop.assignments.addAll( variantKey, items.get( node.createKeyObj() ) );
        }

        return new ArrayList<ShopsConverter.Shop>( shops.values() );
    }

    /**
     * Items are keyed here by shop id and variant type, not by variant, because global shop nodes
     * refer to variant types. Each item's variant is therefore loaded first to learn its type.
     */
    private List<Shop> getGlobalShopsForCatalog( KatKeyObj katKeyObj ) throws ComoException
    {
        ListMap<ShoKeyObj, PszData> items = new ListMap<ShoKeyObj, PszData>();
        for ( PszData item : provider.getShopItemsOfGlobalShops( katKeyObj ) )
        {
            KavKeyObj kavKey = new KavKeyObj( item.getPszkavkeyi() );
            KavData kavData = variants.get( kavKey );
            if ( kavData == null )
            {
                kavData = provider.getCatalogVariant( kavKey );
                variants.put( kavKey, kavData );
            }
            items.add( new ShoKeyObj( item.getPszshokeyi(), kavData.getKavkvtkeyi() ), item );
        }

        Map<Integer, Shop> shops = new HashMap<Integer, Shop>();
        for ( ShoData node : provider.getGlobalShopNodes( new KtyKeyObj( catalog.getKatktykeyi() ) ) )
        {
            Shop shop = shops.get( node.getShokeyi() );
            if ( shop == null )
            {
                boolean global = false;
                if ( node.getShomtys() == ShomtysEnum.MASTER_CATTYPE.value )
                    global = true;

                shop = new Shop( node.getShokeyi(), global );
                shops.put( shop.id, shop );
            }

            KvtKeyObj variantKey = new KvtKeyObj( node.getShovarkeyi() );
            // Variant types of other catalogs may be missing from the cache. They are fetched one
            // by one so that getVariantName can resolve the key later.
            if ( !variantTypes.containsKey( variantKey ) )
                for ( KvtData type : provider.getVariantTypes( new KvtKeyObj[] { variantKey } ) )
                    variantTypes.put( type.createKeyObj(), type );
            shop.variantMap.put( variantKey, node );
            shop.assignments.addAll( variantKey, items.get( node.createKeyObj() ) );
        }

        return new ArrayList<ShopsConverter.Shop>( shops.values() );
    }

    /**
     * Builds two groupings of the same items because a node here may be global, keyed by variant
     * type, or not global, keyed by variant. For example, an item of shop 7 with variant 12 of
     * type 3 is stored under (7, 3) in items and under (7, 12) in variantItems.
     */
    private List<Shop> getShops( KtyKeyObj catalogTypeKey ) throws ComoException
    {
        ListMap<ShoKeyObj, PszData> items = new ListMap<ShoKeyObj, PszData>();
        ListMap<ShoKeyObj, PszData> variantItems = new ListMap<ShoKeyObj, PszData>();
        for ( PszData item : provider.getShopItems( catalogTypeKey ) )
        {
            KavKeyObj kavKey = new KavKeyObj( item.getPszkavkeyi() );
            KavData kavData = variants.get( kavKey );
            if ( kavData == null )
            {
                kavData = provider.getCatalogVariant( kavKey );
                variants.put( kavKey, kavData );
            }
            items.add( new ShoKeyObj( item.getPszshokeyi(), kavData.getKavkvtkeyi() ), item );
            variantItems.add( new ShoKeyObj( item.getPszshokeyi(), item.getPszkavkeyi() ), item );
        }

        Map<Integer, Shop> shops = new HashMap<Integer, Shop>();
        for ( ShoData node : provider.getGlobalShopNodes( catalogTypeKey ) )
        {
            Shop shop = shops.get( node.getShokeyi() );
            // Decided for each node, while the Shop keeps the flag of its first node, so one shop
            // can hold both kinds of key.
            boolean global = false;

            if ( node.getShomtys() == ShomtysEnum.MASTER_CATTYPE.value )
                global = true;

            if ( shop == null )
            {
                shop = new Shop( node.getShokeyi(), global );
                shops.put( shop.id, shop );
            }

            DataSetKey variantKey = null;

            if ( global )
                variantKey = new KvtKeyObj( node.getShovarkeyi() );
            else
            {
                KavKeyObj kavKey = new KavKeyObj( node.getShovarkeyi() );
                if ( !variants.containsKey( kavKey ) )
                    variants.put( kavKey, provider.getCatalogVariant( kavKey ) );
                variantKey = kavKey;
            }

            shop.variantMap.put( variantKey, node );
            shop.assignments.addAll( variantKey, ( global ? items : variantItems ).get( node.createKeyObj() ) );
        }

        return new ArrayList<ShopsConverter.Shop>( shops.values() );
    }

    /**
     * The finally block clears master data even when conversion fails, so a later call on this
     * instance does not see stale variants or types.
     */
    public synchronized CMWorkbook convert( KatKeyObj catalogKey, List<String> fields ) throws ComoException
    {
        prepareMasterData( catalogKey );

        try
        {
            return doConvert( catalogKey, fields );
        }
        finally
        {
            clearMasterData();
        }
    }

    /**
     * Same lifecycle as the catalog overload but with no catalog loaded, so every title cell gets
     * the catalog type name.
     */
    public synchronized CMWorkbook convert( KtyKeyObj catalogTypeKey, List<String> fields ) throws ComoException
    {
        prepareMasterData( catalogTypeKey );

        try
        {
            return doConvert( catalogTypeKey, fields );
        }
        finally
        {
            clearMasterData();
        }
    }

    /**
     * Returns the name of the variant type. For a KavKeyObj, both the variant and its type must
     * already be cached, because a missing entry comes back null and is then dereferenced. Any
     * other key class yields the literal text n\a.
     */
    private String getVariantName( DataSetKey variantKey )
    {
        if ( variantKey instanceof KavKeyObj )
        {
            KavData variant = variants.get( (KavKeyObj)variantKey );
            KvtData type = variantTypes.get( new KvtKeyObj( variant.getKavkvtkeyi() ) );
            return type.getKvtbezc();
        }

        if ( variantKey instanceof KvtKeyObj )
        {
            KvtData type = variantTypes.get( (KvtKeyObj)variantKey );
            return type.getKvtbezc();
        }

        return "n\\a";
    }

    /**
     * Builds the sheet title from the distinct shop names of the nodes, sorted, each followed by
     * the sorted variant names under that name. For example, nodes North/Summer, North/Winter and
     * East/Base give "East (Base), North (Summer, Winter)".
     */
    private String getSheetName( Shop shop )
    {
        Set<String> names = new HashSet<String>();
        ListMap<String, DataSetKey> nameVariants = new ListMap<String, DataSetKey>(); // shop names -> variants (kav or kvt)

        for ( Map.Entry<DataSetKey, ShoData> entry : shop.variantMap.entrySet() )
        {
            names.add( entry.getValue().getShobezc() );
            nameVariants.add( entry.getValue().getShobezc(), entry.getKey() );
        }

        List<String> sorted = new ArrayList<String>( names );
        Collections.sort( sorted );

        StringBuilder buf = new StringBuilder();
        for ( int i = 0; i < sorted.size(); i++ )
        {
            if ( i > 0 )
                buf.append( ", " );

            buf.append( sorted.get( i ) );

            List<DataSetKey> keyList = nameVariants.get( sorted.get( i ) );
            List<String> suffixList = new ArrayList<String>();
            for ( DataSetKey key : keyList )
            {
                suffixList.add( getVariantName( key ) );
            }

            Collections.sort( suffixList );

            buf.append( " (" );
            for ( int k = 0; k < suffixList.size(); k++ )
            {
                if ( k > 0 )
                    buf.append( ", " );

                buf.append( suffixList.get( k ) );
            }
            buf.append( ")" );
        }

        return buf.toString();
    }

    private CMWorkbook doConvert( KatKeyObj catalogKey, List<String> fields ) throws ComoException
    {

        List<Shop> shops = getShops( catalogKey );

        // flag 2: the catalog also includes the global shops of its catalog type
        if ( FlagTools.isFlag( catalog.getKatflgi(), 2 ) )
        {
            // Global shops are appended after the catalog's own shops, so their sheets come after
            // them.
            List<Shop> globalShops = getGlobalShopsForCatalog( catalogKey );
            if ( globalShops != null && globalShops.size() > 0 )
                shops.addAll( globalShops );
        }

        CMWorkbook workbook = CMWorkbook.newXLSX();

        for ( Shop shop : shops )
        {
            // A shop without assignments produces no sheet.
            if ( shop.assignments.isEmpty() )
                continue;

            CMSheet sheet = workbook.getSheet( getSheetName( shop ) );

            // Elements are loaded per shop and cleared in finally, so while writeShop runs the
            // elements map holds only the current shop's rows.
            prepareElements( shop );
            try
            {
                writeShop( sheet, shop, fields );
            }
            finally
            {
                clearElements();
            }
        }

        return workbook;
    }

    /**
     * No merge of global shops here, since getShops already reads the catalog type's global shop
     * nodes.
     */
    private CMWorkbook doConvert( KtyKeyObj catalogTypeKey, List<String> fields ) throws ComoException
    {
        List<Shop> shops = getShops( catalogTypeKey );

        CMWorkbook workbook = CMWorkbook.newXLSX();

        for ( Shop shop : shops )
        {
            if ( shop.assignments.isEmpty() )
                continue;

            CMSheet sheet = workbook.getSheet( getSheetName( shop ) );

            prepareElements( shop );
            try
            {
                writeShop( sheet, shop, fields );
            }
            finally
            {
                clearElements();
            }
        }

        return workbook;
    }

    /**
     * The key pairs the item's element id with its variant, so the same element under two variants
     * is looked up as two separate entries.
     */
    private static ProKeyObj getKey( PszData item )
    {
        return new ProKeyObj( item.getPszprokeyi(), item.getPszkavkeyi() );
    }

    /**
     * Collects the element key of every assigned item across all variants and fetches them in one
     * provider call. writeShop later looks each item up by the same getKey pair and skips items
     * whose element was not returned.
     */
    private void prepareElements( Shop shop ) throws ComoException
    {
        List<ProKeyObj> keys = new ArrayList<ProKeyObj>();
        for ( DataSetKey key : shop.assignments.keySet() )
        {
            for ( PszData item : shop.assignments.get( key ) )
            {
                keys.add( getKey( item ) );
            }
        }

        for ( ProData element : provider.getElements( keys.toArray( new ProKeyObj[keys.size()] ) ) )
        {
            elements.put( element.createKeyObj(), element );
        }
    }

    private void clearElements()
    {
        elements.clear();
    }

    /**
     * Cell (0, 0) holds the catalog name, or the catalog type name for global shops and when no
     * catalog is loaded. Output starts
     * at offset 2. Each variant's name is written in bold in column 0 at the row of its first
     * item, and field i goes to column i + 1.
     */
    private void writeShop( CMSheet sheet, Shop shop, List<String> fields )
    {
        if ( !shop.global && catalog != null )
            sheet.getCell( 0, 0 ).setTextValue( catalog.getKatbezc() );
        else
            sheet.getCell( 0, 0 ).setTextValue( catalogType.getKtybezc() );

        int offset = 2;

        // The variant blocks come out in HashMap order, which is not defined. The offset is shared
        // across variants, so each block starts on the row after the last item written. A variant
        // with items on rows 2 and 3 makes the next variant start on row 4.
        for ( Map.Entry<DataSetKey, ShoData> entry : shop.variantMap.entrySet() )
        {
            List<PszData> items = shop.assignments.get( entry.getKey() );
            if ( items.isEmpty() )
                continue;

            sheet.getCell( 0, offset ).setTextValue( getVariantName( entry.getKey() ) );
            sheet.getCell( 0, offset ).setBold( true );

            // Sorts a copy so the shop's assignment list stays unchanged.
            List<PszData> sorted = new ArrayList<PszData>( items );
            Collections.sort( sorted, DataSetComparator.createComparator( new PszData(), 3 ) );

            for ( PszData item : sorted )
            {
                ProData element = elements.get( getKey( item ) );
                if ( element == null )
                    continue;

                for ( int i = 0; i < fields.size(); i++ )
                {
                    String content = getCellContent( element, fields.get( i ) );
                    // A null content leaves the cell empty, so a field that does not apply still
                    // keeps its column.
                    if ( content != null )
                        sheet.getCell( i + 1, offset ).setTextValue( content );
                }

                // The row advances only for items that have an element.
                offset++;
            }
        }
    }

    private ElementType getElementType( ProData element )
    {
        EtyKeyObj typeKey = new EtyKeyObj( element.getProetykeyi() );
        return elementTypes.get( typeKey );
    }

    /**
     * Only field names starting with pro produce text. Names shorter than three characters, art
     * fields and any other prefix give null.
     */
    private String getCellContent( ProData element, String field )
    {
        if ( field.length() < 3 )
            return null;

        if ( field.startsWith( "pro" ) )
            return formatElementField( element, field );
        if ( field.startsWith( "art" ) )
        {
            // article fields are not exported
        }

        return null;
    }

    /**
     * Uses the element type's definition of the field when the element's type is cached and
     * defines that index. Otherwise it formats with the plain overload.
     */
    private String formatElementField( ProData element, String field )
    {
        int fieldIdx = ProData.findProField( field );

        ElementType type = getElementType( element );
        ILagoField globalField = null;

        if ( type != null )
            globalField = type.getField( fieldIdx );

        if ( globalField != null )
            return FieldFormatter.format( formatter, element, fieldIdx, globalField );

        return FieldFormatter.format( formatter, element, fieldIdx );
    }
}
