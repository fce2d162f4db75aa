/*
 * Converts a legacy SearchConfig into an AssetFilterRequest. Its criteria are first grouped by
 * field with separateFields, then each group is mapped to typed filter criteria from
 * FilterCriteriaFactory, chosen by the field: text, boolean, double, integer, date, typed user
 * fields, existence, collection and metadata criteria. The resulting list is wrapped with the sort
 * item and a security object built from the rights checker, and a search mode is picked from the
 * config's respect flags. Unsupported fields and badly formed values are logged and left out
 * rather than thrown.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.legacy;

import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.filter.AbstractFilterWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.BindOperator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaFactory;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaOperator;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.ExistanceFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.assets.AssetFilterRequest;
import com.drasalor.lago.lfc.filter.operatorSupport.impl.assets.AssetSearchMode;
import com.drasalor.lago.lfc.filter.operatorSupport.security.AssetFilterSecurityImpl;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.lfc.search.SearchConfig;
import com.drasalor.lago.lfc.search.SearchCriteria;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterLegacyConverter {
	
	/**
	 * Splits a comma-separated value and trims each token, e.g. "a, b ,c" gives ["a","b","c"].
	 * String.split drops trailing empty tokens, so "a,," gives ["a"], while "a,,b" keeps the empty
	 * middle one. A null value gives a one-element list holding null, so the factory still
	 * receives one value.
	 */
	private static List<String> tokenize(String value) {
		if (value == null) {
			List<String> tmp = new ArrayList<String>();
			tmp.add(null);
			return tmp;
		}
		
		List<String> tmp = new ArrayList<String>();
		for (String string : value.split(",")) {
			tmp.add(string.trim());
		}
		
		return tmp;
	}

	public static AssetFilterRequest convertAssetRequest(SearchConfig searchConfig, BldSortItemDataExt sortItem, RightsChecker rightsChecker) {
		List<AbstractFilterCriteria> filterCriterias = new ArrayList<AbstractFilterCriteria>();
		
		Map<EnumFields, List<SearchCriteria>> field2CriteriaListMap = AbstractFilterWhereClauseGenerator.separateFields(searchConfig.criterias);
		
		for (EnumFields field : field2CriteriaListMap.keySet()) {
			List<SearchCriteria> criterias = field2CriteriaListMap.get(field);
			// Missing or empty groups are skipped so no criterion is built without values.
			if (null == criterias || criterias.isEmpty()) {
				continue;
			}
			
			switch (field) {
				// These seven cases fall through into STABEZC_FOR_BLD, so all eight text fields
				// share one branch in which the comma-separated value is split by tokenize.
				case BLD_BLDBEZC:
				case BLD_BLDINFC:
				case BLD_CreatedBy:
				case BLD_ChangedBy:
				case BID_Filename:
				case BID_Format:
				case BLD_LockedBy:
					
				case STABEZC_FOR_BLD:{
					// Each criterion keeps its own field and maps its legacy operator value
					// through FilterCriteriaOperator.getEnum; the same pattern is used by the
					// boolean, double, integer and date groups below.
					for (SearchCriteria criteria : criterias) {
						filterCriterias.add(FilterCriteriaFactory.getMultipleStringValueCriteria(criteria.field, 
								FilterCriteriaOperator.getEnum(criteria.operator.value), 
								tokenize(criteria.stringValue()), 
								criteria.isIgnoreCase()));
					}
					
				} break;
				
				// Flag fields become boolean criteria, one per search criterion.
				case BLD_flag_layout:
				case BLD_flag_plcholder:	
				case BID_flag_colorCorr:	
				case BLD_flag_blackNwhite:	
				case BLD_flag_userLock: 
				case BLD_flag_dontUse:	
				case BLD_flag_hidden:	
				case BLD_flag_deleted: {
					for (SearchCriteria criteria : criterias) {
						filterCriterias.add(FilterCriteriaFactory.getBooleanCriteria(criteria.field, 
								FilterCriteriaOperator.getEnum(criteria.operator.value), 
								criteria.booleanValue()));
					}
					
				} break;
				// Millimetre sizes are read as doubles, pixel and other image values below as
				// integers.
				case BID_WidthMm:
				case BID_HeightMm: {
					for (SearchCriteria criteria : criterias) {
						filterCriterias.add(FilterCriteriaFactory.getDoubleCriteria(criteria.field, 
								FilterCriteriaOperator.getEnum(criteria.operator.value), 
								criteria.doubleValue()));
					}
					
				} break;
				
				case BID_WidthPx:
				case BID_HeightPx:
				case BID_CDepth:
				case BID_Resolution: {
					for (SearchCriteria criteria : criterias) {
						filterCriterias.add(FilterCriteriaFactory.getIntegerCriteria(criteria.field, 
								FilterCriteriaOperator.getEnum(criteria.operator.value), 
								criteria.intValue()));
					}
					
				} break;
				
				// Key fields use the same integer conversion as the pixel group.
				case BLD_BLDKEY:
				case BLD_BTYKEY:
				case ABPKEY_FOR_BLD:
				case STAKEY_FOR_BLD:
				case ZPLKEY_FOR_BLD:
				case BLD_BLDBIDKEY: {
					for (SearchCriteria criteria : criterias) {
						filterCriterias.add(FilterCriteriaFactory.getIntegerCriteria(criteria.field, 
								FilterCriteriaOperator.getEnum(criteria.operator.value), 
								criteria.intValue()));
					}
					
				} break;
				
				// Date fields pass the criterion's date value unchanged to the factory.
				case BLD_CreatedOn:
				case BLD_ChangedOn:	
				case BLD_valid_From:
				case BLD_valid_To: {
					for (SearchCriteria criteria : criterias) {
						filterCriterias.add(FilterCriteriaFactory.getDateCriteria(criteria.field,
								FilterCriteriaOperator.getEnum(criteria.operator.value),
								criteria.dateValue()));
					}
				} break;
				
				// user fields: the criteria's value type decides how the value is converted
				case BLD_BLDVF1:
				case BLD_BLDVF2:
				case BLD_BLDVF3:
				case BLD_BLDVF4:
				case BLD_BLDVF5:
				case BLD_BLDVF6:
				case BLD_BLDVF7:
				case BLD_BLDVF8:
				case BLD_BLDVF9:
				case BLD_BLDVF10: {
					for (SearchCriteria criteria : criterias) {
						switch (criteria.getValueType()) {
							// Text user fields are split like the plain text fields, keeping the
							// ignore-case flag and handing on the value type.
							case FIELDTYPE_CHAR: {
								filterCriterias.add(FilterCriteriaFactory.getMultipleTypedStringValueCriteria(
										criteria.field, 
										FilterCriteriaOperator.getEnum(criteria.operator.value), 
										tokenize((criteria.stringValue())),
										criteria.isIgnoreCase(),
										criteria.getValueType()));
								
							} break;
						
							
							// Numeric user fields keep the raw string, with ignore-case forced to
							// false and the value type handed on.
							case FIELDTYPE_FLOAT: 
							case FIELDTYPE_INTEGER:
							case FIELDTYPE_MONEY:
							{
								filterCriterias.add(FilterCriteriaFactory.getTypedStringCriteria(criteria.field, 
										FilterCriteriaOperator.getEnum(criteria.operator.value), 
										criteria.stringValue(),
										false,
										criteria.getValueType())
										);
								
							} break;

							// Dates are turned into a string by
							// CMDate.dateToLocaleIndependentString, date-times by the datetime
							// variant at 327, both without ignore-case.
							case FIELDTYPE_DATE: 
							{
								filterCriterias.add(FilterCriteriaFactory.getTypedStringCriteria(criteria.field, 
										FilterCriteriaOperator.getEnum(criteria.operator.value), 
										CMDate.dateToLocaleIndependentString(criteria.dateValue()),
										false,
										criteria.getValueType())
										);
								
							} break;

							case FIELDTYPE_DATETIME:
							{
								filterCriterias.add(FilterCriteriaFactory.getTypedStringCriteria(criteria.field, 
										FilterCriteriaOperator.getEnum(criteria.operator.value), 
										CMDate.datetimeToLocaleIndependentString(criteria.dateValue()),
										false,
										criteria.getValueType())
										);
								
							} break;
							
							// A user field of any other value type is logged and that criterion is
							// dropped; the remaining criteria of the group are still converted.
							default: {
								Logger.APPLICATION.error("Invalid user field type to convert: " + criteria.getValueType());
							}
						}
						
					}
					
				} break;
				
				// Each criterion becomes an existence criterion on the grouped field. The first
				// flag is true for equalNot or existsNot, the second for equal or equalNot:
				// equalNot gives (true, true), existsNot (true, false), equal (false, true), and
				// any other operator (false, false).
				case BLD_CLUKEY:{
					for (SearchCriteria searchCriteria : criterias) {
						filterCriterias.add(
							FilterCriteriaFactory.getExistanceFilterCriteria(
								field, 
								(FilterCriteriaOperator.equalNot.equalsSearchItemOperator(searchCriteria.operator) ||
									FilterCriteriaOperator.existsNot.equalsSearchItemOperator(searchCriteria.operator)),
								(FilterCriteriaOperator.equal.equalsSearchItemOperator(searchCriteria.operator) ||
									FilterCriteriaOperator.equalNot.equalsSearchItemOperator(searchCriteria.operator)),
								searchCriteria.intValue()));
					}
				} break;
				
				case BVW_BVWTYP: { 
					// Only a single criterion using the empty operator yields a null-value
					// criterion. Any other group becomes one integer collection of every
					// criterion's value with the operators ignored, e.g. values 3 and 5 give [3,
					// 5].
					if (1 == criterias.size() && FilterCriteriaOperator.empty.equalsSearchItemOperator(criterias.get(0).operator)) {
						filterCriterias.add(FilterCriteriaFactory.getNullValueCriteria(field, true));
					} else {
						filterCriterias.add(FilterCriteriaFactory.getIntegerCollectionCriteria(field, 
								false, 
								getIntegerValues(criterias)));
					}
				} break;
				
				case SLW_SLWKEY :{
					// The grouped field is replaced by SBZ_SBZSLWKEYI: all values form one integer
					// collection wrapped in a non-negated existence criterion, and the operators
					// are ignored.
					ExistanceFilterCriteria existance = new ExistanceFilterCriteria();
					existance.setNegate(false);
					existance.setField(EnumFields.SBZ_SBZSLWKEYI);
					existance.setValue(FilterCriteriaFactory.getIntegerCollectionCriteria(EnumFields.SBZ_SBZSLWKEYI, 
								false, 
								getIntegerValues(criterias)));
					
					filterCriterias.add(existance);
				} break;
				
				case BLD_METADATA: {
					// Builds an OR of per-criterion AND pairs, so an asset matches if any one
					// tag/value pair matches.
					CriteriaCollectionFilterCriteria collectionCriteria = new CriteriaCollectionFilterCriteria();
					collectionCriteria.setBindOperator(BindOperator.OR);
					List<AbstractFilterCriteria> collectionCriterias = new ArrayList<AbstractFilterCriteria>();
					
					for (SearchCriteria criteria : criterias) {
						CriteriaCollectionFilterCriteria subCollectionCriteria = new CriteriaCollectionFilterCriteria();
						subCollectionCriteria.setBindOperator(BindOperator.AND);
						
						List<AbstractFilterCriteria> subCollectionCriterias = new ArrayList<AbstractFilterCriteria>();
						// the value holds the tag and the value, split at the position given by aux
						if (FieldTypesEnum.FIELDTYPE_CHAR == criteria.getValueType() && 
								criteria.aux > 0 && criteria.serializedValue().length() > criteria.aux) {
							// With aux 6, "author:Smith" gives tag "author" and value "Smith": the
							// character at index aux is skipped as the separator. A string exactly
							// one longer than aux gives an empty value part.
							String tmp = criteria.stringValue();
							String mmdtagc = tmp.substring(0, criteria.aux);
							String mmdvalc = tmp.substring(criteria.aux + 1);
							
							// The tag is compared for equality without an ignore-case argument,
							// while the value uses contains with the criterion's ignore-case flag.
							subCollectionCriterias.add(FilterCriteriaFactory.getStringCriteria(EnumFields.MMD_MMDTAGC, 
									FilterCriteriaOperator.equal, 
									mmdtagc));
							subCollectionCriterias.add(FilterCriteriaFactory.getStringCriteria(EnumFields.MMD_MMDVALC, 
									FilterCriteriaOperator.contains, 
									mmdvalc,
									criteria.isIgnoreCase()));
							subCollectionCriteria.setValue(subCollectionCriterias);
							collectionCriterias.add(subCollectionCriteria);
						} else {
							// A malformed criterion is left out; if every one is malformed, the OR
							// collection is still added with an empty list.
							Logger.SERVER.error("Bad format of metadata criteria! ");
						}
					}
					
					collectionCriteria.setValue(collectionCriterias);
					filterCriterias.add(collectionCriteria);
				} break;
				
				case ISW_ISWWORC: {
					for (SearchCriteria criteria : criterias) {
						// Search words pass the whole string, without tokenizing and without an
						// ignore-case argument.
						filterCriterias.add(FilterCriteriaFactory.getStringCriteria(criteria.field, 
								FilterCriteriaOperator.getEnum(criteria.operator.value), 
								criteria.stringValue()));
					}
				} break;
				
				
				default: {
					// Unsupported fields are logged and skipped; conversion continues with the
					// next group.
					String message = "Not supported field in criteria! " + field;
					Logger.SERVER.error(message);
				} break;
			}
		}
		
		
		// Criteria, sort item and a rights-based security object travel together in the request.
		AssetFilterRequest mediaFilterRequest = new AssetFilterRequest(
				filterCriterias, 
				sortItem,				
				new AssetFilterSecurityImpl(rightsChecker));
		
		// Precedence: both respectBozArt and respectBozPro select element usage, with
		// respectAllArtsOfElement choosing ALLART over ART; only then is respectBvw checked. For
		// example, respectBozArt true, respectBozPro false and respectBvw true give
		// IMAGE_USAGE_COMPONENTS.
		if (searchConfig.respectBozArt && searchConfig.respectBozPro) {
			if (searchConfig.respectAllArtsOfElement) {
				mediaFilterRequest.setSearchMode(AssetSearchMode.IMAGE_USAGE_ELE_ALLART); 
			} else {
				mediaFilterRequest.setSearchMode(AssetSearchMode.IMAGE_USAGE_ELE_ART);
			}
		} else if (searchConfig.respectBvw) {
			mediaFilterRequest.setSearchMode(AssetSearchMode.IMAGE_USAGE_COMPONENTS);
		} else {
			mediaFilterRequest.setSearchMode(AssetSearchMode.IMAGE);
		}
			
		return mediaFilterRequest;
	}
	
	/**
	 * Collects one intValue per criterion in list order, keeping duplicates; an empty list gives
	 * an empty result.
	 */
	private static List<Integer> getIntegerValues(List<SearchCriteria> criterias) {
		List<Integer> values = new ArrayList<Integer>();
		for (SearchCriteria criteria : criterias) {
			values.add(criteria.intValue());
		}
		
		return values;
	}
	
	/**
	 * Collects one stringValue per criterion in list order, without splitting at commas.
	 */
	private static List<String> getStringValues(List<SearchCriteria> criterias) {
		List<String> values = new ArrayList<String>();
		for (SearchCriteria criteria : criterias) {
			values.add(criteria.stringValue());
		}
		
		return values;
	}
}
