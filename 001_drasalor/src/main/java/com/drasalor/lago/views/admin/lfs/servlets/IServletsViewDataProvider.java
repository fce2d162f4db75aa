/*
 * Supplies the servlets view with data loaders, the edit-side data provider and the administration
 * operations that AdministrationAction names. Batch operations report progress through a monitor
 * and may throw any Exception, while per-servlet operations take the servlet key and return an
 * int.
 */
package com.drasalor.lago.views.admin.lfs.servlets;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.List;

public interface IServletsViewDataProvider
{

    IDataLoader<StructuredDataTO> createDataLoader();

    /**
     * Takes an existing data loader as input, so a data loader must exist before the master loader
     * can be created.
     */
    IBasicDataLoader<StructuredDataTO> createMasterDataLoader( IDataLoader<StructuredDataTO> dataLoader );

    IEditServletDataProvider getEditServletDataProvider();

    void deleteServlet( LfsKeyObj servletKey ) throws ComoException;

    int getMasteredFilesCount( LfsKeyObj servletKey ) throws ComoException;

    void createMissingFPOs( ICMProgressMonitor monitor ) throws Exception;

    void updateMasterFlags( ICMProgressMonitor monitor ) throws Exception;

    int rereadMasterData( LfsKeyObj servletKey );

    int startHouseKeeping( LfsKeyObj servletKey );

    /**
     * Returns a List<FileTypes>, which matches the parameter type of createFileTypes below.
     */
    List<FileTypes> getMissingFileTypes() throws ComoException;

    void createFileTypes( List<FileTypes> missingFileTypes ) throws ComoException;

}
