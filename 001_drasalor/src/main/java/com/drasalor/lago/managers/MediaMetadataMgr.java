package com.drasalor.lago.managers;

import com.drasalor.common.media.ItemSet;
import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.cache.ListCacheBag;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.mediametadata.MediaMetadataTagMapping;
import com.drasalor.lago.lfc.mediametadata.MediaMetadataTools;
import com.drasalor.lago.lfc.rights.ImageRightsChecker;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.MmdData;
import com.drasalor.lago.model.datasets.SearchItemData;

public class MediaMetadataMgr implements IMgr 
{
	private final String 	sid;
	private final Cache	cache;
	
	
	public MediaMetadataMgr(String sid)
	{
		this.sid 	= sid;
		this.cache	= ManagerCache.getInstance();
	}
	
	public void insert(MmdData data) throws ComoException
	{
		// truncate the value to the field length
		int maxLen = data.getFieldLen(2);
		if (data.getMmdvalc().length() > maxLen) {
			data.setMmdvalc(data.getMmdvalc().substring(0, maxLen));
		}
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) {
			MediaMetadataTools tools = new MediaMetadataTools(sqlAcc);
			tools.insert(data);
		}
	}
	
	
	public void deleteByMedia(BldKeyObj mediaKey) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) 
		{
			MediaMetadataTools tools = new MediaMetadataTools(sqlAcc);
			tools.deleteByMedia(mediaKey);
		}		
		ID bagId = new ID(MediaMetadataMgr.class,new Object[]{mediaKey});
		cache.evict(bagId);
	}
	
	
	public MmdData[] getByMedia(BldKeyObj mediaKey) throws ComoException
	{
		MmdData[] result = null;
		
		ID 			bagId 	= new ID(MediaMetadataMgr.class,new Object[]{mediaKey});
		ListCacheBag 	bag		= (ListCacheBag) cache.get(bagId);
		if (bag == null) 
		{
			try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor())
			{
	
				MediaMetadataTools tools = new MediaMetadataTools(sqlAcc);
				result = tools.getByMedia(mediaKey);
			}	
			if (result == null) {
				result = new MmdData[0];
			}
			
			bag = new ListCacheBag(bagId);
			for (int i=0;i<result.length;i++) {
				bag.add(result[i]);
				cache.put(result[i]);
			}
			cache.put(bag);
		} else {
			result	= (MmdData[]) bag.getItems().toArray(new MmdData[bag.size()]);
		}
		
		return result;
	}
	
	
	public MmdData[] find(SearchItemData[] criteria) throws ComoException
	{
		ImageRightsChecker rightsChecker = (new RightsMgr(sid)).createImageRightsChecker();
		BtyKeyObj[] btykeys = rightsChecker.getVisibleImageTypes();
		try (SQLAccess sqlAcc = DataSourceAccessHandler.getCursorFactory(sid).getCursor()) 
		{
	
			MediaMetadataTools tools = new MediaMetadataTools(sqlAcc);
			return tools.find(btykeys,criteria);
		}	
	}
	
	
	public void setForMedia(BldKeyObj mediaKey,ItemSet set) throws ComoException
	{
		deleteByMedia(mediaKey);
		
		String[][] mapping = MediaMetadataTagMapping.getTagMapping();
		for (int i=0;i<mapping.length;i++) 
		{
			MmdData data = new MmdData();
			String value = set.getString(mapping[i][0]);
			String sanitizedValue=value.replace("\u0000", "");
			if (sanitizedValue.length() > 0) 
			{
				data.setMmdbldkeyi(mediaKey.getBldkeyi());
				data.setMmdtagc(mapping[i][1]);
				data.setMmdvalc(sanitizedValue);
				insert(data);
			}
		}
	}
	
	
	@Override
	public String sid() {
		return sid;
	}
}
