/*
 * Converts between a search definition string and a SearchConfig for one destination type.
 * deserialize parses the string with a DefinitionSerializer, copies its search flags into the
 * config, then turns each V1 part and then each V3 part into a SearchCriteria appended to the
 * config's criteria list, choosing a value type per field. serialize goes the other way: it writes
 * the flags and extra filter back, sends each criterion to a V1 or V3 part according to its field
 * group, value type and operator, and renders the text. The serializer made by deserialize is kept
 * and reused by serialize, and two empty hooks let subclasses read or write more around these
 * steps.
 */
package com.drasalor.lago.lfc.hierarchy.threading;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.search.ContainerStatic;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.ISearchConfigDataProvider;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.lfc.search.SearchItemOperator;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;

import java.util.List;

/**
 * Holds one SearchConfig for the destination type and the DefinitionSerializer that last parsed or
 * wrote its text.
 */
public class ContainerLoader extends ContainerStatic {
	/**
	 * Destination type given at construction; it configures the SearchConfig, every
	 * DefinitionSerializer and every V1 search part made here, and subclasses can read it.
	 */
	protected final HirDestinationTypeEnum destType;
	/**
	 * Always the same instance: deserialize and setCriterias change it in place, and
	 * getSearchConfig hands it out directly, so callers see and can alter the live state.
	 */
	private final SearchConfig searchConfig;

	/**
	 * Null until deserialize or serialize first runs; after deserialize it keeps the parsed
	 * definition, so a later serialize writes into that same serializer rather than a fresh one.
	 */
	private DefinitionSerializer serializer; 
	
	public ContainerLoader(HirDestinationTypeEnum destinationType) {
		this.destType = destinationType;
		this.searchConfig = new SearchConfig(destType);
	}
	
	/**
	 * Flags are copied first, then V1 parts are read before V3 parts, so criteria land in
	 * searchConfig.criterias in that order. New criteria are appended to whatever the list already
	 * holds. deserializeMore runs last, once the config is filled.
	 */
	public final void deserialize(final ISearchConfigDataProvider dataProvider, String hirdefc) throws ComoException {
		// Replaces any serializer kept from an earlier call; the text is parsed with the
		// destination type.
		serializer = new DefinitionSerializer(destType, hirdefc);
		searchConfig.ignorecase = serializer.isIgnoreCase();
		searchConfig.escapeUnderscore = serializer.isEscapeUnderscore();
		searchConfig.escapePercentSign = serializer.isEscapePercentSign();
		searchConfig.includegroupelements = serializer.isInclGroupEle();
		searchConfig.extrafiltername = serializer.getExtrafilterName();
		searchConfig.respectBvw = serializer.isRespectBvw();
		searchConfig.respectBozArt = serializer.isRespectBozArt();
		searchConfig.respectBozPro = serializer.isRespectBozPro();
		searchConfig.respectAllArtsOfElement = serializer.isRespectAllArtsOfElement();
		
		// The V1 reader needs no provider because V1 value types come only from the field or the
		// part's operand type, while the V3 reader may look up property types.
		readFromSearchItemsV1();
		readFromSearchItemsV3(dataProvider);
		deserializeMore(serializer);
	}

	/**
	 * If deserialize ran before, its serializer is reused, so anything it parsed that this method
	 * does not overwrite stays in the output; otherwise one is made with null text. Fresh V1 and
	 * V3 parts are built on each call and filled from the current criteria.
	 */
	public final String serialize() throws ComoException {
		if (null == serializer) {
			serializer = new DefinitionSerializer(destType, null);
		}
		DefinitionPartSearchV1 definitionSearchV1 = new DefinitionPartSearchV1(destType);
		DefinitionPartSearchV3 definitionSearchV3 = new DefinitionPartSearchV3();
		
		// Flags and extra filter name are written back from searchConfig, mirroring the fields
		// copied in deserialize, so a parse followed by serialize carries them over.
		serializer.setSearchFlags(searchConfig.ignorecase, searchConfig.includegroupelements,
				searchConfig.respectBvw, searchConfig.respectBozArt, searchConfig.respectBozPro,
				searchConfig.respectAllArtsOfElement, searchConfig.escapeUnderscore, searchConfig.escapePercentSign);
		serializer.setExtraFilter(searchConfig.extrafiltername);
		
		// Runs before the parts are handed to the serializer; it may throw NotExpressable for a
		// date criterion with an unsupported operator, in which case no text is returned.
		writeCriterias(definitionSearchV1, definitionSearchV3);
		serializer.setSearchV1(definitionSearchV1);
		serializer.setSearchV3(definitionSearchV3);
		// Runs after both search parts are set and just before rendering, so an override can add
		// to or change them.
		serializeMore(serializer);
		return serializer.serialize();
	}

	/**
	 * Hook for subclasses, empty here; called at the end of deserialize with the serializer that
	 * parsed the text.
	 */
	protected void deserializeMore(DefinitionSerializer deserializerWorker) throws ComoException {
	}

	/**
	 * Hook for subclasses, empty here; called by serialize before the serializer renders its text.
	 */
	protected void serializeMore(DefinitionSerializer  serializerWorker) throws ComoException {
	}

	/**
	 * Returns the live config, not a copy.
	 */
	public final SearchConfig getSearchConfig() {
		return searchConfig;
	}

	/**
	 * The parameter shadows the field, so this.searchConfig is the target; a null argument leaves
	 * the config unchanged.
	 */
	public final void setCriterias(SearchConfig searchConfig) {
		if (null != searchConfig) {
			this.searchConfig.setCriterias(searchConfig);
		}
	}

////////////////////////////////////////
// private methods
	private void writeCriterias(DefinitionPartSearchV1 definitionSearchV1, DefinitionPartSearchV3 definitionSearchV3) throws ComoException {
		// KVT_KVTKEY criteria are written first as one combined V3 part, and the loop then skips
		// them. Criteria in the article, element, document or catalog groups go through
		// writeCriteriaDefault, which may pick V1; every other criterion becomes a V3 part as it
		// is.
		writeKvtCriterias(definitionSearchV3);
		
		for (int i = 0;i < searchConfig.criterias.size();i++) {
			SearchCriteria criteria = searchConfig.criterias.get(i);
			switch (criteria.field) {
			// Handled by writeKvtCriterias above, which takes only those with operator equal.
			case KVT_KVTKEY: // KVTKEY only in v3, saved as multiple elements at top
				break;
			default:
				if (SearchConfig.isArticleCriteria(criteria) || 
						SearchConfig.isElementCriteria(criteria) ||
						SearchConfig.isDocumentCriteria(criteria) ||
						SearchConfig.isCatalogCriteria(criteria)) {
					writeCriteriaDefault(definitionSearchV1, definitionSearchV3, criteria);
				} else {
					DefinitionPartSearchV3Part partV3 = new DefinitionPartSearchV3Part(criteria);
					definitionSearchV3.addCriteria(partV3);
				}
				break;
			}
		}		
	}


	/**
	 * Picks the V1 or V3 part for one criterion. Example: a CHAR criterion whose field has
	 * encodedV1 of 3 goes to V1 with its string value; the same criterion on a field with a
	 * negative encodedV1 goes to V3. Money and float always go to V3, and value types not listed
	 * here are written to neither part.
	 */
	private void writeCriteriaDefault(DefinitionPartSearchV1 definitionSearchV1, DefinitionPartSearchV3 definitionSearchV3, SearchCriteria criteria) throws ComoException {
		if (null == criteria) return;
		// Without a value type no typed V1 part can be built, so the criterion is stored in V3 as
		// it is.
		if (null == criteria.getValueType()) {
			DefinitionPartSearchV3Part partV3 = new DefinitionPartSearchV3Part(criteria);
			definitionSearchV3.addCriteria(partV3);
			return;
		}
		// A negative encodedV1 means the field has no V1 encoding; nulling the local reference
		// steers every branch below to V3 without touching the caller's V1 part.
		if (0 > criteria.field.encodedV1) definitionSearchV1 = null;
		switch (criteria.getValueType()) {
		case FIELDTYPE_CHAR:
			if (null == definitionSearchV1) {
				DefinitionPartSearchV3Part partV3 = new DefinitionPartSearchV3Part(criteria);
				definitionSearchV3.addCriteria(partV3);
			} else {
				DefinitionPartSearchV1Part partV1 = new DefinitionPartSearchV1Part(criteria.field, criteria.stringValue(), criteria.operator);
				definitionSearchV1.addCriteria(partV1);
			}
			break;
			
		case FIELDTYPE_INTEGER:
			if (null == definitionSearchV1) {
				DefinitionPartSearchV3Part partV3 = new DefinitionPartSearchV3Part(criteria);
				definitionSearchV3.addCriteria(partV3);
			} else {
				DefinitionPartSearchV1Part partV1 = new DefinitionPartSearchV1Part(criteria.field, criteria.intValue(), criteria.operator);
				definitionSearchV1.addCriteria(partV1);
			}
			break;

		case FIELDTYPE_MONEY:
		case FIELDTYPE_FLOAT:
			DefinitionPartSearchV3Part partV3 = new DefinitionPartSearchV3Part(criteria);
			definitionSearchV3.addCriteria(partV3);
			break;

		case FIELDTYPE_DATE:
		case FIELDTYPE_DATETIME:
			// This writes equal into the criterion stored in searchConfig itself, so the operator
			// stays set after serialize returns.
			if (null == criteria.operator) criteria.operator = SearchItemOperator.equal;
			switch (criteria.operator) {
			// These operators have no V1 form, so they go to V3 even when V1 is allowed.
			case exists:
			case existsNot:
			case empty:
			case emptyNot:
			case validFromOrToNotSet:
			case ISTODAY:
			case equalNot:
				partV3 = new DefinitionPartSearchV3Part(criteria);
				definitionSearchV3.addCriteria(partV3);
				break;

			// Plain comparisons can be written in V1; the boolean passed with the date tells the
			// V1 part whether the criterion is DATETIME rather than DATE.
			case less:
			case lessEqual:
			case greater:
			case greaterEqual:
			case equal:
				if (null == definitionSearchV1) {
					partV3 = new DefinitionPartSearchV3Part(criteria);
					definitionSearchV3.addCriteria(partV3);
				} else {
					DefinitionPartSearchV1Part partV1 = new DefinitionPartSearchV1Part(criteria.field, criteria.dateValue(), FieldTypesEnum.FIELDTYPE_DATETIME.equals(criteria.getValueType()), criteria.operator);
					definitionSearchV1.addCriteria(partV1);
				}
				break;
			
			// Any other operator on a date, such as between, cannot be written; the exception
			// aborts serialize.
			default:
				throw ErrorMessages.NotExpressable.createException();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Collects the integer value of every KVT_KVTKEY criterion with operator equal and writes them
	 * as one V3 part whose value1 is the joined key list; two such criteria with keys 5 and 9
	 * yield a single part holding both. No part is added when there are none.
	 */
	private void writeKvtCriterias(DefinitionPartSearchV3 definitionSearchV3) {
		IntArray keys = new IntArray();
		for (int i = 0;i < searchConfig.criterias.size();i++) {
			SearchCriteria criteria = searchConfig.criterias.get(i);
			if (SearchItemOperator.equal.equals(criteria.operator) && EnumFields.KVT_KVTKEY.equals(criteria.field)) {
				keys.add(criteria.intValue());
			}
		}
		if (!keys.isEmpty()) {
			DefinitionPartSearchV3Part partV3 = new DefinitionPartSearchV3Part(EnumFields.KVT_KVTKEY);
			partV3.value1 = StringTools.intArrayToString(keys.getArray());
			definitionSearchV3.addCriteria(partV3);
		}
	}

	/**
	 * Inverse of writeKvtCriterias: the key list string is split into ints and each key becomes
	 * its own KVT_KVTKEY criterion, in list order, with only its value set.
	 */
	private void readKvtCriteria(String value) {
		int[] keys = StringTools.stringToIntArray(value);
		for (int i = 0;i < keys.length;i++) {
			SearchCriteria criteria = new SearchCriteria(EnumFields.KVT_KVTKEY);
			criteria.setValue(keys[i]);
			searchConfig.criterias.add(criteria);
		}
	}

	/**
	 * Maps each V1 part to a criterion with a type fixed per field; for the VF fields the part's
	 * operand type decides instead. Null parts and parts without a field are skipped, and fields
	 * not listed are logged and skipped, so an unknown field never stops the read.
	 */
	private void readFromSearchItemsV1() {
		List<DefinitionPartSearchV1Part> searchV1 = serializer.getSearchV1();
		if (null != searchV1) {
			for (int i = 0;i < searchV1.size();i++) {
				DefinitionPartSearchV1Part searchV1part = searchV1.get(i);
				if (null != searchV1part && null != searchV1part.field) {
					switch (searchV1part.field) {
					// Artikel / Kennzahlen / Kennzahltexte / Kennzahlgruppen
					case KVT_KVTKEY:
						// KVT keys arrive as one list in a single part and are expanded into one
						// criterion per key.
						readKvtCriteria(searchV1part.value);
						break;
						
					case KTY_KTYKEY:
					case KAT_KATKEY:
						readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_INTEGER); 
						break;

					// Seiten
					case PAG_PAGPAVKEY:
					case PAG_PAGPAG:
						readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_INTEGER); 
						break;

					// Artikel
					case ART_ARTATYKEY:
						readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_INTEGER); 
						break;

					case ART_ARTANR:
					case ART_ARTINFO:
					case ART_ARTBNR:
					case ART_ARTBEZ:
						readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_CHAR); 
						break;

					case ART_ARTVF1:
					case ART_ARTVF2:
					case ART_ARTVF3:
					case ART_ARTVF4:
					case ART_ARTVF5:
					case ART_ARTVF6:
					case ART_ARTVF7:
					case ART_ARTVF8:
					case ART_ARTVF9:
					case ART_ARTVF10:
						// The operand type is sent here! So do what you can
						switch (searchV1part.operandType) {
						// Operand types map as date to DATE, double to FLOAT, long or short to
						// INTEGER; a missing or other operand type falls to the text case below.
						case CMVARIANTTYPE_DATE:
							readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_DATE); 
							break;

						case CMVARIANTTYPE_DOUBLE:
							readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_FLOAT); 
							break;

						case CMVARIANTTYPE_LONG:
						case CMVARIANTTYPE_SHORT:
							readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_INTEGER); 
							break;

						// Others are read as text
						case null, default:
							// With case null a missing operand type reaches the text branch; a
							// switch on a null enum without it would throw NullPointerException.
							readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_CHAR); 
							break;
						}
						break;

					case ART_valid_From:
					case ART_valid_To:
					case KAT_VALID_FROM:
					case KAT_VALID_TO:
						readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_DATE); 
						break;

					// Merkmale
					case PRO_PROPNR:
					case PRO_PROETYKEY:
					case PRO_PROSTRKEY:
					case PRO_PRORFG:
						readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_INTEGER); 
						break;

					case PRO_PROBEZ:
					case PRO_PROINFO:
					case PRO_PROVF1:
					case PRO_PROVF2:
					case PRO_PROVF3:
					case PRO_PROVF4:
					case PRO_PROVF5:
					case PRO_PROVF6:
					case PRO_PROVF7:
					case PRO_PROVF8:
					case PRO_PROVF9:
					case PRO_PROVF10:
						// The operand type is sent here! So do what you can
						switch (searchV1part.operandType) {
						case CMVARIANTTYPE_DATE:
							readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_DATE); 
							break;

						case CMVARIANTTYPE_DOUBLE:
							readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_FLOAT); 
							break;

						case CMVARIANTTYPE_LONG:
						case CMVARIANTTYPE_SHORT:
							readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_INTEGER); 
							break;

						// Others are read as text
						case null, default:
							readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_CHAR); 
							break;
						}
						break;
						
					case PRO_PROSNE:
					case PRO_PROSNL:
						readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_INTEGER); 
						break;

					case PRO_valid_From:
					case PRO_valid_To:
						readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_DATE); 
						break;

					// Dokumente
					case DOK_DOKKEY:
					case DOK_DOKSNE:
					case DOK_DOKSNL:
					case DOK_DOKSTRKEY:
						readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_INTEGER); 
						break;

					case STABEZC_FOR_DOK:
					case DOK_DOKVF1:
					case DOK_DOKVF2:
					case DOK_DOKVF3:
					case DOK_DOKVF4:
					case DOK_DOKVF5:
					case DOK_DOKVF6:
					case DOK_DOKVF7:
					case DOK_DOKVF8:
					case DOK_DOKVF9:
					case DOK_DOKVF10:
						// Same operand type mapping as for the article and property VF fields.
						switch (searchV1part.operandType) {
						case CMVARIANTTYPE_DATE:
							readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_DATE); 
							break;

						case CMVARIANTTYPE_DOUBLE:
							readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_FLOAT); 
							break;

						case CMVARIANTTYPE_LONG:
						case CMVARIANTTYPE_SHORT:
							readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_INTEGER); 
							break;

						// Others are read as text
						case null, default:
							readPerformV1(searchV1part, FieldTypesEnum.FIELDTYPE_CHAR); 
							break;
						}
						break;
						
					default:
						// The field name is logged and the part dropped; the rest of the list is
						// still read.
						Logger.APPLICATION.log("Unknown search criteria (V1) found: "+searchV1part.field+". Skipped.");
						break;
					}
				}
			}
		}		
	}
	
	/**
	 * Like the V1 reader, but each part may carry its own datatype, which readPerformV3 prefers
	 * over the per-field default, plus an object type stored as aux. Only the AFL fields use the
	 * data provider. Unknown fields are logged and skipped.
	 */
	private void readFromSearchItemsV3(ISearchConfigDataProvider dataProvider) throws ComoException {
		List<DefinitionPartSearchV3Part> criterias = serializer.getSearchV3();
		if (null != criterias ) {
			for (int i = 0;i < criterias.size();i++) {
				DefinitionPartSearchV3Part partV3 = criterias.get(i);
				if (null != partV3 && null != partV3.field) {
					EnumFields fieldEnum = partV3.field;
					switch(fieldEnum) {
					case KVT_KVTKEY:
						// Same key list expansion as in the V1 reader, taken from value1.
						readKvtCriteria(partV3.value1);
						break;

					case PRS_PRSPRS:
					case ISW_ISWWORC:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_CHAR); 
						break;

					// Artikel

					case KAV_KAVVF1:
					case KAV_KAVVF2:
					case KAV_KAVVF3:
					case KAV_KAVVF4:
					case KAV_KAVVF5:
					case KAV_KAVVF6:
					case KAV_KAVVF7:
					case KAV_KAVVF8:
					case KAV_KAVVF9:
					case KAV_KAVVF10:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_CHAR); 
						break;

					case KTY_KTYKEY:
					case KAT_KATKEY:
					case KAT_KATCLUKEY:
					case KAT_KATSAIKEY:
					case KAT_STATE:
					case KAV_KAVKEY:
					case KVT_KVTBEZ:
					case KVT_KVTCLUKEY:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_INTEGER); 
						break;

					case PAG_PAGPAVKEY:
					case DOK_DOKKEY:
					case DOK_DOKSNE:
					case DOK_DOKSNL:
					case DOK_DOKSTRKEY:
					case DOK_DOKDVAKEY:
					case DOK_DOKVGBKEY:
					case ABPKEY_FOR_DOK:
					case STAKEY_FOR_DOK:
					case ZPLKEY_FOR_DOK:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_INTEGER); 
						break;

					case PAG_PAGPAG:
						// A between range is split into two criteria: value1 as greaterEqual and,
						// if value2 is present, value2 as lessEqual. Example: between 3 and 7
						// becomes PAG_PAGPAG >= 3 and PAG_PAGPAG <= 7; with no value2 only >= 3
						// remains. The part's datatype and object type are not used on this path.
						if (partV3.operator == SearchItemOperator.between) {
							SearchCriteria criteria = new SearchCriteria(EnumFields.PAG_PAGPAG);
							criteria.setValue(FieldTypesEnum.FIELDTYPE_INTEGER, partV3.value1);
							criteria.operator = SearchItemOperator.greaterEqual;
							searchConfig.criterias.add(criteria);
							
							if (null != partV3.value2) {
								criteria = new SearchCriteria(EnumFields.PAG_PAGPAG);
								criteria.setValue(FieldTypesEnum.FIELDTYPE_INTEGER, partV3.value2);
								criteria.operator = SearchItemOperator.lessEqual;
								searchConfig.criterias.add(criteria);
							}
						} else {
							readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_INTEGER); 
						}
						break;
						
					case ART_ARTATYKEY:
					case ART_ARTKEY:
					case ART_ARTUNJKEY:
					case ART_flag_deleted:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_INTEGER); 
						break;

					case ART_ARTANR:
					case ART_ARTINFO:
					case ART_ARTBNR:
					case ART_ARTBEZ:
					case ART_ARTVF1:
					case ART_ARTVF2:
					case ART_ARTVF3:
					case ART_ARTVF4:
					case ART_ARTVF5:
					case ART_ARTVF6:
					case ART_ARTVF7:
					case ART_ARTVF8:
					case ART_ARTVF9:
					case ART_ARTVF10:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_CHAR); 
						break;

					case ART_valid_From:
					case ART_valid_To:
					case KAT_VALID_FROM:
					case KAT_VALID_TO:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_DATE); 
						break;

					// Merkmale
					case PRO_PROPNR:
					case PRO_PROETYKEY:
					case PRO_PROSTRKEY:
					case PRO_PRORFG:
					case PRO_PROKEY:
					case PRO_PROARTKEY:
					case PRO_PRODEL:
					case PRO_PROMASKEY:
					case PRO_PRONUM:
					case PRO_PROPRSNUM:
					case PRO_PROPTY:
					case PRO_PRORAFKEY:
					case PRO_PRORSZKEY:
					case ABPKEY_FOR_PRO:
					case STAKEY_FOR_PRO:
					case ZPLKEY_FOR_PRO:
					case PRO_PRORFN:
					case PRO_PROTYP:
					case PRO_PROUNJKEY:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_INTEGER); 
						break;

					case PRO_PROBEZ:
					case PRO_PROINFO:
					case PRO_PROVF1:
					case PRO_PROVF2:
					case PRO_PROVF3:
					case PRO_PROVF4:
					case PRO_PROVF5:
					case PRO_PROVF6:
					case PRO_PROVF7:
					case PRO_PROVF8:
					case PRO_PROVF9:
					case PRO_PROVF10:
					case STABEZC_FOR_PRO:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_CHAR); 
						break;
						
					case PRO_PROSNE:
					case PRO_PROSNL:
						{
						// The criterion is stored under the DOK field rather than the PRO field
						// read (PRO_PROSNE becomes DOK_DOKSNE, PRO_PROSNL becomes DOK_DOKSNL), so
						// a later serialize writes the DOK field. Otherwise it follows
						// readPerformV3 with INTEGER as the default.
						SearchCriteria criteria = new SearchCriteria(EnumFields.PRO_PROSNE == fieldEnum ? EnumFields.DOK_DOKSNE : EnumFields.DOK_DOKSNL);
						if (-1 < partV3.objecttype) criteria.aux = partV3.objecttype; 
						if (null != partV3.operator) criteria.operator = partV3.operator; 
						if (null != partV3.datatype) {
							criteria.setValue(partV3.datatype, partV3.value1);
						} else {
							criteria.setValue(FieldTypesEnum.FIELDTYPE_INTEGER, partV3.value1);
						}
						searchConfig.criterias.add(criteria);
						}
						break;

					case PRO_valid_From:
					case PRO_valid_To:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_DATE); 
						break;

					// Dokumente
					case STABEZC_FOR_DOK:
					case DOK_DOKVF1:
					case DOK_DOKVF2:
					case DOK_DOKVF3:
					case DOK_DOKVF4:
					case DOK_DOKVF5:
					case DOK_DOKVF6:
					case DOK_DOKVF7:
					case DOK_DOKVF8:
					case DOK_DOKVF9:
					case DOK_DOKVF10:
					case DOK_DOKINFO:
					case DOK_DOKOWN:
					case DPG_DPGVF1:
					case DPG_DPGVF2:
					case DPG_DPGVF3:
					case DPG_DPGVF4:
					case DPG_DPGVF5:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_CHAR); 
						break;
						
					// Bilder
					case BLD_BTYKEY:
					case BLD_CLUKEY:
					case ABPKEY_FOR_BLD:
					case STAKEY_FOR_BLD:
					case ZPLKEY_FOR_BLD:
					case SLW_SLWKEY:
					case BVW_BVWTYP:
					case BID_WidthPx:
					case BID_HeightPx:
					case BID_CDepth:
					case BID_Resolution:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_INTEGER); 
						break;

					case BID_WidthMm:
					case BID_HeightMm:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_FLOAT); 
						break;
						
					case BLD_METADATA:
					case BLD_BLDBEZC:
					case BLD_BLDINFC:
					case BLD_CreatedBy:
					case BLD_ChangedBy:
					case BLD_LockedBy:
					case BID_Filename:
					case BID_Format:
					case STABEZC_FOR_BLD:
					case BLD_BLDVF1:
					case BLD_BLDVF2:
					case BLD_BLDVF3:
					case BLD_BLDVF4:
					case BLD_BLDVF5:
					case BLD_BLDVF6:
					case BLD_BLDVF7:
					case BLD_BLDVF8:
					case BLD_BLDVF9:
					case BLD_BLDVF10:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_CHAR); 
						break;

					case BLD_CreatedOn: 
					case BLD_ChangedOn: 
					case BLD_valid_From: 
					case BLD_valid_To:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_DATE); 
						break;
						
					case BLD_flag_layout:
					case BLD_flag_plcholder:
					case BID_flag_colorCorr:
					case BLD_flag_blackNwhite:
					case BLD_flag_userLock:
					case BLD_flag_dontUse:
					case BLD_flag_hidden:
					case BLD_flag_deleted:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_INTEGER); 
						break;

					case KAT_KATBEZ:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_CHAR); 
						break;
						
					case KAT_KATPF1:
					case KAT_KATPF2:
					case KAT_KATPF3:
					case KAT_KATPF4:
					case KAT_KATPF5:
					case KAT_KATPF6:
					case KAT_KATPF7:
					case KAT_KATPF8:
					case KAT_KATPF9:
					case KAT_KATPF10:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_CHAR); 
						break;

					case AUF_SUBMITTER:
					case AUF_RECIPIENT:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_CHAR); 
						break;
						
					case AUF_AUFKEY:
					case AUF_WOBTYPS:
					case AUF_WOBKEY:
					case AUF_STATE:
					case AUF_SCHEDULE_STATE:
					case AUF_TEMPLATE:
					case AUF_TEMPL_STATE:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_INTEGER); 
						break;
						
					case AFL_AFLFTYKEY:
					case AFL_AFLNUM:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_INTEGER); 
						break;
						
					case AFL_AFLFLD: 
					case AFL_AFLINFO:
					case AFL_AFLIMP:
					case AFL_AFLVF1:
					case AFL_AFLVF2:
					case AFL_AFLVF3:
					case AFL_AFLVF4:
					case AFL_AFLVF5:
						{
						// Only a positive object type serves as the key for the property type
						// lookup, while readPerformV3 copies any object type of 0 or more into
						// aux.
						FtyKeyObj ftykey = 0 < partV3.objecttype ? new FtyKeyObj(partV3.objecttype) : null;
						// Type precedence: the part's own datatype, else the type of the matching
						// field in the property type found through the data provider, else CHAR
						// when there is no object type, no property type or no typed field.
						FieldTypesEnum datatype = FieldTypesEnum.FIELDTYPE_CHAR;
						if (null != partV3.datatype) {
							datatype = partV3.datatype; 
						} else if (null != ftykey) {
							PropertyType propertyType = dataProvider.getPropertyType(ftykey);
							if (null != propertyType) {
								// fieldIndex on the field enum selects which field of the property
								// type holds this value.
								ILagoField lagofield = propertyType.getField(fieldEnum.fieldIndex);
								if (null != lagofield && null != lagofield.getType()) {
									datatype = lagofield.getType();
								}
							}
						}
						// When the part has a datatype readPerformV3 uses it anyway, so the type
						// chosen here matters only when the part has none.
						readPerformV3(partV3, datatype);
						}
						break;
						
					case PFL_PFLFLDC:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_CHAR); 
						break;
						
					case IOZ_IOZTYPS:
					case DEP_DEPKEYI:
					case LAN_LANKEYI:
					case KOM_KOMRAKKEYI:
					case PRS_PRSNUM:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_INTEGER); 
						break;
						
					case PRS_PRSVF1:
					case PRS_PRSVF2:
					case PRS_PRSVF3:
					case PRS_PRSVF4:
					case PRS_PRSVF5:
					case PRS_PRSVF6:
					case PRS_PRSVF7:
					case PRS_PRSVF8:
					case PRS_PRSVF9:
					case PRS_PRSVF10:
					case PRS_PRSVF11:
					case PRS_PRSVF12:
					case PRS_PRSVF13:
					case PRS_PRSVF14:
					case PRS_PRSVF15:
					case PRS_PRSVF16:
					case PRS_PRSVF17:
					case PRS_PRSVF18:
					case PRS_PRSVF19:
					case PRS_PRSVF20:
						readPerformV3(partV3, FieldTypesEnum.FIELDTYPE_CHAR); 
						break;

					default:
						Logger.APPLICATION.log("Unknown search criteria (V3) found: "+fieldEnum+". Skipped.");
						break;
					}
				}
			}
		}
	}

	///////////////////////////////////////
	// perform- funktionen zum übergeben
	
	private void readPerformV1(DefinitionPartSearchV1Part partV1, FieldTypesEnum defaultType) {
		// V1 parts carry no datatype, so the type chosen by the caller is always used; the
		// operator is copied only when present, otherwise the criterion keeps whatever operator it
		// was constructed with.
		SearchCriteria criteria = new SearchCriteria(partV1.field);
		if (null != partV1.operator) criteria.operator = partV1.operator; 
		criteria.setValue(defaultType, partV1.value);
		searchConfig.criterias.add(criteria);
	}
	
	/**
	 * Object type is copied into aux only when it is 0 or more, so -1 leaves aux unset; the part's
	 * datatype wins over the caller's default when present.
	 */
	private void readPerformV3(DefinitionPartSearchV3Part partV3, FieldTypesEnum defaultType) {
		SearchCriteria criteria = new SearchCriteria(partV3.field);
		if (-1 < partV3.objecttype) criteria.aux = partV3.objecttype; 
		if (null != partV3.operator) criteria.operator = partV3.operator; 
		if (null != partV3.datatype) {
			criteria.setValue(partV3.datatype, partV3.value1);
		} else {
			criteria.setValue(defaultType, partV3.value1);
		}
		searchConfig.criterias.add(criteria);
	}
	
	/**
	 * Shows the concrete subclass name, the destination type and the config's own string form,
	 * handy in log lines.
	 */
	@Override
	public String toString() {
		return this.getClass().getSimpleName()+": "+destType+" "+searchConfig;
	}
}
