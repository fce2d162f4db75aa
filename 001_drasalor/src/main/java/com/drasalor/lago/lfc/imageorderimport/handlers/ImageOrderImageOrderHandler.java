/*
 * Creates asset orders from imported records. doStartImport must run first: it builds
 * assetOrderType from the FDF rows named like "ior%", and doImageOrder relies on it to fill each
 * new order data set. doHandleData pairs the record's element and article keys. For each pair
 * doImageOrder creates one dummy image, links it to the objects, and inserts one order per photo
 * studio and supplier address. Orders with notification flags are collected and mailed together by
 * sendMails, which then writes their sent flags back.
 */
package com.drasalor.lago.lfc.imageorderimport.handlers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.DefaultFields;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.assetorder.EditAssetOrderDataProvider;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.tools.EmailClient;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.SupplierTypesEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.resources.enums.ImageOrderResId;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Import handler for image orders...
 *
 */
public class ImageOrderImageOrderHandler extends AbstractImageOrderHandler
{
    /**
     * the rights checker
     */
    private final RightsChecker rightsChecker;

    /**
     * The asset order field definitions, as read from the FDF datasets.
     */
    private IFields assetOrderType;

    /**
     * The constructor.
     *
     * @param rightsChecker The rights checker.
     */
    public ImageOrderImageOrderHandler(final RightsChecker rightsChecker)
    {
        super();

        this.rightsChecker = rightsChecker;
    }

    @Override
    public UnkCategoryEnum getCategory()
    {
        return UnkCategoryEnum.UNKKTG_ASSET_ORDER;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.lago.lfc.imageorderimport.handlers.AbstractImageOrderHandler#doStartImport(com.drasalor.common.tools.database.SQLAccess)
     */
    @Override
    protected void doStartImport(final SQLAccess sqlAcc) throws ComoException
    {
        // The array is sized by the number of order fields, so each FDF row lands at the position
        // indexOf returns. Positions with no matching FDF row stay null.
        ILagoField[] arr = new ILagoField[IorData.numIorFields()];
        Query<FdfData> query = new Query<FdfData>("SELECT %A FROM fdf WHERE fdffldc LIKE :1", FdfData.class, sqlAcc);
        query.bind(0, "ior%");
        IorData iorData = new IorData();
        for (FdfData fdfData : query.list())
        {
            int idx = iorData.indexOf(fdfData.getFdffldc());
            // Rows that match the "ior%" pattern but are not order fields get -1 and are skipped.
            if (idx > -1)
            {
                arr[idx] = new AbstractLagoField(fdfData, 0);
            }
        }
        this.assetOrderType = new DefaultFields(arr);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.lago.lfc.imageorderimport.handlers.AbstractImageOrderHandler#doHandleData(com.drasalor.common.tools.database.SQLAccess)
     */
    @Override
    protected void doHandleData(final SQLAccess sqlAcc) throws ComoException
    {
        final IntArray proKeys = getCommon().getElementKeys();
        final IntArray artKeys = getCommon().getArticleKeys();

        // There are four cases. If both lists are non-empty, every pair is ordered, e.g. 2
        // elements and 3 articles give 6 calls. If only one list is non-empty, each of its keys is
        // paired with 0. If both are null or empty, a single call with 0, 0 is made.
        if (proKeys != null && proKeys.size() > 0)
        {
            if (artKeys != null && artKeys.size() > 0)
            {
                for (int proKey : proKeys)
                {
                    for (int artKey : artKeys)
                    {
                        doImageOrder(sqlAcc, proKey, artKey);
                    }
                }
            }
            else
            {
                for (int proKey : proKeys)
                {
                    doImageOrder(sqlAcc, proKey, 0);
                }
            }
        }
        else
        {
            if (artKeys != null && artKeys.size() > 0)
            {
                for (int artKey : artKeys)
                {
                    doImageOrder(sqlAcc, 0, artKey);
                }
            }
            else
            {
                doImageOrder(sqlAcc, 0, 0);
            }

        }
    }

    /**
     * Creates the order for all objects (elements, articles).
     *
     * @param sqlAcc the access to the data base for later transactions
     * @param proKey the element key (may be 0)
     * @param artKey the article key (may be 0)
     * @throws ComoException if anything fails
     */
    private void doImageOrder(final SQLAccess sqlAcc, int proKey, int artKey) throws ComoException
    {
        // A key of 0 means "no element" or "no article" for this call.
        final int def_int = 0;

        IorData iorData = fillDataSet(new IorData(), assetOrderType);

        // When fillDataSet yields null, nothing at all is created for this pair.
        if (iorData != null)
        {
            iorData.setIorprokeyi(proKey);
            iorData.setIorartkeyi(artKey);

            // When both keys are set, the element takes precedence: the object type is element and
            // only the element name is looked up, while the article key is still stored.
            if (proKey != def_int)
            {
                iorData.setIorotys(BoztypEnum.BOZ_ELEMENT.value);

                // selName returns an empty string when no row matches, so the name is blank rather
                // than null.
                String name = selName(sqlAcc, "SELECT probezc FROM pro WHERE prokeyi = :1", proKey);

                iorData.setIoretxc(name);
            }
            else if (artKey != def_int)
            {
                iorData.setIorotys(BoztypEnum.BOZ_ARTICLE.value);

                String name = selName(sqlAcc, "SELECT artbezc FROM art WHERE artkeyi = :1", artKey);

                iorData.setIoratxc(name);
            }

            iorData.setIorbnunamc(getConfig().getImportingUser());
            iorData.setIorktykeyi(getConfig().getProjectTypeKey().getKtykeyi());

            EditAssetOrderDataProvider service = new EditAssetOrderDataProvider(this.rightsChecker, new LfcSqlAccessFactory(sqlAcc),
                    createLFSClient());

            // One dummy image is created per call and shared by every order inserted below. Its
            // key also becomes the image key of the link rows.
            BldKeyObj dummyKey = service.createDummyImage(getConfig().getImportingUser(), getConfig().getLfsUrl(), getConfig().getLfsCredentials().getPlainUsername(), getConfig().getLfsCredentials().getPlainPassword(),
                    getCommon().getAssetName(), new BtyKeyObj(getCommon().getAssetType()), new StaKeyObj((short) getCommon().getStatusKey()));

            iorData.setIorbldkeyi(dummyKey.getBldkeyi());

            BozData bozData = new BozData();
            bozData.setBozbldkeyi(dummyKey.getBldkeyi());

            // When both keys are set, two link rows are inserted. The same bozData object is
            // reused, with its object key and type overwritten before the second insert.
            if (proKey != def_int)
            {
                bozData.setBozobjkeyi(proKey);
                bozData.setBoztyps(BoztypEnum.BOZ_ELEMENT.value);
                DataHandler.insRow(bozData, sqlAcc, false);
            }

            if (artKey != def_int)
            {
                bozData.setBozobjkeyi(artKey);
                bozData.setBoztyps(BoztypEnum.BOZ_ARTICLE.value);
                DataHandler.insRow(bozData, sqlAcc, false);
            }

            IntArray adrKeys = getCommon().getAddressKeys(SupplierTypesEnum.Supplier);

            // With no supplier addresses, a single 0 entry keeps the inner loop running once per
            // photo studio.
            if (adrKeys == null)
            {
                adrKeys = IntArray.newInstance(new int[]
                    {
                            0
                    });
            }

            List<IorData> mailList = new ArrayList<IorData>();
            // One order is inserted per photo studio and supplier combination, e.g. 2 studios and
            // 3 suppliers give 6 orders, each counted by logInsert.
            for (int padKey : getCommon().getAddressKeys(SupplierTypesEnum.Photostudio))
            {
                iorData.setIorpadkeyi(padKey);
                iorData.setIordord(getCommon().getTimeOfImport());

                for (int adrKey : adrKeys)
                {
                    iorData.setIoradrkeyi(adrKey);
                    // The same data set is reused for every insert, so its key is cleared before
                    // each one.
                    iorData.setIorkeyi(0);

                    service.insertOrder(iorData);
                    if (iorData.getIornofs() != 0)
                    {
                        // A copy is stored because iorData is changed again on the next pass of
                        // the loop.
                        mailList.add(new IorData(iorData));
                    }
                    getCommon().logInsert();
                }
            }
            // sendMails reads the first entry, so it is only called with a non-empty list.
            if (mailList.size() > 0)
            {
                sendMails(sqlAcc, mailList);
            }
        }
    }

    /**
     * Creates the interface to LFS
     *
     * @return the interface
     */
    private LFSClient createLFSClient()
    {
        // Each call builds a new client, configured with the LFS URL and the plain credentials
        // from the import configuration.
        LFSClient retval = new LFSClient();
        retval.setServlet(getConfig().getLfsUrl(), getConfig().getLfsCredentials().getPlainUsername(), getConfig().getLfsCredentials().getPlainPassword());
        return retval;
    }

    /**
     * Selects some name like element or article name.
     *
     * @param sqlAcc the data base access
     * @param command the command with one argument
     * @param key the key in the argument
     * @return the name
     * @throws ComoException if anything fails
     */
    private static String selName(SQLAccess sqlAcc, String command, int key) throws ComoException
    {
        // Only the first row is read. endSelect is called only when a row was fetched.
        sqlAcc.compile(command);
        sqlAcc.bind(0, key);
        sqlAcc.execute();
        String name = "";
        if (sqlAcc.fetch())
        {
            name = sqlAcc.getStringValue(0);
            sqlAcc.endSelect();
        }
        return name;
    }

    /**
     * Sends mails related to the image orders.
     *
     * @param sqlAcc the data base for later use
     * @param mailList the list of image orders
     * @throws ComoException if something went wrong
     */
    private void sendMails(SQLAccess sqlAcc, List<IorData> mailList) throws ComoException
    {

        // The recipients are taken from the first order's flags alone and apply to the whole
        // batch: flag 2 turns on supplier mail and flag 1 turns on studio mail.
        final short toWhom = mailList.get(0).getIornofs();
        boolean supplierMail = false;
        if (FlagTools.isFlag(toWhom, 2))
        {
            supplierMail = true;
        }
        boolean studioMail = false;
        if (FlagTools.isFlag(toWhom, 1))
        {
            studioMail = true;
        }
        EditAssetOrderDataProvider service = new EditAssetOrderDataProvider(this.rightsChecker, new LfcSqlAccessFactory(sqlAcc),
                createLFSClient());

        final Locale locale = LagoSession.getCurrent().getLocale();
        final ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
        // The import logger is attached to the mail client only for this call. The finally block
        // detaches it even if sending throws.
        EmailClient.setLogger(getCommon().getLogger());
        try
        {
            service.sendMails(mailList.toArray(new IorData[mailList.size()]), supplierMail, false, studioMail, false, getConfig().getLfsUrl(), getConfig().getLfsCredentials().getPlainUsername(), resourceMgr.getText(ImageOrderResId.DefaultMailSubject),
                    0, "");
        }
        finally
        {
            EmailClient.setLogger(null);
        }

        // The update column list is the data set's key list plus index 15.
        IntArray fields = IntArray.newInstance(mailList.get(0).getKeyList());
        fields.add(15);

        for (IorData iorData : mailList)
        {
            // Each mailed order has its sent flags set to the batch's notification flags before
            // its row is updated.
            iorData.setIorsnds(toWhom);
            DataHandler.updRow(iorData, fields.getArray(), sqlAcc);
        }
    }
}
