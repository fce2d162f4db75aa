/*
 * Builds sticker transfer objects for the elements on a range of catalog pages, with one list for
 * each sticker type configuration. getStickers fetches the elements from the data provider.
 * parseElement turns each non-page element into a sticker with its element text, a position, and a
 * main and a summary article table, whose headers and cells come from parseArticleTableHeader and
 * parseArticleTableContent. Each cell holds either a per-article value from parseArticleField or a
 * single numeric aggregate from aggregateField. Two pieces of state persist across calls: a cache
 * of finished sticker lists keyed by type name, and the list of positions already handed out, so
 * no two stickers get exactly the same point.
 */
package com.drasalor.lago.lfc.document.proof.stickering;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.document.proof.utils.CorrectionUtils;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.resources.fields.ArticleFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.ElementFieldTranslator;
import com.drasalor.lago.lfc.resources.fields.PropertyFieldTranslator;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerDataTO;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One instance covers one catalog variant and page range. The position list is shared by every
 * type config built on the same instance, so their stickers avoid each other's points.
 */
public final class StickerDataModel
{
	/**
	 * Selects which column list of the config is read, and whether results go to the main or the
	 * summary table setter.
	 */
	static enum StickerTableKindEnum
	{
		MAIN((short) 0), SUMMARY((short) 1);

		public final short value;

		private StickerTableKindEnum(short value)
		{
			this.value = value;
		}
	}

	/**
	 * Used wherever a cell or value would otherwise be empty, and for every cell of a table whose
	 * element has no articles.
	 */
	private final static String NO_TEXT_REPLACEMENT = "-"; //$NON-NLS-1$
	/**
	 * Diagonal step, in the same units as the bounding box, that moves a sticker off a point that
	 * is already taken.
	 */
	private static final int POSITION_OFFSET = 15;

	private final KavKeyObj catalogVarKey;
	private final int horizontalMargin;
	private final int verticalMargin;
	private final int spreadFirstPage;
	private final int spreadLastPage;
	private final int spreadWidth;
	private final int spreadHeight;
	private final Locale locale;
	private final IFormatter formatter;
	private final IStickerDataProvider dataProvider;

	/**
	 * Every position returned by getPosition, kept for the life of the instance and never cleared.
	 * Lookups use Point.equals, so only exact coordinate matches count as collisions.
	 */
	private final List<Point> occupiedPositions = new ArrayList<Point>();
	/**
	 * Cache of finished sticker lists keyed by the config's type name. A second config with the
	 * same name gets the first config's list.
	 */
	private final Map<String, List<StickerDataTO>> stickers = new HashMap<String, List<StickerDataTO>>();

	public StickerDataModel(KavKeyObj catalogVarKey, int horizontalMargin, int verticalMargin, int spreadFirstPage, int spreadLastPage, int spreadWidth,
			int spreadHeight, Locale locale, IStickerDataProvider dataProvider)
	{
		this.locale = locale;
		this.formatter = new DefaultFormatter(locale);
		this.dataProvider = dataProvider;
		this.catalogVarKey = catalogVarKey;
		this.horizontalMargin = horizontalMargin;
		this.verticalMargin = verticalMargin;
		this.spreadFirstPage = spreadFirstPage;
		this.spreadLastPage = spreadLastPage;
		this.spreadWidth = spreadWidth;
		this.spreadHeight = spreadHeight;
	}

	public List<StickerDataTO> getStickers(StickerTypeCfg cfg) throws ComoException
	{
		String configName = cfg.getTypeName();
		// The cached list itself is returned, not a copy, so a caller that modifies it changes
		// what later calls return.
		List<StickerDataTO> stickers = this.stickers.get(configName);
		if (stickers == null)
		{
			stickers = new ArrayList<StickerDataTO>();
			ProData[] elements = dataProvider.getElements(catalogVarKey, spreadFirstPage, spreadLastPage);
			for (int i = 0; i < elements.length; i++)
			{
				// Page elements are skipped. isFirstEle is tied to index 0 of the provider array,
				// so no sticker gets it when that first entry is a page.
				if (elements[i].getProtyps() != ElementKindEnum.KIND_PAGE.value)
				{
					stickers.add(parseElement(cfg, i == 0, elements[i]));
				}
			}
			this.stickers.put(configName, stickers);
		}
		return stickers;
	}

	/**
	 * Builds one sticker in this order: element text from the config's element fields, the table
	 * headers, a position, and then the table contents, which are written straight into the
	 * transfer object.
	 */
	private StickerDataTO parseElement(StickerTypeCfg cfg, boolean isFirstEle, ProData element) throws ComoException
	{
		List<StickerField> eleFields = cfg.getElementFields();
		ElementType eleType = dataProvider.getElementType(new EtyKeyObj(element.getProetykeyi()));
		StringBuilder eleStr = new StringBuilder();
		ElementFieldTranslator eleTranslator = null;
		int count = eleFields.size();
		for (int i = 0; i < count; i++)
		{
			// A space goes before every field after the first, even when the field's prefix is
			// neither NAME_OF nor VALUE_OF and adds no text; such fields can therefore leave
			// doubled spaces.
			if (i > 0)
			{
				eleStr.append(' ');
			}
			StickerField aField = eleFields.get(i);
			if (aField.fieldPrefix == FieldPrefixEnum.NAME_OF)
			{
				// The translator is built on first use only, so an element whose config has no
				// NAME_OF fields never creates one.
				if (eleTranslator == null)
				{
					eleTranslator = new ElementFieldTranslator(eleType, locale);
				}
				eleStr.append(eleTranslator.getFieldName(aField.fieldIdx));
			}
			else if (aField.fieldPrefix == FieldPrefixEnum.VALUE_OF)
			{
				// Index 1 resolves through two loads, first the catalog variant and then its text
				// record, and appends that record's description.
				if (aField.fieldIdx == 1)
				{
					KavData kavData = dataProvider.load(new KavKeyObj(element.getProkavkeyi()));
					KvtData kvtData = dataProvider.load(new KvtKeyObj(kavData.getKavkvtkeyi()));
					eleStr.append(kvtData.getKvtbezc());
				}
				else if (aField.fieldIdx == 3)
				{
					eleStr.append(eleType.getElementTypeData().getEtybezc());
				}
				else if ((aField.fieldIdx >= 27) && (aField.fieldIdx <= 36) && eleType.getField(aField.fieldIdx) != null)
				{
					FieldTypesEnum fieldType = eleType.getField(aField.fieldIdx).getType();
					eleStr.append(formatter.formatString(element.getString(aField.fieldIdx), FieldType.valueOf(fieldType)));
				}
				else
				{
					eleStr.append(element.getString(aField.fieldIdx));
				}
			}
		}

		String[] columnHeaders = StickerDataModel.parseArticleTableHeader(cfg, element, StickerTableKindEnum.MAIN, locale, dataProvider);
		String[] summaryColumnHeaders = StickerDataModel.parseArticleTableHeader(cfg, element, StickerTableKindEnum.SUMMARY, locale, dataProvider);

		// Only ELEMENT stickers get a computed box. For other kinds the first element reserves a
		// point starting at (0, 0), and later elements sit at (0, 0) without reserving anything.
		Point pos = null;
		if (cfg.getKind() == StickerKindEnum.ELEMENT || isFirstEle)
		{
			pos = getPosition(element, cfg.getKind() == StickerKindEnum.ELEMENT, cfg.getWidth(), cfg.getHeight());
		}

		StickerDataTO sticker = new StickerDataTO();
		sticker.setTypeConfigName(cfg.getTypeName());
		sticker.setPosX(pos != null ? pos.x : 0);
		sticker.setPosY(pos != null ? pos.y : 0);
		sticker.setTitle(cfg.getTitle());
		sticker.setElementText(eleStr.toString());
		sticker.setColumnHeaders(columnHeaders);
		sticker.setSummaryColumnHeaders(summaryColumnHeaders);

		StickerDataModel.parseArticleTableContent(cfg, element, StickerTableKindEnum.MAIN, formatter, dataProvider, sticker);
		StickerDataModel.parseArticleTableContent(cfg, element, StickerTableKindEnum.SUMMARY, formatter, dataProvider, sticker);
		return sticker;
	}

	/**
	 * Returns either (0, 0) or the point CorrectionUtils derives from the element's components
	 * within the spread, then shifts that point until it is free and records it.
	 */
	private Point getPosition(ProData element, boolean isCalcPos, int objectWidth, int objectHeight) throws ComoException
	{
		// calculate object's bbox
		Point result;
		if (!isCalcPos)
		{
			result = new Point(0, 0);
		}
		else
		{
			KomData[] components = dataProvider.getComponents(element.createKeyObj());
			result = CorrectionUtils.getComponentBoundingBox(//
					element, Arrays.asList(components), horizontalMargin, verticalMargin, spreadWidth, spreadHeight, spreadFirstPage, spreadLastPage,
					objectWidth, objectHeight);
		}
		// Each collision moves the point by 15 on both axes. If (100, 200) and (115, 215) are
		// taken, a sticker aimed at (100, 200) ends up at (130, 230).
		while (occupiedPositions.contains(result))
		{
			result = new Point(result.x + POSITION_OFFSET, result.y + POSITION_OFFSET);
		}
		// Recording the point here makes later stickers, whether from this type config or any
		// other on this instance, avoid it.
		occupiedPositions.add(result);
		return result;
	}

	/**
	 * Builds one header for each configured column. A non-empty fixed header wins; otherwise the
	 * name comes from the article or property field named by varHeader, in the given locale.
	 */
	private static String[] parseArticleTableHeader(StickerTypeCfg cfg, ProData element, StickerTableKindEnum tableKind, Locale locale,
			IStickerDataProvider dataProvider) throws ComoException
	{
		List<StickerTableColumn> columns = tableKind == StickerTableKindEnum.MAIN ? cfg.getColumns() : cfg.getSummaryColumns();
		String[] columnHeaders = new String[columns.size()];

		// Articles are fetched only to learn the article type from the first one. An element
		// without articles falls back to the plain ART field names.
		ArtData[] articles = dataProvider.getArticles(element.createKeyObj());
		KatData catalog = dataProvider.load(new KatKeyObj(element.getProkatkeyi()));
		KtyKeyObj catalogTypeKey = new KtyKeyObj(catalog.getKatktykeyi());

		ArticleType artType = null;
		if (articles.length > 0)
		{
			artType = dataProvider.getArticleType(new AtyKeyObj(articles[0].getArtatykeyi()));
		}

		ArticleFieldTranslator artTranslator = null;
		PropertyFieldTranslator propTranslator = null;
		int count = columns.size();
		for (int i = 0; i < count; i++)
		{
			StickerTableColumn column = columns.get(i);
			if (column.fixedHeader.length() > 0)
			{
				columnHeaders[i] = column.fixedHeader;
			}
			else
			{
				String name = ""; //$NON-NLS-1$
				// A varHeader that is neither ART nor AFL leaves the header empty.
				if (column.varHeader.dbTable == DbTableEnum.ART)
				{
					if (artType == null)
					{
						name = ArtData.getArtFieldName(column.varHeader.fieldIdx);
					}
					else
					{
						if (artTranslator == null)
						{
							artTranslator = new ArticleFieldTranslator(artType, locale);
						}
						name = artTranslator.getFieldName(column.varHeader.fieldIdx);
					}
				}
				else if (column.varHeader.dbTable == DbTableEnum.AFL)
				{
					// For AFL index 2, the property name itself becomes the header, with no
					// property type lookup.
					if (column.varHeader.fieldIdx == 2)
					{
						name = column.varHeader.ftyBezc;
					}
					else
					{
						// The property type is looked up by the catalog's type key and the
						// column's property name. When nothing is found under that name, the plain
						// AFL field name is used.
						PropertyType propType = dataProvider.getPropertyType(catalogTypeKey, column.varHeader.ftyBezc);
						if (propType == null)
						{
							name = AflData.getAflFieldName(column.varHeader.fieldIdx);
						}
						else
						{
							// One translator serves all AFL columns of this call. It is built from
							// the first property type found, even if later columns name a
							// different one.
							if (propTranslator == null)
							{
								propTranslator = new PropertyFieldTranslator(propType, locale);
							}
							name = propTranslator.getFieldName(column.varHeader.fieldIdx);
						}
					}
				}
				columnHeaders[i] = name;
			}
		}
		return columnHeaders;
	}

	/**
	 * Fills the sticker's main or summary table as a flat array in row-major order, with one row
	 * per article and one cell per column. With 3 articles and 2 columns the array has 6 entries,
	 * and article 1's second cell is at index 1 * 2 + 1 = 3.
	 */
	private static void parseArticleTableContent(StickerTypeCfg cfg, ProData element, StickerTableKindEnum tableKind, IFormatter formatter,
			IStickerDataProvider dataProvider, StickerDataTO sticker) throws ComoException
	{
		List<StickerTableColumn> columns = tableKind == StickerTableKindEnum.MAIN ? cfg.getColumns() : cfg.getSummaryColumns();
		ProKeyObj proKey = element.createKeyObj();
		ArtData[] articles = dataProvider.getArticles(proKey);

		// With no columns the table setter is never called for this kind.
		if (columns.isEmpty())
		{
			return;
		}
		else if (articles.length == 0)
		{
			String[] tableRow = new String[columns.size()];
			int count = columns.size();
			for (int colIdx = 0; colIdx < count; colIdx++)
			{
				tableRow[colIdx] = StickerDataModel.NO_TEXT_REPLACEMENT;
			}
			if (tableKind == StickerTableKindEnum.MAIN)
			{
				sticker.setTable(tableRow);
			}
			else
			{
				sticker.setSummaryTable(tableRow);
			}
			return;
		}

		ArticleType articleType = dataProvider.getArticleType(new AtyKeyObj(articles[0].getArtatykeyi()));
		KatData catalog = dataProvider.load(new KatKeyObj(element.getProkatkeyi()));
		KtyKeyObj catalogTypeKey = new KtyKeyObj(catalog.getKatktykeyi());

		// Every cell starts as an empty string so the column loop can set cells by index.
		// Single-value columns fill row 0 only and leave the other rows empty.
		List<List<String>> table = new ArrayList<List<String>>();
		for (int rowIdx = 0; rowIdx < articles.length; rowIdx++)
		{
			List<String> tableRow = new ArrayList<String>();
			table.add(tableRow);
			int count = columns.size();
			for (int colIdx = 0; colIdx < count; colIdx++)
			{
				tableRow.add(""); //$NON-NLS-1$
			}
		}

		int count = columns.size();
		for (int colIdx = 0; colIdx < count; colIdx++)
		{
			StickerField field = columns.get(colIdx).field;
			FtyKeyObj propTypeKey = null;
			// FIELDTYPE_UNUSED makes parseArticleField use the raw value, and makes aggregateField
			// return an empty string.
			FieldTypesEnum userFieldType = FieldTypesEnum.FIELDTYPE_UNUSED;
			if (field.dbTable == DbTableEnum.ART)
			{
				// Article fields 13 to 22 take their display type from the first article's type,
				// and that type is applied to every row.
				if (articles.length > 0 && field.fieldIdx >= 13 && field.fieldIdx <= 22 && articleType.getField(field.fieldIdx) != null)
				{
					userFieldType = articleType.getField(field.fieldIdx).getType();
				}
			}
			else if (field.dbTable == DbTableEnum.AFL)
			{
				PropertyType propType = dataProvider.getPropertyType(catalogTypeKey, field.ftyBezc);
				if (propType != null && propType.getField(field.fieldIdx) != null && articles.length > 0)
				{
					// Only property indices 3 and 7 to 11 get a type and a property key. For any
					// other AFL index, propTypeKey stays null and parseArticleField yields "-".
					if ((field.fieldIdx == 3) || (field.fieldIdx >= 7 && field.fieldIdx <= 11))
					{
						propTypeKey = propType.getPropertyTypeDataKey();
						userFieldType = propType.getField(field.fieldIdx).getType();
					}
				}
			}
			if (field.fieldPrefix == FieldPrefixEnum.VALUE_OF)
			{
				for (int artIdx = 0; artIdx < articles.length; artIdx++)
				{
					String cellValue = parseArticleField(articles[artIdx], field, propTypeKey, userFieldType, formatter, dataProvider);
					table.get(artIdx).set(colIdx, cellValue);
				}
			}
			else if (field.fieldPrefix == FieldPrefixEnum.FLASH)
			{
				ArtData flashArticle = dataProvider.getFlashArticle(proKey);
				String cellValue;
				if (flashArticle == null)
				{
					cellValue = StickerDataModel.NO_TEXT_REPLACEMENT;
				}
				else
				{
					cellValue = parseArticleField(flashArticle, field, propTypeKey, userFieldType, formatter, dataProvider);
				}
				table.get(0).set(colIdx, cellValue);
			}
			else
			{
				String cellValue = aggregateField(element, field, propTypeKey, userFieldType, formatter, dataProvider);
				table.get(0).set(colIdx, cellValue);
			}
		}

		// Rows are appended in article order, which produces the row-major array.
		List<String> plainTable = new ArrayList<String>();
		Iterator<List<String>> iter = table.iterator();
		while (iter.hasNext())
		{
			plainTable.addAll(iter.next());
		}
		if (tableKind == StickerTableKindEnum.MAIN)
		{
			sticker.setTable(plainTable.toArray(new String[plainTable.size()]));
		}
		else
		{
			sticker.setSummaryTable(plainTable.toArray(new String[plainTable.size()]));
		}
	}

	/**
	 * Reads one cell for one article. An empty result, which includes unknown indices and AFL
	 * fields without a property key or record, becomes "-".
	 */
	private static String parseArticleField(ArtData article, StickerField field, FtyKeyObj propTypeKey, FieldTypesEnum userFieldType, IFormatter formatter,
			IStickerDataProvider dataProvider) throws ComoException
	{
		String value = ""; //$NON-NLS-1$
		if (field.dbTable == DbTableEnum.ART)
		{
			if (field.fieldIdx >= 13 && field.fieldIdx <= 22)
			{
				if (userFieldType == FieldTypesEnum.FIELDTYPE_UNUSED)
				{
					value = article.getString(field.fieldIdx);
				}
				else
				{
					value = formatter.formatString(article.getString(field.fieldIdx), FieldType.valueOf(userFieldType));
				}
			}
			else
			{
				// Index 0 is the article key, 1 is the catalog variant's text description, 4 is
				// the article type description, and 7 to 10 read the matching article getters. Any
				// other index leaves the value empty.
				switch (field.fieldIdx)
				{
					case 0:
						value = String.valueOf(article.getArtkeyi());
						break;

					case 1:
						KavData kavData = dataProvider.load(new KavKeyObj(article.getArtkavkeyi()));
						KvtData kvtData = dataProvider.load(new KvtKeyObj(kavData.getKavkvtkeyi()));
						value = kvtData.getKvtbezc();
						break;

					case 4:
						AtyData atyData = dataProvider.load(new AtyKeyObj(article.getArtatykeyi()));
						value = atyData.getAtybezc();
						break;

					case 7:
						value = article.getArtbezc();
						break;

					case 8:
						value = article.getArtinfc();
						break;

					case 9:
						value = article.getArtanrc();
						break;

					case 10:
						value = article.getArtbnrc();
						break;
				}
			}
		}
		else if (field.dbTable == DbTableEnum.AFL)
		{
			if (propTypeKey != null)
			{
				// The property record is keyed by the article, the article's catalog variant and
				// the property type. A missing record leaves the value empty, which turns into
				// "-".
				AflData aflData = dataProvider.load(new AflKeyObj(article.getArtkeyi(), article.getArtkavkeyi(), propTypeKey.getFtykeyi()));
				if (aflData != null)
				{
					if (field.fieldIdx == 5)
					{
						value = aflData.getAflinfc();
					}
					else if ((field.fieldIdx == 3) || (field.fieldIdx >= 7 && field.fieldIdx <= 11))
					{
						if (userFieldType == FieldTypesEnum.FIELDTYPE_UNUSED)
						{
							value = aflData.getString(field.fieldIdx);
						}
						else
						{
							value = formatter.formatString(aflData.getString(field.fieldIdx), FieldType.valueOf(userFieldType));
						}
					}
				}
			}
		}
		if (value.isEmpty())
		{
			value = StickerDataModel.NO_TEXT_REPLACEMENT;
		}
		return value;
	}

	/**
	 * Reduces one numeric field across all articles of the element to a MIN, MAX, AVG or SUM
	 * string, formatted by the field's type. Non-numeric types and fields outside the handled
	 * index ranges return an empty string rather than "-".
	 */
	@SuppressWarnings("incomplete-switch")
	private static String aggregateField(ProData element, StickerField field, FtyKeyObj propTypeKey, FieldTypesEnum userFieldType, IFormatter formatter,
			IStickerDataProvider dataProvider) throws ComoException
	{
		String result = ""; //$NON-NLS-1$
		if (userFieldType == FieldTypesEnum.FIELDTYPE_INTEGER || userFieldType == FieldTypesEnum.FIELDTYPE_FLOAT
				|| userFieldType == FieldTypesEnum.FIELDTYPE_MONEY)
		{
			if ((field.dbTable == DbTableEnum.ART && (field.fieldIdx >= 13 && field.fieldIdx <= 22))
					|| (field.dbTable == DbTableEnum.AFL && ((field.fieldIdx == 3) || (field.fieldIdx >= 7 && field.fieldIdx <= 11))))
			{
				ArtData[] articles = dataProvider.getArticles(element.createKeyObj());

				// Extract values.
				List<String> values = new ArrayList<String>();
				String tmpValue;
				for (int i = 0; i < articles.length; i++)
				{
					tmpValue = null;
					if (field.dbTable == DbTableEnum.ART)
					{
						tmpValue = articles[i].getString(field.fieldIdx);
					}
					else if (field.dbTable == DbTableEnum.AFL)
					{
						// propTypeKey is non-null here because parseArticleTableContent sets it
						// together with any numeric type for AFL indices 3 and 7 to 11.
						AflData aflData = dataProvider.load(new AflKeyObj(articles[i].getArtkeyi(), articles[i].getArtkavkeyi(), propTypeKey.getFtykeyi()));
						if (aflData != null)
						{
							tmpValue = aflData.getString(field.fieldIdx);
						}
					}

					// Missing and empty values are skipped, so they count neither for MIN and MAX
					// nor in the AVG divisor. The values 4, empty, 8 average to 6, not 4.
					if (tmpValue != null && tmpValue.length() > 0)
					{
						values.add(tmpValue);
					}
				}

				// Aggregate.
				String tmpResult;
				int intMin = 0, intMax = 0, intSum = 0, nInt;
				double floatMin = 0, floatMax = 0, floatSum = 0, nFloat;
				String value;
				int count = values.size();
				for (int i = 0; i < count; i++)
				{
					value = values.get(i);
					if (userFieldType == FieldTypesEnum.FIELDTYPE_INTEGER || userFieldType == FieldTypesEnum.FIELDTYPE_MONEY)
					{
						// MONEY values are parsed with Integer.parseInt just like INTEGER values.
						// Text that is not a whole number makes it throw NumberFormatException,
						// which leaves this method.
						nInt = Integer.parseInt(value);
						switch (field.fieldPrefix)
						{
							case MIN:
								// The i == 0 test seeds the result from the first value, so
								// all-positive values never report the initial 0.
								if (i == 0 || nInt < intMin)
								{
									intMin = nInt;
								}
								break;

							case MAX:
								if (i == 0 || nInt > intMax)
								{
									intMax = nInt;
								}
								break;

							case AVG:
							case SUM:
								intSum += nInt;
								break;
						}
					}
					else if (userFieldType == FieldTypesEnum.FIELDTYPE_FLOAT)
					{
						nFloat = Double.parseDouble(value);
						switch (field.fieldPrefix)
						{
							case MIN:
								if (i == 0 || nFloat < floatMin)
								{
									floatMin = nFloat;
								}
								break;

							case MAX:
								if (i == 0 || nFloat > floatMax)
								{
									floatMax = nFloat;
								}
								break;

							case AVG:
							case SUM:
								floatSum += nFloat;
								break;
						}
					}
				}

				tmpResult = ""; //$NON-NLS-1$
				// With no usable values, tmpResult stays empty, and the cell shows "-" when
				// formatting that empty string gives an empty result.
				if (values.size() > 0)
				{
					if (userFieldType == FieldTypesEnum.FIELDTYPE_INTEGER || userFieldType == FieldTypesEnum.FIELDTYPE_MONEY)
					{
						switch (field.fieldPrefix)
						{
							case MIN:
								tmpResult = String.valueOf(intMin);
								break;

							case MAX:
								tmpResult = String.valueOf(intMax);
								break;

							case AVG:
								if (userFieldType == FieldTypesEnum.FIELDTYPE_INTEGER)
								{
									// The sum is cast before the division. A sum of 7 over 2
									// values gives "3.5", while MONEY gives "3" and FLOAT
									// gives 3.5.
									tmpResult = String.valueOf((double) intSum / values.size());
								}
								else if (userFieldType == FieldTypesEnum.FIELDTYPE_MONEY)
								{
									tmpResult = String.valueOf(intSum / values.size());
								}
								break;

							case SUM:
								tmpResult = String.valueOf(intSum);
								break;
						}
					}
					else if (userFieldType == FieldTypesEnum.FIELDTYPE_FLOAT)
					{
						switch (field.fieldPrefix)
						{
							case MIN:
								tmpResult = String.valueOf(floatMin);
								break;

							case MAX:
								tmpResult = String.valueOf(floatMax);
								break;

							case AVG:
								// Divides by the number of non-empty values, so 1.5 and 2.5 give
								// 2.0.
								tmpResult = String.valueOf(floatSum / values.size());
								break;

							case SUM:
								tmpResult = String.valueOf(floatSum);
								break;
						}
					}
				}
				// The raw aggregate text passes through the formatter built from the model's
				// locale, using the field's own type.
				result = formatter.formatString(tmpResult, FieldType.valueOf(userFieldType));
				if (result.isEmpty())
				{
					result = StickerDataModel.NO_TEXT_REPLACEMENT;
				}
			}
		}
		return result;
	}

}
