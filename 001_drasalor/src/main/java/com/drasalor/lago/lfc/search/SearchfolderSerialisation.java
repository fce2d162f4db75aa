/*
 * Converts search-folder and thread-folder settings in both directions between the server-side
 * ContainerLoaderFolder and SearchConfig objects and the SearchAndThreadFolderConfigTO transfer
 * object. On the way out, the four-argument convert lays HirData row details and edit rights over
 * the TO. That TO is built by the private convert, which adds threading levels. It in turn
 * delegates search flags to the SearchConfig convert, which serialises criteria to XML through
 * CriteriaV3TO. On the way in, decode reloads or creates the folder, settles its owner from the
 * user's rights, and rebuilds the SearchConfig from the TO. It also reapplies up to five threading
 * levels. A second decode rebuilds a SearchConfig from stored dataset rows: criterion rows,
 * name/value option rows and metadata rows.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.hierarchy.HirLoader;
import com.drasalor.lago.lfc.hierarchy.threading.ContainerGroup;
import com.drasalor.lago.lfc.hierarchy.threading.ContainerLoaderFolder;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.MmdData;
import com.drasalor.lago.model.datasets.SearchItem2Data;
import com.drasalor.lago.model.datasets.StringstringData;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.webservices.common.transfers.deserialize.Deserializer;
import com.drasalor.webservices.common.transfers.objects.CriteriaV3TO;
import com.drasalor.webservices.common.transfers.objects.SearchAndThreadFolderConfigTO;
import com.drasalor.webservices.common.transfers.serialize.Serializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Static Helperclass for serialisation and deserialisation
 */
public final class SearchfolderSerialisation {

	/**
	 * Builds the TO from the in-memory config first, then overlays values from the folder's
	 * HirData. With a positive hir key that row is loaded from the DAO, and a missing row throws
	 * DB_ENTRY_NOT_FOUND. Otherwise the config's own HirData is used, and only the TO's hirkey
	 * keeps its default.
	 */
	public static SearchAndThreadFolderConfigTO convert(final DataSetLoader dao, final HirLoader hirLoader, final RightsChecker rightsChecker, final ContainerLoaderFolder config) throws ComoException {
		final SearchAndThreadFolderConfigTO to = SearchfolderSerialisation.convert(config);
		final HirKeyObj hirkey = config.getHirKey();
		HirData hir;
		if (null != hirkey && 0 < hirkey.getHirkeyi()) {
			hir = (HirData) dao.load(hirkey);
			if (null == hir) {
				throw new ComoException(ErrorType.DB_ENTRY_NOT_FOUND);
			}
			to.hirkey = hir.getHirkeyi();
		} else {
			hir = config.getHirData();
		}
		to.hirhirkey = hir.getHirhirkeyi();
		// hasSubfolder is answered by asking the hierarchy loader for child keys whenever a key
		// object exists; without one it is false.
		if (null != hirkey) {
			// Dieses Suchfolder, welche evtl. bearbeitet wird existiert bereits 
			// und wir pruefen ein Attribut: hat es Kinder
			final HirKeyObj[] children = hirLoader.getChildrenKeys(null, hirkey.getHirkeyi(), null, null);
			to.hasSubfolder = (null != children && 0 < children.length);
		} else {
			to.hasSubfolder = false;
		}
		to.hirmasterkey = hir.getHirmaskeyi();
		to.hirmastertype = hir.getHirmtys();
		to.hirdestinationtype = hir.getHirdtys();
		if (null != config.getKtykey()) {
			to.ktykey = config.getKtykey().getKtykeyi();
		}
		to.foldername = hir.getHirbezc();
		to.folderisglobal = config.isFolderisglobal();
		// New folders, with no key or key 0, are always editable without asking the rights
		// checker; only saved folders go through mayEditSearchfolder.
		to.allowEdit = (null == hirkey || 0 == hirkey.getHirkeyi() || rightsChecker.mayEditSearchfolder(hirkey));
		to.allowEditOwner = rightsChecker.mayAddOrEditAllSearchfolders();
		return to;
	}

	/**
	 * Sets the search flags first and then the threading arrays. The threading arrays are only
	 * allocated when a group config exists. They always have five slots, and a level with no
	 * thread value keeps a null field and zero range.
	 */
	private static SearchAndThreadFolderConfigTO convert(final ContainerLoaderFolder config) throws ComoException {
		final SearchAndThreadFolderConfigTO to = SearchfolderSerialisation.convert(config.getSearchConfig());
		final ContainerGroup cfgGroup = config.getGroupConfig();
		if (null != cfgGroup) {
			to.threadFields = new String[5];
			to.threadRangeStarts = new int[5];
			to.threadRangeEnds = new int[5];
			int i = 0;
			for (i = 0; i < 5; i++) {
				final EnumFieldsWrapper enumField = cfgGroup.getThreadLevelValue(i);
				if (enumField != null) {
					SearchfolderSerialisation.copyThreadingFields(to, cfgGroup, i, enumField);
				}
			}
		}
		if (null != config.getKtykey()) {
			to.ktykey = config.getKtykey().getKtykeyi();
		}
		return to;
	}

	/**
	 * Encodes a level as "table,field" or "table,field,typeKey", which getEnumField parses back.
	 * For example, table encoding 3, field 12 and type key 7 give "3,12,7". range[0] becomes the
	 * start and range[1] the end, and a missing element leaves that slot at 0.
	 */
	private static void copyThreadingFields(final SearchAndThreadFolderConfigTO to, final ContainerGroup cfgGroup, final int i, final EnumFieldsWrapper enumField) {
		final String property = (enumField.hasTypeKey() ? "," + enumField.getTypeKey() : "");
		to.threadFields[i] = enumField.getField().table.encoding + "," + enumField.getField().encodedV3 + property;
		final int range[] = cfgGroup.getThreadLevelRange(i);
		if (range != null && range.length > 0) {
			to.threadRangeStarts[i] = range[0];
			if (range.length > 1) {
				to.threadRangeEnds[i] = range[1];
			}
		}
	}

	/**
	 * Copies the search flags one to one, with hirdestinationtype taken from the object type's
	 * value. Criteria become an XML string, or null when the list is null or empty.
	 */
	public static SearchAndThreadFolderConfigTO convert(final SearchConfig searchConfig) throws ComoException {
		final SearchAndThreadFolderConfigTO to = new SearchAndThreadFolderConfigTO();
		to.hirdestinationtype = searchConfig.objectType.value;
		to.ignorecase = searchConfig.ignorecase;
		to.escapeUnderscore = searchConfig.escapeUnderscore;
		to.escapePercentSign = searchConfig.escapePercentSign;
		to.extrafiltername = searchConfig.extrafiltername;
		to.respectBvw = searchConfig.respectBvw;
		to.respectBozArt = searchConfig.respectBozArt;
		to.respectBozPro = searchConfig.respectBozPro;
		to.respectAllArtsOfElement = searchConfig.respectAllArtsOfElement;
		to.includegroupelements = searchConfig.includegroupelements;
		to.criterias = SearchfolderSerialisation.convert(searchConfig.criterias);
		return to;
	}

	/**
	 * A global master type forces the master key to 0. Any other master type must carry a positive
	 * master key, or SafeGuard rejects the request before anything is loaded.
	 */
	public static ContainerLoaderFolder decode(final DataSetLoader dao, final String username, final RightsChecker rightsChecker, final ISearchConfigDataProvider dataProvider,
			final SearchAndThreadFolderConfigTO configTO) throws ComoException {
		if (HirMasterTypeEnum.MASTER_GLOBAL.value == configTO.hirmastertype) {
			configTO.hirmasterkey = 0;
		} else {
			SafeGuard.isTrue(0 < configTO.hirmasterkey, "Missing folder master key");
		}
		ContainerLoaderFolder config;
		if (0 < configTO.hirkey) {
			HirKeyObj hirkey = new HirKeyObj(configTO.hirkey, 0);
			HirData hirdata = (HirData) dao.load(hirkey);
			if (null == hirdata) {
				throw new ComoException("SearchFolder not found in DB", ErrorType.SEARCH_THREAD_FOLDER_EXCEPTION);
			}
			// Works on a clone of the loaded row rather than the instance dao.load returned, so
			// the edits below apply only to this config.
			hirdata = hirdata.clone();
			config = new ContainerLoaderFolder(dataProvider, hirdata, rightsChecker);
			config.setFoldername(configTO.foldername);
			// An existing folder becomes or stays global (owner "") only if global was requested
			// and it is already global or the user may edit all folders. So a global folder can
			// stay global, but a private one can only be made global with that right. Every other
			// case assigns the folder to the user.
			if (configTO.folderisglobal && (config.isFolderisglobal() || rightsChecker.mayAddOrEditAllSearchfolders())) {
				config.setOwner("");
			} else {
				config.setOwner(username);
			}
		} else {
			// A new folder gets a parent key only when hirhirkey is positive; its name is set only
			// when the TO gives a non-empty one.
			config = new ContainerLoaderFolder(HirMasterTypeEnum.getEnum((short) configTO.hirmastertype), configTO.hirmasterkey,
					HirDestinationTypeEnum.getEnum((short) configTO.hirdestinationtype), (0 < configTO.hirhirkey ? new HirKeyObj(configTO.hirhirkey, 0) : null), rightsChecker, dataProvider);
			if (null != configTO.foldername && !configTO.foldername.isEmpty()) {
				config.setFoldername(configTO.foldername);
			}
			if (configTO.folderisglobal && rightsChecker.mayAddOrEditAllSearchfolders()) {
				config.setOwner("");
			} else {
				config.setOwner(username);
			}
		}

		final SearchConfig searchConfig = SearchfolderSerialisation.decode(configTO);
		// Both wildcard-escape flags are overwritten from central configuration, so the values
		// decoded from the TO never survive for these two.
		searchConfig.escapeUnderscore = CentralConfigAggregator.isUnderscoreWildcardBlacklisted(dataProvider.getCentralConfigAccessor());
		searchConfig.escapePercentSign = CentralConfigAggregator.isPercentSignWildcardBlacklisted(dataProvider.getCentralConfigAccessor());
		// An empty thread array counts as no threading and resets the group config. More than five
		// entries are rejected. The range arrays are read at the same indexes, so they must be at
		// least as long as threadFields.
		if (null != configTO.threadFields) {
			if (0 == configTO.threadFields.length) {
				configTO.threadFields = null;
			} else {
				SafeGuard.isTrue(5 >= configTO.threadFields.length, "unexpected length of threading array");
			}
		}
		if (null != configTO.threadFields) {
			for (int i = 0; i < 5 && i < configTO.threadFields.length; i++) {
				// Entries that getEnumField cannot parse (null, too short, unknown table) are
				// skipped, leaving that level as the group config already has it.
				final EnumFieldsWrapper enumField = SearchfolderSerialisation.getEnumField(configTO.threadFields[i]);
				if (null != enumField) {
					config.getGroupConfig().setThreadField(i, enumField, new int[] { configTO.threadRangeStarts[i], configTO.threadRangeEnds[i] });
				}
			}
		} else {
			config.getGroupConfig().resetThreading();
		}
		config.setCriterias(searchConfig);
		return config;
	}

	/**
	 * Parses the "table,field[,typeKey]" form written by copyThreadingFields. Anything shorter
	 * than three characters, fewer than two numbers or an unknown table yields null, and numbers
	 * after the third are ignored. For example, "3,12" gives field 12 of table 3 with no type key.
	 */
	public static EnumFieldsWrapper getEnumField(final String field) {
		if (null == field || 3 > field.length()) {
			return null;
		}
		final int enumFieldRaw2[] = StringTools.stringToIntArray(field);
		if (null == enumFieldRaw2 || enumFieldRaw2.length < 2) {
			return null;
		}
		final EnumTables enumTable = EnumTables.getEnum(enumFieldRaw2[0]);
		if (null == enumTable) {
			// unknown enum table - not expected
			return null;
		}
		if (enumFieldRaw2.length == 2) {
			return new EnumFieldsWrapper(EnumFields.getEnumByEncodedV3Field(enumTable, enumFieldRaw2[1]));
		} 
		return new EnumFieldsWrapper(EnumFields.getEnumByEncodedV3Field(enumTable, enumFieldRaw2[1]), enumFieldRaw2[2]);
	}

	/**
	 * Rebuilds a SearchConfig for the TO's destination type, including quickSearchText, and
	 * appends the decoded criteria to its list. A ComoException passes through unchanged, and any
	 * other failure is wrapped as DESERIALIZATION_ERROR.
	 */
	public static SearchConfig decode(final SearchAndThreadFolderConfigTO to) throws ComoException {
		try {
			final HirDestinationTypeEnum objectType = HirDestinationTypeEnum.getEnum((short) to.hirdestinationtype);
			final SearchConfig searchConfig = new SearchConfig(objectType);
			searchConfig.ignorecase = to.ignorecase;
			searchConfig.escapeUnderscore = to.escapeUnderscore;
			searchConfig.escapePercentSign = to.escapePercentSign;
			searchConfig.extrafiltername = to.extrafiltername;
			searchConfig.includegroupelements = to.includegroupelements;
			searchConfig.respectBvw = to.respectBvw;
			searchConfig.respectBozArt = to.respectBozArt;
			searchConfig.respectBozPro = to.respectBozPro;
			searchConfig.respectAllArtsOfElement = to.respectAllArtsOfElement;
			searchConfig.quickSearchText = to.quickSearchText;
			final List<SearchCriteria> tmp = decode2SearchCriteriaArr(to.criterias);
			if (null != tmp) {
				searchConfig.criterias.addAll(tmp);
			}
			return searchConfig;
		} catch (final Exception throwable) {
			if (throwable instanceof ComoException) {
				throw (ComoException) throwable;
			}
			throw new ComoException(ErrorType.DESERIALIZATION_ERROR, throwable);
		}
	}

	/**
	 * Each criterion becomes a CriteriaV3TO carrying the table and field encodings, aux and
	 * operator value. The value type and serialised value are set only when the criterion has a
	 * value type. The whole list goes through Serializer.toXML.
	 */
	private static String convert(final List<SearchCriteria> criterias) throws ComoException {
		if (null != criterias && !criterias.isEmpty()) {
			try {
				final List<CriteriaV3TO> to2Arr = new ArrayList<>();
				for (int i = 0; i < criterias.size(); i++) {
					final SearchCriteria criteria = criterias.get(i);
					final CriteriaV3TO to2 = new CriteriaV3TO();
					to2Arr.add(to2);
					to2.idT = criteria.field.table.encoding;
					to2.idF = criteria.field.encodedV3;
					to2.aux = criteria.aux;
					to2.op = criteria.operator.value;
					if (null != criteria.getValueType()) {
						to2.valType = criteria.getValueType().value;
						to2.val = criteria.serializedValue();
					}
				}
				return Serializer.toXML(to2Arr.toArray());
			} catch (final Exception exc) {
				throw new ComoException("Cannot decode", ErrorType.DESERIALIZATION_ERROR, exc);
			}
		}
		return null;
	}

	/**
	 * Reverses convert: the XML string is turned back into CriteriaV3TO objects and rebuilt as
	 * criteria. Null or empty input gives null, which the caller treats as no criteria. Any bad
	 * entry, including the unknown-field ComoException thrown inside the loop, is caught and
	 * rewrapped, so one failure rejects the whole list.
	 */
	private static List<SearchCriteria> decode2SearchCriteriaArr(final String criterias) throws ComoException {
		if (null != criterias && !criterias.isEmpty()) {
			try {
				final List<?> listTo = Deserializer.fromXML(criterias);
				final List<SearchCriteria> criteriasArr = new ArrayList<>(listTo.size());
				for (int i = 0; i < listTo.size(); i++) {
					final CriteriaV3TO to = (CriteriaV3TO) listTo.get(i);
					final EnumTables table = EnumTables.getEnum(to.idT);
					final SearchCriteria criteria = new SearchCriteria(EnumFields.getEnumByEncodedV3Field(table, to.idF));
					if (null == criteria.field) {
						throw new ComoException("Illegal criteria: " + to.idT + "," + to.idF, ErrorType.DESERIALIZATION_ERROR);
					}
					criteria.aux = to.aux;
					criteria.operator = SearchItemOperator.getEnum(to.op);
					// These operators take no operand, so their value is set to null with the
					// stored type whatever val holds.
					switch (criteria.operator) {
					case ISTODAY:
					case empty:
					case emptyNot:
					case exists:
					case existsNot:
						criteria.setValue(FieldTypesEnum.getEnum(to.valType), (String) null);
						break;
					default:
						criteria.setValue(FieldTypesEnum.getEnum(to.valType), to.val);
						break;
					}
					criteriasArr.add(criteria);
				}
				return criteriasArr;
			} catch (final Exception throwable) {
				throw new ComoException("Cannot decode a criteria - skipped", ErrorType.DESERIALIZATION_ERROR, throwable);
			}
		}
		return null;
	}

	/**
	 * Builds one criterion from a stored row: table and field come as numeric strings, and the
	 * numeric operand holds the data type. The flags are kept in aux, and their bit 0 sets ignore
	 * case. Any failure is logged and null is returned, so the caller skips only this row.
	 */
	private static SearchCriteria decode2SearchCriteria(final SearchItem2Data criteriaRaw) throws ComoException {
		try {
			final int idT = Integer.parseInt(criteriaRaw.getTable());
			final int idF = Integer.parseInt(criteriaRaw.getField());
			final EnumTables table = EnumTables.getEnum(idT);
			final EnumFields field = EnumFields.getEnumByEncodedV3Field(table, idF);
			final SearchItemOperator operator = SearchItemOperator.getEnum(criteriaRaw.getOperator());
			final FieldTypesEnum dataType = FieldTypesEnum.getEnum((short) criteriaRaw.getNumOperand());

			final SearchCriteria criteria = new SearchCriteria(field);
			if (null == criteria.field) {
				throw new ComoException("Illegal criteria: " + idT + "," + idF, ErrorType.DESERIALIZATION_ERROR);
			}
			criteria.aux = criteriaRaw.getFlags();
			criteria.operator = operator;
			if (null == criteria.operator) {
				throw new ComoException("Illegal criteria operator: " + criteriaRaw.getOperator(), ErrorType.DESERIALIZATION_ERROR);
			}
			// With no known data type the criterion stays without a value.
			if (null != dataType) {
				criteria.setValue(dataType, criteriaRaw.getStrOperand());
			}
			criteria.setIgnoreCase((criteriaRaw.getFlags() & 1) == 1);
			return criteria;
		} catch (final Exception throwable) {
			Logger.APPLICATION.error(new ComoException("Cannot decode a criteria - skipped", ErrorType.DESERIALIZATION_ERROR, throwable));
			return null;
		}
	}

	/**
	 * Dispatches each raw dataset by type, and rows of any other type are ignored. Criterion rows
	 * are decoded one by one, and bad ones are dropped. Name/value rows set options by a
	 * case-insensitive key, and unknown keys are ignored. A null array or any unexpected error
	 * surfaces as DESERIALIZATION_ERROR.
	 */
	public static SearchConfig decode(final HirDestinationTypeEnum objectType, final AbstractDataSet[] searchCriteriaRaw) throws ComoException {
		try {
			final SearchConfig searchConfig = new SearchConfig(objectType);
			for (int i = 0; i < searchCriteriaRaw.length; i++) {
				if ((Object) searchCriteriaRaw[i] instanceof SearchItem2Data) {
					final SearchItem2Data searchdata2 = (SearchItem2Data) (Object) searchCriteriaRaw[i];
					final SearchCriteria criteria = SearchfolderSerialisation.decode2SearchCriteria(searchdata2);
					if (null != criteria) {
						searchConfig.criterias.add(criteria);
					}
				} else if ((Object) searchCriteriaRaw[i] instanceof StringstringData) {
					final StringstringData searchdata1 = (StringstringData) (Object) searchCriteriaRaw[i];
					String string = searchdata1.getValue1();
					if (null != string) {
						string = string.toLowerCase();
						if ("ignorecase".equals(string)) {
							searchConfig.ignorecase = SearchfolderSerialisation.isBooleanTrue(searchdata1.getValue2());
						} else if ("escapeunderscore".equals(string)) {
							searchConfig.escapeUnderscore = SearchfolderSerialisation.isBooleanTrue(searchdata1.getValue2());
						} else if ("escapepercentsign".equals(string)) {
							searchConfig.escapePercentSign = SearchfolderSerialisation.isBooleanTrue(searchdata1.getValue2());
						} else if ("extrafiltername".equals(string)) {
							searchConfig.extrafiltername = searchdata1.getValue2();
						} else if ("respectbvw".equals(string)) {
							searchConfig.respectBvw = SearchfolderSerialisation.isBooleanTrue(searchdata1.getValue2());
						} else if ("respectbozart".equals(string)) {
							searchConfig.respectBozArt = SearchfolderSerialisation.isBooleanTrue(searchdata1.getValue2());
						} else if ("respectbozpro".equals(string)) {
							searchConfig.respectBozPro = SearchfolderSerialisation.isBooleanTrue(searchdata1.getValue2());
						} else if ("respectallartsofelement".equals(string)) {
							searchConfig.respectAllArtsOfElement = SearchfolderSerialisation.isBooleanTrue(searchdata1.getValue2());
						} else if ("includegroupelements".equals(string)) {
							searchConfig.includegroupelements = SearchfolderSerialisation.isBooleanTrue(searchdata1.getValue2());
						}
					}
				} else if (searchCriteriaRaw[i] instanceof MmdData) {
					final MmdData mmd = (MmdData) searchCriteriaRaw[i];
					// Metadata rows become a criterion whose value is "tag=value", with aux
					// holding the tag length. For example, tag "color" and value "red" give
					// "color=red" with aux 5.
					final SearchCriteria criteria = new SearchCriteria(EnumFields.BLD_METADATA);
					criteria.aux = mmd.getMmdtagc().length();
					criteria.setValue(mmd.getMmdtagc() + "=" + mmd.getMmdvalc());
					searchConfig.criterias.add(criteria);
				}
			}
			return searchConfig;
		} catch (final Throwable throwable) {
			if (throwable instanceof ComoException) {
				throw (ComoException) throwable;
			}
			throw new ComoException(ErrorType.DESERIALIZATION_ERROR, throwable);
		}
	}

	/**
	 * Matches by substring after lower-casing, so "TRUE", "yes", "1" and "on" are true, and so are
	 * strings like "10" or "none". A null value throws, which the calling decode wraps as
	 * DESERIALIZATION_ERROR.
	 */
	private static boolean isBooleanTrue(final String string) {
		final String _string = string.toLowerCase();
		return (_string.contains("true") || _string.contains("yes") || _string.contains("1") || _string.contains("on"));
	}

}
