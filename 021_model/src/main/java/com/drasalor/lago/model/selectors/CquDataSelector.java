package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.CquData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.CquObjectTypeEnum;

import java.util.List;

/**
 * CquDataSelector is a stock class for the data handler to get the data of the 
 * cqu data entity associated with the specified objects.
 *
 */
public class CquDataSelector extends DataSetSelector {
	/**
	 * This selector selects from a list of keys the data
	 * associated with the respective cqu data entity.
	 * The keys must be either catalog keys, product keys
	 * or article keys. The object type argument determines the output
	 * of the selector.
	 * Whenever the select method of this selector is called the 
	 * specific data is selected from the data handler.
	 * 
	 * @param <T> datatype of the keys
	 * @see CquData
	 */
	public <T extends DataSetKey> CquDataSelector(List<T> objKeys, CquObjectTypeEnum cquType) {
		super();
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		// Must run before get(0) below, which would otherwise throw on an empty list.
		SafeGuard.notEmptyCollection(objKeys, "Object keys must not be empty.");
		this.add(objKeys);
		// A null object type makes this switch throw a NullPointerException. Only the first key's
		// type is inspected.
		switch (cquType) {
		case ARTICLE:
			// Catalog keys reach ArtData through KavData and product keys through AezData. Article
			// keys need nothing in between.
			if (objKeys.get(0) instanceof KatKeyObj) {
				this.add(new KavData());
				this.add(new ArtData());
			} else if (objKeys.get(0) instanceof ProKeyObj) {
				this.add(new AezData());
				this.add(new ArtData());
			} else if (!(objKeys.get(0) instanceof ArtKeyObj)) {
				SafeGuard.isTrue(objKeys.get(0) instanceof ArtKeyObj, "Article keys were expected.");
			}
			break;
		// Keys are handled as for ARTICLE, and PrsData is then added after the article data.
		case PRICE:
			if (objKeys.get(0) instanceof KatKeyObj) {
				this.add(new KavData());
				this.add(new ArtData());
			} else if (objKeys.get(0) instanceof ProKeyObj) {
				this.add(new AezData());
				this.add(new ArtData());
			} else if (!(objKeys.get(0) instanceof ArtKeyObj)) {
				SafeGuard.isTrue(objKeys.get(0) instanceof ArtKeyObj, "Article keys were expected.");
			}
			this.add(new PrsData());
			break;
		case ELEMENT:
			if (objKeys.get(0) instanceof KatKeyObj) {
				// Catalog keys pass through ProData, while product keys need nothing in between.
				this.add(new ProData());
			} else if (!(objKeys.get(0) instanceof ProKeyObj)) {
				SafeGuard.isTrue(objKeys.get(0) instanceof ProKeyObj, "Product keys were expected.");
			}
			break;
		default:
			SafeGuard.isTrue(false, "Unsupported link type.");
			break;
		}
		CquData hObj = new CquData();
		// The enum itself is set on the template, not a value field of it.
		hObj.setCquobjtyps(cquType);
		this.add(hObj);
	}
	
}
