/*
 * Extracts the plain text of a text-type component for indexing, and looks up the default variant
 * of a global component. getComponentText loads the component's blob row and puts its content into
 * a layout object built by TextTools. It then joins the text of every story in that object,
 * optionally turning placeholder marks into spaces. All database work runs on the caller's
 * SQLAccess, one statement at a time.
 */
package com.drasalor.lago.lfc.indexing.text;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxMarkData;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.blob.story.mark.MarkTypeEnum;
import com.drasalor.lago.lfc.tools.TextTools;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ComponentHelper
{
    private ComponentHelper()
    {
    };
    
    /**
     * Returns the empty string for any component whose type is not TYPE_TEXT. Otherwise each
     * story's text is appended after a single space, so two stories "ab" and "cd" yield " ab cd"
     * with a leading space.
     */
    public static String getComponentText( KomData kom, SQLAccess sqlAcc, boolean considerPlaceholders )
        throws ComoException
    {
        SafeGuard.notNull( kom, "component data is null" );
        SafeGuard.notNull( sqlAcc, "sqlAcc is null" );
        
        String text = "";
        if( ComponentTypeEnum.TYPE_TEXT.value == kom.getKomtyps() )
        {
            BloData blob = loadBlob( kom.createKeyObj(), sqlAcc );
            IxLayObj layObj = getLayObj( blob );
            for( int i = 0; i < layObj.getTextCount(); i++ )
            {
                IxStory story = layObj.getText( i );
                String storyText = story.getText();
                if( !considerPlaceholders )
                {
                    int nextPos = 0;
                    List<IxMarkData> placeholders = new ArrayList<IxMarkData>();
                    IxMarkData find;
                    // Collects placeholder marks left to right, resuming each search just past the
                    // end of the previous mark.
                    while( null != ( find = story.find( nextPos, MarkTypeEnum.PLHMARK ) ) )
                    {
                        nextPos = find.getStartPosition() + find.getLength();
                        placeholders.add( find );
                    }
                    // Replacing from the last mark backwards keeps the start positions of earlier
                    // marks valid. With marks at 2 (length 3) and 8 (length 2), replacing the one
                    // at 8 first leaves position 2 untouched.
                    Collections.reverse( placeholders );
                    
                    for( IxMarkData ixMarkData : placeholders )
                    {
                        // Each placeholder collapses to one space: "ab{x}cd" with a mark at 2 of
                        // length 3 gives "ab" + " " + "cd" = "ab cd".
                        storyText =
                            storyText.substring( 0, ixMarkData.getStartPosition() )
                                + " "
                                + storyText.substring( ixMarkData.getStartPosition() + ixMarkData.getLength() );
                    }
                }
                text += " " + storyText;
            }
        }
        return text;
    }
    
    private static IxLayObj getLayObj( BloData blob )
        throws ComoException
    {
        TextTools textTools = new TextTools();
        
        IxLayObj layObj = textTools.createLayoutObject();
        layObj.setContent( blob.getBloblob() );
        return layObj;
    }
    
    /**
     * Binds the component key to bloobjkeyi and its variant key to blokavkeyi, limited to blob
     * type 2. When no row matches, the new, unfilled BloData is returned instead of null.
     * endSelect runs whether or not a row was fetched.
     */
    @NonNull
    private static BloData loadBlob( KomKeyObj componentKey, SQLAccess sqlAcc )
        throws ComoException
    {
        BloData blob = new BloData();
        sqlAcc.compile(
            DataHandler.parseSQL( new BloData(),
                "SELECT %A FROM %T WHERE blotyps = 2 AND " + " bloobjkeyi = :1 AND blokavkeyi = :2 ", null, null,
                false ) );
        sqlAcc.bind( 0, componentKey.getKomkeyi() );
        sqlAcc.bind( 1, componentKey.getKomkavkeyi() );
        sqlAcc.execute();
        if( sqlAcc.fetch() )
        {
            DataHandler.getRow( blob, sqlAcc, 0 );
        }
        sqlAcc.endSelect();
        return blob;
    }
    
    /**
     * Follows the component through its pro row to the kat row and reads katkavkeyi. Only the
     * first fetched value is used, and 0 is returned when the join finds nothing.
     */
    public static int getDefaultVariantForGlobalComponent( KomKeyObj komKey, SQLAccess sqlAcc )
        throws ComoException
    {
        int kavKey = 0;
        String sql =
            "SELECT DISTINCT katkavkeyi "
                + "FROM kat JOIN pro ON prokatkeyi = katkeyi JOIN kom ON prokeyi = komprokeyi WHERE komkeyi = :1";
        sqlAcc.compile( sql );
        sqlAcc.bind( 0, komKey.getKomkeyi() );
        sqlAcc.execute();
        if( sqlAcc.fetch() )
        {
            kavKey = sqlAcc.getLongValue( 0 );
        }
        sqlAcc.endSelect();
        return kavKey;
    }
    
}
