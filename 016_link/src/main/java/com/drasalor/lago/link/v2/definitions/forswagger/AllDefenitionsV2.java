/*
 * Builds the list of custom schema definitions for the generated API description, one per enum
 * listed. EnumDefinitionHelper turns each one into a Schema.
 */
package com.drasalor.lago.link.v2.definitions.forswagger;

import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.lago.link.common.swagger.EnumDefinitionHelper;
import com.drasalor.lago.link.v2.definitions.asset.search.AssetSearchFieldEnum;
import com.drasalor.lago.link.v2.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v2.definitions.element.search.ElementSearchFieldEnum;
import com.drasalor.lago.link.v2.definitions.search.SearchFieldTypeEnum;
import com.drasalor.lago.link.v2.definitions.search.SearchOperatorEnum;

import io.swagger.v3.oas.models.media.Schema;

import java.util.ArrayList;
import java.util.List;

public class AllDefenitionsV2 {
	public static List<Schema<?>> getCustomDefinitions() {
		// Each call builds a new list, so a caller gets a fresh list in the order the entries are
		// added.
		List<Schema<?>> list = new ArrayList<>();
		// FileTypes is passed "name", while the project's own enums below are passed "value",
		// which is the public field each of them declares.
		list.add(EnumDefinitionHelper.createEnumDefinitionSchema(FileTypes.class, "name"));
		list.add(EnumDefinitionHelper.createEnumDefinitionSchema(AssetSearchFieldEnum.class, "value"));
		list.add(EnumDefinitionHelper.createEnumDefinitionSchema(SearchFieldTypeEnum.class, "value"));
		list.add(EnumDefinitionHelper.createEnumDefinitionSchema(SearchOperatorEnum.class, "value"));
		list.add(EnumDefinitionHelper.createEnumDefinitionSchema(ResultModeEnum.class, "value"));
		list.add(EnumDefinitionHelper.createEnumDefinitionSchema(ElementSearchFieldEnum.class, "value"));
		// The last two entries come from EnumInfo subclasses that supply their own value
		// descriptions instead of a class and a field name.
		list.add(EnumDefinitionHelper.createEnumDefinitionSchema(new KatspesEnumInfo()));
		list.add(EnumDefinitionHelper.createEnumDefinitionSchema(new AssetRelatedObjectsEnumInfo()));
		return list;
	}
}
