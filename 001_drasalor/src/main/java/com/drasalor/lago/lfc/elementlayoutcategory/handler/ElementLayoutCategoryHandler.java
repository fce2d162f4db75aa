/*
 * Serves element layout categories to callers as models. Each public database method wraps its
 * work in a DbFunction or DbProcedure, and dbTemplate runs that callback with an SQLAccess. The
 * callbacks read or write RfkData rows through the loader, creator, updater and eraser classes,
 * then convert rows with ElementLayoutCategoryConverter. The context project type id, set through
 * setContextProjectTypeId, is shared state read by create, getCategoriesForTable and the name
 * check in save, so it must be set before those calls. Listings are sorted before conversion, and
 * save rejects a name already present in the context project type, ignoring letter case.
 */
package com.drasalor.lago.lfc.elementlayoutcategory.handler;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.elementlayoutcategory.ElementLayoutCategoryCreator;
import com.drasalor.lago.lfc.elementlayoutcategory.ElementLayoutCategoryEraser;
import com.drasalor.lago.lfc.elementlayoutcategory.ElementLayoutCategoryLoader;
import com.drasalor.lago.lfc.elementlayoutcategory.ElementLayoutCategoryUpdater;
import com.drasalor.lago.lfc.elementlayoutcategory.model.ElementLayoutCategoryConverter;
import com.drasalor.lago.lfc.elementlayoutcategory.model.ElementLayoutCategoryModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RfkData;
import com.drasalor.lago.model.datasets.RfkKeyObj;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.views.common.DbFunction;
import com.drasalor.lago.views.common.DbProcedure;
import com.drasalor.lago.views.common.DbTemplate;
import com.drasalor.lago.views.common.ProjectTypeContextAware;
import com.drasalor.webservices.common.lfc.common.comparators.DataSetStringComparator;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ElementLayoutCategoryHandler implements IElementLayoutCategoryHandler, ProjectTypeContextAware {

	private final CMCursorFactory	cursorFactory;
	private final Locale			locale;
	private final ResourceMgr		resourceMgr;
	/**
	 * The only mutable field; it holds 0, Java's int default, until setContextProjectTypeId is
	 * called, so reads before that use project type 0.
	 */
	private int						contextProjectTypeId;
	private final DbTemplate		dbTemplate;

	public ElementLayoutCategoryHandler(CMCursorFactory cursorFactory, Locale locale) {
		this.cursorFactory = cursorFactory;
		this.locale = locale;
		// Localized texts such as the in-use message come from the manager for this handler's
		// locale.
		this.resourceMgr = ResourceMgr.getInstance(locale);
		// Every database method below runs its callback through this template, which supplies the
		// SQLAccess.
		this.dbTemplate = new DbTemplate(this.cursorFactory);
	}

	@Override
	public int getContextProjectTypeId() {
		return this.contextProjectTypeId;
	}

	@Override
	public void setContextProjectTypeId(int projectTypeId) {
		this.contextProjectTypeId = projectTypeId;
	}

	/**
	 * Reads the single row whose key equals id and converts it to a model.
	 */
	@Override
	public ElementLayoutCategoryModel getById(final int id) throws ComoException {
		return this.dbTemplate.call(new DbFunction<ElementLayoutCategoryModel>() {
			@Override
			public ElementLayoutCategoryModel call(SQLAccess sqlAcc) throws ComoException {
				return ElementLayoutCategoryConverter.dataSetToModel(DataSetUtils.selectRow(RfkData.class).bind(new RfkData.Builder().setRfkkeyi(id).build()).execute(sqlAcc));
			}
		});
	}

	/**
	 * Builds a model without touching the database; its project type is the current context one,
	 * and its other fields keep the defaults of a new RfkData.
	 */
	@Override
	public ElementLayoutCategoryModel create() {
		ElementLayoutCategoryModel model = ElementLayoutCategoryConverter.createEmptyModel();
		model.setProjectTypeId(this.contextProjectTypeId);
		return model;
	}

	/**
	 * Removes the row through the eraser without any in-use check; mayDeleteCategory is the
	 * separate check for that.
	 */
	@Override
	public void delete(final int categoryId) throws ComoException {
		this.dbTemplate.run(new DbProcedure() {
			@Override
			public void run(SQLAccess sqlAcc) throws ComoException {
				RfkKeyObj categoryKey = new RfkKeyObj(categoryId);
				ElementLayoutCategoryEraser.delete(sqlAcc, categoryKey);
			}
		});
	}

	/**
	 * Same listing as getCategoriesForProjectType, but keyed by the context project type id as it
	 * stands when the callback runs.
	 */
	@Override
	public List<ElementLayoutCategoryModel> getCategoriesForTable() throws ComoException {
		List<ElementLayoutCategoryModel> models = this.dbTemplate.call(new DbFunction<List<ElementLayoutCategoryModel>>() {
			@Override
			public List<ElementLayoutCategoryModel> call(SQLAccess sqlAcc) throws ComoException {
				KtyKeyObj projectTypeKey = createCurrentProjectTypeKey();
				return loadAllCategoriesForProjectType(sqlAcc, projectTypeKey);
			}
		});
		return models;
	}

	@Override
	public List<ElementLayoutCategoryModel> getCategoriesForProjectType(int projectTypeId) throws ComoException {
		final KtyKeyObj projectTypeKey = new KtyKeyObj();
		projectTypeKey.setKtykeyi(projectTypeId);
		return this.dbTemplate.call(new DbFunction<List<ElementLayoutCategoryModel>>() {
			@Override
			public List<ElementLayoutCategoryModel> call(SQLAccess sqlAcc) throws ComoException {
				return loadAllCategoriesForProjectType(sqlAcc, projectTypeKey);
			}
		});
	}

	/**
	 * Loads all rows for the project type, sorts the array in place with a comparator built from
	 * the handler's locale and the argument 2, then converts the rows in that order.
	 */
	private List<ElementLayoutCategoryModel> loadAllCategoriesForProjectType(SQLAccess sqlAcc, KtyKeyObj projectTypeKey) throws ComoException {
		RfkData[] rfkDatas = ElementLayoutCategoryLoader.loadAllCategories(sqlAcc, projectTypeKey);
		Arrays.sort(rfkDatas, new DataSetStringComparator(this.locale, 2));
		return ElementLayoutCategoryConverter.dataSetsToModels(Arrays.asList(rfkDatas));
	}

	/**
	 * Returns the localized in-use text when a referencing row is found, otherwise an empty
	 * string.
	 */
	@Override
	public String mayDeleteCategory(int categoryId) throws ComoException {
		boolean isInUse = isInUse(categoryId);
		if (isInUse) {
			return this.resourceMgr.getText(CommonResourcesResId.CategoryInUse);
		}

		return "";
	}

	private boolean isInUse(final int categoryId) throws ComoException {
		final String[] tables = { RafData.TABLEINFO.getTable() };
		// Both %table% occurrences are replaced, so the column name is the table name with a
		// suffix; for a table abc the query becomes SELECT COUNT(*) FROM abc WHERE abcrfkkeyi =
		// :1.
		String cmd = "SELECT COUNT(*) FROM %table% WHERE %table%rfkkeyi = :1";

		boolean isInUse = this.dbTemplate.call(new DbFunction<Boolean>() {
			@Override
			public Boolean call(SQLAccess sqlAcc) throws ComoException {
				for (String table : tables) {
					int count = 0;
					String select = cmd.replace("%table%", table);
					sqlAcc.compile(select);
					// Bind position 0 fills placeholder :1.
					sqlAcc.bind(0, categoryId);
					sqlAcc.execute();
					if (sqlAcc.fetch()) {
						count = sqlAcc.getLongValue(0);
					}
					// The select is ended before the count is tested, so returning early leaves no
					// select open.
					sqlAcc.endSelect();
					// Stops at the first table with a reference; if no table has one, the result
					// is false.
					if (count > 0) {
						return true;
					}
				}
				return false;
			}
		});

		return isInUse;
	}

	/**
	 * Chooses insert or update by id. A positive id updates the stored row; zero or a negative id
	 * inserts a new row and writes the generated key back into the passed model. The same model
	 * object is returned in both cases.
	 */
	@Override
	public ElementLayoutCategoryModel save(final ElementLayoutCategoryModel category) throws ComoException {
		SafeGuard.notNull(category, "Category must not be null!");
		// Converted once, before the callback; the update writes exactly these four mapped values.
		final RfkData rfkData = ElementLayoutCategoryConverter.modelToDataSet(category);
		final int categoryId = category.getId();

		return this.dbTemplate.call(new DbFunction<ElementLayoutCategoryModel>() {
			@Override
			public ElementLayoutCategoryModel call(SQLAccess sqlAcc) throws ComoException {
				final String newName = category.getName();
				// Counts rows in the context project type, not the category's own project type id,
				// and runs before the branch for both insert and update.
				boolean isUsedCategoryName = isNameUsed(contextProjectTypeId, newName, sqlAcc);
				if (categoryId > 0) {
					// existing category is updated
					RfkData rfkDataInDb = DataSetUtils.selectRow(RfkData.class).bind(new RfkData.Builder().setRfkkeyi(categoryId).build())
							.execute(sqlAcc);
					String nameInDb = rfkDataInDb.getRfkbezc();
					// A name unchanged beyond letter case is skipped, because the stored row would
					// otherwise match itself.
					boolean nameWasChanged = !newName.equalsIgnoreCase(nameInDb);
					// Example: renaming a stored Walls to WALLS gives nameWasChanged false, so the
					// count of 1 from the row itself raises no error. Renaming it to Floors while
					// another Floors row exists throws.
					if (nameWasChanged && isUsedCategoryName) {
						throw new ComoException("category name not unique", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
					}
					// update category
					ElementLayoutCategoryUpdater.update(sqlAcc, new RfkData[] { rfkData });
					return category;
				} else {
					// new category is saved
					if (isUsedCategoryName) {
						throw new ComoException("category name not unique", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
					}

					// insert new category
					RfkData insertedRfkData = ElementLayoutCategoryCreator.insert(sqlAcc, rfkData);
					// The key comes from the row the creator returns, not from rfkData, which
					// still carries the model's old id.
					int newCategoryId = insertedRfkData.getRfkkeyi();
					category.setId(newCategoryId);
					Logger.APPLICATION.log(String.format("saved category %d/%s", category.getId(), category.getName()));
				}

				return category;
			}
		});
	}

	/**
	 * Counts rows in the project type whose name equals name, ignoring case: %UPPER% is replaced
	 * on both sides by the database's own upper-case function, then :1 and :2 are bound at
	 * positions 0 and 1. It runs on the caller's SQLAccess, inside the caller's callback.
	 */
	private boolean isNameUsed(final int projectTypeId, final String name, final SQLAccess sqlAcc) throws ComoException {
		String cmd = "SELECT COUNT(rfkbezc) FROM rfk WHERE rfkktykeyi = :1 AND %UPPER%(rfkbezc) = %UPPER%(:2)";
		cmd = cmd.replace("%UPPER%", sqlAcc.getDb().getUpperFunc());
		int count = 0;
		sqlAcc.compile(cmd);
		sqlAcc.bind(0, projectTypeId);
		sqlAcc.bind(1, name);
		sqlAcc.execute();
		if (sqlAcc.fetch()) {
			count = sqlAcc.getLongValue(0);
		}
		sqlAcc.endSelect();
		return count > 0;
	}

	/**
	 * Builds the key from the context project type at call time, not from the value when the
	 * handler was built.
	 */
	private KtyKeyObj createCurrentProjectTypeKey() {
		return new KtyKeyObj(this.contextProjectTypeId);
	}

}
