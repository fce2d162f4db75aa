package com.drasalor.lago.lfc.workplan.model;

import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An workplan model keeps workplans in a local cache for easy retrieval.
 */
public class WfWorkplanModel {

    /**
     * A map keyed by workplan key. Lookups by key are direct; lookups by status scan every plan.
     */
    private final Map<AbpKeyObj, WfWorkplan> workplans = new HashMap<>();

    public WfWorkplanModel(final List<WfWorkplan> workplans) {
        for (WfWorkplan workplan : workplans) {
            // If two workplans share a key, the later one replaces the earlier.
            this.workplans.put(workplan.getKey(), workplan);
        }
    }

    /**
     * Returns all cached workplans.
     *
     * @return An array of all cached workplans.
     */
    public WfWorkplan[] getAllWorkplans() {
        // The array order follows the HashMap and is not defined.
        return this.workplans.values().toArray(new WfWorkplan[this.workplans.size()]);
    }

    /**
     * Returns the workplan with the specified key.
     *
     * @param abpKey The key of the wanted workplan.
     * @return The workplan defined by the KEY or <code>null</code> if there is no such workplan.
     */
    public WfWorkplan getWorkplan(final AbpKeyObj abpKey) {
        return this.workplans.get(abpKey);
    }

    /**
     * Returns the workplan that contains the given status (by key).
     *
     * @param staKey The key of the status which is searched in a workplan.
     * @return The workplan that contains the specified status or <code>null</code> if such workplan does not exist.
     */
    public WfWorkplan getWorkplan(final StaKeyObj staKey) {
        WfWorkplan result = null;
        // A linear scan over all plans. If several plans contain the key, the one found first
        // depends on HashMap order.
        for (WfWorkplan workplan : this.workplans.values()) {
            if (workplan.contains(staKey)) {
                result = workplan;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the workplan that contains the first status found with a specific name.
     *
     * @param statusName status name to search for
     * @return workplan which contains a status with a certain name.
     */
    public WfWorkplan getWorkplanByStatusName(final String statusName) {
        WfWorkplan result = null;
        for (WfWorkplan workplan : this.workplans.values()) {
            // A null name matches no status, so the method then returns null.
            final WfStatus wplan = workplan.getStatuses().stream()
                    .filter(status -> statusName != null && statusName.equals(status.getName()))
                    .findFirst().orElse(null);

            if (wplan != null) {
                result = workplan;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the status defined by the specified key.
     *
     * @param staKey The key defining the wanted status.
     * @return The status with the specified key or <code>null</code> if there is not status with such key.
     */
    public WfStatus getStatus(final StaKeyObj staKey) {
        // Finds the containing plan first, then searches that plan's statuses again for the key.
        final WfWorkplan workplan = this.getWorkplan(staKey);
        WfStatus status = null;
        if (workplan != null) {
            status = workplan.getStatus(staKey);
        }

        return status;
    }

    /**
     * Returns a list of workplans that match the specified keys.
     *
     * @param abpKeys The keys defining which workplans shall be returned.
     * @return A list with one entry per key, in the order of the keys; the entry is <code>null</code> if there is no
     * workplan with that key.
     */
    public List<WfWorkplan> getWorkplans(final List<AbpKeyObj> abpKeys) {
        final ArrayList<WfWorkplan> plans = new ArrayList<>();

        for (AbpKeyObj abpKey : abpKeys) {
            // An unknown key adds null, so the result always has exactly one entry per key.
            plans.add(this.workplans.get(abpKey));
        }

        return plans;
    }

    /**
     * Convenient method for returning the {@link AbpData} objects that have a certain {@link KtyKeyObj}. This is
     * convenient for performing database requests. The order of returned plans is not defined.
     *
     * @param catalogTypeDataKey The key of the catalog type.
     * @return A list of new {@link AbpData} objects which have the specified {@link KtyKeyObj}.
     */
    public List<AbpData> getWorkplans(final KtyKeyObj catalogTypeDataKey) {
        final ArrayList<AbpData> abpDatas = new ArrayList<>();

        for (WfWorkplan workplan : this.workplans.values()) {
            // A new AbpData is built for every cached plan, including plans that fail the check.
            // Only matching plans are kept.
            final AbpData currentAbp = workplan.createAbpData();
            if (currentAbp.getAbpktykeyi() == catalogTypeDataKey
                    .getKtykeyi()) {
                abpDatas.add(currentAbp);
            }
        }

        return abpDatas;
    }

}
