/*
 * Takes the property types of the kty key from the master data accessor rather than from a cursor
 * query, keeps the FtyData of each PropertyType, and caches them in a sorted list for later calls.
 */
package com.drasalor.lago.lfc.interaction.searchfolder;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

/**
 * This provider provides all {@link FtyData elements} of a given {@link KtyKeyObj ktyKey}.
 *
 */
public class PropertyTypeDataProvider extends SearchDataProvider<FtyData> {
	private List<FtyData> ftyDatas = new ArrayList<>();

	public PropertyTypeDataProvider(final CMCursorFactory cursorFactory, final IMasterDataAccessor masterDataAccessor,
			final KtyKeyObj ktyKey) {
		super(cursorFactory, masterDataAccessor, ktyKey);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<FtyData> getValues() {
		if (ftyDatas.isEmpty()) {
			try {
				// The accessor for the kty key yields PropertyType objects, and only the FtyData
				// of each one is kept.
				PropertyTypeAccessor articleTypeAccessor = this.masterDataAccessor.getPropertyTypes(this.ktyKey);
				// The field is replaced by the stream's list rather than filled, so a caller still
				// holding the earlier empty list keeps that empty list.
				this.ftyDatas = Arrays.stream(articleTypeAccessor.getProperties())
						.map(PropertyType::getPropertyTypeData)
						.collect(Collectors.toList());
				Comparator<FtyData> comparator = DataSetComparator.createComparator(new FtyData(), 6);
				Collections.sort(this.ftyDatas, comparator);
			} catch (ComoException e) {
				// ComoException is checked, so it is wrapped in an unchecked exception to fit the
				// getValues signature.
				throw new RuntimeException(e);
			}
		}
		return this.ftyDatas;
	}

}
