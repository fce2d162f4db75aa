package com.drasalor.lago.lfc.keyword;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.lago.lfc.image.ImageEraser;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.SbzData;
import com.drasalor.lago.model.datasets.SbzKeyObj;
import com.drasalor.lago.model.datasets.SlwKeyObj;

import java.util.List;

/**
 * Maintains the sbz rows that link a media to its keywords.
 */
public class KeywordMediaAssignments
{
	/**
	 * has to be set on construction.
	 */
	private final SQLAccess sqlAccess;
	
	public KeywordMediaAssignments(SQLAccess sqlAccess)
	{
		super();
		
		if (sqlAccess == null)
			throw new IllegalArgumentException("The parameter sqlAccess may not be NULL");
		
		this.sqlAccess = sqlAccess;
	}
	
	/**
	 * Setzt die übergebenen Keywords auf das übergebene Medium.
	 * Zuordnungen, die nicht mehr in den übergebenen Keywords enthalten sind, werden gelöscht,
	 * fehlende Zuordnungen werden neu angelegt.
	 */
    public void setKeywordAssignments(BldKeyObj mediaKey, SlwKeyObj[] keywKeys) throws ComoException
    {
		//fast-return if all keyords should be removed. 
		if (keywKeys.length == 0) {
			// An empty array removes all keyword assignments of the media through ImageEraser,
			// which gets no FileMgr here. A null array fails on the length check above.
			new ImageEraser(sqlAccess, (FileMgr) null).removeKeywordsByMedia(mediaKey);
			return;
		}
		
        /****
         * find out which to delobj
         ****/
        // Ermittelt die bereits zuordnen Keywords.
        SbzKeyObj[] cur = new KeywordFilter(sqlAccess).getForMedia(mediaKey);
        
        // Deletions run before insertions, and both passes compare against the assignments read
        // once above. Keywords removed here are never in keywKeys, so the insert pass cannot
        // collide with them.
        for (int i = 0; i < cur.length; i++)
        {
            boolean found=false;
            // Überprüft, ob das Keyword innerhalb der übermittelten Parameter existiert.
            for(int j=0; !found && j<keywKeys.length; j++)
                found=(cur[i].getSbzslwkeyi()==keywKeys[j].getSlwkeyi());
            
            if (!found)
            {
            	DataHandler.delRow(cur[i], sqlAccess);            	
            }
		}
        /****
         * find out which to insobj
         ****/
        for (int i = 0; i < keywKeys.length; i++)
        {
            boolean found=false;
            // cur is not updated during the loop. A keyword that appears twice in keywKeys and is
            // not yet assigned is passed to insRow twice.
            for(int j=0; !found && j<cur.length; j++)
                found=(keywKeys[i].getSlwkeyi()==cur[j].getSbzslwkeyi());
            if (!found)
            {
                SbzData sbzData = new SbzData();
                sbzData.setSbzbldkeyi(mediaKey.getBldkeyi());
                sbzData.setSbzslwkeyi(keywKeys[i].getSlwkeyi());
                
                DataHandler.insRow(sbzData, sqlAccess, false);
            }
        }
    }
    
    /**
     * <em>Adds</em> the given keywords to the media. All not
     * specified keywords will not be altered and thus not removed from the media.
     */
    public void addKeywordAssignments(BldKeyObj mediaKey, List<SlwKeyObj> keywKeys) throws ComoException
    {
        // Existing assignments are not read first; every given keyword is passed to insRow. An
        // empty list changes nothing.
        for (SlwKeyObj keywKey : keywKeys)
        {
            SbzData sbzData = new SbzData();
            sbzData.setSbzbldkeyi(mediaKey.getBldkeyi());
            sbzData.setSbzslwkeyi(keywKey.getSlwkeyi());
            
            DataHandler.insRow(sbzData, sqlAccess, true);
        }
    }
}
