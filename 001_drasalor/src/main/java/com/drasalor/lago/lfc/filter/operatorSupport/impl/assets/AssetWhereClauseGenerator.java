/*
 * Turns filter criteria on asset fields into WHERE conditions by passing each criterion, or bundle
 * of criteria, to the inherited append together with the table info it belongs to.
 * appendWhereClause first rebundles the list, merging matching collections and KAT_KATKEY criteria
 * into an AND wrapper around an OR collection, and binds the field-less and KAT_KATKEY results to
 * the BLD table. It then groups the original criteria that carry a field by field, operator and
 * value text, and routes each group to the table for that field.
 */
package com.drasalor.lago.lfc.filter.operatorSupport.impl.assets;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterSQLStatement;
import com.drasalor.lago.lfc.filter.operatorSupport.AbstractFilterWhereClauseGenerator;
import com.drasalor.lago.lfc.filter.operatorSupport.BindOperator;
import com.drasalor.lago.lfc.filter.operatorSupport.TableInfo;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.AbstractFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.FilterCriteriaFactory;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.collection.CriteriaCollectionFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.AbstractValueFilterCriteria;
import com.drasalor.lago.lfc.filter.operatorSupport.criterias.plain.StringFilterCriteria;
import com.drasalor.lago.lfc.indexing.search.IndexedSearchSQLGenerator;
import com.drasalor.lago.lfc.indexing.utils.IndexedSearchTokenizerFactory;
import com.drasalor.lago.lfc.search.EnumFields;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.LanKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

/**
 * Helper class to construct the where condition.
 *
 */
public class AssetWhereClauseGenerator extends AbstractFilterWhereClauseGenerator {

	AssetWhereClauseGenerator(AbstractFilterSQLStatement filterSqlStatement) {
		super(filterSqlStatement);
	}

	/**
	 * A null list adds nothing; otherwise all key values from getBldkeyi go into one integer
	 * collection criterion on BLD_BLDKEY, so three keys yield one criterion with three values
	 * rather than three criteria.
	 */
	public final void appendBldkeysClause(List<BldKeyObj> bldkeys) throws ComoException {
		if (null != bldkeys) {
			TableInfo tableInfo = getBld();
			List<Integer> values = new ArrayList<>();
			for (BldKeyObj bldKey : bldkeys) {
				values.add(bldKey.getBldkeyi());
			}
			append(tableInfo, FilterCriteriaFactory.getIntegerCollectionCriteria(EnumFields.BLD_BLDKEY, false, values));
		}
	}

	/**
	 * Null is ignored; a single criterion is wrapped in a one-element list and takes the list
	 * path.
	 */
	public final void appendWhereClause(AbstractFilterCriteria imageCriteria) throws ComoException {
		if (null != imageCriteria) {
			appendWhereClause(Arrays.asList(imageCriteria));
		}
	}

	/**
	 * Builds the grouping key from the field, the operator (only for value criteria) and the value
	 * text; two criteria with the same field and value but different operators therefore land in
	 * separate groups.
	 */
	private static String toString(AbstractFilterCriteria c) {
		StringBuilder result = new StringBuilder();
		result.append(c.getField());

		if (c instanceof AbstractValueFilterCriteria<?> avfc) {
			result.append(avfc.getOperator());
		}

		result.append(c.toStringImpl(false));
		return result.toString();
	}

	/**
	 * The list itself must not be null, since isEmpty is called on it directly.
	 */
	public final void appendWhereClause(List<AbstractFilterCriteria> imageCriteria) throws ComoException {


		if (imageCriteria.isEmpty()) {
			return;
		}

		// Rebundling only feeds the collection pass below; the field pass at the end works on the
		// original list.
		List<AbstractFilterCriteria> rebundledCriteriaList = rebundleCriteriaList(imageCriteria);

		for (AbstractFilterCriteria criteria : rebundledCriteriaList) {
			// Only field-less collections and KAT_KATKEY criteria pass this check, and each is
			// appended on its own against the BLD table.
			if (criteria.getField() != null && !EnumFields.KAT_KATKEY.equals(criteria.getField())) {
				continue;
			}
			appendWhereCollectionClause(Arrays.asList(criteria));
		}

		// groupingBy gives no fixed order, so the order in which field groups are appended can
		// vary; criteria without a field are skipped here.
		Map<String, List<AbstractFilterCriteria>> fieldCollectionListMap = imageCriteria.stream().filter(c -> c.getField() != null).collect(Collectors.groupingBy(c -> toString(c)));
		for (Map.Entry<String, List<AbstractFilterCriteria>> entry : fieldCollectionListMap.entrySet()) {

			// The key starts with the field, so every member of a group shares it and the first
			// one's field stands for all.
			appendWhereFieldClause(entry.getValue().get(0).getField(), entry.getValue());

		}
	}

	/**
	 * Finds all CriteriaCollectionFilterCriteria objects for the same field that
	 * consist of two entries in the list, where the last entry is another
	 * CriteriaCollectionFilterCriteria, and merges them into a single
	 * CriteriaCollectionFilterCriteria object for that field.
	 *
	 * @param criteriaList The input list of CriteriaFilterCriteria objects.
	 * @return A new list with merged CriteriaCollectionFilterCriteria objects.
	 */
	public static List<AbstractFilterCriteria> rebundleCriteriaList(List<AbstractFilterCriteria> criteriaList) {
		ArrayList<AbstractFilterCriteria> result = new ArrayList<>();

		// Only the three shapes recognised in createCriteriaMap enter the map; all other criteria
		// pass through unchanged, ahead of the merged groups.
		ListMap<String, AbstractFilterCriteria> fieldMap = createCriteriaMap(criteriaList);



		/**
		 * Collect criteria which are not to be merged.
		 */
		result.addAll(criteriaList.stream().filter(crit -> !fieldMap.containsValue(crit)).toList());



		for (String key : fieldMap.keySet()) {
			List<AbstractFilterCriteria> criteriaListForField = fieldMap.get(key);
			if (criteriaListForField.size() == 1) {
				result.add(criteriaListForField.get(0));
			} else if (criteriaListForField.size() > 1) {
				// A group that contributes no entries merges to null and is dropped.
				AbstractFilterCriteria mergedCriteria = mergeCriteria(criteriaListForField);
				if (mergedCriteria != null) {
					result.add(mergedCriteria);
				}
			}
		}

		return result;
	}

	private static ListMap<String, AbstractFilterCriteria> createCriteriaMap(List<AbstractFilterCriteria> criteriaList) {
		ListMap<String, AbstractFilterCriteria> fieldMap = new ListMap<>();
		for (AbstractFilterCriteria criteria : criteriaList) {
			// Two-entry collections ending in a nested collection are keyed by the first entry's
			// text, so those with equal leading criteria meet in one group.
			if (criteria instanceof CriteriaCollectionFilterCriteria ccfc && (ccfc.getCriteriaList().size() == 2 && (ccfc.getCriteriaList().getLast() instanceof CriteriaCollectionFilterCriteria))) {
				String key = ccfc.getCriteriaList().getFirst().toString();
				fieldMap.add(key, ccfc);
			} else if (criteria instanceof CriteriaCollectionFilterCriteria ccfc && (ccfc.getField() == null && ccfc.getCriteriaList().size() == 1)) {
				// Field-less single-entry collections and KAT_KATKEY criteria share the key form
				// field, underscore, value text, so a bare KAT_KATKEY criterion and a collection
				// wrapping an equal one end up together.
				String key = ccfc.getCriteriaList().getFirst().getField() + "_" + ccfc.getCriteriaList().getFirst().toStringImpl(false);
				fieldMap.add(key, ccfc);
			}
			else if (EnumFields.KAT_KATKEY.equals(criteria.getField())) {
				String key = criteria.getField() + "_" + criteria.toStringImpl(false);
				fieldMap.add(key, criteria);
			}
		}
		return fieldMap;
	}

	private static AbstractFilterCriteria mergeCriteria(List<AbstractFilterCriteria> criteriaListForField) {
		if (criteriaListForField.size() < 2) {
			return null;
		}
		AbstractFilterCriteria firstCriteria = null;
		// Example: collections [A, (x)] and [A, (y)] with the same leading A merge into AND(A,
		// OR(x, y)).
		CriteriaCollectionFilterCriteria mergedCriteria = new CriteriaCollectionFilterCriteria();
		mergedCriteria.setBindOperator(BindOperator.OR);
		mergedCriteria.setValue(new ArrayList<>());

		for (AbstractFilterCriteria criteria : criteriaListForField) {

			if (criteria instanceof CriteriaCollectionFilterCriteria ccfc && ccfc.getCriteriaList().size() == 2 && ccfc.getCriteriaList().getLast() instanceof CriteriaCollectionFilterCriteria lastCcfc) {
				// Only the first leading criterion is kept; within a group the leading entries
				// have equal text because of the key.
				if (firstCriteria == null) {
					firstCriteria = ccfc.getCriteriaList().getFirst();
				}
				mergedCriteria.getCriteriaList().addAll(lastCcfc.getCriteriaList());

			} else if (criteria instanceof CriteriaCollectionFilterCriteria ccfc && !ccfc.getCriteriaList().isEmpty()) {
				mergedCriteria.getCriteriaList().addAll(ccfc.getCriteriaList());
			} else if (EnumFields.KAT_KATKEY.equals(criteria.getField())) {
				// A plain KAT_KATKEY criterion is added as it is, so K and a collection wrapping
				// K2 merge into AND(OR(K, K2)).
				mergedCriteria.getCriteriaList().add(criteria);
			}

		}

		if (!mergedCriteria.getCriteriaList().isEmpty()) {
			return mergeCriteria0(mergedCriteria, firstCriteria);
		}
		return null;
	}

	/**
	 * Without a leading criterion the AND wrapper holds the OR collection as its only child.
	 */
	private static CriteriaCollectionFilterCriteria mergeCriteria0(CriteriaCollectionFilterCriteria mergedCriteria, AbstractFilterCriteria firstCriteria) {
		if (!mergedCriteria.getCriteriaList().isEmpty()) {

			CriteriaCollectionFilterCriteria wrapperCriteria = new CriteriaCollectionFilterCriteria();
			wrapperCriteria.setBindOperator(BindOperator.AND);
			wrapperCriteria.setValue(new ArrayList<>());
			if (firstCriteria != null) {
				wrapperCriteria.getCriteriaList().add(firstCriteria);
			}
			wrapperCriteria.getCriteriaList().add(mergedCriteria);
			return wrapperCriteria;
		}

		return null;
	}

	/**
	 * Binds the passed criteria to the BLD table info object.
	 *
	 * @param imageCriteria to attach
	 */
	private final void appendWhereCollectionClause(List<AbstractFilterCriteria> imageCriteria) throws ComoException {
		if (imageCriteria.isEmpty()) {
			return;
		}

		append(getBld(), imageCriteria);
	}

	/**
	 * Depending on the passed field determine the corresponding tableinfo objects and bind it.
	 *
	 * @param imageCriteria to attach
	 */
	private final void appendWhereFieldClause(EnumFields field, List<AbstractFilterCriteria> imageCriteria) throws ComoException {
		if (imageCriteria.isEmpty()) {
			return;
		}
		// each field is bound to its own table info object
		switch (field) {
			case BLD_BLDBEZC:
			case BLD_BLDINFC:
			case BLD_CreatedBy:
			case BLD_ChangedBy:
			case BLD_LockedBy:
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
			case BLD_flag_layout:
			case BLD_flag_plcholder:
			case BLD_flag_blackNwhite:
			case BLD_flag_userLock:
			case BLD_flag_dontUse:
			case BLD_flag_hidden:
			case BLD_flag_deleted:
			case BVW_BVWTYP:
			case BLD_BLDKEY:
			case BLD_BTYKEY:
			case SBZ_SBZSLWKEYI:
			case BLD_CreatedOn:
			case BLD_ChangedOn:
			case BLD_valid_From:
			case BLD_valid_To:
			case MMD_MMDTAGC:
			case MMD_MMDVALC:
			case BLD_BLDBIDKEY:
				append(getBld(), imageCriteria);
				break;
			case BID_File_ChangedOn:
			case BID_Filename:
			case BID_Format:
			case BID_WidthPx:
			case BID_HeightPx:
			case BID_CDepth:
			case BID_Resolution:
			case BID_WidthMm:
			case BID_HeightMm:
			case BID_flag_colorCorr:
				append(getBid(), imageCriteria);
				break;
			case BLD_CLUKEY:
				append(getBldCluOcz(), imageCriteria);
				break;
			case ABPKEY_FOR_BLD:
			case STAKEY_FOR_BLD:
			case ZPLKEY_FOR_BLD:
			case WOBDFSD_FOR_BLD:
			case WOBDSTD_FOR_BLD:
				append(getBldWob(), imageCriteria);
				break;
			case STABEZC_FOR_BLD:
				append(getBldSta(), imageCriteria);
				break;
			case ISW_ISWWORC:
				// Each criterion is handled separately: its value is split into words by the
				// indexed-search tokenizer, turned into embedded SQL and appended with no table
				// info.
				for (AbstractFilterCriteria filterCriterion : imageCriteria) {
					List<String> searchWords = new ArrayList<>();
					
					// Any criterion for this field that is not a StringFilterCriteria throws
					// ClassCastException here.
					StringTokenizer sstok = IndexedSearchTokenizerFactory.getTokenizer(((StringFilterCriteria) filterCriterion).getValue());
					while (sstok.hasMoreTokens()) {
						searchWords.add(sstok.nextToken());
					}
					append(null, (FilterCriteriaFactory.getEmbeddedSQLCriteria(filterCriterion.getField(), IndexedSearchSQLGenerator.getAssetSQL(searchWords, new LanKeyObj(1)))));
				}
				break;
			default:
				// Unsupported fields are only logged, so their criteria add no condition and no
				// exception is raised.
				String message = "Not supported field in criteria: " + field;
				Logger.SERVER.error(message);
				break;
		}
	}
}
