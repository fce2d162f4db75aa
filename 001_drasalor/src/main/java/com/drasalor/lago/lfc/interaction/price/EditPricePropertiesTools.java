/*
 * Static helpers for the price editor. Two of them turn an EditPriceContext plus an
 * IEditPriceDataProvider into property data: one for the price user fields and the price value,
 * one for the generic price properties. The others convert stored price strings for display, read
 * the global scripting switch, load one generic price field row, tell whether a price user field
 * carries a script, and cache the article type in the context. No state is shared between calls.
 * Where a ComoException is caught, it is logged and the method falls back to false, null or an
 * unchanged context.
 */
package com.drasalor.lago.lfc.interaction.price;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.impl.util.DialogUtils;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesTool;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.ICatalogVariantTypeResolver;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.UserfieldsTool2;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.rights.IFieldRightsChecker;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility functions to encapsulate the creation of various standard properties.
 *
 */
public class EditPricePropertiesTools {
    /**
     * Create the user fields.
     *
     * @param context
     *            The edit price context.
     * @param dataProvider
     *            The datafetcher.
     * @param locale
     *            The locale.
     * @param priceRights
     *            The rights for the price properties.
     * @param pricesData
     *            List of prices the properties should be created for.
     *
     * @return The list of price userfields in propertydata-form.
     */
    public static List<IPropertyData<?>> initPriceUserfields(final EditPriceContext context, final IEditPriceDataProvider dataProvider, final Locale locale,
            final Map<LFCPricePropertyId, Boolean> priceRights, final List<PrsData> pricesData) {
        final IMasterDataAccessor masterDataAccessor = dataProvider.getMasterDataAccessor();
        // User field definitions are looked up by the type key of the context's catalog, so the
        // context must already hold its catalog.
        final IUserFieldsDefinitionProvider userFieldsDefinitionsProvider = dataProvider.getUserFieldsDefinitionsProvider(new KtyKeyObj(context.getCatalog().getKatktykeyi()));

        final IPropertyDataFactory propertyDataFactory = IF.getPropertyDataFactory();
        final ICatalogVariantTypeResolver<PrsData> defaultVariantTypeResolver = UserfieldsTool2.createDefaultVariantTypeResolver(dataProvider, PrsData.class);
        final IPlaceholderDataProvider placeHolderDataProvider = dataProvider.getPlaceHolderDataProvider();
        // The per-property rights in priceRights are wrapped as a field rights checker and handed
        // to the user field tool.
        final IFieldRightsChecker<PrsKeyObj> createFieldRightsCheckerForRightsMap = DialogUtils.createFieldRightsCheckerForRightsMap(priceRights);
        final UserfieldsTool2<PrsData> userfieldsTool = UserfieldsTool2.createForPrices(masterDataAccessor, userFieldsDefinitionsProvider, propertyDataFactory, locale,
                defaultVariantTypeResolver,
                placeHolderDataProvider, createFieldRightsCheckerForRightsMap);
        // The price value is built by the same tool and appended after the user fields, so the
        // list that createUserfields returns has to accept additions.
        final List<IPropertyData<?>> userfields = userfieldsTool.createUserfields(Arrays.asList(LFCPricePropertyId.USERFIELDS), pricesData);
        final IPropertyData<?> priceVal = userfieldsTool.createUserfieldProperty(LFCPricePropertyId.PriceValue, null, pricesData, null);
        userfields.add(priceVal);
        return userfields;
    }

    /**
     * Method to create the generic properties for the given prices.
     *
     * @param dataProvider
     *            The datafetcher.
     * @param locale
     *            The locale.
     * @param pricesData
     *            The prices data.
     * @param context
     *            The edit price context.
     *
     * @return The generic properties for these prices.
     */
    public static List<IPropertyData<?>> initGenericPriceProperties(final IEditPriceDataProvider dataProvider, final Locale locale, final List<PrsData> pricesData,
            final EditPriceContext context) {

        // The tool is created per call from the data provider's generic properties provider and
        // master data accessor; nothing is kept between calls.
        final GenericPropertiesTool genPropTool = new GenericPropertiesTool(dataProvider.getGenericPropertiesDataProvider(), IF.getPropertyDataFactory(),
                dataProvider.getMasterDataAccessor(), locale);

        // The two arrays run in parallel: index i holds the key and the price number of
        // pricesData.get(i). An empty list gives two empty arrays.
        final TypedKey[] priceKeys = new TypedKey[pricesData.size()];
        final int[] priceNumbers = new int[pricesData.size()];
        for (int i = 0; i < priceKeys.length; ++i) {
            final PrsData prsData = pricesData.get(i);
            priceKeys[i] = TypedKey.createKey(prsData.createKeyObj());
            priceNumbers[i] = prsData.getPrsnums();
        }

        // Generic properties are looked up for the catalog's type key, with the article's type as
        // master and prices as owner.
        final List<IPropertyData<?>> genericPropertiesData = genPropTool.createGenericProperties(context.getCatalog().getKatktykeyi(), GenericPropertyMasterEnum.ArticleType, context.getArticle().getArtatykeyi(),
                GenericPropertyOwnerEnum.Price, priceKeys, priceNumbers);
        return genericPropertiesData;
    }

    /**
     * Method to retrieve the IPropertyData object with the given id from view model.
     *
     * @param priceModel
     *            The view model.
     * @param propertyId
     *            The id of property to retrieve.
     *
     * @return The property data or <code>null</code> if not existing.
     */
    public static IPropertyData<?> getPriceProperty(final EditPriceModel priceModel, final IPropertyId propertyId) {
        return priceModel.getPropertyData(propertyId);
    }

    /**
     * Convert the price string of the given price into a real price for editing.
     *
     * @param priceData
     *            The prices object.
     * @param locale
     *            The Locale.
     *
     * @return The String.
     */
    public static String convertStringToPrice(final PrsData priceData, final Locale locale) {
        // A null price, or a stored string that is null, empty or only whitespace, gives an empty
        // string without any conversion.
        if (priceData == null || StringUtils.isBlank(priceData.getPrsprsc())) {
            return "";
        }
        return convertStringToRealPrice(priceData.getPrsprsc(), locale);
    }

    /**
     * Convert the priceString into a real price for editing.
     *
     * @param priceValue
     *            The prices object as String from database
     * @param locale
     *            The Locale.
     *
     * @return The String.
     */
    public static String convertStringToRealPrice(final String priceValue, final Locale locale) {
        try {
            return CMPrice.convertToRealPrice(priceValue, locale);
        } catch (NumberFormatException e) {
            Logger.APPLICATION.error(e);
        }
        return priceValue;
    }

    /**
     * @param masterAccessor
     *            The master accessor.
     * @return Whether scripting is enabled in the global central configuration.
     */
    public static boolean isScriptingActive(final IMasterAccessor masterAccessor) {
        // The accessor must not be null; it is checked before any configuration is read.
        SafeGuard.notNull(masterAccessor, "The masterAccessor has not to be null.");
        try {
            // Reads LAGO/Script/ScriptEnabled from the global central configuration with true as
            // default, so scripting counts as active unless it is switched off. A failing read
            // reports false.
            return masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "Script", "ScriptEnabled", true);
        } catch (final ComoException e) {
            Logger.APPLICATION.error(e);
            return false;
        }
    }

    public static PtyData getGenericPricePropertyData(final CMCursorFactory cursorFactory, final PtyKeyObj ptyKey) {
        SafeGuard.notNull(cursorFactory, "The cursorFactory has not to be null.");
        SafeGuard.notNull(ptyKey);
        try {
            try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
                // Keys of zero or below are rejected before any read. This IllegalStateException
                // is not a ComoException, so it reaches the caller, while the cursor is still
                // closed by the try-with-resources.
                if (ptyKey.getPtykeyi() <= 0) {
                    throw new IllegalStateException();
                }

                // Returns the row that DataSetTools reads for the key; a ComoException from the
                // cursor or the read gives null.
                return DataSetTools.getRow(sqlAccess, ptyKey);
            }
        } catch (final ComoException e) {
            Logger.APPLICATION.error(e);
            return null;
        }
    }

    public static boolean hasUserFieldScript(final IPropertyData<?> propertyData, final PrsKeyObj priceKey) {
        // Opens its own cursor, closed at the end, and follows a chain: price key, article,
        // article type key, catalog type, article type hierarchy, article type and price field.
        // Any missing link ends in false.
        try (SQLAccess sqlAccess = LagoContext.getCursorFactory().getCursor()) {
                final IMasterDataAccessor masterDataAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAccess);
                final DataSetLoader loader = new DataSetLoader(sqlAccess);
                // The article is loaded by the article and catalog variant keys taken from the
                // price key.
                final ArtData artData = loader.load(new ArtKeyObj(priceKey.getPrsartkeyi(), priceKey.getPrskavkeyi()));
                if(artData == null) {
                    return false;
                }
                final AtyKeyObj atyKey = new AtyKeyObj(artData.getArtatykeyi());
                final KtyKeyObj catalogType = masterDataAccessor.getCatalogType(atyKey);
                // When no catalog type is found, the article type stays null and the method
                // returns false below.
                ArticleType articleType = null;
                if(catalogType != null) {
                    final ArticleTypeHierarchyAccessor hierarchy = masterDataAccessor.getArticleTypes(catalogType);
                    if (hierarchy == null) {
                        return false;
                    }
                    articleType = hierarchy.getArticleType(atyKey);
                }
                if (articleType == null) {
                    return false;
                }

                // The property id must be an LFCPricePropertyId, since its field index selects the
                // price field; any other id type fails with a ClassCastException.
                final ILagoField lagofield = articleType.getPriceField(((LFCPricePropertyId)propertyData.getId()).getFieldIndex());
                final CompiledScript script = lagofield.getCompiledScript();
                // A field counts as scripted only if it has a compiled script that is not marked
                // as no script.
                return script != null && !script.isNoScript();
        } catch (final ComoException e) {
            Logger.APPLICATION.error(e);
        }
        return false;

    }

    /**
     * Does nothing for a null model or context, or when both key and type are already set.
     */
    public static void storeArticleTypeKeyAndArticleTypeInContext(final EditPriceModel inplaceEditPriceModel) {
        if(inplaceEditPriceModel != null) {
            final EditPriceContext context = inplaceEditPriceModel.getContext();
            if(context != null) {
                //Store articleTypeKey and articleType in EditPriceContext,
                //if isn't done yet.
                if (context.getArticleTypeKey() == null || context.getArticleType() == null) {
                    try {
                        // Both the article and the catalog are needed to resolve the type; if
                        // either is missing, the context stays as it is.
                        if (context.getArticle() != null && context.getCatalog() != null) {
                            final AtyKeyObj articleTypeKey = new AtyKeyObj(context.getArticle().getArtatykeyi());
                            final KtyKeyObj catalogType = new KtyKeyObj(context.getCatalog().getKatktykeyi());
                            final ArticleTypeHierarchyAccessor hierarchyAccessor = inplaceEditPriceModel.getDataProvider().getMasterDataAccessor()
                                    .getArticleTypes(catalogType);
                            if (hierarchyAccessor != null) {
                                final ArticleType articleType = hierarchyAccessor.getArticleType(articleTypeKey);
                                if (articleType != null) {
                                    // Key and type are only stored together, after the type was
                                    // found in the hierarchy, so a later call tries again while
                                    // either is still null.
                                    context.setArticleTypeKey(articleTypeKey);
                                    context.setArticleType(articleType);
                                }
                            }
                        }
                    } catch (final ComoException e) {
                        // A failed lookup is only logged: the context keeps its previous values
                        // and the caller is not told.
                        Logger.APPLICATION.error("Failed to store ArticleTypeKey or ArticleType in context.", e);
                    }
                }
            }
        }
    }
}
