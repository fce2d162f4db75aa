/*
 * Lets the user reorder the media assets assigned to an article and writes the new order to the
 * database. getAllItems copies the article model's assignments into the list being sorted, and
 * createTable builds the table that shows them. setItemOrder stores each position on its MediaTO,
 * and saveNumberOrder reads those numbers back and updates one BozData row per item under the
 * article's first key. All the overridden hooks share the article model passed to the constructor.
 */
package com.drasalor.lago.views.pim.article;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.article.PimArticleModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.resources.enums.ArticlesViewResId;
import com.drasalor.lago.resources.enums.AssemblyBridgeResId;
import com.drasalor.lago.views.common.SortDialog;
import com.drasalor.lago.views.mam.mediahierarchy.MediaTableColumn;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.media.MediaTableColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SortArticleAssetAssignmentsDialog extends SortDialog<MediaTO, IDataLoader<MediaTO>>
{

    /**
     * Used both as the table configuration id and, through DefaultPropertyId.valueOf, as the
     * property id of the created table.
     */
    public static final String ART_SORT_ASSETS_CONFIG = "sortArticleAssetAssignments";
    private final PimArticleModel editArticleModel;

    public SortArticleAssetAssignmentsDialog(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, PimArticleModel editArticleModel)
    {
        super(cursorFactory, masterAccessor);
        this.editArticleModel = editArticleModel;
        // These assignments set fields inherited from SortDialog: the table config, the ids of the
        // description, title and progress texts, and a start index of 1.
        tableConfigID = ART_SORT_ASSETS_CONFIG;
        mainTextResId = ArticlesViewResId.SortAssetAssignmentsDlgDesc;
        sortDialogTitleResId = ArticlesViewResId.SortAssetAssignmentsDlgTitle;
        progressTextResId = ArticlesViewResId.SortAssignedPropertiesWillBeSaved;
        startIndexBy = 1;
    }
    
    @Override
    protected void saveNumberOrder(IDataLoader<MediaTO> dataLoader, List<MediaTO> listOrder) throws ComoException
    {
        // The cursor is closed when the method leaves, also on failure. If the article has no
        // keys, nothing is written.
        try( SQLAccess sqlAccess = cursorFactory.getCursor() )
        {
            List<ArtKeyObj> artKeys = editArticleModel.getArticleKeys();
            if( !artKeys.isEmpty() )
            {
                // One database date is fetched before the loop, so every updated row gets the same
                // timestamp from the database clock.
                Date currentDate = sqlAccess.getCurrentDate();
                // Each item becomes a row keyed by its media key, the article type and only the
                // first article key. The order number is cast to short, so a value above 32767
                // wraps; for example, 32768 becomes -32768.
                List<BozData> bozsToUpdate = listOrder.stream()
                        .map(ito -> new BozData.Builder()
                                    .setBozbldkeyi(ito.getKey())
                                    .setBoztyps(BoztypEnum.BOZ_ARTICLE.value)
                                    .setBozobjkeyi(artKeys.get(0).getArtkeyi())
                                    .setBoznums((short) ito.getOrderNumber())
                                    .setBozdlad(currentDate)
                                    .build())
                        .toList();
                for( BozData bozData : bozsToUpdate )
                {   
                    // Rows are updated one at a time, in list order, on the same cursor.
                    DataSetTools.updRow(sqlAccess, bozData);
                }
            }
        }
    }

    @Override
    protected ITablePropertyData<MediaTO> createTable(IDataLoader<MediaTO> dataLoader) throws ComoException
    {

        ArrayList<String> thumbnailColumns = new ArrayList<>();
        // The thumbnail column is named by its sortFieldId as a string; for example, a sortFieldId
        // of 3 gives "3".
        thumbnailColumns.add( Short.toString( MediaTableColumn.THUMBNAIL.sortFieldId ) );
        StructuredDataInfo info = new StructuredDataInfo( masterAccessor.getLocale(), MediaTableColumn.valuesAsList(), false );
        info.setThumbnailColumns( thumbnailColumns );
        table = FACTORY_DATA
                .createTablePropertyData( DefaultPropertyId.valueOf( tableConfigID ), info.asTO(), resourceMgr.getText( AssemblyBridgeResId.Text_NoElementsFound ) );
        MediaTableColumnValueProvider rowDataAccessor = new MediaTableColumnValueProvider( masterAccessor.getLocale() );
        table.setRowDataAccessor( rowDataAccessor );
        table.setConfigurationId( tableConfigID );
        table.setMultiselectionSupported( true );
        // Column sorting is off, so rows keep the list order and are not re-sorted from a column
        // header.
        table.setColumnSortEnabled(false);
        table.setAutoSizeHeight(true);
        table.setShowStatusBar(false);
        initDnD(table,dataLoader);
        return table;
    }
    
    @Override
    protected List<MediaTO> getAllItems(IDataLoader<MediaTO> dataLoader) throws ComoException
    {
        // The list is copied, but its MediaTO elements are the model's own, so setItemOrder
        // changes them in place.
        ArrayList<MediaTO> ret = new ArrayList<>(editArticleModel.getAssetAssignments());
        updateItemsOrder(ret);
        return ret;
    }

    @Override
    protected void setItemOrder(MediaTO item, int orderNumber)
    {
        // saveNumberOrder later reads this value back through getOrderNumber.
        item.setOrderNumber(orderNumber);
        
    }
    
}
