/*
 * Static helpers for an element's description, kept in blo rows keyed by object key, variant key
 * and the BLOB_PROMEM type. load fills a BloData with that key and selects the row, returning null
 * when none matches. delete removes either one variant's row or the rows of every variant. copy
 * replicates a source description to other variants. isEqualDescriptions compares contents,
 * treating a null blob, an empty blob and a missing object alike. read and write convert between
 * the blob bytes and a String through WStringReaderWriter.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.WStringReaderWriter;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;

import java.util.Arrays;

/**
 * The description of an element is saved in the database within a blo.
 * It is read and written with this module.
 *
 */
public class ElementDescription
{

    /*******************************************************************************************
     * Construction
     *******************************************************************************************/
    private ElementDescription() { } // do not create this object

    
    
    /*******************************************************************************************
     * CRUD
     *******************************************************************************************/
    public static BloData load( SQLAccess sqlAcc, ProKeyObj elementKey ) throws ComoException {
        // A null key returns null without a query, the same result as finding no row.
        if( elementKey == null ){
            return null;
        }
        BloData description = new BloData();
        description.setBloobjkeyi( elementKey.getProkeyi() );
        description.setBlokavkeyi( elementKey.getProkavkeyi() );
        description.setBlotyps( BlobTypeEnum.BLOB_PROMEM.value ); 

        // selRow fills description from the matching row and reports false when there is none.
        boolean gotData = DataHandler.selRow( description, sqlAcc );
        return gotData ? description : null;
    }
    /**
     * Same lookup as above but from raw keys, so there is no null check.
     */
    public static BloData load( SQLAccess sqlAcc, int elementKey, int elementVariantKey ) throws ComoException {
        BloData description = new BloData();
        description.setBloobjkeyi( elementKey );
        description.setBlokavkeyi( elementVariantKey );
        description.setBlotyps( BlobTypeEnum.BLOB_PROMEM.value ); 

        boolean gotData = DataHandler.selRow( description, sqlAcc );
        return gotData ? description : null;
    }


    public static void delete( SQLAccess sqlAcc, ProKeyObj elementKey ) throws ComoException {
        // Matches all three key parts, so only this variant's description is removed.
        sqlAcc.compile("DELETE FROM blo WHERE bloobjkeyi = :1 AND blokavkeyi = :2 AND blotyps = :3");
        sqlAcc.bind(0, elementKey.getProkeyi());
        sqlAcc.bind(1, elementKey.getProkavkeyi());
        sqlAcc.bind(2, BlobTypeEnum.BLOB_PROMEM.value);
        sqlAcc.execute();
    }
    public static void delete( SQLAccess sqlAcc, int elementKey, int elementVariantKey ) throws ComoException {
        sqlAcc.compile("DELETE FROM blo WHERE bloobjkeyi = :1 AND blokavkeyi = :2 AND blotyps = :3");
        sqlAcc.bind(0, elementKey);
        sqlAcc.bind(1, elementVariantKey);
        sqlAcc.bind(2, BlobTypeEnum.BLOB_PROMEM.value);
        sqlAcc.execute();
    }
    public static void delete( SQLAccess sqlAcc, int elementKey ) throws ComoException {
        // Omits the variant key, so the descriptions of every variant of the element are removed.
        sqlAcc.compile("DELETE FROM blo WHERE bloobjkeyi = :1 AND blotyps = :2");
        sqlAcc.bind(0, elementKey);
        sqlAcc.bind(1, BlobTypeEnum.BLOB_PROMEM.value);
        sqlAcc.execute();
    }

    public static void copy( SQLAccess sqlAcc, BloData sourceDescription, KavKeyObj[] variants ) throws ComoException {
        // A null array copies nothing. The variant the source already belongs to is skipped, so
        // with source variant 3 and variants {3, 5, 7}, rows are saved only for 5 and 7. Each copy
        // keeps the source's object key.
        for( int i = 0; (variants != null) && (i < variants.length); i++ ){
            if( variants[i].getKavkeyi() != sourceDescription.getBlokavkeyi() ){
                BloData description = sourceDescription.clone();
                description.setBlokavkeyi( variants[i].getKavkeyi() );
                description.setBlotyps( BlobTypeEnum.BLOB_PROMEM.value ); 
                DataHandler.saveRow( description, sqlAcc );
            }
        }
    }

    public static boolean isEqualDescriptions(BloData o1, BloData o2)
    {
        // Covers the same object and also both arguments being null.
        if(o1 == o2)
        {
            return true;
        }
        else if(o1 == null)
        {
            // o2 != null
            return (o2.getBloblob() == null || o2.getBloblob().length == 0);
        }
        else if(o2 == null)
        {
            // o1 != null
            return (o1.getBloblob() == null || o1.getBloblob().length == 0);
        }
        else
        {
            // o1, o2 != null
            if(o1.getBloblob() == null && o2.getBloblob() == null)
            {
                return true;
            }
            // a missing blob counts as an empty one
            if((o1.getBloblob() == null || o1.getBloblob().length == 0)
                && (o2.getBloblob() == null || o2.getBloblob().length == 0))
            {
                // For example, a null blob on one side and a zero-length array on the other count
                // as equal here.
                return true;
            }

            // Compares length and every byte; differing lengths give false.
            return Arrays.equals(o1.getBloblob(), o2.getBloblob());
        }
    }

    /**
     * Reads the description text stored in the given blob.
     * @return the description, never null; read errors yield an empty string
     * @throws ComoException
     */
    public static String read(BloData blob) throws ComoException
    {
        // Starts empty, so a null or empty blob, and a ComoException from the reader, all return
        // an empty string.
        String str = new String();
        try {
        // The reader starts with no text and decodes the bytes passed to setContent; toString
        // yields the text.
        WStringReaderWriter reader = new WStringReaderWriter(null);
        if( (blob.getBloblob() != null) && (blob.getBloblob().length > 0) ){
            reader.setContent(blob.getBloblob());
            str = reader.toString();
        }
        }
        catch(ComoException ce){
            // do nothing
        }
        return str;
    }



    /**
     * This operation sets the description of a
     * specified blob object
     * @param blob
     * @param description
     * @throws ComoException 
     */
    public static void write(BloData blob, String description) throws ComoException
    {
        // Null and empty text both store a zero-length array rather than null, which read() turns
        // back into an empty string.
        if(description != null && description.length() > 0)
        {
            WStringReaderWriter writer = new WStringReaderWriter(description);
            blob.setBloblob(writer.getContent());
        }
        else
        {
            blob.setBloblob(new byte[0]);
        }
    }


    
}
