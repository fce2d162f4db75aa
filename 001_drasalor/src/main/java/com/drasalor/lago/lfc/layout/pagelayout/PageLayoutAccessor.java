/*
 * Holds one page layout: its structure row, its raster field placements sorted once at
 * construction, and lookups of departments and element layouts by integer key. It turns these into
 * an MPageLayout. getPageLayout first converts each placement into an MRasterField. When
 * adjustments are given, it then builds adjusted copies, drops the placements the adjustments
 * refer to, and keeps the adjusted and new fields. The merged fields are sorted and wrapped
 * together with the layout type, key and name from the structure row.
 */
package com.drasalor.lago.lfc.layout.pagelayout;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RfpKeyObj;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class PageLayoutAccessor {

    final RasData rasData;
    /**
     * Copy of the placement collection, sorted in the constructor; getPageLayout and the page
     * filter both read it in this order.
     */
    final RfpData[] rfpDataArr;
    /**
     * Departments by their key, used to resolve each placement's owner department; stays empty
     * when no departments were passed.
     */
    final Map<Integer, DepData> depLookUp;
    final int pageElementRasterFieldNumber;
    /**
     * Element layouts by their key, used to take a field's width and height from its element
     * layout.
     */
    final Map<Integer, RafData> rafLookUp;

    /**
     * The placement collection must not be null because it is copied into an array. The department
     * and element layout collections may be null and then give empty lookups. When two entries
     * share a key, the later one replaces the earlier.
     */
    public PageLayoutAccessor(RasData rasData,
                              Collection<RfpData> rfpDataSet,
                              Collection<DepData> depDataSet,
                              Collection<RafData> rafDataSet,
                              int pageElementRasterFieldNumber) {

        this.rasData = rasData;
        this.rfpDataArr = rfpDataSet.toArray(new RfpData[rfpDataSet.size()]);

        this.depLookUp = new HashMap<>();
        if (depDataSet != null) {
            for (final DepData depData : depDataSet) {
                this.depLookUp.put(depData.getDepkeyi(), depData);
            }
        }

        this.rafLookUp = new HashMap<>();
        if (rafDataSet != null) {
            for (final RafData rafData : rafDataSet) {
                this.rafLookUp.put(rafData.getRafkeyi(), rafData);
            }
        }

        this.pageElementRasterFieldNumber = pageElementRasterFieldNumber;

        SafeGuard.notNull(this.rasData);

        // The comparator is built from the first element, so sorting is skipped for zero elements,
        // where index 0 does not exist, and for one element.
        if (this.rfpDataArr.length > 1) {
            Arrays.sort(this.rfpDataArr, DataSetComparator.createComparator(this.rfpDataArr[0], 2));
        }
    }

    /**
     * Gets the current page layout structure attributes dataset, which is
     * defined in one parent layout.
     *
     * @return Returns the current page layout structure attributes dataset.
     */
    public RasData getPageLayoutData() {
        return (this.rasData);
    }

    /**
     * Gets all the rasterfields used in the geometry model.
     *
     * @return Returns an array of rasterfields.
     */
    public RfpData[] getRasterFields() {
        // Returns the internal sorted array itself, which getPageLayout iterates, so changing its
        // contents changes later layouts.
        return (this.rfpDataArr);
    }

    public int getNumberOfPage() {
        return this.rasData.getRasszls();
    }

    public int getPageElementRasterFieldNumber() {
        return this.pageElementRasterFieldNumber;
    }

    /**
     * Keeps the sorted order of the full array. The result is an empty array when no placement has
     * the given page raster index.
     */
    public RfpData[] getRasterFields(int pageRasterIndex) {
        final List<RfpData> datas = new ArrayList<RfpData>();
        for (final RfpData rfpData : this.rfpDataArr) {
            if (rfpData.getRfpsnrs() == pageRasterIndex) {
                datas.add(rfpData);
            }
        }
        return (datas.toArray(new RfpData[datas.size()]));
    }

    /**
     * With no adjustments, every placement becomes a field and the removed-field flag has no
     * effect.
     */
    public MPageLayout getPageLayout() {
        return this.getPageLayout(null, false);
    }

    /**
     * The caller's adjustment objects are not changed here, because offset, layout key and the
     * adjusted flag are set on copies. When keepRemovedFields is false, an adjustment marked as
     * removed deletes its placement instead of producing a field.
     */
    public MPageLayout getPageLayout(List<MRasterField> adjustments, boolean keepRemovedFields) {

        final Map<RfpKeyObj, MRasterField> rasterFieldPlacements = new HashMap<>();
        final List<MRasterField> rasterFieldAdjustments = new ArrayList<>();
        final Set<RfpKeyObj> rasterFieldPlacementsToIgnore = new HashSet<>();

        for (final RfpData rfpData : this.getRasterFields()) {
            final DepData department = this.depLookUp.get(rfpData.getRfpdepkeyi());
            final RafData rafData = this.rafLookUp.get(rfpData.getRfprafkeyi());
            // The department is null when the placement's department key is not in the lookup.
            final MRasterField rasterField = MRasterField.createFromPlacement(rfpData, department);

            // Any nonzero flag on the structure row marks every field in this layout.
            if (this.rasData.getRasflgi() != 0) {
                rasterField.setPageLayoutApply(true);
            }

            // Width and height are converted from fixed values only when an element layout was
            // found; otherwise they stay as createFromPlacement left them.
            if (rafData != null) {
                rasterField.setWidth(Fixed.fixValue2Float(rafData.getRafbrei()));
                rasterField.setHeight(Fixed.fixValue2Float(rafData.getRafhoei()));
            }

            // A later placement with an equal key object replaces an earlier one.
            rasterFieldPlacements.put(rfpData.createKeyObj(), rasterField);
        }

        // calculate the difference of page layout settings and custom adjustments
        if ((adjustments != null) && (adjustments.size() > 0)) {
            // odd page offsets are moved to the even page unless the layout covers both pages
            boolean singlePageLayout = false;
            // Every layout type other than BOTH counts as a single-page layout.
            if (this.rasData.getRastyps() != PageLayoutTypeEnum.RASTPAGE_TYPE_BOTH.value) {
                singlePageLayout = true;
            }

            for (MRasterField custom : adjustments) {
                // check for removed fields
                if (custom.getRasterPlacementKey() != 0) {
                    // The placement is recorded for removal even when the adjustment is skipped
                    // further down, so a skipped adjustment still hides its original placement.
                    rasterFieldPlacementsToIgnore.add(new RfpKeyObj(custom.getRasterPlacementKey()));
                }
                if (custom.isRemovedField() && !keepRemovedFields) {
                    rasterFieldPlacements.remove(custom.getRasterFieldKey());
                } else {
                    int pageOffset = custom.getPageOffset();
                    // Example: offset 3 becomes 2, and offset 2 stays 2. A negative odd offset
                    // such as -1 gives a remainder of -1 in Java, so it is not decremented.
                    if (singlePageLayout && ((pageOffset % 2) == 1)) {
                        pageOffset--;
                    }

                    int eleLayoutKey = custom.getEleLayoutKey();
                    // if no element layout defined, use the one from the original layout if any
                    MRasterField rfpField = rasterFieldPlacements.get(custom.getRasterFieldKey());
                    if (rfpField != null && eleLayoutKey == 0) {
                        eleLayoutKey = rfpField.getEleLayoutKey();
                    }

                    // skip adjustments without element layout and without additional departments
                    if (eleLayoutKey == 0 && !custom.hasAdditionalDepartments()) {
                        continue;
                    }

                    MRasterField rfaField = MRasterField.createCopy(custom);
                    rfaField.setPageOffset(pageOffset);
                    rfaField.setEleLayoutKey(eleLayoutKey);
                    rasterFieldAdjustments.add(rfaField);


                    /*  check if the
                        - element layout has changed
                        - or rasterfield number has changed
                        - or owner department has changed
                        - or has additional departments
                        - or rfg positions changed > 1 fix unit
                        - or any of the user field values were changed
                     */
                    if (custom.getRasterPlacementKey() != 0) {
                        // Example for positions: original x of 1000 fix units and adjusted x of
                        // 1001 counts as unchanged, while 1002 marks the field adjusted. With no
                        // matching original field, the adjustment always counts as changed.
                        boolean changed = true;
                        if (
                                rfpField != null &&
                                        rfpField.getEleLayoutKey() == rfaField.getEleLayoutKey() &&
                                        rfpField.getRasterFieldNumber() == rfaField.getRasterFieldNumber() &&
                                        rfpField.getDepartment().getID() == rfaField.getDepartment().getID() &&
                                        rfaField.getAdditionalDepartments().isEmpty() &&
                                        Math.abs(Fixed.float2FixValue(rfpField.getX()) - Fixed.float2FixValue(rfaField.getX())) <= 1 &&
                                        Math.abs(Fixed.float2FixValue(rfpField.getY()) - Fixed.float2FixValue(rfaField.getY())) <= 1 &&
                                        StringTools.compare(rfpField.getUserfield1(), rfaField.getUserfield1()) == 0 &&
                                        StringTools.compare(rfpField.getUserfield2(), rfaField.getUserfield2()) == 0 &&
                                        StringTools.compare(rfpField.getUserfield3(), rfaField.getUserfield3()) == 0 &&
                                        StringTools.compare(rfpField.getUserfield4(), rfaField.getUserfield4()) == 0 &&
                                        StringTools.compare(rfpField.getUserfield5(), rfaField.getUserfield5()) == 0
                                )
                            changed = false;
                        if (changed) rfaField.setAdjusted(true);
                    }
                }
            }
        }

        // This removal waits until after the adjustment loop so that the lookups there still find
        // the original placements.
        for (RfpKeyObj key : rasterFieldPlacementsToIgnore) {
            rasterFieldPlacements.remove(key);
        }

        // merge rasterfield placements with modifications
        final List<MRasterField> fieldsArray = new ArrayList<>();
        // The map gives no stable iteration order, which is why the result is sorted afterwards.
        for (RfpKeyObj key : rasterFieldPlacements.keySet()) {
            MRasterField rasterField = rasterFieldPlacements.get(key);
            // Linear search over the remaining adjustments by placement key. Removing the match
            // means each adjustment is used once and is not added again with the leftovers.
            final Optional<MRasterField> adjustment = rasterFieldAdjustments.stream().filter(candidate -> candidate.getRasterPlacementKey() == rasterField.getRasterPlacementKey()).findAny();
            if (adjustment.isPresent()) {
                fieldsArray.add(adjustment.get());
                rasterFieldAdjustments.remove(adjustment.get());
            } else {
                // unadjusted placements are only kept when there are no adjustments at all
                if ((adjustments == null) || adjustments.isEmpty()) {
                    fieldsArray.add(rasterField);
                }
            }
        }
        // add the left over new ones
        fieldsArray.addAll(rasterFieldAdjustments);

        final MRasterField[] fields = fieldsArray.toArray(new MRasterField[fieldsArray.size()]);
        if (fields.length > 1) {
            // Uses the natural ordering of MRasterField.
            Arrays.sort(fields);
        }

        return (new MPageLayout(
                fields,
                PageLayoutTypeEnum.valueOf(this.rasData.getRastyps()),
                this.rasData.getRaskeyi(),
                this.rasData.getRasbezc()));
    }


    @Override
    public int hashCode() {
        // Every instance returns the same value, so hashCode stays consistent with equals whatever
        // the fields hold.
        final int mightyGoodPrime = 104729; // 10000th prime
        return mightyGoodPrime;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality compares only the structure row and the placements element by element. The
        // lookups and the page element raster field number are ignored.
        return ((obj != null) &&
                (obj instanceof PageLayoutAccessor) &&
                this.rasData.equals(((PageLayoutAccessor) obj).rasData) &&
                Arrays.equals(this.rfpDataArr, ((PageLayoutAccessor) obj).rfpDataArr));
    }
}
