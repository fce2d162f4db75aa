/*
 * Copies the variant-scoped field values of source elements onto their already existing target
 * element rows and saves each row that changed. update takes a map of target keys to source keys,
 * opens two cursors, reads the source rows in chunks, and reads each mapped target row one at a
 * time. The private update sets the element type's field definitions and scope for the current
 * source row, then hands the active field list to the inherited AbstractFieldCopier.update, which
 * calls back getFieldDefinition, mayUpdate and getMenuItems. The etyKey, fields and scopeInfo
 * fields carry that per-source state between these calls, so one instance handles one element at a
 * time.
 */
package com.drasalor.lago.lfc.element.synchronize;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.article.synchronize.ArticleVariantUpdater;
import com.drasalor.lago.lfc.centralconfig.CustomerName;
import com.drasalor.lago.lfc.copy.AbstractFieldCopier;
import com.drasalor.lago.lfc.copy.IBidirectionalMap;
import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.List;

final class ElementVariantUpdater extends AbstractFieldCopier
{
    /**
     * List of changeable fields for elements.
     */
    private static final int[] userFields;
    private static final int[] updateableFields;
    
    static
    {
        // userFields is a subset of updateableFields; the constructor flag picks which of the two
        // lists is active.
        userFields = new int[]{ 27, 28, 29, 30, 31, 32, 33, 34, 35, 36 };
        updateableFields = new int[]{ 5, 6, 7, 9, 10, 11, 13, 27, 28, 29, 30, 31, 32, 33,
                34, 35, 36, 49, 50, 51 };
    }

    private SQLAccess acc;
    private IMasterDataAccessor runtimeData;
    private CatalogInfoAccessor variantInfo;

    /**
     * Active field list, chosen in the constructor and possibly narrowed by setUpdatableFields.
     */
    private int[] currUpdateableFields;
    EtyKeyObj etyKey;
    IFields fields;
    ScopeInfo scopeInfo;

    public ElementVariantUpdater(final SQLAccess acc, final IMasterDataAccessor runtimeData,
                                 final CatalogInfoAccessor variantInfo, boolean updateUserfieds)
    {
        this.acc = acc;
        this.runtimeData = runtimeData;
        this.variantInfo = variantInfo;
        
        fields = null;
        scopeInfo = null;
        
        etyKey = new EtyKeyObj();

        CustomerName.get(acc);
        
        if( updateUserfieds)
        	currUpdateableFields = userFields;
        else currUpdateableFields = updateableFields;
    }

    private boolean update(final ProData source, final ProData target) throws ComoException
    {
        // An element type key of zero leaves fields and scopeInfo null, so getFieldDefinition
        // returns null and mayUpdate returns false for every field.
        etyKey.setEtykeyi(source.getProetykeyi());
        if (etyKey.getEtykeyi() != 0)
        {
            KtyKeyObj ctyKey = runtimeData.getCatalogType(etyKey);
            scopeInfo = runtimeData.getElementScopeInfo( etyKey );
            fields = runtimeData.getElementTypes(ctyKey).getElementType(etyKey);
        }
        else
        {
            scopeInfo = null;
            fields = null;
        }

        // Both variant types are passed so the base copier can compare source and target.
        return super.update(currUpdateableFields, source,
                variantInfo.getVariantType(new KavKeyObj(source.getProkavkeyi())), target, variantInfo
                        .getVariantType(new KavKeyObj(target.getProkavkeyi())));
    }

    private void updateElements(final IBidirectionalMap elementKeys, final SQLAccess sourceReader,
            final SQLAccess targetReader, final SynchronizeChangeLog changes) throws ComoException
    {
        // The map's values are the source keys, which are read in IN-clause chunks.
        final ProKeyObj[] sourceProKeys = (ProKeyObj[]) elementKeys.valueArray(ProKeyObj.class);
        final String[] inClauses = SqlTools.getInClauses(sourceProKeys, new SqlTools.DataSetKeyDescriptor(
                ProKeyObj.class));

        final ProData curSourceElement = new ProData();
        final String proSelectCmd = DataHandler.parseSQL(curSourceElement, "SELECT %A FROM %T", null, null, false);
        final String sourceSelectBaseCmd = proSelectCmd + " WHERE (prokeyi,prokavkeyi) IN $IN$";
        // The target query is compiled once before the loop and rebound for each target key; the
        // source query gets each chunk through the $IN$ placeholder.
        final String targetSelectBaseCmd = proSelectCmd + " WHERE prokeyi = :1 AND prokavkeyi = :2";

        targetReader.compile(targetSelectBaseCmd);
        for( int i = 0; i < inClauses.length; i++)
        {
            // load all source elements to update
            final String cmd = StringTools.searchAndReplace(sourceSelectBaseCmd, "$IN$", inClauses[i]);
            sourceReader.compile(cmd);
            sourceReader.execute();

            while( sourceReader.fetch())
            {
                // read source element and find all respective target variants
                DataHandler.getRow(curSourceElement, sourceReader, 0);
                final ProKeyObj curSourceProKey = new ProKeyObj(curSourceElement.getProkeyi(), curSourceElement
                        .getProkavkeyi());
                // Reverse lookup: one source key can map to several target keys, one for each
                // target variant.
                final ProKeyObj[] curTargetProKeys = (ProKeyObj[]) elementKeys.keyArray(curSourceProKey,
                        ProKeyObj.class);

                for( int j = 0; j < curTargetProKeys.length; j++)
                {
                    // read current target element (only when it exists)
                    final ProData curTargetElement = new ProData();
                    targetReader.bind(0, curTargetProKeys[j].getProkeyi());
                    targetReader.bind(1, curTargetProKeys[j].getProkavkeyi());
                    targetReader.execute();
                    final boolean found = DataHandler.fetchRow(curTargetElement, targetReader, null);
                    // Each target select is closed before the next bind, so the one compiled
                    // cursor can be reused.
                    targetReader.endSelect();

                    // Target keys with no row are skipped without a log entry.
                    if (found)
                    {
                        // update variant fields and persist element, if something has changed at all
                        final boolean modified = update(curSourceElement, curTargetElement);
                        if (modified)
                        {
                            // Only rows where a field actually changed get a new date, are written
                            // and are listed as updated.
                            curTargetElement.setProdlad(acc.getCurrentDate());
                            DataHandler.updRowVersForce(curTargetElement, acc, 14);
                            changes.getUpdProKeys().add(curTargetProKeys[j]);
                        }
                    }
                }
            }
        }
    }

    public SynchronizeChangeLog update(final IBidirectionalMap elementKeys) throws ComoException
    {
        final SynchronizeChangeLog changes = new SynchronizeChangeLog();

        // An empty map returns an empty log without opening cursors.
        if (elementKeys.isEmpty())
            return changes;

        SQLAccess sourceReader = null;
        SQLAccess targetReader = null;
        
        try
        {
            sourceReader = acc.getDb().getCursor();
            targetReader = acc.getDb().getCursor();

            updateElements(elementKeys, sourceReader, targetReader, changes);

            sourceReader.endSelect();
            targetReader.endSelect();
        }
        finally
        {
            // The cursors are closed in finally, so they are released even when an update throws.
            if (sourceReader != null)
            	sourceReader.close();
            
            if( targetReader != null)
            	targetReader.close();
        }

        return changes;
    }

    @Override
    protected MniData[] getMenuItems(final MnuKeyObj menuKey) throws ComoException
    {
        return runtimeData.getMenuAccessor().getMenuItems(menuKey);
    }
    
    @Override
    protected ILagoField getFieldDefinition(final int fieldId) throws ComoException
    {
        if (fields == null)
            return null;
        return fields.getField( fieldId );
    }

    @Override
    protected boolean mayUpdate(final int fieldId) throws ComoException
    {
        // No scope info blocks every field; otherwise a field with no scope entry or with variant
        // scope may be updated, and any other scope is left alone.
        if( scopeInfo == null)
            return false;
        FieldScopeEnum scope = scopeInfo.getScope( fieldId );
        return scope == null || scope.equals(FieldScopeEnum.SCOPE_VARIANT);
    }

	public void setUpdatableFields(List<Integer> updElementFields)
	{
		// The active list is replaced by ArticleVariantUpdater.intersect of the given list with
		// the current list, so a second call starts from the already narrowed list.
		currUpdateableFields = ArticleVariantUpdater.intersect(updElementFields, currUpdateableFields);
	}
}
