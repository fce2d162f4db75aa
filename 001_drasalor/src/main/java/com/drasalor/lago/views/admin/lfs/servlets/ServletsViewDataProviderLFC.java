/*
 * Supplies data and actions to the servlets view. Each database operation opens a cursor from the
 * factory in try-with-resources, so the cursor is closed on return and on exception, and passes it
 * to LFSTools or DataHandler. Rereading master data and starting housekeeping call the servlet's
 * LFS server through an AdminLFSClient instead. That client is built from the servlet record
 * loaded by key, whose LFS name selects the server configuration. The locale comes from the master
 * accessor once, at construction.
 */
package com.drasalor.lago.views.admin.lfs.servlets;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.AdminLFSClient;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LfsServerConfiguration;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.lfs.LFSTools;
import com.drasalor.lago.model.datasets.LfsData;
import com.drasalor.lago.model.datasets.LfsKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Locale;

public class ServletsViewDataProviderLFC implements IServletsViewDataProvider
{
  private final IMasterAccessor masterAcessor;
  private final CMCursorFactory cursorFactory;
  private final Locale locale;
  /**
   * The temporary directory, user and LFS URL are used only to build the file manager in
   * createMissingFPOs.
   */
  private String tempFilesDir;
  private LagoUser lagoUser;
  private URL lfsURL;


  public ServletsViewDataProviderLFC(IMasterAccessor masterAcessor, CMCursorFactory cursorFactory, LagoUser lagoUser,
      URL lfsURL, String tempFilesDir)
  {
    this.masterAcessor = masterAcessor;
    this.locale = masterAcessor.getLocale();
    this.cursorFactory = cursorFactory;
    this.lagoUser = lagoUser;
    this.lfsURL = lfsURL;
    this.tempFilesDir = tempFilesDir;
  }


  /**
   * @see IServletsViewDataProvider#createDataLoader()
   */
  @Override
  public IDataLoader<StructuredDataTO> createDataLoader()
  {
    // Every call returns a new loader over the shared cursor factory.
    return new ServletsDataLoader(cursorFactory, locale);
  }


  /**
   * @see IServletsViewDataProvider#getEditServletDataProvider()
   */
  @Override
  public IEditServletDataProvider getEditServletDataProvider()
  {
    // Every call returns a new edit provider built from the same cursor factory and master
    // accessor.
    return new EditServletDataProviderLFC(cursorFactory, masterAcessor);
  }


  /**
   * @see IServletsViewDataProvider#deleteServlet(LfsKeyObj)
   */
  @Override
  public void deleteServlet(LfsKeyObj servletKey) throws ComoException
  {
    try (SQLAccess sqlAccess = cursorFactory.getCursor())
    {
      // The row to delete is identified only by the servlet key wrapped in an LfsData.
      LfsData lfsData = new LfsData(servletKey);
      DataHandler.delRow(lfsData, sqlAccess);
    }
  }


  /**
   * @see IServletsViewDataProvider#getMasteredFilesCount(LfsKeyObj)
   */
  @Override
  public int getMasteredFilesCount(LfsKeyObj servletKey) throws ComoException
  {
    try (SQLAccess sqlAccess = cursorFactory.getCursor())
    {
      LFSTools lfsTools = new LFSTools(sqlAccess);
      // The count is read before deletion so that the view can show it in its confirmation
      // question.
      return lfsTools.getMasteredFilesCount(servletKey);
    }
  }


  @Override
  public void createMissingFPOs(ICMProgressMonitor progressMonitor) throws Exception
  {
    try (SQLAccess sqlAccess = cursorFactory.getCursor())
    {
      LFSTools tools = new LFSTools(sqlAccess);
      // The file manager works in the temporary directory against the configured LFS URL with the
      // current user's credentials; its last three arguments are passed as null.
      FileMgr fileMgr = new FileMgr(new File(tempFilesDir), lfsURL, lagoUser.getName(), lagoUser.getPassword(), null,
          null, null);
      tools.createMissingFPOs(fileMgr, progressMonitor, locale);
    }
  }


  @Override
  public void updateMasterFlags(ICMProgressMonitor progressMonitor) throws Exception
  {
    try (SQLAccess sqlAccess = cursorFactory.getCursor())
    {
      LFSTools tools = new LFSTools(sqlAccess);
      tools.updateMasterFlags(progressMonitor, locale);
    }
  }


  @Override
  public int rereadMasterData(LfsKeyObj servletKey)
  {
    AdminLFSClient lfsClient = buildLFSClient(servletKey);
    // The client's return code goes to the view unchanged, where zero means success.
    return lfsClient.rereadMasterData();
  }


  /**
   * @see IServletsViewDataProvider#createMasterDataLoader(IDataLoader)
   */
  @Override
  public IBasicDataLoader<StructuredDataTO> createMasterDataLoader(IDataLoader<StructuredDataTO> dataLoader)
  {
    // The factory is created with null and false and wraps the given loader for the master table.
    return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dataLoader,
        cursorFactory, locale);
  }


  /**
   * @see IServletsViewDataProvider#getMissingFileTypes()
   */
  @Override
  public List<FileTypes> getMissingFileTypes() throws ComoException
  {
    try (SQLAccess sqlAccess = cursorFactory.getCursor())
    {
      LFSTools tools = new LFSTools(sqlAccess);
      return tools.getMissingFileTypes();
    }
  }


  /**
   * @see IServletsViewDataProvider#createFileTypes(List)
   */
  @Override
  public void createFileTypes(List<FileTypes> fileTypes) throws ComoException
  {
    try (SQLAccess sqlAccess = cursorFactory.getCursor())
    {
      LFSTools tools = new LFSTools(sqlAccess);
      // Uses the list exactly as passed in, which is the list the view obtained from
      // getMissingFileTypes.
      tools.createFileTypes(fileTypes);
    }
  }


  @Override
  public int startHouseKeeping(LfsKeyObj servletKey)
  {
    AdminLFSClient adminLfsClient = buildLFSClient(servletKey);
    return adminLfsClient.startHouseKeeping();
  }


  /**
   * Errors here are thrown as ServletEditorException rather than returned as a non-zero code, so
   * the view's error-code check never sees them.
   */
  private AdminLFSClient buildLFSClient(LfsKeyObj servletKey)
  {
    try
    {
      LFCUncheckedDataSetLoader dataSetLoader = new LFCUncheckedDataSetLoader(cursorFactory);
      // The loader's result is cast to LfsData; its LFS name selects the server configuration, and
      // the URL and credentials for the client come from that configuration.
      LfsData servlet = (LfsData) dataSetLoader.load(servletKey);
      LfsServerConfiguration lfsConfig = LagoContext.getServerConfigByLfsNameProvider()
          .apply(servlet.getLfsnamc());
      String user = lfsConfig.getLfsUser().getPlainUsername();
      String password = lfsConfig.getLfsUser().getPlainPassword();
      String maintenancePassword = lfsConfig.getMaintenancePassword();
      return new AdminLFSClient(lfsConfig.getLfsUrl(), user, password, maintenancePassword);
    }
    catch (Exception e)
    {
      throw new ServletEditorException("Can't build an LFSClient!", e);
    }
  }
}
