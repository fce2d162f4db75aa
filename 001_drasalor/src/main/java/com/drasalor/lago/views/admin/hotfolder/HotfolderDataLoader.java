/*
 * Supplies the hotfolder admin table. preloadRowDatas fetches every hotfolder of one configuration
 * set through the handler and caches the list, and loadRowDatas hands that cached list back. The
 * inner provider turns each HotfolderModel into a display string for each column id. The column
 * layout comes from all HotfolderColumnEnum values and is built once in the constructor.
 * preloadRowDatas must run before loadRowDatas, because the cache stays null until then. Boolean
 * columns show either the localized yes text or the hidden-cell text, never a separate no text.
 */
package com.drasalor.lago.views.admin.hotfolder;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.HotFolderEditResId;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class HotfolderDataLoader extends AdminDataLoader implements IDataLoader<HotfolderModel> {

	private final StructuredDataInfo structuredDataInfo;
	/**
	 * Kept as a string and parsed only in preloadRowDatas, so a non-numeric id shows up there as a
	 * logged NumberFormatException and an empty table.
	 */
	private final String hotfolderConfigurationSetId;

	/**
	 * Maps one column id to the cell text of one row. A new instance is created on each
	 * getColumnValueProvider call, and it reads the loader's resourceMgr.
	 */
	private class HotfolderColumnValueProvider implements IColumnValueProvider<HotfolderModel> {

		@Override
		public String getValue(String columnId, HotfolderModel hotfolderModel) {

			String result = "";

			try {
				// valueOf needs the exact enum constant name; an unknown id throws
				// IllegalArgumentException, which the catch below turns into an empty cell.
				HotfolderColumnEnum col = HotfolderColumnEnum.valueOf(columnId);

				switch (col) {
				case FOLDER:
					result = hotfolderModel.getFolder();
					break;

				case SUBFOLDER:
					result = formatBoolValue(hotfolderModel.isScanSubfolder());
					break;

				case COPY:
					result = formatBoolValue(hotfolderModel.isCopyToBadFolder());
					break;

				case STATUS:
					result = hotfolderModel.getWorkplanStatusName();
					break;

				case LAYOUT:
					result = formatBoolValue(hotfolderModel.isImpLayout());
					break;

				case PLACHEHOLDER:
					result = formatBoolValue(hotfolderModel.isImpTemporary());
					break;

				case COLOR_CORRECTED:
					result = formatBoolValue(hotfolderModel.isImpColorCorrected());
					break;

				case ASSET_TYPE:
					result = hotfolderModel.getAssetTypeName();
					break;

				case FIELD1:
					// Import field columns index getImpFields() by position, from FIELD1 at index
					// 0 through FIELD10 at index 9.
					result = hotfolderModel.getImpFields()[0];
					break;

				case FIELD2:
					result = hotfolderModel.getImpFields()[1];
					break;

				case FIELD3:
					result = hotfolderModel.getImpFields()[2];
					break;

				case FIELD4:
					result = hotfolderModel.getImpFields()[3];
					break;

				case FIELD5:
					result = hotfolderModel.getImpFields()[4];
					break;

				case FIELD6:
					result = hotfolderModel.getImpFields()[5];
					break;

				case FIELD7:
					result = hotfolderModel.getImpFields()[6];
					break;

				case FIELD8:
					result = hotfolderModel.getImpFields()[7];
					break;

				case FIELD9:
					result = hotfolderModel.getImpFields()[8];
					break;

				case FIELD10:
					result = hotfolderModel.getImpFields()[9];
					break;

				case PRINT_INTERNET:
					// Joins two flags with a slash; for example, print true and internet false
					// give the yes text, then "/", then the hidden-cell text.
					result = formatBoolValue(hotfolderModel.isPrintComponent()) + "/"
							+ formatBoolValue(hotfolderModel.isInternetComponent());
					break;

				case TEMPLATE:
					result = hotfolderModel.getTemplateName();
					break;

				case CATEGORY:
					result = hotfolderModel.getCategoryName();
					break;

				case GLOBAL_LOCAL:
					if (hotfolderModel.isLocalComponent()) {
						result = resourceMgr.getText(HotFolderEditResId.HotfolderControlDataController_Local);
					} else {
						result = resourceMgr.getText(HotFolderEditResId.HotfolderControlDataController_Global);
					}
					break;

				case FIELD1_STAR:
					// Starred columns read getUpdFields() with the same positions, from
					// FIELD1_STAR at index 0 through FIELD10_STAR at index 9.
					result = hotfolderModel.getUpdFields()[0];
					break;

				case FIELD2_STAR:
					result = hotfolderModel.getUpdFields()[1];
					break;

				case FIELD3_STAR:
					result = hotfolderModel.getUpdFields()[2];
					break;

				case FIELD4_STAR:
					result = hotfolderModel.getUpdFields()[3];
					break;

				case FIELD5_STAR:
					result = hotfolderModel.getUpdFields()[4];
					break;

				case FIELD6_STAR:
					result = hotfolderModel.getUpdFields()[5];
					break;

				case FIELD7_STAR:
					result = hotfolderModel.getUpdFields()[6];
					break;

				case FIELD8_STAR:
					result = hotfolderModel.getUpdFields()[7];
					break;

				case FIELD9_STAR:
					result = hotfolderModel.getUpdFields()[8];
					break;

				case FIELD10_STAR:
					result = hotfolderModel.getUpdFields()[9];
					break;

				case FILENAME:
					// The filename column always renders empty, whatever the model holds.
					result = "";
					break;

				case WORKFLOW:
					result = hotfolderModel.getWorkplanName();
					break;

				case CLUSTERS:
					result = formatBoolValue(hotfolderModel.isImpClustersFromFilename());
					break;

				case PROJECT:
					result = hotfolderModel.getProjectName();
					break;

				case COMPONENT_STATUS:
					result = hotfolderModel.getComponentStatus().name();
					break;

				case LOGICALLY_DELETED:
					// A null Boolean is shown as hidden-cell text before any unboxing happens in
					// formatBoolValue.
					if (hotfolderModel.getUpdLogicallyDeleted() == null) {
						result = resourceMgr.getText(CommonResourcesResId.HiddenCellContent);
					} else {
						result = formatBoolValue(hotfolderModel.getUpdLogicallyDeleted());
					}
					break;

				case DO_NOT_USE:
					if (hotfolderModel.getUpdDoNotUse() == null) {
						result = resourceMgr.getText(CommonResourcesResId.HiddenCellContent);
					} else {
						result = formatBoolValue(hotfolderModel.getUpdDoNotUse());
					}
					break;

				default:
					result = "";
					break;
				}
			} catch (IllegalArgumentException e) {
				result = "";
			}

			return result;
		}

		/**
		 * False maps to the hidden-cell text rather than a "no" string, so a false flag and a null
		 * update flag render the same.
		 */
		private String formatBoolValue(boolean value) {
			return value ? resourceMgr.getText(CommonStringsResId.CommonStrings_yes)
					: resourceMgr.getText(CommonResourcesResId.HiddenCellContent);
		}

		@Override
		public DateFormat getDateFormat() {
			// DateFormat.getInstance gives the short date and time style of the JVM default
			// locale.
			return DateFormat.getInstance();
		}
	}

	private List<HotfolderModel> hotfoldersBySet;
	private final IHotfolderHandler hotfolderHandler;
	private final ResourceMgr resourceMgr;

	public HotfolderDataLoader(CMCursorFactory cursorFactory, Locale locale, IHotfolderHandler hotfolderHandler,
			String hotfolderConfigurationSetId) {
		super(cursorFactory, locale);
		this.hotfolderConfigurationSetId = hotfolderConfigurationSetId;
		// Built once from every HotfolderColumnEnum constant in declaration order and returned
		// unchanged by getStructuredDataInfo.
		this.structuredDataInfo = createStructuredDataInfo(Arrays.asList(HotfolderColumnEnum.values()));
		this.hotfolderHandler = hotfolderHandler;
		resourceMgr = ResourceMgr.getInstance(locale);
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return structuredDataInfo;
	}

	@Override
	public IColumnValueProvider<HotfolderModel> getColumnValueProvider() {
		return new HotfolderColumnValueProvider();
	}

	@Override
	public int getRowKeyLength() {
		return 0;
	}

	@Override
	public int[] getRowKey(HotfolderModel rowData) {
		// Parses the model's string key into a one-element key; for example, "42" becomes {42},
		// and a non-numeric key throws NumberFormatException.
		return new int[] { Integer.valueOf(rowData.getKey()) };
	}

	@Override
	public Iterator<HotfolderModel> preloadRowDatas(String sortColumnId) {
		// Reset first so that a failed parse or query still leaves an empty list; for example, set
		// id "abc" gives a logged error and an empty iterator.
		hotfoldersBySet = new ArrayList<HotfolderModel>();
		try {
			hotfoldersBySet = hotfolderHandler
					.getAllHotfoldersConfigurationByConfigurationSet(Integer.valueOf(hotfolderConfigurationSetId));
		} catch (NumberFormatException | ComoException e) {
			Logger.APPLICATION.error(e);
		}
		return hotfoldersBySet.iterator();
	}

	@Override
	public List<HotfolderModel> loadRowDatas(List<IEntryKey> entryKeys) {
		// Ignores entryKeys and returns the whole list cached by the last preloadRowDatas call.
		return hotfoldersBySet;
	}

	@Override
	public SortKey getInitialSorting() {
		return SortKey.UNDEFINED;
	}

	@Override
	public void setInitialSorting(SortKey initialSorting) {
	}

	@Override
	public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
		// Plain lexicographic String order, so "10" sorts before "9".
		return (o1, o2) -> o1.compareTo(o2);
	}

}
