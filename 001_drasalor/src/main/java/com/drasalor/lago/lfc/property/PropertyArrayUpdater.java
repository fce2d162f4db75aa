/*
 * Writes edited property rows back to the database, pairing each edited row with the original row
 * at the same index. setProperties must be called before update. update groups the pairs first by
 * property type and then by article, and hands each group to updateImpl. updateImpl loads the
 * type's scope info and passes each pair to PropertyPersistence. Every result the persistence
 * layer returns goes into a set that getUpdatedProperties turns into an array; the set is never
 * cleared, so results of repeated update calls accumulate.
 */
package com.drasalor.lago.lfc.property;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.chunker.ChunkData;
import com.drasalor.common.tools.misc.chunker.Chunker;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.persistence.facade.PropertyPersistence;
import com.drasalor.lago.lfc.persistence.persistables.PersistableProperty;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.HashSet;
import java.util.Set;

/**
 * Updates an array of properties.
 *
 */
public class PropertyArrayUpdater
{
    /**
     * These are parallel arrays: element i of the edited array is paired with element i of the
     * original array, so the original array must be at least as long as the edited one.
     */
    private AflData[] editedProperties;
    private AflData[] originalProperties;
    
    /**
     * Holds the results of all update calls on this instance; being a set, equal results are kept
     * once.
     */
    private Set<AflData> updatedProperties;
    
    private SQLAccess sqlAcc;
    private IMasterDataAccessor masterDataCache;
    
    private boolean noScopingCheck;
    
    
    /**
     * Created once in the constructor and shares this updater's connection and master data cache.
     */
    private final PropertyPersistence persistence;
    
    
    
    public PropertyArrayUpdater(SQLAccess sqlAcc, boolean noScopingCheck)
    {
	this.sqlAcc = sqlAcc;
	this.noScopingCheck = noScopingCheck;
	
	this.masterDataCache = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.sqlAcc);
	this.updatedProperties = new HashSet<>();
	this.persistence = new PropertyPersistence(this.sqlAcc, 
						    this.masterDataCache, 
						    new PersistableProperty(this.sqlAcc));
    }
    
    
    
    public void setProperties(AflData[] editedProperties, AflData[] originalProperties)
    {
	this.editedProperties = editedProperties;
	this.originalProperties = originalProperties;
    }
    
    
    
    public AflData[] getUpdatedProperties()
    {
	return this.updatedProperties.toArray(new AflData[this.updatedProperties.size()]);
    }
    
    
    
    /**
     * Update the properties, grouped by property type and article.<br>
     * If noScopingCheck=false, all properties of a group except the last
     * one are updated with the variant type scopes, the last one with all
     * scopes. Otherwise no scopes are passed.
     * @throws ComoException
     */
    public void update() throws ComoException
    {
	// Nothing is written if either array has not been set.
	if ((this.editedProperties == null) || (this.originalProperties == null))
	{
	    return;
	}
	Chunker<Integer, AflData> chunker = new Chunker<Integer, AflData>();
	ChunkData[] chunkDatas = null;
	Set<Integer> keys = null;
	

	for (int i = 0; i < this.editedProperties.length; i++)
	{
	    // Each pair is keyed by its property type key, so all pairs of one type land in the same
	    // chunk.
	    chunker.add(this.editedProperties[i].getAflftykeyi(), 
			 new ChunkData(new AflData[]{this.editedProperties[i], this.originalProperties[i]}));
	}

	keys = chunker.getChunkIds();
	for (Integer key : keys)
	{
	    chunkDatas = chunker.getChunkDatas(key);
	    
	    AflData[] editDatas = new AflData[chunkDatas.length];
	    AflData[] origDatas = new AflData[chunkDatas.length];
	    for (int i = 0; i < chunkDatas.length; i++)
	    {
		// Index 0 of the chunk objects is the edited row and index 1 the original, matching the
		// order in which they were added.
		editDatas[i] = (AflData)chunkDatas[i].getObjects()[0];
		origDatas[i] = (AflData)chunkDatas[i].getObjects()[1];
	    }

	    /*
	     * Chunk the properties of one property type further into
	     * articles, so each article is updated on its own.
	     */
	    Chunker<Integer, AflData> keyChunker = new Chunker<Integer, AflData>();
	    for (int i = 0; i < editDatas.length; i++)
	    {
		keyChunker.add(editDatas[i].getAflartkeyi(), 
			 new ChunkData(new AflData[]{editDatas[i], origDatas[i]}));
	    }
	    Set<Integer> articleChunkKeys = keyChunker.getChunkIds();
	    for (Integer artKey : articleChunkKeys)
	    {
		ChunkData[] articleData = keyChunker.getChunkDatas(artKey);
		editDatas = new AflData[articleData.length];
		origDatas = new AflData[articleData.length];
		for (int i = 0; i < articleData.length; i++)
		{
		    editDatas[i] = (AflData)articleData[i].getObjects()[0];
		    origDatas[i] = (AflData)articleData[i].getObjects()[1];
		}
		
		// Example: edited rows of type 5 for articles 10, 10 and 11 lead to two calls, one with
		// the two rows of article 10 and one with the row of article 11.
		this.updateImpl(editDatas, origDatas);
	    }
	}
    }
    
    
    
    private void updateImpl(AflData[] editProperties, AflData[] origProperties) throws ComoException
    {
	if ((editProperties == null) || (editProperties.length == 0))
	{
	    return;
	}
	if ((origProperties == null) || (origProperties.length == 0))
	{
	    return;
	}
	// Every row in a group has the same property type, so the first row's key gives the scope info
	// for the whole group.
	FtyKeyObj ftyKey = new FtyKeyObj(editProperties[0].getAflftykeyi());
	
	ScopeInfo scopeInfo = this.masterDataCache.getPropertyScopeInfo(ftyKey);
	FieldScopeEnum[] scopes = null;
	if (!this.noScopingCheck)
	{
	    scopes = PropertyScope.variantTypeScope;
	}
	/*
	 * The last property of a property type group is written with all
	 * scopes applied.
	 */
	int last = editProperties.length - 1;
	for (int i = 0; i < editProperties.length; i++)
	{
	    // Example: with three rows and scoping on, rows 0 and 1 are written with the variant type
	    // scopes and row 2 with all scopes; a single row gets all scopes at once.
	    if (!this.noScopingCheck && (i == last))
	    {
		scopes = PropertyScope.allScopes;
	    }
	    this.updatedProperties.add(this.persistence.update(editProperties[i], 
							origProperties[i], 
							scopeInfo, 
							scopes, 
							null));
	}
    }
}
