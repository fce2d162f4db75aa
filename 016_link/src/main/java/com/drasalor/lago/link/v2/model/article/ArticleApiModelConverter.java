package com.drasalor.lago.link.v2.model.article;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.article.LFCArticleUserFieldDefinitionDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.userfields.IUserFieldsDefinitionProvider;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelTools;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.link.v2.tools.UserFieldsGetter;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Utility class to convert database data models to API models and vice-versa.
 */
public class ArticleApiModelConverter {
    /**
     * Private constructor because the class only offers static conversion methods and is never
     * instantiated.
     */
    private ArticleApiModelConverter() {
    }

    /**
     * <p>Get the API model object that represents the given input domain object.</p>
     *
     * @param artData             a model containing the input object data; must not be null
     * @param dependencyResolver  a resolver object that allows queries on dependent entities at runtime;
     *                            must not be null
     * @param masterDataCache     contains crucial master data from database; must not be null
     * @return an API model object with the appropriate data values
     */
    public static ArticleApiModel toApiModel(final ArtData artData,
                                             final IArticleApiModelDependencyResolver dependencyResolver,
                                             final MasterDataCache masterDataCache) {
        // Only artData is checked explicitly; dependencyResolver and masterDataCache are used
        // below without a check and must be non-null as the contract says.
        SafeGuard.notNull(artData);

        final ArticleApiModel retModel = new ArticleApiModel();

        retModel.setArticleId(artData.getArtkeyi());
        retModel.setArticleProjectVariantId(artData.getArtkavkeyi());
        retModel.setArticleProjectTypeId(artData.getArtktykeyi());
        retModel.setArticleTypeId(artData.getArtatykeyi());
        retModel.setArticleDepartmentId(artData.getArtdepkeyi());
        retModel.setArticleName(artData.getArtbezc());
        retModel.setArticleInfo(artData.getArtinfc());
        retModel.setArticleNumber(artData.getArtanrc());
        retModel.setArticleOrderNumber(artData.getArtbnrc());
        retModel.setArticleVersion(artData.getArtvnrs());

        // Dates are rendered in the database time zone taken from the cache, the same zone used
        // for validity from and until below, so all three timestamps share one zone.
        retModel.setArticleLastModificationTimeStamp(
                CommonTools.stringFromLocalDateTime(artData.getArtdlad(), masterDataCache.databaseTimeZone()));

        // Add user fields
        final Map<String, String> dbValues = new HashMap<>();
        // User-field definitions depend on the article's project type and article type, so each
        // article gets its own provider built from its own keys.
        IUserFieldsDefinitionProvider definitionProvider = getDefinitionProvider(artData, masterDataCache);
        // The resolver must already know this article's project variant. With
        // ArticleApiModelDependencyResolver that means resolveDependencies was called with this
        // article beforehand.
        final UserFieldsGetter helper = new UserFieldsGetter(
                artData,
                dependencyResolver.projectVariantData(artData.getArtkavkeyi()).getKavkvtkeyi(),
                definitionProvider, masterDataCache, dbValues);
        // The map is attached by reference before the user fields are set, so anything the helper
        // puts into it during the calls below is visible in the returned model.
        retModel.setMenuUserFieldsDBValues(dbValues);

        // Field ids 13 to 22 stand for user fields 1 to 10 (id = field number + 12, e.g. field 4
        // is 16). updateArticleData uses the same ids, so the two lists must change together.
        helper.setUserField(retModel::setArticleUserField1, 13, "articleUserField1");
        helper.setUserField(retModel::setArticleUserField2, 14, "articleUserField2");
        helper.setUserField(retModel::setArticleUserField3, 15, "articleUserField3");
        helper.setUserField(retModel::setArticleUserField4, 16, "articleUserField4");
        helper.setUserField(retModel::setArticleUserField5, 17, "articleUserField5");
        helper.setUserField(retModel::setArticleUserField6, 18, "articleUserField6");
        helper.setUserField(retModel::setArticleUserField7, 19, "articleUserField7");
        helper.setUserField(retModel::setArticleUserField8, 20, "articleUserField8");
        helper.setUserField(retModel::setArticleUserField9, 21, "articleUserField9");
        helper.setUserField(retModel::setArticleUserField10, 22, "articleUserField10");

        retModel.setIsArticleLogicallyDeleted(artData.getArtdels());
        retModel.setArticleValidFrom(
                CommonTools.stringFromLocalDateTime(artData.getArtvfrd(), masterDataCache.databaseTimeZone()));
        retModel.setArticleValidUntil(
                CommonTools.stringFromLocalDateTime(artData.getArtvtod(), masterDataCache.databaseTimeZone()));

        return retModel;
    }

    /**
     * Builds the provider from the project type key and article type key with the JVM default
     * locale. The same construction appears again in getUserFieldValue and setUserFieldValue.
     */
    private static IUserFieldsDefinitionProvider getDefinitionProvider(final ArtData artData,
                                                                       final MasterDataCache masterDataCache) {
        return new LFCArticleUserFieldDefinitionDataProvider(
        masterDataCache.masterDataAccessor(),
        new KtyKeyObj(artData.getArtktykeyi()),
        new AtyKeyObj(artData.getArtatykeyi()),
                Locale.getDefault());
    }

    /**
     * <p>Updates a copy of the given base entity object with the values from the given model.</p>
     *
     * @param currentArtData       current database entry for this entity; must not be null
     * @param dependencyResolver   a resolver object that allows queries on dependent entities at runtime;
     *                             must not be null
     * @param masterDataCache      contains crucial master data from database; must not be null
     * @param updateModel          object containing the new update values
     * @return a copy (clone) of the given ArtData object, updated with the data of the given API model
     */
    public static ArtData updateArticleData(final ArtData currentArtData,
                                            final IArticleApiModelDependencyResolver dependencyResolver,
                                            final MasterDataCache masterDataCache,
                                            final ArticleUpdateApiModel updateModel) {
        final AtyKeyObj atyKey = new AtyKeyObj(currentArtData.getArtatykeyi());
        // All changes go to the clone, so currentArtData keeps the previous state for the caller.
        ArtData retData = currentArtData.clone();
        ModelTools.setIfNotNull(retData::setArtbezc, updateModel.getArticleName());

        //User Fields
        setUserFieldValue(updateModel.getArticleUserField1(), retData, 13, atyKey,
                dependencyResolver, masterDataCache);
        setUserFieldValue(updateModel.getArticleUserField2(), retData, 14, atyKey,
                dependencyResolver, masterDataCache);
        setUserFieldValue(updateModel.getArticleUserField3(), retData, 15, atyKey,
                dependencyResolver, masterDataCache);
        setUserFieldValue(updateModel.getArticleUserField4(), retData, 16, atyKey,
                dependencyResolver, masterDataCache);
        setUserFieldValue(updateModel.getArticleUserField5(), retData, 17, atyKey,
                dependencyResolver, masterDataCache);
        setUserFieldValue(updateModel.getArticleUserField6(), retData, 18, atyKey,
                dependencyResolver, masterDataCache);
        setUserFieldValue(updateModel.getArticleUserField7(), retData, 19, atyKey,
                dependencyResolver, masterDataCache);
        setUserFieldValue(updateModel.getArticleUserField8(), retData, 20, atyKey,
                dependencyResolver, masterDataCache);
        setUserFieldValue(updateModel.getArticleUserField9(), retData, 21, atyKey,
                dependencyResolver, masterDataCache);
        setUserFieldValue(updateModel.getArticleUserField10(), retData, 22, atyKey,
                dependencyResolver, masterDataCache);

        // The clone is returned even when the update model carried no values, in which case it
        // matches the current data.
        return retData;
    }

    /**
     * <p>Get the API model object that represents the given input domain object.</p>
     *
     * @param artKey internal article ids of the entity; must not be null
     * @return an API model object mapping the input data to API field names
     */
    public static ArticleIdApiModel toApiModel(ArtKeyObj artKey) {
        // Only the article id and the project variant id are copied; other key parts of artKey are
        // not carried over.
        final ArticleIdApiModel retModel = new ArticleIdApiModel();
        retModel.setArticleId(artKey.getArtkeyi());
        retModel.setArticleProjectVariantId(artKey.getArtkavkeyi());
        return retModel;
    }

    /**
     * <p>Get the API model list of objects that represent the given input domain objects.</p>
     *
     * @param artKeys list of internal article id objects; can be null (then an empty list will be returned)
     * @return a list of API model object mapping the input data to API field names;
     *         never returns null, but can return an empty list
     */
    public static List<ArticleIdApiModel> toApiModel(List<ArtKeyObj> artKeys) {
        // A null list gives a new empty ArrayList, never null. Order and duplicates of the input
        // are kept one to one.
        if (artKeys != null) {
            return artKeys.stream().map(ArticleApiModelConverter::toApiModel).collect(Collectors.toList());
        } else {
            return new ArrayList<>();
        }
    }


    private static String getUserFieldValue(final ArtData artData,
                                            final int fieldId,
                                            final IArticleApiModelDependencyResolver dependencyResolver,
                                            final MasterDataCache masterDataCache) {
        return CommonTools.getUserFieldDisplayValue(
                artData.getStringField(fieldId),
                fieldId,
                dependencyResolver.projectVariantData(artData.getArtkavkeyi()).getKavkvtkeyi(),
                new LFCArticleUserFieldDefinitionDataProvider(
                        masterDataCache.masterDataAccessor(),
                        new KtyKeyObj(artData.getArtktykeyi()),
                        new AtyKeyObj(artData.getArtatykeyi()),
                        Locale.getDefault()),
                masterDataCache
        );
    }

    /**
     * Converts an API-side user-field string to its database form, using the entity's own project
     * variant, project type and article type, and stores it under fieldId.
     */
    private static void setUserFieldValue(final String stringValue,
                                          ArtData entity,
                                          final int fieldId,
                                          final AtyKeyObj atyKeyObj,
                                          final IArticleApiModelDependencyResolver dependencyResolver,
                                          final MasterDataCache masterDataCache) {
        // Null means the field was not sent and stays unchanged. An empty string is not null and
        // goes through conversion like any other value.
        if (stringValue != null) {
            final String dbValue = CommonTools.getUserFieldDbValue(
                    stringValue,
                    fieldId,
                    dependencyResolver.projectVariantData(entity.getArtkavkeyi()).getKavkvtkeyi(),
                    new LFCArticleUserFieldDefinitionDataProvider(
                            masterDataCache.masterDataAccessor(),
                            new KtyKeyObj(entity.getArtktykeyi()),
                            new AtyKeyObj(entity.getArtatykeyi()),
                            Locale.getDefault()),
                    masterDataCache
            );
            // When conversion yields null, the previous database value is kept rather than
            // cleared.
            if (dbValue != null){
                entity.setStringField(fieldId, dbValue);
            }
        }
    }

    /**
     * <p>Interface to fetch entity objects that are used by the ArticleEntity object, but can only be resolved
     * at runtime (database queries).</p>
     */
    public interface IArticleApiModelDependencyResolver {

        /**
         * <p>Returns the project variant data for the given key.</p>
         *
         * @param kavKey key of the project variant
         * @return the dependency object
         */
        KavData projectVariantData(final int kavKey);

    }

}
