/*
 * Serves one admin table whose rows change with the selected article type aspect. It holds one
 * delegate loader per aspect and forwards every IDataLoader call to the delegate that the current
 * aspect picks. Callers set the aspect, the article type id and, for article properties, a
 * category id; these settings live here and are pushed into the delegates, so they must be set
 * before rows are preloaded or loaded. With article properties and no category, the rows are
 * category entries rather than field definitions, so row keys and cell values branch on the
 * runtime type of each row.
 */
package com.drasalor.lago.views.admin.articletype.dataloaders;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.articletype.handler.IArticleTypeHandler;
import com.drasalor.lago.lfc.articletype.model.ArticleTypeAspect;
import com.drasalor.lago.lfc.articletype.model.ArticleTypeBasicsRowModel;
import com.drasalor.lago.lfc.fields.handler.FieldDefHandler;
import com.drasalor.lago.lfc.fields.model.FieldDefModel;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.admin.fielddef.FieldDefColumnValueProvider;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ArticleTypeDelegatingDataLoader extends ArticleTypeDataLoader implements IDataLoader<ITransferObject> {

	/**
	 * The delegates are built once in the constructor and share its cursor factory, article type
	 * handler and locale; they differ only in which rows they fetch.
	 */
	private final ArticleTypeBasicsDataLoader basicsDataLoader;
	private final ArticleTypeArtFieldsDataLoader artFieldsDataLoader;
	private final ArticleTypePriceFieldsDataLoader priceFieldsDataLoader;
	private final ArticleTypePricePropsDataLoader pricePropsDataLoader;
	private final ArticleTypeArtPropsDataLoader artPropsDataLoader;
	/**
	 * Shared with four delegates, so the project type context set on it in the constructor applies
	 * to all of them.
	 */
	private final FieldDefHandler fieldDefHandler;
	private final ArticleTypePropCategoriesDataLoader propertyCategoriesDataLoader;

	/**
	 * Picks the delegate for every call. It starts at BASICS; null is handled like BASICS for
	 * metadata, keys and values, but loading with a null aspect yields no rows.
	 */
	private ArticleTypeAspect aspect = ArticleTypeAspect.BASICS;
	/**
	 * Stays null until a caller sets it or getInitialSorting fills in the default.
	 */
	private SortKey sortKey;

	/**
	 * Mirror of the category passed to artPropsDataLoader, kept here for isPropCategoryMode and
	 * getCategoryKey.
	 */
	private Integer categoryId;

	/**
	 * Constructor
	 *
	 * @param cursorFactory
	 *            {@link CMCursorFactory}
	 * @param articleTypeHandler
	 *            {@link IArticleTypeHandler}
	 * @param fieldDefHandler
	 *            {@link FieldDefHandler}
	 * @param locale
	 *            {@link Locale}
	 * @param ktyKey
	 *            {@link KtyKeyObj}
	 */
	public ArticleTypeDelegatingDataLoader(CMCursorFactory cursorFactory, IArticleTypeHandler articleTypeHandler,
			FieldDefHandler fieldDefHandler, Locale locale, KtyKeyObj ktyKey) {
		super(articleTypeHandler, cursorFactory, locale);

		this.fieldDefHandler = fieldDefHandler;
		// Sets the project type from the key on the shared handler before any delegate receives
		// that handler.
		this.fieldDefHandler.setContextProjectTypeId(ktyKey.getKtykeyi());
		this.basicsDataLoader = new ArticleTypeBasicsDataLoader(cursorFactory, articleTypeHandler, locale);
		this.artFieldsDataLoader = new ArticleTypeArtFieldsDataLoader(cursorFactory, articleTypeHandler,
				fieldDefHandler, locale);
		this.artPropsDataLoader = new ArticleTypeArtPropsDataLoader(cursorFactory, articleTypeHandler, fieldDefHandler,
				locale);
		this.priceFieldsDataLoader = new ArticleTypePriceFieldsDataLoader(cursorFactory, articleTypeHandler,
				fieldDefHandler, locale);
		this.pricePropsDataLoader = new ArticleTypePricePropsDataLoader(cursorFactory, articleTypeHandler,
				fieldDefHandler, locale);
		// Only the category loader receives the key object itself.
		this.propertyCategoriesDataLoader = new ArticleTypePropCategoriesDataLoader(cursorFactory, articleTypeHandler,
				locale, ktyKey);
	}

	/**
	 * Sets the selected article type on this loader and on all delegate loaders.
	 */
	@Override
	public void setSelectedArticleTypeId(Integer selectedArticleTypeId) {
		// Null becomes 0, which preloadRowDatas and loadRowDatas read as no article type selected
		// and answer with no rows.
		int articleTypeId = (selectedArticleTypeId != null ? selectedArticleTypeId : 0);
		// The same id goes to this loader and to all six delegates, so whichever delegate the
		// aspect later picks queries the same article type.
		super.setSelectedArticleTypeId(articleTypeId);
		this.basicsDataLoader.setSelectedArticleTypeId(articleTypeId);
		this.artFieldsDataLoader.setSelectedArticleTypeId(articleTypeId);
		this.artPropsDataLoader.setSelectedArticleTypeId(articleTypeId);
		this.priceFieldsDataLoader.setSelectedArticleTypeId(articleTypeId);
		this.pricePropsDataLoader.setSelectedArticleTypeId(articleTypeId);
		this.propertyCategoriesDataLoader.setSelectedArticleTypeId(articleTypeId);
	}

	/**
	 * Creates an {@link IDataLoader} that loads only the <b>assigned</b> article type properties.
	 */
	public ArticleTypeArtPropsDataLoader createAssignedArticlePropsDataLoader() {
		ArticleTypeArtPropsDataLoader loader = new ArticleTypeArtPropsDataLoader(this.cursorFactory,
				this.articleTypeHandler, this.fieldDefHandler, this.locale);
		// The id is copied at creation, so a later setSelectedArticleTypeId on this loader does
		// not reach the returned loader. Showing assigned and hiding unassigned restricts it to
		// assigned properties.
		loader.setSelectedArticleTypeId(this.artPropsDataLoader.getSelectedArticleTypeId());
		loader.setShowAssigned(true);
		loader.setShowUnassigned(false);
		return loader;
	}

	/**
	 * Creates an {@link IDataLoader} that loads only the <b>assigned</b> article type price properties.
	 */
	public ArticleTypePricePropsDataLoader createAssignedPricePropsDataLoader() {
		ArticleTypePricePropsDataLoader loader = new ArticleTypePricePropsDataLoader(this.cursorFactory,
				this.articleTypeHandler, this.fieldDefHandler, this.locale);
		// Reads the id from artPropsDataLoader, which setSelectedArticleTypeId keeps equal to the
		// price props delegate's id.
		loader.setSelectedArticleTypeId(this.artPropsDataLoader.getSelectedArticleTypeId());
		loader.setShowAssigned(true);
		loader.setShowUnassigned(false);
		return loader;
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		if (this.aspect == null) {
			return this.basicsDataLoader.getStructuredDataInfo();
		}

		switch (this.aspect) {
		case BASICS -> {
			return this.basicsDataLoader.getStructuredDataInfo();
		}
		case ARTICLE_FIELDS -> {
			return this.artFieldsDataLoader.getStructuredDataInfo();
		}
		// Return the SDI for either categories or fieldDefs
		case ARTICLE_PROPS -> {
			// With a category set, the table shows the field definitions of that category; without
			// one it shows the category list, so the column layout switches as well.
			if (this.artPropsDataLoader.getSelectedCategoryId() != null) {
				return this.artPropsDataLoader.getStructuredDataInfo();
			} else {
				return this.propertyCategoriesDataLoader.getStructuredDataInfo();
			}
		}
		case PRICE_FIELDS -> {
			return this.priceFieldsDataLoader.getStructuredDataInfo();
		}
		case PRICE_PROPS -> {
			return this.pricePropsDataLoader.getStructuredDataInfo();
		}
		default -> {
			// The helper always throws, so the return below is never reached.
			throwIllegalArgumentException(this.aspect, null);
			return this.basicsDataLoader.getStructuredDataInfo();
		}
		}
	}

	@Override
	public IColumnValueProvider<ITransferObject> getColumnValueProvider() {
		// The four providers are created once per call, while the returned provider reads the
		// aspect anew on each call. Changing the aspect later therefore switches providers without
		// asking for a new one.
		FieldDefColumnValueProvider fieldDefCvp = new FieldDefColumnValueProvider(this.locale, this.resourceMgr);
		ArticleTypeBasicsColumnValueProvider basicsCvp = new ArticleTypeBasicsColumnValueProvider();
		IColumnValueProvider<FieldDefModel> artPropsCvp = this.artPropsDataLoader.getColumnValueProvider();
		IColumnValueProvider<StructuredDataTO> categoriesCvp = this.propertyCategoriesDataLoader
				.getColumnValueProvider();

		return new IColumnValueProvider<>() {

			@Override
			public String getValue(String columnId, ITransferObject rowObject) {
				if (ArticleTypeDelegatingDataLoader.this.aspect == null) {
					// A row of another type than the aspect expects fails this cast with a
					// ClassCastException.
					return basicsCvp.getValue(columnId, (ArticleTypeBasicsRowModel) rowObject);
				}

				switch (ArticleTypeDelegatingDataLoader.this.aspect) {
				case BASICS -> {
					return basicsCvp.getValue(columnId, (ArticleTypeBasicsRowModel) rowObject);
				}
				case ARTICLE_FIELDS, ARTICLE_PROPS, PRICE_FIELDS, PRICE_PROPS -> {
					// Article props without a selected category deliver category rows.
					if (rowObject instanceof StructuredDataTO structuredDataTO) {
						return categoriesCvp.getValue(columnId, structuredDataTO);
					}
					// Every row that is not a category row must be a FieldDefModel here, including
					// article props rows once a category is set.
					return fieldDefCvp.getValue(columnId, (FieldDefModel) rowObject);
				}
				default -> {
					throwIllegalArgumentException(ArticleTypeDelegatingDataLoader.this.aspect, null);
					return basicsCvp.getValue(columnId, (ArticleTypeBasicsRowModel) rowObject);
				}
				}
			}

			@Override
			public DateFormat getDateFormat() {
				if (ArticleTypeDelegatingDataLoader.this.aspect == null) {
					return basicsCvp.getDateFormat();
				}

				switch (ArticleTypeDelegatingDataLoader.this.aspect) {
				case BASICS -> {
					return basicsCvp.getDateFormat();
				}
				// Field tables and price props take the field definition date format.
				// ARTICLE_PROPS takes the one from the article props delegate, whether or not a
				// category is set.
				case ARTICLE_FIELDS, PRICE_FIELDS, PRICE_PROPS -> {
					return fieldDefCvp.getDateFormat();
				}
				case ARTICLE_PROPS -> {
					return artPropsCvp.getDateFormat();
				}
				default -> {
					throwIllegalArgumentException(ArticleTypeDelegatingDataLoader.this.aspect, null);
					return basicsCvp.getDateFormat();
				}
				}
			}
		};
	}

	@Override
	public int getRowKeyLength() {
		// Only the article props aspect lets its delegate decide the key length; every other
		// aspect uses the field count of an article type key object.
		if (ArticleTypeAspect.ARTICLE_PROPS.equals(this.aspect)) {
			return this.artPropsDataLoader.getRowKeyLength();
		}
		return new AtyKeyObj().numFields();
	}

	@Override
	public int[] getRowKey(ITransferObject rowData) {

		if (this.aspect == null) {
			// With a null aspect the row is treated as a basics row and keyed by its id alone.
			return new int[] { ((ArticleTypeBasicsRowModel) rowData).getId() };
		}

		switch (this.aspect) {
		case BASICS -> {
			return new int[] { ((ArticleTypeBasicsRowModel) rowData).getId() };
		}
		case ARTICLE_FIELDS -> {
			if (rowData instanceof FieldDefModel fieldDefModel) {
				// Field rows are keyed by field number alone; for example, field 7 gives the key
				// {7}.
				return new int[] { fieldDefModel.getFieldNumber() };
			} else if (rowData instanceof StructuredDataTO structuredDataTO) {
				// Data loader provides a StructuredDataTO instead of any FieldDefModel or ArticleTypeBasicsRowModel
				// object.
				int key = Integer.parseInt(structuredDataTO.getKey());
				// The category key string must hold a decimal integer; for example, "12" gives
				// {12}, and anything else makes Integer.parseInt throw NumberFormatException.
				return new int[] { key };
			} else if (rowData instanceof ArticleTypeBasicsRowModel articleTypeBasicsRowModel) {
				return new int[] { articleTypeBasicsRowModel.getId() };
			} else {
				throwIllegalArgumentException(this.aspect, rowData);
			}
		}
		case ARTICLE_PROPS -> {
			if (rowData instanceof FieldDefModel fieldDefModel) {
				// Article props field rows take their key from the delegate, so its shape matches
				// what getRowKeyLength reports for this aspect.
				return this.artPropsDataLoader.getRowKey(fieldDefModel);
			} else if (rowData instanceof StructuredDataTO structuredDataTO) {
				// Data loader provides a StructuredDataTO instead of any FieldDefModel or ArticleTypeBasicsRowModel
				// object.
				int key = Integer.parseInt(structuredDataTO.getKey());
				return new int[] { key };
			} else if (rowData instanceof ArticleTypeBasicsRowModel articleTypeBasicsRowModel) {
				return new int[] { articleTypeBasicsRowModel.getId() };
			} else {
				throwIllegalArgumentException(this.aspect, rowData);
			}
		}
		case PRICE_FIELDS -> {
			if (rowData instanceof FieldDefModel fieldDefModel) {
				return new int[] { fieldDefModel.getFieldNumber() };
			} else if (rowData instanceof StructuredDataTO structuredDataTO) {
				// Data loader provides a StructuredDataTO instead of any FieldDefModel or ArticleTypeBasicsRowModel
				// object.
				int key = Integer.parseInt(structuredDataTO.getKey());
				return new int[] { key };
			} else if (rowData instanceof ArticleTypeBasicsRowModel articleTypeBasicsRowModel) {
				return new int[] { articleTypeBasicsRowModel.getId() };
			} else {
				throwIllegalArgumentException(this.aspect, rowData);
			}
		}
		case PRICE_PROPS -> {
			// Price props accept no StructuredDataTO, so a category row here ends in an
			// IllegalArgumentException.
			if (rowData instanceof ArticleTypeBasicsRowModel articleTypeBasicsRowModel) {
				return new int[] { articleTypeBasicsRowModel.getId() };
			} else if (rowData instanceof FieldDefModel fieldDefModel) {
				return this.pricePropsDataLoader.getRowKey(fieldDefModel);
			} else {
				throwIllegalArgumentException(this.aspect, rowData);
			}
		}
		default -> {
			throwIllegalArgumentException(this.aspect, rowData);
		}
		}
		
		return new int[] { ((ArticleTypeBasicsRowModel) rowData).getId() };
	}

	/**
	 * Builds the message from the aspect and, when a row is given, the row's string form; for
	 * example, "Cannot handle: PRICE_PROPS with row data ...". It always throws, and callers rely
	 * on that to leave their switch.
	 */
	private void throwIllegalArgumentException(ArticleTypeAspect atApect, ITransferObject rowData)
			throws IllegalArgumentException {
		String txt = "Cannot handle: " + atApect + (rowData != null ? " with row data " + rowData : "");
		throw new IllegalArgumentException(txt);
	}

	@Override
	public SortKey getInitialSorting() {
		if (this.sortKey == null) {
			// The default sorts on the basics name column with the flag false, for every aspect;
			// the delegates' own defaults are not consulted.
			this.sortKey = new SortKey(ArticleTypeBasicsColumnEnum.NAME.id, false);
		}
		return this.sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public Iterator<ITransferObject> preloadRowDatas(String sortColumnId) {
		return preloadRowDatasIntern(sortColumnId);
	}

	private Iterator<ITransferObject> preloadRowDatasIntern(String sortColumnId) {
		List<ITransferObject> emptyList = Collections.emptyList();
		// Both guards run before the switch, so when no article type is selected no delegate is
		// asked to query.
		if (this.aspect == null || this.selectedArticleTypeId == 0) {
			return emptyList.iterator();
		}
		switch (this.aspect) {
		case BASICS -> {
			return iteratorOf(this.basicsDataLoader.preloadRowDatas(sortColumnId));
		}
		case ARTICLE_FIELDS -> {
			return iteratorOf(this.artFieldsDataLoader.preloadRowDatas(sortColumnId));
		}
		// If category ID is not set, then load only categories.
		// Otherwise, load the field defs for that category.
		case ARTICLE_PROPS -> {
			if (this.artPropsDataLoader.getSelectedCategoryId() != null) {
				// The choice follows the delegate's category only, the same test used in
				// getStructuredDataInfo, so columns and rows stay in step.
				return iteratorOf(this.artPropsDataLoader.preloadRowDatas(sortColumnId));
			} else {
				return iteratorOf(this.propertyCategoriesDataLoader.preloadRowDatas(sortColumnId));
			}
		}
		case PRICE_FIELDS -> {
			return iteratorOf(this.priceFieldsDataLoader.preloadRowDatas(sortColumnId));
		}
		case PRICE_PROPS -> {
			return iteratorOf(this.pricePropsDataLoader.preloadRowDatas(sortColumnId));
		}
		default -> {
			throwIllegalArgumentException(this.aspect, null);
			return emptyList.iterator();
		}
		}
	}

	/**
	 * Drains the delegate iterator fully into a new list. The delegate's data is therefore read at
	 * preload time, and the element type widens to ITransferObject.
	 */
	private <T extends ITransferObject> Iterator<ITransferObject> iteratorOf(Iterator<T> fieldDefs) {
		List<ITransferObject> ret = new ArrayList<>();
		while (fieldDefs.hasNext()) {
			ret.add(fieldDefs.next());
		}
		return ret.iterator();
	}

	@Override
	public List<ITransferObject> loadRowDatas(List<IEntryKey> entryKeys) {
		return loadRowDatasIntern(entryKeys);
	}

	private List<ITransferObject> loadRowDatasIntern(List<IEntryKey> entryKeys) {
		List<ITransferObject> models = new ArrayList<>();

		// If an Article Type has not been selected then there is nothing to be loaded
		if (this.aspect == null || this.selectedArticleTypeId == 0) {
			return models;
		}

		switch (this.aspect) {
		case BASICS -> {
			// Arrow cases do not fall through, so each call adds the rows of exactly one delegate,
			// in the order that delegate returns them.
			List<ArticleTypeBasicsRowModel> basicRows = this.basicsDataLoader.loadRowDatas(entryKeys);
			models.addAll(basicRows);
		}
		case ARTICLE_FIELDS -> {
			List<FieldDefModel> artFieldDefs = this.artFieldsDataLoader.loadRowDatas(entryKeys);
			models.addAll(artFieldDefs);
		}
		case ARTICLE_PROPS -> {
			// If category ID is not set, then load only categories.
			// Otherwise, load the field defs for that category.
			if (this.artPropsDataLoader.getSelectedCategoryId() != null) {
				List<FieldDefModel> artPropsDefs = this.artPropsDataLoader.loadRowDatas(entryKeys);
				models.addAll(artPropsDefs);
			} else {
				// Category rows are StructuredDataTO objects; getRowKey later parses their string
				// keys as integers.
				List<StructuredDataTO> categoriesDefs = this.propertyCategoriesDataLoader.loadRowDatas(entryKeys);
				models.addAll(categoriesDefs);
			}
		}
		case PRICE_FIELDS -> {
			List<FieldDefModel> prsFieldDefs = this.priceFieldsDataLoader.loadRowDatas(entryKeys);
			models.addAll(prsFieldDefs);
		}
		case PRICE_PROPS -> {
			List<FieldDefModel> prsPropDefs = this.pricePropsDataLoader.loadRowDatas(entryKeys);
			models.addAll(prsPropDefs);
		}
		default -> {
			// Leaves the method through the exception, so no partial list is returned.
			throwIllegalArgumentException(this.aspect, null);
		}
		}

		return models;
	}

	public ArticleTypeAspect getAspect() {
		return this.aspect;
	}

	/**
	 * Takes effect on the next call of any method here; nothing is reloaded, so callers must
	 * preload again to see the new rows.
	 */
	public void setAspect(ArticleTypeAspect aspect) {
		this.aspect = aspect;
	}

	public void setSelectedCategoryId(Integer categoryId) {
		// Stored here and forwarded only to the article props delegate; the price props delegate
		// keeps no category.
		this.categoryId = categoryId;
		this.artPropsDataLoader.setSelectedCategoryId(categoryId);
	}

	public boolean isPropCategoryMode() {
		// Both null and 0 count as no category selected.
		return this.categoryId == null || categoryId == 0;
	}

	public int getCategoryKey() {
		// Null maps to 0, matching the cases isPropCategoryMode treats as no category.
		return this.categoryId != null ? this.categoryId : 0;
	}

	public void setShowUnassigned(boolean showUnassigned) {
		// Only the two props delegates filter by assignment; the basics and field loaders are
		// unaffected.
		this.artPropsDataLoader.setShowUnassigned(showUnassigned);
		this.pricePropsDataLoader.setShowUnassigned(showUnassigned);
	}

	public void setShowAssigned(boolean showAssigned) {
		this.artPropsDataLoader.setShowAssigned(showAssigned);
		this.pricePropsDataLoader.setShowAssigned(showAssigned);
	}

}
