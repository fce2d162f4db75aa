package com.drasalor.webservices.common.lfc.historyview;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.historyconfig.LoggableTables;
import com.drasalor.lago.lfc.interaction.admin.history.LocalizedFieldNameResolver;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArthData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.OdzData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProhData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.ArticleDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.RfaFlags;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.HistoryResId;
import com.drasalor.lago.views.admin.history.builder.ChangeLogAction;
import com.drasalor.webservices.common.lfc.historyview.data.AbstractHistoryData;
import com.drasalor.webservices.common.lfc.historyview.data.HisDataSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Compares consecutive history rows and decides which rows, changed fields, old and new values and
 * actions the history view shows.
 */
public class HistoryViewDataProvider
{
	private final IMasterDataAccessor masterAccessor;

	private Locale locale;

	private KtyKeyObj ktyKey;
	private final DepartmentAssignmentHistory secondaryDepartmentAssignments;
	private final HistoryLoaderHelper historyLoaderHelper;
	private DataSetLoader loader;

	/**
	 * If create/delete action do not display any changed field
	 *
	 * @param currRow
	 *            to check
	 */
	private void resetCreateDeleteValues(DataRow currRow)
	{
		// "-" is the placeholder that isEmpty treats as no value.
		if (isCreateOrDeleteAction(currRow))
		{
			currRow.setNewValue("-");
			currRow.oldValue = "-";
			currRow.setChangedField("-");
		}
	}

	/**
	 * Clears the changed field and the old/new values of the current row if it holds only rfa data
	 * and the next row, with the same change date, holds both rfa and odz data.
	 *
	 * @param currRow
	 *            row to reset
	 * @param nextRow
	 *            following row, may be null
	 */
	private void resetJoinedRfaOdzComparison(DataRow currRow, DataRow nextRow)
	{
		// Both rows share a change date, and the next row already carries the rfa and the odz part
		// of the same change, so this rfa-only row is blanked to keep the change from being shown
		// twice.
		if (nextRow != null && currRow.changeDate.equals(nextRow.changeDate) && currRow.getHisRfaData() != null
				&& currRow.getHisOdzData() == null && nextRow.getHisRfaData() != null && nextRow.getHisOdzData() != null)
		{
			currRow.setNewValue("-");
			currRow.oldValue = "-";
			currRow.setChangedField("-");
		}
	}

	private boolean isCreateOrDeleteAction(DataRow row)
	{
		return isDelAction(row) || isDelVariantAction(row) || isCreateAction(row) || isCreateVariantAction(row);
	}

	private void addChangedRowIfNeeded(List<DataRow> filteredSameKey, DataRow currRow, DataRow prevRow, DataRow nextRow,
									   Set<String> visiCols, List<DataRow> insertRows)
	{
		// The first row of a key has no predecessor to compare against and is never added here.
		if (prevRow == null)
		{
			return;
		}
		// Create and delete rows are kept without any field comparison.
		if (isCreateOrDeleteAction(currRow))
		{
			// add create / delete rows
			filteredSameKey.add(currRow);
			return;
		}

		if (!hasRelevantChangedField(prevRow, currRow, visiCols))
		{
			return;
		}

		filteredSameKey.add(currRow);

		applyChangedFieldValues(currRow);

		addExpandedRowsForMultipleChanges(filteredSameKey, currRow, prevRow, nextRow, insertRows);

		// Must follow the expansion and precede the department assignment step, which reads the
		// changed field set here.
		ensureOdzChangedField(currRow, prevRow);

		applyDepartmentAssignmentChange(currRow, prevRow);

		handleLogicalDeletion(prevRow, currRow, locale);
	}

	private boolean hasRelevantChangedField(DataRow prevRow, DataRow currRow, Set<String> visiCols)
	{
		// Odz data on both rows counts as relevant even when no field comparison reports a change.
		return hasRegularChangedField(prevRow, currRow, visiCols)
				|| hasArticleChangedField(prevRow, currRow, visiCols)
				|| hasRfaChangedField(prevRow, currRow, visiCols)
				|| (prevRow.getHisOdzData() != null && currRow.getHisOdzData() != null);
	}

	private boolean hasRegularChangedField(DataRow prevRow, DataRow currRow, Set<String> visiCols)
	{
		AbstractHistoryData[] previousData = {
				prevRow.getHisProData(),
				prevRow.getHisPflData(),
				prevRow.getHisDokData(),
				prevRow.getHisPrsData(),
				prevRow.getHisAflData(),
				prevRow.getHisAezData(),
				prevRow.getHisDepData(),
				prevRow.getHisKavData(),
				prevRow.getHisKkzData(),
				prevRow.getHisKatData(),
				prevRow.getHisKomData(),
				prevRow.getHisOdzData()
		};
		AbstractHistoryData[] currentData = {
				currRow.getHisProData(),
				currRow.getHisPflData(),
				currRow.getHisDokData(),
				currRow.getHisPrsData(),
				currRow.getHisAflData(),
				currRow.getHisAezData(),
				currRow.getHisDepData(),
				currRow.getHisKavData(),
				currRow.getHisKkzData(),
				currRow.getHisKatData(),
				currRow.getHisKomData(),
				currRow.getHisOdzData()
		};
		// Both arrays pair the same table at each index. A table missing from the previous row is
		// skipped.
		for (int i = 0; i < previousData.length; i++)
		{
			if (hasChangedFieldIfPresent(previousData[i], currentData[i], visiCols, currRow))
			{
				return true;
			}
		}
		return false;
	}

	private boolean hasArticleChangedField(DataRow prevRow, DataRow currRow, Set<String> visiCols)
	{
		// Article fields are only compared when both rows are headed by an article.
		return prevRow.getHisArtData() != null
				&& prevRow.getHeadDataType() == LagoDbObjType.DBOBJTYPE_ART
				&& currRow.getHeadDataType() == LagoDbObjType.DBOBJTYPE_ART
				&& hasChangedField(prevRow.getHisArtData(), currRow.getHisArtData(), visiCols, currRow);
	}

	private boolean hasRfaChangedField(DataRow prevRow, DataRow currRow, Set<String> visiCols)
	{
		return prevRow.getHisRfaData() != null
				&& hasChangedField(
				prevRow.getHisRfaData(),
				currRow.getHisRfaData(),
				visiCols,
				currRow,
				getDepartmentOverride(prevRow),
				getDepartmentOverride(currRow));
	}

	private boolean hasChangedFieldIfPresent(
			AbstractHistoryData prevData,
			AbstractHistoryData currData,
			Set<String> visiCols,
			DataRow currRow)
	{
		return prevData != null && hasChangedField(prevData, currData, visiCols, currRow);
	}

	private HisDataSet<OdzData> getDepartmentOverride(DataRow row)
	{
		// The odz row only overrides the department when its department key is positive, otherwise
		// the rfa comparison runs without an override.
		return row.getHisOdzData() != null
				&& ((OdzData) row.getHisOdzData().getBaseData()).getOdzdepkeyi() > 0
				? row.getHisOdzData()
				: null;
	}

	private void applyChangedFieldValues(DataRow currRow)
	{
		if (isEmpty(currRow.getChangedField()))
		{
			return;
		}
		// Values are looked up by the changed field name. An empty map leaves the existing value
		// in place.
		if (!currRow.getOldValuesList().isEmpty())
		{
			currRow.oldValue = (String) currRow.getOldValuesList().get(currRow.getChangedField());
		}
		if (!currRow.getNewValuesList().isEmpty())
		{
			currRow.setNewValue((String) currRow.getNewValuesList().get(currRow.getChangedField()));
		}
	}

	private void addExpandedRowsForMultipleChanges(
			List<DataRow> filteredSameKey,
			DataRow currRow,
			DataRow prevRow,
			DataRow nextRow,
			List<DataRow> insertRows)
	{
		// Only rows with more than one changed field are split. The split rows go into insertRows
		// and are merged later by addExpandedRows.
		if (currRow.getChangedFieldsList().size() > 1)
		{
			insertRows.addAll(expandForMultipleChanges(filteredSameKey, currRow, prevRow, nextRow));
		}
	}

	private void ensureOdzChangedField(DataRow currRow, DataRow prevRow)
	{
		// When no field was found but either row has odz data, the change is treated as a
		// department assignment. This must run before applyDepartmentAssignmentChange, which only
		// acts on "rfadepkeyi".
		if (currRow.getChangedField() == null
				&& (prevRow.getHisOdzData() != null || currRow.getHisOdzData() != null))
		{
			currRow.setChangedField("rfadepkeyi");
		}
	}

	private void applyDepartmentAssignmentChange(DataRow currRow, DataRow prevRow)
	{
		if (currRow.getChangedField() == null
				|| !currRow.getChangedField().equals("rfadepkeyi"))
		{
			return;
		}
		// The old value is always collected from the current row. The flag only decides whether
		// the new value is built from the current or the previous row.
		if (HistorySettings.COMPOUND_ODZH)
		{
			currRow.setNewValue(secondaryDepartmentAssignments.collectAllDepAssignments(
					currRow,
					true,
					currRow.changeDate,
					prevRow));
			currRow.oldValue = secondaryDepartmentAssignments.collectAllDepAssignments(
					currRow,
					false,
					currRow.changeDate,
					null);
		}
		else
		{
			currRow.setNewValue(secondaryDepartmentAssignments.collectAllDepAssignments(
					prevRow,
					true,
					currRow.changeDate,
					prevRow));
			currRow.oldValue = secondaryDepartmentAssignments.collectAllDepAssignments(
					currRow,
					false,
					currRow.changeDate,
					null);
		}
	}

	private boolean shouldAddFirstRow(List<DataRow> rows, DataRow currRow)
	{
		// An original row is only shown when some other row reports a change.
		return !isOriginal(currRow) || containsChanged(rows);
	}

	private void correctRemovedFieldReactivation(DataRow currRow)
	{
		// The new and old values must parse as integers here. A row whose REMOVED_FIELD flag was
		// set before and cleared now is shown as an insert, with its values blanked.
		if (currRow.getChangedField() != null
				&& currRow.getChangedField().equals("rfaflgi")
				&& !FlagTools.isFlag(Integer.parseInt(currRow.getNewValue()), RfaFlags.REMOVED_FIELD.value)
				&& FlagTools.isFlag(Integer.parseInt(currRow.getOldValue()), RfaFlags.REMOVED_FIELD.value))
		{
			currRow.setChangeAction(
					getChangeActionString(ChangeLogAction.ChgLog_Insert),
					ChangeLogAction.ChgLog_Insert);
			currRow.isCorrectRfpDeletion = true;

			currRow.setNewValue("-");
			currRow.oldValue = "-";
			currRow.setChangedField("-");
		}
	}

	private boolean containsOnlyOriginalRow(List<DataRow> filteredSameKey)
	{
		return filteredSameKey.size() == 1 && isOriginal(filteredSameKey.get(0));
	}

	private List<DataRow> addExpandedRows(List<DataRow> filteredAllKeys, List<DataRow> insertRows)
	{
		// No expansion leaves the list and its order untouched. Otherwise the given list is
		// extended in place, and a new sorted list is returned.
		if (insertRows.isEmpty())
		{
			return filteredAllKeys;
		}
		for (DataRow insertRow : insertRows)
		{
			filteredAllKeys.add(insertRow);
		}
		List<DataRow> filteredAllKeysWithoutMultiRows = new ArrayList<>();
		for (DataRow row : filteredAllKeys)
		{
			// Rows with several changed fields are dropped because their expanded single-field
			// rows replace them. Original rows are always kept.
			if (row.getChangedFieldsList().size() <= 1 || isOriginal(row))
			{
				filteredAllKeysWithoutMultiRows.add(row);
			}
		}
		sort(filteredAllKeysWithoutMultiRows);
		return filteredAllKeysWithoutMultiRows;
	}

	/**
	 * Relabels the current row only when the deletion status differs between the two rows. A null
	 * row or a mix of head types leaves the action unchanged.
	 */
	static void handleLogicalDeletion(DataRow prevRow, DataRow currRow, Locale locale)
	{

		if (prevRow == null || currRow == null)
		{
			return;
		}

		if (prevRow.getHeadDataType() == LagoDbObjType.DBOBJTYPE_PRO
				&& currRow.getHeadDataType() == LagoDbObjType.DBOBJTYPE_PRO
				&& prevRow.getHisProData() != null
				&& currRow.getHisProData() != null)
		{
			// A status from the history dataset takes precedence over the one in the base data,
			// for both rows.
			short prevProdels = ((ProData) prevRow.getHisProData().getBaseData()).getProdels();
			if (prevRow.getHisProData().getHistoryDataSet() instanceof ProhData)
			{
				prevProdels = ((ProhData) prevRow.getHisProData().getHistoryDataSet()).getProhdels();
			}
			short currProdels = ((ProData) currRow.getHisProData().getBaseData()).getProdels();
			if (currRow.getHisProData().getHistoryDataSet() instanceof ProhData)
			{
				currProdels = ((ProhData) currRow.getHisProData().getHistoryDataSet()).getProhdels();
			}
			if (prevProdels != currProdels)
			{
				if (currProdels == ElementDeletionStatusEnum.MarkedForDeletion.value)
				{
					currRow.setChangeAction(
							ResourceMgr.getInstance(locale).getText(HistoryResId.Reactivated),
							ChangeLogAction.ChgLog_Reactivate);
				}
				else
				{
					currRow.setChangeAction(
							ResourceMgr.getInstance(locale).getText(HistoryResId.LogicallyDeleted),
							ChangeLogAction.ChgLog_LogDelete);
				}
			}
		}
		else if (prevRow.getHeadDataType() == LagoDbObjType.DBOBJTYPE_ART
				&& currRow.getHeadDataType() == LagoDbObjType.DBOBJTYPE_ART
				&& prevRow.getHisArtData() != null
				&& currRow.getHisArtData() != null)
		{
			short prevArtdels = ((ArtData) prevRow.getHisArtData().getBaseData()).getArtdels();
			if (prevRow.getHisArtData().getHistoryDataSet() instanceof ArthData)
			{
				prevArtdels = ((ArthData) prevRow.getHisArtData().getHistoryDataSet()).getArthdels();
			}
			short currArtdels = ((ArtData) currRow.getHisArtData().getBaseData()).getArtdels();
			if (currRow.getHisArtData().getHistoryDataSet() instanceof ArthData)
			{
				currArtdels = ((ArthData) currRow.getHisArtData().getHistoryDataSet()).getArthdels();
			}
			if (prevArtdels != currArtdels)
			{
				if (currArtdels == ArticleDeletionStatusEnum.MarkedForDeletion.value)
				{
					currRow.setChangeAction(
							ResourceMgr.getInstance(locale).getText(HistoryResId.Reactivated),
							ChangeLogAction.ChgLog_Reactivate);
				}
				else
				{
					currRow.setChangeAction(
							ResourceMgr.getInstance(locale).getText(HistoryResId.LogicallyDeleted),
							ChangeLogAction.ChgLog_LogDelete);
				}
			}
		}
	}

	private String getScreenName(String lagoFieldName, DataRow row)
	{
		String screenName = lagoFieldName;

		try
		{
			ResourceMgr resMgr = ResourceMgr.getInstance(locale);

			// Article data is read for article, price and property field names, because article
			// and price fields are named through the article type.
			ArtData artData = null;
			if (lagoFieldName.startsWith(ArtData.TABLEINFO.getTable()) && row.getHisArtData() != null)
			{
				artData = (ArtData) row.getHisArtData().getBaseData();
			}
			else if (lagoFieldName.startsWith(PrsData.TABLEINFO.getTable()) && row.getHisArtData() != null)
			{
				artData = (ArtData) row.getHisArtData().getBaseData();
			}
			else if (lagoFieldName.startsWith(AflData.TABLEINFO.getTable()) && row.getHisArtData() != null)
			{
				artData = (ArtData) row.getHisArtData().getBaseData();
			}

			ArticleType articleType = null;
			if (artData != null && artData.getArtatykeyi() > 0)
			{
				articleType = masterAccessor.getArticleTypes(ktyKey).getArticleType(
					new AtyKeyObj(artData.getArtatykeyi()));
			}
			if (articleType != null && lagoFieldName.startsWith(ArtData.TABLEINFO.getTable()))
			{
				ILagoField[] fields = articleType.getDefinedFields();

				int fieldIdx = ArtData.findArtField(lagoFieldName);
				screenName = getNameFromFieldNameResolver(lagoFieldName, screenName, fields, fieldIdx);
				// The generic name label is replaced so the article name is distinguishable from
				// other name fields.
				if (screenName.equals(ResourceMgr.getInstance(locale).getText(CommonStringsResId.CommonStrings_name)))
				{
					screenName = resMgr.getText(CommonStringsResId.CommonStrings_articleName);
				}
			}
			else if (articleType != null && lagoFieldName.startsWith(PrsData.TABLEINFO.getTable()))
			{
				ILagoField[] fields = articleType.getDefinedPriceFields();

				int fieldIdx = PrsData.findPrsField(lagoFieldName);
				screenName = getNameFromFieldNameResolver(lagoFieldName, screenName, fields, fieldIdx);
			}
			else if (lagoFieldName.startsWith(AflData.TABLEINFO.getTable()) && row.getHisAflData() != null)
			{
				PropertyType propType =
						masterAccessor.getPropertyTypes(ktyKey).getPropertyType(new FtyKeyObj(row.getHisAflData().getAflData().getAflftykeyi()));
				ILagoField[] fields = propType.getDefinedFields();

				int fieldIdx = AflData.findAflField(lagoFieldName);
				screenName = getNameFromFieldNameResolver(lagoFieldName, screenName, fields, fieldIdx);
			}
			else if (lagoFieldName.startsWith(ProData.TABLEINFO.getTable()) && row.getHisProData() != null)
			{
				ProData proData = (ProData) row.getHisProData().getBaseData();

				if (proData.getProetykeyi() > 0)
				{
					ElementType elementType = masterAccessor.getElementTypes(ktyKey).getElementType(
						new EtyKeyObj(proData.getProetykeyi()));
					if (elementType != null)
					{
						ILagoField[] fields = elementType.getDefinedFields();

						int fieldIdx = ProData.findProField(lagoFieldName);
						screenName = getNameFromFieldNameResolver(lagoFieldName, screenName, fields, fieldIdx);
					}
				}
				// Same relabelling for elements, applied even when no element type was found.
				if (screenName.equals(resMgr.getText(CommonStringsResId.CommonStrings_name)))
				{
					screenName = ResourceMgr.getInstance(locale).getText(
						CommonStringsResId.CommonStrings_elementName);
				}
			}
			else if (lagoFieldName.startsWith(PflData.TABLEINFO.getTable()) && row.getHisPflData() != null)
			{
				GenericPropertyType propType =
						masterAccessor.getGenericPropertyTypes(ktyKey).getPropertyType(new PtyKeyObj(((PflData) row.getHisPflData().getBaseData()).getPflptykeyi()));
				ILagoField[] fields = propType.getDefinedFields();

				int fieldIdx = PflData.findPflField(lagoFieldName);
				screenName = getNameFromFieldNameResolver(lagoFieldName, screenName, fields, fieldIdx);
			}
		}
		catch (Exception e)
		{
			Logger.APPLICATION.error("Unable to resolve field name.", e);
		}

		return screenName;
	}

	private String getNameFromFieldNameResolver(
			String lagoFieldName,
			String screenName,
			ILagoField[] fields,
			int fieldIdx)
	{
		// A negative index means the field is unknown to its table, so the defined fields are not
		// searched.
		if (fieldIdx >= 0)
		{
			screenName = findLagoField(lagoFieldName, fields);
		}

		// fall back to the localized name of the table's field
		if (screenName.equals(lagoFieldName) && lagoFieldName.length() > 3)
		{
			try
			{
				LoggableTables table = LoggableTables.find(lagoFieldName.substring(0, 3));
				if (table != null)
				{
					LocalizedFieldNameResolver resolver = LocalizedFieldNameResolver.Factory.createFor(
						table,
						locale);
					screenName = resolver.getFieldName(fieldIdx);
				}
			}
			catch (IllegalArgumentException e)
			{
				Logger.APPLICATION.trace(e);
			}
		}
		return screenName;
	}

	private static String findLagoField(String defaultName, ILagoField[] fields)
	{
		String screenName = defaultName;
		if (fields != null)
		{
			// Matches on the database field name. Without a match the given name is returned
			// unchanged.
			ILagoField field = Arrays.stream(fields).filter(f -> f.getDBFieldName().equals(defaultName)).findAny().orElse(
				null);

			if (field != null)
			{
				screenName = field.getName();
			}
		}
		return screenName;
	}

	private String getStringVal(DataRow dataRow, String columnName)
	{
		return getStringVal(dataRow.getData(), dataRow, columnName);
	}

	private String getStringVal(AbstractHistoryData data, DataRow dataRow, String columnName)
	{
		// Start with the raw string value. Price and article fields are replaced by the helper's
		// formatting, but only when the dataset type matches the column's table.
		String strVal = data.getData().getString(data.getData().findField(columnName));

		if (columnName.startsWith(PrsData.TABLEINFO.getTable()) && data.getData() instanceof PrsData)
		{
			PrsData prsData = (PrsData) data.getData();

			strVal =
					historyLoaderHelper.formatField(
							prsData,
							dataRow,
							locale,
							ktyKey,
							columnName,
							loader);
		}
		else if (columnName.startsWith(ArtData.TABLEINFO.getTable()) && data.getData() instanceof ArtData)
		{
			ArtData artData = (ArtData) data.getData();

			strVal =
					historyLoaderHelper.formatField(
							artData,
							dataRow,
							locale,
							ktyKey,
							columnName,
							loader);
		}

		return strVal;
	}

	private boolean isEmpty(String newValue)
	{
		// "-" counts as empty because it is the placeholder written into blanked rows.
		if (newValue == null || newValue.isEmpty() || newValue.equals("-"))
		{
			return true;
		}

		return false;
	}

}
