/*
 * Turns article assignment media search criteria into a search configuration over the image
 * hierarchy. It copies the ignore-case flag and, when an article number is given, adds one
 * criterion that requires an exact character match on the article number field.
 */
package com.drasalor.webservices.common.lfc.media;

import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.lfc.search.SearchItemOperator;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.webservices.common.transfers.objects.media.ArticleAssignmentsMediaSearchCriteriaTO;

public class ArticleAssignmentsSearchModelToSearchItemData {
	public static SearchConfig toParams(ArticleAssignmentsMediaSearchCriteriaTO asc) {
		SearchConfig params = new SearchConfig(HirDestinationTypeEnum.DEST_IMAGE_HIERARCHY);
		params.ignorecase = asc.isIgnoreCase();
		// A null or empty article number adds no criterion here, so only the ignore-case setting
		// is carried over.
		if (null != asc.getArtNumber() && 0 < asc.getArtNumber().length()){
			SearchCriteria criteria = new SearchCriteria(EnumFields.ART_ARTANR);
			criteria.aux = 0;
			criteria.operator = SearchItemOperator.equal;
			criteria.setValue(FieldTypesEnum.FIELDTYPE_CHAR, asc.getArtNumber());
			params.criterias.add(criteria);
		}
		return params;
	}
}
