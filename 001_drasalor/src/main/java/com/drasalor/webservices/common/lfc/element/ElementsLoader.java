package com.drasalor.webservices.common.lfc.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articleassignment.ArticleAssignmentLoader;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.common.LoaderTools;
import com.drasalor.webservices.common.lfc.filtersort.entry.Entry;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DoubleKey;
import com.drasalor.webservices.common.transfers.objects.ElementTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides access to Elements with entire data (contexts), page by page.
 */
public class ElementsLoader
{
    /** Sql Access */
    private final SQLAccess sqlAccess;

    /** master Accesor */
    private final IMasterAccessor masterAccessor;

    /** Placeholder Data Provider */
    private final IPlaceholderDataProvider placeholderDataProvider;

    /** Loader */
    private final IDataSetLoader loader;

    /** Directory with elements list files */
    static final String dir_all_elements = "All_elements";

    /** 50 elements per page. */
    public static final int elementsPerPage = 50;

    /**
     * New instance
     * 
     * @param sqlAccess SQL Access
     * @param masterAccessor MAster ACccessor
     * @param placeholderDataProvider Provider
     */
    public ElementsLoader(final SQLAccess sqlAccess, final IMasterAccessor masterAccessor,
            final IPlaceholderDataProvider placeholderDataProvider)
    {

        this.sqlAccess = sqlAccess;
        this.masterAccessor = masterAccessor;
        this.placeholderDataProvider = placeholderDataProvider;
        // The data set loader is read from the provider once here. Later changes in the provider
        // are not seen by this instance.
        this.loader = placeholderDataProvider.getDataSetLoader();
    }

    /**
     * Gets element list page
     * 
     * @param requestId Request ID
     * @param pageNumber Page Number to get
     * @param fillFields array of fields to fill
     * @return Collection of transfer objects
     * @throws ComoException if something goes wrong
     */
    public ElementTO[] getElements(final int requestId,
            final int pageNumber,
            final ElementTableRowFieldsEnum[] fillFields) throws ComoException
    {

        String fileName = null;

        Entry[] entries = null;
        ProKeyObj[] proKeys = null;
        ElementTO[] elementTOs = null;

        int relativePageNumber = 0;

        // The absolute page number is turned into a page within the file chosen below. Both calls
        // must use the same elementsPerPage, or the wrong 50 entries are read.
        relativePageNumber = LoaderTools.getRelativePageNumber(pageNumber, elementsPerPage);

        // Lists are stored under the user's temp directory and keyed by requestId. A page can only
        // be read after a list for that requestId has been written with the same page size.
        fileName = LoaderTools.getPagedFileName(masterAccessor.getUserTempDirectory(), dir_all_elements,
                elementsPerPage, requestId, pageNumber);

        // load entries from local list file that points to the dataset
        entries = LoaderTools.loadEntries(fileName, relativePageNumber, new ElementEntryCreator(), elementsPerPage);

        // collect the keys of the elements on this page:
        proKeys = collectProKeys(entries);

        // load and fill the elements
        elementTOs = getElements(proKeys, fillFields);

        return elementTOs;
    }

    /**
     * Gets elements for any pro keys
     * 
     * @param proKeys Keys
     * @param fillFields array of fields to fill
     * @return Elements
     * @throws ComoException if something goes wrong
     */
    public ElementTO[] getElements(final ProKeyObj[] proKeys,
            final ElementTableRowFieldsEnum[] fillFields) throws ComoException
    {

        ProData proDatas[] = null;
        ElementTO[] elementTOs = null;
        ElementPacker packer = null;

        // The returned order follows loadSorted. A null result gives an empty array, not null, so
        // callers can always iterate.
        proDatas = loader.loadSorted(proKeys, ProData.class);
        packer = new ElementPacker(sqlAccess, masterAccessor, placeholderDataProvider);
        if (proDatas != null)
        {
            elementTOs = packer.fillElementContext(proDatas, fillFields);
        }
        else
        {
            elementTOs = new ElementTO[0]; // empty
        }
        return elementTOs;
    }

    /**
     * Collects pro keys from the entries.
     * <p>
     * Note that the double keys must have the content: key - ProKeyi, key2 -
     * KavKeyi (see {@link ElementEntryCreator})
     * </p>
     * 
     * @param entries Entries
     * @return Keys
     */
    private ProKeyObj[] collectProKeys(final Entry[] entries)
    {

        ProKeyObj[] elementKeys = null;
        Entry entry = null;
        DoubleKey key = null;

        elementKeys = new ProKeyObj[entries.length];
        for (int i = 0; i < entries.length; i++)
        {
            entry = entries[i];

            // This cast relies on ElementEntryCreator producing DoubleKey entries, with key as the
            // ProKeyi and key2 as the KavKeyi. Any other key type throws ClassCastException.
            key = (DoubleKey) entry.getKey();
            elementKeys[i] = new ProKeyObj(key.getKey(), key.getKey2());
        }

        return elementKeys;
    }

    /**
     * Gets the distinct elements assigned to the given articles.
     * 
     * @param artKeys selected Article Keys
     * @param fillFields Fill Fields
     * @return Element Transfer Object
     * @throws ComoException if something goes wrong
     */
    public ElementTO[] getElementsForArticle(final ArtKeyObj[] artKeys,
            final ElementTableRowFieldsEnum[] fillFields) throws ComoException
    {
        ElementTO[] elementTOs = null;
        ProData proDatas[] = null;
        ElementPacker packer = null;

        packer = new ElementPacker(sqlAccess, masterAccessor, placeholderDataProvider);

        ArticleAssignmentLoader aezLoader = new ArticleAssignmentLoader(sqlAccess);
        AezData[] aezDatas = aezLoader.getAssignments(artKeys);

        List<ProData> proDataList = new ArrayList<ProData>();

        for (AezData aez : aezDatas)
        {
            // Each assignment loads its element separately. Assignments whose element does not
            // load are skipped.
            ProData element = (ProData) loader.load(new ProKeyObj(aez.getAezprokeyi(), aez.getAezkavkeyi()));
            // contains compares with ProData.equals. An element assigned to several of the given
            // articles appears once, at its first position, and the check costs a full list scan
            // per assignment.
            if (element != null && !proDataList.contains(element))
            {
                proDataList.add(element);
            }
        }

        // With no assignments or no loadable elements, this is a zero-length array, which is still
        // passed to fillElementContext.
        proDatas = proDataList.toArray(new ProData[proDataList.size()]);

        if (proDatas != null)
        {
            elementTOs = packer.fillElementContext(proDatas, fillFields);
        }
        else
        {
            elementTOs = new ElementTO[0]; // empty
        }

        return elementTOs;
    }
}
