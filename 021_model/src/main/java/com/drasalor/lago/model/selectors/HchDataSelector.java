/*
 * Builds a history selector for one of six HchTypeEnum kinds. In every supported case the given
 * keys are added first. Blank data objects then form the path from the first key's type down to
 * the matching history data, and a final HchData built with the requested type closes the
 * selection. A more specific starting key needs fewer objects: for prices, a catalog key needs
 * KavData, ArtData, PrsData and PrshData, while a PrsKeyObj needs only PrshData.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflhData;
import com.drasalor.lago.model.datasets.AflhKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ArthData;
import com.drasalor.lago.model.datasets.ArthKeyObj;
import com.drasalor.lago.model.datasets.BflData;
import com.drasalor.lago.model.datasets.BflKeyObj;
import com.drasalor.lago.model.datasets.BflhData;
import com.drasalor.lago.model.datasets.BflhKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BldhData;
import com.drasalor.lago.model.datasets.BldhKeyObj;
import com.drasalor.lago.model.datasets.HchData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ProhData;
import com.drasalor.lago.model.datasets.ProhKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PrshData;
import com.drasalor.lago.model.datasets.PrshKeyObj;
import com.drasalor.lago.model.enums.HchTypeEnum;

import java.util.List;

public class HchDataSelector extends DataSetSelector {

	public <T extends DataSetKey> HchDataSelector(List<T> objKeys, HchTypeEnum type) {
		SafeGuard.notNull(objKeys, "Object keys must not be null.");	
		SafeGuard.notEmptyCollection(objKeys, "Catalog keys must not be empty.");
		
		// Only the first key's class steers each case, and a null type throws a
		// NullPointerException at the switch.
		switch (type) {
			case ARTICLE:
				add(objKeys);
				// Catalog keys go through KavData to ArtData, and product keys through AezData to
				// ArtData; both then add ArthData.
				if (objKeys.get(0) instanceof KatKeyObj) {
					add(new KavData[] { new KavData() });
					add(new ArtData[] { new ArtData() });
					add(new ArthData[] { new ArthData() });														
				}
				else if (objKeys.get(0) instanceof ProKeyObj) {
					add(new AezData[] { new AezData() });
					add(new ArtData[] { new ArtData() });
					add(new ArthData[] { new ArthData() });														
				}
				else if (objKeys.get(0) instanceof ArtKeyObj) {
					add(new ArthData[] { new ArthData() });
				}
				else {
					// Reached when the first key is none of the above; only an ArthKeyObj passes,
					// with no extra objects.
					SafeGuard.isTrue(objKeys.get(0) instanceof ArthKeyObj, "Article history keys were expected.");
				}
				break;
			case ELEMENT:
				add(objKeys);
				// Catalog keys add ProData then ProhData; product keys add only ProhData;
				// ProhKeyObj keys add nothing.
				if (objKeys.get(0) instanceof KatKeyObj) {
					add(new ProData[] { new ProData() });
					add(new ProhData[] { new ProhData() });
				}
				else if (objKeys.get(0) instanceof ProKeyObj) {
					add(new ProhData[] { new ProhData() });
				}
				else if (objKeys.get(0) instanceof ProhKeyObj) {
					// no additional binding
				}
				else {
					SafeGuard.isTrue(objKeys.get(0) instanceof ProKeyObj, "Element history keys were expected.");
				}
				break;
			case PRICE:
				add(objKeys);
				// Uses the same catalog and product prefixes as ARTICLE, followed by PrsData and
				// PrshData; ArtKeyObj keys add those two, and PrsKeyObj keys add only PrshData.
				if (objKeys.get(0) instanceof KatKeyObj) {
					add(new KavData[] { new KavData() });
					add(new ArtData[] { new ArtData() });
					add(new PrsData[] { new PrsData() });
					add(new PrshData[] { new PrshData() });														
				}
				else if (objKeys.get(0) instanceof ProKeyObj) {
					add(new AezData[] { new AezData() });
					add(new ArtData[] { new ArtData() });
					add(new PrsData[] { new PrsData() });
					add(new PrshData[] { new PrshData() });														
				}
				else if (objKeys.get(0) instanceof ArtKeyObj) {
					add(new PrsData[] { new PrsData() });
					add(new PrshData[] { new PrshData() });
				}
				else if (objKeys.get(0) instanceof PrsKeyObj) {
					add(new PrshData[] { new PrshData() });
				}
				else {
					// Any other first key must be a PrshKeyObj, which adds nothing more.
					SafeGuard.isTrue(objKeys.get(0) instanceof PrshKeyObj, "Price history keys were expected.");
				}				
				break;
			case ARTICLE_PROPERTY:
				add(objKeys);
				// Mirrors PRICE with AflData and AflhData in place of PrsData and PrshData.
				if (objKeys.get(0) instanceof KatKeyObj) {
					add(new KavData[] { new KavData() });
					add(new ArtData[] { new ArtData() });
					add(new AflData[] { new AflData() });
					add(new AflhData[] { new AflhData() });														
				}
				else if (objKeys.get(0) instanceof ProKeyObj) {
					add(new AezData[] { new AezData() });
					add(new ArtData[] { new ArtData() });
					add(new AflData[] { new AflData() });
					add(new AflhData[] { new AflhData() });														
				}
				else if (objKeys.get(0) instanceof ArtKeyObj) {
					add(new AflData[] { new AflData() });
					add(new AflhData[] { new AflhData() });
				}
				else {
					// The fallback accepts AflhKeyObj first keys with no extra objects.
					SafeGuard.isTrue(objKeys.get(0) instanceof AflhKeyObj, "Article property log keys were expected.");
				}
				break;
			case ASSET:
				add(objKeys);
				// Asset keys add BldhData; any other first key must already be a BldhKeyObj.
				if (objKeys.get(0) instanceof BldKeyObj) {
					add(new BldhData[] { new BldhData() });
				}
				else {
					SafeGuard.isTrue(objKeys.get(0) instanceof BldhKeyObj, "Asset hitory keys were expected.");
				}
				break;
			case ASSET_PROPERTY:
				add(objKeys);
				// Asset keys add BflData then BflhData, BflKeyObj keys add only BflhData, and
				// BflhKeyObj keys add nothing.
				if (objKeys.get(0) instanceof BldKeyObj) {
					add(new BflData[] { new BflData() });
					add(new BflhData[] { new BflhData() });
				}
				else if (objKeys.get(0) instanceof BflKeyObj) {
					add(new BflhData[] { new BflhData() });
				}
				else {
					SafeGuard.isTrue(objKeys.get(0) instanceof BflhKeyObj, "Asset property history keys were expected.");
				}
				break;
			default:
				// Enum constants without a case end here instead of reaching the HchData step.
				throw new UnsupportedOperationException("Not supported type: " + type);
		}
		// HchData comes from its Builder with hchtyps set to the requested type, and is added
		// after every case's objects.
		add(new HchData[] { new HchData.Builder().setHchtyps(type).build() });
	}
}
