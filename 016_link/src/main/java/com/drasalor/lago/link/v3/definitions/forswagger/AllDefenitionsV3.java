/*
 * Collects the extra OpenAPI schemas for enums and hands them back as one list. Each entry comes
 * from EnumDefinitionHelper.createEnumDefinitionSchema, called in one of two ways. Plain enum
 * classes are passed together with the name of a member, NAME or VALUE. EnumInfo descriptors are
 * passed on their own, since they carry their schema name and value/description pairs themselves.
 * The class holds no state beyond two string constants, and its private constructor leaves
 * getCustomDefinitions as its only entry point.
 */
package com.drasalor.lago.link.v3.definitions.forswagger;

import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.registrationprocess.ProcessRegistrationFlagsEnum;
import com.drasalor.lago.link.common.swagger.EnumDefinitionHelper;
import com.drasalor.lago.link.v3.definitions.articles.ArticleComplexUpsertBasicFieldEnum;
import com.drasalor.lago.link.v3.definitions.articles.ArticleModelResultFieldEnum;
import com.drasalor.lago.link.v3.definitions.articles.search.ArticleSearchFieldEnum;
import com.drasalor.lago.link.v3.definitions.asset.AssetModelResultFieldEnum;
import com.drasalor.lago.link.v3.definitions.asset.search.AssetSearchFieldEnum;
import com.drasalor.lago.link.v3.definitions.assetimport.AssetImportJobStatusEnum;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.definitions.components.search.ComponentSearchFieldEnum;
import com.drasalor.lago.link.v3.definitions.customfield.CustomFieldTypeEnum;
import com.drasalor.lago.link.v3.definitions.documents.DocumentModelResultFieldEnum;
import com.drasalor.lago.link.v3.definitions.element.ElementComplexUpsertBasicFieldEnum;
import com.drasalor.lago.link.v3.definitions.element.ElementModelResultFieldEnum;
import com.drasalor.lago.link.v3.definitions.element.search.ElementSearchFieldEnum;
import com.drasalor.lago.link.v3.definitions.search.SearchFieldTypeEnum;
import com.drasalor.lago.link.v3.definitions.search.SearchOperatorEnum;
import com.drasalor.lago.link.v3.definitions.store.StoreDetailFieldEnum;
import com.drasalor.lago.link.v3.definitions.store.StoreFieldEnum;
import com.drasalor.lago.link.v3.definitions.workflow.WorkflowTypeEnum;

import io.swagger.v3.oas.models.media.Schema;

import java.util.ArrayList;
import java.util.List;

/**
 * All enum definitions for LAGO Organize V3, which are
 * a) hard to visualize
 * b) not annotateable
 * These definitions are directly building parts of OpenApi documentation.
 */
public class AllDefenitionsV3 {
    /**
     * Member name given to the helper for FileTypes and ProcessRegistrationFlagsEnum, the first
     * two entries in getCustomDefinitions.
     */
    private static final String NAME = "name";
    /**
     * Member name given for every other enum class in the list. SearchFieldTypeEnum,
     * SearchOperatorEnum, StoreFieldEnum and StoreDetailFieldEnum each declare a public final
     * String field called value, which matches this name.
     */
    private static final String VALUE = "value";

    /**
     * Private constructor to prevent instances of this class
     */
    private AllDefenitionsV3() {
    }

    /**
     * Provides the additional definitions to the swagger doc for Lago Organize.
     */
    public static List<Schema<?>> getCustomDefinitions() {
        // A new list is built on each call, so every caller gets its own instance. Entries appear
        // in the order they are added, and nothing is cached between calls.
        List<Schema<?>> list = new ArrayList<>();
        //simple enums
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(FileTypes.class, NAME));
        // Passed NAME like FileTypes. Moving a class between NAME and VALUE changes which member
        // the helper is told to use for it.
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(ProcessRegistrationFlagsEnum.class, NAME));

        //enums, which are normally not readable in the spec. Here a simple list will be provided.
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(AssetSearchFieldEnum.class, VALUE));
        // The search type and operator schemas take their entries from the lowercase strings in
        // each constant's value field, such as "date" or "is not", rather than from the constant
        // names.
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(SearchFieldTypeEnum.class, VALUE));
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(SearchOperatorEnum.class, VALUE));
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(ArticleModelResultFieldEnum.class, VALUE));
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(ElementModelResultFieldEnum.class, VALUE));
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(AssetModelResultFieldEnum.class, VALUE));
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(DocumentModelResultFieldEnum.class, VALUE));
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(ResultModeEnum.class, VALUE));
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(ElementSearchFieldEnum.class, VALUE));
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(AssetImportJobStatusEnum.class, VALUE));
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(WorkflowTypeEnum.class, VALUE));
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(CustomFieldTypeEnum.class, VALUE));
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(ArticleSearchFieldEnum.class, VALUE));
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(ComponentSearchFieldEnum.class, VALUE));
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(ArticleComplexUpsertBasicFieldEnum.class, VALUE));
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(ElementComplexUpsertBasicFieldEnum.class, VALUE));
        // The two store enums also use VALUE, so their schemas list camel-case strings such as
        // "lastModification" and "assignedPrjVarTypeIds".
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(StoreFieldEnum.class, VALUE));
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(StoreDetailFieldEnum.class, VALUE));

        //custom enum descriptors, including a description where needed
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(new KatspesEnumInfo()));
        // Like KatspesEnumInfo above, these descriptors need no member name. Unlike it, they build
        // their entries from every constant of their enum with an empty description.
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(new AssetRelatedObjectsEnumInfo()));
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(new ElementRelatedObjectsEnumInfo()));
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(new ArticleRelatedObjectsEnumInfo()));
        list.add(EnumDefinitionHelper.createEnumDefinitionSchema(new ComponentRelatedObjectsEnumInfo()));

        // Holds 25 schemas: 2 read through NAME, 18 through VALUE and 5 from descriptors.
        // Documenting another enum takes one more add call above.
        return list;
    }
}
