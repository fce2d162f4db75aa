/*
 * Builds the display rows of a change-history table. For one history DataRow, convert2TO first
 * loads a transfer object for each kind of historic record the row carries: article, price,
 * element, document, property, component, department, variant, project or raster field. It then
 * fills one string cell per visible column by dispatching on the column's enum type, and lets the
 * row's merge records overwrite some cells. Most lookups of current records go through load, which
 * checks the shared HistoryCache before asking the DataSetLoader, so a key is fetched once across
 * rows until clear runs. When scripting is on, each transfer object is resolved against its
 * current record. Static helpers build the additional-information string and reorder columns for
 * each data context.
 */
package com.drasalor.webservices.common.lfc.historyview;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyType;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.price.PriceTOHelper;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.rasterfield.RasterAssignmentTableColumn;
import com.drasalor.lago.lfc.rasterfield.RasterFieldTableColumn;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldFormatter;
import com.drasalor.lago.lfc.workflowadmin.AdminDepartmentWeb;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KkzData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.extenders.AezDataExt;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.views.mam.mediahierarchy.MediaTableColumn;
import com.drasalor.webservices.common.lfc.accessors.document.DocumentFieldAccessor;
import com.drasalor.webservices.common.lfc.accessors.document.DocumentFieldAccessorData;
import com.drasalor.webservices.common.lfc.accessors.project.ProjectFieldAccessor;
import com.drasalor.webservices.common.lfc.aez.AezTableColumn;
import com.drasalor.webservices.common.lfc.article.ArticleTableColumn;
import com.drasalor.webservices.common.lfc.components.ComponentsLoader;
import com.drasalor.webservices.common.lfc.components.strucutured.ComponentTableColumn;
import com.drasalor.webservices.common.lfc.departments.DepartmentIds;
import com.drasalor.webservices.common.lfc.document.DocumentTableColumn;
import com.drasalor.webservices.common.lfc.element.dataloader.ElementTableColumn;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.price.structuredData.PriceTableColumn;
import com.drasalor.webservices.common.lfc.project.ProjectTableColumn;
import com.drasalor.webservices.common.lfc.projectvariant.CatVariantDataLoader;
import com.drasalor.webservices.common.lfc.projectvariant.CatVariantTableColumn;
import com.drasalor.webservices.common.lfc.projectvariant.CatalogVariantPacker;
import com.drasalor.webservices.common.lfc.property.PropertyPacker;
import com.drasalor.webservices.common.lfc.property.PropertyTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.property.table.PropertyTableColumn;
import com.drasalor.webservices.common.lfc.property2.generic.table.GenericPropertyColumns;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.varianttovarianttypeassignment.KkzPropertiesDataLoader;
import com.drasalor.webservices.common.transfers.objects.ArticleTO;
import com.drasalor.webservices.common.transfers.objects.CatalogTO;
import com.drasalor.webservices.common.transfers.objects.CatalogVariantTO;
import com.drasalor.webservices.common.transfers.objects.ComponentTO;
import com.drasalor.webservices.common.transfers.objects.DocumentTO;
import com.drasalor.webservices.common.transfers.objects.ElementTO;
import com.drasalor.webservices.common.transfers.objects.PriceTO;
import com.drasalor.webservices.common.transfers.objects.PropertyTO;
import com.drasalor.webservices.common.transfers.objects.RasterFieldTO;
import com.drasalor.webservices.common.transfers.objects.admin.AdminDepartmentTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.tools.ArticleTOHelper;
import com.drasalor.webservices.common.transfers.tools.DocumentTOHelper;
import com.drasalor.webservices.common.transfers.tools.ElementTOHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * One instance can convert many rows in turn. Loads made for one row stay in the shared cache and
 * serve later rows with equal keys.
 */
public class HistoryLoaderHelper {

	/**
	 * Key-to-record cache behind load. The constructor rejects null, so instance methods never see
	 * it unset. The same object is handed to HistoryScripting and to DocumentFieldAccessor, so
	 * they see the same cached data.
	 */
	private HistoryCache cache;

	/**
	 * Supplies article types for formatField and the master data the packers and accessors need.
	 * It is not null-checked, so any path that reads article types fails if it was constructed
	 * with null.
	 */
	private IMasterDataAccessor masterDataAccessor;

	/**
	 * Separates a log id from its head data type value inside one entry of the
	 * additional-information string.
	 */
	public static final String ADDITIONAL_LOGID_SEP = ",";
	/**
	 * Separates whole entries of the additional-information string from one another.
	 */
	public static final String ADDITIONAL_ENTRY_LOGID_SEP = ";";

	/**
	 * Only the cache is validated here; the master data accessor is stored as given.
	 */
	public HistoryLoaderHelper(HistoryCache cache, IMasterDataAccessor masterDataAccessor) {
		SafeGuard.notNull(cache, "cache must not be null");
		this.cache = cache;
		this.masterDataAccessor = masterDataAccessor;
	}

	/**
	 * Looks up the type by the article's artatykeyi within the article types of the given kty key.
	 * loadPriceTO passes the result straight to PriceTOHelper, so a null type reaches it
	 * unchecked.
	 */
	public ArticleType getArticleType(ArtData artData, KtyKeyObj ktyKey) throws ComoException {
		AtyKeyObj atyKey = new AtyKeyObj(artData.getArtatykeyi());
		return masterDataAccessor.getArticleTypes(ktyKey).getArticleType(atyKey);
	}

	/**
	 * Joins one entry per log id as logID,typeValue, with entries separated by semicolons. For
	 * example, a row with log id 17, head type value 3 and compressed variant log keys 18 and 19
	 * gives 17,3;18,3;19,3. Several rows simply continue the same chain, and an empty list gives
	 * an empty string.
	 */
	public static String getAdditionalInformation(List<DataRow> rows) {

		StringBuilder builder = new StringBuilder();

		for (DataRow row : rows) {

			// Every entry written adds at least the comma, so a non-empty builder means a previous
			// entry exists and a separator is needed; the first entry gets no leading semicolon.
			if (!builder.isEmpty()) {
				builder.append(ADDITIONAL_ENTRY_LOGID_SEP);
			}

			builder.append(row.getLogID());
			builder.append(ADDITIONAL_LOGID_SEP);
			builder.append(row.getHeadDataType().value);

			// Each compressed variant log key becomes its own entry. It reuses the row's head data
			// type, because compressed variants share the row's type.
			for (Integer logkey : row.getCompressedVariantLogKeys()) {
				if (!builder.isEmpty()) {
					builder.append(ADDITIONAL_ENTRY_LOGID_SEP);
				}

				builder.append(logkey);
				builder.append(ADDITIONAL_LOGID_SEP);
				builder.append(row.getHeadDataType().value);
			}
		}
		return builder.toString();
	}

	/**
	 * Empties the shared cache, so the next load of any key goes to the loader again and sees the
	 * database's current state.
	 */
	public void clear() {
		if (cache != null) {
			cache.clear();
		}
	}

	/**
	 * Builds one table row for the history row. rowId1 and rowId2 form the serialized entry key,
	 * and rowId1 also indexes dataRows for the generic history columns. The result has exactly one
	 * cell per visible column, and null cells become empty strings. Every transfer object is built
	 * once before the column loop instead of once per column. A ComoException raised inside is
	 * logged and rethrown unchecked.
	 */
	public StructuredDataTO convert2TO(DataRow row, int rowId1, int rowId2, IColumn[] visibleColumns, List<DataRow> dataRows, CMCursorFactory cursorFactory, Locale locale, KtyKeyObj ktyKey,
			Map<DokData, DocumentTO> docCache, DepartmentAssignmentHistory departmentAssignmentHistory, HistoryViewDataProvider dataProvider)
			throws ComoException {
		// One cursor serves the packers, accessors and scripting for this row. Try-with-resources
		// closes it on both normal return and exception.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			StructuredDataTO to = new StructuredDataTO();

			// Only this row's own log ids go into the additional information, not those of the
			// other entries in dataRows.
			to.setAdditionalInformation(getAdditionalInformation(List.of(row)));

			// For example, rowId1 3 and rowId2 0 serialize as the key of the int array {3, 0}.
			to.setKey(new DefaultEntryKey(new int[] { rowId1, rowId2 }).serialize());

			IColumn[] visiCols = visibleColumns;
			String[] columnData = new String[visibleColumns.length];

			// Scripting is built only in ON or DUPLEX mode. If its construction throws, the error
			// is logged and the row is still converted; historyScripting stays null, which makes
			// every resolve step below skip itself.
			HistoryScripting historyScripting = null;
			if (HistorySettings.SCRIPTING_MODE == HistorySettings.ScriptingMode.ON || HistorySettings.SCRIPTING_MODE == HistorySettings.ScriptingMode.DUPLEX) {
				try {
					historyScripting = new HistoryScripting(sqlAcc, cache, locale, masterDataAccessor, ktyKey);
				} catch (Exception e) {
					Logger.APPLICATION.error(e);
				}
			}
			// Lookups passed through load with this loader are cached. The few calls that use
			// loader.load directly bypass the shared cache.
			DataSetLoader loader = new DataSetLoader(cursorFactory);

			CatalogVariantPacker kavPacker = new CatalogVariantPacker(sqlAcc, masterDataAccessor, locale, false);
			// kavTO stays null unless a variant record is found below; the variant and kkz column
			// branches test for that.
			CatalogVariantTO[] kavTO = null;

			// Each load helper returns null when the row lacks the matching historic record,
			// except loadComponentTO, which returns an empty ComponentTO. The column branches
			// check for those nulls before reading a transfer object.
			PriceTO priceTO = loadPriceTO(row, locale, ktyKey, historyScripting, loader);

			ArticleTO articleTO = loadArticleTO(row, loader, historyScripting);

			BldData bldData = null;
			// The media record is read as current data by the historic record's key, so a media
			// item that no longer exists leaves its column empty.
			if (row.getHisBldData() != null) {
				bldData = ((BldData) load(new BldKeyObj(row.getHisBldData().getBaseData().getBldkeyi()), loader));
			}

			// For an article assignment row, this replaces any article TO from loadArticleTO with
			// one built from the current article the assignment points to. This order matters,
			// because the ARTNUMBER assignment column later prefers this TO.
			articleTO = loadArticleTOFromAez(row, loader, historyScripting, articleTO);

			ElementTO elementTO = loadElementTO(row, loader, historyScripting);
			DocumentTO documentTO = loadDocumentTO(row, cursorFactory, ktyKey, docCache, historyScripting, loader);

			PropertyTO propertyTO = loadPropertyTO(row, locale, sqlAcc, historyScripting, loader);

			ComponentTO compTO = loadComponentTO(row, locale, sqlAcc, historyScripting, loader);

			AdminDepartmentTO depTO = loadDepartmentTO(row, historyScripting, loader);

			KavData kavData = loadKavData(row, loader);
			// With a kkz record that points to a variant and a variant type record with a positive
			// key, the variant's key, name and ten user fields are overwritten with the type's.
			// The packed variant then shows the type's values. kavData is a clone or a direct
			// loader result, so the history row itself is not changed.
			if (kavData != null) {
				if (row.getHisKkzData() != null && row.getHisKkzData().getBaseData().getKkzkavkeyi() > 0 && row.getHisKvtData() != null
						&& row.getHisKvtData().getBaseData().getKvtkeyi() > 0) {
					copyKvtContentIntoKav(row.getHisKvtData().getBaseData(), kavData);
				}
				// Only one variant is packed, so kavTO holds at most one entry, and the variant
				// columns read it at index 0.
				kavTO = kavPacker.fillCatalogVariantContext(new KavData[] { kavData }, new int[0]);
				HistoryVariantsCompressor.handleVariantCompression(row, kavTO, this, loader);

				// Scripting resolves against the current variant loaded by the historic key. When
				// a kkz record exists, it works on a clone whose variant-type key is taken from
				// the kkz record, so the cached current variant is never modified.
				if (historyScripting != null && kavTO != null && kavTO.length > 0) {
					KavData currData = kavData;
					if (row.getHisKavData() != null) {
						currData = ((KavData) load(row.getHisKavData().getBaseData().createKeyObj(), loader));
					}
					if (currData != null) {
						if (row.getHisKkzData() != null) { // resolve scripts with the variant type of the KKZ record
							currData = currData.clone();
							currData.setKavkvtkeyi(row.getHisKkzData().getBaseData().getKkzkvtkeyi());
						}
						historyScripting.resolve(kavTO[0], currData);
					}
				}
			}

			// When the row holds no historic project, the project comes from the provider's
			// project key or from the row's variant; see getKatData.
			CatalogTO[] catTOs = loadCatalogTO(row, locale, dataProvider, sqlAcc, historyScripting, loader);

			RasterFieldTO rasterFieldTO = loadRasterFieldTO(row, historyScripting, loader);

			// Generic columns read dataRows at this index, so rowId1 must be a valid index into
			// dataRows whenever a generic column is visible.
			int rowIndex = rowId1;

			// At most one branch of the chain below fills each cell, chosen by the column's enum
			// type and by whether the row carries the matching historic record and transfer
			// object. Merge rows may then overwrite the cell.
			for (int i = 0; i < columnData.length; i++) {

				IColumn curCol = visiCols[i];

				if (curCol instanceof GenericHistoryColumn) {
					convertGenericHistoryColumn(dataRows, visiCols, columnData, rowIndex, i, locale);
				} else if (curCol instanceof ArticleTableColumn && row.hisArtData != null && articleTO != null) {
					convertArticleTableColumn(visiCols, columnData, articleTO, i);
				} else if (curCol instanceof MediaTableColumn && bldData != null) {
					// Only the NAME media column gets a value; any other media column stays null
					// and later becomes empty.
					MediaTableColumn mediaTableCol = (MediaTableColumn) curCol;
					if (mediaTableCol.equals(MediaTableColumn.NAME)) {
						columnData[i] = bldData.getBldbezc();
					}
				} else if (curCol instanceof ElementTableColumn && row.getHisProData() != null && elementTO != null) {
					convertElementTableColumn(visiCols, columnData, elementTO, i);
				} else if (curCol instanceof DocumentTableColumn && row.getHisDokData() != null && documentTO != null) {
					convertDocumentTableColumn(visiCols, columnData, documentTO, i);
				} else if (curCol instanceof PriceTableColumn && row.getHisPrsData() != null && priceTO != null) {
					convertPriceTableColumn(visiCols, columnData, priceTO, i);
				} else if (curCol instanceof PropertyTableColumn && row.getHisAflData() != null && propertyTO != null) {
					convertPropertyTableColumn(visiCols, columnData, propertyTO, i);
				} else if (curCol instanceof ComponentTableColumn && row.getHisKomData() != null) {
					convertComponentTableColumn(visiCols, columnData, compTO, i);
				}

				else if (curCol instanceof DepartmentIds && row.getHisDepData() != null && depTO != null) {
					convertDepartmentTO(loader, visiCols, columnData, depTO, i);
				} else if (curCol instanceof CatVariantTableColumn) {
					CatVariantTableColumn catVarCol = (CatVariantTableColumn) curCol;
					// A kkznums of -1 is shown as a dash and any other value as its decimal text;
					// for example, 4 gives 4.
					if (catVarCol == CatVariantTableColumn.KkzNums && row.getHisKkzData() != null) {
						if (row.getHisKkzData().getBaseData().getKkznums() == -1) {
							columnData[i] = "-";
						} else {
							columnData[i] = "" + row.getHisKkzData().getBaseData().getKkznums();
						}
					} else if (kavPacker != null && kavTO != null && kavTO.length > 0) {
						CatVariantDataLoader.fillFields(kavTO[0], (CatVariantTableColumn) curCol, columnData, i);
					}
				} else if (curCol instanceof KkzPropertiesDataLoader.KkzTableColumnEnum && row.getHisKkzData() != null) {
					KkzPropertiesDataLoader.KkzTableColumnEnum kkzCol = (KkzPropertiesDataLoader.KkzTableColumnEnum) curCol;
					KkzData kkzData = row.getHisKkzData().getBaseData();
					if (row.getHisKkzData() != null && kavPacker != null) {
						// Name shows the packed variant's name, which is the variant type's name
						// when copyKvtContentIntoKav ran above. VARIANT_TYPE reads the type
						// record's name directly.
						switch (kkzCol) {
						case Name:
							if (kavTO != null && kavTO.length > 0) {
								columnData[i] = kavTO[0].getName();
							}
							break;
						case KKZNUMS:
							columnData[i] = "" + kkzData.getKkznums();
							break;
						case VARIANT_TYPE:
							if (row.getHisKvtData() != null && row.getHisKvtData().getBaseData() != null) {
								columnData[i] = row.getHisKvtData().getBaseData().getKvtbezc();
							}
							break;
						}
					}
				} else if (curCol instanceof RasterFieldTableColumn && row.getHisRfaData() != null && rasterFieldTO != null) {

					// The document is keyed by the raster field's document and variant keys, and
					// is read through the cache as current data.
					DokKeyObj dokKey = new DokKeyObj(row.getHisRfaData().getBaseData().getRfadokkeyi(), row.getHisRfaData().getBaseData().getRfakavkeyi());
					DokData dokData = (DokData) load(dokKey, loader);
					// If the document no longer exists, its history is searched from the default
					// date up to now, requesting doksnli and doksnei. The first historic record
					// found is used, so the page and document columns can still show values for a
					// deleted document.
					if (dokData == null) {
						List<DataRow> deletedDocuments = dataProvider.loadGeneric(dokKey, LagoDbObjType.DBOBJTYPE_DOK, CMDate.getDefaultDate(), Calendar.getInstance().getTime(),
								new HashSet<>(Arrays.asList("doksnli", "doksnei")), false, true, true, null);
						if (!deletedDocuments.isEmpty()) {
							dokData = (DokData) deletedDocuments.get(0).getHisDokData().getData();
						}
					}

					convertRasterFieldTableColumn(row, locale, departmentAssignmentHistory, visiCols, columnData, rasterFieldTO, i, dokData, loader);
				}

				else if (curCol instanceof RasterAssignmentTableColumn && row.getHisOdzData() != null) {
					convertRasterAssignmentTableColumn(row, locale, visiCols, columnData, i, loader);
				} else if (curCol instanceof ProjectTableColumn) {
					// Without a project transfer object, the cell stays null and is emptied at the
					// end.
					if (catTOs != null && catTOs.length > 0) {
						convertProjectTableColumn(locale, visiCols, columnData, catTOs, i);
					}
				} else if (curCol instanceof AezTableColumn && row.getHisAezData() != null) {
					convertAezTableColumn(row, visiCols, columnData, articleTO, i, loader);
				} else if (curCol instanceof HistoryPropertyColumn<?>) {
					HistoryPropertyColumn<?> propCol = ((HistoryPropertyColumn<?>) curCol);
					convertHistoryPropertyColumn(row, columnData, i, propCol, loader);
				}

				// Merge rows are applied after the branch above, so a merge record of the matching
				// type overwrites the cell for price, property, generic property, element and
				// article columns. When several merge records match one column, the last one in
				// the list wins.
				for (AbstractDataSet mergeData : row.getMergeRows()) {
					if (mergeData != null) {
						if (curCol instanceof PriceTableColumn && mergeData instanceof PrsData) {
							PriceTableColumn prsCol = (PriceTableColumn) curCol;
							PrsData prsMerge = (PrsData) mergeData;
							// Price and article merge values are formatted using the article
							// type's field definitions. Property, generic property and element
							// merge values are taken raw, by field index.
							columnData[i] = formatField(prsMerge, row, locale, ktyKey, PrsData.getPrsFieldName((prsCol).getFieldIndex()), loader);
						} else if (curCol instanceof PropertyTableColumn && mergeData instanceof AflData) {
							PropertyTableColumn aflColCol = (PropertyTableColumn) curCol;
							AflData aflMerge = (AflData) mergeData;
							columnData[i] = aflMerge.getString(aflColCol.getFieldIndex());
						} else if (curCol instanceof GenericPropertyColumns && mergeData instanceof PflData) {
							GenericPropertyColumns pflCol = (GenericPropertyColumns) curCol;
							PflData pflMerge = (PflData) mergeData;
							columnData[i] = pflMerge.getString(pflCol.getFieldIndex());
						} else if (curCol instanceof ElementTableColumn && mergeData instanceof ProData) {
							ElementTableColumn eleCol = (ElementTableColumn) curCol;
							ProData proMerge = (ProData) mergeData;
							columnData[i] = proMerge.getString(eleCol.getFieldIndex());
						} else if (curCol instanceof ArticleTableColumn && mergeData instanceof ArtData) {
							ArticleTableColumn artCol = (ArticleTableColumn) curCol;
							ArtData artMerge = (ArtData) mergeData;
							columnData[i] = formatField(artMerge, row, locale, ktyKey, ArtData.getArtFieldName(artCol.getFieldIndex()), loader);
						}
					}
				}
			}

			// A cell that still contains the substring vf is only logged at info level, as a hint
			// that a field name was not replaced. The cell itself is left unchanged.
			if (Arrays.stream(columnData).anyMatch(s -> s != null && s.contains("vf"))) {
				Logger.APPLICATION.info("It might be that field name replacement did not work: " + Arrays.toString(columnData));
			}

			// Replacing nulls guarantees the transfer object never carries a null column entry.
			for (int i = 0; i < columnData.length; i++) {
				if (columnData[i] == null) {
					columnData[i] = "";
				}
			}

			to.setColumnData(columnData);

			return to;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Starts from the raw string of the column in the record. Price and article records are then
	 * reformatted when their article type defines a field with that database name. Any other
	 * record type, or a name the type does not define, returns the raw string unchanged.
	 */
	public String formatField(AbstractDataSet dataSet, DataRow row, Locale locale, KtyKeyObj ktyKey, String columnName, DataSetLoader loader) {
		String strVal = dataSet.getString(dataSet.findField(columnName));
		try {
			// Price records go to formatArt, which searches the article type's price fields.
			// Article records go to formatPrs, which searches the type's defined fields.
			if (dataSet instanceof PrsData) {
				PrsData prsData = (PrsData) dataSet;
				strVal = formatArt(row, locale, ktyKey, columnName, loader, strVal, prsData);
			} else if (dataSet instanceof ArtData) {
				ArtData artData = (ArtData) dataSet;
				strVal = formatPrs(locale, ktyKey, masterDataAccessor, columnName, strVal, artData);
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
		return strVal;
	}

	/**
	 * The article is the row's historic article when present, otherwise the current article found
	 * by the price's article and variant keys. If no article or type is found, or no price field
	 * has the given database name, strVal is returned unchanged; the first matching field wins.
	 */
	private String formatArt(DataRow row, Locale locale, KtyKeyObj ktyKey, String columnName, DataSetLoader loader, String strVal, PrsData prsData) throws ComoException {
		ArtData artData = null;

		if (row.hisArtData != null) {
			artData = row.hisArtData.getBaseData();
		} else {
			artData = ((ArtData) load(new ArtKeyObj(prsData.getPrsartkeyi(), prsData.getPrskavkeyi()), loader));
		}
		if (artData == null) {
			return strVal;
		}

		ArticleType articleType = masterDataAccessor.getArticleTypes(ktyKey).getArticleType(new AtyKeyObj(artData.getArtatykeyi()));
		if (articleType != null) {
			ILagoField[] lagoFields = articleType.getDefinedPriceFields();
			for (ILagoField field : lagoFields) {
				if (field.getDBFieldName().equals(columnName)) {
					// Formats the value with the locale's DefaultFormatter, using the price field
					// index found for the same database name.
					strVal = FieldFormatter.format(new DefaultFormatter(locale), prsData, PrsData.findPrsField(field.getDBFieldName()), field);
					return strVal;
				}
			}
		}
		return strVal;
	}

	/**
	 * Uses the accessor passed in, not the field, and the type's defined article fields. If the
	 * type is missing or no field name matches, the raw value returned by formatField stands.
	 */
	private String formatPrs(Locale locale, KtyKeyObj ktyKey, IMasterDataAccessor masterAccessor, String columnName, String strVal, ArtData artData) throws ComoException {
		ArticleType articleType = masterAccessor.getArticleTypes(ktyKey).getArticleType(new AtyKeyObj(artData.getArtatykeyi()));
		if (articleType != null) {
			ILagoField[] lagoFields = articleType.getDefinedFields();
			for (ILagoField field : lagoFields) {
				if (field.getDBFieldName().equals(columnName)) {
					strVal = FieldFormatter.format(new DefaultFormatter(locale), artData, ArtData.findArtField(field.getDBFieldName()), field);
					return strVal;
				}
			}
		}
		return strVal;
	}

	/**
	 * Dispatches on the kind of property type held by the column; any other kind leaves the cell
	 * untouched. Values come from the row's merge rows, and only the generic branch can fall back
	 * to a reloaded current record.
	 */
	private void convertHistoryPropertyColumn(DataRow row, String[] columnData, int i, HistoryPropertyColumn<?> propCol, DataSetLoader loader) {
		Object thePropType = propCol.getPropType();
		if (thePropType instanceof PropertyType) {
			PropertyType propertyType = (PropertyType) thePropType;
			convertPropertyType(row, columnData, i, propertyType);
		} else if (thePropType instanceof GenericPropertyType) {
			GenericPropertyType genPropType = (GenericPropertyType) thePropType;
			convertGenPropType(row, columnData, i, loader, genPropType);
		} else if (thePropType instanceof AssetPropertyType) {
			AssetPropertyType assetPropType = (AssetPropertyType) thePropType;
			// Asset properties match merge rows only by the bft key of the column's type, with no
			// variant check.
			List<AbstractDataSet> matchingBfl = row.getMergeRows().stream()
					.filter(m -> m instanceof BflData && assetPropType.getBftData().getBftkeyi() == ((BflData) m).getBflbftkeyi()).collect(Collectors.toList());
			// More than one matching merge record throws, which ends conversion of the whole row.
			// Exactly one sets the cell, and none leaves it null.
			if (matchingBfl.size() > 1) {
				String errMsg = "Multiple choices of relative asset property data.";
				Logger.APPLICATION.error(errMsg);
				throw new ComoRuntimeException(errMsg);
			}
			if (matchingBfl.size() == 1) {
				columnData[i] = ((BflData) matchingBfl.get(0)).getBflfldc();
			}
		}
	}

	/**
	 * The variant key is taken from the historic article, else from the historic article property,
	 * else 0. A merge record matches only when both its property type key and its variant key are
	 * equal to these. For example, with article variant 5, a record with aflkavkeyi 0 does not
	 * match.
	 */
	private void convertPropertyType(DataRow row, String[] columnData, int i, PropertyType propertyType) {
		int kavkeyi = (row.hisArtData != null) ? row.hisArtData.getBaseData().getArtkavkeyi()
				: (row.getHisAflData() != null) ? row.getHisAflData().getAflData().getAflkavkeyi() : 0;
		List<AbstractDataSet> matchingAfl = row.getMergeRows().stream()
				.filter(m -> m instanceof AflData && (propertyType.getPropertyTypeData().getFtykeyi() == ((AflData) m).getAflftykeyi() && ((AflData) m).getAflkavkeyi() == kavkeyi))
				.collect(Collectors.toList());
		// Property type and variant are expected to pick exactly one merge record; two or more
		// throw and end the row.
		if (matchingAfl.size() > 1) {
			String errMsg = "Multiple choices of relative article property data.";
			Logger.APPLICATION.error(errMsg);
			throw new ComoRuntimeException(errMsg); // property type and variant are expected to identify one entry
		}
		if (matchingAfl.size() == 1) {
			columnData[i] = ((AflData) matchingAfl.get(0)).getAflfldc();
		}
	}

	/**
	 * Matches generic property merge rows by property type key and by the variant from getKavkeyi.
	 * distinct removes records that are equal by equals, so duplicates do not count as several
	 * choices.
	 */
	private void convertGenPropType(DataRow row, String[] columnData, int i, DataSetLoader loader, GenericPropertyType genPropType) {
		int theKavkeyi = getKavkeyi(row);
		List<AbstractDataSet> matchingPfl = row.getMergeRows().stream()
				.filter(m -> m instanceof PflData && (genPropType.getPropertyTypeData().getPtykeyi() == ((PflData) m).getPflptykeyi() && ((PflData) m).getPflvarkeyi() == theKavkeyi))
				.distinct().collect(Collectors.toList());
		// With no merge match, the row's historic generic property is reloaded as current data and
		// used if it still has the same property type. A load failure is only logged and leaves
		// the cell unset.
		if (matchingPfl.isEmpty() && row.getHisPflData() != null) {
			try {
				DataSet curPflData = load(row.getHisPflData().getBaseData().createKeyObj(), loader);
				if (curPflData instanceof PflData) {
					PflData pflData = (PflData) curPflData;
					if (pflData.getPflptykeyi() == genPropType.getPropertyTypeData().getPtykeyi()) {
						matchingPfl.add(curPflData);
					}
				}
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
			}
		}
		if (matchingPfl.size() > 1) {
			String errMsg = "Multiple choices of relative generic property data.";
			Logger.APPLICATION.error(errMsg);
			throw new ComoRuntimeException(errMsg); // property type and variant are expected to identify one entry
		}
		if (matchingPfl.size() == 1) {
			columnData[i] = ((PflData) matchingPfl.get(0)).getPflfldc();
		}
	}

	/**
	 * The element's variant comes first; otherwise the generic property's variant is used. A
	 * result of 0 then falls back to the article's variant and after that to the document's. For
	 * example, an element row with prokavkeyi 0 and an article with artkavkeyi 7 yields 7.
	 */
	private int getKavkeyi(DataRow row) {
		int kavkeyi = 0;
		if (row.getHisProData() != null) {
			kavkeyi = row.getHisProData().getBaseData().getProkavkeyi();
		} else {
			kavkeyi = (row.getHisPflData() != null) ? row.getHisPflData().getBaseData().getPflvarkeyi() : 0;
		}

		if (kavkeyi == 0 && row.getHisArtData() != null) {
			kavkeyi = row.getHisArtData().getBaseData().getArtkavkeyi();
		}

		if (kavkeyi == 0 && row.getHisDokData() != null) {
			kavkeyi = row.getHisDokData().getBaseData().getDokkavkeyi();
		}
		return kavkeyi;
	}

	/**
	 * Assignment number, order number prefix and postfix, and element id come straight from the
	 * historic assignment. Article, element and variant names are read from current records by the
	 * assignment's keys, so a deleted target leaves its cell empty.
	 */
	private void convertAezTableColumn(DataRow row, IColumn[] visiCols, String[] columnData, ArticleTO articleTO, int i, DataSetLoader loader) throws ComoException {
		switch ((AezTableColumn) visiCols[i]) {
		case AEZNUMS:
			columnData[i] = "" + row.getHisAezData().getBaseData().getAeznums();
			break;
		case ORDER_NUMBER_PREFIX:
			columnData[i] = "" + row.getHisAezData().getBaseData().getAezbprc();
			break;
		case ORDER_NUMBER_POSTFIX:
			columnData[i] = "" + row.getHisAezData().getBaseData().getAezbpoc();
			break;
		case ARTNAME:
			ArtData artData = ((ArtData) load(new ArtKeyObj(row.getHisAezData().getBaseData().getAezartkeyi(), row.getHisAezData().getBaseData().getAezkavkeyi()), loader));
			if (artData != null) {
				columnData[i] = artData.getArtbezc();
			}
			break;
		case ARTNUMBER:
			// Prefers the article TO that convert2TO built from the same current article, and
			// reloads through the cache only when no TO exists.
			if (articleTO != null) {
				columnData[i] = articleTO.getArticleNumber();
			} else {
				artData = (ArtData) load(new ArtKeyObj(row.getHisAezData().getBaseData().getAezartkeyi(), row.getHisAezData().getBaseData().getAezkavkeyi()), loader);
				if (artData != null) {
					columnData[i] = artData.getArtanrc();
				}
			}
			break;
		case ELEMENT_ID:
			columnData[i] = "" + row.getHisAezData().getBaseData().getAezprokeyi();
			break;
		case ELEMENT_NAME:
			// The element key is derived from the assignment through AezDataExt, then loaded as a
			// current element.
			ProData proData = (ProData) load(new ProKeyObj(new AezDataExt(row.getHisAezData().getBaseData()).getProKeyObj()), loader);
			if (proData != null) {
				columnData[i] = proData.getProbezc();
			}
			break;
		case VARIANT_NAME:
			KavData kavData = (KavData) load(new KavKeyObj(row.getHisAezData().getBaseData().getAezkavkeyi()), loader);
			if (kavData != null) {
				columnData[i] = kavData.getKavbezc();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads only the first project TO; the caller calls this only when at least one exists.
	 */
	private static void convertProjectTableColumn(Locale locale, IColumn[] visiCols, String[] columnData, CatalogTO[] catTOs, int i) {
		switch ((ProjectTableColumn) visiCols[i]) {
		case ProjectName:

			columnData[i] = catTOs[0].getName();
			break;
		case ImportName:
			columnData[i] = catTOs[0].getImportName();
			break;
		case Season:
			columnData[i] = catTOs[0].getSeason();
			break;
		case Status:
			columnData[i] = catTOs[0].getStatus();
			break;
		case MainWorkPlan:
			columnData[i] = catTOs[0].getMainWorkPlan();
			break;
		case ValidFrom:
			// The TO's date value is wrapped in a Date as milliseconds and formatted as a
			// date-time for the locale.
			columnData[i] = CMDate.getInstance(locale).datetimeToString(new Date(catTOs[0].getValidFrom()), true);
			break;
		case ValidTo:
			columnData[i] = CMDate.getInstance(locale).datetimeToString(new Date(catTOs[0].getValidTo()), true);
			break;
		case DateOfLastModification:
			columnData[i] = CMDate.getInstance(locale).datetimeToString(new Date(catTOs[0].getDateOfLastModification()), true);
			break;
		case DefaultVariant:
			columnData[i] = catTOs[0].getDefVariant();
			break;
		case DefaultTemplate:
			columnData[i] = catTOs[0].getDefTemplate();
			break;

		case Userfield1:
			columnData[i] = catTOs[0].getUserField1();
			break;
		case Userfield2:
			columnData[i] = catTOs[0].getUserField2();
			break;
		case Userfield3:
			columnData[i] = catTOs[0].getUserField3();
			break;
		case Userfield4:
			columnData[i] = catTOs[0].getUserField4();
			break;
		case Userfield5:
			columnData[i] = catTOs[0].getUserField5();
			break;
		case Userfield6:
			columnData[i] = catTOs[0].getUserField6();
			break;
		case Userfield7:
			columnData[i] = catTOs[0].getUserField7();
			break;
		case Userfield8:
			columnData[i] = catTOs[0].getUserField8();
			break;
		case Userfield9:
			columnData[i] = catTOs[0].getUserField9();
			break;
		case Userfield10:
			columnData[i] = catTOs[0].getUserField10();
			break;
		}
	}

	/**
	 * OBJECT and RASTERFIELDNUMBER both show the raster field number of the raster field the
	 * assignment points to.
	 */
	private void convertRasterAssignmentTableColumn(DataRow row, Locale locale, IColumn[] visiCols, String[] columnData, int i, DataSetLoader loader) throws ComoException {
		RasterAssignmentTableColumn col = (RasterAssignmentTableColumn) visiCols[i];
		switch (col) {
		case CHANGEDATE:
			columnData[i] = formatOdzChangeDate(row, locale);
			break;
		case DEPARTMENT:
			columnData[i] = loadOdzDepartmentName(row, loader);
			break;
		case NUMBER:
			columnData[i] = formatOdzNumber(row);
			break;
		case OBJECT:
			columnData[i] = formatOdzRasterFieldNumber(row, loader);
			break;
		case VARIANT:
			columnData[i] = loadOdzVariantName(row, loader);
			break;
		case WP_FROM:
			columnData[i] = formatOdzWpFrom(row, loader);
			break;
		case WP_TO:
			columnData[i] = formatOdzWpTo(row, loader);
			break;
		case RASTERFIELDNUMBER:
			columnData[i] = formatOdzRasterFieldNumber(row, loader);
			break;
		}
	}

	/**
	 * Each helper below returns null when the row has no assignment record, so the cell later
	 * becomes empty.
	 */
	private String formatOdzChangeDate(DataRow row, Locale locale) {
		if (row.getHisOdzData() == null) {
			return null;
		}
		return CMDate.getInstance(locale).datetimeToString(row.getHisOdzData().getBaseData().getOdzdlad(), true);
	}

	private String loadOdzDepartmentName(DataRow row, DataSetLoader loader) throws ComoException {
		if (row.getHisOdzData() == null) {
			return null;
		}
		int depKey = row.getHisOdzData().getBaseData().getOdzdepkeyi();
		DepData depData = (DepData) load(new DepKeyObj(depKey), loader);
		return depData != null ? depData.getDepbezc() : null;
	}

	private String formatOdzNumber(DataRow row) {
		if (row.getHisOdzData() == null) {
			return null;
		}
		return String.valueOf(row.getHisOdzData().getBaseData().getOdznums());
	}

	/**
	 * The raster field is keyed by the assignment's object key and variant key. The WP helpers
	 * follow it on to its document.
	 */
	private RfaData loadRfaForOdz(DataRow row, DataSetLoader loader) throws ComoException {
		if (row.getHisOdzData() == null) {
			return null;
		}
		int objKey = row.getHisOdzData().getBaseData().getOdzobjkeyi();
		int varKey = row.getHisOdzData().getBaseData().getOdzvarkeyi();
		return (RfaData) load(new RfaKeyObj(objKey, varKey), loader);
	}

	private String loadOdzVariantName(DataRow row, DataSetLoader loader) throws ComoException {
		if (row.getHisOdzData() == null) {
			return null;
		}
		int kavKey = row.getHisOdzData().getBaseData().getOdzvarkeyi();
		KavData kavData = (KavData) load(new KavKeyObj(kavKey), loader);
		return kavData != null ? kavData.getKavbezc() : null;
	}

	/**
	 * The document is keyed by the raster field's document key and variant key.
	 */
	private DokData loadDokFromRfa(RfaData rfa, DataSetLoader loader) throws ComoException {
		if (rfa == null) {
			return null;
		}
		return (DokData) load(new DokKeyObj(rfa.getRfadokkeyi(), rfa.getRfakavkeyi()), loader);
	}

	/**
	 * WP_FROM shows the document's doksnei and WP_TO its doksnli. Each call reloads through load,
	 * so after the first call the raster field and document come from the cache.
	 */
	private String formatOdzWpFrom(DataRow row, DataSetLoader loader) throws ComoException {
		RfaData rfa = loadRfaForOdz(row, loader);
		DokData dok = rfa == null ? null : loadDokFromRfa(rfa, loader);
		return dok != null ? String.valueOf(dok.getDoksnei()) : null;
	}

	private String formatOdzWpTo(DataRow row, DataSetLoader loader) throws ComoException {
		RfaData rfa = loadRfaForOdz(row, loader);
		DokData dok = rfa == null ? null : loadDokFromRfa(rfa, loader);
		return dok != null ? String.valueOf(dok.getDoksnli()) : null;
	}

	private String formatOdzRasterFieldNumber(DataRow row, DataSetLoader loader) throws ComoException {
		RfaData rfa = loadRfaForOdz(row, loader);
		return rfa != null ? String.valueOf(rfa.getRfarfns()) : null;
	}

	/**
	 * dokData is the current document or, if it was deleted, its first historic record, as
	 * resolved by the caller; it may still be null. Layout numbers come from the historic raster
	 * field, and its user fields come from rasterFieldTO.
	 */
	private void convertRasterFieldTableColumn(DataRow row, Locale locale, DepartmentAssignmentHistory departmentAssignmentHistory, IColumn[] visiCols, String[] columnData,
			RasterFieldTO rasterFieldTO, int i, DokData dokData, DataSetLoader loader) throws ComoException {
		switch ((RasterFieldTableColumn) visiCols[i]) {
		case CHANGEDATE:
			convertChangeDate(row, locale, columnData, i);
			break;
		case DEPKEYI:
			convertDepkey(row, departmentAssignmentHistory, columnData, i, loader);
			break;
		case DOKKEYI:
			// Shows the document's page range as doksnei-doksnli; for example, 4 and 7 give 4-7.
			if (dokData != null) {
				columnData[i] = dokData.getDoksnei() + "-" + dokData.getDoksnli();
			}
			break;
		case HEIGHT:
			columnData[i] = "" + row.getHisRfaData().getBaseData().getRfaheii();
			break;
		case KAVKEY:
			KavData kavData = (KavData) load(new KavKeyObj(row.getHisRfaData().getBaseData().getRfakavkeyi()), loader);
			if (kavData != null) {
				columnData[i] = kavData.getKavbezc();
			}
			break;
		case OFFSET:
			columnData[i] = "" + row.getHisRfaData().getBaseData().getRfasnrs();
			break;
		case RASTERFIELDNUMMER:
			columnData[i] = "" + row.getHisRfaData().getBaseData().getRfarfns();
			break;
		case USERFIELD1:
			// The five user field columns map to indexes 0 to 4 of the array that
			// loadRasterFieldTO filled from the historic raster field.
			columnData[i] = rasterFieldTO.userFields[0];
			break;
		case USERFIELD2:
			columnData[i] = rasterFieldTO.userFields[1];
			break;
		case USERFIELD3:
			columnData[i] = rasterFieldTO.userFields[2];
			break;
		case USERFIELD4:
			columnData[i] = rasterFieldTO.userFields[3];
			break;
		case USERFIELD5:
			columnData[i] = rasterFieldTO.userFields[4];
			break;
		case WIDTH:
			columnData[i] = "" + row.getHisRfaData().getBaseData().getRfawidi();
			break;
		case XPOS:
			columnData[i] = "" + row.getHisRfaData().getBaseData().getRfapoxi();
			break;
		case YPOS:
			columnData[i] = "" + row.getHisRfaData().getBaseData().getRfapoii();
			break;
		case WP_FROM:
			if (dokData != null) {
				columnData[i] = "" + dokData.getDoksnei();
			}
			break;
		case WP_TO:
			if (dokData != null) {
				columnData[i] = "" + dokData.getDoksnli();
			}
			break;
		case ASSIGNMENT_NUMBER:
			convertAssignmentNumber(row, columnData, i);
			break;
		}
	}

	/**
	 * Without an assignment record the cell is set to empty text rather than left null.
	 */
	private void convertAssignmentNumber(DataRow row, String[] columnData, int i) {
		if (row.getHisOdzData() != null) {
			columnData[i] = "" + row.getHisOdzData().getBaseData().getOdznums();
		} else {
			columnData[i] = "";
		}
	}

	/**
	 * The assignment's change date takes precedence; otherwise the raster field's own change date
	 * is shown.
	 */
	private void convertChangeDate(DataRow row, Locale locale, String[] columnData, int i) {
		if (row.getHisOdzData() != null) {
			columnData[i] = CMDate.getInstance(locale).datetimeToString(row.getHisOdzData().getBaseData().getOdzdlad(), true);
		} else {
			columnData[i] = CMDate.getInstance(locale).datetimeToString(row.getHisRfaData().getBaseData().getRfadlad(), true);
		}
	}

	/**
	 * Builds a comma-separated department list: the primary department's name first, then the
	 * secondary departments from the assignment history at the row's change date. For example,
	 * primary X with secondaries A and B gives X, A, B. With no primary department the list starts
	 * at A.
	 */
	private void convertDepkey(DataRow row, DepartmentAssignmentHistory departmentAssignmentHistory, String[] columnData, int i, DataSetLoader loader) throws ComoException {
		// Starting from an empty string keeps the appends below from prefixing the text null.
		if (columnData[i] == null) {
			columnData[i] = "";
		}

		DepData depData = (DepData) load(new DepKeyObj(row.getHisRfaData().getBaseData().getRfadepkeyi()), loader);
		if (depData != null) {
			columnData[i] += depData.getDepbezc();
		}

		List<String> secondaryOdz;
		// In compound mode the secondaries come from the row's compound assignment data. Otherwise
		// they are loaded for this raster field's key and variant, with the row's change date
		// passed in both date positions.
		if (HistorySettings.COMPOUND_ODZH) {
			secondaryOdz = departmentAssignmentHistory.loadSecondaryDepCompound(row.changeDate, false, row.getCompoundODZH());
		} else {
			secondaryOdz = departmentAssignmentHistory.loadSecondaryDep(new RfaKeyObj(row.getHisRfaData().getBaseData().getRfakeyi(), row.getHisRfaData().getBaseData().getRfakavkeyi()), row.changeDate, false, row.changeDate);
		}

		for (String s : secondaryOdz) {
			// The separator is added only when something precedes the name, so no list starts with
			// a comma.
			if (columnData[i].length() > 0) {
				columnData[i] += ", ";
			}
			columnData[i] += s;
		}
	}

	/**
	 * Copies department fields one to one, except COLOR, which is packed into one integer, and
	 * WORKGROUPS, which is resolved to names.
	 */
	private static void convertDepartmentTO(DataSetLoader loader, IColumn[] visiCols, String[] columnData, AdminDepartmentTO depTO, int i) throws ComoException {
		switch ((DepartmentIds) visiCols[i]) {
		case COLOR:
			// Packs the color as red<<16 | green<<8 | blue; for example, 255, 128 and 0 give
			// 16744448.
			columnData[i] = "" + (depTO.colorred << 16 | depTO.colorgreen << 8 | depTO.colorblue);
			break;
		case EXPIRATION_FROM_DATE:
			columnData[i] = depTO.fromDate;
			break;
		case EXPIRATION_TO_DATE:
			columnData[i] = depTO.toDate;
			break;
		case IMPORT_KEY:
			columnData[i] = depTO.importkey;
			break;
		case NAME:
			columnData[i] = depTO.name;
			break;
		case WORKGROUPS:
			columnData[i] = getWorkgroups(depTO.assignedworkgroupkeys, loader);
			break;
		}
	}

	/**
	 * Reads fields of the component TO; for a TO left empty by loadComponentTO, the getters return
	 * whatever defaults the empty object holds.
	 */
	private static void convertComponentTableColumn(IColumn[] visiCols, String[] columnData, ComponentTO compTO, int i) {
		switch ((ComponentTableColumn) visiCols[i]) {
		case CATALOGVARIANT:
			columnData[i] = compTO.getVariantName();
			break;
		case CATEGORY:
			columnData[i] = compTO.getCategoryName();
			break;
		case CHANGED_BY:
			columnData[i] = compTO.getLastUser();
			break;
		case KOM_ID:
			columnData[i] = "" + compTO.getComponentKey();
			break;
		case LAST_CHANGE:
			columnData[i] = compTO.getChangeDateStr();
			break;
		case NAME:
			columnData[i] = compTO.getName();
			break;
		case PLACED:
			columnData[i] = compTO.getPlacementFlagStr();
			break;
		case TEMPLATE:
			columnData[i] = compTO.getTemplateName();
			break;
		case TYPE:
			columnData[i] = compTO.getComponentTypeStr();
			break;
		case ELEMENT_ID:
			columnData[i] = "" + compTO.getElementKey();
			break;
		case ELEMENT_NAME:
			columnData[i] = compTO.getElementName();
			break;
		case PAGE:
			columnData[i] = "" + compTO.getPage();
			break;
		default:
			break;
		}
	}

	/**
	 * Maps each property column to the matching field of the packed property TO; the sort number
	 * is turned into text.
	 */
	private static void convertPropertyTableColumn(IColumn[] visiCols, String[] columnData, PropertyTO propertyTO, int i) {
		switch ((PropertyTableColumn) visiCols[i]) {
		case AflValue:
			columnData[i] = propertyTO.getFieldContent();
			break;
		case Info:
			columnData[i] = propertyTO.getFieldInfo();
			break;
		case Type:
			columnData[i] = propertyTO.getFieldTypeName();
			break;
		case SequenceOrder:
			columnData[i] = "" + propertyTO.getSortNumber();
			break;
		case Userfield01:
			columnData[i] = propertyTO.getUserField1();
			break;
		case Userfield02:
			columnData[i] = propertyTO.getUserField2();
			break;
		case Userfield03:
			columnData[i] = propertyTO.getUserField3();
			break;
		case Userfield04:
			columnData[i] = propertyTO.getUserField4();
			break;
		case Userfield05:
			columnData[i] = propertyTO.getUserField5();
			break;
		case Variant:
			columnData[i] = propertyTO.getVariantName();
			break;
		}
	}

	/**
	 * The three article columns are concatenated with empty text so that numeric or object values
	 * become strings. The Userfield columns map one to one onto the TO's twenty user fields.
	 */
	private static void convertPriceTableColumn(IColumn[] visiCols, String[] columnData, PriceTO priceTO, int i) {
		switch ((PriceTableColumn) visiCols[i]) {
		case ArtName:
			columnData[i] = "" + priceTO.getArticleName();
			break;
		case ArtNumber:
			columnData[i] = "" + priceTO.getArticleNumber();
			break;
		case ArtOrderNumber:
			columnData[i] = "" + priceTO.getOrderNumber();
			break;
		case Value:
			columnData[i] = priceTO.getPriceVal();
			break;
		case CHANGEDDATE:
			columnData[i] = priceTO.getLastChangeStr();
			break;
		case Variant:
			columnData[i] = priceTO.getVariantName();
			break;
		case PRICENUMBER:
			columnData[i] = "" + priceTO.getPrsNums();
			break;
		case Userfield01:
			columnData[i] = priceTO.getUserField1();
			break;
		case Userfield02:
			columnData[i] = priceTO.getUserField2();
			break;
		case Userfield03:
			columnData[i] = priceTO.getUserField3();
			break;
		case Userfield04:
			columnData[i] = priceTO.getUserField4();
			break;
		case Userfield05:
			columnData[i] = priceTO.getUserField5();
			break;
		case Userfield06:
			columnData[i] = priceTO.getUserField6();
			break;
		case Userfield07:
			columnData[i] = priceTO.getUserField7();
			break;
		case Userfield08:
			columnData[i] = priceTO.getUserField8();
			break;
		case Userfield09:
			columnData[i] = priceTO.getUserField9();
			break;
		case Userfield10:
			columnData[i] = priceTO.getUserField10();
			break;
		case Userfield11:
			columnData[i] = priceTO.getUserField11();
			break;
		case Userfield12:
			columnData[i] = priceTO.getUserField12();
			break;
		case Userfield13:
			columnData[i] = priceTO.getUserField13();
			break;
		case Userfield14:
			columnData[i] = priceTO.getUserField14();
			break;
		case Userfield15:
			columnData[i] = priceTO.getUserField15();
			break;
		case Userfield16:
			columnData[i] = priceTO.getUserField16();
			break;
		case Userfield17:
			columnData[i] = priceTO.getUserField17();
			break;
		case Userfield18:
			columnData[i] = priceTO.getUserField18();
			break;
		case Userfield19:
			columnData[i] = priceTO.getUserField19();
			break;
		case Userfield20:
			columnData[i] = priceTO.getUserField20();
			break;
		}
	}

	/**
	 * The key and the page numbers go through Integer.toString and the double-page numbering
	 * through Short.toString; the other columns are copied as text.
	 */
	private static void convertDocumentTableColumn(IColumn[] visiCols, String[] columnData, DocumentTO documentTO, int i) {
		switch ((DocumentTableColumn) visiCols[i]) {
		case ASSIGNMENTS:
			columnData[i] = documentTO.getAssignments();
			break;
		case CATALOGVARIANT:
			columnData[i] = documentTO.getCatVariant();
			break;
		case CREATEDCORRDOC:
			columnData[i] = documentTO.getCreatedCorrDoc();
			break;
		case DEFAULTTEMPLATE:
			columnData[i] = documentTO.getDefTemplate();
			break;
		case DOCKEY:
			columnData[i] = Integer.toString(documentTO.getKey());
			break;
		case DOCUMENTINFO:
			columnData[i] = documentTO.getInfo();
			break;
		case DOCUMENTSTATE:
			columnData[i] = documentTO.getState();
			break;
		case EQUIVLIST:
			columnData[i] = documentTO.getEquivalencyList();
			break;
		case PAG_FROM:
			columnData[i] = documentTO.getPaginaFrom();
			break;
		case PAG_TO:
			columnData[i] = documentTO.getPaginaTo();
			break;
		case RESPONSIBLE:
			columnData[i] = documentTO.getResponsible();
			break;
		case SECTION:
			columnData[i] = documentTO.getSection();
			break;
		case TIMEPLAN:
			columnData[i] = documentTO.getTimePlan();
			break;
		case USERFIELD1:
			columnData[i] = documentTO.getUserField1();
			break;
		case USERFIELD2:
			columnData[i] = documentTO.getUserField2();
			break;
		case USERFIELD3:
			columnData[i] = documentTO.getUserField3();
			break;
		case USERFIELD4:
			columnData[i] = documentTO.getUserField4();
			break;
		case USERFIELD5:
			columnData[i] = documentTO.getUserField5();
			break;
		case USERFIELD6:
			columnData[i] = documentTO.getUserField6();
			break;
		case USERFIELD7:
			columnData[i] = documentTO.getUserField7();
			break;
		case USERFIELD8:
			columnData[i] = documentTO.getUserField8();
			break;
		case USERFIELD9:
			columnData[i] = documentTO.getUserField9();
			break;
		case USERFIELD10:
			columnData[i] = documentTO.getUserField10();
			break;
		case WORKPLAN:
			columnData[i] = documentTO.getWorkPlan();
			break;
		case WPFROM:
			columnData[i] = Integer.toString(documentTO.getWpFrom());
			break;
		case WPTO:
			columnData[i] = Integer.toString(documentTO.getWpTo());
			break;
		case LAYOUT_VARIANT:
			columnData[i] = documentTO.getLayoutVariantName();
			break;
		case DOUBLE_PAGE_POSITION_NUMBERING:
			columnData[i] = Short.toString(documentTO.getDoublePagePositionNumbering());
			break;
		}
	}

	private static void convertElementTableColumn(IColumn[] visiCols, String[] columnData, ElementTO elementTO, int i) {
		switch ((ElementTableColumn) visiCols[i]) {
		case ELEID:
			columnData[i] = "" + elementTO.getElementKey();
			break;
		case CATALOGVARIANT:
			columnData[i] = elementTO.getVariantName();
			break;
		case ELE_USERFIELD1:
			columnData[i] = elementTO.getUserfield1();
			break;
		case ELE_USERFIELD2:
			columnData[i] = elementTO.getUserfield2();
			break;
		case ELE_USERFIELD3:
			columnData[i] = elementTO.getUserfield3();
			break;
		case ELE_USERFIELD4:
			columnData[i] = elementTO.getUserfield4();
			break;
		case ELE_USERFIELD5:
			columnData[i] = elementTO.getUserfield5();
			break;
		case ELE_USERFIELD6:
			columnData[i] = elementTO.getUserfield6();
			break;
		case ELE_USERFIELD7:
			columnData[i] = elementTO.getUserfield7();
			break;
		case ELE_USERFIELD8:
			columnData[i] = elementTO.getUserfield8();
			break;
		case ELE_USERFIELD9:
			columnData[i] = elementTO.getUserfield9();
			break;
		case ELE_USERFIELD10:
			columnData[i] = elementTO.getUserfield10();
			break;
		case ELEMENTTYPE:
			columnData[i] = elementTO.getElementTypeName();
			break;
		case CATALOG:
			columnData[i] = elementTO.getCatalogName();
			break;
		case DELETIONSTATUS:
			columnData[i] = elementTO.getDeletionStatusStr();
			break;
		case ELEINFO:
			columnData[i] = elementTO.getInfo();
			break;
		case MODIFICATIONDATE:
			columnData[i] = elementTO.getLastChange();
			break;
		case ELENAME:
			columnData[i] = elementTO.getName();
			break;
		case VALIDFROM:
			columnData[i] = elementTO.getValidFromStr();
			break;
		case VALIDTO:
			columnData[i] = elementTO.getValidToStr();
			break;
		// Each of these grouped columns always gets an empty string in the history view, whatever
		// the element holds.
		case VARIANT_GROUP:
		case ASSIGNMENTS:
		case CHANGES_ADDDELS:
		case CHANGES_KOMRESIZED:
		case CHANGES_UPDATES:
		case ELESPACE:
		case LAYOUT:
		case MAINTENANCESTATUS:
		case PAGESPACE:
		case PLACEDSTATUS:
		case PLANNEDSIZE:
		case RESPONSIBLE:
		case SECTION:
		case SEQUENCE:
		case TIMEPLAN:
		case VERSIONINGFLAG:
		case WORKPLAN:
		case WORKPLANSTATUS:
		case POSITIONNUMBERTYPE:
			columnData[i] = "";
			break;
		case ELEWPFROM:
			columnData[i] = "" + elementTO.getFromPage();
			break;
		case POSITIONNUMBER:
			columnData[i] = elementTO.getPositionNumberStr();
			break;
		case RASTERFIELDNUMBER:
			columnData[i] = "" + elementTO.getRasterField();
			break;
		case ELEWPTO:
			columnData[i] = "" + elementTO.getToPage();
			break;
		// GROUP_ORDER and SHOP_ORDER both show the element's group order.
		case GROUP_ORDER:
		case SHOP_ORDER:
			columnData[i] = "" + elementTO.getGroupOrder();
			break;
		case CONTEXTARTICLE:
			columnData[i] = elementTO.getFlashArticleName();
			break;
		case CONTEXTPRICE:
			columnData[i] = elementTO.getFlashPrice();
			break;
		case ELEMENTKIND:
			columnData[i] = "" + elementTO.getElementKind();
			break;
		}
	}

	/**
	 * Maps article columns to the article TO; DELETE and DELETIONSTATUS both show the deletion
	 * status text.
	 */
	private static void convertArticleTableColumn(IColumn[] visiCols, String[] columnData, ArticleTO articleTO, int i) {
		switch ((ArticleTableColumn) visiCols[i]) {
		case ARTICLE_KEY:
			columnData[i] = "" + articleTO.getArticleKey();
			break;
		case CATALOGVARIANT:
			columnData[i] = articleTO.getVariantStr();
			break;

		case USERFIELD1:
			columnData[i] = articleTO.getUserfield1();
			break;
		case USERFIELD2:
			columnData[i] = articleTO.getUserfield2();
			break;
		case USERFIELD3:
			columnData[i] = articleTO.getUserfield3();
			break;
		case USERFIELD4:
			columnData[i] = articleTO.getUserfield4();
			break;
		case USERFIELD5:
			columnData[i] = articleTO.getUserfield5();
			break;
		case USERFIELD6:
			columnData[i] = articleTO.getUserfield6();
			break;
		case USERFIELD7:
			columnData[i] = articleTO.getUserfield7();
			break;
		case USERFIELD8:
			columnData[i] = articleTO.getUserfield8();
			break;
		case USERFIELD9:
			columnData[i] = articleTO.getUserfield9();
			break;
		case USERFIELD10:
			columnData[i] = articleTO.getUserfield10();
			break;
		case ARTICLETYPE:
			columnData[i] = articleTO.getArticleTypeName();
			break;
		case ARTNUMBER:
			columnData[i] = articleTO.getArticleNumber();
			break;
		case CATALOG:
			columnData[i] = articleTO.getCatalogName();
			break;
		case DELETIONSTATUS:
			columnData[i] = articleTO.getDeletionStatusStr();
			break;
		case DEPARTMENT_NAME:
			columnData[i] = articleTO.getDepartmentName();
			break;
		case VARIANT_GROUP:
			columnData[i] = articleTO.getVariantGroup();
			break;
		case ARTINFO:
			columnData[i] = articleTO.getInfo();
			break;
		case MODIFICATIONDATE:
			columnData[i] = articleTO.getLastChange();
			break;
		case ARTNAME:
			columnData[i] = articleTO.getArticleName();
			break;
		case ORDERNUMBER:
			columnData[i] = articleTO.getOrderNumber();
			break;
		case ORDERNUMBER_LIST:
			columnData[i] = articleTO.getOrderNumberList();
			break;
		case VALIDFROM:
			columnData[i] = articleTO.getValidFromStr();
			break;
		case VALIDTO:
			columnData[i] = articleTO.getValidToStr();
			break;
		case AEZNUMS:
			columnData[i] = "" + articleTO.getAezNums();
			break;
		case DELETE:
			columnData[i] = articleTO.getDeletionStatusStr();
			break;
		}
	}

	/**
	 * Reads from dataRows at rowIndex, not from the row object passed to convert2TO, so the two
	 * must refer to the same entry.
	 */
	private static void convertGenericHistoryColumn(List<DataRow> dataRows, IColumn[] visiCols, String[] columnData, int rowIndex, int i, Locale locale) throws ComoException {
		switch ((GenericHistoryColumn) visiCols[i]) {
		case LogID:
			columnData[i] = "" + dataRows.get(rowIndex).getLogID();
			// The LogID cell's final text is whatever HistoryVariantsCompressor returns for that
			// row.
			columnData[i] = HistoryVariantsCompressor.handleVariantCompressionForLogKey(dataRows.get(rowIndex));
			break;
		case ChangeDate:
			columnData[i] = CMDate.getInstance(locale).datetimeToString(dataRows.get(rowIndex).getChangeDate(), true);
			break;
		case ChangedBy:
			columnData[i] = dataRows.get(rowIndex).getChangedBy();
			break;
		case Application:
			columnData[i] = dataRows.get(rowIndex).getApplication();
			break;
		case ChangeAction:
			columnData[i] = dataRows.get(rowIndex).getChangeAction();
			break;
		case ChangedDataType:
			columnData[i] = dataRows.get(rowIndex).getChangeDataType(locale);
			break;
		case NewValue:
			columnData[i] = dataRows.get(rowIndex).getNewValue();
			break;
		case OldValue:
			columnData[i] = dataRows.get(rowIndex).getOldValue();
			break;
		case ChangedField:
			columnData[i] = dataRows.get(rowIndex).getChangedFieldNice();
			break;
		case FullDataName:
			columnData[i] = dataRows.get(rowIndex).getFullDataName();
			break;
		case CheckedStatus:
			columnData[i] = dataRows.get(rowIndex).getCheckedStatus();
			break;
		case CheckedUser:
			columnData[i] = dataRows.get(rowIndex).getCheckedUser();
			break;
		case CheckedDateTime:
			columnData[i] = dataRows.get(rowIndex).getCheckedDateTime();
			break;
		case VariantGroup:
			columnData[i] = dataRows.get(rowIndex).getVariantGroup();
		}
	}

	/**
	 * Needs both a historic article and a historic price. The TO is built from the row's original
	 * data when present, otherwise from the historic price, using the historic article's type and
	 * the price's current variant. Returns null otherwise.
	 */
	private PriceTO loadPriceTO(DataRow row, Locale locale, KtyKeyObj ktyKey, HistoryScripting historyScripting, DataSetLoader loader) throws ComoException {
		PriceTO priceTO = null;
		if (row.hisArtData != null && row.getHisPrsData() != null) {

			ArticleType articleType = getArticleType(row.hisArtData.getBaseData(), ktyKey);

			ArtData artData = null;

			if (row.hisArtData != null) {
				artData = row.hisArtData.getBaseData();
			}

			KavData kavData = (KavData) load(new KavKeyObj(row.getHisPrsData().getPrsData().getPrskavkeyi()), loader);
			priceTO = PriceTOHelper.convertToTransferObject(row.getOrgData() != null ? ((PrsData) row.getOrgData()) : row.getHisPrsData().getPrsData(), articleType, locale,
					new DefaultFormatter(locale), false, null, artData, kavData);
			// Variant compression updates the TO before scripting runs, and scripting then
			// resolves the same object against the current price.
			HistoryVariantsCompressor.handleVariantCompression(row, priceTO, this, loader);

			if (historyScripting != null) {
				PrsData currData = (PrsData) load(row.getHisPrsData().getPrsData().createKeyObj(), loader);
				if (currData != null) {
					historyScripting.resolve(priceTO, currData);
				}
			}
		}
		return priceTO;
	}

	private ArticleTO loadArticleTO(DataRow row, DataSetLoader loader, HistoryScripting historyScripting) throws ComoException {
		ArticleTO articleTO = null;
		// Runs only when the row's head type is article, so price or assignment rows that also
		// carry an article record get no article TO here.
		if (row.hisArtData != null && row.headDataType.equals(LagoDbObjType.DBOBJTYPE_ART)) {
			articleTO = ArticleTOHelper.convertArtData2ArticleTO(row.getOrgData() != null ? ((ArtData) row.getOrgData()) : row.hisArtData.getBaseData(), loader);
			HistoryVariantsCompressor.handleVariantCompression(row, articleTO, this, loader);
			if (historyScripting != null) {
				ArtData currData = (ArtData) load(row.hisArtData.getBaseData().createKeyObj(), loader);
				if (currData != null) {
					historyScripting.resolve(articleTO, currData);
				}
			}
		}
		return articleTO;
	}

	/**
	 * Returns the input TO unchanged unless the assigned article currently exists. In that case a
	 * new TO from the current article replaces it, and scripting resolves against that same
	 * article.
	 */
	private ArticleTO loadArticleTOFromAez(DataRow row, DataSetLoader loader, HistoryScripting historyScripting, ArticleTO articleTO) throws ComoException {
		if (row.getHisAezData() != null) {
			ArtData artData = (ArtData) load(new ArtKeyObj(row.getHisAezData().getBaseData().getAezartkeyi(), row.getHisAezData().getBaseData().getAezkavkeyi()),
					loader);
			if (artData != null) {
				articleTO = ArticleTOHelper.convertArtData2ArticleTO(artData, loader);
				if (historyScripting != null) {
					historyScripting.resolve(articleTO, artData);
				}
			}
		}
		return articleTO;
	}

	private ElementTO loadElementTO(DataRow row, DataSetLoader loader, HistoryScripting historyScripting) throws ComoException {
		ElementTO elementTO = null;
		ProData proData = null;
		boolean isCurrentData = false;
		if (row.getHisProData() != null) {
			// Element rows use original or historic element data. Generic property rows owned by
			// an element instead use the current element, read directly through the loader and not
			// through the cache.
			proData = row.getOrgData() != null ? ((ProData) row.getOrgData()) : row.getHisProData().getBaseData();
		} else if (row.getHisPflData() != null && row.getHisPflData().getBaseData().getPfltyps() == GenericPropertyOwnerEnum.Element.value) {
			proData = (ProData) loader.load(new ProKeyObj(row.getHisPflData().getBaseData().getPflobjkeyi(), row.getHisPflData().getBaseData().getPflvarkeyi()));
			isCurrentData = true;
		}
		if (proData != null) {
			elementTO = ElementTOHelper.convertProData2ElementTO(proData, loader);
			HistoryVariantsCompressor.handleVariantCompression(row, elementTO, this, loader);
			if (historyScripting != null) {
				// isCurrentData avoids a second load of an element already read as current, and
				// avoids touching the historic element, which is absent on that path.
				ProData currData = isCurrentData ? proData : (ProData) load(row.getHisProData().getBaseData().createKeyObj(), loader);
				if (currData != null) {
					historyScripting.resolve(elementTO, currData);
				}
			}
		}
		return elementTO;
	}

	private RasterFieldTO loadRasterFieldTO(DataRow row, HistoryScripting historyScripting, DataSetLoader loader) throws ComoException {
		RasterFieldTO rasterFieldTO = null;
		// The five raster field user fields are copied from the historic record, not from current
		// data.
		if (row.getHisRfaData() != null) {
			rasterFieldTO = new RasterFieldTO();
			rasterFieldTO.userFields[0] = row.getHisRfaData().getBaseData().getRfavf1c();
			rasterFieldTO.userFields[1] = row.getHisRfaData().getBaseData().getRfavf2c();
			rasterFieldTO.userFields[2] = row.getHisRfaData().getBaseData().getRfavf3c();
			rasterFieldTO.userFields[3] = row.getHisRfaData().getBaseData().getRfavf4c();
			rasterFieldTO.userFields[4] = row.getHisRfaData().getBaseData().getRfavf5c();
			if (historyScripting != null) {
				RfaData currData = (RfaData) load(row.getHisRfaData().getBaseData().createKeyObj(), loader);
				if (currData != null) {
					historyScripting.resolve(rasterFieldTO, currData);
				}
			}
		}
		return rasterFieldTO;
	}

	private CatalogTO[] loadCatalogTO(DataRow row, Locale locale, HistoryViewDataProvider dataProvider, SQLAccess sqlAcc, HistoryScripting historyScripting, DataSetLoader loader)
			throws ComoException {
		CatalogTO[] catTOs = null;
		KatData katData = getKatData(row, dataProvider.getKatKey(), loader);
		if (katData != null) {
			ProjectFieldAccessor acc = new ProjectFieldAccessor(sqlAcc, masterDataAccessor, locale, new KatData[] { katData });
			catTOs = acc.getDataTOs();
			if (historyScripting != null) {
				// Scripting reads the current project through dataProvider, not through this
				// helper's cache.
				KatData currData = (KatData) dataProvider.load(katData.createKeyObj());
				if (currData != null) {
					historyScripting.resolve(catTOs[0], currData);
				}
			}
		}
		return catTOs;
	}

	/**
	 * Variant priority: the historic variant first; otherwise the current variant of the article,
	 * the element, a generic property owned by an element or a price, or an article property, in
	 * that order. Returns null when none applies.
	 */
	private KavData loadKavData(DataRow row, DataSetLoader loader) throws ComoException {
		KavData kavData = null;
		if (row.getHisKavData() != null && row.getHisKavData().getBaseData() != null) {
			// The historic variant is cloned, so that copyKvtContentIntoKav in convert2TO cannot
			// alter the row's record.
			kavData = row.getHisKavData().getBaseData().clone();
		} else if (row.hisArtData != null) {
			// These lookups call the loader directly, so they neither use nor fill the shared
			// HistoryCache.
			kavData = ((KavData) loader.load(new KavKeyObj(row.hisArtData.getBaseData().getArtkavkeyi())));
		} else if (row.getHisProData() != null) {
			kavData = ((KavData) loader.load(new KavKeyObj(row.getHisProData().getBaseData().getProkavkeyi())));
		} else if (row.getHisPflData() != null
				&& (row.getHisPflData().getBaseData().getPfltyps() == GenericPropertyOwnerEnum.Element.value || row.getHisPflData().getBaseData().getPfltyps() == GenericPropertyOwnerEnum.Price.value)) {
			kavData = ((KavData) loader.load(new KavKeyObj(row.getHisPflData().getBaseData().getPflvarkeyi())));
		} else if (row.getHisAflData() != null) {
			kavData = ((KavData) loader.load(new KavKeyObj(row.getHisAflData().getAflData().getAflkavkeyi())));
		}
		return kavData;
	}

	/**
	 * The TO is built from the row's original data when present, otherwise from the historic
	 * department; scripting then resolves it against the current department.
	 */
	private AdminDepartmentTO loadDepartmentTO(DataRow row, HistoryScripting historyScripting, DataSetLoader loader) throws ComoException {
		AdminDepartmentTO depTO = null;
		if (row.getHisDepData() != null) {
			depTO = AdminDepartmentWeb.convert(row.getOrgData() != null ? ((DepData) row.getOrgData()) : row.getHisDepData().getBaseData());
			if (historyScripting != null) {
				DepData currData = (DepData) load(row.getHisDepData().getBaseData().createKeyObj(), loader);
				if (currData != null) {
					historyScripting.resolve(depTO, currData);
				}
			}
		}
		return depTO;
	}

	/**
	 * Returns an empty ComponentTO rather than null, so component columns can always read it. It
	 * stays empty when the row has no component record or the loader fills none.
	 */
	private ComponentTO loadComponentTO(DataRow row, Locale locale, SQLAccess sqlAcc, HistoryScripting historyScripting, DataSetLoader loader) throws ComoException {
		ComponentTO compTO = new ComponentTO();
		if (row.getHisKomData() != null) {
			ComponentsLoader compLoader = new ComponentsLoader(sqlAcc, locale);
			ComponentTO[] compTOs = compLoader
					.fillComponents(Arrays.asList(row.getOrgData() != null ? ((KomData) row.getOrgData()) : row.getHisKomData().getBaseData()), null);
			if (compTOs != null && compTOs.length > 0) {
				compTO = compTOs[0];
				if (historyScripting != null) {
					KomData currData = (KomData) load(row.getHisKomData().getBaseData().createKeyObj(), loader);
					if (currData != null) {
						historyScripting.resolve(compTO, currData);
					}
				}
			}
		}
		return compTO;
	}

	/**
	 * Packs a single property with every row field kind and takes the first, and only, resulting
	 * TO.
	 */
	private PropertyTO loadPropertyTO(DataRow row, Locale locale, SQLAccess sqlAcc, HistoryScripting historyScripting, DataSetLoader loader) throws ComoException {
		PropertyTO propertyTO = null;
		if (row.getHisAflData() != null) {
			AflData[] tempArr = { (row.getOrgData() != null ? ((AflData) row.getOrgData()) : row.getHisAflData().getAflData()) };
			PropertyPacker packer = new PropertyPacker(sqlAcc, locale, masterDataAccessor);
			PropertyTO[] propertyTOs = packer.fillPropertyContext(tempArr, PropertyTableRowFieldsEnum.values());
			propertyTO = propertyTOs[0];
			if (historyScripting != null) {
				AflData currData = (AflData) load(row.getHisAflData().getAflData().createKeyObj(), loader);
				if (currData != null) {
					historyScripting.resolve(propertyTO, currData);
				}
			}
		}
		return propertyTO;
	}

	/**
	 * Converts the original or historic document through the document cache, applies variant
	 * compression, then resolves scripting against the current document.
	 */
	private DocumentTO loadDocumentTO(DataRow row, CMCursorFactory cursorFactory, KtyKeyObj ktyKey, Map<DokData, DocumentTO> docCache, HistoryScripting historyScripting, DataSetLoader loader)
			throws ComoException {
		DocumentTO documentTO = null;
		if (row.getHisDokData() != null) {
			documentTO = loadDocumentTO(row.getOrgData() != null ? ((DokData) row.getOrgData()) : row.getHisDokData().getBaseData(), cursorFactory, ktyKey, docCache);
			HistoryVariantsCompressor.handleVariantCompression(row, documentTO, this, loader);

			if (historyScripting != null) {
				DokData currData = (DokData) load(row.getHisDokData().getBaseData().createKeyObj(), loader);
				if (currData != null) {
					historyScripting.resolve(documentTO, currData);
				}
			}
		}
		return documentTO;
	}

	/**
	 * Project priority: the historic project, then the provider's fixed project key, then the
	 * project of the variant found from the row. Returns null when none of these gives a key.
	 */
	private KatData getKatData(DataRow row, KatKeyObj katKey, DataSetLoader loader) throws ComoException {

		if (row.getHisKatData() != null) {
			return row.getHisKatData().getBaseData();
		}

		if (katKey != null) {
			return (KatData) load(katKey, loader);
		}

		KavData kavData = null;

		if (row.getHisKavData() != null) {
			kavData = row.getHisKavData().getBaseData();
		}

		// loadKavData repeats the historic variant check, so in practice this reaches the article,
		// element or property variants.
		if (kavData == null) {
			kavData = loadKavData(row, loader);
		}

		if (kavData != null) {
			return (KatData) load(new KatKeyObj(kavData.getKavkatkeyi()), loader);
		}

		return null;
	}

	/**
	 * Overwrites the variant's key, name and user fields 1 to 10 with the variant type's. Every
	 * other field of the variant keeps its value. Because it changes kavData in place, callers
	 * pass a copy when the original must stay intact.
	 */
	public static void copyKvtContentIntoKav(KvtData kvtData, KavData kavData) {
		kavData.setKavkeyi(kvtData.getKvtkeyi());
		kavData.setKavbezc(kvtData.getKvtbezc());
		kavData.setKavvf1c(kvtData.getKvtvf1c());
		kavData.setKavvf2c(kvtData.getKvtvf2c());
		kavData.setKavvf3c(kvtData.getKvtvf3c());
		kavData.setKavvf4c(kvtData.getKvtvf4c());
		kavData.setKavvf5c(kvtData.getKvtvf5c());
		kavData.setKavvf6c(kvtData.getKvtvf6c());
		kavData.setKavvf7c(kvtData.getKvtvf7c());
		kavData.setKavvf8c(kvtData.getKvtvf8c());
		kavData.setKavvf9c(kvtData.getKvtvf9c());
		kavData.setKavvf10c(kvtData.getKvtvf10c());
	}

	/**
	 * With a document cache given, documents equal as map keys are converted only once across
	 * rows. On a miss it opens its own cursor, converts the document, adds workplan status,
	 * default template, layout variant and double-page numbering, and stores the result. A null
	 * docCache skips both the lookup and the store.
	 */
	private DocumentTO loadDocumentTO(DokData dokData, CMCursorFactory cursorFactory, KtyKeyObj ktyKey, Map<DokData, DocumentTO> docCache) throws ComoException {
		DocumentTO documentTO = null;

		if (docCache != null) {
			documentTO = docCache.get(dokData);
		}

		if (documentTO == null) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				DataSetLoader dataSetLoader = new DataSetLoader(sqlAcc);
				documentTO = DocumentTOHelper.convertDokData2DocumentTO(dokData, dataSetLoader);

				DocumentFieldAccessor fieldAcc = new DocumentFieldAccessor(dataSetLoader, null, ktyKey, new DokData[] { dokData }, cache, null);

				DocumentFieldAccessorData[] data = fieldAcc.getFields(new DocumentFieldAccessor.DocFieldId[] { DocumentFieldAccessor.DocFieldId.WORKPLAN_STATUS,
						DocumentFieldAccessor.DocFieldId.DEFAULTTEMPLATE, DocumentFieldAccessor.DocFieldId.LAYOUTVARIANT,
						DocumentFieldAccessor.DocFieldId.DOUBLEPAGE_POSITION_NUMBERING });

				// Only the first accessor result is used, matching the single document passed in;
				// with no result, those four fields keep the values the conversion gave.
				if (data != null && data.length > 0) {
					documentTO.setState(data[0].getState());
					documentTO.setDefTemplate(data[0].getDefaultTemplate());
					documentTO.setDoublePagePositionNumbering(data[0].getDoublePagePositionNumbering());
					documentTO.setLayoutVariantName(data[0].getLayoutVariant());
				}

				if (docCache != null) {
					docCache.put(dokData, documentTO);
				}

			} catch (ComoException e) {
				// A ComoException from the conversion is logged and rethrown as
				// ComoRuntimeException.
				Logger.APPLICATION.error(e);
				throw new ComoRuntimeException(e);
			}
		}

		return documentTO;
	}

	/**
	 * Returns the cached record for the key, or loads it through loader and stores it under the
	 * key. Later calls with an equal key, from any row, reuse the stored record until clear runs.
	 */
	public DataSet load(DataSetKey key, DataSetLoader loader) throws ComoException {
		DataSet data = cache.getCache().get(key);

		if (data == null) {
			data = loader.load(key);
			cache.getCache().put(key, data);
		}

		return data;
	}

	/**
	 * Loads all workgroup records in one call and joins their names with a comma and a space. For
	 * example, keys 3 and 8 whose names are A and B give A, B. An empty key array skips the load
	 * and returns an empty string.
	 */
	private static String getWorkgroups(int[] assignedworkgroupkeys, DataSetLoader dataSetLoader) throws ComoException {
		String names = "";

		List<AgrKeyObj> keys = new ArrayList<AgrKeyObj>();

		for (int workgroupKey : assignedworkgroupkeys) {
			keys.add(new AgrKeyObj(workgroupKey));
		}

		if (keys.size() > 0) {
			AgrData[] agrDatas = dataSetLoader.loadAll(keys.toArray(new DataSetKey[0]), AgrData.class);
			for (AgrData agrData : agrDatas) {
				names += agrData.getAgrbezc() + ", ";
			}

			// Strips the separator left after the last name.
			if (names.endsWith(", ")) {
				names = names.substring(0, names.length() - 2);
			}
		}

		return names;
	}

	/**
	 * Chooses a preferred column order for the data context code; an unknown code returns source
	 * unchanged. For a known code, the preferred columns present in source move to the front of a
	 * new list and are removed from source itself, so callers must not rely on source afterwards.
	 */
	public static List<IColumn> applyColumnSorting(List<IColumn> source, String dataContext) {
		switch (dataContext) {
		case "art": // Articles
			return sortForArticles(source);
		case "aez": // Article Assignments
			return sortForArticleAssignmens(source);
		case "pro": // Elements
			return sortForElements(source);
		case "dok": // Documents
			return sortForDocuments(source);
		case "prs": // Prices
			return sortForPrices(source);
		case "dep": // Departments
			return sortForDepartments(source);
		case "rfa": // Raster field changes
			return sortForRasterFieldChanges(source);
		case "kom": // Components
			return sortForComponents(source);
		case "kat": // Projects
			return sortForProjects(source);
		case "odz": // ODZ Raster Assignment Changes
			return sortForRasterAssignments(source);
		case "kav": // Variants
			return sortForVariants(source);
		default:
			break;
		}
		return source;
	}

	/**
	 * Variant name and id lead, then the generic history columns, the ten user fields and kkznums.
	 */
	private static List<IColumn> sortForVariants(List<IColumn> source) { // Variants
		List<IColumn> sorted = new ArrayList<>();
		IColumn[] sortOrder = { CatVariantTableColumn.Name, CatVariantTableColumn.ID, GenericHistoryColumn.LogID, GenericHistoryColumn.ChangeAction, GenericHistoryColumn.ChangedDataType,
				GenericHistoryColumn.ChangedDataType, GenericHistoryColumn.ChangeDate, GenericHistoryColumn.ChangedBy, GenericHistoryColumn.Application, GenericHistoryColumn.NewValue,
				GenericHistoryColumn.OldValue, GenericHistoryColumn.ChangedField, GenericHistoryColumn.FullDataName, CatVariantTableColumn.Userfield1, CatVariantTableColumn.Userfield2,
				CatVariantTableColumn.Userfield3, CatVariantTableColumn.Userfield4, CatVariantTableColumn.Userfield5, CatVariantTableColumn.Userfield6, CatVariantTableColumn.Userfield7,
				CatVariantTableColumn.Userfield8, CatVariantTableColumn.Userfield9, CatVariantTableColumn.Userfield10, CatVariantTableColumn.KkzNums };
		applySorting(source, sorted, sortOrder);
		return sorted;
	}

	/**
	 * Department, raster field number, variant and page range lead, then the generic history
	 * columns.
	 */
	private static List<IColumn> sortForRasterAssignments(List<IColumn> source) { // ODZ Raster Assignment Changes
		List<IColumn> sorted = new ArrayList<>();
		IColumn[] sortOrder = { RasterAssignmentTableColumn.DEPARTMENT, RasterAssignmentTableColumn.RASTERFIELDNUMBER, RasterAssignmentTableColumn.VARIANT, RasterAssignmentTableColumn.WP_FROM,
				RasterAssignmentTableColumn.WP_TO, GenericHistoryColumn.LogID, GenericHistoryColumn.ChangeAction, GenericHistoryColumn.ChangeDate, GenericHistoryColumn.ChangedBy,
				GenericHistoryColumn.Application, GenericHistoryColumn.NewValue, GenericHistoryColumn.OldValue, GenericHistoryColumn.ChangedField, GenericHistoryColumn.FullDataName };
		applySorting(source, sorted, sortOrder);
		return sorted;
	}

	/**
	 * Generic history columns lead, followed by the ten project user fields; any other project
	 * column keeps its relative order at the end.
	 */
	private static List<IColumn> sortForProjects(List<IColumn> source) { // Projects
		List<IColumn> sorted = new ArrayList<>();
		IColumn[] sortOrder = { GenericHistoryColumn.LogID, GenericHistoryColumn.ChangeAction, GenericHistoryColumn.ChangedDataType, GenericHistoryColumn.ChangeDate,
				GenericHistoryColumn.ChangedBy, GenericHistoryColumn.Application, GenericHistoryColumn.NewValue, GenericHistoryColumn.OldValue, GenericHistoryColumn.ChangedField,
				GenericHistoryColumn.FullDataName, ProjectTableColumn.Userfield1, ProjectTableColumn.Userfield2, ProjectTableColumn.Userfield3, ProjectTableColumn.Userfield4,
				ProjectTableColumn.Userfield5, ProjectTableColumn.Userfield6, ProjectTableColumn.Userfield7, ProjectTableColumn.Userfield8, ProjectTableColumn.Userfield9,
				ProjectTableColumn.Userfield10 };
		applySorting(source, sorted, sortOrder);
		return sorted;
	}

	/**
	 * Component id and name, element name and id, variant and page lead; type, template and
	 * category follow the history columns.
	 */
	private static List<IColumn> sortForComponents(List<IColumn> source) { // Components
		List<IColumn> sorted = new ArrayList<>();
		IColumn[] sortOrder = { ComponentTableColumn.KOM_ID, ComponentTableColumn.NAME, ComponentTableColumn.ELEMENT_NAME, ComponentTableColumn.ELEMENT_ID, ComponentTableColumn.CATALOGVARIANT,
				ComponentTableColumn.PAGE, GenericHistoryColumn.LogID, GenericHistoryColumn.ChangeAction, GenericHistoryColumn.ChangeDate, GenericHistoryColumn.ChangedBy,
				GenericHistoryColumn.Application, GenericHistoryColumn.NewValue, GenericHistoryColumn.OldValue, GenericHistoryColumn.ChangedField, GenericHistoryColumn.FullDataName,
				ComponentTableColumn.TYPE, ComponentTableColumn.TEMPLATE, ComponentTableColumn.CATEGORY };
		applySorting(source, sorted, sortOrder);
		return sorted;
	}

	/**
	 * Department, raster field number, variant and page range lead; the five user fields come
	 * last.
	 */
	private static List<IColumn> sortForRasterFieldChanges(List<IColumn> source) { // Raster field changes
		List<IColumn> sorted = new ArrayList<>();
		// Important columns go first!
		IColumn[] sortOrder = { RasterFieldTableColumn.DEPKEYI, RasterFieldTableColumn.RASTERFIELDNUMMER, RasterFieldTableColumn.KAVKEY, RasterFieldTableColumn.WP_FROM, RasterFieldTableColumn.WP_TO,
				GenericHistoryColumn.LogID, GenericHistoryColumn.ChangeAction, GenericHistoryColumn.ChangedDataType, GenericHistoryColumn.ChangedDataType, GenericHistoryColumn.ChangeDate,
				GenericHistoryColumn.ChangedBy, GenericHistoryColumn.Application, GenericHistoryColumn.NewValue, GenericHistoryColumn.OldValue, GenericHistoryColumn.ChangedField,
				GenericHistoryColumn.FullDataName, RasterFieldTableColumn.USERFIELD1, RasterFieldTableColumn.USERFIELD2, RasterFieldTableColumn.USERFIELD3, RasterFieldTableColumn.USERFIELD4,
				RasterFieldTableColumn.USERFIELD5 };
		IColumn[] sortOrderDebug = { RasterFieldTableColumn.DEPKEYI, GenericHistoryColumn.NewValue, GenericHistoryColumn.OldValue, GenericHistoryColumn.ChangedField, GenericHistoryColumn.LogID,
				GenericHistoryColumn.ChangeAction, GenericHistoryColumn.ChangedDataType, GenericHistoryColumn.ChangeDate, RasterFieldTableColumn.RASTERFIELDNUMMER,
				GenericHistoryColumn.FullDataName, RasterFieldTableColumn.KAVKEY, RasterFieldTableColumn.WP_FROM, RasterFieldTableColumn.WP_TO, GenericHistoryColumn.ChangedBy,
				GenericHistoryColumn.Application, RasterFieldTableColumn.USERFIELD1, RasterFieldTableColumn.USERFIELD2, RasterFieldTableColumn.USERFIELD3, RasterFieldTableColumn.USERFIELD4,
				RasterFieldTableColumn.USERFIELD5 };
		// Only sortOrder is applied to the columns.
		applySorting(source, sorted, sortOrder);
		return sorted;
	}

	/**
	 * Department name leads, followed by the generic history columns.
	 */
	private static List<IColumn> sortForDepartments(List<IColumn> source) { // Departments
		List<IColumn> sorted = new ArrayList<>();
		IColumn[] sortOrder = { DepartmentIds.NAME, GenericHistoryColumn.LogID, GenericHistoryColumn.ChangeAction, GenericHistoryColumn.ChangeDate, GenericHistoryColumn.ChangedBy,
				GenericHistoryColumn.Application, GenericHistoryColumn.NewValue, GenericHistoryColumn.OldValue, GenericHistoryColumn.ChangedField, GenericHistoryColumn.FullDataName };
		applySorting(source, sorted, sortOrder);
		return sorted;
	}

	/**
	 * Price number, article number, name and variant lead; the twenty user fields come last.
	 */
	private static List<IColumn> sortForPrices(List<IColumn> source) { // Prices
		List<IColumn> sorted = new ArrayList<>();
		IColumn[] sortOrder = { PriceTableColumn.PRICENUMBER, PriceTableColumn.ArtNumber, PriceTableColumn.ArtName, PriceTableColumn.Variant, GenericHistoryColumn.LogID,
				GenericHistoryColumn.ChangeAction, GenericHistoryColumn.ChangedDataType, GenericHistoryColumn.ChangeDate, GenericHistoryColumn.ChangedDataType, GenericHistoryColumn.ChangedBy,
				GenericHistoryColumn.Application, GenericHistoryColumn.NewValue, GenericHistoryColumn.OldValue, GenericHistoryColumn.ChangedField, GenericHistoryColumn.FullDataName,
				PriceTableColumn.Userfield01, PriceTableColumn.Userfield02, PriceTableColumn.Userfield03, PriceTableColumn.Userfield04, PriceTableColumn.Userfield05, PriceTableColumn.Userfield06,
				PriceTableColumn.Userfield07, PriceTableColumn.Userfield08, PriceTableColumn.Userfield09, PriceTableColumn.Userfield10, PriceTableColumn.Userfield11, PriceTableColumn.Userfield12,
				PriceTableColumn.Userfield13, PriceTableColumn.Userfield14, PriceTableColumn.Userfield15, PriceTableColumn.Userfield16, PriceTableColumn.Userfield17, PriceTableColumn.Userfield18,
				PriceTableColumn.Userfield19, PriceTableColumn.Userfield20 };
		applySorting(source, sorted, sortOrder);
		return sorted;
	}

	/**
	 * Page range and variant lead; template, state and the ten user fields follow the history
	 * columns.
	 */
	private static List<IColumn> sortForDocuments(List<IColumn> source) { // Documents
		List<IColumn> sorted = new ArrayList<>();
		IColumn[] sortOrder = { DocumentTableColumn.WPFROM, DocumentTableColumn.WPTO, DocumentTableColumn.CATALOGVARIANT, GenericHistoryColumn.LogID, GenericHistoryColumn.ChangeAction,
				GenericHistoryColumn.ChangedDataType, GenericHistoryColumn.ChangeDate, GenericHistoryColumn.ChangedBy, GenericHistoryColumn.Application, GenericHistoryColumn.NewValue,
				GenericHistoryColumn.OldValue, GenericHistoryColumn.ChangedField, GenericHistoryColumn.FullDataName, DocumentTableColumn.DEFAULTTEMPLATE, DocumentTableColumn.DOCUMENTSTATE,
				DocumentTableColumn.USERFIELD1, DocumentTableColumn.USERFIELD2, DocumentTableColumn.USERFIELD3, DocumentTableColumn.USERFIELD4, DocumentTableColumn.USERFIELD5,
				DocumentTableColumn.USERFIELD6, DocumentTableColumn.USERFIELD7, DocumentTableColumn.USERFIELD8, DocumentTableColumn.USERFIELD9, DocumentTableColumn.USERFIELD10 };
		applySorting(source, sorted, sortOrder);
		return sorted;
	}

	/**
	 * Article number and name, variant, element name and element id lead, followed by the generic
	 * history columns.
	 */
	private static List<IColumn> sortForArticleAssignmens(List<IColumn> source) { // Article Assignments
		List<IColumn> sorted = new ArrayList<>();
		IColumn[] sortOrder = { AezTableColumn.ARTNUMBER, AezTableColumn.ARTNAME, AezTableColumn.VARIANT_NAME, AezTableColumn.ELEMENT_NAME, AezTableColumn.ELEMENT_ID, GenericHistoryColumn.LogID,
				GenericHistoryColumn.ChangeAction, GenericHistoryColumn.ChangeDate, GenericHistoryColumn.ChangedDataType, GenericHistoryColumn.ChangedBy, GenericHistoryColumn.Application,
				GenericHistoryColumn.NewValue, GenericHistoryColumn.OldValue, GenericHistoryColumn.ChangedField, GenericHistoryColumn.FullDataName };
		applySorting(source, sorted, sortOrder);
		return sorted;
	}

	/**
	 * Element id, name, variant and page range lead; the ten element user fields come last.
	 */
	private static List<IColumn> sortForElements(List<IColumn> source) { // Elements
		List<IColumn> sorted = new ArrayList<>();
		IColumn[] sortOrder = { ElementTableColumn.ELEID, ElementTableColumn.ELENAME, ElementTableColumn.CATALOGVARIANT, ElementTableColumn.ELEWPFROM, ElementTableColumn.ELEWPTO,
				GenericHistoryColumn.LogID, GenericHistoryColumn.ChangeAction, GenericHistoryColumn.ChangedDataType, GenericHistoryColumn.ChangeDate, GenericHistoryColumn.ChangedBy,
				GenericHistoryColumn.Application, GenericHistoryColumn.NewValue, GenericHistoryColumn.OldValue, GenericHistoryColumn.ChangedField, GenericHistoryColumn.FullDataName,
				ElementTableColumn.ELE_USERFIELD1, ElementTableColumn.ELE_USERFIELD2, ElementTableColumn.ELE_USERFIELD3, ElementTableColumn.ELE_USERFIELD4, ElementTableColumn.ELE_USERFIELD5,
				ElementTableColumn.ELE_USERFIELD6, ElementTableColumn.ELE_USERFIELD7, ElementTableColumn.ELE_USERFIELD8, ElementTableColumn.ELE_USERFIELD9, ElementTableColumn.ELE_USERFIELD10 };
		applySorting(source, sorted, sortOrder);
		return sorted;
	}

	/**
	 * Article number, name and variant lead; the ten article user fields come last.
	 */
	private static List<IColumn> sortForArticles(List<IColumn> source) { // Articles
		List<IColumn> sorted = new ArrayList<>();
		// Important columns go first!
		IColumn[] sortOrder = { ArticleTableColumn.ARTNUMBER, ArticleTableColumn.ARTNAME, ArticleTableColumn.CATALOGVARIANT, GenericHistoryColumn.LogID, GenericHistoryColumn.ChangeAction,
				GenericHistoryColumn.ChangeDate, GenericHistoryColumn.ChangedBy, GenericHistoryColumn.Application, GenericHistoryColumn.NewValue, GenericHistoryColumn.OldValue,
				GenericHistoryColumn.ChangedField, GenericHistoryColumn.FullDataName, ArticleTableColumn.USERFIELD1, ArticleTableColumn.USERFIELD2, ArticleTableColumn.USERFIELD3,
				ArticleTableColumn.USERFIELD4, ArticleTableColumn.USERFIELD5, ArticleTableColumn.USERFIELD6, ArticleTableColumn.USERFIELD7, ArticleTableColumn.USERFIELD8,
				ArticleTableColumn.USERFIELD9, ArticleTableColumn.USERFIELD10 };
		applySorting(source, sorted, sortOrder);
		return sorted;
	}

	/**
	 * Appends each column of sortOrder that appears in source, in sortOrder's order, and removes
	 * it from source. The remaining columns are then appended in their original order. A column
	 * listed twice is added once, since the first pass removes it. For example, source C, A, X
	 * with order A, B, C gives A, C, X and leaves source holding X.
	 */
	private static void applySorting(List<IColumn> source, List<IColumn> sorted, IColumn[] sortOrder) {
		for (IColumn column : sortOrder) {
			if (source.contains(column)) {
				sorted.add(column);
				source.remove(column);
			}
		}
		sorted.addAll(source);
	}

	/**
	 * Exposes the same cache that load and clear use.
	 */
	public HistoryCache getCache() {
		return cache;
	}
}
