/*
 * Converts stored price rows (PrsData) into REST price models, and turns incoming create and
 * update models back into rows. toApiModel reads one row and asks the dependency resolver for its
 * article, project and variant. In DETAILS mode it also fills in the timestamp, number, value,
 * attributes and user fields. The two prepare methods build one PrsData per incoming model: the
 * update path clones the originals index by index, and the create path builds fresh rows. Both
 * then write user fields 5 to 24 through a UserFieldsSetter. Attributes are matched by property
 * type name, with loadPriceAttributes for reading and updatePriceAttributes for writing.
 */
package com.drasalor.lago.link.v3.model.price;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.types.CMPrice;
import com.drasalor.lago.lfc.interaction.price.PriceUserFieldsDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.resolvers.VariantsData;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.tools.UserFieldsGetter;
import com.drasalor.lago.link.v3.tools.UserFieldsSetter;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

public class PriceApiModelConverter {

    /**
     * Private, so the class is used only through its static methods.
     */
    private PriceApiModelConverter() {
    }

    /**
     * Ids and database keys are always set, but timestamp, number, value, attributes and user
     * fields are set only for DETAILS. Any Throwable raised inside the try block is rethrown as a
     * RuntimeException with the original as its cause.
     */
    public static PriceApiModel toApiModel(final PrsData prsData, final ResultModeEnum resultMode,
                                           final PriceApiModelDependencyResolver dependencyResolver,
                                           final MasterDataCache masterDataCache) {
        // This check sits outside the try, so whatever it raises is not wrapped into the
        // conversion RuntimeException.
        SafeGuard.notNull(prsData);

        var retModel = new PriceApiModel();
        try {
            // The article is found by the row's article key together with the row's variant key.
            // The project, by contrast, is taken from the article's own variant key
            // (getArtkavkeyi), not from the price's.
            var artData = (ArtData) dependencyResolver.getData(new ArtKeyObj(prsData.getPrsartkeyi(), prsData.getPrskavkeyi()));
            final var katData = dependencyResolver.getProject(new KavKeyObj(artData.getArtkavkeyi()));

            SafeGuard.notNull(artData);
            SafeGuard.notNull(katData);

            retModel.setPriceId(prsData.getPrsinac());

            retModel.setPriceArticleId(artData.getArtinac());
            retModel.setPriceProjectId(katData.getKatinac());
            // The variant id is resolved through the resolver, whereas the variant db key below is
            // copied straight from the row.
            retModel.setPriceProjectVariantId(dependencyResolver.getProjectVariantId(new KavKeyObj(prsData.getPrskavkeyi())));

            retModel.setPriceArticleDbKey(prsData.getPrsartkeyi());
            retModel.setPriceProjectDbKey(katData.getKatkeyi());
            retModel.setPriceProjectVariantDbKey(prsData.getPrskavkeyi());

            // Calling equals on the constant keeps a null resultMode on the short path instead of
            // throwing.
            if (ResultModeEnum.DETAILS.equals(resultMode)) {
                // The modification time is formatted in the database time zone held by the cache.
                retModel.setPriceLastModificationTimeStamp(CommonTools.stringFromLocalDateTime(prsData.getPrsdlad(), masterDataCache.databaseTimeZone()));

                retModel.setPriceNumber((int) prsData.getPrsnums());
                // convertToRealPrice turns the stored value into the model value; the prepare
                // methods use convertToDBPrice for the opposite direction.
                retModel.setPriceValue(CMPrice.convertToRealPrice(prsData.getPrsprsc()));

                // Attribute names and types come from the article's project type key, not from the
                // price row alone.
                retModel.setPriceAttributes(loadPriceAttributes(new KtyKeyObj(artData.getArtktykeyi()), prsData, dependencyResolver, masterDataCache));

                // the maps are set on the model first and then filled by the getter
                Map<String, String> dbValues = new HashMap<>();
                Map<String, String> values = new HashMap<>();
                retModel.setPriceUserFields(values);
                retModel.setMenuUserFieldsDBValues(dbValues);

                // The getter writes into values and dbValues, which the model already references,
                // so nothing has to be copied back afterwards. The variant's Kavkvtkeyi comes
                // through getDataOrDefault, and the definition provider is built from the
                // article's two type keys.
                UserFieldsGetter userFieldsGetter = new UserFieldsGetter(prsData,
                        dependencyResolver.getDataOrDefault(new KavKeyObj(prsData.getPrskavkeyi()), KavData.class).getKavkvtkeyi(),
                        getDefinitionProvider(new KtyKeyObj(artData.getArtktykeyi()), new AtyKeyObj(artData.getArtatykeyi()), masterDataCache), masterDataCache, values, dbValues);

                // All twenty indices 5 through 24 are read in turn. The same index list appears in
                // both prepare methods, so a change to it must be made in all three places.
                Stream.of(5, 6, 7, 8, 9, //
                                10, 11, 12, 13, 14, //
                                15, 16, 17, 18, 19, //
                                20, 21, 22, 23, 24) //
                        .forEach(userFieldsGetter::setUserField);
            }
        } catch (Throwable e) {
            // Errors are caught as well, so callers only ever see this RuntimeException, with the
            // real failure as its cause.
            throw new RuntimeException("Can't convert to price api model", e);
        }

        return retModel;
    }

    /**
     * Each call builds a new provider for the JVM's default locale and the given project and
     * article type keys.
     */
    private static IUserFieldsDefinitionProvider getDefinitionProvider(final KtyKeyObj ktyKeyObj, final AtyKeyObj atyKeyObj, final MasterDataCache masterDataCache) {
        return new PriceUserFieldsDefinitionDataProvider(masterDataCache.masterDataAccessor(), Locale.getDefault(), ktyKeyObj, atyKeyObj);
    }

    /**
     * Returns one modified clone per model, pairing models and originalPrsDatas by index.
     * originals must therefore hold at least as many rows as models, in the same order. Only the
     * price value and the user fields change; the keys, id and number stay as cloned. For example,
     * models [m0, m1] with originals [r0, r1] yield [clone of r0 carrying m0's value, clone of r1
     * carrying m1's value].
     */
    public static List<PrsData> prepareToUpdatePriceInVariants(final PriceApiModelDependencyResolver dependencyResolver,
                                                               final MasterDataCache masterDataCache,
                                                               final List<PrsData> originalPrsDatas,
                                                               final List<PriceUpdateApiModel> models, final VariantsData variantsData) {
        var retList = new ArrayList<PrsData>();

        // Both are resolved from the first row and then reused, so the first row's article also
        // decides the user field definitions for every later row.
        IUserFieldsDefinitionProvider userFieldsDp = null;
        ArtData artData = null;

        for (var i = 0; i < models.size(); ++i) {
            // Each model edits the clone of the original at its own index.
            var tempData = originalPrsDatas.get(i).clone();

            var model = models.get(i);

            try {
                // The variant is found by the row's variant key, and its Kvt key tells the setter
                // which user field definitions apply.
                var kvtKey = variantsData.getByVariantKey(tempData.getPrskavkeyi()).getKvtKey();

                tempData.setPrsprsc(CMPrice.convertToDBPrice(model.getPriceValue()));

                if (artData == null) {
                    artData = (ArtData) dependencyResolver.getData(new ArtKeyObj(tempData.getPrsartkeyi(), tempData.getPrskavkeyi()));
                }
                if (userFieldsDp == null) {
                    userFieldsDp = getDefinitionProvider(new KtyKeyObj(artData.getArtktykeyi()), new AtyKeyObj(artData.getArtatykeyi()),
                            masterDataCache);
                }

                var userFieldsSetter = new UserFieldsSetter(tempData, kvtKey,
                        userFieldsDp, masterDataCache, model.getPriceUserFields());

                Stream.of(5, 6, 7, 8, 9, //
                                10, 11, 12, 13, 14, //
                                15, 16, 17, 18, 19, //
                                20, 21, 22, 23, 24) //
                        .forEach(userFieldsSetter::setUserField);
            } catch (Throwable e) {
                // One failing model aborts the whole call, and rows built so far are not returned.
                throw new RuntimeException("Can't convert to price api model", e);
            }

            retList.add(tempData);
        }

        return retList;
    }

    /**
     * Builds one new PrsData per create model, and every row in the list ends up with the same id
     * and number. When existingPriceVariant is given, both come from it. Otherwise the first model
     * decides them and later rows copy them. For example, three models with no existing variant
     * and no priceId give the first row a random UUID, and rows two and three reuse that UUID and
     * its number.
     */
    public static List<PrsData> prepareToCreatePriceInVariants(final MasterDataCache masterDataCache, final PrsData existingPriceVariant,
                                                               final List<PriceCreateApiModel> models, final VariantsData variantsData,
                                                               final PriceApiModelDependencyResolver dependencyResolver) {
        var retList = new ArrayList<PrsData>();

        IUserFieldsDefinitionProvider userFieldsDp = null;
        ArtData artData = null;

        for (PriceCreateApiModel model : models) {
            var tempData = new PrsData();

            try {
                // The model's project variant id picks the variant, whose Kav key becomes the
                // row's variant key.
                var variantData = variantsData.getByVariantId(model.getPriceProjectVariantId());

                var kavKey = new KavKeyObj(variantData.getKavKey());

                if (artData == null) {
                    // The article is looked up only once, from the first model's article id and
                    // variant. Later models' article ids are not resolved.
                    artData = dependencyResolver.getArticleById(model.getPriceArticleId(), kavKey, true);
                }

                tempData.setPrskavkeyi(kavKey.getKavkeyi());
                tempData.setPrsartkeyi(artData.getArtkeyi());
                tempData.setPrsprsc(CMPrice.convertToDBPrice(model.getPriceValue()));

                // An existing price row takes precedence over any id or number given in the
                // models.
                if (existingPriceVariant != null) {
                    tempData.setPrsinac(existingPriceVariant.getPrsinac());
                    tempData.setPrsnums(existingPriceVariant.getPrsnums());
                } else if (retList.isEmpty()) {
                    //the first price of the list determines id and number for all following ones
                    if (model.getPriceId() != null) {
                        tempData.setPrsinac(model.getPriceId());

                        // This reuses the highest number already stored for this id, article and
                        // project. If none is found, the number is left unset here.
                        Integer prsNumber = dependencyResolver.getPriceNumber(model.getPriceId(), model.getPriceArticleId(), model.getPriceProjectId());

                        if (prsNumber != null) {
                            tempData.setPrsnums(prsNumber.shortValue());
                        }
                    } else {
                        //no price id given, so a new one is generated
                        tempData.setPrsinac(UUID.randomUUID().toString());
                    }

                    //an explicitly given positive price number takes precedence
                    if (model.getPriceNumber() != null && model.getPriceNumber() > 0) {
                        // shortValue keeps only the low 16 bits, so a number above 32767 does not
                        // survive unchanged.
                        tempData.setPrsnums(model.getPriceNumber().shortValue());
                    }
                } else {
                    // Later rows copy id and number from the first row, so their own priceId and
                    // priceNumber are not used.
                    tempData.setPrsinac(retList.get(0).getPrsinac());
                    tempData.setPrsnums(retList.get(0).getPrsnums());
                }

                // Built once, from the article loaded for the first model.
                if (userFieldsDp == null) {
                    userFieldsDp = getDefinitionProvider(new KtyKeyObj(artData.getArtktykeyi()), new AtyKeyObj(artData.getArtatykeyi()),
                            masterDataCache);
                }

                // The model's user field map is written into the new row under the variant's Kvt
                // key.
                var userFieldsSetter = new UserFieldsSetter(tempData, variantData.getKvtKey(), userFieldsDp, masterDataCache,
                        model.getPriceUserFields());

                Stream.of(5, 6, 7, 8, 9, //
                                10, 11, 12, 13, 14, //
                                15, 16, 17, 18, 19, //
                                20, 21, 22, 23, 24) //
                        .forEach(userFieldsSetter::setUserField);
            } catch (Throwable e) {
                throw new RuntimeException("Can't convert to price api model", e);
            }

            retList.add(tempData);
        }

        return retList;
    }

    /**
     * Returns display values keyed by property type name. Price-owner types are indexed by key.
     * Each stored property whose type is found contributes its field, converted for display
     * according to that type's field type. Properties with an unknown type are skipped, and if two
     * types share a name, the later property overwrites the earlier one.
     */
    private static Map<String, String> loadPriceAttributes(final KtyKeyObj projectType, final PrsData prsData,
                                                           final PriceApiModelDependencyResolver resolver,
                                                           final MasterDataCache masterDataCache) throws ComoException {
        var typeAccessor = masterDataCache.masterDataAccessor().getGenericPropertyTypes(projectType);
        var properties = resolver.getPriceAttributes(prsData.createKeyObj());

        var types = typeAccessor.getPropertiesForType(GenericPropertyOwnerEnum.Price);
        var retAttributes = new HashMap<String, String>();

        // Indexed by Ptykeyi so that each property lookup is a single map access.
        var typesMap = new HashMap<Integer, PtyData>();
        for (var type : types) {
            typesMap.put(type.getPtykeyi(), type);
        }

        for (var property : properties) {
            var type = typesMap.get(property.getPflptykeyi());
            if (type != null) {
                retAttributes.put(type.getPtybezc(),
                        CommonTools.getStandardFieldTypeDisplayValue(property.getPflfldc(), FieldTypesEnum.getEnum(type.getPtytyps())));
            }
        }

        return retAttributes;
    }

    /**
     * Writes the given values onto the price's existing stored properties, matching them by type
     * name. A name with no stored property is skipped, so no property is ever created here. A null
     * or empty map returns before any database access. For example, {"color":"red"} updates only
     * the property whose type is named "color", if the price already has one.
     */
    public static void updatePriceAttributes(final Map<String, String> attributes, final KtyKeyObj projectType, final PrsData prsData,
                                             final PriceApiModelDependencyResolver resolver) throws ComoException {
        if (attributes == null || attributes.isEmpty()) {
            return;
        }

        // Unlike loadPriceAttributes, this method takes the cache from the resolver rather than
        // from a parameter.
        var typeAccessor = resolver.getMasterDataCache().masterDataAccessor().getGenericPropertyTypes(projectType);
        var properties = resolver.getPriceAttributes(prsData.createKeyObj());

        var types = typeAccessor.getPropertiesForType(GenericPropertyOwnerEnum.Price);
        var tempAttributes = new HashMap<String, PflData>();

        var typesMap = new HashMap<Integer, PtyData>();
        for (var type : types) {
            typesMap.put(type.getPtykeyi(), type);
        }

        for (var property : properties) {
            var type = typesMap.get(property.getPflptykeyi());
            if (type != null) {
                tempAttributes.put(type.getPtybezc(), property);
            }
        }

        for (var attributeName : attributes.keySet()) {
            var pflData = tempAttributes.get(attributeName);

            if (pflData != null) {
                // The type is always found here, because tempAttributes only holds properties
                // whose type was present in typesMap.
                var type = typesMap.get(pflData.getPflptykeyi());
                // The value is converted to its database form by field type. Each match is written
                // in its own resolver call, which uses its own cursor.
                resolver.setPriceAttribute(pflData,
                        CommonTools.getStandardFieldTypeDbValue(attributes.get(attributeName), FieldTypesEnum.getEnum(type.getPtytyps())));
            }
        }
    }
}
