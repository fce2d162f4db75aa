/*
 * Reads and writes image order rows (IorData) through the single SQLAccess handed in at
 * construction. Single-row insert, update and delete go through DataHandler. The queries are built
 * as SQL text in which %A and %T are expanded by DataHandler.parseSQL for IorData, then run by the
 * private get helper, which gathers every fetched row into an array. An iorstas of 0 marks an open
 * order: each only-open flag adds that filter, and setToDone writes 1. Every method compiles,
 * executes and fetches on the same SQLAccess, so calls must not interleave on one instance.
 */
package com.drasalor.lago.lfc.imageorder;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.IorKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.ArrayList;

public class ImageOrderTools
{
    /**
     * Shared by every method; each compile replaces whatever statement the previous call left on
     * it.
     */
    private SQLAccess sqlAcc = null;

    public ImageOrderTools(SQLAccess anSqlAcc)
    {
        super();
        sqlAcc = anSqlAcc;
    }

    /**
     * Uses only the first fetched row and ends the select before returning; an empty result raises
     * ComoException with DB_ENTRY_NOT_FOUND.
     */
    public IorData getOrder(IorKeyObj theOrderKey) throws ComoException
    {
        String aSqlCmd = "SELECT %A FROM %T WHERE iorkeyi = " + theOrderKey.getIorkeyi();

        sqlAcc.compile(DataHandler.parseSQL(new IorData(), aSqlCmd, null, null, false));
        sqlAcc.execute();

        if (sqlAcc.fetch())
        {
            IorData aOrderData = new IorData();

            DataHandler.getRow(aOrderData, sqlAcc, 0);
            sqlAcc.endSelect();
            return aOrderData;
        }
        else
            throw new ComoException("can't find image order with specified key", ErrorType.DB_ENTRY_NOT_FOUND);
    }

    public IorKeyObj addOrder(IorData theOrderData) throws ComoException
    {
        DataHandler.insRow(theOrderData, sqlAcc, true);
        // Returns the key built from the passed data object once its row is inserted.
        return (theOrderData.createKeyObj());
    }

    public void delOrder(IorKeyObj theOrderKey) throws ComoException
    {
        DataHandler.delRow(theOrderKey, sqlAcc);
    }

    public void updOrder(IorData theOrderData) throws ComoException
    {
        DataHandler.updRow(theOrderData, sqlAcc);
    }

    /**
     * Marks every order that refers to the given image as done, whatever its current status.
     */
    public void setToDone(BldKeyObj theImgKey) throws ComoException
    {
        String aSql = "UPDATE ior SET iorstas = 1 WHERE iorbldkeyi = " + theImgKey.getBldkeyi();

        sqlAcc.compile(aSql);
        sqlAcc.execute();
    }

    /**
     * Reads rows until fetch reports none; an empty result gives an empty array, never null.
     */
    private IorData[] get(String theSqlCmd) throws ComoException
    {
        sqlAcc.compile(DataHandler.parseSQL(new IorData(), theSqlCmd, null, null, false));
        sqlAcc.execute();

        ArrayList<IorData> aResultList = new ArrayList<IorData>();
        while (sqlAcc.fetch())
        {
            IorData aOrderData = new IorData();

            DataHandler.getRow(aOrderData, sqlAcc, 0);
            aResultList.add(aOrderData);
        }

        return aResultList.toArray(new IorData[aResultList.size()]);
    }

    public IorData[] getAllOrders(boolean anOnlyOpenFlag) throws ComoException
    {
        String aSqlCmd = "SELECT %A FROM %T";

        if (anOnlyOpenFlag)
            aSqlCmd += " WHERE iorstas = 0";

        return (get(aSqlCmd));
    }

    public IorData[] getUserOrders(String theUser, boolean anOnlyOpenFlag) throws ComoException
    {
        // quotes in the user name are doubled so that the literal cannot be left
        String aSqlCmd = "SELECT %A FROM %T WHERE iorbnunamc = '"
            + (theUser == null ? null : theUser.replace("'", "''")) + "'";

        // The base query already has a WHERE, so the open filter is joined with AND here.
        if (anOnlyOpenFlag)
            aSqlCmd += " AND iorstas = 0";

        return (get(aSqlCmd));
    }

    public IorData[] getCatalogOrders(KatKeyObj theCatalogKey, boolean anOnlyOpenFlag) throws ComoException
    {
        String aSqlCmd = "SELECT %A FROM %T WHERE iorkatkeyi = " + theCatalogKey.getKatkeyi();

        if (anOnlyOpenFlag)
            aSqlCmd += " AND iorstas = 0";

        return (get(aSqlCmd));
    }

    /**
     * Collects the document's orders in two passes: type 1 orders through their element, and type
     * 2 orders through an article linked to an element by aez. An element qualifies when it is in
     * the document's catalog and its range prosnei..prosnli overlaps doksnei..doksnli. For
     * example, element 10..20 and document 15..30 match because 10 <= 30 and 20 >= 15.
     */
    public IorData[] getDocumentOrders(DokKeyObj theDocKey, boolean anOnlyOpenFlag) throws ComoException
    {
        String aSqlCmd = "SELECT DISTINCT %A FROM %T, pro, dok";

        aSqlCmd += " WHERE iorotys = 1";
        aSqlCmd += " AND iorprokeyi = prokeyi";
        aSqlCmd += " AND dokkeyi = ";
        aSqlCmd += theDocKey.getDokkeyi();
        aSqlCmd += " AND prokatkeyi = dokkatkeyi";
        aSqlCmd += " AND prosnei <= doksnli";
        aSqlCmd += " AND prosnli >= doksnei";

        if (anOnlyOpenFlag)
            aSqlCmd += " AND iorstas = 0";
        IorData[] aProImgOrdList = get(aSqlCmd);

        aSqlCmd = "SELECT DISTINCT %A FROM %T, pro, dok, aez";

        aSqlCmd += " WHERE iorotys = 2";
        aSqlCmd += " AND iorartkeyi = aezartkeyi";
        aSqlCmd += " AND aezprokeyi = prokeyi";
        aSqlCmd += " AND dokkeyi = ";
        aSqlCmd += theDocKey.getDokkeyi();
        aSqlCmd += " AND prokatkeyi = dokkatkeyi";
        aSqlCmd += " AND prosnei <= doksnli";
        aSqlCmd += " AND prosnli >= doksnei";

        if (anOnlyOpenFlag)
            aSqlCmd += " AND iorstas = 0";

        IorData[] anArtImgOrdList = get(aSqlCmd);

        // Element orders come first, then article orders; the iorotys filters keep the two lists
        // disjoint.
        IorData[] retVal = new IorData[aProImgOrdList.length + anArtImgOrdList.length];

        System.arraycopy(aProImgOrdList, 0, retVal, 0, aProImgOrdList.length);
        System.arraycopy(anArtImgOrdList, 0, retVal, aProImgOrdList.length, anArtImgOrdList.length);

        return (retVal);
    }

    public IorData[] getImageSetOrders(BldKeyObj[] theImageSetKeyList, boolean anOnlyOpenFlag) throws ComoException
    {
        String aSqlCmd1 = "SELECT %A FROM %T WHERE iorbldkeyi IN ( ";
        String aSqlCmd2 = " )";

        int anImgIdx = 0;
        int aPartImgIdx = 0;
        String aPartSqlCmd = null;
        int aListIdx = 0;

        // the keys are queried in chunks of at most this many keys
        int aMaxSize = 100;
        ArrayList<IorData[]> aResultList = new ArrayList<IorData[]>();

        // Keys go into IN lists of at most aMaxSize, so 250 keys give lists of 100, 100 and 50. An
        // empty key array runs no query and returns an empty array. The open filter is appended
        // after the closing parenthesis.
        while (anImgIdx < theImageSetKeyList.length)
        {
            for (aPartImgIdx = 0, aPartSqlCmd = "";
                 (aPartImgIdx < aMaxSize) && (anImgIdx < theImageSetKeyList.length);
                 aPartImgIdx++)
            {
                if (aPartSqlCmd.length() > 0)
                    aPartSqlCmd += ",";
                aPartSqlCmd += theImageSetKeyList[anImgIdx++].getBldkeyi();
            }
            aPartSqlCmd = aSqlCmd1 + aPartSqlCmd + aSqlCmd2;
            if (anOnlyOpenFlag)
                aPartSqlCmd += " AND iorstas = 0";
            aResultList.add(get(aPartSqlCmd));
        }

        // Sums the chunk lengths to size the result, then copies the chunks in query order.
        int anIdx = 0;

        for (aListIdx = 0; aListIdx < aResultList.size(); aListIdx++)
            anIdx += ((Object[]) aResultList.get(aListIdx)).length;

        IorData[] retVal = new IorData[anIdx];

        anIdx = 0;
        for (aListIdx = 0; aListIdx < aResultList.size(); aListIdx++)
        {
            Object[] anObjList = (Object[]) aResultList.get(aListIdx);
            for (int i = 0; i < anObjList.length; i++)
                retVal[anIdx + i] = (IorData) anObjList[i];
            anIdx += anObjList.length;
        }

        return (retVal);
    }

    public String[] getExistingImageNames(String anImageBaseName) throws ComoException
    {
        ArrayList<String> aNameList = new ArrayList<String>();

        // The base name is bound as a parameter with % appended, so img matches every name
        // starting with img; any % or _ inside the base name also acts as a LIKE wildcard.
        String aSql = "SELECT bldbezc FROM bld WHERE bldbezc LIKE :1";

        sqlAcc.compile(aSql);
        sqlAcc.bind(0, anImageBaseName + "%");
        sqlAcc.execute();
        while (sqlAcc.fetch())
        {
            aNameList.add(sqlAcc.getStringValue(0));
        }
        sqlAcc.endSelect();

        return aNameList.toArray(new String[aNameList.size()]);
    }
}
