package com.drasalor.lago.views.whiteboard.prelayout.common.config;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.Set;
import java.util.stream.Collectors;

/**
 * A thin facade over the layout interaction model data provider. Nothing is cached here, so
 * getCatalog, getProjectName and getProjectTypeKey each load the catalog again.
 */
public class WhiteboardPrelayoutService {

    private final WhiteboardPrelayoutProvider prelayoutProvider;

    public WhiteboardPrelayoutService(final WhiteboardPrelayoutProvider prelayoutProvider) {
        this.prelayoutProvider = prelayoutProvider;
    }

    /**
     * @return the LayoutInteractionModelDataProvider from the datasource provider
     */
    public ILayoutInteractionModelDataProvider getLIMDP() {
        final ILayoutInteractionModelDataProvider dataProvider = prelayoutProvider.getLayoutInteractionModelDataProvider();
        return dataProvider;
    }

    /**
     * @return the prelayoutManager
     */
    private WhiteboardPrelayoutManager getPrelayoutManager() {
        return prelayoutProvider.getPrelayoutManager();
    }

    /**
     * @return the catalog data of the project
     * @throws ComoException
     */
    public KatData getCatalog() throws ComoException {
        return getProjectData();
    }

    /**
     * @return the key objects of the project's catalog variants
     * @throws ComoException
     */
    public Set<KavKeyObj> getCatalogVariants() throws ComoException {
        // Collecting into a Set merges variants with equal key objects and keeps no order.
        return getLIMDP().getCatalogVariantsData(getPrelayoutManager().getProjectKey()).stream().map(KavData::createKeyObj).collect(Collectors.toSet());
    }

    /**
     * @return the projectName
     * @throws ComoException
     */
    public String getProjectName() throws ComoException {
        return getProjectData().getKatbezc();
    }

    /**
     * @return the projectTypeKey
     * @throws ComoException
     */
    public KtyKeyObj getProjectTypeKey() throws ComoException {
        // Read from the stored catalog data, not from the manager's projectTypeKey.
        return new KtyKeyObj(getProjectData().getKatktykeyi());
    }

    /**
     * @return the projectData
     * @throws ComoException
     */
    public KatData getProjectData() throws ComoException {
        return getLIMDP().getCatalog(getPrelayoutManager().getProjectKey());
    }

    /**
     * @param <T>
     * @param key
     * @return a data set from the data source, may be article, price, element, etc.
     * @throws ComoException
     */
    public <T extends DataSet> T load(final DataSetKey key) throws ComoException {
        // The result type T is chosen by the caller's target type, so the key must name a data set
        // of that type.
        return getLIMDP().load(key);
    }
}
