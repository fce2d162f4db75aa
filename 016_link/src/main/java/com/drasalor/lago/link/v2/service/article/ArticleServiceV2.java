/*
 * Reads and updates a single article row for the v2 link API. Both methods borrow a cursor from
 * the injected factory and load the row by its key. A fresh dependency resolver is then filled on
 * that same cursor. The row, the resolver and the master data cache go to the converter. Reads
 * return the converted model, while updates write the converted row back through the same cursor.
 * A ComoException raised in either block is rethrown wrapped in a LinkException.
 */
package com.drasalor.lago.link.v2.service.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.exceptions.ResourceNotFoundException;
import com.drasalor.lago.link.v2.model.article.ArticleApiModel;
import com.drasalor.lago.link.v2.model.article.ArticleApiModelConverter;
import com.drasalor.lago.link.v2.model.article.ArticleApiModelDependencyResolver;
import com.drasalor.lago.link.v2.model.article.ArticleUpdateApiModel;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A cikk adatainak lekérdezéséhez/módosításához szükséges logikát tartalmazza.  
 *
 */
@Service
public class ArticleServiceV2 implements IArticleServiceV2{

    @Autowired
    public CMDataSourceAwareCursorFactory cursors;
    
    @Autowired
    public MasterDataCache masterDataCache;
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public ArticleApiModel getArticleData(final ArtKeyObj artKey){
        // Try-with-resources closes the cursor once the result is built or an exception leaves the
        // block.
        try(SQLAccess sqlAccess = cursors.getCursor()) {
            ArtData artData = DataSetTools.getRow(sqlAccess, artKey);
            
            ArticleApiModelDependencyResolver dependencyContainer = new ArticleApiModelDependencyResolver();
            // The row is wrapped in a one-element list, and dependencies are resolved on the same
            // cursor before conversion so the converter gets a filled resolver.
            dependencyContainer.resolveDependencies(sqlAccess, Arrays.asList(artData));
            
            return ArticleApiModelConverter.toApiModel(artData, dependencyContainer, masterDataCache);
        }catch(ComoException e ) {
            // The message carries both ids of the key, and the original exception is kept as the
            // cause.
            throw new LinkException(String.format("The article with id (%s, %s) not found",artKey.getArtkeyi(),artKey.getArtkavkeyi()), e);
        }
    }
    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void updateArticleData(ArtKeyObj artKey, ArticleUpdateApiModel model) {
        
        try(SQLAccess sqlAccess = cursors.getCursor()) {
            
            ArtData oldArtData = DataSetTools.getRow(sqlAccess, artKey);
            
            // A missing row stops the update before anything is resolved or written, and both key
            // ids go into the message.
            if(oldArtData == null) {
                throw new ResourceNotFoundException(String.format("The article with id (%s, %s) not found",artKey.getArtkeyi(),artKey.getArtkavkeyi()));
            }
            
            ArticleApiModelDependencyResolver dependencyContainer = new ArticleApiModelDependencyResolver();
            dependencyContainer.resolveDependencies(sqlAccess, Arrays.asList(oldArtData));
            
            // The converter merges the request model into the loaded row and returns the row to
            // store.
            ArtData newArtData = ArticleApiModelConverter.updateArticleData(oldArtData, dependencyContainer, masterDataCache, model);
            
            // The write uses the same cursor the row was read from.
            DataHandler.updRow(newArtData, sqlAccess);
        }catch (ComoException e) {
            // The ComoException is kept as the cause of the LinkException.
            throw new LinkException("Error during update an article data",e);
        }
        
    }
}
