/*
 * Loads the full text history of one component. It first decides whether the component exists for
 * the requested variant or only as global variant 0, and rejects anything that is not a text
 * component. It then loads the current blob and reads all stored history rows in ascending version
 * order. Each row, and finally the current blob, is wrapped in a TextComponentHistoryEntryModel
 * keyed by a running number starting at 1. All entries share one BlobManagerMetaData, chosen from
 * the template found for the component.
 */
package com.drasalor.paladino.core.modules.componenthistory;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.BlohData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.VgbData;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.resources.enums.TextViewResId;
import com.drasalor.lago.views.exceptions.PaladinoException;
import com.drasalor.lago.views.text.blob.BlobManager;
import com.drasalor.lago.views.text.blob.BlobManagerDataProvider;
import com.drasalor.lago.views.text.blob.BlobManagerMetaData;
import com.drasalor.lago.views.text.blob.IBlobManagerMetaDataProvider;
import com.drasalor.paladino.core.modules.componenthistory.model.ComponentHistoryModel;
import com.drasalor.paladino.core.modules.componenthistory.model.TextComponentHistoryEntryModel;
import com.drasalor.webservices.common.lfc.historyview.DataRow;

/**
 * This class implements the ComponentHistoryDataProvider.
 *
 */
public class ComponentHistoryDataProviderImpl extends BlobManagerDataProvider implements ComponentHistoryDataProvider
{
    /**
     * SQL statement for querying blob component history.
     */
    private static final String SQL_LOAD_COMPONENT_HISTORY =
            "SELECT %A FROM %T " + "WHERE blohobjkeyi = :1 AND (blohkavkeyi = :2 OR blohkavkeyi = 0) " + "and blohtyps = :3 "
                    + "ORDER BY blohvnrs ASC";

    /**
     * Creates a component history data provider for text components.
     *
     * @param cursorFactory
     *                      cursor factory
     */
    public ComponentHistoryDataProviderImpl(final CMDataSourceAwareCursorFactory cursorFactory)
    {
        // The base class keeps the cursor factory, and getCursorFactory hands it back to both
        // loadComponent and isDisplayModifiedBy.
        super(cursorFactory);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ComponentHistoryModel<TextComponentHistoryEntryModel> loadComponent(final int baseKey, final int varKey)
    {
        // All lookups share this one cursor, and try-with-resources closes it even when a
        // PaladinoException is thrown inside the block.
        try (SQLAccess sqlAcc = getCursorFactory().getCursor())
        {
            KomData localKomData = new KomData();

            localKomData.setKomkeyi(baseKey);
            localKomData.setKomkavkeyi(varKey);

            KomData globalKomData = new KomData();

            globalKomData.setKomkeyi(baseKey);
            globalKomData.setKomkavkeyi(0);

            // Both rows are looked up, and the local variant wins when it exists. For example,
            // with varKey 7, no row for (baseKey, 7) and a row for (baseKey, 0), komKavKey becomes
            // 0.
            boolean isLocalComponent = DataHandler.selRow(localKomData, sqlAcc);
            boolean isGlobalComponent = DataHandler.selRow(globalKomData, sqlAcc);
            int komKavKey = isLocalComponent ? varKey : 0;

            if (!isLocalComponent && !isGlobalComponent)
            {
                throw new PaladinoException(TextViewResId.Error_ComponentEntryNotFound);
            }

            // The type check uses whichever row won the lookup above, so a local text variant
            // passes even if the global row has another type.
            if (isLocalComponent ? (ComponentTypeEnum.TYPE_TEXT.value != localKomData.getKomtyps())
                    : (ComponentTypeEnum.TYPE_TEXT.value != globalKomData.getKomtyps()))
            {
                throw new PaladinoException(TextViewResId.Error_UnsupportedComponentType);
            }

            BloData bloData = new BloData();

            bloData.setBloobjkeyi(baseKey);
            // The current blob and the template are looked up with the resolved komKavKey, not the
            // requested varKey.
            bloData.setBlokavkeyi(komKavKey);
            bloData.setBlotyps(BlobTypeEnum.BLOB_KOMKOM.value);

            if (!DataHandler.selRow(bloData, sqlAcc))
            {
                throw new PaladinoException(TextViewResId.Error_BlobEntryNotFound);
            }

            DocumentTemplateLoader documentTemplateLoader = new DocumentTemplateLoader(sqlAcc);
            VgbData vgbData = documentTemplateLoader.loadForComponent(new KomKeyObj(baseKey, komKavKey));
            // When no template is found, metadata id 0 is requested.
            BlobManagerMetaData metaData = getMetaData((null == vgbData) ? 0 : vgbData.getVgbkeyi());
            Query<BlohData> query = new Query<>(SQL_LOAD_COMPONENT_HISTORY, BlohData.class, sqlAcc);

            query.bind(0, baseKey);
            // The query matches rows for this variant or for variant 0, so a local variant's
            // history also includes the global rows, merged in blohvnrs order.
            query.bind(1, varKey);
            query.bind(2, BlobTypeEnum.BLOB_KOMKOM.value);

            IBlobManagerMetaDataProvider mdProvider = () -> metaData;

            ComponentHistoryModel<TextComponentHistoryEntryModel> historyModel =
                    new ComponentHistoryModel<>(mdProvider);

            // Keys run densely from 1, so n history rows get keys 1..n and the current blob gets
            // n+1. This matches the presenter, which treats the map size as the newest key.
            int version = 1;
            for (BlohData blohData : query.list())
            {
                BlobManager blobMgr = new BlobManager(metaData, blohData.getBlohblob());
                IxLayObj ixLayObj = blobMgr.getIxLayObj();
                TextComponentHistoryEntryModel historyEntryModel =
                        new TextComponentHistoryEntryModel(ixLayObj, blobMgr);

                // The stored blohvnrs is kept separately from the dense display number. For
                // example, stored versions 3 and 5 become display versions 1 and 2.
                historyEntryModel.setComponentVersionNumber(blohData.getBlohvnrs());
                historyEntryModel.setVersionNumber(version);
                // Only the user part of the info text is kept as the modifying user.
                historyEntryModel.setModifyUser(extractUserName(blohData.getBlohainc()));
                historyEntryModel.setModifyDate(blohData.getBlohatsd());
                historyEntryModel.setCurrentVersion(false);
                historyModel.getHistoryList().put(version, historyEntryModel);
                version++;
            }

            BlobManager blobReader = new BlobManager(metaData, bloData.getBloblob());
            IxLayObj ixLayObj = blobReader.getIxLayObj();
            TextComponentHistoryEntryModel historyEntryModel = new TextComponentHistoryEntryModel(ixLayObj, blobReader);

            // The current blob has no stored version, user or date, so it gets -1 and nulls and is
            // flagged as current. With two history rows it lands at key 3.
            historyEntryModel.setComponentVersionNumber(-1);
            historyEntryModel.setVersionNumber(version);
            historyEntryModel.setModifyUser(null);
            historyEntryModel.setModifyDate(null);
            historyEntryModel.setCurrentVersion(true);
            historyModel.getHistoryList().put(version, historyEntryModel);
            // The requested varKey is stored here even when the data was resolved from variant 0.
            historyModel.setBaseKey(baseKey);
            historyModel.setVarKey(varKey);

            return historyModel;
        }
        catch (ComoException e)
        {
            // Database errors from ComoException reach callers only as PaladinoException.
            throw new PaladinoException(e);
        }
    }

    @Override
    public boolean isDisplayModifiedBy()
    {
        // A new accessor on the global central config is created on every call, so the flag is
        // read again each time.
        IAccessor accessor =
                LFCMasterDataAccessorFactory.getInstance().createAccessor(getCursorFactory()).getGlobalCentralConfigAccessor();

        return CentralConfigAggregator.isComponentHistoryDisplayModifiedBy(accessor);
    }

    /**
     * Extract the user name from the service info text
     *
     * @param infoText
     *                 service info text
     * @return user name
     */
    private String extractUserName(final String infoText)
    {
        // Null or empty text, or text without the separator, is returned unchanged. Otherwise the
        // part before the first separator, trimmed, is returned. The separator is treated as a
        // regular expression by String.split.
        String userName = infoText;

        if (!StringTools.isEmpty(infoText) && infoText.contains(DataRow.HISTORY_INFO_SEPARATOR))
        {
            userName = infoText.split(DataRow.HISTORY_INFO_SEPARATOR)[0].trim();
        }

        return userName;
    }
}
