/*
 * Supplies the database work behind creating components from templates, each method building a
 * short-lived loader or creator around the one SQLAccess given at construction. Categories are
 * turned into keys, templates are loaded by key, a component is inserted through
 * ComponentCreator2, and an element's project is looked up through its element row.
 */
package com.drasalor.lago.lfc.operations.components;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.category.CategoryLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.component.create.ComponentCreator2;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Access the domain to fulfill the data needs for creating new components from
 * templates
 */
public class CreateComponentFromTemplateDataProviderLFC implements
		ICreateComponentFromTemplateDataProvider {

	private SQLAccess sqlAcc;

	public CreateComponentFromTemplateDataProviderLFC(SQLAccess sqlAcc) {
		super();
		this.sqlAcc = sqlAcc;
	}

	public List<RakKeyObj> getComponentCategories(KtyKeyObj ktyKey,
			ComponentTypeEnum type)
			throws ComoException {
		// Keys are added in the order the loader returns the categories, so an empty array yields
		// an empty list.
		List<RakKeyObj> categoryKeys = new ArrayList<>();

		RakData[] categories = CategoryLoader.loadAllCategories(sqlAcc, ktyKey,
				type, true);
		for (RakData rakData : categories) {
			categoryKeys.add(rakData.createKeyObj());
		}
		return categoryKeys;
	}

	public List<KypData> getTemplates(List<KypKeyObj> kypKeys)
			throws ComoException {
		DataSetLoader loader = new DataSetLoader(sqlAcc);
		return loader.load(kypKeys);
	}

	public List<KomData> create(String userName, int elementBaseKey,
			KypKeyObj kypKey, List<KavKeyObj> targetVariants, KomData komData,
			IAccessor globalConfigAccessor) throws ComoException {
		// A null variant list is passed on as a null array rather than an empty one, so the
		// creator can tell the two cases apart.
		ComponentCreator2 creator = new ComponentCreator2(sqlAcc, userName,
				elementBaseKey, kypKey,
				targetVariants == null ? null : targetVariants
						.toArray(new KavKeyObj[0]), komData,
				globalConfigAccessor);
		// Arrays.asList wraps the inserted array in a fixed-size list, so callers cannot add to or
		// remove from the result.
		return Arrays.asList(creator.insert());
	}

	public KatData getProjectOfElement(int elementBaseKey) throws ComoException {
		KatData katData = null;
		ElementLoader elementLoader = new ElementLoader(sqlAcc);
		ProData elementRow = elementLoader.getElementRow(elementBaseKey);
		// When no element row exists for the key, null is returned and no project lookup is made.
		if (null != elementRow) {
			DataSetLoader datasetLoader = new DataSetLoader(sqlAcc);
			katData = datasetLoader.load(new KatKeyObj(elementRow
					.getProkatkeyi()));
		}
		return katData;
	}
}
