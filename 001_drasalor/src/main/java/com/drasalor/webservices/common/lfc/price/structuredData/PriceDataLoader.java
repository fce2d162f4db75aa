/*
 * Turns the prices of a fixed set of article/variant pairs into table rows (StructuredDataTO) for
 * a paged, sortable price table, optionally with one extra column per generic price property type.
 * The constructor pairs the keys and builds the column layout once; when properties are enabled,
 * that step also fills ptyLookUpTable and priceAndPricePropertyColumns. preloadRowDatas builds
 * either a grouped SQL query (compressed mode) or a PriceFilterSQL query, and wraps it in an
 * iterator whose fetchers yield skeleton rows holding only a key and the sort value. loadRowDatas
 * then loads full PriceTO objects for the requested keys and fills every cell through convert2TO.
 * That step adds to pflLookUpTable and pricesData, which later menu, script and formatting lookups
 * read.
 */
package com.drasalor.webservices.common.lfc.price.structuredData;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.filter.PriceFilterSQL;
import com.drasalor.lago.lfc.filter.PriceFilterSQLStatement;
import com.drasalor.lago.lfc.filter.WhereClauseGenerator;
import com.drasalor.lago.lfc.interaction.price.EditPricePropertiesTools;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IOptionHolder;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesDataProviderLFC;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesTool;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.IGenericPropertiesDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.ids.GenericPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.menu.MenuUtils;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.resources.fields.PriceFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.scripting.ScriptCompiler;
import com.drasalor.lago.lfc.scripting.ScriptEvaluateHelperLFC;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.common.Converter;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.IEntryField;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.price.PriceTableRowFieldsEnum;
import com.drasalor.webservices.common.lfc.price.PricesLoader;
import com.drasalor.webservices.common.lfc.property2.generic.table.PricePropertyTableColumn;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.SqlCmdAutoCloseableIterator;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.PriceTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.PriceTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class PriceDataLoader implements IDataLoader<StructuredDataTO> {

	private final CMCursorFactory cursorFactory;
	private final IMasterAccessor masterAccessor;
	final static String dir_all_prices = "All_prices";

	public static final int pricesPerPage = 50;
	private final Locale locale;
	private final boolean compressed;

	private final PriceTableInitializationTO initialitationTO;
	private final StructuredDataInfo structureddataInfo;

	/**
	 * One entry per index of the initialization arrays, so position i pairs article key i with
	 * variant key i.
	 */
	private ArtKeyObj[] artKeys;
	/**
	 * Set to true in the constructor and passed to PricesLoader.loadPrices on every load.
	 */
	private boolean evaluateScipts;

	private boolean genericPricePropertiesOn = false;
	/**
	 * Stays null until getInitialSorting supplies its default or a caller sets a key.
	 */
	private IDataLoader.SortKey sortKey;
	private final IGenericPropertiesDataProvider genericPropertiesDataProvider;
	/**
	 * Keyed by property type key (ptykeyi), as convert2TO reads it. Each loadRowDatas call adds
	 * its entries with putAll, so a later load replaces the list stored for the same type key.
	 */
	private final Map<Integer, List<PflData>> pflLookUpTable = new HashMap<>();
	private boolean haveScriptsActive = false;
	/**
	 * Only ever appended to, so datasets loaded by earlier loadRowDatas calls stay here and are
	 * passed to every later script evaluation.
	 */
	private final List<DataSet> pricesData = new ArrayList<>();
	private final DefaultFormatter formatter;
	private final GenericPropertiesTool genericPropertiesTool;
	/**
	 * Filled once while the column layout is built; convert2TO maps each property column's type
	 * key back to its PtyData through it.
	 */
	private final Map<Integer, PtyData> ptyLookUpTable = new HashMap<>();
	/**
	 * Holds the static PriceTableColumn values first, followed by the property columns. convert2TO
	 * relies on every position from PriceTableColumn.values().length onward being a
	 * PricePropertyTableColumn.
	 */
	private final List<IColumn> priceAndPricePropertyColumns = new ArrayList<>();
	/**
	 * Caches the menu property data built per type key, so the options for one menu type are set
	 * up only once per loader.
	 */
	private final Map<Integer, IPropertyData<?>> genericPropertyIdsLookUpTable = new HashMap<>();

	public PriceDataLoader(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, Locale locale,
			PriceTableInitializationTO initializationTO, boolean compressed, boolean hasGenericProperties,
			IPlaceholderDataProvider placeholderDataProvider) {

		// Precondition: the article and variant key arrays must be the same length, because they
		// are paired by index.
		if (initializationTO.getArtKeys().length != initializationTO.getKavKeys().length) {
			throw new ComoRuntimeException("Article keys and variants keys have to have the same length.");
		}
		this.evaluateScipts = true;

		this.initialitationTO = initializationTO;
		// Example: article keys [10, 11] and variant keys [0, 5] become ArtKeyObj(10, 0) and
		// ArtKeyObj(11, 5).
		this.artKeys = new ArtKeyObj[initializationTO.getArtKeys().length];
		for (int i = 0; i < initialitationTO.getArtKeys().length; i++) {
			artKeys[i] = new ArtKeyObj(initialitationTO.getArtKeys()[i], initialitationTO.getKavKeys()[i]);
		}

		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.locale = locale;
		this.compressed = compressed;
		this.genericPricePropertiesOn = hasGenericProperties;
		this.genericPropertiesDataProvider = new GenericPropertiesDataProviderLFC(cursorFactory,
				placeholderDataProvider);

		// structureddataInfo is still null here, so this call builds the layout. It reads artKeys,
		// cursorFactory, masterAccessor, locale, compressed and genericPricePropertiesOn, so it
		// must stay after those assignments.
		this.structureddataInfo = getStructuredDataInfo();

		haveScriptsActive = EditPricePropertiesTools.isScriptingActive(this.masterAccessor);
		this.formatter = new DefaultFormatter(this.locale);
		this.genericPropertiesTool = new GenericPropertiesTool(genericPropertiesDataProvider,
				IF.getPropertyDataFactory(), masterAccessor.getMasterDataAccessor(), locale);
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		// Uses the column ids from the built layout, so property columns are included when they
		// are enabled.
		return new StructuredDataTOColumnValueProvider(this.structureddataInfo.getColumnIds(), locale);
	}

	@Override
	public SortKey getInitialSorting() {
		// Defaults to the price number column, with the flag false.
		if (sortKey == null) {
			this.sortKey = new SortKey(PriceTableColumn.PRICENUMBER.getId(), false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}

	/**
	 * Returns no comparator for any column id or direction.
	 */
	@Override
	public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
		return null;
	}

	@Override
	public int[] getRowKey(StructuredDataTO rowData) {
		// The key string holds three ints in the order used by the fetchers and loadRowDatas:
		// article key, variant key, price number.
		return StringTools.stringToIntArray(rowData.getKey());
	}

	@Override
	public int getRowKeyLength() {
		return 3;
	}

	/**
	 * Builds the layout only while structureddataInfo is null, which holds only during the
	 * constructor; later calls return the stored instance.
	 */
	@Override
	public StructuredDataInfo getStructuredDataInfo() {

		if (this.structureddataInfo == null) {
			// --->static columns
			final PriceTableColumn[] values = PriceTableColumn.values();
			StructuredDataInfo info = new StructuredDataInfo(locale, Arrays.asList(values), compressed);

			// The translator stays null when no article type can be resolved, and columns then
			// keep untranslated names.
			PriceFieldTranslator t9n = null;
			try {
				ArticleType articleType = getArticleType();
				if (articleType != null) {
					t9n = new PriceFieldTranslator(articleType, locale);
				}
			} catch (ComoException e) {
				throw new ComoRuntimeException(e);
			}
			if (t9n != null) {
				// The empty list limits this pass to the static columns.
				translateColumnOrSetColumnNames(Collections.emptyList(), info, t9n);
			}
			// <----- Adds Generic price Properties-------
			if (genericPricePropertiesOn) {
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					List<ArticleType> articleTypes = getArticleTypes();
					Set<PtyKeyObj> pricePropertyKeys = new HashSet<>();
					// Collects the union of the property type keys over all article types; the set
					// drops keys that several types share.
					articleTypes.forEach(articleType -> {
						pricePropertyKeys.addAll(articleType.getGenericPricePropertyTypeKeys());
					});
					List<PtyData> pricePropertyDatas = DataSetTools.getRows(sqlAcc,
							new ArrayList<PtyKeyObj>(pricePropertyKeys));
					ptyLookUpTable.putAll(
							pricePropertyDatas.stream().collect(Collectors.toMap(PtyData::getPtykeyi, ptyData -> {
								return ptyData;
							})));
					// The static columns go in first so that property columns start at index
					// PriceTableColumn.values().length, which convert2TO depends on.
					priceAndPricePropertyColumns.addAll(Arrays.asList(values));
					List<IColumn> pricePropertyColumns = pricePropertyDatas.stream()
							.map(data -> new PricePropertyTableColumn(data.getPtybezc(), data.getPtytyps(),
									data.getPtykeyi()))
							.collect(Collectors.toList());
					priceAndPricePropertyColumns.addAll(pricePropertyColumns);
					// A fresh info object replaces the static-only one, so names are applied again
					// on it just below, covering the static columns as well.
					info = new StructuredDataInfo(locale, priceAndPricePropertyColumns, compressed);

					// Translation
					if (!pricePropertyColumns.isEmpty() && t9n != null) {
						translateColumnOrSetColumnNames(pricePropertyColumns, info, t9n);
					}
				} catch (ComoException e) {
					Logger.APPLICATION.error(e);
					throw new ComoRuntimeException(e);
				}
			}

			return info;
		} else {

			return structureddataInfo;
		}
	}

	private void translateColumnOrSetColumnNames(List<IColumn> pricePropertyColumns, StructuredDataInfo info,
			PriceFieldTranslator t9n) {
		// Each static column starts with its resource text. Only columns with a field index of 0
		// or more are renamed by the translator, which gets that text as fallback; a column with
		// index -1 keeps the resource text.
		final ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
		final PriceTableColumn[] priceColumns = PriceTableColumn.values();
		for (PriceTableColumn column : priceColumns) {
			final BlockTextId textId = column.getDefaultText();
			String defaultColumnName = resourceMgr.getText(textId);
			if (column.getFieldIndex() > -1) {
				defaultColumnName = t9n.getFieldName(column.getFieldIndex(), defaultColumnName);
			}
			info.updateColumnName(column, defaultColumnName);
		}
		// Generic Properties
		if (genericPricePropertiesOn) {
			for (IColumn column : pricePropertyColumns) {
				info.updateColumnName(column, column.getId());// TODO: Translation for generic price properties
			}
		}
	}

	/**
	 * Chains four lookups: the article row for artKeys, its catalog type, that type's hierarchy,
	 * then the article type. Returns null when the catalog type or the hierarchy is missing.
	 */
	private ArticleType getArticleType() throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ArtData artData = DataSetTools.getRow(sqlAcc, ArtData.class, artKeys);
			ArticleType artType = null;
			final CatalogType catType = masterAccessor.getMasterDataAccessor()
					.getCatalogType(new KtyKeyObj(artData.getArtktykeyi()));

			if (catType != null) {
				ArticleTypeHierarchyAccessor hierarchy = null;
				hierarchy = masterAccessor.getMasterDataAccessor()
						.getArticleTypes(catType.getCatalogTypeDataKey());
				if (hierarchy != null) {
					artType = hierarchy.getArticleType(new AtyKeyObj(artData.getArtatykeyi()));
				}
			}
			return artType;
		}
	}

	/**
	 * The catalog type is taken from the first article row only, and every article's type is
	 * resolved in that one hierarchy. The result is an empty list when the catalog type or the
	 * hierarchy cannot be found.
	 */
	private List<ArticleType> getArticleTypes() throws ComoException {
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			List<ArtData> artDatas = DataSetTools.getRows(sqlAcc, ArtData.class, artKeys);
			final CatalogType catType = masterAccessor.getMasterDataAccessor()
					.getCatalogType(new KtyKeyObj(artDatas.get(0).getArtktykeyi()));
			ArticleTypeHierarchyAccessor hierarchy = catType == null ? null : masterAccessor.getMasterDataAccessor()
					.getArticleTypes(catType.getCatalogTypeDataKey());
			List<ArticleType> articleTypes = new ArrayList<>();
			if (catType != null && hierarchy != null) {
				for (ArtData artData : artDatas) {
					articleTypes.add(hierarchy.getArticleType(new AtyKeyObj(artData.getArtatykeyi())));
				}
			}
			return articleTypes;
		}
	}

	/**
	 * Each entry key is read as article key, variant key and price number. The third part is cast
	 * to short, so values above 32767 wrap to negative.
	 */
	@Override
	public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
		List<PrsKeyObj> prsKeys = new ArrayList<>();
		for (IEntryKey entryKey : entryKeys) {
			// A null entry key list would fail here; an empty list gives an empty result without
			// loading prices.
			prsKeys.add(new PrsKeyObj(entryKey.getKeyPart(0), entryKey.getKeyPart(1), (short) entryKey.getKeyPart(2)));
		}

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// Property data is loaded before the prices because convert2TO reads pflLookUpTable
			// and pricesData while converting each price.
			if (genericPricePropertiesOn) {
				// create lookup table of pfl data
				List<PrsData> prsDatas = DataSetTools.getRows(sqlAcc, prsKeys);
				List<TypedKey> typedPrsKeys = prsDatas.stream().map(prsData -> {
					return TypedKey.createKey(prsData.createKeyObj());
				}).collect(Collectors.toList());

				// The price numbers go in parallel with the typed keys, in the order the price
				// rows were returned.
				pflLookUpTable.putAll(genericPropertiesTool.createPflLUT(GenericPropertyOwnerEnum.Price,
						typedPrsKeys.toArray(TypedKey[]::new),
						prsDatas.stream().mapToInt(PrsData::getPrsnums).toArray()));
				// Generic Property Data datasets for Script evaluation
				if (haveScriptsActive) {
					// Loaded only when scripting is active, because pricesData is read only by
					// script evaluation.
					DataSet[] datas = genericPropertiesDataProvider
							.loadAll(prsKeys.toArray(new DataSetKey[prsKeys.size()]));
					pricesData.addAll(Arrays.asList(datas));
				}

			}
			// The loader and the placeholder provider share this cursor, so both must finish
			// before the try block closes it.
			PricesLoader priceLoader = new PricesLoader(sqlAcc, masterAccessor, new DefaultFormatter(locale));
			List<StructuredDataTO> structuredDataTOs = new ArrayList<>();
			if (!prsKeys.isEmpty()) {
				PriceTO[] priceTOs = priceLoader.loadPrices(prsKeys.toArray(new PrsKeyObj[prsKeys.size()]),
						evaluateScipts, new PlaceholderDataProviderCursorFactory(sqlAcc));
				// Rows come back in PriceTO order, as produced by loadPrices.
				for (int i = 0; i < priceTOs.length; i++) {
					structuredDataTOs.add(convert2TO(priceTOs[i], this.pflLookUpTable));
				}
			}
			return structuredDataTOs;

		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * The key is serialized from the price's article key, variant key and price number, matching
	 * what getRowKey parses back.
	 */
	private StructuredDataTO convert2TO(PriceTO priceTO, Map<Integer, List<PflData>> pflLookUpTable)
			throws ComoException {
		StructuredDataTO to = new StructuredDataTO();
		to.setKey(new DataSetEntryKey(
				new PrsKeyObj(priceTO.getArticleKey(), priceTO.getKavKey(), priceTO.getPrsNums())).serialize());

		final PriceTableColumn[] values = PriceTableColumn.values();
		// Sized to the full column count when properties are on, so property cells follow the
		// static ones in the same array.
		final String[] columnData = new String[genericPricePropertiesOn ? structureddataInfo.getColumnsCount()
				: values.length];

		for (int i = 0; i < values.length; i++) {

			// Fills cells in enum order, which is the same order the static columns have in the
			// layout.
			switch (values[i]) {
			case ArtName:
				columnData[i] = priceTO.getArticleName();
				break;
			case ArtNumber:
				columnData[i] = priceTO.getArticleNumber();
				break;
			case ArtOrderNumber:
				columnData[i] = priceTO.getOrderNumber();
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
				columnData[i] = String.valueOf(priceTO.getPrsNums());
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
			// TODO: Format user fields?
			columnData[i] = StringUtils.isBlank(columnData[i]) ? "" : columnData[i];
		}
		// Price Property columns
		// TODO: make consumable as load for worker pool
		if (genericPricePropertiesOn && structureddataInfo.getColumnsCount() > values.length && priceAndPricePropertyColumns
				.get(values.length) instanceof PricePropertyTableColumn) {
			IColumn[] columns = priceAndPricePropertyColumns.toArray(IColumn[]::new);

			for (int i = values.length; i < columns.length; i++) {
				// Property columns start at index values.length, mirroring the order built in
				// getStructuredDataInfo.
				final Integer ptyKey = ((PricePropertyTableColumn) columns[i]).getPtyKey();

				final PtyData ptyData = ptyLookUpTable.get(ptyKey);
				String value = "";
				// When the type or its list is missing, the cell stays "".
				List<PflData> pflList = ptyData != null ? pflLookUpTable.get(ptyData.getPtykeyi()) : null;
				if (pflList != null) {

					// Picks the property entry belonging to this exact price; if several match,
					// findAny may return any one.
					PflData pflData = pflList.stream().filter(p -> p.getPflobjkeyi() == priceTO.getArticleKey()
							&& p.getPflvarkeyi() == priceTO.getKavKey() && p.getPflosckeyi() == priceTO.getPrsNums())
							.findAny().orElse(null);
					if (pflData != null) {

						// A menu key above 0 marks a menu-backed type; its cell shows the chosen
						// menu text instead of the raw stored content.
						if (ptyData.getPtymnukeys() > 0) {
							String pflDataContent = pflData.getPflfldc();
							value = getSelectedMenuPropertyValue(pflLookUpTable, pflDataContent, ptyData);

						} else {
							value = getTypedPropertyValue(pflData, ptyData);
						}
					}
					FieldTypesEnum fieldType = FieldTypesEnum.getEnum(ptyData.getPtytyps());
					String formatStringValue = null;
					// getSelectedMenuPropertyValue can return null; formatting is then skipped and
					// the cell holds null.
					if (value != null && fieldType != null)
						formatStringValue = formatString(value, fieldType);
					if (formatStringValue != null) {
						// For menu types the formatted text is discarded, so menu text is never
						// reformatted as a date or number.
						value = ptyData.getPtymnukeys() > 0 ? value : formatStringValue;
					}
				}
				columnData[i] = value;
			}
		}

		to.setColumnData(columnData);
		to.setAttachment(priceTO);

		return to;
	}

	/**
	 * When scripting is active, this compiles the type's script text as a char-typed script
	 * against field name 5 and evaluates it over all of pricesData. The stored content of pflData
	 * is used only when no compiled code results.
	 */
	private String getTypedPropertyValue(PflData pflData, PtyData ptyData) {
		CompiledScript compiledScript = null;
		if (haveScriptsActive) {
			final ScriptCompiler compiler = new ScriptCompiler();
			compiler.compile(PflData.getPflFieldName(5), ptyData.getPtyppdc(),
					FieldTypesEnum.FIELDTYPE_CHAR, ptyData.getPtybezc());
			compiledScript = compiler.getCompiledScript();
		}
		String value;
		if (haveScriptsActive && compiledScript != null && compiledScript.getCodeArray() != null) {
			value = ScriptEvaluateHelperLFC.getScriptResultUnsafe(compiledScript, pricesData,
					this.genericPropertiesDataProvider.getPlaceholderDataProvider(), locale);
		} else {
			value = pflData.getPflfldc();
		}
		return value;
	}

	/**
	 * Matches each option parsed from the stored content against menu items by their text, then
	 * against the property's options by menu key. Example: content "red" with menu items red (key
	 * 7) and blue (key 8), and an option with key 7, yields "red".
	 */
	private String getSelectedMenuPropertyValue(Map<Integer, List<PflData>> pflLookUpTable, String pflDataContent,
			PtyData ptyData) throws ComoException {
		String value = null;
		IPropertyData<?> iPropertyData = null;
		// Builds and sets up the menu property once per type key, then reuses it from the cache.
		if (!this.genericPropertyIdsLookUpTable.containsKey(ptyData.getPtykeyi())) {
			iPropertyData = genericPropertiesTool.createMenuProperty(ptyData,
					new GenericPropertyId(ptyData.getPtykeyi()));
			genericPropertiesTool.setupPropertyData(iPropertyData, ptyData);

			this.genericPropertyIdsLookUpTable.put(ptyData.getPtykeyi(), iPropertyData);
		} else {
			iPropertyData = this.genericPropertyIdsLookUpTable.get(ptyData.getPtykeyi());
		}
		// The cast assumes createMenuProperty returns an option holder of MniData.
		IOptionHolder<MniData> optionHolder = (IOptionHolder<MniData>) iPropertyData;
		List<IPropertyOption<MniData>> propertyOptions = optionHolder.getPropertyOptions();
		IPropertyOption<MniData> firstOption = !propertyOptions.isEmpty() ? propertyOptions.get(0) : null;
		final MniData[] menuItems = masterAccessor.getMasterDataAccessor().getMenuAccessor()
				.getMenuItems(new MnuKeyObj(ptyData.getPtymnukeys()));
		List<String> pflDatatOptions = genericPropertiesTool.getOptionsFromFieldContent(iPropertyData, pflDataContent);
		List<MniData> menuOptions = new ArrayList<>();
		for (String content : pflDatatOptions) {
			MniData menuItem = Arrays.stream(menuItems).filter(item -> item.getMniinhc().equals(content)).findFirst()
					.orElse(null);
			propertyOptions.stream()
					.filter(option -> menuItem != null && option.getData().getMnikeyi() == menuItem.getMnikeyi())
					.forEach(option -> menuOptions.add(option.getData()));
		}
		// With no match, editable menus keep free text as typed.
		if (menuOptions.isEmpty() && !pflDataContent.isBlank() && optionHolder.isEditable()) {
			value = pflDataContent;
		} else if (menuOptions.isEmpty() && pflDataContent.isBlank() && firstOption == null) {
			MniData defaultOption = firstOption != null && MenuUtils.isNotUsedMenuKey(firstOption.getData())
					? firstOption.getData()
					: MenuUtils.getDefaultOption(propertyOptions);
			value = defaultOption != null ? defaultOption.getMniinhc() : "";
		} else if (!menuOptions.isEmpty()) {
			value = menuOptions.get(0).getMniinhc();
		} else if (!propertyOptions.isEmpty()) {
			final MniData returnValue = MenuUtils.getDefaultOption(propertyOptions) != null
					? MenuUtils.getDefaultOption(propertyOptions)
					: propertyOptions.get(0).getData();
			value = returnValue != null ? returnValue.getMniinhc() : "";
		}
		return value;
	}

	/**
	 * Uses the same script logic as the other overload; without a script result it reads the
	 * stored content at position index in the list for this type key.
	 */
	private String getTypedPropertyValue(Map<Integer, List<PflData>> pflLookUpTable, int index, PtyData ptyData) {
		CompiledScript compiledScript = null;
		if (haveScriptsActive) {
			final ScriptCompiler compiler = new ScriptCompiler();
			compiler.compile(PflData.getPflFieldName(5), ptyData.getPtyppdc(),
					FieldTypesEnum.FIELDTYPE_CHAR, ptyData.getPtybezc());
			compiledScript = compiler.getCompiledScript();
		}
		String value;
		if (haveScriptsActive && compiledScript != null && compiledScript.getCodeArray() != null) {
			value = ScriptEvaluateHelperLFC.getScriptResultUnsafe(compiledScript, pricesData,
					this.genericPropertiesDataProvider.getPlaceholderDataProvider(), locale);
		} else {
			value = pflLookUpTable.get(ptyData.getPtykeyi()).get(index).getPflfldc();
		}
		return value;
	}

	/**
	 * The sort column id picks both the SQL sort field and the column that each skeleton row fills
	 * with its sort value.
	 */
	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
		final PriceTableColumn tableColumn = PriceTableColumn.getEnum(sortColumnId);
		final PriceTableRowFieldsEnum sortColumn = translateEnum(tableColumn);

		try {
			String sqlCmd = getSqlCmd(sortColumn);

			// Compressed mode reads article key, price number and sort value; flat mode also reads
			// the variant key, in query column order.
			return new SqlCmdAutoCloseableIterator<StructuredDataTO>(compressed ? new CompressedPriceFetcher(
					tableColumn) : new FlatPriceFetcher(tableColumn), this.cursorFactory, sqlCmd);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Compressed mode returns a hand-built grouped query. Flat mode delegates to PriceFilterSQL
	 * with the artKeys, the sort field and no search items, and its result must list article key,
	 * variant key and price number before the sort value, as FlatPriceFetcher reads them.
	 */
	private String getSqlCmd(PriceTableRowFieldsEnum sortColumn) throws ComoException {

		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {

			final SortItemData additionalField = new SortItemData();
			additionalField.setField((short) sortColumn.sortPrsFieldId);
			PriceFilterSQL sqlCreator;
			sqlCreator = new PriceFilterSQL(WhereClauseGenerator.isOracle(sqlAcc), sqlAcc.getDb().getUpperFunc());
			SearchItemData[] searchItems = null;

			if (compressed) {
				// Restricts the rows to the (article, variant) pairs in artKeys.
				final InClauseCreator inC = new InClauseCreator("(prsartkeyi, prskavkeyi)");
				for (ArtKeyObj artKey : artKeys) {
					inC.addkey(artKey.getArtkeyi(), artKey.getArtkavkeyi());
				}
				String inClause = inC.getClause();

				short fieldAdd = 0;
				fieldAdd = additionalField.getField();

				// The select list may use an aliased form while GROUP BY needs the bare name.
				// Example: field 3 selects "prsnums AS prsnums_auxilary" and groups by "prsnums";
				// fields without an alias use the same text in both places.
				String sortFieldName;
				String sortFieldNoAlias = null;
				// field 1 is the article key, 0 and 3 fall back to the price number
				if (fieldAdd == 1) {

					sortFieldName = "prsartkeyi AS prsartkeyi_auxilary";
					sortFieldNoAlias = "prsartkeyi";
				}

				else {
					if (fieldAdd == 0 || fieldAdd == 3) {
						sortFieldName = "prsnums AS prsnums_auxilary";
						sortFieldNoAlias = "prsnums";
					} else {
						sortFieldName = PriceFilterSQLStatement.getFieldName(fieldAdd);
					}
				}

				if (sortColumn.equals(PriceTableRowFieldsEnum.PriceSortKeyArticleName)) {
					sortFieldName = "artbezc";
				} else if (sortColumn.equals(PriceTableRowFieldsEnum.PriceSortKeyArticleNumber)) {
					sortFieldName = "artanrc";
				}

				// Fields not aliased above group by the same expression they select.
				if (sortFieldNoAlias == null) {
					sortFieldNoAlias = sortFieldName;
				}

				String command;
				// Variant sorting needs the kav and kvt join for the variant name instead of the
				// art join.
				if (sortFieldName.equals("kvtbezc")) {
					command = " SELECT prsartkeyi, prsnums, prsprsc, kvtbezc " + " FROM prs, kav, kvt "
							+ " WHERE $INCLAUSE$ AND prskavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi"
							+ " GROUP BY prsartkeyi, prsnums, prsprsc, kvtbezc" + " ORDER BY prsartkeyi";
				} else {
					// The sort value is the fourth selected column (index 3), which
					// CompressedPriceFetcher reads. Grouping drops the variant, so one row covers
					// an article and price number across variants.
					command = " SELECT prsartkeyi, prsnums, prsprsc, " + sortFieldName
							+ " FROM prs, art "
							+ " WHERE $INCLAUSE$ AND prsartkeyi = artkeyi and prskavkeyi = artkavkeyi"
							+ " GROUP BY prsartkeyi, prsnums, prsprsc, " + sortFieldNoAlias
							+ " ORDER BY prsartkeyi";

				}
				command = StringTools.searchAndReplace(command, "$INCLAUSE$", inClause);
				return command;

			} else {
				return sqlCreator.getSQLString(artKeys, additionalField, searchItems, null);
			}

		}
	}

	/**
	 * Maps each table column to its sort key; any column without a case keeps the price number
	 * default.
	 */
	private PriceTableRowFieldsEnum translateEnum(PriceTableColumn tableColumn) {
		PriceTableRowFieldsEnum sortColumn = PriceTableRowFieldsEnum.PriceSortKeyPriceNumber;
		switch (tableColumn) {
		case PRICENUMBER:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyPriceNumber;
			break;
		case Value:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyPriceValue;
			break;
		case ArtName:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyArticleName;
			break;
		case ArtNumber:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyArticleNumber;
			break;
		case ArtOrderNumber:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyOrderNumber;
			break;
		case Variant:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyVariant;
			break;
		case CHANGEDDATE:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyLastChange;
			break;
		case Userfield01:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyUserfield1;
			break;
		case Userfield02:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyUserfield2;
			break;
		case Userfield03:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyUserfield3;
			break;
		case Userfield04:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyUserfield4;
			break;
		case Userfield05:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyUserfield5;
			break;
		case Userfield06:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyUserfield6;
			break;
		case Userfield07:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyUserfield7;
			break;
		case Userfield08:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyUserfield8;
			break;
		case Userfield09:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyUserfield9;
			break;
		case Userfield10:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyUserfield10;
			break;
		case Userfield11:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyUserfield11;
			break;
		case Userfield12:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyUserfield12;
			break;
		case Userfield13:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyUserfield13;
			break;
		case Userfield14:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyUserfield14;
			break;
		case Userfield15:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyUserfield15;
			break;
		case Userfield16:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyUserfield16;
			break;
		case Userfield17:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyUserfield17;
			break;
		case Userfield18:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyUserfield18;
			break;
		case Userfield19:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyUserfield19;
			break;
		case Userfield20:
			sortColumn = PriceTableRowFieldsEnum.PriceSortKeyUserfield20;
			break;

		}
		return sortColumn;
	}

	/**
	 * Builds skeleton rows from the compressed query. It returns null once the cursor has no more
	 * rows.
	 */
	private static class CompressedPriceFetcher implements SqlCmdAutoCloseableIterator.IDataFetcher<StructuredDataTO> {

		private final IColumn sortColumn;

		public CompressedPriceFetcher(IColumn sortColumn) {
			super();
			this.sortColumn = sortColumn;
		}

		@Override
		public StructuredDataTO fetchData(SQLAccess sqlAccess) throws ComoException {
			// SELECT prsartkeyi, prsnums, prsprsc, artbezc FROM prs, art
			if (sqlAccess.fetch()) {
				final int artkeyi = sqlAccess.getLongValue(0);
				final int prsnums = sqlAccess.getLongValue(1);
				final IEntryField<?> firstColumnValue = FieldTools.fetchEntryField(sqlAccess, 3);
				final String sortValue = Converter.asString(firstColumnValue);
				return createRowObject(artkeyi, prsnums, sortValue);
			}
			return null;
		}

		private StructuredDataTO createRowObject(int artkeyi, int prsnums, String prevSortValue) {
			StructuredDataTO retval = new StructuredDataTO();
			// The variant part is 0 because the compressed query does not select the variant key.
			retval.setKey(new DefaultEntryKey(new int[] { artkeyi, 0, prsnums }).serialize());
			ColumnStructure columnStructure = ColumnStructure
					.createCheckedStructure(Arrays.asList(PriceTableColumn.values()));
			// Only the sort column gets a value; the other cells are left as the checked structure
			// creates them, and loadRowDatas later fills them.
			columnStructure.setColumnValue(sortColumn, prevSortValue);
			retval.setColumnData(columnStructure.getColumnValues());
			return retval;
		}

	}

	/**
	 * Builds skeleton rows from the flat query. Its key keeps the variant, so each row maps to one
	 * exact price.
	 */
	private static class FlatPriceFetcher implements SqlCmdAutoCloseableIterator.IDataFetcher<StructuredDataTO> {

		private final IColumn sortColumn;

		public FlatPriceFetcher(IColumn sortColumn) {
			super();
			this.sortColumn = sortColumn;
		}

		@Override
		public StructuredDataTO fetchData(SQLAccess sqlAccess) throws ComoException {
			if (sqlAccess.fetch()) {
				final int artkeyi = sqlAccess.getLongValue(0);
				final int artkavkeyi = sqlAccess.getLongValue(1);
				final int prsnums = sqlAccess.getLongValue(2);
				final IEntryField<?> firstColumnValue = FieldTools.fetchEntryField(sqlAccess, 3);
				final String sortValue = Converter.asString(firstColumnValue);
				return createRowObject(artkeyi, artkavkeyi, prsnums, sortValue);
			}
			return null;
		}

		private StructuredDataTO createRowObject(int artkeyi, int artkavkeyi, int prsnums, String prevSortValue) {
			StructuredDataTO retval = new StructuredDataTO();
			retval.setKey(new DefaultEntryKey(new int[] { artkeyi, artkavkeyi, prsnums }).serialize());
			ColumnStructure columnStructure = ColumnStructure
					.createCheckedStructure(Arrays.asList(PriceTableColumn.values()));
			columnStructure.setColumnValue(sortColumn, prevSortValue);
			retval.setColumnData(columnStructure.getColumnValues());
			return retval;
		}

	}

	/**
	 * Blank values and char or unused types come back unchanged. Any failure inside the switch is
	 * logged and the input string is returned, so a bad value shows raw instead of breaking the
	 * row.
	 */
	private String formatString(String val, FieldTypesEnum fieldType) {
		if (!val.isBlank() && !fieldType.equals(FieldTypesEnum.FIELDTYPE_CHAR)
				&& !fieldType.equals(FieldTypesEnum.FIELDTYPE_UNUSED)) {
			try {
				switch (fieldType) {
				case FIELDTYPE_DATE:
					return formatter.formatString(val, FieldType.DATE);
				case FIELDTYPE_DATETIME:
					return formatter.formatString(val, FieldType.DATETIME);
				case FIELDTYPE_FLOAT:
				case FIELDTYPE_INTEGER:
					// Rejects more than 19 characters before parsing. Example:
					// "12345678901234567890" (20 digits) is returned as given.
					if (val.length() > 19 || !NumberUtils.isParsable(val)) {
						throw new NumberFormatException();
					}
					if (fieldType.equals(FieldTypesEnum.FIELDTYPE_INTEGER)) {
						return formatter.formatString(val, FieldType.INTEGER);
					} else if (fieldType.equals(FieldTypesEnum.FIELDTYPE_FLOAT)) {
						// Float values are parsed with Long.valueOf, so "12.5" passes isParsable
						// but fails here and is returned as "12.5".
						return formatter.formatReal(Long.valueOf(val), FieldType.REAL);
					}
					return val;
				case FIELDTYPE_MONEY:
					return formatter.formatString(val, FieldType.MONEY);

				default:
					// Any other type, such as one with no case here, lands in the catch and is
					// returned unformatted.
					throw new IllegalStateException();
				}
			} catch (Exception e) {
				Logger.APPLICATION.error("Format exception at " + this.getClass().getCanonicalName() + " !", e);
			}
		}
		return val;
	}

}
