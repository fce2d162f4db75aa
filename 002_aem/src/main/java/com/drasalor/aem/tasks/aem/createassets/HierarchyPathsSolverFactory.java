/*
 * Picks a HierarchyPathsSolver for an assignment mode. The commodity-group and ACG-number solvers
 * receive the stored root node and the hierarchy lists, which are requested from the data provider
 * again on every call. NONE returns a solver without touching the provider. Any other mode,
 * including null (enum equals is false for null), logs an error and falls back to the
 * commodity-group solver.
 */
package com.drasalor.aem.tasks.aem.createassets;

import com.drasalor.aem.configuration.configs.aem.AssetHierarchyAssignmentMode;
import com.drasalor.common.tools.logging.Logger;

public class HierarchyPathsSolverFactory {


    private String rootNode;
    private IDataProvider dataProvider;

    public HierarchyPathsSolverFactory(String rootNode, IDataProvider dataProvider) {
        super();
        this.rootNode = rootNode;
        this.dataProvider = dataProvider;
    }


    /**
     * Return a new subclass of HierarchyPathsSolver based on mode.
     * @param mode
     * @return HierarchyPathsSolver
     */
    public HierarchyPathsSolver getHierarchyPathsSolver(AssetHierarchyAssignmentMode mode) {

        if (AssetHierarchyAssignmentMode.COMMODITY_GROUP.equals(mode)) {

            return new CommodityGroupHierarchyPathsSolver(rootNode, dataProvider.getAssetHierarchies());

        } else if (AssetHierarchyAssignmentMode.ACG_NUMBER.equals(mode)) {

            return new AcgNumberHierarchyPathsSolver(rootNode, dataProvider.getAssetHierarchies());

        } else if (AssetHierarchyAssignmentMode.NONE.equals(mode)) {

            return new NullHierarchyPathsSolver();

        }

        Logger.APPLICATION.error("Unkknown Asset Hierarchy Assignment Mode, defaulting to CommodityGroup");

        return new CommodityGroupHierarchyPathsSolver(rootNode, dataProvider.getAssetHierarchies());
    }

}
