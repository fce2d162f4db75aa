package com.drasalor.lago.views.mam.assets;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;

import java.io.File;
import java.util.List;

/**
 * Defines a Interface for the import data provisioning adapter.
 *
 */
public interface IAssetImportDataProvider
{
    /**
     * Triggers an asset import.
     *
     * @param jobName
     *            the import job name.
     * @param existingFiles
     *            the source files to import
     * @throws ComoException
     *             if a backend error occurred
     */
    public void startUpload(String jobName, List<File> existingFiles) throws ComoException;

    /**
     * Creates a data loader for the asset master data
     *
     * @return the loader
     * @throws ComoException
     *             if a lfc error occurs
     */
    public IBasicDataLoader<AssetInfo> createMasterDataLoader() throws ComoException;

}
