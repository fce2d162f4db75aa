/*
 * Converts department, cluster and workgroup data into StructuredDataTO rows for the property
 * editor, and filters workgroups and clusters by accessible cluster keys. Workgroup and cluster
 * keys are serialized as "agr{n}" and "clt{n}".
 */
package com.drasalor.webservices.common.lfc.departments;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.CltData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;

public class DepartmentUtils {

    /**
     * Each row has five columns: name, import key, color number, from date and to date. Keys and
     * parent keys are decimal strings.
     */
    public static List<StructuredDataTO> convert(List<DepData> deps) {

        return Lists.transform(deps, new Function<DepData, StructuredDataTO>() {
            @Override
            public StructuredDataTO apply(DepData in) {
                StructuredDataTO to = new StructuredDataTO();
                String toDate, fromDate;
                // Default dates are shown as "-" instead of a formatted date.
                toDate = CMDate.isDefaultDate(in.getDepvtod())
                        ? "-" : CMDate.getInstance().dateToString(in.getDepvtod());
                fromDate = CMDate.isDefaultDate(in.getDepvfrd())
                        ? "-" : CMDate.getInstance().dateToString(in.getDepvfrd());

                to.setColumnData(new String[]{in.getDepbezc(), in.getDepinac(), String.valueOf(in.getDepcoli()),
                        fromDate, toDate});
                to.setKey(String.valueOf(in.getDepkeyi()));
                to.setParentKey(String.valueOf(in.getDepdepkeyi()));
                return to;
            }
        });
    }

    /**
     * Cluster nodes are keyed "clt{n}" and marked as able to have children, so workgroups can hang
     * below them.
     */
    public static List<StructuredDataTO> buildClusterNodes(List<CltData> clusters) {
        return Lists.transform(clusters, new Function<CltData, StructuredDataTO>() {
            @Override
            public StructuredDataTO apply(CltData in) {
                StructuredDataTO to = new StructuredDataTO();
                to.setKey(serialize(in.createKeyObj()));
                to.setColumnData(new String[]{in.getCltbezc()});
                to.setMayHaveChildren(true);
                return to;
            }
        });
    }

    /**
     * withClusters must match how the list was built. Only then do parent keys point at cluster
     * nodes that exist.
     */
    public static List<StructuredDataTO> buildWgrNodes(List<AgrData> workGroups, final boolean withClusters) {
        return Lists.transform(workGroups, new Function<AgrData, StructuredDataTO>() {
            @Override
            public StructuredDataTO apply(AgrData in) {
                StructuredDataTO to = new StructuredDataTO();
                if (withClusters) {
                    to.setParentKey(serialize(new CltKeyObj(in.getAgrcltkeyi())));
                }
                to.setKey(serialize(in.createKeyObj()));
                to.setColumnData(new String[]{in.getAgrbezc()});
                return to;
            }
        });
    }

    /**
     * Produces "agr{42}" for key 42; DepartmentModel parses the digits back out of this form.
     */
    public static String serialize(AgrKeyObj agr) {
        return String.format("agr{%d}", agr.getAgrkeyi());
    }

    public static String serialize(CltKeyObj clt) {
        return String.format("clt{%d}", clt.getCltkeyi());
    }


    /**
     * Keeps the workgroups whose cluster key appears in the accessible list. An empty list leaves
     * no workgroups.
     */
    public static List<AgrData> filterByClusters(List<AgrData> workGroups, List<CltKeyObj> accessibleClusters) {
        final List<Integer> cltFilterList = Lists.transform(accessibleClusters, new Function<CltKeyObj, Integer>() {
            @Override
            public Integer apply(CltKeyObj in) {
                return in.getCltkeyi();
            }
        });

        return Lists.filter(workGroups, new Predicate<AgrData>() {
            @Override
            public boolean apply(AgrData element) {
                return cltFilterList.contains(element.getAgrcltkeyi());
            }
        });
    }

    /**
     * Same filter as filterByClusters, applied to the clusters themselves.
     */
    public static List<CltData> filterClusterByClusters(List<CltData> cltData, List<CltKeyObj> accessibleClusters) {
        final List<Integer> cltFilterList = Lists.transform(accessibleClusters, new Function<CltKeyObj, Integer>() {
            @Override
            public Integer apply(CltKeyObj in) {
                return in.getCltkeyi();
            }
        });

        return Lists.filter(cltData, new Predicate<CltData>() {
            @Override
            public boolean apply(CltData element) {
                return cltFilterList.contains(element.getCltkeyi());
            }
        });
    }
}
