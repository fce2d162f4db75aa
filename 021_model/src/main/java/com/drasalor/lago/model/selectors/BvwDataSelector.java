/*
 * Builds a distinct selection of BvwData of one MediaUsageTypeEnum kind, chosen by the class of
 * the first key. Each supported pair of key class and usage type adds the keys, then any
 * intermediate blank templates, then a BvwData template tagged with the usage type's value. Every
 * other pair goes to a SafeGuard check instead. The supported pairs are KtyKeyObj or LgoKeyObj
 * with BVW_LVA, ProKeyObj or KatKeyObj with BVW_KOM, KatKeyObj with BVW_DVF, and VgbKeyObj with
 * BVW_KYP.
 */
package com.drasalor.lago.model.selectors;

import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.datasets.BvwData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DvfData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.LgoData;
import com.drasalor.lago.model.datasets.LgoKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;

import java.util.List;

public class BvwDataSelector extends DataSetSelector {

    @SuppressWarnings("unchecked")
	public <T extends DataSetKey> BvwDataSelector(List<T> objKeys, MediaUsageTypeEnum usageType) {
        super();
		SafeGuard.notNull(objKeys, "Object keys must not be null.");
		SafeGuard.notEmptyCollection(objKeys, "Catalog keys must not be empty.");

        // KtyKeyObj keys with BVW_LVA give the order keys, LgoData, LvaData, typed BvwData;
        // LgoKeyObj keys below skip LgoData.
        if (objKeys.get(0) instanceof KtyKeyObj) {
            // A null usageType makes this switch throw NullPointerException before anything is
            // added.
            switch (usageType) {
                case BVW_LVA:
                    this.add(objKeys);
                    this.add(new LgoData[] {new LgoData()});
                    this.add(new LvaData[] {new LvaData()});
                    BvwData bvwData = new BvwData();
                    bvwData.setBvwtyps(usageType.value);
                    this.add(new BvwData[] {bvwData});
                    break;

                default:
                    SafeGuard.isTrue(false, "Unsupported usage type.");
                    break;
            }
        } else if (objKeys.get(0) instanceof LgoKeyObj) {
            switch (usageType) {
                case BVW_LVA:
                    this.add(objKeys);
                    this.add(new LvaData[] {new LvaData()});
                    BvwData bvwData = new BvwData();
                    bvwData.setBvwtyps(usageType.value);
                    this.add(new BvwData[] {bvwData});
                    break;
                default:
                    SafeGuard.isTrue(false, "Unsupported usage type.");
                    break;
            }
        } else if (objKeys.get(0) instanceof ProKeyObj) {
            switch (usageType) {
                case BVW_KOM:
                    this.add(objKeys);
                    this.add(new KomData[] {new KomData()});
                    BvwData bvwData = new BvwData();
                    bvwData.setBvwtyps(usageType.value);
                    this.add(new BvwData[] {bvwData});
                    break;
                default:
                    SafeGuard.isTrue(false, "Unsupported usage type.");
                    break;
            }
        } else if (objKeys.get(0) instanceof KatKeyObj) {
            switch (usageType) {
                case BVW_KOM:
                    this.add(objKeys);
                    this.add(new ProData[] {new ProData()});
                    this.add(new KomData[] {new KomData()});
                    BvwData bvwData = new BvwData();
                    bvwData.setBvwtyps(usageType.value);
                    this.add(new BvwData[] {bvwData});
                    break;
                // The DVF path adds DokData then DvfData instead of the ProData and KomData pair.
                case BVW_DVF:
                	this.add(objKeys);	
                	this.add(new DokData[] {new DokData()});
                	this.add(new DvfData[] {new DvfData()});
                    // Case labels of one switch share a single block scope, so this assigns the
                    // bvwData variable declared under BVW_KOM rather than declaring a new one.
                    bvwData = new BvwData();
                    bvwData.setBvwtyps(usageType.value);
                    this.add(new BvwData[] {bvwData});
                    break;

                default:
                    SafeGuard.isTrue(false, "Unsupported usage type.");
                    break;
            }
        } else if (objKeys.get(0) instanceof VgbKeyObj) {
            switch (usageType) {
                case BVW_KYP:
                	this.add(objKeys);
                this.add(new KypData[] {new KypData()});
                    BvwData bvwData = new BvwData();
                    bvwData.setBvwtyps(usageType.value);
                    this.add(new BvwData[] {bvwData});
                    break;
                default:
                    SafeGuard.isTrue(false, "Unsupported usage type.");
                    break;
            }
        } else {
            SafeGuard.isTrue(false, "Unsupported obejcts.");
        }
        // Distinct selection is set once here after the branches rather than in each case.
        this.setDistinctSelect(true);

	}
}
