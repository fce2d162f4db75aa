/*
 * Maps each loggable table to a fixed array of field indices whose history can be configured, and
 * turns those indices into display names. getIndices picks the array for a table.
 * supportedFieldIndices exposes it as a read-only list. supportedFieldNames names each index,
 * either through a supplied translator or through localized names, and labels indices inside the
 * table's user-field range with a numbered user-field text. dataTypeByName looks a table up by
 * name and returns its dataset.
 */
package com.drasalor.lago.lfc.historyconfig;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.lago.lfc.interaction.admin.history.LocalizedFieldNameResolver;
import com.drasalor.lago.lfc.resources.fields.IFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.types.UserFieldAdminUtil;
import com.drasalor.lago.resources.enums.TypesResId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Utility class for retrieving information concerned with history tables
 * 
 */
public final class HistoryTableUtils {

	/**
	 * Private constructor
	 */
	private HistoryTableUtils() {
	}
	
	/**
	 * Each array gives a table's indices in the order their names are returned, which need not be
	 * ascending: AEZ yields 6, 5, 4, 9. Gaps in a run leave those indices out, such as 20 in AQU.
	 */
	private static final int[] AEZ_INDICES = {  6,  5,  4,  9};
	private static final int[] AFL_INDICES = {  3,  6,  5,  7,  8,  9, 10, 11};
	private static final int[] AQU_INDICES = {  1,  2,  3,  4,  5,  6,  7,  8,
												9, 10, 11, 12, 13, 14, 15, 16,
											   17, 18, 19,     21};
	private static final int[] ART_INDICES = {  7,  8,  5, 13, 14, 15, 16, 17,
											   18, 19, 20, 21, 22,     25, 26,
											   24};
	/**
	 * An empty array gives an empty list from both public methods rather than an error.
	 */
	private static final int[] BAZ_INDICES = {};
	private static final int[] BCZ_INDICES = {};
	private static final int[] BID_INDICES = {};
	private static final int[] BFL_INDICES = {  3,  5};
	private static final int[] BLD_INDICES = {  4,  5, 17, 18, 19, 20, 21, 22,
											   23, 24, 25, 26, 27, 28,     31,
											        34, 35,     37};
	private static final int[] BNU_INDICES = { 20,  1,  3,  4,  5,  6, 17,  2,
												8,  9, 10, 11, 12, 13, 14};
	private static final int[] BOZ_INDICES = {  3};
	private static final int[] BRZ_INDICES = {};
	private static final int[] CHZ_INDICES = {  1,  3,  2};
	private static final int[] COZ_INDICES = {  0,  1};
	private static final int[] CWO_INDICES = {  4};
	private static final int[] DEP_INDICES = {  3,  6,  7,  8};
	private static final int[] DOK_INDICES = {  3,  4,  9, 14, 15, 16, 17, 18,
											   19, 20, 21, 22, 23, 24};
	private static final int[] FAZ_INDICES = {  6,  7,  8,  9, 10, 11,  5};
	private static final int[] FTY_INDICES = {  6,  7,  3,  8, 14, 15, 16, 17,
													      18};
	private static final int[] FTZ_INDICES = {  1,  2};
	private static final int[] ICF_INDICES = {  4,  3};
	private static final int[] KAT_INDICES = {  8,  4,  6, 11, 16, 17, 18, 19,
											   20, 21,     23, 24, 25, 26, 27,
											   28, 29, 30, 31, 32};
	private static final int[] KAV_INDICES = {  6, 19, 20,  9, 10, 11, 12, 13,
												    14, 15, 16, 17, 18};
	private static final int[] KAZ_INDICES = {  3};
	private static final int[] KKZ_INDICES = {  2};
	private static final int[] KOM_INDICES = {  4,  6,  9, 12, 14, 15, 16, 17,
											   18, 19, 20, 21, 22, 23,     25,
											       27, 28,     30, 31, 32};
	private static final int[] LNK_INDICES = {  4,  5};
	private static final int[] OBZ_INDICES = {};
	private static final int[] ODZ_INDICES = {  4};
	private static final int[] POZ_INDICES = {  3};
	private static final int[] PRO_INDICES = {  5,  6,  7,  8, 10, 11, 13, 15,
											   16, 17, 18, 19, 20, 25, 26, 27,
											   28, 29, 30, 31, 32, 33, 34, 35,
											   36, 37, 44, 46, 47, 48, 49, 50,
											   52, 53};
	private static final int[] PRS_INDICES = {  2,  4,  5,  6,  7,  8,  9, 10,
											   11, 12, 13, 14, 15, 16, 17, 18,
											   19, 20, 21, 22, 23, 24};
	private static final int[] PSZ_INDICES = {  0,  1,  2,  3};
	private static final int[] PTY_INDICES = {  5,  2};
	private static final int[] RFA_INDICES = {  4,  2, 11,  8,  7, 10,  9,  5,
												6, 12, 13, 14, 15, 16};
	private static final int[] ROL_INDICES = {  2,  3,  4,  5};
	private static final int[] SHO_INDICES = {  6,  7, 14, 15, 17, 18, 19, 20,
											   21, 22, 23, 24, 25, 26};
	
	
	/**
	 * Retrieves the localized names of the supported fields of a table
	 * @param table the given table
	 * @return the matching names as a {@link List} of {@link String}s
	 */
	public static List<String> supportedFieldNames(LoggableTables table,
			Locale locale, @Nullable IFieldTranslator translator) {
		// A table constant without a case in getIndices fails here with IllegalStateException,
		// before any resource is looked up.
		int[] indexTable = getIndices(table);
		List<String> ret = new ArrayList<String>(indexTable.length);
		
		final ResourceMgr rmgr = ResourceMgr.getInstance(locale);
		DataSet dataSet = table.table();
		// The range is used as an inclusive pair: element 0 is the first user-field index and
		// element 1 is the last.
		int[] userFieldRange = UserFieldAdminUtil.getUserFieldRange(dataSet);
		
		// A supplied translator names every index itself, so the user-field labelling below
		// applies only when no translator is given.
		if (translator != null) {
			for (int i = 0; i < indexTable.length; ++i)
				ret.add(translator.getFieldName(indexTable[i]));
		} else {
			// Without a translator, names come from a resolver created for this table and locale.
			LocalizedFieldNameResolver resolver =
					LocalizedFieldNameResolver.Factory.createFor(table, locale);
			
			for (int i = 0; i < indexTable.length; ++i) {
				// For a range of 17 to 26, index 19 becomes the user-field text followed by 3,
				// since 19 - 17 + 1 = 3. The first index of the range is numbered 1.
				if (indexTable[i] >= userFieldRange[0] && indexTable[i] <= userFieldRange[1]) {
					ret.add(String.format("%s %d", rmgr.getText(TypesResId.Userfield),
							indexTable[i] - userFieldRange[0] + 1));
				} else {
					ret.add(resolver.getFieldName(indexTable[i]));
				}
			}
		}
		return ret;
	}
	
		/**
		 * Returns the static array itself, not a copy, so callers must not write into it. The
		 * default branch throws for any constant that has no case here, so a new table needs both
		 * its own array and a case.
		 */
		private static int[] getIndices(LoggableTables table) {
			int[] indexTable;
			switch (table) {
				case AEZ:
					indexTable = AEZ_INDICES;
					break;
				case AFL:
					indexTable = AFL_INDICES;
					break;
				case AQU:
					indexTable = AQU_INDICES;
					break;
				case ART:
					indexTable = ART_INDICES;
					break;
				case BAZ:
					indexTable = BAZ_INDICES;
					break;
				case BCZ:
					indexTable = BCZ_INDICES;
					break;
				case BFL:
					indexTable = BFL_INDICES;
					break;
				case BID:
					indexTable = BID_INDICES;
					break;
				case BLD:
					indexTable = BLD_INDICES;
					break;
				case BNU:
					indexTable = BNU_INDICES;
					break;
				case BOZ:
					indexTable = BOZ_INDICES;
					break;
				case BRZ:
					indexTable = BRZ_INDICES;
					break;
				case CHZ:
					indexTable = CHZ_INDICES;
					break;
				case COZ:
					indexTable = COZ_INDICES;
					break;
				case CWO:
					indexTable = CWO_INDICES;
					break;
				case DEP:
					indexTable = DEP_INDICES;
					break;
				case DOK:
					indexTable = DOK_INDICES;
					break;
				case FAZ:
					indexTable = FAZ_INDICES;
					break;
				case FTY:
					indexTable = FTY_INDICES;
					break;
				case FTZ:
					indexTable = FTZ_INDICES;
					break;
				case ICF:
					indexTable = ICF_INDICES;
					break;
				case KAT:
					indexTable = KAT_INDICES;
					break;
				case KAV:
					indexTable = KAV_INDICES;
					break;
				case KAZ:
					indexTable = KAZ_INDICES;
					break;
				case KKZ:
					indexTable = KKZ_INDICES;
					break;
				case KOM:
					indexTable = KOM_INDICES;
					break;
				case LNK:
					indexTable = LNK_INDICES;
					break;
				case OBZ:
					indexTable = OBZ_INDICES;
					break;
				case ODZ:
					indexTable = ODZ_INDICES;
					break;
				case POZ:
					indexTable = POZ_INDICES;
					break;
				case PRO:
					indexTable = PRO_INDICES;
					break;
				case PRS:
					indexTable = PRS_INDICES;
					break;
				case PSZ:
					indexTable = PSZ_INDICES;
					break;
				case PTY:
					indexTable = PTY_INDICES;
					break;
				case RFA:
					indexTable = RFA_INDICES;
					break;
				case ROL:
					indexTable = ROL_INDICES;
					break;
				case SHO:
					indexTable = SHO_INDICES;
					break;
				default:
					throw new IllegalStateException("Static table configuration inconsistent");
			}
			return indexTable;
		}
		
		
	/**
	 * Retrieves the {@link DataSet} that corresponds to the given table name
	 * @param tableName the given table name
	 * @return the matching {@link DataSet}
	 */
	public static AbstractDataSet dataTypeByName(String tableName) {
		// Resolves the name through LoggableTables.find and returns the dataset of that constant.
		return LoggableTables.find(tableName).table();
	}
	
	/**
	 * Retrieves the supported field indices for the given table
	 * @param table the given table
	 * @return a {@link List} of indices
	 */
	public static List<Integer> supportedFieldIndices(LoggableTables table) {
		// Boxes each index in array order and wraps the list read-only, so callers cannot alter
		// the static arrays through it.
		int[] indices = getIndices(table);
		
		List<Integer> list = new ArrayList<Integer>(indices.length);
		for (int i : indices)
			list.add(i);
		return Collections.unmodifiableList(list);
	}
	
}
