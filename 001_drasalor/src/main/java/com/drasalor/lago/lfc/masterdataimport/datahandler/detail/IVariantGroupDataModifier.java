/*
 * Declares writes for three related record kinds: HirData hierarchy nodes, OhzData hierarchy items
 * and AdcData variant groups. Each call can fail with ComoException.
 */
package com.drasalor.lago.lfc.masterdataimport.datahandler.detail;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.HirData;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.OhzData;

import java.util.List;

public interface IVariantGroupDataModifier
{
    void createVariantGroupHiearchyNode( HirData node ) throws ComoException;

    void updateVariantGroupHiearchyNode( HirData node ) throws ComoException;

    void deleteVariantGroupHiearchyNode( HirKeyObj nodeKey ) throws ComoException;

    void createVariantGroupHierarchyItem( OhzData item ) throws ComoException;

    /**
     * Item updates receive both the old and the new OhzData, while node and variant group updates
     * receive only the new record.
     */
    void updateVariantGroupHierarchyItem( OhzData oldItem, OhzData newItem ) throws ComoException;

    void createVariantGroup( AdcData variantGroup ) throws ComoException;

    void updateVariantGroup( AdcData variantGroup ) throws ComoException;

    /**
     * Variant groups are deleted in one batch from a List of AdcKeyObj keys.
     */
    void deleteVariantGroups( List<AdcKeyObj> variantGroupKeys ) throws ComoException;
}
