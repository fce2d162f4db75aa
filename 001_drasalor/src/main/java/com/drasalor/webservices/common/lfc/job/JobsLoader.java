/*
 * Loads one page of jobs as JobTO objects. It picks the file of sorted entries for the page, reads
 * that page's entries, turns their keys into job keys, loads the job records and packs them with
 * the requested fields. The cursor factory, locale and master data come from LagoContext when the
 * loader is built. The key-based getJobs can also be called directly with keys from elsewhere.
 */
package com.drasalor.webservices.common.lfc.job;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.SingleKey;
import com.drasalor.webservices.common.transfers.objects.JobTO;

import java.io.File;
import java.util.Locale;

public class JobsLoader {
  private CMCursorFactory cursorFactory;

  private final IMasterDataAccessor masterAccessor;

  /**
   * Page size used by the short constructor.
   */
  public static final int JOBS_PRO_PAGE = 50;

  /**
   * Subdirectory name passed to LoaderTools to locate the paged entry files under tempDir when no
   * preload directory is set.
   */
  public static final String DIR_ALL_JOBS = "All_jobs";

  private final String tempDir;

  private final Locale locale;

  private final IPlaceholderDataProvider placeholderDataProvider;

  private final String preloadDir;

  private final int itemsProPage;

  /**
   * Sets no preload directory, so getJobs always reads from the temp directory layout with 50 jobs
   * per page.
   */
  public JobsLoader(String tempDir, IPlaceholderDataProvider placeholderDataProvider) {
    this(tempDir, null, JOBS_PRO_PAGE, placeholderDataProvider);
  }

  /** If the preloaded files are reachable directly in the preloadDir you can set it directly.
   */
  public JobsLoader(String tempDir, String preloadDir, int itemsProPage, IPlaceholderDataProvider placeholderDataProvider) {
    this.cursorFactory = LagoContext.getCursorFactory();
    this.masterAccessor = LagoContext.getMasterAccessor().getMasterDataAccessor();
    this.preloadDir = preloadDir;
    this.itemsProPage = itemsProPage;
    this.tempDir = tempDir;
    this.locale = LagoContext.getMasterAccessor().getLocale();
    this.placeholderDataProvider = placeholderDataProvider;
  }

  /** Collects the job keys of the given entries.
   */
  private AufKeyObj[] collectJobKeys(Entry[] entries) {
    AufKeyObj[] jobKeys = null;
    jobKeys = new AufKeyObj[entries.length];
    Entry entry = null;

    for (int i = 0; i < entries.length; i++) {
      entry = entries[i];
      // Every entry must carry a SingleKey; any other key type throws ClassCastException here.
      SingleKey key = (SingleKey) entry.getKey();
      jobKeys[i] = new AufKeyObj(key.getKey());
    }

    return jobKeys;
  }

  public JobTO[] getJobs(int requestUID, int pageNumber, JobTableRowFieldsEnum[] fillFields) throws ComoException {
    String fileName = null;
    Entry[] entries = null;
    AufKeyObj[] jobKeys = null;

    JobTO[] jobsTOs = null;

    int relativePageNumber = 0;

    // LoaderTools turns the absolute page number into the relative page that loadEntries expects
    // for the same itemsProPage.
    relativePageNumber = LoaderTools.getRelativePageNumber(pageNumber, itemsProPage);

    // With a preload directory, the file name depends only on page size and page number, ignoring
    // requestUID and tempDir.
    if (preloadDir != null) {
      fileName = preloadDir + File.separator + LoaderTools.getSortedFileName(itemsProPage, pageNumber);
    } else {
      fileName = LoaderTools.getPagedFileName(tempDir, DIR_ALL_JOBS, itemsProPage, requestUID, pageNumber);
    }
    entries = LoaderTools.loadEntries(fileName, relativePageNumber, new JobEntryCreator(), itemsProPage);

    // collectJobKeys keeps the entries' order, one key per entry at the same index.
    jobKeys = collectJobKeys(entries);
    jobsTOs = getJobs(jobKeys, fillFields);
    return jobsTOs;
  }

  public JobTO[] getJobs(AufKeyObj[] jobKeys, JobTableRowFieldsEnum[] fillFields) throws ComoException {
    AufData[] jobDatas = null;

    JobTO[] jobsTOs = null;

    JobPacker packer = null;
    DataSetLoader loader = null;
    loader = new DataSetLoader(cursorFactory);
    packer = new JobPacker(cursorFactory, locale, masterAccessor, placeholderDataProvider);
    jobDatas = loader.loadSorted(jobKeys, AufData.class);

    // A null load result gives an empty array rather than null.
    if (jobDatas != null) {
      jobsTOs = packer.fillJobContext(jobDatas, fillFields);
    } else {
      jobsTOs = new JobTO[0];
    }

    return jobsTOs;
  }

}
