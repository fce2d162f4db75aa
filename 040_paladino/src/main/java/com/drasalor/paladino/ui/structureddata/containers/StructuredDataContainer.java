package com.drasalor.paladino.ui.structureddata.containers;

import com.drasalor.paladino.ui.structureddata.containers.interfaces.IIconProvider;
import com.drasalor.paladino.ui.structureddata.containers.interfaces.IStructuredDataContainer;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

/**
 * Factory that picks the container type from the loader's StructuredDataInfo. Instances are never
 * created.
 */
public class StructuredDataContainer {

    private StructuredDataContainer() {
    }


    /**
     * Creates a container from <code>dataLoader</code>
     *
     * @param dataId
     * @param dataLoader
     * @return <code>IStructuredDataContainer</code>
     */
    public static IStructuredDataContainer create(final String dataId, final IBasicDataLoader dataLoader) {
        // Creates a container without an icon column.
        return create(dataId, dataLoader, false);
    }


    /**
     * Creates a container from the <code>dataLoader</code>. A tree structure yields a hierarchical container,
     * otherwise a flat one.
     *
     * @param dataId
     * @param dataLoader
     *            not NULL
     * @param keepOriginalRowObjects
     *            currently not used
     * @return <code>IStructuredDataContainer</code>
     */
    public static IStructuredDataContainer create(final String dataId, final IBasicDataLoader dataLoader,
            boolean keepOriginalRowObjects) {

        // The loader must not be null; its info is read here and again by the container
        // constructor.
        StructuredDataInfo dataInfo = dataLoader.getStructuredDataInfo();
        if (dataInfo.isTreeStructure()) {
            // A null icon provider means no icon column is added.
            HierarchicalContainerImpl impl = new HierarchicalContainerImpl(dataId, dataLoader, null);
            return new HierarchicalStructuredDataContainer(dataId, impl);
        }

        // Flat containers are returned directly, without a wrapper.
        return new FlatContainerImpl(dataId, dataLoader, null);

    }


    /**
     * Creates a container with an additional icon column that might be used by the <code>IIconProvider</code>.
     *
     * @param dataId
     * @param dataLoader
     * @param keepOriginalRowObjects
     *            currently not used
     * @param iconProvider
     *            not NULL
     * @return the created container
     */
    public static IStructuredDataContainer createWithIconColumn(final String dataId, final IBasicDataLoader dataLoader,
            boolean keepOriginalRowObjects, IIconProvider iconProvider) {
        // Checked up front because a null provider would otherwise quietly produce a container
        // without an icon column.
        if (iconProvider == null) {
            throw new IllegalArgumentException("The parameter iconProvider may not be NULL");
        }
        StructuredDataInfo dataInfo = dataLoader.getStructuredDataInfo();
        if (dataInfo.isTreeStructure()) {
            HierarchicalContainerImpl impl = new HierarchicalContainerImpl(dataId, dataLoader, iconProvider);
            return new HierarchicalStructuredDataContainer(dataId, impl);
        }

        FlatContainerImpl impl = new FlatContainerImpl(dataId, dataLoader, iconProvider);
        return impl;
    }
}
