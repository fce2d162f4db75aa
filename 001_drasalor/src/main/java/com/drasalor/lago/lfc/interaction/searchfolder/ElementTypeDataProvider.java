/*
 * Supplies the element types offered as values of a search filter. Only the root entries of the
 * element type hierarchy are read, once, from the inherited master data accessor for the inherited
 * kty key. They are sorted and cached in etyDatas.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Data Provider for element types
 *
 */
public class ElementTypeDataProvider
		extends SearchDataProvider<EtyData> {

	private List<EtyData> etyDatas = new ArrayList<>();

	public ElementTypeDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterDataAccessor,
			KtyKeyObj ktyKey) {
		super(cursorFactory, masterDataAccessor, ktyKey);
	}

	@Override
	public List<EtyData> getValues() {
		// An empty cache means not loaded, so an empty root list leads to a new read on each call.
		if (etyDatas.isEmpty()) {
			try {
				ElementTypeHierarchyAccessor elementTypeAccessor = masterDataAccessor.getElementTypes(ktyKey);
				// Only getRootEntries is mapped, so child element types of the hierarchy are not
				// offered.
				etyDatas = Arrays.stream(elementTypeAccessor.getRootEntries()).map(ElementType::getElementTypeData)
						.collect(Collectors.toList());

				// Orders by the EtyData field that DataSetComparator selects with index 2.
				Comparator<EtyData> comparator = DataSetComparator.createComparator(new EtyData(), 2);
				Collections.sort(etyDatas, comparator);
			} catch (ComoException e) {
				// ComoException is wrapped unchecked because getValues declares no exceptions.
				throw new RuntimeException(e);
			}
		}
		return etyDatas;
	}
}
