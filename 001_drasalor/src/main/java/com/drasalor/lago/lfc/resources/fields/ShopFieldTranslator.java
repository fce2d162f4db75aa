/*
 * Supplies the default text block for each shop field index and sets up a field translator for a
 * catalog type's shop fields. The two constructors end in one call to AbstractFieldTranslator,
 * passing a new ShoData, the catalog type key (twice), the CatalogType object type and the
 * product's shop fields. The instance hook doDefaultBlockTextId forwards to a static lookup, so
 * code without a translator can resolve the same defaults.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;
import com.drasalor.lago.resources.enums.DocumentListResId;
import com.drasalor.lago.resources.enums.ShopResId;
import com.drasalor.lago.resources.enums.TypesResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.Locale;

public class ShopFieldTranslator extends AbstractFieldTranslator {

	/**
	 * ctor
	 * @param product
	 * @param locale
	 */
	@SuppressWarnings("nls")
	public ShopFieldTranslator(final CatalogType product, final Locale locale) {
		// Callers that omit the flag get useDefinitionText = false.
		this(product, locale, false);
	}

	/**
	 * ctor
	 * @param product
	 * @param locale
	 * @param useDefinitionText
	 */
	@SuppressWarnings("nls")
	public ShopFieldTranslator(final CatalogType product, final Locale locale,
									final boolean useDefinitionText) {
		super(new ShoData(), 
				product.getCatalogTypeData().getKtykeyi(), 
				LsoObjectTypesEnum.CatalogType, 
				product.getShopFields(), 
				product.getCatalogTypeData().getKtykeyi(),
				locale, useDefinitionText);
	}

	
    @Override
    protected BlockTextId doGetDefaultBlockTextId(int fieldIndex) {
    	// Delegates to the static lookup so the instance result and the static result never
    	// differ.
    	return getDefaultBlockTextId(fieldIndex);
    }
    
    public static BlockTextId getDefaultBlockTextId(int fieldIndex) {

        BlockTextId blockId = null;
        // Only indexes 6, 7, 14, 15 and 17 to 26 have a default, and every other index yields
        // null.
        switch (fieldIndex) {
        
        case 6:
            blockId = ShopResId.NameField;
        	break;
            
        case 7:
        	// Returning here gives the same result as assigning and breaking; blockId stays unused
        	// on this path.
        	return TypesResId.SortNo;
        
        case 14:
            blockId = ShopResId.ValidFromField;
        	break;
            
        case 15:
            blockId = ShopResId.ValidToField;
            break;
            
        case 17:
        	
        	// Indexes 17 to 26 map in order to user fields 1 to 10, so index n gives userfield (n
        	// - 16); for example, 21 gives userfield5.
        	blockId = DocumentListResId.DocumentListTableConfigurator_userfield1;
        	break;
            
        case 18:

        	blockId = DocumentListResId.DocumentListTableConfigurator_userfield2;
        	break;
            
        case 19:

        	blockId = DocumentListResId.DocumentListTableConfigurator_userfield3;
        	break;
            
        case 20:

        	blockId = DocumentListResId.DocumentListTableConfigurator_userfield4;
        	break;
            
        case 21:

        	blockId = DocumentListResId.DocumentListTableConfigurator_userfield5;
        	break;
            
        case 22:

        	blockId = DocumentListResId.DocumentListTableConfigurator_userfield6;
        	break;
            
        case 23:

        	blockId = DocumentListResId.DocumentListTableConfigurator_userfield7;
        	break;
            
        case 24:

        	blockId = DocumentListResId.DocumentListTableConfigurator_userfield8;
        	break;
            
        case 25:

        	blockId = DocumentListResId.DocumentListTableConfigurator_userfield9;
        	break;
            
        case 26:

        	blockId = DocumentListResId.DocumentListTableConfigurator_userfield10;
        	break;
            
        // Unlisted indexes, including negative ones, fall through with blockId still null.
        default:
        }
        
        return blockId;
    }

}
