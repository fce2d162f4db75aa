package com.drasalor.lago.lfc.elementtype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.FieldArray;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PtyKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This class is able to read element types of a catalog type.<br>
 * The element types are put in an array. The association of a element type with
 * its field definitions is kept.
 * 
 */
public class ElementTypesHierarchyBuilder {
	private final KtyKeyObj ktyKey; // the key of the catalog type

	public ElementTypesHierarchyBuilder(KtyKeyObj ktyKey) {
		super();
		SafeGuard.notNull(ktyKey, "Catalog type key object must not be null");
		this.ktyKey = ktyKey;
	}

	/**
	 * This method reads the element typs for the current catalog type.<br>
	 * Only the root element types are read.
	 * 
	 * @param dataProvider
	 *            the provider of the element type data
	 * @return An array of ElementType's, or null if the catalog type has no
	 *         element types.
	 */
	public ElementType[] loadElementTypesRoot(IElementTypeDataProvider dataProvider) throws ComoException {
		// Returns null when the provider gives no keys. The array length follows the returned
		// data, not the number of keys.
		ElementType types[] = null;
		EtyKeyObj[] etyKeys = null;
		EtyData etyDatas[] = null;

		etyKeys = dataProvider.getElementTypeKeys(ktyKey);
		if ((etyKeys != null) && (etyKeys.length > 0)) {
			etyDatas = dataProvider.getElementTypes(etyKeys);

			// create array of elemet types (root only) and initialize it
			types = new ElementType[etyDatas.length];

			for (int i = 0; i < etyDatas.length; i++) {
				types[i] = new ElementType(etyDatas[i]);
			}
			// ...and load it's fields
			loadFields(dataProvider, types);
		}

		return types;
	}

	/**
	 * Field definitions and property assignments are fetched once for the whole catalog type. Each
	 * element type then scans the full arrays for rows carrying its key.
	 */
	private void loadFields(IElementTypeDataProvider dataProvider, ElementType types[]) throws ComoException {
		FdfData[] fdfDatas = null;
		PozData[] pozDatasOfKty = null;
		FieldArray tempArr = null;
		ElementType type = null;

		PozData pozData = null;

		// Reading field definitions and genericProperty definitions for current
		// catalog type.
		fdfDatas = dataProvider.getElementTypesFieldDefs(ktyKey);
		pozDatasOfKty = dataProvider.getGenPropAssignments(ktyKey);

		for (int i = 0; (types != null) && (i < types.length); i++) {
			type = types[i];

			// put it in FieldArray
			tempArr = new FieldArray(new ProData());

			for (int j = 0; (fdfDatas != null) && (j < fdfDatas.length); j++) {
				// Only definitions owned by this type are added. A null array from the provider
				// leaves the type with no fields.
				if (fdfDatas[j].getFdfobjkeyi() == type.getElementTypeDataKey().getEtykeyi()) {
					tempArr.add(new AbstractLagoField(fdfDatas[j], ktyKey.getKtykeyi()));
				}
			}

			ArrayList<PtyKeyObj> genericPricePropertyArr = new ArrayList<PtyKeyObj>();

			List<PozData> assignedGenericPriceProperties = new ArrayList<PozData>();
			// search for property assignments of current element type
			for (int j = 0; (pozDatasOfKty != null) && (j < pozDatasOfKty.length); j++) {
				pozData = pozDatasOfKty[j];

				if (type.getElementTypeDataKey().getEtykeyi() == pozData.getPozobjkeyi()) {
					assignedGenericPriceProperties.add(pozData);
				}
			}

			// Assignments are ordered by ascending poznums, so numbers 3, 1, 2 yield keys in the
			// order 1, 2, 3.
			Collections.sort(assignedGenericPriceProperties, new Comparator<PozData>() {
				@Override
				public int compare(PozData o1, PozData o2) {
					return o1.getPoznums() - o2.getPoznums();
				}
			});

			for (int j = 0; j < assignedGenericPriceProperties.size(); j++) {
				pozData = assignedGenericPriceProperties.get(j);

				PtyKeyObj ptyKey = new PtyKeyObj(pozData.getPozptykeyi());
				genericPricePropertyArr.add(ptyKey);
				// Besides the ordering, each property key keeps its own sort number on the type.
				type.setGenericPropertySortIndex(ptyKey, pozData.getPoznums());
			}

			// Both setters run for every type, even when no fields or assignments matched.
			type.setFields(tempArr.getFields());
			type.setGenericPropertyTypeKeys(genericPricePropertyArr.toArray(new PtyKeyObj[genericPricePropertyArr.size()]));
		}
	}
}
