package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.IozTypeEnum;

import java.util.List;

/**
 * Container for the full text criteria: the words of the text index (table isw), their language
 * (lan) and the indexed object types (ioz). In the context of archived projects the index holds
 * the catalog variants of the project, so only those entries are searched.
 */
public class ContainerFulltext extends CriteriaContainer {

	private boolean archivedProjectContext;

	public ContainerFulltext(SearchConfig searchConfig) {
		super(searchConfig);
	}

	public void setArchivedProjectContext(boolean archivedProjectContext) {
		this.archivedProjectContext = archivedProjectContext;
	}

	/**
	 * Criteria are appended in a fixed order: words, language, object types; in the archived
	 * project context the catalog variant entries, when words are searched.
	 */
	public void addCriteria(List<SearchItemData> list, short flags) throws ComoException {
		final boolean words = !getListOfCriteria(EnumFields.ISW_ISWWORC).isEmpty();
		addCriteriaForStringFields(list, EnumFields.ISW_ISWWORC, flags);
		addCriteriaForIntFields(list, EnumFields.LAN_LANKEYI, flags);
		addCriteriaForIntFields(list, EnumFields.IOZ_IOZTYPS, flags);
		if (words && this.archivedProjectContext) {
			final EnumFields field = EnumFields.IOZ_IOZTYPS;
			list.add(ContainerStatic.AND);
			list.add(SearchItemDataExt.createWithFieldName(field.table.tablename,
					field.table.getDatasetTemplate().getFieldName(field.fieldIndex),
					SearchItemOperator.equal.getStandardOperator(), IozTypeEnum.CATALOG_VARIANT.value, flags, field.name()));
		}
	}
}
