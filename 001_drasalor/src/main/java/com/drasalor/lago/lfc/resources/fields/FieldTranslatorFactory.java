/*
 * Chooses and builds the field translator that matches the runtime class of a record key. The
 * single static method tests that class in a fixed order, and the first matching test wins. It
 * fetches what the chosen translator needs from the master data accessor, usually through the
 * catalog type key, and returns a new translator. Two kinds of key can yield null, and a key of
 * any class not tested raises UnsupportedOperationException. The class holds no state and cannot
 * be instantiated.
 */
package com.drasalor.lago.lfc.resources.fields;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.mediatype.MediaTypeAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.DruKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.IorKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.ShoKeyObj;

import java.util.List;
import java.util.Locale;

public final class FieldTranslatorFactory {

    /**
     * Private, so the class is reachable only through its static method.
     */
    private FieldTranslatorFactory() {
    }

    @SuppressWarnings("java:S3776")
    public static IFieldTranslator createFieldTranslatorForType(IMasterDataAccessor masterDataAccessor, Locale locale, KtyKeyObj ktyKey, DataSetKey object) throws ComoException {
        if (object instanceof AtyKeyObj aTyKey) {
            ArticleType atyType = null;
            // An Atykeyi of 0 names no article type. The catalog type's article type is used only
            // when exactly one exists; otherwise atyType stays null and is passed to
            // ArticleFieldTranslator as null.
            if (aTyKey.getAtykeyi() == 0) {
                // If there is only one article type the caller can reference only the catalog
                List<ArticleType> atyTypes = masterDataAccessor.getArticleTypes(ktyKey).getArticleTypes();
                if (atyTypes.size() == 1)
                    atyType = atyTypes.get(0);
            } else
                atyType = masterDataAccessor.getArticleTypes(ktyKey).getArticleType(aTyKey);

            return new ArticleFieldTranslator(atyType, locale);
        }

        if (object instanceof DokKeyObj) {
            // Document, catalog, catalog variant, variant type, document page, raster field
            // modification and shop translators are all built from the whole CatalogType fetched
            // for ktyKey.
            return new DocumentFieldTranslator(masterDataAccessor.getCatalogType(ktyKey), locale);
        }

        if (object instanceof EtyKeyObj etyKey) {
            ElementType elementType = masterDataAccessor.getElementTypes(ktyKey).getElementType(etyKey);
            return new ElementFieldTranslator(elementType, locale);
        }

        if (object instanceof ProKeyObj proKey) {
            // A translator comes back only when Prokeyi is 0 and there is exactly one root element
            // type, and it is built on that root type. A nonzero key, or zero or several roots,
            // returns null.
            if (proKey.getProkeyi() == 0) {
                ElementTypeHierarchyAccessor elementTypeHierarchyAccessor = masterDataAccessor.getElementTypes(ktyKey);

                if (elementTypeHierarchyAccessor.getRootEntries().length == 1) {
                    return new ElementFieldTranslator(elementTypeHierarchyAccessor.getRootEntries()[0], locale);
                }
            }

            return null;
        }

        if (object instanceof KtyKeyObj) {
            return new CatalogTypeFieldTranslator(masterDataAccessor.getCatalogType(ktyKey), locale);
        }

        if (object instanceof IorKeyObj) {
            // Asset order translation uses neither the catalog type key nor the locale; it works
            // from the image order definitions alone.
            IFields assetOrderDef = masterDataAccessor.getImageOrderDefinitions();
            return new AssetOrderUserFieldTranslator(assetOrderDef);
        }

        if (object instanceof KatKeyObj) {
            CatalogType type = masterDataAccessor.getCatalogType(ktyKey);
            return new CatalogFieldTranslator(type, locale);
        }

        if (object instanceof KavKeyObj) {
            CatalogType type = masterDataAccessor.getCatalogType(ktyKey);
            return new CatalogVariantFieldTranslator(type, locale);
        }

        if (object instanceof KvtKeyObj) {
            CatalogType type = masterDataAccessor.getCatalogType(ktyKey);
            return new CatalogVariantTypeFieldTranslator(type, locale);
        }

        if (object instanceof KomKeyObj) {
            // Needs no master data lookup, because the component translator takes the catalog type
            // key directly.
            return new ComponentFieldTranslator(ktyKey, locale);
        }

        if (object instanceof DpgKeyObj) {
            CatalogType type = masterDataAccessor.getCatalogType(ktyKey);
            return new DocumentPageFieldTranslator(type, locale);
        }

        if (object instanceof BtyKeyObj btyKey) {
            MediaTypeAccessor mediaTypeAccessor = masterDataAccessor.getMediaTypes();
            MediaType mediaType = mediaTypeAccessor.get(btyKey);
            return new MediaTypeFieldTranslator(mediaType, locale);
        }

        if (object instanceof PrsKeyObj prsKey) {
            // A price translator is built only when Prsartkeyi is 0 and the catalog type has
            // exactly one article type. Every other case returns null, including any nonzero
            // Prsartkeyi.
            if (prsKey.getPrsartkeyi() == 0) {
                ArticleType type = null;
                List<ArticleType> types = masterDataAccessor.getArticleTypes(ktyKey).getArticleTypes();
                if (types.size()==1) type = types.get(0);

                if (type != null) {
                    return new PriceFieldTranslator(type, locale);
                }
            }
            return null;
        }

        if (object instanceof AflKeyObj aflKey) {
            // Aflftykeyi is wrapped in a new FtyKeyObj to look up the property type. An Afl key
            // and an Fty key with that same value therefore give a PropertyFieldTranslator for the
            // same property type.
            PropertyType propType = masterDataAccessor.getPropertyTypes(ktyKey).getPropertyType(new FtyKeyObj(aflKey.getAflftykeyi()));
            return new PropertyFieldTranslator(propType, locale);
        }

        if (object instanceof DruKeyObj) {
            return new PrintingPlantFieldTranslator(masterDataAccessor.getPrintingPlantFields(), locale);
        }

        if (object instanceof FtyKeyObj ftyKey) {
            PropertyType propType = masterDataAccessor.getPropertyTypes(ktyKey).getPropertyType(ftyKey);
            return new PropertyFieldTranslator(propType, locale);
        }

        if (object instanceof RfaKeyObj) {
            return new RasterFieldModficationTranslator(masterDataAccessor.getCatalogType(ktyKey), locale);
        }

        if (object instanceof ShoKeyObj) {
            return new ShopFieldTranslator(masterDataAccessor.getCatalogType(ktyKey), locale);
        }

        // A null object fails every instanceof test and reaches this line, where calling
        // getTabName on it throws a NullPointerException rather than this exception.
        throw new UnsupportedOperationException(String.format("Field translation not supported for %s", object.getTabName()));
    }
}
