/*
 * Defines each searchable field of a search folder as an enum constant that ties a folder base
 * type to a display text id, a value type and one or more EnumFields columns. Lookups run both
 * ways: getFieldsForBaseType and getEnum(SearchFolderType) start from a base type,
 * getSearchFolderField starts from a column, and getEnum(SearchFolderField) goes from a constant
 * to its single column. A constant with several columns, such as a user-field entry, stands for
 * the whole group of columns. getValue and getOrdinal expose the declaration position, so the
 * order of the constants fixes those numbers.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.lago.resources.enums.HistoryResId;
import com.drasalor.lago.resources.enums.MonitorViewResId;
import com.drasalor.lago.resources.enums.SearchEleArtResId;
import com.drasalor.lago.resources.enums.TableResId;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.ArrayList;
import java.util.List;

/**
 * Constants are grouped by base type. Within a group, declaration order is the order
 * getFieldsForBaseType returns, and the first constant of a group is the one
 * getEnum(SearchFolderType) answers with.
 */
public enum SearchFolderField implements ISearchFolderEnum
{
	/**
	 * JOB_STATE is the first JOB constant, so getEnum(SearchFolderType.JOB) returns its array
	 * {AUF_STATE}.
	 */
	JOB_STATE(SearchFolderType.JOB, EnumsResourcesResId.SearchFolder_JobState,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.AUF_STATE),

	JOB_SCHEDULING(SearchFolderType.JOB, EnumsResourcesResId.SearchFolder_ScheduleState,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.AUF_SCHEDULE_STATE),

	JOB_TYPE(SearchFolderType.JOB, EnumsResourcesResId.SearchFolder_JobType,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.AUF_WOBTYPS),

	JOB_SUBMITTER(SearchFolderType.JOB, EnumsResourcesResId.SearchFolder_Submitter,
			FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.AUF_SUBMITTER),

	JOB_RECIPIENT(SearchFolderType.JOB, EnumsResourcesResId.SearchFolder_Recipient,
			FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.AUF_RECIPIENT),

	PROJECT_PROJECT(SearchFolderType.PROJECT, EnumsResourcesResId.SearchFolder_jobtype_Project,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.KAT_KATKEY),

	PROJECT_NAME(SearchFolderType.PROJECT, EnumsResourcesResId.SearchFolder_Projectname,
			FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.KAT_KATBEZ),

	PROJECT_CAMPAIGN(SearchFolderType.PROJECT, EnumsResourcesResId.SearchFolder_Campaign,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.KAT_KATSAIKEY),

	PROJECT_VALID_FROM(SearchFolderType.PROJECT, EnumsResourcesResId.SearchFolder_ValidFrom,
			FieldTypesEnum.FIELDTYPE_DATE, EnumFields.KAT_VALID_FROM),

	PROJECT_VALID_TO(SearchFolderType.PROJECT, EnumsResourcesResId.SearchFolder_ValidTo,
			FieldTypesEnum.FIELDTYPE_DATE, EnumFields.KAT_VALID_TO),

	PROJECT_STATUS(SearchFolderType.PROJECT, EnumsResourcesResId.SearchFolder_State,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.KAT_STATE),

	/**
	 * The ten KATPF columns make this one multi-column entry: getEnum(PROJECT_USERFIELD) returns
	 * null, while getSearchFolderField(KAT_KATPF7) still maps back to PROJECT_USERFIELD.
	 */
	PROJECT_USERFIELD(SearchFolderType.PROJECT, EnumsResourcesResId.SearchFolder_Userfield,
			FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.KAT_KATPF1, EnumFields.KAT_KATPF2, EnumFields.KAT_KATPF3, EnumFields.KAT_KATPF4, EnumFields.KAT_KATPF5, EnumFields.KAT_KATPF6, EnumFields.KAT_KATPF7,
			EnumFields.KAT_KATPF8, EnumFields.KAT_KATPF9, EnumFields.KAT_KATPF10),

	PROJECT_VARIANT(SearchFolderType.PROJECT, EnumsResourcesResId.SearchFolder_Variant,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.KVT_KVTKEY),

	PROJECT_VARIANT_USERFIELD(SearchFolderType.PROJECT, EnumsResourcesResId.SearchFolder_VariantUserfield,
			FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.KAV_KAVVF1, EnumFields.KAV_KAVVF2, EnumFields.KAV_KAVVF3, EnumFields.KAV_KAVVF4, EnumFields.KAV_KAVVF5, EnumFields.KAV_KAVVF6, EnumFields.KAV_KAVVF7,
			EnumFields.KAV_KAVVF8, EnumFields.KAV_KAVVF9, EnumFields.KAV_KAVVF10),

	PROJECT_FULL_TEXT(SearchFolderType.PROJECT, EnumsResourcesResId.SearchFolder_FullTextSearch,
			FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.ISW_ISWWORC),

	DOCUMENT_WP_FROM(SearchFolderType.DOCUMENT, EnumsResourcesResId.SearchFolder_WPFrom,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.DOK_DOKSNL),

	DOCUMENT_WP_TO(SearchFolderType.DOCUMENT, EnumsResourcesResId.SearchFolder_WPTo,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.DOK_DOKSNE),

	DOCUMENT_FOLIO_VERSION(SearchFolderType.DOCUMENT, EnumsResourcesResId.SearchFolder_FolioVersion,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.PAG_PAGPAVKEY),


	DOCUMENT_PAGINA_FROM(SearchFolderType.DOCUMENT, EnumsResourcesResId.SearchFolder_PaginaFrom,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.PAG_PAGPAG),

	DOCUMENT_SECTION(SearchFolderType.DOCUMENT, EnumsResourcesResId.SearchFolder_Section,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.DOK_DOKSTRKEY),

	DOCUMENT_STATUS(SearchFolderType.DOCUMENT, EnumsResourcesResId.SearchFolder_State,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.STAKEY_FOR_DOK),

	DOCUMENT_WORKPLAN(SearchFolderType.DOCUMENT, EnumsResourcesResId.SearchFolder_Workplan,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.ABPKEY_FOR_DOK),

	DOCUMENT_USERFIELD(SearchFolderType.DOCUMENT, EnumsResourcesResId.SearchFolder_Userfield,
			FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.DOK_DOKVF1, EnumFields.DOK_DOKVF2, EnumFields.DOK_DOKVF3, EnumFields.DOK_DOKVF4, EnumFields.DOK_DOKVF5, EnumFields.DOK_DOKVF6, EnumFields.DOK_DOKVF7,
			EnumFields.DOK_DOKVF8, EnumFields.DOK_DOKVF9, EnumFields.DOK_DOKVF10),

	LANGUAGE_LANGUAGE(SearchFolderType.LANGUAGE, EnumsResourcesResId.SearchFolder_jobtype_Language,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.LAN_LANKEYI),

	ARTICLE_TYPE(SearchFolderType.ARTICLE, EnumsResourcesResId.TokenArtType,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.ART_ARTATYKEY),

	ARTICLE_NAME(SearchFolderType.ARTICLE, EnumsResourcesResId.TokenArtName,
			FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.ART_ARTBEZ),

	ARTICLE_INFO(SearchFolderType.ARTICLE, EnumsResourcesResId.SearchFolder_Info,
			FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.ART_ARTINFO),

	ARTICLE_NUMBER(SearchFolderType.ARTICLE, EnumsResourcesResId.TokenArtArtNum,
			FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.ART_ARTANR),

	ARTICLE_ORDER_NUMBER(SearchFolderType.ARTICLE, EnumsResourcesResId.TokenArtOrderNum,
			FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.ART_ARTBNR),

	ARTICLE_VALID_FROM(SearchFolderType.ARTICLE, EnumsResourcesResId.SearchFolder_ValidFrom,
			FieldTypesEnum.FIELDTYPE_DATE, EnumFields.ART_valid_From),

	ARTICLE_VALID_TO(SearchFolderType.ARTICLE, EnumsResourcesResId.SearchFolder_ValidTo,
			FieldTypesEnum.FIELDTYPE_DATE, EnumFields.ART_valid_To),

	ARTICLE_USERFIELD(SearchFolderType.ARTICLE, EnumsResourcesResId.SearchFolder_Userfield,
			FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.ART_ARTVF1, EnumFields.ART_ARTVF2, EnumFields.ART_ARTVF3, EnumFields.ART_ARTVF4, EnumFields.ART_ARTVF5, EnumFields.ART_ARTVF6, EnumFields.ART_ARTVF7,
			EnumFields.ART_ARTVF8, EnumFields.ART_ARTVF9, EnumFields.ART_ARTVF10),

	ARTICLE_PROPERTY(SearchFolderType.ARTICLE, EnumsResourcesResId.SearchFolder_Property,
			FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.AFL_AFLFLD),

	ELEMENT_TYPE(SearchFolderType.ELEMENT, EnumsResourcesResId.TokenEleType,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.PRO_PROETYKEY),

	ELEMENT_NAME(SearchFolderType.ELEMENT, EnumsResourcesResId.TokenEleName,
			FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.PRO_PROBEZ),

	ELEMENT_INFO(SearchFolderType.ELEMENT, EnumsResourcesResId.SearchFolder_Info,
			FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.PRO_PROINFO),

	ELEMENT_POS_NUMBER(SearchFolderType.ELEMENT, EnumsResourcesResId.TokenEleNum,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.PRO_PRONUM),

	ELEMENT_RATSER_NUMBER(SearchFolderType.ELEMENT, EnumsResourcesResId.TokenEleRasterFieldNum,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.PRO_PRORFN),

	ELEMENT_VALID_FROM(SearchFolderType.ELEMENT, EnumsResourcesResId.SearchFolder_ValidFrom,
			FieldTypesEnum.FIELDTYPE_DATE, EnumFields.PRO_valid_From),

	ELEMENT_VALID_TO(SearchFolderType.ELEMENT, EnumsResourcesResId.SearchFolder_ValidTo,
			FieldTypesEnum.FIELDTYPE_DATE, EnumFields.PRO_valid_To),

	ELEMENT_USERFIELD(SearchFolderType.ELEMENT, EnumsResourcesResId.SearchFolder_Userfield,
			FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.PRO_PROVF1, EnumFields.PRO_PROVF2, EnumFields.PRO_PROVF3, EnumFields.PRO_PROVF4, EnumFields.PRO_PROVF5, EnumFields.PRO_PROVF6, EnumFields.PRO_PROVF7,
			EnumFields.PRO_PROVF8, EnumFields.PRO_PROVF9, EnumFields.PRO_PROVF10),

	ELEMENT_WORKPLAN(SearchFolderType.ELEMENT, EnumsResourcesResId.TokenEleWorkplan,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.ABPKEY_FOR_PRO),

	ELEMENT_STATUS(SearchFolderType.ELEMENT, EnumsResourcesResId.TokenEleStatus,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.STAKEY_FOR_PRO),

	/**
	 * Shares the status text id with ELEMENT_STATUS but searches the status name as text instead
	 * of the integer key.
	 */
	ELEMENT_STATUS_NAME(SearchFolderType.ELEMENT, EnumsResourcesResId.TokenEleStatus,
			FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.STABEZC_FOR_PRO),

	ELEMENT_MAINTENANCE_STATUS(SearchFolderType.ELEMENT, EnumsResourcesResId.SearchFolder_Maintenance_Status, FieldTypesEnum.FIELDTYPE_INTEGER,
			EnumFields.PRO_PRORFG),

	/**
	 * Belongs to the PROPERTY group, not ARTICLE, so only getFieldsForBaseType(PROPERTY) lists it.
	 */
	ARTICLE_PROPERTY_TYPE(SearchFolderType.PROPERTY, EnumsResourcesResId.SearchFolder_Property,
			FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.AFL_AFLFTYKEY),

	PRICE(SearchFolderType.PRICE, EnumsResourcesResId.TokenPrsPrsEntr,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.PRS_PRSPRS),

	/**
	 * Carries twenty columns instead of the ten used by the other user-field entries; any one of
	 * them maps back to PRICE_USERFIELD.
	 */
	PRICE_USERFIELD(SearchFolderType.PRICE, EnumsResourcesResId.SearchFolder_Userfield,
			FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.PRS_PRSVF1, EnumFields.PRS_PRSVF2, EnumFields.PRS_PRSVF3, EnumFields.PRS_PRSVF4, EnumFields.PRS_PRSVF5, EnumFields.PRS_PRSVF6, EnumFields.PRS_PRSVF7,
			EnumFields.PRS_PRSVF8, EnumFields.PRS_PRSVF9, EnumFields.PRS_PRSVF10, EnumFields.PRS_PRSVF11, EnumFields.PRS_PRSVF12, EnumFields.PRS_PRSVF13, EnumFields.PRS_PRSVF14,
			EnumFields.PRS_PRSVF15, EnumFields.PRS_PRSVF16, EnumFields.PRS_PRSVF17, EnumFields.PRS_PRSVF18, EnumFields.PRS_PRSVF19, EnumFields.PRS_PRSVF20),

	ARTICLE_EXTRA_FILTER(SearchFolderType.ARTICLE, EnumsResourcesResId.SearchFolder_ExtraFilter,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.ARTICLE_EXTRA_FILTER),

	ELEMENT_EXTRA_FILTER(SearchFolderType.ELEMENT, EnumsResourcesResId.SearchFolder_ExtraFilter,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.ELEMENT_EXTRA_FILTER),

	DOCUMENT_EXTRA_FILTER(SearchFolderType.DOCUMENT, EnumsResourcesResId.SearchFolder_ExtraFilter,
			FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.DOCUMENT_EXTRA_FILTER),

	/**
	 * Both generic-property entries sit in the PROJECT group, so they are listed after the other
	 * project fields.
	 */
	GENERIC_PROPERTIES_PFLFLDC(SearchFolderType.PROJECT, EnumsResourcesResId
			.SearchFolder_Generic_Property_Content, FieldTypesEnum
			.FIELDTYPE_CHAR, EnumFields.PFL_PFLFLDC),

	GENERIC_PROPERTIES_PFLPTYKEY(SearchFolderType.PROJECT, EnumsResourcesResId
			.SearchFolder_Generic_Property_Key, FieldTypesEnum
			.FIELDTYPE_INTEGER, EnumFields.PFL_PFLPTYKEY),


	// History

	HISTORY_CHECKED(SearchFolderType.HISTORY, TableResId.History_Checked, FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.HISTORY_CHECKED),
	/**
	 * History text ids come from TableResId, MonitorViewResId and HistoryResId as well as
	 * EnumsResourcesResId; the constructor takes each as a BlockTextId.
	 */
	HISTORY_ACTION(SearchFolderType.HISTORY, TableResId.History_ChangeAction, FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.HISTORY_ACTION),
	HISTORY_USERNAME(SearchFolderType.HISTORY, EnumsResourcesResId.TokenUsername, FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.HISTORY_USERNAME),
	HISTORY_APPNAME(SearchFolderType.HISTORY, MonitorViewResId.Column_applicationName, FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.HISTORY_APPNAME),
	HISTORY_DATATYPE(SearchFolderType.HISTORY, HistoryResId.ChangedDataType, FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.HISTORY_DATATYPE),
	HISTORY_CHANGEDFIELD(SearchFolderType.HISTORY, TableResId.History_ChangedField, FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.HISTORY_CHANGEDFIELD),

	//Dynamic Threading - Integer
	THREADING_LEVEL1(SearchFolderType.THREADING, SearchEleArtResId.Level1, FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.THREADING_LEVEL1),
	THREADING_LEVEL2(SearchFolderType.THREADING, SearchEleArtResId.Level2, FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.THREADING_LEVEL2),
	THREADING_LEVEL3(SearchFolderType.THREADING, SearchEleArtResId.Level3, FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.THREADING_LEVEL3),
	THREADING_LEVEL4(SearchFolderType.THREADING, SearchEleArtResId.Level4, FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.THREADING_LEVEL4),
	THREADING_LEVEL5(SearchFolderType.THREADING, SearchEleArtResId.Level5, FieldTypesEnum.FIELDTYPE_INTEGER, EnumFields.THREADING_LEVEL5),

	/**
	 * All five share THREADING_FIELD and the Field text, so getSearchFolderField(THREADING_FIELD)
	 * always returns THREADING_LEVEL1_FIELD, the first one declared; the five differ only by
	 * constant name and ordinal.
	 */
	THREADING_LEVEL1_FIELD(SearchFolderType.THREADING_FIELD, SearchEleArtResId.Field, FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.THREADING_FIELD),
	THREADING_LEVEL2_FIELD(SearchFolderType.THREADING_FIELD, SearchEleArtResId.Field, FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.THREADING_FIELD),
	THREADING_LEVEL3_FIELD(SearchFolderType.THREADING_FIELD, SearchEleArtResId.Field, FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.THREADING_FIELD),
	THREADING_LEVEL4_FIELD(SearchFolderType.THREADING_FIELD, SearchEleArtResId.Field, FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.THREADING_FIELD),
	THREADING_LEVEL5_FIELD(SearchFolderType.THREADING_FIELD, SearchEleArtResId.Field, FieldTypesEnum.FIELDTYPE_CHAR, EnumFields.THREADING_FIELD)
	;


	/**
	 * Group key used by the base-type lookups. getFieldsForBaseType compares it with == and
	 * getEnum(SearchFolderType) compares it with equals.
	 */
	private final SearchFolderType baseType;
	private final BlockTextId textId;
	/**
	 * Columns searched for this entry. Every constant passes at least one, so index 0 exists.
	 */
	private final EnumFields fields[];
	private final FieldTypesEnum fieldType;

	/**
	 * The varargs parameter collects the trailing columns into the array, which is kept as it is
	 * in fields.
	 */
	private SearchFolderField(final SearchFolderType baseType, final BlockTextId textId,
			FieldTypesEnum fieldType, final EnumFields... fields)
	{
		this.baseType = baseType;
		this.textId = textId;
		this.fieldType = fieldType;
		this.fields = fields;

	}

	@Override
	public BlockTextId getBlockTextId()
	{
		return textId;
	}

	public SearchFolderType getBaseType()
	{
		return baseType;
	}

	/**
	 * Returns a new list of matching constants in declaration order, or an empty list when the
	 * type has none. A null type gives null rather than an empty list, so callers must tell the
	 * two cases apart. For example, THREADING_FIELD yields the five LEVELn_FIELD constants.
	 */
	public static List<SearchFolderField> getFieldsForBaseType(SearchFolderType localBaseType)
	{
		if (localBaseType != null)
		{
			List<SearchFolderField> baseTypes = new ArrayList<SearchFolderField>();
			for (SearchFolderField searchFolderType : values())
			{
				// values() never contains null, so the null test never skips a constant; identity
				// comparison is enough for enum constants.
				if ((searchFolderType != null) && (searchFolderType.baseType == localBaseType))
				{
					baseTypes.add(searchFolderType);
				}
			}

			return baseTypes;

		}
		return null;
	}

	/**
	 * Scans the constants in declaration order and, within each, its columns, then returns the
	 * first owner it finds. A column owned by no constant, null included, ends in
	 * IllegalArgumentException rather than a null result.
	 */
	public static SearchFolderField getSearchFolderField(EnumFields paramField)
	{
		for (SearchFolderField searchFolderField : SearchFolderField.values())
		{
			for (EnumFields enumField : searchFolderField.fields)
			{
				if (enumField.equals(paramField))
				{
					return searchFolderField;
				}
			}
		}

		throw new IllegalArgumentException("No SearchFolderField found for EnumFields: " + paramField);
	}

	/**
	 * Answers with the columns of only the first constant in the group; for example, ARTICLE gives
	 * {ART_ARTATYKEY} from ARTICLE_TYPE. A null argument, or a group with no constants, gives
	 * null.
	 */
	public static EnumFields[] getEnum(SearchFolderType baseType)
	{
		for (SearchFolderField searchFolderField : SearchFolderField.values())
		{
			if (searchFolderField.baseType.equals(baseType))
			{
				return searchFolderField.getFields();
			}
		}
		return null;
	}

	/**
	 * Returns the stored array, not a copy, so writing to it changes the constant for every later
	 * lookup.
	 */
	public EnumFields[] getFields()
	{
		return fields;
	}

	/**
	 * Gives the single column of a one-column entry. An entry with several columns, such as
	 * ELEMENT_USERFIELD, gives null, and a null sff throws NullPointerException at the field
	 * access.
	 */
	public static EnumFields getEnum(SearchFolderField sff)
	{
		if ((sff.fields != null) && (sff.fields.length > 1))
		{
			return null;
		}
		return sff.fields[0];
	}

	public FieldTypesEnum getValueType()
	{
		return fieldType;
	}

	/**
	 * getValue and getOrdinal both return the declaration position; for example, JOB_STATE is 0
	 * and JOB_SCHEDULING is 1. Inserting or reordering constants shifts these numbers for every
	 * constant after the change.
	 */
	@Override
	public int getValue()
	{
		return ordinal();
	}


	@Override
	public int getOrdinal()
	{
		return ordinal();
	}


}
