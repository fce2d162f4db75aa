/*
 * Imports element rows (table pro) of a catalog one product key at a time, together with their
 * article assignments (aez), price assignments (pez) and workflow rows (wob). handleKey resolves
 * the product key from the import key and first flushes the previous product through endPro.
 * handleRecord builds one ImpProduct per variant in proList, while startPro and loadPro put the
 * stored rows into oldProList so savePro can compare, insert, update, propagate scope and check
 * page locks. In soft element mode the rows of the whole catalog are collected and matched to
 * stored elements by weighted similarity in softEleUpdate. endCatalog then deletes missing
 * elements, drops stale group assignments, and runs automatic shop assignment, layout and
 * compression; report logs the counters and resets them. The order of calls is init, then
 * startCatalog, then handleKey and handleRecord for each row, then endCatalog.
 */
package com.drasalor.lago.lfc.stdimport;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.StdImportException;
import com.drasalor.common.tools.imptools.ImpReferenceHandler;
import com.drasalor.common.tools.misc.KeyMapper;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.types.CMHash;
import com.drasalor.common.tools.types.CMHashable;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.element.ElementForwardScope;
import com.drasalor.lago.lfc.pickup.handlers.IErrorHandler;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.lfc.pickup.handlers.IStatisticHandler;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.fields.IField;
import com.drasalor.common.tools.imptools.ImpKeyHandler;
import com.drasalor.common.tools.imptools.ImpKeyStorage;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.Ranges;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.component.ComponentPlacementUpdater;
import com.drasalor.lago.lfc.compression.DocumentCompressor;
import com.drasalor.lago.lfc.element.ElementCreatorReverseScope;
import com.drasalor.lago.lfc.element.ElementReverseScope;
import com.drasalor.lago.lfc.element.ElementScope;
import com.drasalor.lago.lfc.element.LogicalElementEraser;
import com.drasalor.lago.lfc.element.PhysicalElementEraser;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.impconfig.ImpForeignKey;
import com.drasalor.lago.lfc.impconfig.ImpForeignKeyEnum;
import com.drasalor.lago.lfc.impconfig.ImpWorkflowDef;
import com.drasalor.lago.lfc.impconfig.ImportCategoryDef;
import com.drasalor.lago.lfc.impconfig.ImportFieldDef;
import com.drasalor.lago.lfc.impconfig.StdImport2Config;
import com.drasalor.lago.lfc.layout.elementlayout.AllElementLayoutsApplier;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutApplier;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutLoader;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutSettings;
import com.drasalor.lago.lfc.layout.load.DefaultModelPopulator;
import com.drasalor.lago.lfc.layout.load.LayoutLoader;
import com.drasalor.lago.lfc.layout.load.ModelPopulator;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutApplier;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutSettings;
import com.drasalor.lago.lfc.layout.save.LayoutDataBuilder;
import com.drasalor.lago.lfc.layout.save.LayoutUpdater;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.pickup.component.Settings;
import com.drasalor.lago.lfc.pickup.component.SettingsLoader;
import com.drasalor.lago.lfc.pickup.config.CategoryFilterLoader;
import com.drasalor.lago.lfc.pickup.config.ElementComparisonMode;
import com.drasalor.lago.lfc.pickup.handlers.IDataHandler;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.property.generic.GenericPropertyReverseScope;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyType;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.lfc.shops.autoshopassignment.AutoShopAssignment;
import com.drasalor.lago.lfc.shops.autoshopassignment.AutoShopChangeLog;
import com.drasalor.lago.lfc.shops.autoshopassignment.KLShopAssignmentOrder;
import com.drasalor.lago.lfc.stdimport.cmppickup.ImportPickup;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.lago.model.datasets.PezData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.PosNumberTypeEnum;
import com.drasalor.lago.model.enums.ProFlags;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.model.enums.UnkCategoryEnum;
import com.drasalor.lago.model.enums.UnkDeleteEnum;
import com.drasalor.lago.scripts.ScheduledScriptTools;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row handler for the element category. proList holds the variants built from import rows and
 * oldProList the stored rows loaded for comparison. Both are CMHash lists keyed by prokeyi that
 * hold one entry per variant under the same key, so a lookup of one variant goes through
 * getKeyIterator or findProduct, while find returns just one entry of the key. handleKey and
 * endPro reset the per-key state (multiKeys, kavDone, kavDel, proSnei/proSnli, error flags),
 * startCatalog resets the per-catalog state, and init and report reset settings and counters.
 */
public class ProRowHandler extends ImpRowHandler 
{
	/**
	 * Created in init only when the element category has a workflow definition that needs wob rows
	 * or may assign. It stays null otherwise, and every workflow step in this class checks for
	 * null first.
	 */
	private WorkflowHandler workflowHandler;

    // needed for update handling
    private static final int STATE_NONE   = 0;
    private static final int STATE_INSERT = 1;
    private static final int STATE_DELETE = 2;


    private static final int PROLAY_NONE      = 0;
    private static final int PROLAY_PAGE      = 1;
    private static final int PROLAY_ELEPAGE   = 2;
    private static final int PROLAY_ELEMENT   = 3;

    
    private static final String LOG_PROKAVKEYI_PARAM = ", prokavkeyi=";
	private static final String LOG_LAYOUTFOR_PARAM = " layout for ";
	private static final String EMPTYSTRING = "";
	
    private static final String PROSEL              =   "SELECT %I FROM %T WHERE prokeyi = :1";
    private static final String PROWHEREKAV         = " AND prokavkeyi = :2";
    private static final String PROSELIN            =   "SELECT %I FROM %T WHERE prokeyi IN ";
    private static final String SELDOKKAT           =   "SELECT  dokkeyi, min( dokkavkeyi ) FROM dok WHERE dokkatkeyi = :1 GROUP BY dokkeyi";
    private static final String SELDOKPAGES         =   "SELECT  dokkeyi, min( dokkavkeyi ) FROM dok WHERE dokkatkeyi = :1 AND doksnli >= :2 AND doksnei <= :3 GROUP BY dokkeyi";
    private static final String DELINVALPPZSUB      =   "DELETE FROM ppz WHERE ppzsubkeyi IN "; // + idList
    private static final String DELINVALPPZPRO      =   "DELETE FROM ppz WHERE ppzprokeyi IN "; // + idList
    /**
     * Appended to a ppz delete. A group assignment is kept only if, in the assignment's variant,
     * the parent element and the sub element have overlapping page ranges, or some document of the
     * parent's catalog overlaps both. Example: parent on pages 10-12 and sub on 13-14 do not
     * overlap, so the row goes unless a document on pages 12-13 exists.
     */
    private static final String DELINVALPPZ2        =   " AND NOT EXISTS ( SELECT 1 FROM pro p1, pro p2 WHERE p1.prokeyi = ppz.ppzprokeyi AND p1.prokavkeyi = ppz.ppzkavkeyi AND p2.prokeyi = ppz.ppzsubkeyi AND p2.prokavkeyi = ppz.ppzkavkeyi AND ( ( p2.prosnei <= p1.prosnli AND p2.prosnli >= p1.prosnei ) OR EXISTS ( SELECT 1 FROM dok WHERE dokkatkeyi = p1.prokatkeyi AND doksnei <= p1.prosnli AND doksnli >= p1.prosnei AND doksnei <= p2.prosnli AND doksnli >= p2.prosnei ) ) )";
    private static final String SELAUTOSHOPS        =   "SELECT %A FROM sho WHERE shomaskeyi = :1 AND shomtys = :2 ORDER BY shokeyi";
    private static final String CHKKATAUTOSHOPS     =   "SELECT count(*) FROM kat, sho WHERE katktykeyi = :1 AND shomaskeyi = katkeyi AND shomtys = :2 AND shodefc IS NOT NULL AND length( shodefc ) > 0";

	
    /**
	 * Hilfsklasse: Vorwaerts- und Rueckwaerts-Scope zu einem Elementtyp.
	 */
	private static class ImpProScope implements CMHashable 
	{
	    private final int etyKey;
	    private final ElementForwardScope forwardScope;  
	    private final int[] reverseScope;

	    /**
	     * The forward scope is first initialized without import fields so that it yields every
	     * catalog-scoped field. Those that are not imported become the reverse scope, the fields a
	     * new variant takes over from a stored one. Example: catalog scope {3, 5, 9} with imported
	     * fields {5, 12} gives reverse scope {3, 9}. The second init restricts the forward scope
	     * to the imported fields, and savePro checks and propagates those catalog fields.
	     */
	    private ImpProScope( int etyKey, ScopeInfo scopeInfo, int[] forwardFields, ScopeSettings scopeSettings )
	    {
	    	IntArray forwardArr = new IntArray(), 
	    			 reverseArr = new IntArray();
	        
	    	this.etyKey = etyKey;
	    	
	    	forwardArr.addAll(forwardFields);
	        forwardScope = new ElementForwardScope( scopeSettings );
	        forwardScope.init( scopeInfo, null );
	        int[] fieldArr = forwardScope.getScopeFields( FieldScopeEnum.SCOPE_CATALOG );
	        reverseArr.addAll(fieldArr);
	        reverseArr.remove(forwardArr);
	        reverseScope = reverseArr.getArray();
	        forwardScope.init( scopeInfo, forwardFields );
	    }

	    /**
	     * The hash is the element type key, so scopeHash.find with an etykeyi returns the cached
	     * scopes of that type.
	     */
	    public int getCMHash() {
	    	return etyKey;
		}

	    private ElementForwardScope getForwardScope() {
	    	return forwardScope;
	    }
	    
	    private int[] getForwardScopeFields( FieldScopeEnum scope ) {
	    	return forwardScope.getScopeFields( scope );
	    }

	    private int[] getReverseScopeFields() {
	    	return reverseScope;
	    }
	}
      
	
    
	

    /**
     * Resolves the element layout column of an import row to a layout key (rafkeyi) and its raster
     * key (rafrszkeyi) for one vgb. rafHdlHash caches one instance per vgb key.
     */
    private static class RafHandler implements CMHashable
    {
        private final int vgbKey;
        private final ImpReferenceHandler rafRefHandler;
        private final KeyMapper rafRszMap;
        
        RafHandler( int vgbKey )
        {
            this.vgbKey = vgbKey;
            rafRefHandler = new ImpReferenceHandler( true );
            rafRszMap = new KeyMapper();
        }


        public int getCMHash()
        {
            return vgbKey;            
        }


        /**
         * Clears both maps and reloads them. Names are read only from layouts of vgbKeyParam, but
         * keys from every layout, so the column may hold a name of this vgb or any numeric layout
         * key. fieldIdx is the import column the reference handler reads.
         */
        void loadData( SQLAccess sqlAcc, int vgbKeyParam, int fieldIdx ) throws ComoException
        {
            rafRefHandler.clearMap();
            rafRszMap.clear();
            rafRefHandler.setParams( fieldIdx, "element layout for name (rafbezc) or database key (rafkeyi)", true );
            loadDataWithNames( sqlAcc, vgbKeyParam );
            loadDataWithKeys( sqlAcc );
        }


        void loadDataWithNames( SQLAccess sqlAcc, int vgbKeyParam ) throws ComoException
        {
            try
            {
                sqlAcc.compile( "SELECT rafbezc, rafkeyi, rafrszkeyi FROM raf WHERE rafvgbkeyi = :1" );
                sqlAcc.bind( 0, vgbKeyParam );
                sqlAcc.execute();
                String rafBez;
                int rafKey;
                int rszKey;
                while ( sqlAcc.fetch() )
                {
                    rafBez = sqlAcc.getStringValue( 0 );
                    rafKey = sqlAcc.getLongValue( 1 );
                    rszKey = sqlAcc.getLongValue( 2 );
                    // A zero raster key is not stored; getRszKey returns 0 for such a layout in
                    // any case.
                    if ( rszKey != 0 )
                    {
                        rafRszMap.add( rafKey, rszKey );
                    }
                    rafRefHandler.addMapEntry( rafBez, Integer.valueOf( rafKey ) );
                }
            }
            finally
            {
                sqlAcc.endSelect();
            }
        }


        void loadDataWithKeys( SQLAccess sqlAcc ) throws ComoException
        {
            try
            {
                sqlAcc.compile( "SELECT rafkeyi, rafrszkeyi FROM raf" );
                sqlAcc.execute();
                int rafKey;
                int rszKey;
                while ( sqlAcc.fetch() )
                {
                    rafKey = sqlAcc.getLongValue( 0 );
                    rszKey = sqlAcc.getLongValue( 1 );
                    if ( rszKey != 0 )
                    {
                        rafRszMap.add( rafKey, rszKey );
                    }
                    rafRefHandler.addMapEntry( Integer.valueOf( rafKey ) );
                }
            }
            finally
            {
                sqlAcc.endSelect();
            }
        }
        

        /**
         * Resolves the layout column of the current row. On true, getRafKey and getRszKey describe
         * the match.
         */
        boolean handleRecord( StdImportCommon importCommon ) throws StdImportException
        {
            return rafRefHandler.handleRecord( importCommon.getFields() );
        }

        int getRafKey()
        {
            return rafRefHandler.getKey();
        }


        /**
         * Looks up the raster key of the last resolved layout in rafRszMap. The result is 0 when
         * that layout has no raster key.
         */
        int getRszKey()
        {
            int rszKey = 0;
            Integer tmpInt = rafRszMap.map( rafRefHandler.getKey() );
            if ( tmpInt != null )
            {
                rszKey = tmpInt.intValue();
            }
            return rszKey;
        }

    }
    
    
    /**
     * One article assignment (aez row) of a product variant. Its hash is the article key, so
     * findAez on a product looks it up by article. state starts at STATE_NONE and only
     * handleRecord changes it.
     */
    private static class ImpAez implements CMHashable
    {
        private final AezData aezData;
        private int state;
        

        ImpAez()
        {
            aezData = new AezData();
            state = STATE_NONE;
        }
        
        
        public int getCMHash()
        {
            return aezData.getAezartkeyi();
        }

        int getState()
        {
            return state;
        }
        
        void setState( int state )
        {
            this.state = state;
        }

        AezData getData()
        {
            return aezData;
        }
        
        int getProKey()
        {
            return aezData.getAezprokeyi();
        }

        int getKavKey()
        {
            return aezData.getAezkavkeyi();
        }

        int getArtKey()
        {
            return aezData.getAezartkeyi();
        }
    }
    
    
    /**
     * Price numbers of one article for one product variant, kept in a sorted IntArray. addPez adds
     * through addUni and hasPez searches the array.
     */
    private static class ImpPezArr implements CMHashable
    {
        private final int artKey;
        private final IntArray prsNums;
        

        private ImpPezArr( int artKey )
        {
            this.artKey = artKey;
            prsNums = new IntArray();
            prsNums.setSortFlag( true );
        }


        public int getCMHash()
        {
            return artKey;
        }


        private int getArtKey()
        {
            return artKey;
        }


        private IntArray getPrices()
        {
            return prsNums;
        }


    }
    
    
    /**
     * One variant of a product: its pro row, an optional wob row, and its article and price
     * assignments. errorFlag marks a product whose rows had errors; savePro then deletes no
     * missing article assignments and no components before pickup. first marks a variant built
     * without a stored row to start from. layoutFlag holds the import's layout column.
     */
    private static class ImpProduct implements CMHashable
    {
        private final ProData proData;
        private WobData wobData;
        private boolean errorFlag;
        private boolean first;
        private boolean layoutFlag;
        private IntArray agrKeys;
        private Set<String> bnuSet;
        private final CMHash<ImpAez> aezHash;
        private final CMHash<ImpPezArr> pezHash;


        ImpProduct()
        {
            errorFlag = false;
            first = false;
            layoutFlag = false;
            proData = new ProData();
            wobData = null;
            aezHash = new CMHash<ImpAez>();
            pezHash = new CMHash<ImpPezArr>();
            agrKeys = null;
            bnuSet = null;
        }

        
        public int getCMHash()
        {
            return proData.getProkeyi();
        }


        boolean getError()
        {
            return errorFlag;
        }
        
        
        void setError()
        {
            errorFlag = true;
        }


        boolean getFirst()
        {
            return first;
        }
        
        
        void setFirst()
        {
            first = true;
        }


        boolean isLayoutFlag() {
			return layoutFlag;
		}


		void setLayoutFlag(boolean layoutFlag) {
			this.layoutFlag = layoutFlag;
		}


		ProData getData()
        {
            return proData;
        }
        
        
        int getProKey()
        {
            return proData.getProkeyi();
        }
        

        int getKavKey()
        {
            return proData.getProkavkeyi();
        }
        
        
        /**
         * Copies a stored variant into this new product. A wob row is cloned when this product has
         * none yet, and otherwise assigned into the existing object.
         */
        void assign( ImpProduct impProduct )
        {
            proData.assign( impProduct.proData );
            if ( impProduct.wobData != null )
            {
                if ( wobData == null )
                {
                    wobData = impProduct.wobData.clone();
                }
                else
                {
                    wobData.assign( impProduct.wobData );
                }
            }
        }
        
        
        Iterator<ImpAez> getAezIter()
        {
            return aezHash.getIterator();
        }
        
        
        ImpAez findAez( int artKey )
        {
            return aezHash.find( artKey );
        }

        
        void addAez( ImpAez impAez )
        {
            aezHash.addUni( impAez );
        }

        
        /**
         * Creates the article's price list on first use, then adds the price number through
         * addUni.
         */
        private void addPez( int artKey, int prsNum )
        {
            ImpPezArr pezArr = pezHash.find( artKey );
            if (pezArr == null)
            {
                pezArr = new ImpPezArr( artKey );
                pezHash.add( pezArr );
            }
            pezArr.prsNums.addUni( prsNum );
        }
        
        
        /**
         * False when the article has no list. Otherwise reports whether the sorted list contains
         * the price number.
         */
        private boolean hasPez( int artKey, int prsNum )
        {
            boolean hasPez = false;
            ImpPezArr pezArr = pezHash.find( artKey );
            if ( pezArr != null )
            {
                hasPez = pezArr.prsNums.find( prsNum ) >= 0;
            }
            return hasPez;
        }
        
        
        /**
         * Collects the article keys of all price lists in a sorted array. savePro walks it to
         * insert new price assignments and to delete missing ones.
         */
        private IntArray getPezArticles()
        {
            IntArray artKeys = new IntArray();
            Iterator<ImpPezArr> pezIter = pezHash.getIterator();
            artKeys.setSortFlag( true );
            while ( pezIter.hasNext() )
            {
                artKeys.add( pezIter.next().getArtKey() );
            }
            return artKeys;
        }


        private IntArray getPrices( int artKey )
        {
            ImpPezArr pezArr = pezHash.find( artKey );
            if ( pezArr != null )
            {
                return pezArr.getPrices();
            }
            else
            {
                return null;
            }
        }


        /**
         * Runs only when the workflow handler may assign. Each call creates fresh containers and
         * fills them from the current row, and saveAssign writes them later.
         */
        void readAssign( StdImportCommon importCommon, WorkflowHandler workflowHandler ) throws Exception
        {
            if ( workflowHandler.mayAssign() )
            {
                agrKeys = new IntArray();
                bnuSet = new HashSet<String>();
                workflowHandler.readAssign( importCommon, agrKeys, bnuSet );
            }
        }
        
        
        /**
         * Writes the collected assignments of this product variant; update tells the handler that
         * the element already existed. It returns whether the handler changed anything, and
         * savePro then runs the workflow.
         */
        boolean saveAssign( WorkflowHandler workflowHandler, boolean update ) throws Exception
        {
        	boolean change = false;
        	
            if ( workflowHandler.mayAssign() )
            {
                change = workflowHandler.saveAssign( proData.getProkeyi(), proData.getProkavkeyi(), agrKeys, bnuSet, update );
            }

            return change;
        }

        WobData getWobData()
        {
            return wobData;
        }

        
        /**
         * update is true when the wob row already has a key, that is, when it was loaded from the
         * database, so the handler fills it as an update. A global workflow writes variant 0, so
         * one wob row serves all variants; otherwise the row belongs to the row's variant.
         */
        void fillWob( StdImportCommon importCommon, WorkflowHandler workflowHandler, boolean global ) throws Exception
        {
            boolean update = false;            
            if (wobData == null)
            {
                wobData = new WobData();
            }
            else if (wobData.getWobkeyi() != 0)
            {
                update = true;
            }
            workflowHandler.fillWorkflow( importCommon, wobData, update );
            if (global)
            {
                wobData.setWobvarkeyi( 0 );
            }
            else
            {
                wobData.setWobvarkeyi( importCommon.getKavKey() );
            }
            wobData.setWobtyps( LagoDbObjType.DBOBJTYPE_PRO.value );
            
        }
        
    }
    

    /**
     * Hilfsklasse: Sammelt die Varianten eines Produktes.
     */
    private static class PrhProVarList implements CMHashable
    {
        private final int proKey;
        private final IntArray kavArr;
        

        PrhProVarList( int proKey )
        {
            this.proKey = proKey;
            kavArr = new IntArray();
        }


        public int getCMHash()
        {
            return proKey;
        }
        
        
        int getProKey()
        {
            return proKey;
        }
        
        
        void addVariant( int kavKey )
        {
            kavArr.addUni( kavKey );
        }
        
    }

    
    /**
     * Hilfsklasse: Sammelt zu einem Artikel neue und alte Produkte mit ihren Varianten.
     */
    private static class PrhArtAssign implements CMHashable
    {
        private final int artKey;
        private double weight;
        private final CMHash<PrhProVarList> newPros;
        private final CMHash<PrhProVarList> oldPros;
        

        PrhArtAssign( int artKey )
        {
            this.artKey = artKey;
            weight = 0;
            newPros = new CMHash<PrhProVarList>();
            oldPros = new CMHash<PrhProVarList>();
        }


        public int getCMHash()
        {
            return artKey;
        }
        

        /**
         * Article weight for soft matching, cached after the first nonzero result. It is about 1
         * divided by the smaller of the new and old product counts, plus a tiny term that
         * separates unequal counts. 2 new and 2 old give 0.5; 1 new and 3 old give diffWgt =
         * 0.00001/2, so 1/1.000005; 0 new and 2 old give only 0.000005. Rarer articles weigh more
         * in calcAezMatch. Because of the cache, counts added after the first call are ignored, so
         * buildArtAssignArr must be complete before any weight is read.
         */
        double getWeigth()
        {
            if ( weight == 0 )
            {
                int maxSize = newPros.size();
                int minSize;
                if ( oldPros.size() > maxSize )
                {
                    minSize = maxSize;
                    maxSize = oldPros.size();
                }
                else
                {
                    minSize = oldPros.size();
                }
                double diffWgt = 0;
                if ( maxSize != minSize )
                {
                    diffWgt = 0.00001 / ( maxSize - minSize );
                }

                if ( minSize > 0 )
                {
                    weight = 1 / ( minSize + diffWgt );
                }
                else
                {
                    weight = diffWgt;
                }
            }
            return weight;
        }
        
        
        /**
         * Neues Produkt vermerken.
         * @param proKey Produktkey
         * @param kavKey Variantenummer
         */
        void addNewPro( int proKey, int kavKey )
        {
            PrhProVarList proVarList = newPros.find( proKey );
            if ( proVarList == null )
            {
                proVarList = new PrhProVarList( proKey );
                newPros.add( proVarList );
            }
            proVarList.addVariant( kavKey );
        }
        
        
        /**
         * Altes Produkt vermerken.
         * @param proKey Produktkey
         * @param kavKey Variantennummer
         */
        void addOldPro( int proKey, int kavKey )
        {
            PrhProVarList proVarList = oldPros.find( proKey );
            if ( proVarList == null )
            {
                proVarList = new PrhProVarList( proKey );
                oldPros.add( proVarList );
            }
            proVarList.addVariant( kavKey );
        }


        Iterator<PrhProVarList> getNewProIter()
        {
            return newPros.getIterator();
        }

    }


    /**
     * Verknuepfung eines neuen mit einem alten Produkt.
     * Das Gewicht ergibt sich zu vier Fuenfteln aus aezWeight und zu einem Fuenftel aus proWeight;
     * sortiert wird absteigend nach dem Gewicht.
     */
    private static class PrhProJoin implements Comparable < PrhProJoin >
    {
        private final int newPro;
        private final int oldPro;
        private double aezWeight;
        private double proWeight;
        private double weight;
        

        PrhProJoin( int newPro, int oldPro )
        {
           this.newPro = newPro; 
           this.oldPro = oldPro; 
           aezWeight = 0;
           proWeight = 0;
        }


        int getNewPro() {
			return newPro;
		}


		int getOldPro() {
			return oldPro;
		}


		/**
		 * Both setters recompute weight, so their order does not matter. Example: aez 0.8 and pro
		 * 0.5 give (3.2 + 0.5) / 5 = 0.74.
		 */
		void setAezWeight( double aezWeight )
        {
            this.aezWeight = aezWeight;
            weight = ( 4 * aezWeight + proWeight ) / 5;
        }
        
        
        void setProWeight( double proWeight )
        {
            this.proWeight = proWeight;
            weight = ( 4 * aezWeight + proWeight ) / 5;
        }
        
        
        double getWeight()
        {
            return weight;
        }


        /**
         * A higher weight sorts first. Equal weights compare as 0, and the stable Collections.sort
         * keeps their order from buildJoinArr.
         */
        @Override
        public int compareTo( PrhProJoin proJoin )
        {
            int ret = 0;
            if ( getWeight() > proJoin.getWeight() )
            {
                ret = -1;
            }
            else if ( getWeight() < proJoin.getWeight() )
            {
                ret = 1;
            }
            return ret;
        }

    }

    
    /**
     * Hilfsklasse um Element-Pickup-Statistik zurueckzuliefern.
     */
    private static class ImpPickStatisticHdl implements IStatisticHandler
    {
        private int insCount;
        private int updCount;
        
        
        ImpPickStatisticHdl()
        {
            clearCounts();
        }
        
        
        int getInsCount()
        {
            return insCount;
        }
        

        int getUpdCount()
        {
            return updCount;
        }
        
        
        void clearCounts()
        {
            insCount = 0;
            updCount = 0;
        }


		/**
		 * Each copied component counts as an insert and each updated one as an update. report
		 * prints both counters and clears them.
		 */
		@Override
		public void copiedCmp(SQLAccess acc, KomKeyObj sourceCmpKey, KomKeyObj targetCmpKey) {
			insCount++;
		}


		@Override
		public void updatedCmp(SQLAccess acc, KomKeyObj sourceCmpKey, KomKeyObj targetCmpKey) {
			updCount++;
		}

        
    }

    
    /**
     * Hilfsklasse um Element-Pickup-Fehlermeldungen zu protokollieren.
     */
    private static class ImpPickErrorHdl implements IErrorHandler
    {
        private final StdImportCommon importCommon;
        
        
        ImpPickErrorHdl( StdImportCommon importCommon )
        {
            this.importCommon = importCommon;
        }


        /**
         * Logs the message with its context in parentheses and does not rethrow.
         */
        @Override
        public void handleError(String context, ComoException error) throws ComoException {
            importCommon.logError( error.getMessage() + " (" + context + ")", "ProRowHandler/Component pickup", false );
        }
    }
    

    /**
     * Hilfsklasse um Element-Pickup-Prozess zu protokollieren.
     */
    private static class ImpPickLoggingHdl implements ILoggingHandler
    {
        private final StdImportCommon importCommon;
        private boolean doLog;
        private static String emptyStr = "";
        
        
        ImpPickLoggingHdl( StdImportCommon importCommon )
        {
            this.importCommon = importCommon;
            doLog = true;
        }


        @Override
        public boolean isLogging() {
            return true;
        }


        /**
         * Logs only the first message of a round. After a message is logged, doLog is false and
         * the following messages are dropped until one contains "Summary", which is itself dropped
         * but lets the next message through. The logged text loses the completion sentence, is
         * trimmed, and gets each further line indented by four spaces.
         */
        @Override
        public void log(String message) {
            
            if ( doLog )
            {
                doLog = false;
                message = message.replace( "Component pickup completed.", emptyStr );
                message = message.trim();
                if ( message.indexOf( '\n' ) >= 0 )
                {
                    message = message.replace( "\n", "\n    " );
                }
                importCommon.logInfo( message, "ProRowHandler/Component pickup");
            }
            else if ( message.contains( "Summary" ) )
            {
                doLog = true;
            }

        }
    }
    

    /**
     * Deletes what hangs on a product's components, then the components. Every statement before
     * the last finds the components through kom, so the kom delete must stay last; otherwise the
     * earlier sub-selects would find no rows. The batch is run with the product key as :1.
     */
    private static final SqlBatch.Cmd PICKDELETEDEFS[] = new SqlBatch.Cmd[]
    {
        new SqlBatch.Cmd( "DELETE FROM spz WHERE spzprokeyi = :1", "spz" ),
        new SqlBatch.Cmd( "DELETE FROM srf WHERE srfkomkeyi IN ( SELECT komkeyi FROM kom WHERE komprokeyi = :1 )", "srf" ),
        new SqlBatch.Cmd( "DELETE FROM kaz WHERE kazkomkeyi IN ( SELECT komkeyi FROM kom WHERE komprokeyi = :1 )", "kaz" ),
        new SqlBatch.Cmd( "DELETE FROM thn WHERE ( thnobjkeyi, thntyps, thnkavkeyi ) IN ( SELECT komkeyi, 5, komkavkeyi FROM kom WHERE komprokeyi = :1 )", "thn" ),
        new SqlBatch.Cmd( "DELETE FROM blo WHERE ( bloobjkeyi, blotyps, blokavkeyi ) IN ( SELECT komkeyi, 2, komkavkeyi FROM kom WHERE komprokeyi = :1 )", "blo" ),
        new SqlBatch.Cmd( "DELETE FROM bvw WHERE ( bvwobjkeyi, bvwtyps, bvwkavkeyi ) IN ( SELECT komkeyi, 0, komkavkeyi FROM kom WHERE komprokeyi = :1 )", "bvw" ),
        new SqlBatch.Cmd( "DELETE FROM gko WHERE gkokomkeyi IN (SELECT komkeyi FROM kom WHERE komprokeyi = :1 )", "gko" ),
        new SqlBatch.Cmd( "DELETE FROM kom WHERE komprokeyi = :1", "kom" )
    };

    /**
     * Like PICKDELETEDEFS, restricted to the variant :2 of the product :1.
     */
    private static final SqlBatch.Cmd PICKKAVDELETEDEFS[] = new SqlBatch.Cmd[]
    {
        new SqlBatch.Cmd( "DELETE FROM spz WHERE spzprokeyi = :1 AND spzkavkeyi = :2", "spz" ),
        new SqlBatch.Cmd( "DELETE FROM srf WHERE srfkavkeyi = :2 AND srfkomkeyi IN ( SELECT komkeyi FROM kom WHERE komprokeyi = :1 AND komkavkeyi = :2 )", "srf" ),
        new SqlBatch.Cmd( "DELETE FROM kaz WHERE kazkavkeyi = :2 AND kazkomkeyi IN ( SELECT komkeyi FROM kom WHERE komprokeyi = :1 AND komkavkeyi = :2 )", "kaz" ),
        new SqlBatch.Cmd( "DELETE FROM thn WHERE ( thnobjkeyi, thntyps, thnkavkeyi ) IN ( SELECT komkeyi, 5, komkavkeyi FROM kom WHERE komprokeyi = :1 AND komkavkeyi = :2 )", "thn" ),
        new SqlBatch.Cmd( "DELETE FROM blo WHERE ( bloobjkeyi, blotyps, blokavkeyi ) IN ( SELECT komkeyi, 2, komkavkeyi FROM kom WHERE komprokeyi = :1 AND komkavkeyi = :2 )", "blo" ),
        new SqlBatch.Cmd( "DELETE FROM bvw WHERE ( bvwobjkeyi, bvwtyps, bvwkavkeyi ) IN ( SELECT komkeyi, 0, komkavkeyi FROM kom WHERE komprokeyi = :1 AND komkavkeyi = :2 )", "bvw" ),
        new SqlBatch.Cmd( "DELETE FROM gko WHERE gkokavkeyi = :2 AND gkokomkeyi IN (SELECT komkeyi FROM kom WHERE komprokeyi = :1 AND komkavkeyi = :2 )", "gko" ),
        new SqlBatch.Cmd( "DELETE FROM kom WHERE komprokeyi = :1 AND komkavkeyi = :2", "kom" )
    };
    

	// Base config data
	private boolean softEle;
	/**
	 * True when the catalog has no stored elements to match, either because it is new or because
	 * no elements or import keys were found. findKey then skips the lookup and treats every key as
	 * new.
	 */
	private boolean allNew;
	/**
	 * Taken from importConfig.needProkey. Without it startCatalog loads no import keys, no lock
	 * pages and no aez catalog data.
	 */
	private boolean needKey;
	/**
	 * Read from the Workflow section. wob rows then use variant 0 and are shared by all variants
	 * of a product.
	 */
	private boolean globalWorkflow;
	/**
	 * Set by import flag bit 0x1000000. It turns on collecting and saving price assignments (pez).
	 */
	private boolean createPez;
	/**
	 * Set while a key or reference is being resolved and cleared on success. If resolution throws,
	 * it stays set, so handleRecord ignores the remaining rows of this key and endPro does not
	 * save them.
	 */
	private boolean keyError;
	private short defPosType;			// Default Platzierungsart-Typ
	private int layoutIdx;				// Index im Feldarray der Layout-Spalte
	/**
	 * Error state of the current product. setError sets it, and loadPro keeps it set unless
	 * loading succeeds. savePro copies it from each ImpProduct; while it is set, missing article
	 * assignments and components before pickup are not deleted.
	 */
	private boolean proErrFlag;

	// Working data
	private int defEtyKey;				// Defaultwert für Elementtyp
	private final EtyKeyObj etyKeyObj;
	/**
	 * Maps element type names (etybezc) to keys. init fills it when the element type comes from an
	 * import column.
	 */
	private final ImpReferenceHandler etyRefHandler;
	private ElementTypeHierarchyAccessor elementTypeAccessor;
	private final ProData proGlobal;		// Global Pro data buffer
	/**
	 * init sets this to true when the import has no component category.
	 */
	private boolean allowMulti;			// true wenn mehrdeutige Keys erlaubt sind
	/**
	 * Product keys of the current import key. There is more than one only for ambiguous keys.
	 * handleRecord appends the key of a newly created product (temporary negative or real) so that
	 * endPro saves it.
	 */
	private final IntArray multiKeys;	// alle gefundenen Keys
	private final KeyMapper varProMap;	// Key mapping für kavkeys bei mehrdeutigen Proteilen.
	/**
	 * Import keys of the catalog's elements, loaded by startCatalog with selImpKey. GetKeys
	 * returns every product key that shares an import key.
	 */
	private final ImpKeyHandler proKatKeys;	// Key handler für prokeyi.
	private final CMHash<ImpProduct> proList;		// Liste aller neuen Produkte
	private final CMHash<ImpProduct> oldProList;	// Liste aller vorhandenen/modifizierten Produkte
	/**
	 * Handles the aez part of each row. savePro asks it whether assignments may be inserted,
	 * changed or deleted, and which delete mode applies.
	 */
	private final AezRowHandler aezRowHandler;
	/**
	 * Templates built in init for loading the stored rows of one product. loadPro turns them into
	 * IN lists by replacing "= :1". They stay null when the import has no key fields.
	 */
	private String proSelPro;
	private String proSelAez;
	private String proSelPez;
	private String proSelWob;

	/**
	 * Allocates the containers once; init and startCatalog clear them for each run and catalog.
	 * kavDone is kept sorted.
	 */
	ProRowHandler(SQLAccess sqlAcc) throws StdImportException {
		super(sqlAcc);
		etyKeyObj = new EtyKeyObj();
		etyRefHandler = new ImpReferenceHandler();
		proGlobal = new ProData();
		multiKeys = new IntArray();
		varProMap = new KeyMapper();
		proKatKeys = new ImpKeyHandler();
		proList = new CMHash<>();
		oldProList = new CMHash<>();
		aezRowHandler = new AezRowHandler(sqlAcc);
		kavDel = new IntArray();
		proKeyObj = new ProKeyObj();
		useFieldArr = new IntArray();
		proKatStore = new ImpKeyStorage();
		proLayStore = new ImpKeyStorage();
		checkPpz = new IntArray();
		fixedKeys = new IntArray();
		softKeys = new IntArray();
		kavDone = new IntArray();
		kavDone.setSortFlag(true);
		masterDataAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
		pflRowHandler = new PflRowHandler(sqlAcc, UnkCategoryEnum.UNKKTG_ELEMENT);
		compressRanges = new Ranges();
		ignoreFields = new IntArray();
		scopeHash = new CMHash<>();
		rafHdlHash = new CMHash<>();
		lockPageHash = new HashMap<>();
		katKeyObj = new KatKeyObj();
	}

	/**
	 * The product of the variant: from the loaded products of the database (old) or from the new
	 * products of this import. Null if there is none.
	 */
	private ImpProduct findProduct(int proKey, int kavKey, boolean old) {
		// Walks every entry of the key, because both lists store one entry per variant under the
		// same prokeyi.
		Iterator<ImpProduct> proIter = (old ? oldProList : proList).getKeyIterator(proKey);
		while (proIter.hasNext()) {
			ImpProduct impProduct = proIter.next();
			if (impProduct.getData().getProkavkeyi() == kavKey)
				return impProduct;
		}
		return null;
	}

	/**
	 * The scopes of the current element type, built once per type.
	 */
	private ImpProScope getEleScope(StdImportCommon importCommon) throws ComoException {
		// The scopes are built once per element type and cached, from etyKeyObj and useFieldArr,
		// so setEtyKey and init must have run before this. An element type without scope info
		// raises error 221.
		ImpProScope impProScope = scopeHash.find(etyKeyObj.getEtykeyi());
		if (impProScope == null) {
			ElementType type = elementTypeAccessor.getElementType(etyKeyObj);
			ScopeInfo scopeInfo = type != null ? ElementScope.getScopeInfo(type) : null;
			if (scopeInfo == null)
				throw new StdImportException(221, "etykeyi=" + etyKeyObj.getEtykeyi(), getName());
			impProScope = new ImpProScope(etyKeyObj.getEtykeyi(), scopeInfo, useFieldArr.getArray(),
					importCommon.getImportConfig().getScopeSettings());
			scopeHash.add(impProScope);
		}
		return impProScope;
	}

	/**
	 * The element layout lookup of the current vgb, loaded once per vgb.
	 */
	private RafHandler getRafHandler(StdImportCommon importCommon) throws ComoException {
		// Loads the layouts once per vgb key. fillDataSet requires a positive vgb key before it
		// calls this.
		RafHandler rafHandler = rafHdlHash.find(importCommon.getVgbKey());
		if (rafHandler == null) {
			rafHandler = new RafHandler(importCommon.getVgbKey());
			rafHandler.loadData(getCursor(), importCommon.getVgbKey(), rafIdx);
			rafHdlHash.add(rafHandler);
		}
		return rafHandler;
	}

	/**
	 * Loads the page ranges of the catalog's documents whose layout file is checked out (dvfbenc
	 * set, as DocumentVariantChecker counts a locked document), per variant.
	 */
	private void loadLockPages(StdImportCommon importCommon) throws ComoException {
		SQLAccess sqlAcc = getCursor();
		lockPageHash.clear();
		try {
			sqlAcc.compile("SELECT dokkavkeyi, doksnei, doksnli FROM dok, dva, dvf WHERE dokkatkeyi = :1 AND dvadokkeyi = dokkeyi "
					+ "AND dvfdvakeyi = dvakeyi AND dvfkavkeyi = dokkavkeyi AND LENGTH(dvfbenc) > 0");
			sqlAcc.bind(0, importCommon.getKatKey());
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				// Each variant key maps to the union of its locked page ranges. Example:
				// checked-out documents of variant 4 on pages 1-8 and 20-24 give one Ranges with
				// both spans.
				lockPageHash.computeIfAbsent(sqlAcc.getLongValue(0), k -> new Ranges()).add(sqlAcc.getLongValue(1), sqlAcc.getLongValue(2));
			}
		} finally {
			sqlAcc.endSelect();
		}
	}

	/** True if a locked page of the variant lies in pageFrom-pageTo. */
	private boolean isPageLocked(int kavKey, int pageFrom, int pageTo) {
		// Example: with the locked range 5-8 for variant 3, pages 7-12 of variant 3 count as
		// locked, while a variant without ranges is never locked.
		Ranges ranges = lockPageHash.get(kavKey);
		return ranges != null && ranges.isTouching(pageFrom, pageTo);
	}

	/** True if a locked page of any variant lies in pageFrom-pageTo. */
	private boolean isPageAnyLocked(int pageFrom, int pageTo) {
		// Used at key level, where the variant is not known yet (handleKey and handleRecord).
		for (Ranges ranges : lockPageHash.values()) {
			if (ranges.isTouching(pageFrom, pageTo))
				return true;
		}
		return false;
	}

	/**
	 * Automatic shop assignment runs unless switched off (handler setting or catalog field) and
	 * only when shops with defaults exist.
	 */
	private boolean isAutoShopAssign() {
		// hasKatAutoShops comes from the count query in init and the two shop arrays from its shop
		// preload. startCatalog recomputes doKatAutoShops for each catalog.
		return doKatAutoShops && (hasKatAutoShops || globalGlobShops != null || globalShops != null);
	}

	/**
	 * Kontrolliert, ob für die Variante alle aktuellen Referenzen als gelöscht markiert sind.
	 *
	 * <b>Achtung:</b>
	 * Obwohl oldProList als CMHash implementiert ist, wird hier nicht find verwendet,
	 * weil mehrere Einträge mit gleichem Schlüssel (proKey) vorkommen können. Stattdessen
	 * werden in der Liste alle Einträge von proKey durchlaufen.
	 *
	 * @param importCommon Transfer-Objekt der Import-Runde
	 * @param proKey Produkt-Key
	 * @return Ergebnis der Prüfung
	 * @throws ComoException Wenn ein Datenbankfehler auftritt.
	 */
	private boolean allActive(StdImportCommon importCommon, int proKey) throws ComoException {
		// The result is true only when no stored variant of the product is still active, every new
		// variant is active, and, in single-variant mode with at most one stored entry loaded, no
		// other variant is active in the database. savePro then unplaces the components of the
		// whole product once instead of per variant.
		boolean active = true;
		int oldCount = 0;

		Iterator<ImpProduct> proIter = oldProList.getKeyIterator(proKey);
		while (proIter.hasNext()) {
			ImpProduct impProduct = proIter.next();
			oldCount++;
			// Stops at the first stored variant that is still active.
			if (impProduct.getData().getProdels() == ElementDeletionStatusEnum.Active.value) {
				active = false;
				break;
			}
		}

		if (active) {
			proIter = proList.getKeyIterator(proKey);
			while (proIter.hasNext()) {
				ImpProduct impProduct = proIter.next();
				if (impProduct.getData().getProdels() != ElementDeletionStatusEnum.Active.value) {
					active = false;
					break;
				}
			}
		}

		// In single-variant mode only this variant's stored row is in memory, so the other
		// variants are counted in the database. A single active row elsewhere makes the result
		// false.
		if (active && oldCount <= 1 && importCommon.getImportConfig().isSingleKav()) {
			SQLAccess sqlAcc = getCursor();
			int count = 0;
			sqlAcc.compile("SELECT count(prokavkeyi) FROM pro WHERE prokeyi = :1 AND prokavkeyi <> :2 AND prodels = " + ElementDeletionStatusEnum.Active.value);
			sqlAcc.bind(0, proKey);
			sqlAcc.bind(1, importCommon.getKavKey());
			sqlAcc.execute();

			try {
				if (sqlAcc.fetch())
					count = sqlAcc.getLongValue(0);
			}
			finally {
				sqlAcc.endSelect();
			}

			if (count > 0)	// Es existieren noch aktive Einträge zum Produkt.
				active = false;
		}

		return active;
	}

	/**
	 * Weist allen Produkten mit passendem Objekt-Key eine Kopie des Workflow-Datensets zu,
	 * sofern keine Variante angegeben ist oder die Variante übereinstimmt.
	 *
	 * @param wobData Quelldaten
	 * @param old true für vorhandene Produkte
	 */
	private void setWobData(WobData wobData, boolean old) {
		// Objekt-Typ muss bereits überprüft sein (170), daher nur noch Variante prüfen.
		CMHash<ImpProduct> curList;

		// A wob row with wobvarkeyi 0 is global, and every variant of the object gets its own
		// clone of it.
		if (old)
			curList = oldProList;
		else
			curList = proList;

		Iterator<ImpProduct> proIter = curList.getKeyIterator(wobData.getWobobjkeyi());
		while (proIter.hasNext()) {
			ImpProduct impProduct = proIter.next();
			if (wobData.getWobvarkeyi() == 0 || impProduct.getKavKey() == wobData.getWobvarkeyi())
				impProduct.wobData = wobData.clone();
		}
	}

	/**
	 * Belegt eine Produktinstanz mit den Daten aus der Datenquelle.
	 *
	 * @param importCommon Transfer-Objekt der Import-Runde
	 * @param impProduct Import-Produktobjekt
	 * @param update true bei Update, sonst Neuerstellung
	 * @throws Exception If an unexpected error occurs
	 */
    @SuppressWarnings("null")
	private void fillDataSet(StdImportCommon importCommon, ImpProduct impProduct, boolean update) throws Exception {
		// Fills a new or updated variant from the current row. Example of the key step: on insert
		// the keys come from importCommon, and the position type gets the default unless soft mode
		// already has a positive key. A missing element type is resolved from the reference column
		// or from the configured default.
		IField userField = null;
		ProData proData;
		String fieldStr;

    	proData = impProduct.getData();
		// Key-Werte setzen
		if (!update) {
			// Key columns are set only for a new variant. On update they were already copied from
			// the stored row by assign.
			proData.setProkeyi(importCommon.getProKey());
			proData.setProkatkeyi(importCommon.getKatKey());
			proData.setProunjkeyi(importCommon.getUnjKey());
			proData.setProkopi(0);
			// Standard-Platzierungsart setzen
			if (!softEle || proData.getProkeyi() < 0)
				proData.setProptys(defPosType);
			if (proData.getProetykeyi() == 0) {
				int etyKey;

				// Es wurde kein Elementtyp angegeben: Wenn die Objekt-Referenz benutzt wird,
				// diese auflösen, sonst den Default einsetzen.
				if (etyRefHandler.isInUse()) {
					// keyError stays set if resolving the reference throws, so handleRecord
					// ignores the remaining rows of this key.
					keyError = true;
					etyRefHandler.handleRecord(importCommon.getFields());
					etyKey = etyRefHandler.getKey();
	            	keyError = false;
				}
				else
					etyKey = defEtyKey;
				proData.setProetykeyi(etyKey);
			}
		}

		// Elementtyp finden. Dieser muss vorhanden sein.
    	setEtyKey(proData.getProetykeyi());
		// On update the stored element type is used. setEtyKey also passes it on to the property
		// row handler.
		ElementType elementType = elementTypeAccessor.getElementType(etyKeyObj);
		if (elementType == null) {
			keyError = true;
			// Resets the product key of importCommon to 0 before error 221 is raised; keyError
			// then blocks the later rows of this key.
			importCommon.setProKey(0, false);
			throw new StdImportException(221, "etykeyi=" + etyKeyObj.getEtykeyi(), getName());
		}

		// The variant always comes from the current row, also on update. proimpc gets this
		// import's database key.
		proData.setProkavkeyi(importCommon.getKavKey());
		proData.setProimpc(getDBImportKey());
		// Layout lesen
		if (layoutIdx >= 0) {
			// The layout column is read as a boolean. savePro uses it to decide whether this
			// variant is queued for layout.
			String layStr = importCommon.getField(layoutIdx);
			impProduct.setLayoutFlag(convertBool(layStr));
		}

		// Feld-Daten einsetzen
		for (int idx = 0; idx < getFieldCount(); idx++) {
			ImportFieldDef fieldDef;

			fieldDef = getFieldDef(idx);
			// On update only fields flagged for update are written; on insert every field is.
			if (!update || fieldDef.getUpdateFlag()) {
				int rowIdx = fieldDef.getRowIndex();

				if (fieldDef.isForeignKey()) {
					// Row 10 takes the key importCommon resolved. A negative value means
					// resolution failed and raises 161.
					if (rowIdx == 10) {
						if (importCommon.getStrKey() < 0)
							throw new StdImportException(161, "strkeyi could not be resolved properly", getName());
						proData.setProstrkeyi(importCommon.getStrKey());
					}
					else if (rowIdx == 5) {	// raf handler
						// Row 5 is resolved through the vgb's layout handler, with keyError
						// covering the load. A match sets the layout and raster key.
						if (importCommon.getVgbKey() <= 0)
							throw new StdImportException(161, "rafkeyi cannot be resolved without vgb", getName());
						keyError = true;
						RafHandler rafHandler = getRafHandler(importCommon);
						keyError = false;
						if (rafHandler != null && rafHandler.handleRecord(importCommon)) {
							proData.setProrafkeyi(rafHandler.getRafKey());
							proData.setProrszkeyi(rafHandler.getRszKey());
						}
						// Wenn das Import-Flag gesetzt ist, das Produkt-Flag für das
						// zugewiesene Element-Layout setzen.
						if (proData.getProrafkeyi() != 0 && FlagTools.isFlag(importCommon.getImportConfig().getImportFlags(), Integer.MIN_VALUE)) {
							// Integer.MIN_VALUE tests the highest bit of the import flags. When it
							// is set, an element with a layout key gets the flag to use its
							// assigned layout.
							proData.setProflgi(FlagTools.setFlag(proData.getProflgi(), ProFlags.PRO_FLG_USE_ASSIGNED_ELEMENT_LAYOUT.value));
						}
					}
				}
				// Realmaße speziell behandeln
				else if (rowIdx == 25 || rowIdx == 26 ||
				         rowIdx == 22 || rowIdx == 24) {
					// Rows 25, 26, 22 and 24 are stored multiplied by 65536 and rounded. Example:
					// 12.5 gives 12.5 * 65536 + 0.5 = 819200.5, cast to 819200. Importing any of
					// them sets the placement status to Placed. A conversion error gets the field
					// name prefixed to its parameter before it is rethrown.
					fieldStr = importCommon.getField(fieldDef.getFieldIndex());
					try {
						double dblVal = convertDouble(fieldStr, importCommon.getImportConfig().getDoubleFormat());
						int intVal = (int)(dblVal * 65536.0 + 0.5);
						proData.setLongField(rowIdx, intVal);
						// Platzierungsstatus setzen.
						proData.setPropfgs(ElementPlacementStatusEnum.Placed.value);
					}
					catch (StdImportException e) {
						String errParam = e.getErrParam();
						errParam = proData.getFieldName(rowIdx) + "=" + errParam;
						e.setErrParam(errParam);
						throw e;
					}
				}
				else if (rowIdx >= 0) {
					// Rows 27 to 36 are only written when the element type defines that field.
					// Otherwise they are set to an empty string, a warning is logged and the field
					// is skipped.
					if (rowIdx >= 27 && rowIdx <= 36) {
						// Eigenschaftsfeld gefunden, Feld aus dem Elementtyp lesen
						userField = elementType.getField(rowIdx);
						// Wenn kein User-Feld gefunden wurde, dann nicht anlegen,
						// aber Leerstring für den Feldinhalt setzen, um ihn definiert zu haben.
						if (userField == null || userField.getType() == FieldTypesEnum.FIELDTYPE_UNUSED) {
							proData.setString(rowIdx, "");
							importCommon.logWarning("Skipping undefined field " + fieldDef.getFieldName(), getName(), true);
							continue;
						}
					}
					else
						userField = null;
					// When only one of rows 15 and 16 has a field definition, the other takes its
					// value, so an element with one page number gets a range of that single page.
					setRowField(importCommon, fieldDef, userField, proData, update);
					// Fehlt das Gegenstück in der Feldliste, den Wert übernehmen
					if (rowIdx == 15 && findFieldDef("prosnli") == null)
						proData.setProsnli(proData.getProsnei());
					else if (rowIdx == 16 && findFieldDef("prosnei") == null)
						proData.setProsnei(proData.getProsnli());

				}
			}
		}

		// Workflow-Daten übernehmen.
		if (workflowHandler != null) {
			// Workflow data is read only when a handler exists. Assignments are read on insert, or
			// on update when the handler allows assignment updates.
			if (workflowHandler.needWob())
				impProduct.fillWob(importCommon, workflowHandler, globalWorkflow);
			if (workflowHandler.mayAssign() && (!update || workflowHandler.isAssignUpd()))
				impProduct.readAssign(importCommon, workflowHandler);
		}
	}

	/**
	 * Ermittelt den Produkt-Key über den Import-Key.
	 *
	 * Wenn kein Key gefunden wurde, wird das Produkt als Neuerstellung vermerkt.
	 * Bei mehreren Keys wird ein Fehler geworfen, wenn mehrdeutige Keys nicht erlaubt sind,
	 * sonst werden die Keys sortiert und der erste geliefert.
	 *
	 * @param importCommon Transfer-Objekt der Import-Runde
	 * @return Produkt-Key oder 0, wenn kein Produkt gefunden wurde.
	 * @throws StdImportException If an unexpected error occurs
	 */
    private int findKey(StdImportCommon importCommon) throws StdImportException {
    	// Returns the first product key of the import key, or 0. The keys are sorted first, so the
    	// result does not depend on fetch order. Example: keys {17, 9} with ambiguity allowed
    	// become {9, 17}; 9 is returned and loadProVars maps each variant to its product.
    	boolean proNew;
		int proKey = 0;

		proNew = allNew;
		// The finally block always records the key and the new flag in importCommon, even when
		// error 152 is thrown, so the previous product's key never stays there.
		try {
			multiKeys.clear();
			varProMap.clear();
			// Soft mode, a new catalog and imports without key lookup skip this. The key then
			// stays 0, and the new flag keeps the value of allNew.
			if (needKey && !softEle && !allNew) {
				String impKey = getImportKey();
				IntArray keys = proKatKeys.GetKeys(impKey);
				if (keys != null && !keys.isEmpty()) {
					multiKeys.addAll(keys);
					if (keys.size() > 1) {
						if (!allowMulti) {
							keyError = true;
							throw new StdImportException(152, getKeyString(), getName());
						}
						multiKeys.sort();	// zwecks Eindeutigkeit sortieren.
						loadProVars();
					}
					proKey = multiKeys.get(0);
				}
				else	// Produkt nicht gefunden => neu anlegen.
					proNew = true;
			}
		}
		finally {
			// Merken, ob das Produkt neu angelegt wird.
			importCommon.setProKey(proKey, proNew);
		}

		return proKey;
    }

	/**
	 * Lädt alle vorhandenen Produkte des Katalogs samt aez, pez und wob.
	 *
	 * @param importCommon Transfer-Objekt der Import-Runde
	 * @throws ComoException If an unexpected error occurs
	 */
    @SuppressWarnings("null")
	private void loadKat(StdImportCommon importCommon) throws ComoException {
		// Used only by soft element mode. Every stored product of the catalog goes into
		// oldProList, with its aez, pez and wob rows, so softEleUpdate can compare them with all
		// new ones.
		SQLAccess sqlAcc;
		String sqlCmd;
		boolean doAez;
		ImpAez impAez;

		sqlAcc = getCursor();
		doAez = false;
		ImpProduct impProduct = null;
		// Liste auf definierten Wert setzen.
		oldProList.clear(proList.size());
		try {
			// Produkte holen
			sqlCmd = DataHandler.parseSQL(proGlobal, "SELECT %I FROM %T WHERE prokatkeyi = :1", null, null, false);
			// Products are selected by catalog, so every variant of each product is loaded.
			sqlAcc.compile(sqlCmd);
			sqlAcc.bind(0, importCommon.getKatKey());
			sqlAcc.execute();

			while (sqlAcc.fetch()) {
				doAez = true;
				impProduct = new ImpProduct();
	    		ProData proData = impProduct.getData();
	    		DataHandler.getRow(proData, sqlAcc, 0);
	    		oldProList.add(impProduct);
			}

			// Nur wenn Produkte geladen wurden, die aez holen.
			if (doAez) {
				// One ImpAez is reused for rows that match no stored variant and replaced only
				// after it has been added to a product, so an unmatched row is overwritten by the
				// next fetch.
				impAez = new ImpAez();
				AezData aezData = impAez.getData();
				int curProKey = 0;
				int curKavKey = 0;
				// aez holen. kav mit Join, damit auf kavkatkeyi geprüft werden kann.
				sqlCmd = DataHandler.parseSQL(aezData, "SELECT %I FROM kav, %T WHERE kavkatkeyi = :1 AND aezkavkeyi = kavkeyi " +
				                                       "ORDER BY aezprokeyi, aezkavkeyi", null , null, false);
				// The join on kav keeps assignments of other catalogs out. The ordering by product
				// and variant lets the loop look up the product only when one of them changes.
				sqlAcc.compile(sqlCmd);
				sqlAcc.bind(0, importCommon.getKatKey());
				sqlAcc.execute();

				while (sqlAcc.fetch()) {
					if (impAez == null)
						impAez = new ImpAez();
					aezData = impAez.getData();
					DataHandler.getRow(aezData, sqlAcc, 0);
					if (curProKey != impAez.getProKey() || curKavKey != impAez.getKavKey()) {
						curProKey = impAez.getProKey();
						curKavKey = impAez.getKavKey();
						impProduct = findProduct(curProKey, curKavKey, true);
					}
					if (impProduct != null) {
						impProduct.addAez(impAez);
						impAez = null;
					}
				}
			}

			// Wenn keine AEZ geladen wird, dann auch keine PEZ laden.
			if (doAez && createPez) {
				// Price rows are loaded only when aez rows were also loaded (any product found)
				// and price handling is on.
				PezData pezData = new PezData();
				int curProKey = 0;
				int curKavKey = 0;
				// pez holen. kav mit Join, damit auf kavkatkeyi geprüft werden kann.
	            sqlCmd = DataHandler.parseSQL(pezData, "SELECT %I FROM kav, %T WHERE kavkatkeyi = :1 AND pezkavkeyi = kavkeyi " +
	                                   "ORDER BY pezprokeyi, pezkavkeyi", null , null, false);
				sqlAcc.compile(sqlCmd);
				sqlAcc.bind(0, importCommon.getKatKey());
				sqlAcc.execute();

				// Same grouping as for aez; a row whose variant is not in oldProList is dropped.
				while (DataHandler.fetchRow(pezData, sqlAcc, null)) {
					if (curProKey != pezData.getPezprokeyi() || curKavKey != pezData.getPezkavkeyi()) {
						curProKey = pezData.getPezprokeyi();
						curKavKey = pezData.getPezkavkeyi();
						impProduct = findProduct(curProKey, curKavKey, true);
					}
					if (impProduct != null)
						impProduct.addPez(pezData.getPezartkeyi(), pezData.getPezprsnums());
				}
			}

			// wob holen
			if (workflowHandler != null && workflowHandler.needWob()) {
    	        // wob rows of type 170 belonging to the catalog's products go to every matching
    	        // variant through setWobData.
    	        WobData wobData = new WobData();
    	        sqlCmd = DataHandler.parseSQL(wobData, "SELECT %I FROM %T WHERE ( wobobjkeyi, wobtyps ) IN " +
    	                                              "( SELECT prokeyi, 170 FROM pro WHERE prokatkeyi = :1 )", null, null, false);
    			sqlAcc.compile(sqlCmd);
    			sqlAcc.bind(0, importCommon.getKatKey());
    			sqlAcc.execute();

    			while (DataHandler.fetchRow(wobData, sqlAcc, null)) {
    				setWobData(wobData, true);
    			}
		    }
		}
		finally {
			// One endSelect covers all statements run on this cursor.
			sqlAcc.endSelect();
		}
    }

	/**
	 * Lädt alle vorhandenen Produkte zu den gefundenen Keys und
	 * speichert sie samt aez, pez und wob in oldProList.
	 *
	 * @param importCommon Transfer-Objekt der Import-Runde
	 * @throws Exception If an unexpected error occurs
	 */
    private void loadPro(StdImportCommon importCommon) throws Exception {
    	// Loads the stored variants of the found keys into oldProList, with aez, pez and wob. Both
    	// error flags are set at the start and reset only after success, so an exception leaves
    	// the key blocked.
    	SQLAccess sqlAcc = getCursor();
		boolean loaded = false;		// dass prokey in pro vorkommt
		boolean firstLoaded = false;
		boolean doAez = aezRowHandler.mayChange();
		ImpAez impAez;
		ImpProduct impProduct = null;
		int count = 1;
		int idx;
		int proKey = multiKeys.get(0);
		String[] proWhereList = null;

		// Zuallererst wird Fehler erwartet. Bei Erfolg wird der Fehler zurückgenommen.
		proErrFlag = true;
		keyError = true;
		// With several keys outside single-variant mode, the keys are split into IN clauses and
		// each statement runs once per clause. Otherwise count stays 1 and the template is bound
		// to the first key, plus the variant in single-variant mode.
		if (multiKeys.size() > 1 && !importCommon.getImportConfig().isSingleKav()) {
			proWhereList = SqlTools.getInClauses(multiKeys);
			count = proWhereList.length;
		}
		try {
			// Vorhandene Produkte mit gleichem prokeyi finden.
			// Bei mehreren Keys mit IN-Klausel
			for (idx = 0; idx < count; idx++) {
				if (proWhereList != null) {
					String sqlCmd;

					// The IN form is used only outside single-variant mode, so the template has no
					// :2 and nothing is bound.
					sqlCmd = proSelPro.replace("= :1", "IN " + proWhereList[idx]);
					sqlAcc.compile(sqlCmd);
				}
				else {
					sqlAcc.compile(proSelPro);
					sqlAcc.bind(0, proKey);
					if (importCommon.getImportConfig().isSingleKav())
						sqlAcc.bind(1, importCommon.getKavKey());
				}
				sqlAcc.execute();

				while (sqlAcc.fetch()) {
					loaded = true;
					firstLoaded = true;
					impProduct = new ImpProduct();
					ProData proData = impProduct.getData();
					DataHandler.getRow(proData, sqlAcc, 0);
					oldProList.add(impProduct);
				}
			}

			// Wenn auf einer Variante gearbeitet wird und dazu kein Produkt gefunden wurde,
			// dann alle Einträge zum prokey laden.
			if (!loaded && importCommon.getImportConfig().isSingleKav()) {
				String sqlCmd;

				// Fallback rows are the product's other variants. No aez rows are loaded for them,
				// and firstLoaded stays false, so pez loading is skipped and wob loading happens
				// only for a global workflow.
				doAez = false;
				sqlCmd = DataHandler.parseSQL(proGlobal, "SELECT %I FROM %T WHERE prokeyi = :1", null, null, false);
				sqlAcc.compile(sqlCmd);
				sqlAcc.bind(0, proKey);
				sqlAcc.execute();

				while (sqlAcc.fetch()) {
					loaded = true;
					impProduct = new ImpProduct();
					ProData proData = impProduct.getData();
					DataHandler.getRow(proData, sqlAcc, 0);
					oldProList.add(impProduct);
				}
			}

			// Elementtyp des Produkts übernehmen
			if (loaded) {
				// Takes the element type from one stored entry of the first key. The new variants
				// then use it for scope and type checks.
				impProduct = oldProList.find(proKey);
				setEtyKey(impProduct.getData().getProetykeyi());
			}

			// AEZ direkt aus den Produkt-Keys holen
			if (doAez && firstLoaded) {
				// Same pattern as in loadKat: an ImpAez that matched no variant is reused for the
				// next row.
				impAez = null;

				for (idx = 0; idx < count; idx++) {
					if (proWhereList != null) {
						String sqlCmd;

						sqlCmd = proSelAez.replace("= :1", "IN " + proWhereList[idx]);
						sqlAcc.compile(sqlCmd);
					}
					else {
						sqlAcc.compile(proSelAez);
						sqlAcc.bind(0, proKey);
						if (importCommon.getImportConfig().isSingleKav())
							sqlAcc.bind(1, importCommon.getKavKey());
					}
					sqlAcc.execute();

					while (sqlAcc.fetch()) {
						if (impAez == null)
							impAez = new ImpAez();
						AezData aezData = impAez.getData();
						DataHandler.getRow(aezData, sqlAcc, 0);
						// Passendes Produkt suchen, wenn das aktuelle nicht passt
						if (impProduct == null || impProduct.getKavKey() != impAez.getKavKey() || impProduct.getProKey() != impAez.getProKey())
							impProduct = findProduct(impAez.getProKey(), impAez.getKavKey(), true);
						// The matching product is searched only when the row's product or variant
						// differs from the current one.
						if (impProduct != null) {
							impProduct.addAez(impAez);
							impAez = null;
						}
					}
				}
			}

			// PEZ direkt aus den Produkt-Keys holen
			if (firstLoaded && createPez) {
				// Only rows of the directly matched variants are read, because firstLoaded is
				// required.
				PezData pezData = new PezData();

				for (idx = 0; idx < count; idx++) {
					if (proWhereList != null) {
						String sqlCmd;

						sqlCmd = proSelPez.replace("= :1", "IN " + proWhereList[idx]);
						sqlAcc.compile(sqlCmd);
					}
					else {
						sqlAcc.compile(proSelPez);
						sqlAcc.bind(0, proKey);
						if (importCommon.getImportConfig().isSingleKav())
							sqlAcc.bind(1, importCommon.getKavKey());
					}
					sqlAcc.execute();

					while (DataHandler.fetchRow(pezData, sqlAcc, null)) {
						if (impProduct == null || impProduct.getKavKey() != pezData.getPezkavkeyi() ||
						    impProduct.getProKey() != pezData.getPezprokeyi())
							impProduct = findProduct(pezData.getPezprokeyi(), pezData.getPezkavkeyi(), true);
						if (impProduct != null)
							impProduct.addPez(pezData.getPezartkeyi(), pezData.getPezprsnums());
					}
				}
			}

			// WOB holen
			if ((firstLoaded || globalWorkflow) && workflowHandler != null && workflowHandler.needWob()) {
				// A global workflow loads the wob rows even when only fallback variants were
				// found. In single-variant mode the variant is not bound then, since proSelWob has
				// no variant condition for a global workflow.
				WobData wobData = new WobData();

				for (idx = 0; idx < count; idx++) {
					if (proWhereList != null) {
						String sqlCmd;

						sqlCmd = proSelWob.replace("= :1", "IN " + proWhereList[idx]);
						sqlAcc.compile(sqlCmd);
					}
					else {
						sqlAcc.compile(proSelWob);
						sqlAcc.bind(0, proKey);
						if (importCommon.getImportConfig().isSingleKav() && !globalWorkflow)
							sqlAcc.bind(1, importCommon.getKavKey());
					}
					sqlAcc.execute();

					while (DataHandler.fetchRow(wobData, sqlAcc, null))
						setWobData(wobData, true);
				}
			}
		}
		finally {
			sqlAcc.endSelect();
		}

		// Reached only without an exception; otherwise both flags stay set and the key is not
		// saved.
		proErrFlag = false;
		keyError = false;
    }

	/**
	 * True when a layout-related field (prorafkeyi, prorfns, prosnei or prosnli) is imported for
	 * update; checkLayChanges computes it.
	 */
	private boolean layChanges;
	/**
	 * Read from ElementFieldCopier/UpdateExistingElements. When set, old values are also copied
	 * into variants that already existed.
	 */
	private boolean copyExisting;
	/**
	 * Rows changed by catalog scope propagation; report shows them as "updated by scoping".
	 */
	private int scopeCount;
	/**
	 * Copy counters: copyCount counts updated variants, copyExistCount those of them that already
	 * existed, copyNone products without a source, and copyMiss variants without a source variant.
	 */
	private int copyCount;
	private int copyExistCount;
	private int copyNone;
	private int copyMiss;

	/**
	 * Row fields copied from an old element. prepareCopyOldElements builds the array, and it
	 * always includes 12.
	 */
	private int[] copyFields;

	/**
	 * Variants of the current key deleted physically by an explicit delete row. Later rows of
	 * these variants find no product.
	 */
	private final IntArray kavDel;
	/**
	 * Import column of the element layout, or -1. Only set when fields may change.
	 */
	private int rafIdx;
	private final ProKeyObj proKeyObj;

	/**
	 * Created in initPickup when component pickup or old element copy is on. It also finds the
	 * source element for a copy.
	 */
	private ImportPickup importPickup;

	/**
	 * Reads a product from another catalog together with the matching variant key of the target
	 * catalog; built in prepareCopyOldElements.
	 */
	private String proSelCopy;

	/**
	 * Loads the product keys of the variants into the variant map.
	 * 
	 * @throws StdImportException
	 */
	private void loadProVars() throws StdImportException {
		// Only called for ambiguous keys. It maps each variant key to the product that owns it.
		String selStr;
		SQLAccess handy = this.getCursor();
		String proWhereList[] = SqlTools.getInClauses(multiKeys);
		keyError = true;
		try {
			// Each variant may belong to only one of the ambiguous products. A variant seen twice
			// raises 152, because handleKey and handleRecord pick the product by variant key.
			for (int i=0; i < proWhereList.length; i++) {
				selStr = DataHandler.parseSQL(proKeyObj, "SELECT %I FROM %T WHERE prokeyi IN "
						+ proWhereList[i], null, null, false);

				handy.compile(selStr);
				handy.execute();

				while (handy.fetch()) {
					int proKey = handy.getLongValue(0);
					int kavKey = handy.getLongValue(1);

					// variant already mapped to another product
					if (varProMap.map(kavKey) != null) {
						this.keyError = true;
						throw new StdImportException(152, getKeyString(), getName());
					}
					varProMap.add(kavKey, proKey);
				}
			}
			keyError = false;
		} catch (ComoException e) {
			throw StdImportException.toImportException(e, this.getName());
		} finally {
			// Errors from ending the select are swallowed, so an exception thrown earlier in the
			// method is the one that propagates.
			try { handy.endSelect(); } catch (ComoException e) { }
		}
	}

	private void startPro( StdImportCommon importCommon) throws Exception{

		// Called by handleRecord on the first row of a new key. kavDel and the product error are
		// reset, and stored variants are loaded only when keys were found; a new product has an
		// empty multiKeys at this point.
		kavDel.clear();
		// reset product error flag
		proErrFlag = false;
		if (mayHandle() && !multiKeys.isEmpty()) {
			loadPro(importCommon);
		}
	}

	/**
	 * Restores the old values of all fields that are not flagged for update.
	 */
	private void resetToOld(ProData oldProData, ProData newProData) {
		// Used before updating a stored variant: fields the import may not update get their stored
		// values back.
		for ( int i = 0; i < getFieldCount(); i++) {
			ImportFieldDef fieldDef = getFieldDef(i);
			// Fields flagged for update keep the imported value, and so do import columns without
			// a row index.
			if (fieldDef.getUpdateFlag()) {
				continue;
			}
			int rowIdx = fieldDef.getRowIndex();
			if (rowIdx < 0) {
				continue;
			}
			String value = oldProData.getString(rowIdx);
			newProData.setString(rowIdx, value);
			// field 6 is restored together with field 7
			if (rowIdx == 6) {
				value = oldProData.getString(7);
				newProData.setString(7, value);
			}
		}
		// layout changes
		if (layChanges) {
			// With layout fields imported, the stored flags are kept, and so is the stored raster
			// key when a layout column is imported.
			newProData.setProflgi(oldProData.getProflgi());
			if (rafIdx >= 0) {
				newProData.setProrszkeyi(oldProData.getProrszkeyi());
			}
		}
	}

	private void deletePick(int proKey, int kavKey) throws ComoException {		
		// Deletes the components of a product before a pickup. kavKey 0, or a product with at most
		// one stored variant row, deletes everything of the product; otherwise only that variant
		// is deleted. Example: a product stored in variants 3 and 4 with kavKey 3 counts 2 rows
		// and uses the variant batch.
		SQLAccess sqlAcc = getCursor();
		int count = 0;

		if (kavKey != 0) {
			try {
				sqlAcc.compile("SELECT count(*) FROM pro WHERE prokeyi = :1");
				sqlAcc.bind(0, proKey);
				sqlAcc.execute();
				if (sqlAcc.fetch()) {
					count = sqlAcc.getLongValue(0);
				}
			} finally {
				sqlAcc.endSelect();
			}
		}

		if (count <= 1) {
			SqlBatch batch = new SqlBatch(PICKDELETEDEFS);
			SqlBatchProcessor cmdproc = new SqlBatchProcessor(batch, false);
			cmdproc.execute(sqlAcc, proKey);
		}
		else {
			SqlBatch batch = new SqlBatch(PICKKAVDELETEDEFS);
			SqlBatchProcessor cmdproc = new SqlBatchProcessor(batch, false);
			cmdproc.execute(sqlAcc, proKey, kavKey);
		}
	}

	private int findOldPro(int proKey, int katKey, IntArray kavArr) throws ComoException {
		// Wraps the variant keys and lets the pickup search the source product in the catalog; 0
		// means none was found.
		KavKeyObj[] kavKeys = new KavKeyObj[kavArr.size()];
		for (int i = 0; i < kavArr.size(); ++i) {
			kavKeys[i] =  new KavKeyObj(kavArr.get(i));
		}
		return importPickup.findOldPro(proKey, katKey, kavKeys);
	}

	private void copyOldPro(StdImportCommon importCommon, int proKey, int katKey, int oldProKey, IntArray kavArr, IntArray updKavArr) throws ComoException {		
		// Copies the configured fields from an old element (oldProKey, or one the pickup finds)
		// into the variants of proKey in kavArr. A variant in updKavArr already existed and is
		// copied only with copyExisting. prokopi of each new variant points to the source.
		SQLAccess sqlAcc = getCursor();

		boolean kavMissing = false;
		boolean globChange = false;
		boolean update = false;
		ProData globPro = null;

		CMHash <ProData> newProHash = new CMHash <ProData>();
		CMHash <ProData>  oldProHash = new CMHash <ProData>();
		ElementForwardScope eleScope = null;
		IntArray katScopeArr = new IntArray();

		// A product without a source and without a search result counts as copyNone.
		if (oldProKey == 0) {
			oldProKey = findOldPro(proKey, katKey, kavArr);
		}

		if (oldProKey ==0) {
			copyNone++;
			return;
		}

		try {
			// Reads the source variants mapped onto this catalog. The extra column after the pro
			// fields is the target catalog's variant with the same kavkvtkeyi, and it replaces
			// prokavkeyi. Old and new variants can therefore be compared by variant key.
			sqlAcc.compile(proSelCopy );
			sqlAcc.bind(0, oldProKey);
			sqlAcc.bind(1, katKey);
			sqlAcc.execute();
			ProData oldPro;
			while (sqlAcc.fetch()) {
				oldPro = new ProData();
				DataHandler.getRow(oldPro, sqlAcc, 0);
				// The extra column is read at index numFields(), directly after the data set's own
				// columns.
				int kavKey = sqlAcc.getLongValue(oldPro.numFields());
				oldPro.setProkavkeyi(kavKey);
				oldProHash.add(oldPro);
			}
		} finally {
			sqlAcc.endSelect();
		}

		if (oldProHash.isEmpty()) {
			copyNone++;
			return;
		}

		try {
			// Loads every stored variant of the target product, including those outside kavArr, so
			// the number of variants can be compared below.
			String sqlCmd = DataHandler.parseSQL(proGlobal, "SELECT %I FROM %T WHERE prokeyi = :1",
					null, null, false);
			sqlAcc.compile(sqlCmd); 
			sqlAcc.bind(0, proKey);
			sqlAcc.execute();
			ProData newPro;
			while (sqlAcc.fetch()) {
				newPro = new ProData();
				DataHandler.getRow(newPro, sqlAcc, 0);
				newProHash.add(newPro);
			}
		} finally {
			sqlAcc.endSelect();
		}
		ProData oldPro = null;
		Iterator <ProData> newProIter = newProHash.getIterator();
		while (newProIter.hasNext()) {
			ProData newPro = newProIter.next();
			// Only variants to copy into are handled. update tells whether the variant existed
			// before this import.
			int kavKey = newPro.getProkavkeyi();
			// variant must be in pick list
			if (kavArr.find(kavKey) < 0) {
				continue;
			}
			// An existing variant is skipped unless copyExisting is set.
			if (updKavArr.find(kavKey) >= 0) {
				update = true;
				// if no copy existing update values selected, next variant
				if (!copyExisting) {
					continue;
				}
			}
			else {
				update = false;
			}
			// The source variant with the same (mapped) variant key is searched; oldPro is null
			// when there is none.
			Iterator<ProData> oldProIter = oldProHash.getIterator();
			while (oldProIter.hasNext()) {
				oldPro = oldProIter.next();
				if (oldPro.getProkavkeyi() == kavKey) {
					break;
				}
				oldPro = null;
			}
			if (oldPro != null) {
				// product found
				boolean change = false;
				// The first matched variant becomes globPro, and its element type decides which
				// copied fields are catalog-scoped.
				if (globPro == null) {
					globPro = newPro;
					// first matching product: determine which of the copied fields have catalog scope
					setEtyKey(newPro.getProetykeyi());
					ElementType eleType = elementTypeAccessor.getElementType(etyKeyObj);		
					ScopeInfo scopeInfo = ElementScope.getScopeInfo(eleType);
					eleScope = new ElementForwardScope( ScopeSettings.newInstance(getCursor()));
					eleScope.init(scopeInfo, copyFields);
					// store fields with catalog level scope
					int[] katScope = eleScope.getScopeFields(FieldScopeEnum.SCOPE_CATALOG);
					if (katScope != null) {
						katScopeArr.addAll(katScope);
					}
				}
				// copy data
				for (int i = 0; i < copyFields.length; i++) {
					int fldIdx = copyFields[i];
					// field not with catalog scope or variant list set completely
					if (kavArr.size() == newProHash.size() || katScopeArr.find(fldIdx) < 0) { 
						// A catalog-scoped field is copied only when kavArr covers every stored
						// variant; otherwise it is copied only through the scope update below.
						// Each differing value is replaced by the old one, and a catalog field
						// marks globChange.
						String newValue = newPro.getString(fldIdx);
						String oldValue = oldPro.getString(fldIdx);
						if (!newValue.equals(oldValue)) {
							// new pro has new field value
							change = true;
							if (katScopeArr.find(fldIdx) >= 0) {
								globChange = true;
							}
							newPro.setString(fldIdx, oldValue);
						}
					}
				}
				// A new variant gets the source key in prokopi; this also counts as a catalog
				// change.
				if (newPro.getProkopi() != oldProKey && !update) {
					change = true;
					globChange = true;
					newPro.setProkopi(oldProKey);
				}
				// Only changed rows are written and counted.
				if (change) {
					DataHandler.updRow(newPro, sqlAcc);
					if (update) {
						copyExistCount++;
					}
					copyCount++;
				}
			}
			else {
				// no product found to be copied, fields with catalog scope need to be
				// updated after all variants are updated
				kavMissing = true;
				// Without a source variant the catalog-scoped fields must reach this variant
				// through the scope update after the loop.
				copyMiss++;
			}
		}
		// copy scopes
		if (kavMissing && globChange && globPro != null && eleScope != null) {
			// Runs only if a variant lacked a source and catalog fields changed. It writes
			// globPro's catalog fields to the other variants and records them for the postprocess
			// command when one is configured.
			List <ProKeyObj> updatedProKeys = eleScope.updateRows(sqlAcc, FieldScopeEnum.SCOPE_CATALOG, globPro, true);
			if (importCommon.getImportConfig().hasPostprocessCommand()) {
				ScheduledScriptTools.insertElements(sqlAcc, updatedProKeys);
			}
			scopeCount += updatedProKeys.size();
		}
	}

	private boolean hasLocalComps(int proKey) throws ComoException {
		// True when the product has at least one component bound to a specific variant (komkavkeyi
		// not 0).
		SQLAccess sqlAcc = getCursor();
		try {
			sqlAcc.compile("SELECT count( komkeyi ) FROM kom WHERE komprokeyi = :1"
					+ " AND komkavkeyi <> 0");
			sqlAcc.bind(0, proKey);
			sqlAcc.execute();
			if (sqlAcc.fetch()) {
				return (sqlAcc.getLongValue(0) != 0) ? true : false;
			}
		} finally {
			sqlAcc.endSelect();
		}
		return false;
	}

    //--------------------- Data members -----------------------

    private boolean pickComp;
    /**
     * pickOnlyNew limits pickup to products without stored rows; pickAezUpd repeats pickup after
     * article assignment changes.
     */
    private boolean pickOnlyNew;
    private boolean pickAezUpd;
    /**
     * Both flags are passed to pickupComponents. With isOmnActivated set, no pickup field values
     * are passed.
     */
    private boolean isOmnActivated;
    private boolean skipPickupForElementsWithoutExistingPage;

    /**
     * 0 for no layout, 1 for page layout, 2 for element layout per document, 3 for single element
     * layout; init sets it from the import flags.
     */
    private int layoutMode;
    /**
     * Read from ImportLayout/LayoutOnNew. When set, changes of stored elements do not queue a
     * layout.
     */
    private boolean layOnNew;
    /**
     * True when the handler only imports article or price assignments. Element fields are then
     * neither compared nor written.
     */
    private boolean onlyDetails;
    /**
     * unplaceMove marks unplaced components with komplas 2; unplaceActivate unplaces components on
     * activation. Import flag bits 0x400 and 0x200 turn them off.
     */
    private boolean unplaceMove;
    private boolean unplaceActivate;
    /**
     * Set by import flag bit 0x2000000 together with createPez; stored price assignments missing
     * from the import are then deleted.
     */
    private boolean delMissPez;

    /**
     * Row index of the pickup field named in the pickup section, or -1. A change in this field
     * triggers a pickup.
     */
    private int elePickField;

    /**
     * Set by import flag bit 0x20000 when inserts are allowed; turned off when no field remains to
     * copy.
     */
    private boolean copyOldEle;

    /**
     * Counters read by report and reset there.
     */
    private int insertCount;
    private int updateCount;
    private int deleteCount;
    private int activateCount;
    /**
     * Variants not inserted or updated because their page is locked.
     */
    private int lockInsert;
    private int lockUpdate;

    private int insertAez;
    private int updateAez;
    private int deleteAez;
    private int insertPez;
    private int deletePez;

    /**
     * Row fields compared for update. init adds the imported row fields and, depending on the
     * options, 7, 48, 9, 47, 44, 1 and 41.
     */
    private final IntArray useFieldArr;

    /**
     * Required fields checked for emptiness on insert; null unless inserts and the empty check are
     * on.
     */
    private IntArray notEmptyFields;

    /**
     * True when an ATTRIB field is imported. New products then need real keys at once, and their
     * property rows are moved from a temporary key.
     */
    private boolean handleProps;

    /**
     * Product/variant pairs of this catalog seen in the import. endCatalog deletes stored elements
     * not listed here, and handleKey uses it for existence checks.
     */
    private final ImpKeyStorage proKatStore;
    /**
     * Product/variant pairs queued for layout; doLayout reads it and clears it.
     */
    private final ImpKeyStorage proLayStore;

    /**
     * Products whose page range may have changed. endCatalog checks their group assignments (ppz).
     */
    private final IntArray checkPpz;

    //------------------------ Methods -------------------------

    private void savePro(StdImportCommon importCommon, int proKey) throws Exception
    {
        // Save found elements with same prokeyi in pro and oldPro
        int katKey = 0;
        // Saves all variants of one product key from proList against oldProList. First it checks
        // locks and picks reference variants, then catalog-scoped fields for agreement and
        // changes, then copies stored or reference values into fields not imported for update,
        // then replaces a temporary negative key. Next each variant's row and its article, price
        // and workflow assignments are inserted or updated. Finally catalog scope is propagated,
        // property rows move to the real key, the key is removed from both lists, and copy from
        // old, pickup and unplacement run.
        int oldProKey = 0;
        int proFlag = 0;
        int tmpProKey = 0;
        SQLAccess sqlAcc = getCursor();
        ImpProduct impProduct = null;
        ImpProduct oldProduct = null;
        ImpProduct globProduct = null;
        ImpProduct tmpProduct;
        ImpProduct refProduct = null;
        ProData proData = null;
        ProData oldProData = null;
        WobData oldWobData = null;
        ImpProScope impProScope = null;
        IntArray diffArr = null;
        IntArray sectionArr;
        IntArray kavArr = new IntArray();
        IntArray copyKavArr = new IntArray();
        IntArray updKavArr = new IntArray();
        int[] katScopeArr = null;
        Iterator<ImpProduct> proIter;
        Iterator<ImpProduct> oldProIter;
        boolean globUpd = false;
        boolean aezUpd;
        boolean anyLock = false;
        boolean allLock = true;
        boolean newPro = false;
        boolean noOld = true;
        boolean chkPlacement = false;
        boolean aezDelWarn = false;
        boolean pageLock;
        boolean globLayout = false;
        boolean proLayout;
        boolean doPickup;
        boolean doCopyOldEle = false;
        boolean didWorkflow = false;
        IntArray pickKavArr = null;
        IntArray pickUpdArr = null;
        List<String> katPickList = null;
        boolean checkActive = true;
        boolean allActive = false;
        String infoStr;
        String warnStr;
        String impIdent = "";

        // Both arrays are searched with find, so they are kept sorted.
        updKavArr.setSortFlag(true);
        copyKavArr.setSortFlag(true);

        // impProduct here is one new entry of the key. It fixes the element type, scope and
        // identification string for the whole product.
        impProduct = proList.find(proKey);

        if (!onlyDetails)
        {
            // refProduct is a stored variant to copy reverse-scope fields from; with onlyDetails
            // there is none.
            refProduct = oldProList.find(proKey);
        }

        if (impProduct != null)
        {
            // A list of pickup field values is only kept when a pickup field is configured.
            if (pickComp && elePickField >= 0)
            {
                katPickList = new ArrayList<>();
            }

            proData = impProduct.getData();

            if (refProduct != null)
            {
                // The element type of a stored variant is used when one exists, otherwise the
                // imported one.
                setEtyKey(refProduct.getData().getProetykeyi());
            }
            else
            {
                setEtyKey(proData.getProetykeyi());
            }

            katKey = proData.getProkatkeyi();

            impProScope = getEleScope(importCommon);

            // Catalog-scoped fields among the imported ones; all variants of the product must
            // agree on them.
            katScopeArr = impProScope.getForwardScopeFields(FieldScopeEnum.SCOPE_CATALOG);

            impIdent = getKeyString(proData);
        }

        // First pass: drop new variants that are inactive and have no stored row, choose
        // globProduct, and record whether any or all variants are locked.
        proIter = proList.getKeyIterator(proKey);

        while (proIter.hasNext())
        {
            impProduct = proIter.next();
            proErrFlag = impProduct.getError();
            proData = impProduct.getData();

            // A variant is locked if its new page range, or its stored one, touches a locked page
            // of its variant, so moving onto and moving off a locked page are both blocked.
            pageLock = isPageLocked(proData.getProkavkeyi(), proData.getProsnei(), proData.getProsnli());

            oldProduct = findProduct(proKey, impProduct.getKavKey(), true);

            if (oldProduct == null && proData.getProdels() != ElementDeletionStatusEnum.Active.value)
            {
                // not active and not stored yet: nothing to save
                proIter.remove();
                continue;
            }

            // globProduct is the first new variant without a stored row, or else the first one
            // built without any stored data (getFirst). It is the source for the catalog scope
            // check and for propagation.
            if (!newPro && oldProduct == null)
            {
                globProduct = impProduct;
                newPro = true;
            }
            else if (impProduct.getFirst() && globProduct == null)
            {
                globProduct = impProduct;
            }

            if (oldProduct != null)
            {
                oldProData = oldProduct.getData();
                noOld = false;

                if (!pageLock)
                {
                    pageLock = isPageLocked(proData.getProkavkeyi(), oldProData.getProsnei(), oldProData.getProsnli());
                }
            }

            if (pageLock)
            {
                anyLock = true;
            }
            else
            {
                allLock = false;
            }
        }

        // When every variant is locked, no reference is used, so nothing is copied into new
        // variants and the temporary key is not replaced.
        if (allLock)
        {
            refProduct = null;
        }

        // Second pass, skipped when no imported field is catalog-scoped. Each variant is compared
        // with globProduct, and any differing catalog field raises 171. The first variant whose
        // catalog fields differ from its stored row sets globUpd, and, when the difference touches
        // a layout-related field while layouts follow changes, globLayout.
        if (!onlyDetails && katScopeArr != null && katScopeArr.length > 0)
        {
            proIter = proList.getKeyIterator(proKey);
            while (proIter.hasNext())
            {
                impProduct = proIter.next();
                proData = impProduct.getData();

                if (globProduct != null && globProduct != impProduct)
                {
                    diffArr = getDataSetDifference(proData, globProduct.getData(), useFieldArr);
                    sectionArr = diffArr.section(katScopeArr);
                    if (sectionArr != null && !sectionArr.isEmpty())
                    {
                        // Example message: "fields <name1>, <name2> (<identification>)", listing
                        // each differing catalog-scoped field by name.
                        StringBuilder errParam = new StringBuilder("fields ");
                        for (int idx = 0; idx < sectionArr.size(); idx++)
                        {
                            if (idx > 0)
                            {
                                errParam.append(", ");
                            }
                            errParam.append(proData.getFieldName(sectionArr.get(idx)));
                        }
                        errParam.append(" (").append(impIdent).append(")");
                        throw new StdImportException(171, errParam.toString(),
                                getName());
                    }
                }

                oldProIter = oldProList.getKeyIterator(proKey);

                oldProduct = null;
                while (oldProIter.hasNext())
                {
                    tmpProduct = oldProIter.next();

                    // While noOld is still set, meaning no stored variant matched in the first
                    // pass, the first stored entry is taken; otherwise the stored entry of the
                    // same variant.
                    if (noOld || tmpProduct.getKavKey() == impProduct.getKavKey())
                    {
                        noOld = false;
                        oldProduct = tmpProduct;
                        break;
                    }
                }

                if (oldProduct != null && !globUpd)
                {
                    oldProData = oldProduct.getData();
                    diffArr = getDataSetDifference(proData, oldProData, useFieldArr);
                    sectionArr = diffArr.section(katScopeArr);
                    if (sectionArr != null && !sectionArr.isEmpty())
                    {
                        globUpd = true;

                        // attention: check layoutProrest if new field added
                        if (!layOnNew && layoutMode != 0 && (layoutMode == 1 || proData.getProrafkeyi() != 0)
                                && (sectionArr.find(37) >= 0
                                        || sectionArr.find(5) >= 0
                                        || sectionArr.find(15) >= 0
                                        || sectionArr.find(16) >= 0
                                        || sectionArr.find(25) >= 0
                                        || sectionArr.find(26) >= 0
                                        || sectionArr.find(22) >= 0
                                        || sectionArr.find(24) >= 0))
                        {
                            // Layout follows this change only with layOnNew off and layoutMode on,
                            // for mode 1 or for a variant with a layout key, and only when a
                            // listed row index is among the changed catalog fields.
                            globLayout = true;
                        }
                    }
                }
            }
        }

        // Only for a product that gets new variants while the reference variant has a layout key.
        // proFlag becomes the layout flags shared by all stored variants. If they share the
        // applied flag but the layout must be redone (globLayout) or there are variant-bound
        // components, only the pattern flag is kept. Example: one variant with both bits and one
        // with only the pattern bit give just the pattern bit.
        if (layChanges && newPro && refProduct != null && refProduct.getData().getProrafkeyi() != 0)
        {
            // keep only the layout flags that all variants share
            proFlag = refProduct.getData().getProflgi();
            oldProIter = oldProList.getKeyIterator(proKey);
            while (oldProIter.hasNext())
            {
                oldProduct = oldProIter.next();
                proFlag &= oldProduct.getData().getProflgi();
            }

            proFlag &= ProFlags.PRO_FLG_LAYOUT_TYPE_MUSTER.value
                    | ProFlags.PRO_FLG_ELEMENT_LAYOUT_APPLIED.value;

            if ((proFlag & ProFlags.PRO_FLG_ELEMENT_LAYOUT_APPLIED.value) != 0 && (globLayout
                    || hasLocalComps(proKey)))
            {
                proFlag = ProFlags.PRO_FLG_LAYOUT_TYPE_MUSTER.value;
            }
        }

        if (!onlyDetails && refProduct != null && impProScope != null)
        {
            // new variants take the reverse scope fields of the reference element
            proIter = proList.getKeyIterator(proKey);

            while (proIter.hasNext())
            {
                impProduct = proIter.next();
                proData = impProduct.getData();

                // Stored variants get the stored values of fields not imported for update. New
                // variants take the reverse-scope fields of the reference variant and, when
                // nonzero, the shared layout flags.
                oldProduct = findProduct(proKey, impProduct.getKavKey(), true);
                if (oldProduct != null)
                {
                    oldProData = oldProduct.getData();
                    resetToOld(oldProData, proData);
                }
                else
                {
                    copyFields(proData, refProduct.getData(), impProScope.getReverseScopeFields());
                    if (proFlag != 0)
                    {
                        proData.setProflgi(proFlag);
                    }
                }
            }
        }

        // Catalog-scoped changes reach every variant, so when only some variants are locked the
        // whole product fails with 171.
        if (globUpd && anyLock && !allLock)
        {
            throw new StdImportException(171,
                    "Fields with catalog scope change, but variant locked (" + impIdent + ")", getName());
        }

        if (globLayout)
        {
            // Every stored variant is queued for layout. In single-variant mode only one stored
            // entry is in memory, so the variant keys are read from the database instead.
            if (oldProList.size() == 1 && importCommon.getImportConfig().isSingleKav())
            {
                try
                {
                    sqlAcc.compile("SELECT prokavkeyi FROM pro WHERE prokeyi = :1");
                    sqlAcc.bind(0, proKey);
                    sqlAcc.execute();
                    while (sqlAcc.fetch())
                    {
                        int kavKey = sqlAcc.getLongValue(0);
                        proLayStore.addKey(proKey, 0, kavKey);
                    }
                }
                finally
                {
                    sqlAcc.endSelect();
                }
            }
            else
            {
                oldProIter = oldProList.getKeyIterator(proKey);
                while (oldProIter.hasNext())
                {
                    oldProduct = oldProIter.next();
                    proLayStore.addKey(proKey, 0, oldProduct.getKavKey());
                }
            }
        }

        // A positive key is a stored product. noOld is then cleared, and pickOnlyNew later drops
        // the pickup.
        if (proKey > 0)
        {
            noOld = false;
        }

        if (!allLock && proKey < 0)
        {
            // replace the temporary prokeyi with a new key for all elements
            int newProKey = 0;
            // Each entry with the temporary key is removed and added again under the real key,
            // because its hash position follows prokeyi. The first entry gets a new key from
            // DataHandler.newKey and the rest reuse it. Example: variants 3 and 4 under -2 both
            // end up under one fresh key, and tmpProKey keeps -2 for moving the property rows
            // later.
            tmpProKey = proKey;
            while ((impProduct = proList.find(proKey)) != null)
            {
                proList.remove(impProduct);
                proData = impProduct.getData();
                proData.setProkeyi(newProKey);
                if (newProKey == 0)
                {
                    DataHandler.newKey(proData, sqlAcc);
                    newProKey = proData.getProkeyi();
                }
                proList.add(impProduct);
            }
            proKey = newProKey;
        }

        // Main pass over the variants. It runs only when a scope was built, that is, when the key
        // had new variants.
        proIter = proList.getKeyIterator(proKey);
        while (proIter.hasNext() && impProScope != null)
        {
            try
            {
                proLayout = false;
                diffArr = null;
                impProduct = proIter.next();
                proData = impProduct.getData();
                katKey = proData.getProkatkeyi();

                // A locked variant is skipped. A log line and a lock count are written only when
                // something would change: a new variant, or a stored one with differences.
                pageLock = isPageLocked(proData.getProkavkeyi(), proData.getProsnei(), proData.getProsnli());

                // kavArr collects every variant of the product, locked ones included, for
                // comparison with the catalog's variants. A positive key is also recorded in
                // proKatStore so endCatalog does not delete it.
                kavArr.addUni(proData.getProkavkeyi());
                if (proKey > 0)
                {
                    proKatStore.addKey(proKey, 0, proData.getProkavkeyi());
                }

                oldProduct = findProduct(proKey, impProduct.getKavKey(), true);
                if (oldProduct != null)
                {
                    oldProData = oldProduct.getData();

                    if (!onlyDetails)
                    {
                        diffArr = getDataSetDifference(proData, oldProData, useFieldArr);
                    }

                    if (!pageLock)
                    {
                        pageLock = isPageLocked(proData.getProkavkeyi(), oldProData.getProsnei(),
                                oldProData.getProsnli());
                    }
                }

                if (pageLock)
                {
                    if (diffArr == null || !diffArr.isEmpty())
                    {
                        infoStr = "Element page locked, element not ";
                        if (oldProduct == null)
                        {
                            infoStr += "inserted";
                            lockInsert++;
                        }
                        else
                        {
                            infoStr += "updated";
                            lockUpdate++;
                        }
                        infoStr += ": (" + impIdent;
                        infoStr += ", prokavkeyi=" + proData.getProkavkeyi();
                        infoStr += ")";
                        importCommon.logInfo(infoStr, getName());
                    }
                    continue;
                }

                doPickup = false;
                aezUpd = false;

                // New variant: check required fields, decide layout, pickup and copy, and insert
                // it through insertElement.
                if (oldProduct == null)
                {
                    // check if empty fields can be accepted
                    if (getCheckEmpty())
                    {
                        int fldIdx;
                        // With the empty check on, an empty required field of a new variant raises
                        // 135 and the variant is not inserted.
                        for (int idx = 0; idx < notEmptyFields.size(); idx++)
                        {
                            fldIdx = notEmptyFields.get(idx);
                            if (proData.getString(fldIdx) == null || proData.getString(fldIdx).isEmpty())
                            {
                                throw new StdImportException(135,
                                        "Element variant field not filled: " + proData.getFieldName(fldIdx) + " ("
                                                + impIdent + ")", getName());
                            }
                        }
                    }

                    // A new variant is laid out when layoutMode is 1, or when it is another
                    // nonzero mode and the variant has a layout key.
                    proLayout = layoutMode != 0 && (layoutMode == 1 || proData.getProrafkeyi() != 0);
                    doPickup = pickComp;
                    doCopyOldEle = copyOldEle;

                    // provnrs starts at 1 and prodlad is the database's current date.
                    // insertElement returns the row as created, and that row replaces proData.
                    proData.setProvnrs((short) 1);
                    proData.setProdlad(sqlAcc.getCurrentDate());
                    proData = insertElement(importCommon, sqlAcc, proData);

                    // With a postprocess command configured, the new element key is recorded for
                    // the scheduled script.
                    if (importCommon.getImportConfig().hasPostprocessCommand())
                    {
                        ScheduledScriptTools.insertElements(sqlAcc, List.of(proData.createKeyObj()));
                    }

                    // With pool-key scoping the new row is spread to related rows, which are
                    // counted as updates.
                    if (impProScope.getForwardScope().getSettings().isElementScopingUsePoolKey())
                    {
                        List<ProKeyObj> updatedProKeys = impProScope.getForwardScope()
                                .updateAllRows(sqlAcc, proData, true, true);
                        if (importCommon.getImportConfig().hasPostprocessCommand())
                        {
                            ScheduledScriptTools.insertElements(sqlAcc, updatedProKeys);
                        }
                        updateCount += updatedProKeys.size();
                    }

                    insertCount++;
                }
                else
                {
                    // Stored variant: it is updated only when compared fields differ.
                    oldProData = oldProduct.getData();
                    updKavArr.addUni(proData.getProkavkeyi());
                    // The copy source of the product is taken from the prokopi of the first stored
                    // variant.
                    if (oldProKey == 0)
                    {
                        oldProKey = oldProData.getProkopi();
                    }
                    doCopyOldEle = copyOldEle && copyExisting;

                    if (diffArr != null && !diffArr.isEmpty())
                    {
                        // Per-variant layout decision for active variants of a product whose
                        // catalog-level layout fields changed, with layOnNew off. A change in row
                        // 5, 15 or 16 always queues it; otherwise mode 1 needs row 37 and other
                        // modes one of rows 25, 26, 22 or 24.
                        if (!layOnNew && globLayout && layoutMode != 0
                                && (layoutMode == 1 || proData.getProrafkeyi() != 0)
                                && proData.getProdels() == ElementDeletionStatusEnum.Active.value)
                        {
                            // attention: check layoutProrest if new field added
                            if (diffArr.find(5) < 0
                                    && diffArr.find(15) < 0
                                    && diffArr.find(16) < 0)
                            {
                                if (layoutMode == 1)
                                {
                                    if (diffArr.find(37) >= 0)
                                    {
                                        proLayout = true;
                                    }
                                }
                                else if (diffArr.find(25) >= 0
                                        || diffArr.find(26) >= 0
                                        || diffArr.find(22) >= 0
                                        || diffArr.find(24) >= 0)
                                {
                                    proLayout = true;
                                }
                            }
                            else
                            {
                                proLayout = true;
                            }
                        }

                        if (globLayout || proLayout)
                        {
                            // mark the element for a new layout
                            int oldProFlag = oldProData.getProflgi();
                            // The element is marked for a new layout: pattern flag set, applied
                            // flag cleared, and, with the highest import flag bit, the
                            // assigned-layout flag set. The result replaces the imported flags.
                            oldProFlag |= ProFlags.PRO_FLG_LAYOUT_TYPE_MUSTER.value;
                            oldProFlag &= ~ProFlags.PRO_FLG_ELEMENT_LAYOUT_APPLIED.value;
                            if (FlagTools.isFlag(importCommon.getImportConfig().getImportFlags(),
                                    Integer.MIN_VALUE))
                            {
                                oldProFlag |= ProFlags.PRO_FLG_USE_ASSIGNED_ELEMENT_LAYOUT.value;
                            }
                            proData.setProflgi(oldProFlag);
                        }

                        // A changed page range (row 15 or 16) runs the unplacement check after the
                        // loop.
                        if (diffArr.find(15) >= 0
                         || diffArr.find(16) >= 0 )
                        {
                            chkPlacement = true;
                        }

                        // A change in the pickup field triggers a new pickup for this variant.
                        if (elePickField >= 0 && diffArr.find(elePickField) >= 0)
                        {
                            doPickup = pickComp;
                        }

                        // When row 47 changes on an active variant with unplacing on activation, a
                        // Placed status becomes NotPlacedValid and any other status
                        // NotPlacedInvalid.
                        if (diffArr.find(47) >= 0 && unplaceActivate
                                && proData.getProdels() == ElementDeletionStatusEnum.Active.value)
                        {
                            if (proData.getPropfgs() == ElementPlacementStatusEnum.Placed.value)
                            {
                                proData.setPropfgs(ElementPlacementStatusEnum.NotPlacedValid.value);
                            }
                            else
                            {
                                proData.setPropfgs(ElementPlacementStatusEnum.NotPlacedInvalid.value);
                            }
                        }

                        // prodlad is stamped only when something differs.
                        proData.setProdlad(sqlAcc.getCurrentDate());

                        // Pool-key scoping writes all related rows; otherwise only the
                        // variant-scoped part is written to this variant. Either way the number of
                        // written rows is added to updateCount.
                        if (impProScope.getForwardScope().getSettings().isElementScopingUsePoolKey())
                        {
                            List<ProKeyObj> updatedProKeys = impProScope.getForwardScope()
                                    .updateAllRows(sqlAcc, proData, true, false);
                            if (importCommon.getImportConfig().hasPostprocessCommand())
                            {
                                ScheduledScriptTools.insertElements(sqlAcc, updatedProKeys);
                            }
                            updateCount += updatedProKeys.size();
                        }
                        else
                        {
                            List<ProKeyObj> updatedProKeys = impProScope.getForwardScope()
                                    .updateRows(sqlAcc, FieldScopeEnum.SCOPE_VARIANT, proData, true);
                            if (importCommon.getImportConfig().hasPostprocessCommand())
                            {
                                ScheduledScriptTools.insertElements(sqlAcc, updatedProKeys);
                            }
                            updateCount += updatedProKeys.size();
                        }

                        // A change of row 47 counts as a deletion or an activation. When
                        // useFieldArr holds only four fields, the update just counted is taken
                        // back, so a pure status change is not also reported as an update.
                        if (diffArr.find(47) >= 0)
                        {
                            if (useFieldArr.size() == 4)
                            {
                                updateCount--;
                            }

                            if (proData.getProdels() == ElementDeletionStatusEnum.MarkedForDeletion.value)
                            {
                                deleteCount++;
                            }
                            else
                            {
                                activateCount++;
                                // On activation, allActive is evaluated once per product. If it
                                // holds, the components of the whole product are unplaced at once
                                // and later variants skip unplacing; otherwise the components of
                                // each activated variant are unplaced separately.
                                if (unplaceActivate)
                                {
                                    ComponentPlacementUpdater compPlaceUpdater = new ComponentPlacementUpdater(sqlAcc);
                                    if (checkActive)
                                    {
                                        checkActive = false;
                                        allActive = allActive(importCommon, proKey);
                                        if (allActive)
                                        {
                                            compPlaceUpdater.unplaceComponents(proKey,
                                                    "Import");
                                        }
                                    }
                                    if (!allActive)
                                    {
                                        proKeyObj.setProkeyi(proKey);
                                        proKeyObj.setProkavkeyi(proData.getProkavkeyi());
                                        compPlaceUpdater.unplaceComponents(proKeyObj,
                                                "Import");
                                    }
                                }
                            }
                        }
                    }
                }

                // The variant joins the copy from old after the loop.
                if (doCopyOldEle)
                {
                    copyKavArr.addUni(proData.getProkavkeyi());
                }

                // article assignments

                if (aezRowHandler.mayHandle())
                {
                    // Each collected assignment is re-keyed to the final product key first, which
                    // matters after a temporary key was replaced. State 2 deletes a stored
                    // assignment. An unknown one is inserted if allowed and counted only when a
                    // row was written. A known one is updated after the handler copies over stored
                    // values of fields it must keep, and only if it still differs.
                    Iterator<ImpAez> aezIter = impProduct.getAezIter();
                    ImpAez oldImpAez = null;
                    ImpAez impAez;
                    AezData aezData;
                    UnkDeleteEnum aezDelMode = aezRowHandler.getDelMode();

                    while (aezIter.hasNext())
                    {
                        impAez = aezIter.next();
                        aezData = impAez.getData();
                        aezData.setAezprokeyi(proKey);

                        if (oldProduct != null)
                        {
                            oldImpAez = oldProduct.findAez(impAez.getArtKey());
                        }

                        if (impAez.getState() == 2)
                        {
                            if (oldImpAez != null)
                            {
                                aezUpd = true;
                                DataHandler.delRow(aezData, sqlAcc);
                                deleteAez++;
                            }
                        }
                        else if (oldImpAez == null)
                        {
                            if (aezRowHandler.mayInsert())
                            {
                                aezUpd = true;
                                DataHandler.insRow(aezData, sqlAcc, false, true);
                                if (sqlAcc.getCount() > 0)
                                {
                                    insertAez++;
                                }
                            }
                        }
                        else if (aezRowHandler.mayChange())
                        {
                            aezRowHandler.copyOldFields(oldImpAez.getData(), aezData);
                            diffArr = getDataSetDifference(aezData, oldImpAez.getData(), aezRowHandler.getRowFields());
                            if (!diffArr.isEmpty())
                            {
                                DataHandler.updRow(aezData, sqlAcc);
                                updateAez++;
                            }
                        }
                    }

                    // Stored assignments not in the import are deleted in delete mode MISSING, or
                    // in MISSIMPORT only when their import code is an import key. For a product
                    // with errors nothing is deleted and a warning is logged after the loop.
                    if (oldProduct != null && (aezDelMode == UnkDeleteEnum.UNKDEL_MISSING
                            || aezDelMode == UnkDeleteEnum.UNKDEL_MISSIMPORT))
                    {
                        aezIter = oldProduct.getAezIter();
                        while (aezIter.hasNext())
                        {
                            impAez = aezIter.next();
                            aezData = impAez.getData();
                            if (impProduct.findAez(impAez.getArtKey()) == null
                                    && (aezDelMode == UnkDeleteEnum.UNKDEL_MISSING
                                    || ImpKeyHandler.isImportKey(aezData.getAezimpc())))
                            {
                                if (proErrFlag)
                                {
                                    aezDelWarn = true;
                                }
                                else
                                {
                                    aezUpd = true;
                                    DataHandler.delRow(aezData, sqlAcc);
                                    deleteAez++;
                                }
                            }
                        }
                    }
                }

                // Price assignments

                if (createPez)
                {
                    // New price numbers are inserted unless the stored variant already has them.
                    // With delMissPez, stored numbers missing from the import are deleted. A
                    // number outside 0 to Short.MAX_VALUE raises 130, because the column takes a
                    // short.
                    IntArray artKeys = impProduct.getPezArticles();
                    IntArray prsNums;
                    int artKey;
                    int prsNumInt;
                    short prsNum;
                    PezData pezData = new PezData();

                    pezData.setPezprokeyi(impProduct.getProKey());
                    pezData.setPezkavkeyi(impProduct.getKavKey());

                    for (int aIdx = 0; aIdx < artKeys.size(); aIdx++)
                    {
                        artKey = artKeys.get(aIdx);
                        prsNums = impProduct.getPrices(artKey);
                        if (prsNums == null)
                        {
                            continue;
                        }
                        pezData.setPezartkeyi(artKey);
                        for (int pIdx = 0; pIdx < prsNums.size(); pIdx++)
                        {
                            prsNumInt = prsNums.get(pIdx);
                            if (prsNumInt < 0 || prsNumInt > Short.MAX_VALUE)
                            {
                                throw new StdImportException(130,
                                        "Number is outside of range of " + "type 'short': " + prsNumInt);
                            }

                            prsNum = (short) prsNumInt;
                            
                            if (oldProduct == null || !oldProduct.hasPez(artKey, prsNum))
                            {
                                pezData.setPezprsnums(prsNum);
                                DataHandler.insRow(pezData, sqlAcc, false);
                                insertPez++;
                            }
                        }
                    }

                    if (oldProduct != null && delMissPez)
                    {
                        artKeys = oldProduct.getPezArticles();
                        for (int aIdx = 0; aIdx < artKeys.size(); aIdx++)
                        {
                            artKey = artKeys.get(aIdx);
                            prsNums = oldProduct.getPrices(artKey);
                            if (prsNums == null)
                            {
                                continue;
                            }
                            pezData.setPezartkeyi(artKey);
                            for (int pIdx = 0; pIdx < prsNums.size(); pIdx++)
                            {
                                prsNumInt = prsNums.get(pIdx);
                                if (prsNumInt < 0 || prsNumInt > Short.MAX_VALUE)
                                {
                                    throw new StdImportException(130,
                                            "Number is outside of range of " + "type 'short': " + prsNumInt);
                                }

                                prsNum = (short) prsNumInt;
                                
                                if (!impProduct.hasPez(artKey, prsNum))
                                {
                                    pezData.setPezprsnums(prsNum);
                                    DataHandler.delRow(pezData, sqlAcc);
                                    deletePez++;
                                }
                            }
                        }
                    }
                }

                // WorkflowInfo
                if (workflowHandler != null)
                {
                    // Workflow handling per variant: insert or update the wob row, save
                    // assignments, then run the workflow and the schedule when something relevant
                    // changed.
                    WobData wobData;
                    boolean updWob;
                    short newStaKey;
                    boolean doWorkflow = false;
                    boolean doDfs = false;

                    // Once a global wob row (variant 0) has been written for this product, later
                    // variants skip wob handling.
                    if (!didWorkflow)
                    {
                        wobData = impProduct.getWobData();
                    }
                    else
                    {
                        wobData = null;
                    }
                    if (wobData != null)
                    {
                        updWob = false;
                        // With a global workflow a new variant compares with the stored entry of
                        // variant 0, unless that entry's wob row belongs to a specific variant.
                        if (globalWorkflow && oldProduct == null)
                        {
                            oldProduct = findProduct(proKey, 0, true);
                            if (oldProduct != null && oldProduct.getWobData() != null
                                    && oldProduct.getWobData().getWobvarkeyi() != 0)
                            {
                                // do not change variant
                                oldProduct = null;
                            }
                        }
                        if (oldProduct != null)
                        {
                            oldWobData = oldProduct.getWobData();
                        }
                        else
                        {
                            oldWobData = null;
                        }
                        // Compared with the stored row, a different workflow key rewrites the row
                        // and runs the workflow, and a different time plan rewrites it and runs
                        // the schedule. A different status runs the workflow, or without a
                        // workflow only rewrites the row. A new element always gets schedule
                        // handling and, without a time plan and unless due dates are calculated
                        // without one, the default date.
                        if (oldWobData != null)
                        {
                            if (wobData.getWobkeyi() == 0)
                            {
                                workflowHandler.resetToOld(oldWobData, wobData);
                            }
                            if (oldWobData.getWobabpkeyi() != wobData.getWobabpkeyi())
                            {
                                updWob = true;
                                doWorkflow = true;
                            }
                            if (oldWobData.getWobzplkeyi() != wobData.getWobzplkeyi())
                            {
                                updWob = true;
                                doDfs = true;
                            }
                            if (oldWobData.getWobstakeys() != wobData.getWobstakeys())
                            {
                                if (workflowHandler.isWorkflow())
                                {
                                    doWorkflow = true;
                                }
                                else
                                {
                                    updWob = true;
                                }
                            }
                        }
                        else
                        {
                            // new element
                            doDfs = true;
                            if (wobData.getWobzplkeyi() == 0
                                    && !workflowHandler.isCalcDueDateWithoutTimeplan())
                            {
                                wobData.setWobdstd(CMDate.getDefaultDate());
                            }
                        }

                        // A row without a key is inserted and always triggers the workflow.
                        wobData.setWobobjkeyi(impProduct.getProKey());
                        if (wobData.getWobkeyi() == 0)
                        {
                            DataHandler.insRow(wobData, sqlAcc, true);
                            doWorkflow = true;
                        }
                        else if (updWob)
                        {
                            newStaKey = wobData.getWobstakeys();
                            // With a workflow and an unchanged workflow key, the stored status is
                            // written and the imported one is restored in memory right after, so
                            // handleWorkflow gets the imported status.
                            if (oldWobData != null && workflowHandler.isWorkflow()
                                    && oldWobData.getWobabpkeyi() == wobData.getWobabpkeyi())
                            {
                                // store the old status, the new one is kept in memory
                                wobData.setWobstakeys(oldWobData.getWobstakeys());
                            }
                            DataHandler.updRow(wobData, sqlAcc);
                            wobData.setWobstakeys(newStaKey);
                        }

                        // A variant-0 row is the single global row, which stops wob handling for
                        // the remaining variants.
                        if (wobData.getWobvarkeyi() == 0)
                        {
                            // noVar implies only one global wobData
                            didWorkflow = true;
                        }
                    }

                    // Assignments are saved only when some were read; a change also triggers the
                    // workflow.
                    if (workflowHandler.mayAssign() && impProduct.agrKeys != null
                            && impProduct.saveAssign(workflowHandler, oldProduct != null))
                    {
                        doWorkflow = true;
                    }

                    if (wobData != null)
                    {
                        // The workflow and schedule run only for variants that had a wob row in
                        // this pass.
                        if (doWorkflow && workflowHandler.isWorkflow())
                        {
                            workflowHandler.handleWorkflow(importCommon, wobData, oldWobData != null);
                        }
                        if (doDfs && wobData.getWobzplkeyi() != 0)
                        {
                            workflowHandler.handleSchedule(importCommon, wobData);
                        }
                    }
                }

                // A layout column overrides the earlier decision: the variant is laid out only
                // when the column is true and the variant has a layout key.
                if (layoutIdx >= 0)
                {
                    // the layout flag of the import decides
                    if (impProduct.isLayoutFlag() && proData.getProrafkeyi() != 0)
                    {
                        proLayout = true;
                    }
                    else
                    {
                        proLayout = false;
                    }
                }

                if (proLayout)
                {
                    proLayStore.addKey(proKey, 0, impProduct.getKavKey());
                }

                // Changed article assignments of a stored variant trigger a pickup when pickup on
                // aez change is configured and no pickup field is set.
                if (oldProduct != null && aezUpd && pickAezUpd && elePickField < 0)
                {
                    doPickup = pickComp;
                }

                if (doPickup)
                {
                    // Variants to pick up are collected. Stored ones also go to pickUpdArr, whose
                    // components are deleted before the pickup.
                    if (pickKavArr == null)
                    {
                        pickKavArr = new IntArray();
                    }
                    pickKavArr.add(impProduct.getKavKey());
                    if (oldProduct != null)
                    {
                        if (pickUpdArr == null)
                        {
                            pickUpdArr = new IntArray();
                        }
                        pickUpdArr.add(impProduct.getKavKey());
                    }
                    if (katPickList != null)
                    {
                        katPickList.add(proData.getString(elePickField));
                    }
                }
            }
            catch (Exception e)
            {
                // An error in one variant is logged, and the loop goes on with the next variant;
                // rows already written stay.
                StdImportException importException = StdImportException.toImportException(e, getName());
                importCommon.logError(importException, getName(), false);
            }
        }

        // Reports the article assignment deletions that a product error suppressed.
        if (aezDelWarn)
        {
            warnStr = "No article assignment deletion for prokeyi ";
            warnStr += proKey;
            warnStr += " due to errors";
            importCommon.logWarning(warnStr, getName(), false);
        }

        // Catalog-scoped changes spread from globProduct to the variants not in this import. When
        // the import covered all of the catalog's variants, each one already got the values, and
        // nothing is propagated.
        if (globUpd && globProduct != null && impProScope != null
                && !kavArr.equals(importCommon.getKatKavArr()))
        {
            try
            {
                proData = globProduct.getData();
                List<ProKeyObj> updatedProKeys = impProScope.getForwardScope().updateRows(sqlAcc,
                        FieldScopeEnum.SCOPE_CATALOG, proData, true);
                if (importCommon.getImportConfig().hasPostprocessCommand())
                {
                    ScheduledScriptTools.insertElements(sqlAcc, updatedProKeys);
                }
                scopeCount += updatedProKeys.size();
            }
            catch (Exception e)
            {
                StdImportException importException = StdImportException.toImportException(e, getName());
                importCommon.logError(importException, getName(), false);
            }
        }

        // Property rows written under the temporary key while this product's rows were read now
        // move to the real key.
        if (handleProps && tmpProKey != 0)
        {
            try
            {
                sqlAcc.compile("UPDATE pfl SET pflobjkeyi = :2 WHERE pflobjkeyi = :1 "
                        + "AND pfltyps = " + GenericPropertyOwnerEnum.Element.value);
                sqlAcc.bind(0, tmpProKey);
                sqlAcc.bind(1, proKey);
                sqlAcc.execute();
            }
            catch (Exception e)
            {
                StdImportException importException = StdImportException.toImportException(e, getName());
                importCommon.logError(importException, getName(), false);
            }
        }

        // The key's entries leave both lists here, before copy and pickup, and whatever fails
        // later cannot leave them behind.
        proList.removeKey(proKey);
        oldProList.removeKey(proKey);

        // Copies from the old element with the product's copy source (0 lets the pickup search for
        // one), the variants to copy into and those that already existed.
        if (doCopyOldEle)
        {
            try
            {
                copyOldPro(importCommon, proKey, katKey, oldProKey, copyKavArr, updKavArr);
            }
            catch (Exception e)
            {
                importCommon.logError(e, getName() + ".save/copyOld", false);
            }
        }

        // pickOnlyNew drops the pickup for a product that has stored rows.
        if (pickOnlyNew && !noOld)
        {
            pickKavArr = null;
        }

        if (pickKavArr != null)
        {
            try
            {
                // Before the pickup the components of updated variants are deleted: all at once
                // when the updated variants are exactly the catalog's variants, otherwise one
                // variant at a time. With product errors nothing is deleted and those variants are
                // left out of the pickup.
                if (pickUpdArr != null && !pickUpdArr.isEmpty())
                {
                    if (proErrFlag)
                    {
                        warnStr = "No component deletion before pickup for prokeyi " + proKey + " due to errors";
                        importCommon.logWarning(warnStr, getName(), false);
                        pickKavArr.remove(pickUpdArr);
                    }
                    else
                    {
                        infoStr = "Component deletion before pickup for prokeyi " + proKey;
                        importCommon.logInfo(infoStr, getName());
                        if (pickUpdArr.equals(importCommon.getKatKavArr()))
                        {
                            deletePick(proKey, 0);
                        }
                        else
                        {
                            for (int idx = 0; idx < pickUpdArr.size(); idx++)
                            {
                                deletePick(proKey, pickUpdArr.get(idx));
                            }
                        }
                    }
                }
                if (!pickKavArr.isEmpty())
                {
                    List<KavKeyObj> kavList = new ArrayList<>();
                    for (int idx = 0; idx < pickKavArr.size(); idx++)
                    {
                        kavList.add(new KavKeyObj(pickKavArr.get(idx)));
                    }
                    infoStr = "Component pickup for prokeyi " + proKey;
                    importCommon.logInfo(infoStr, getName());
                    // With isOmnActivated set, no pickup field values are passed; otherwise
                    // katPickList goes with the call.
                    if(isOmnActivated)
                    {
                        importPickup.pickupComponents(proKey, kavList, null,
                            false, false, new HashSet<>(),isOmnActivated,
                            skipPickupForElementsWithoutExistingPage);
                    }
                    else
                    {
                        importPickup.pickupComponents(proKey, kavList, katPickList,
                            false, false, new HashSet<>(),isOmnActivated,skipPickupForElementsWithoutExistingPage);
                    }
                }
            }
            catch (Exception e)
            {
                importCommon.logError(e, getName() + ".save/pickup", false);
            }
        }

        if (chkPlacement)
        {
            // Components placed on a document whose page range no longer overlaps the element's
            // pages lose their document key; with unplaceMove they are also marked komplas 2.
            // Components still marked 2 from earlier and still outside are first reset to 0. This
            // must come first, or the fresh marks would be reset at once. The product also goes to
            // checkPpz for the group assignment cleanup in endCatalog.
            String sqlCmd = "UPDATE kom SET komdokkeyi = 0";
            if (unplaceMove)
            {
                sqlCmd += ", komplas = 2";
            }
            sqlCmd += " WHERE komprokeyi = :1" + " AND komplas = 1"
                    + " AND EXISTS ( SELECT 1 FROM pro, dok WHERE prokeyi = komprokeyi AND dokkeyi = komdokkeyi AND dokkavkeyi = prokavkeyi AND ( prosnei > doksnli OR prosnli < doksnei ) )";
            
            checkPpz.addUni(proKey);
            try
            {
                if (unplaceMove)
                {
                    sqlAcc.compile(
                            "UPDATE kom SET komplas = 0 WHERE komprokeyi = :1" + " AND komplas = 2"
                            + " AND EXISTS ( SELECT 1 FROM pro, dok WHERE prokeyi = komprokeyi AND dokkeyi = komdokkeyi AND dokkavkeyi = prokavkeyi AND ( prosnei > doksnli OR prosnli < doksnei ) )");
                    sqlAcc.bind(0, proKey);
                    sqlAcc.execute();
                }
                sqlAcc.compile(sqlCmd);
                sqlAcc.bind(0, proKey);
                sqlAcc.execute();
            }
            catch (Exception e)
            {
                importCommon.logError(e, getName() + ".savePro", false);
            }
        }
    }

    //>Counter for products that were not updated
    private int noUpdCount;

    private final IntArray fixedKeys;

    private final IntArray softKeys;

    private final IntArray kavDone;

    private final IMasterDataAccessor masterDataAccessor;

    private final PflRowHandler pflRowHandler;

    /**
     * Insert element, with property scope
     */
    private ProData insertElement(StdImportCommon importCommon, SQLAccess sqlAcc,
                                  ProData proData) throws ComoException
    {
        // prepare element reverse scope
        ElementReverseScope eleReverseScope = new ElementReverseScope(sqlAcc, proData.getProkeyi(), masterDataAccessor);
        // Creates the element through ElementCreatorReverseScope, after telling the reverse scope
        // which fields were imported. It then adds a property row for each generic property type
        // of the element type that the import did not provide. It returns the created row, which
        // savePro uses instead of its own.
        eleReverseScope.setImportFields(useFieldArr.getArray());

        // create the element
        ElementCreatorReverseScope creator = new ElementCreatorReverseScope(sqlAcc,
                                                                            masterDataAccessor,
                                                                            eleReverseScope,
                                                                            proData.clone(), new BloData(), new ThnData());
        // The creator gets a clone, so proData itself is not changed by the creation.
        ProData addedElement = creator.create();

        // insert default values for property types prior to execution of property scope

        // first, fetch defined element types
        KtyKeyObj ktyKey = importCommon.getImportConfig().getKtyKey();
        // The property types come from the catalog type's element type hierarchy. fillDataSet has
        // already checked that the element type exists.
        ElementTypeHierarchyAccessor elementTypes = masterDataAccessor.getElementTypes(ktyKey);
        ElementType elementType = elementTypes.getElementType(new EtyKeyObj(proData.getProetykeyi()));
        PtyKeyObj[] ptyKeys = elementType.getGenericPropertyTypeKeys();

        GenericPropertyTypeAccessor genericPropertyTypes = masterDataAccessor.getGenericPropertyTypes(ktyKey);

        List<GenericPropertyType> currElementPropertyTypes = Arrays.stream(ptyKeys)
                                                                   .map(genericPropertyTypes::getPropertyType).toList();

        // prepare property data, to be refined per property type
        PflData pflDataTemp = new PflData();
        // Template for the property rows: object key, variant and owner type Element. Each
        // property type works on a clone of it.
        pflDataTemp.setPflobjkeyi(proData.getProkeyi());
        pflDataTemp.setPflvarkeyi(proData.getProkavkeyi());
        pflDataTemp.setPfltyps(GenericPropertyOwnerEnum.Element.value);

        // property fields already provided by the import
        Map<PflKeyObj, PflData> pflMap = pflRowHandler.getPflDataMap();

        for (GenericPropertyType elePropType : currElementPropertyTypes)
        {
            PflData pflData = pflDataTemp.clone();
            pflData.setPflptykeyi(elePropType.getPropertyTypeDataKey().getPtykeyi());

            // The lookup uses the variant-specific key of the import's property rows. The scope
            // then runs on the same key switched to variant 0, and the scoped row goes to the
            // property row handler as an implicit row.
            PflKeyObj pflKeyForScope = pflData.createKeyObj();

            // check whether property already exists, if yes - skip creation
            if (pflMap == null || pflMap.get(pflKeyForScope) == null)
            {
                pflKeyForScope.setPflvarkeyi(0);

                // if not, apply property scope to the property data
                GenericPropertyReverseScope uncleReverseScope = new GenericPropertyReverseScope(sqlAcc, masterDataAccessor, new CatalogInfoAccessor(sqlAcc), pflKeyForScope);

                uncleReverseScope.processScope(masterDataAccessor.getGenericPropertyScopeInfo(new PtyKeyObj(pflData.getPflptykeyi())),
                                               pflData);

                pflRowHandler.addImplicitPfl(pflData);
            }

        }

        return addedElement;

    }

    /**
     * Finishes the current key. Outside soft mode, or when everything is new, each key of the
     * product (found or created) is saved unless a key error occurred, and its new entries are
     * dropped either way. Otherwise soft mode keeps proList growing until softEleUpdate runs in
     * endCatalog.
     */
    private void endPro(StdImportCommon importCommon) throws Exception
    {
        try
        {
            if (mayHandle())
            {
                if (!softEle || allNew)
                {
                    if (!multiKeys.isEmpty())
                    {
                        if (!proList.isEmpty())
                        {
                            for (int i = 0; i < multiKeys.size(); i++)
                            {
                                int proKey = multiKeys.get(i);
                                if (!keyError)
                                {
                                    savePro(importCommon, proKey);
                                }
                                proList.removeKey(proKey);
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            importCommon.logError(ex, getName() + ".endPro", false);
        }
        // oldProList and kavDone are cleared even after an error, so the next key starts with no
        // stored rows and no variants marked done.
        oldProList.clear();
        kavDone.clear();
    }

    //>Find match between new and old products
    private boolean matchPro(ImpProduct oldProduct, ImpProduct newProduct)
    {
        // True when every fixed key field (key fields not flagged for update) is equal. With no
        // fixed keys every pair matches.
        for (int i = 0; i < fixedKeys.size(); i++)
        {
            if (!oldProduct.getData().isFieldValueEqual(fixedKeys.get(i), newProduct.getData()))
            {
                return false;
            }
        }
        return true;
    }

    //>Calculate match probability for article data
    private double calcAezMatch(ImpProduct oldProduct, ImpProduct newProduct,
                                CMHash<PrhArtAssign> artAssignArr)
    {
        // Similarity of the article sets, each article weighted by PrhArtAssign: twice the weight
        // of shared articles (half for a different article number) over the weight of all old plus
        // all non-deleted new articles. Example with all weights 1: old {A, B} and new {A, C} give
        // 2 * 1 / (2 + 2) = 0.5. Without a shared article the result is 0.
        double weight = 0;
        double allWeight = 0;
        ImpAez newAez;
        Iterator<ImpAez> aezIter = oldProduct.getAezIter();
        while (aezIter.hasNext())
        {
            ImpAez oldAez = aezIter.next();
            int artKey = oldAez.getArtKey();
            PrhArtAssign artAssign = artAssignArr.find(artKey);
            allWeight += artAssign.getWeigth();
            if ((newAez = newProduct.findAez(artKey)) != null)
            {
                if (newAez.getState() != 2)
                {
                    // a differing article number counts half
                    if (aezRowHandler.isBnrDifferent(oldAez.getData(), newAez.getData()))
                    {
                        weight += artAssign.getWeigth() / 2;
                    }
                    else
                    {
                        weight += artAssign.getWeigth();
                    }
                }
            }
        }
        if (weight != 0)
        {
            weight += weight;
            aezIter = newProduct.getAezIter();
            while (aezIter.hasNext())
            {
                newAez = aezIter.next();
                if (newAez.getState() == 2)
                {
                    continue;
                }
                // Every article of proList is in artAssignArr, because buildArtAssignArr added
                // them all.
                PrhArtAssign artAssign = artAssignArr.find(newAez.getArtKey());
                allWeight += artAssign.getWeigth();
            }
            weight /= allWeight;
        }
        return weight;
    }

    //>Calculate match probability for product data
    private double calcProMatch(ImpProduct oldProduct, ImpProduct newProduct)
    {
        // Similarity of the row fields. Field 3 is ignored, a differing sequence number adds back
        // 0.3 divided by the distance, and each matching soft key field counts as a whole field
        // count. Example: 10 fields, 2 differing with a distance of 3 give (10 - 2 + 0.1) / 10 =
        // 0.81; with 2 soft keys of which 1 differs, (10 * 1 + 0.81) / (10 * 2 + 1) = 0.515.
        // Without soft keys the first share is returned unchanged.
        double addWeight = 0.0;
        int fldCount = getRowFields().size();
        int softCount = softKeys.size();
        int softDiff = 0;
        IntArray diffArr = getDataSetDifference(oldProduct.getData(), newProduct.getData(), getRowFields());
        int found;
        // field 3 is not taken into account
        if ((found = diffArr.find(3)) >= 0)
        {
            diffArr.removeByIndex(found);
        }
        for (int i = 0; i < softKeys.size(); i++)
        {
            if (diffArr.find(softKeys.get(i)) >= 0)
            {
                softDiff++;
            }
        }
        // a differing sequence number adds a weight that decreases with the distance
        if ((found = diffArr.find(15)) >= 0)
        {
            int diff = oldProduct.getData().getProsnei() - newProduct.getData().getProsnei();
            if (diff < 0)
            {
                diff = -diff;
            }
            addWeight = 0.3 / diff;
        }
        double weight = (fldCount - diffArr.size() + addWeight) / fldCount;
        weight = (fldCount * (softCount - softDiff) + weight) / (fldCount * softCount + 1);
        return weight;
    }

    //>Build the article assignment of new and old products
    private CMHash<PrhArtAssign> buildArtAssignArr()
    {
        // For each article, records which new and which old products (with variants) have it;
        // PrhArtAssign derives the article's weight from these counts.
        CMHash<PrhArtAssign> artAssignArr = new CMHash();
        Iterator<ImpProduct> proIter = proList.getIterator();
        artAssignArr.clear(proList.size());
        while (proIter.hasNext())
        {
            ImpProduct impProduct = proIter.next();
            int proKey = impProduct.getProKey();
            int kavKey = impProduct.getKavKey();
            Iterator<ImpAez> aezIter = impProduct.getAezIter();
            while (aezIter.hasNext())
            {
                int artKey = aezIter.next().getArtKey();
                PrhArtAssign artAssign = artAssignArr.find(artKey);
                if (artAssign == null)
                {
                    artAssign = new PrhArtAssign(artKey);
                    artAssignArr.add(artAssign);
                }
                artAssign.addNewPro(proKey, kavKey);
            }
        }
        // Old products are added after new ones; the weights are read only after this loop ends.
        proIter = oldProList.getIterator();
        while (proIter.hasNext())
        {
            ImpProduct impProduct = proIter.next();
            int proKey = impProduct.getProKey();
            int kavKey = impProduct.getKavKey();
            Iterator<ImpAez> aezIter = impProduct.getAezIter();
            while (aezIter.hasNext())
            {
                int artKey = aezIter.next().getArtKey();
                PrhArtAssign artAssign = artAssignArr.find(artKey);
                if (artAssign == null)
                {
                    artAssign = new PrhArtAssign(artKey);
                    artAssignArr.add(artAssign);
                }
                artAssign.addOldPro(proKey, kavKey);
            }
        }
        artAssignArr.adaptSize();
        return artAssignArr;
    }

    //>Build the possible matches between old and new products
    private ArrayList<PrhProJoin> buildJoinArr(CMHash<PrhArtAssign> artAssignArr)
    {
        // Builds one candidate pair per old and new product. Without fixed keys the candidates
        // share an article; with fixed keys they must match on all fixed key fields. If any
        // candidate shares a variant key with the old product, only such candidates are kept and
        // only same-variant pairs are compared. Each pair gets the average aez and field weights
        // over the compared variant pairs.
        ArrayList<PrhProJoin> proJoinArr = new ArrayList<>();
        IntArray oldProArr = new IntArray();
        IntArray newProArr = new IntArray();
        IntArray oldKavArr = new IntArray();
        Iterator<ImpProduct> oldProIter = oldProList.getIterator();
        oldProArr.setSortFlag(true);
        while (oldProIter.hasNext())
        {
            ImpProduct oldProduct = oldProIter.next();
            oldProArr.addUni(oldProduct.getProKey());
        }
        // One round per distinct old product key; the sorted array already removed duplicate keys.
        for (int oIdx = 0; oIdx < oldProArr.size(); oIdx++)
        {
            int oldProKey = oldProArr.get(oIdx);
            newProArr.clear();
            newProArr.setSortFlag(true);
            oldKavArr.clear();
            boolean anyKavMatch = false;
            oldProIter = oldProList.getKeyIterator(oldProKey);
            while (oldProIter.hasNext())
            {
                ImpProduct oldProduct = oldProIter.next();
                oldKavArr.add(oldProduct.getKavKey());
                // Without fixed keys the candidates are the new products sharing an article, and
                // the fixed-key search below is skipped.
                if (fixedKeys.isEmpty())
                {
                    // candidates are new products sharing an article
                    Iterator<ImpAez> aezIter = oldProduct.getAezIter();
                    while (aezIter.hasNext())
                    {
                        PrhArtAssign artAssign = artAssignArr.find(aezIter.next().getArtKey());
                        Iterator<PrhProVarList> proVarIter = artAssign.getNewProIter();
                        while (proVarIter.hasNext())
                        {
                            PrhProVarList proVarList = proVarIter.next();
                            newProArr.addUni(proVarList.getProKey());
                        }
                    }
                    continue;
                }
                // candidates are new products matching the fixed keys
                Iterator<ImpProduct> newProIter = proList.getIterator();
                while (newProIter.hasNext())
                {
                    ImpProduct newProduct = newProIter.next();
                    if (matchPro(oldProduct, newProduct))
                    {
                        newProArr.addUni(newProduct.getProKey());
                    }
                }
            }
            int nIdx;
            // The first candidate with a shared variant is enough to restrict the candidates.
            for (nIdx = 0; !anyKavMatch && nIdx < newProArr.size(); nIdx++)
            {
                int newProKey = newProArr.get(nIdx);
                Iterator<ImpProduct> newProIter = proList.getKeyIterator(newProKey);
                while (newProIter.hasNext())
                {
                    ImpProduct newProduct = newProIter.next();
                    if (oldKavArr.find(newProduct.getKavKey()) >= 0)
                    {
                        anyKavMatch = true;
                        break;
                    }
                }
            }
            for (nIdx = 0; nIdx < newProArr.size(); nIdx++)
            {
                int newProKey = newProArr.get(nIdx);
                int count = 0;
                double aezWeight = 0.0;
                double proWeight = 0.0;
                boolean kavMatch = false;
                // if any candidate shares a variant, only such candidates are considered
                if (anyKavMatch)
                {
                    Iterator<ImpProduct> newProIter = proList.getKeyIterator(newProKey);
                    while (newProIter.hasNext())
                    {
                        ImpProduct newProduct = newProIter.next();
                        if (oldKavArr.find(newProduct.getKavKey()) >= 0)
                        {
                            kavMatch = true;
                            break;
                        }
                    }
                    if (!kavMatch)
                    {
                        continue;
                    }
                }
                PrhProJoin proJoin = new PrhProJoin(newProKey, oldProKey);
                oldProIter = oldProList.getKeyIterator(oldProKey);
                while (oldProIter.hasNext())
                {
                    ImpProduct oldProduct = oldProIter.next();
                    Iterator<ImpProduct> newProIter = proList.getKeyIterator(newProKey);
                    while (newProIter.hasNext())
                    {
                        ImpProduct newProduct = newProIter.next();
                        if (kavMatch && oldProduct.getKavKey() != newProduct.getKavKey())
                        {
                            continue;
                        }
                        count++;
                        aezWeight += calcAezMatch(oldProduct, newProduct, artAssignArr);
                        proWeight += calcProMatch(oldProduct, newProduct);
                    }
                }
                // A candidate without any compared variant pair produces no join.
                if (count > 0)
                {
                    proJoin.setAezWeight(aezWeight / count);
                    proJoin.setProWeight(proWeight / count);
                    proJoinArr.add(proJoin);
                }
            }
        }
        return proJoinArr;
    }

    //>Soft element identification: assign new products to old ones by match value
    private void softEleUpdate(StdImportCommon importCommon) throws Exception
    {
        // Soft element identification: after loading the whole catalog, pairs are built and sorted
        // by weight, and each old product is matched at most once to a new one. The new product's
        // variants are re-keyed to the old key and saved as an update. Unmatched new products are
        // inserted when inserts are allowed.
        int joinCount = 0;
        String msgStr;
        if (fixedKeys.isEmpty())
        {
            msgStr = "Start soft element identification";
        }
        else
        {
            msgStr = "Start partial soft element identification";
        }
        importCommon.logInfo(msgStr, getName());
        // Replaces oldProList with every stored product of the catalog.
        loadKat(importCommon);
        msgStr = "Catalog contains " + oldProList.size() + " old and " + proList.size() + " new elements";
        importCommon.logInfo(msgStr, getName());
        CMHash<PrhArtAssign> artAssignArr = buildArtAssignArr();
        ArrayList<PrhProJoin> proJoinArr = buildJoinArr(artAssignArr);
        Collections.sort(proJoinArr);
        if (fixedKeys.isEmpty())
        {
            msgStr = "Soft";
        }
        else
        {
            msgStr = "Partial soft";
        }
        msgStr = msgStr + " element identification found " + proJoinArr.size() + " pair";
        if (proJoinArr.size() != 1)
        {
            msgStr = msgStr + "s";
        }
        msgStr = msgStr + " of elements";
        importCommon.logInfo(msgStr, getName());
        int idx;
        for (idx = 0; idx < proJoinArr.size(); idx++)
        {
            PrhProJoin proJoin = proJoinArr.get(idx);
            // Pairs are sorted with the highest weight first, so the loop stops at the first pair
            // under 0.5. With fixed keys every pair is used.
            if (fixedKeys.isEmpty() && proJoin.getWeight() < 0.5)
            {
                break;
            }
            int oldProKey = proJoin.getOldPro();
            int newProKey = proJoin.getNewPro();
            // An old product already taken by an earlier, heavier pair is no longer in oldProList
            // and is skipped.
            ImpProduct oldImpProduct = oldProList.find(oldProKey);
            if (oldImpProduct != null)
            {
                // All variants of the new product are moved to the old key; a variant with another
                // element type marks the pair as a mismatch.
                int oldEtyKey = oldImpProduct.getData().getProetykeyi();
                boolean etyMismatch = false;
                proErrFlag = false;
                ImpProduct impProduct;
                // re-key all variants of the new product to the old product key
                while ((impProduct = proList.find(newProKey)) != null)
                {
                    proList.remove(impProduct);
                    impProduct.getData().setProkeyi(oldProKey);
                    proList.add(impProduct);
                    if (impProduct.getData().getProetykeyi() != oldEtyKey)
                    {
                        etyMismatch = true;
                    }
                    // Without an imported position type (row 19) the matched element keeps its
                    // value.
                    if (!useFieldArr.contains(19))
                    {
                        impProduct.getData().setProptys(oldImpProduct.getData().getProptys());
                    }
                }
                try
                {
                    // A pair with mismatching element types is logged and not saved.
                    if (etyMismatch)
                    {
                        importCommon.logError("Matching elements have different element type: prokeyi=" + oldProKey,
                                              getName(), false);
                    }
                    else
                    {
                        joinCount++;
                        savePro(importCommon, oldProKey);
                    }
                }
                catch (Exception ex)
                {
                    importCommon.logError(ex, getName() + ".savePro", false);
                }
                finally
                {
                    // Both lists lose the key in every case, so each old and each new product is
                    // used by one pair at most.
                    proList.removeKey(oldProKey);
                    oldProList.removeKey(oldProKey);
                }
            }
        }
        msgStr = "Soft element identification matched " + joinCount + " element";
        if (joinCount != 1)
        {
            msgStr = msgStr + "s";
        }
        if (idx < proJoinArr.size())
        {
            msgStr = msgStr + "\nSkipped " + (proJoinArr.size() - idx) + " pairs with match value < 0.5";
        }
        if (!proList.isEmpty() || !oldProList.isEmpty())
        {
            msgStr = msgStr + "\n" + oldProList.size() + " old and " + proList.size() + " new elements not assigned";
        }
        importCommon.logInfo(msgStr, getName());
        // Remaining new products are inserted under their own keys if inserts are allowed,
        // otherwise counted as missed updates.
        if (!proList.isEmpty())
        {
            if (mayInsert())
            {
                IntArray proKeys = new IntArray();
                Iterator<ImpProduct> newProIter = proList.getIterator();
                proKeys.setSortFlag(true);
                while (newProIter.hasNext())
                {
                    ImpProduct impProduct = newProIter.next();
                    proKeys.addUni(impProduct.getData().getProkeyi());
                }
                for (idx = 0; idx < proKeys.size(); idx++)
                {
                    try
                    {
                        savePro(importCommon, proKeys.get(idx));
                    }
                    catch (Exception ex)
                    {
                        importCommon.logError(ex, getName() + ".savePro", false);
                    }
                }
            }
            else
            {
                noUpdCount += proList.size();
                msgStr = "Soft element identification found no match for " + proList.size() + " element";
                if (proList.size() != 1)
                {
                    msgStr = msgStr + "s";
                }
                importCommon.logWarning(msgStr, getName(), false);
            }
        }
    }
  /**
   * layoutMode values used by the layout steps; mode 2 is element layout per document.
   */
  private static final int MODE_PAGE_LAYOUT = 1;
  private static final int MODE_ELE_LAYOUT = 3;
  /**
   * Set by import flag bit 0x80000. endCatalog compresses only when the catalog has more than one
   * variant.
   */
  private boolean doCompress;
  /**
   * Set in init for element layout modes when width or height is not imported, and passed on to
   * the element layout appliers.
   */
  private boolean honorRasterFieldSize;
  private int layCount;
  private int compressCount;
  /**
   * Page ranges touched by this catalog's rows. When empty, doCompress compresses every document
   * of the catalog.
   */
  private final Ranges compressRanges;

  /**
   * Control file options
   */
  private ElementLayoutSettings elementLayoutSettings;
  private PageLayoutSettings pageLayoutSettings;

  private String eleLayoutUsername;

  private void initLayout(final StdImportCommon importCommon) {

    // Reads the layout options from the ImportLayout and Layout sections, with the defaults below,
    // and builds the element and page layout settings.
    IConfigSection configSection = importCommon.getImportConfig().getConfigSection("ImportLayout");

    /**
     * Defaultwerte fuer pagelayout
     */
    boolean layAddMissComp = false;
    boolean applyImageAssignments = false;
    boolean markNewLogosAsPrint = true;
    boolean markNewLogosAsInternet = false;
    boolean layApplyEleLayout = false;

    boolean restrictiveElementLayoutBoundaries = false;

    boolean applyRasterFieldOrder = false;
    boolean skipIncompleteElementBundles = false;

    boolean globalPlacementRules = false;

    boolean skipForeignComponents = false;
    boolean deleteForeignComponents = false;
    layOnNew = false;

    if (configSection != null) {
      layOnNew = ConfigTool.readBool(configSection, "LayoutOnNew", false);
      layApplyEleLayout = ConfigTool.readBool(configSection, "ApplyElementLayout", false);
      // LayoutOnNew or ApplyElementLayout turn on adding missing components by default;
      // AddMissingComps can still override that.
      if (layOnNew || layApplyEleLayout) {
        layAddMissComp = true;
      }
      layAddMissComp = ConfigTool.readBool(configSection, "AddMissingComps", layAddMissComp);

      applyImageAssignments = ConfigTool.readBool(configSection, "ApplyImageAssignments", applyImageAssignments);
      markNewLogosAsPrint = ConfigTool.readBool(configSection, "MarkLogosPrint", markNewLogosAsPrint);
      markNewLogosAsInternet = ConfigTool.readBool(configSection, "MarkLogosInternet", markNewLogosAsInternet);
    }

    String logoNameSeparator = ";";
    // Parameter laut Interface "Layout"
    configSection = importCommon.getImportConfig().getConfigSection("Layout");
    if (configSection != null) {
      logoNameSeparator = ConfigTool.readString(configSection, "LogoNameSeparator", logoNameSeparator);

      restrictiveElementLayoutBoundaries = ConfigTool.readBool(configSection, "RestrictiveElementLayoutBoundaries",
          restrictiveElementLayoutBoundaries);

      applyRasterFieldOrder = ConfigTool.readBool(configSection, "ApplyRasterFieldOrder", applyRasterFieldOrder);
      // SkipIncompleteElementBundles defaults to the value just read for ApplyRasterFieldOrder.
      skipIncompleteElementBundles = ConfigTool.readBool(configSection, "SkipIncompleteElementBundles",
          applyRasterFieldOrder);

      globalPlacementRules = ConfigTool.readBool(configSection, "GlobalElementPlacementRules", false);

      skipForeignComponents = ConfigTool.readBool(configSection, "SkipForeignComponents", false);
      deleteForeignComponents = ConfigTool.readBool(configSection, "DeleteForeignComponents", false);
    }

    // initialization for element layout

    this.eleLayoutUsername = "StdImport";

    elementLayoutSettings = new ElementLayoutSettings(layAddMissComp, applyImageAssignments, markNewLogosAsPrint,
        markNewLogosAsInternet, logoNameSeparator, restrictiveElementLayoutBoundaries, skipForeignComponents, deleteForeignComponents);

    pageLayoutSettings = new PageLayoutSettings(elementLayoutSettings, applyRasterFieldOrder, skipIncompleteElementBundles);

    // initialization for page layout
    pageLayoutSettings.setForceApplyElementLayout(layApplyEleLayout);
    pageLayoutSettings.setGlobalPlacementRules(globalPlacementRules);
    // Page layout always creates raster field adjustments.
    pageLayoutSettings.setCreateRasterFieldAdjustments(true);
  }

  private void applyEleLayout(final StdImportCommon importCommon, final DokKeyObj dokKeyObj,
      final List<ProKeyObj> proKeys, final ILayoutModelDataProvider layoutModelDataProvider) throws ComoException {
    // Loads the document's layout model once, then applies element layouts per product. proKeys
    // must be grouped by prokeyi, because a group ends when the key changes. All changes are
    // written in one LayoutUpdater call.
    final SQLAccess sqlAcc = getCursor();

    final LayoutLoader loader = LayoutLoader.newApplianceLoader(sqlAcc);
    final List<DataSet> data = loader.load(dokKeyObj);
    final LayoutModel model = new LayoutModel(layoutModelDataProvider, importCommon.getImportConfig().getKtyKey());

    final ModelPopulator populator = new DefaultModelPopulator(model);

    int curPro = 0;

    int count = 0;
    final List<ProKeyObj> proVars = new ArrayList<ProKeyObj>();
    populator.add(data);

    // idx <= proKeys.size(): one extra pass flushes the last group
    final ElementLayoutApplier applier = new ElementLayoutApplier(model, null);
    // The loop runs one step past the end so that the last group is applied. Example: (5,a),
    // (5,b), (7,a) apply [5a, 5b] at the third entry and [7a] in the extra step, so count becomes
    // 2.
    for (int idx = 0; idx <= proKeys.size(); idx++) {
      ProKeyObj curProKeyObj;
      if (idx < proKeys.size()) {
        curProKeyObj = proKeys.get(idx);
      } else {
        curProKeyObj = null;
      }
      if (curProKeyObj == null || curPro != curProKeyObj.getProkeyi()) {

        if (!proVars.isEmpty()) {
          applier.apply(proVars, elementLayoutSettings, eleLayoutUsername, honorRasterFieldSize);
          count++;
        }
        if (curProKeyObj != null) {
          curPro = curProKeyObj.getProkeyi();
        }
        proVars.clear();
      }
      proVars.add(curProKeyObj);
    }
    final LayoutDataBuilder builder = new LayoutDataBuilder(model);
    final LayoutUpdater updater = new LayoutUpdater(sqlAcc, "Import", "Import", false, this.masterDataAccessor);
    updater.update(builder.build());
    layCount += count;
  }

  private boolean isLoadArticles(final DokKeyObj doc) throws ComoException {

    final ElementLayoutLoader elementLayoutLoader = new ElementLayoutLoader(this.getCursor());
    return elementLayoutLoader.isCreateComponentForEveryDistinctArticle(List.of(doc))
        || elementLayoutLoader.isCreateLogoComponents(List.of(doc));

  }

  private void applyLayout(final StdImportCommon importCommon, final DokKeyObj dokKeyObj, final IntArray kavKeys,
      final ILayoutModelDataProvider layoutModelDataProvider) throws ComoException {

    // Applies page layout (mode 1) or all element layouts of one document for the given variants.
    // Articles are loaded only when the document needs them, and the whole document counts as one
    // layout.
    final boolean loadArticles = isLoadArticles(dokKeyObj);

    final SQLAccess sqlAcc = getCursor();

    final LayoutLoader loader = LayoutLoader.newApplianceLoader(sqlAcc);
    loader.setLoadZOrder(false);
    loader.setLoadArticleProperties(false);
    loader.setLoadArticles(loadArticles);
    final List<DataSet> data = loader.load(dokKeyObj);
    final LayoutModel model = new LayoutModel(layoutModelDataProvider, importCommon.getImportConfig().getKtyKey());
    model.setArticlesAreLoaded(loadArticles);

    final ModelPopulator populator = new DefaultModelPopulator(model);

    final List<KavKeyObj> variants = new ArrayList<KavKeyObj>();
    populator.add(data);

    for (int i = 0; i < kavKeys.size(); i++) {
      variants.add(new KavKeyObj(kavKeys.get(i)));
    }

    if (layoutMode == MODE_PAGE_LAYOUT) {
      final PageLayoutApplier applier = new PageLayoutApplier(model);
      applier.apply(dokKeyObj.getDokkeyi(), variants.toArray(new KavKeyObj[variants.size()]), null, pageLayoutSettings,
          eleLayoutUsername);
    } else {
      final AllElementLayoutsApplier applier = new AllElementLayoutsApplier(model);
      applier.apply(dokKeyObj.getDokkeyi(), variants, elementLayoutSettings, eleLayoutUsername, honorRasterFieldSize);

    }
    final LayoutDataBuilder builder = new LayoutDataBuilder(model);
    final LayoutUpdater updater = new LayoutUpdater(sqlAcc, "Import", "Import", false, this.masterDataAccessor);
    updater.update(builder.build());
    layCount++;

  }

  private void doLayout(final StdImportCommon importCommon) throws Exception {
    // Lays out the products queued in proLayStore, one document at a time. Products are matched to
    // documents of the same variant with overlapping pages; page layout also needs a page with a
    // raster. Products on more than one document and products without a document are left out and
    // reported. proLayStore is cleared at the end.
    int errCount = 0;
    final SQLAccess sqlAcc = getCursor();
    IntArray kavKeys = null;
    final IntArray proDuplis = new IntArray();
    final ImpKeyStorage proDokStore = new ImpKeyStorage();
    final ImpKeyStorage dokProStore = new ImpKeyStorage();
    List<ProKeyObj> proLayList = null;
    DokKeyObj dokKeyObj = new DokKeyObj();
    String layTypeStr;
    String objStr;

    final PlaceholderDataProviderCursorFactory placeholderProvider = new PlaceholderDataProviderCursorFactory(sqlAcc);
    final LayoutModelDataProvider layoutModelDataProvider = new LayoutModelDataProvider(this.masterDataAccessor,
        sqlAcc, placeholderProvider);

    // alle zu layoutenden pro holen
    final IntArray proKeys = proLayStore.getKeys();
    // Nothing is queued, so neither the log lines nor the clearing below happen.
    if (proKeys.isEmpty())
      return;
    proDuplis.setSortFlag(true);

    if (layoutMode == MODE_ELE_LAYOUT) {
      proLayList = new ArrayList<ProKeyObj>();
      layTypeStr = "single element";
      objStr = "elements";
    } else {
      kavKeys = new IntArray();
      objStr = "documents";
      if (layoutMode == MODE_PAGE_LAYOUT)
        layTypeStr = "page";
      else
        layTypeStr = "element";
    }
    try {
      if (layoutMode == MODE_PAGE_LAYOUT)
        importCommon.logInfo("Start page layout for catalog", getName());
      else
        importCommon.logInfo("Start element layout for catalog", getName());

      // die Elementkeys in die Dokumentenkey-Sammlung einsortieren
      proKeys.setSortFlag(true);
      final String[] proWhereList = SqlTools.getInClauses(proKeys);
      for (int idx = 0; idx < proWhereList.length; idx++) {
        String sqlCmd = "SELECT dokkeyi, dokkavkeyi, prokeyi, doksnei " + "FROM pro, dok "
            + "WHERE dokkavkeyi = prokavkeyi " + "AND doksnei <= prosnli " + "AND doksnli >= prosnei " + "AND prokeyi IN "
            + proWhereList[idx];

        // Blaetter ohne Raster brauchen wir nicht, um das Layout zu starten.
        if (layoutMode == MODE_PAGE_LAYOUT)
          sqlCmd += " AND EXISTS ( SELECT 1 FROM dpg WHERE dpgdokkeyi = dokkeyi AND dpgkavkeyi = dokkavkeyi AND dpgraskeyi IS NOT NULL AND dpgraskeyi <> 0 )";

        sqlAcc.compile(sqlCmd);
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
          final int dokKey = sqlAcc.getLongValue(0);
          final int kavKey = sqlAcc.getLongValue(1);
          final int proKey = sqlAcc.getLongValue(2);
          final int dokPage = sqlAcc.getLongValue(3);

          // proDokStore maps a document to its variant (stored as the property) and its products;
          // dokProStore maps a product to its documents. A found product is removed from proKeys,
          // so what remains had no document to lay out.
          proDokStore.addKey(dokKey, kavKey, proKey);
          dokProStore.addKey(proKey, dokPage, dokKey);
          final int pIdx = proKeys.find(proKey);
          if (pIdx >= 0)
            proKeys.removeByIndex(pIdx);
        }
      }
      // evtl. mehrfach gefundene Elementkeys bei den Duplikaten mitsortieren
      final IntArray foundPros = dokProStore.getKeys();
      // A product on more than one document goes to proDuplis and is left out of every document's
      // layout.
      for (int idx = 0; idx < foundPros.size(); idx++) {
        final int proKey = foundPros.get(idx);
        if (dokProStore.getVariants(proKey).size() > 1)
          proDuplis.add(proKey);
      }

      // jetzt starten wir die Einzellayouts
      final IntArray dokKeys = proDokStore.getKeys();
      for (int idx = 0; idx < dokKeys.size(); idx++) {
        final int dokKey = dokKeys.get(idx);
        if (kavKeys != null)
          kavKeys.clear();
        if (proLayList != null)
          proLayList.clear();
        final IntArray dokPros = proDokStore.getVariants(dokKey);
        // The variant is the one stored with the document key when it was collected.
        final int kavKey = proDokStore.getProperty(dokKey);
        dokKeyObj.setDokkeyi(dokKey);
        dokKeyObj.setDokkavkeyi(kavKey);
        // die Daten sind nun da
        for (int pIdx = 0; pIdx < dokPros.size(); pIdx++) {
          final int proKey = dokPros.get(pIdx);
          // Probleme mit unscharfer Zuordnung wuerden wir uns sonst einhandeln
          if (proDuplis.find(proKey) >= 0)
            continue;
          // Page and element mode collect the variants to lay out; single element mode collects
          // product and variant pairs.
          final IntArray proKavs = proLayStore.getVariants(proKey);
          if (kavKeys != null)
            kavKeys.addAllUni(proKavs.getArray());
          else if (proLayList != null)
            for (int vIdx = 0; vIdx < proKavs.size(); vIdx++)
              proLayList.add(new ProKeyObj(proKey, proKavs.get(vIdx)));
        }
        // A failing document is logged and counted; the loop goes on with the next one.
        try {
          if (kavKeys != null)
            this.applyLayout(importCommon, dokKeyObj, kavKeys, layoutModelDataProvider);
          else if (proLayList != null)
            this.applyEleLayout(importCommon, dokKeyObj, proLayList, layoutModelDataProvider);
        } catch (final Exception e) {
          final String context = getName() + ".applyLayout (dokkeyi=" + dokKey + ")";
          errCount++;
          importCommon.logError(e, context, false);
        }
      }
      if (!dokKeys.isEmpty()) {
        String msgStr = "Did " + layTypeStr + " layout for " + dokKeys.size() + " " + objStr + " with " + errCount
            + " errors";
        importCommon.logInfo(msgStr, getName());
      }
      if (!proKeys.isEmpty()) {
        String msgStr = "No " + layTypeStr + " layout for " + proKeys.size() + " elements without layoutable document";
        importCommon.logWarning(msgStr, getName(), false);
      }
      if (!proDuplis.isEmpty() && layoutMode == MODE_ELE_LAYOUT) {
        String msgStr = "No " + layTypeStr + " layout for " + proDuplis.size()
            + " elements with ambigous document assignment";
        importCommon.logWarning(msgStr, getName(), false);
      }
    } catch (final Exception e) {
      StdImportException importException = null;
      final String context = getName() + "/Pagelayout";
      if (e instanceof StdImportException)
        importException = (StdImportException) e;
      else if (StdImportException.mayTranslate(e))
        importException = new StdImportException(e, context);
      if (importException != null) {
        importCommon.logError(importException, context, false);
      } else {
        importCommon.logError(e, context, false);
      }
    } finally {
      sqlAcc.endSelect();
      proLayStore.clear();
    }
  }

  private void doCompress(final StdImportCommon importCommon) throws Exception {
    // Compresses the documents of the touched page ranges, or of the whole catalog when no range
    // was recorded, one document at a time so that one failure does not stop the rest.
    final SQLAccess sqlAcc = getCursor();
    final String context = getName() + "/Compression";
    final DokKeyObj[] dokKeys = new DokKeyObj[1];
    String info = "Start compression for ";

    final List<DokKeyObj> dokArr = new ArrayList<DokKeyObj>();

    if (!compressRanges.isEmpty()) {
      info += "documents of touched pages";
    } else {
      info += "documents of catalog";
    }
    importCommon.logInfo(info, getName());
    try {
      if (!compressRanges.isEmpty()) {
        for (int idx = 0; idx < compressRanges.size(); idx++) {
          // The same document may be found for several ranges and is then compressed more than
          // once.
          sqlAcc.compile("SELECT  dokkeyi, min( dokkavkeyi ) "
              + "FROM dok WHERE dokkatkeyi = :1 AND doksnli >= :2 AND doksnei <= :3" + " GROUP BY dokkeyi");
          sqlAcc.bind(0, importCommon.getKatKey());
          sqlAcc.bind(1, compressRanges.get(idx).from());
          sqlAcc.bind(2, compressRanges.get(idx).to());
          sqlAcc.execute();
          while (sqlAcc.fetch()) {
            final DokKeyObj dokKeyObj = new DokKeyObj();
            DataHandler.getRow(dokKeyObj, sqlAcc, 0);
            dokArr.add(dokKeyObj);
          }
        }
      } else {
        sqlAcc.compile("SELECT  dokkeyi, min( dokkavkeyi ) " + "FROM dok WHERE dokkatkeyi = :1" + " GROUP BY dokkeyi");
        sqlAcc.bind(0, importCommon.getKatKey());
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
          final DokKeyObj dokKeyObj = new DokKeyObj();
          DataHandler.getRow(dokKeyObj, sqlAcc, 0);
          dokArr.add(dokKeyObj);
        }
      }
      if (!dokArr.isEmpty()) {
        int errCount = 0;
        // Compressor
        final LfsloginData lfsLogin = new LfsloginData();
        // File server login data is passed only when both URL and user are set.
        if (!StringTools.isEmpty(importCommon.getLfsURL()) && !StringTools.isEmpty(importCommon.getLfsUser())) {
          lfsLogin.setLfsURL(importCommon.getLfsURL());
          lfsLogin.setLfsUser(importCommon.getLfsUser());
          lfsLogin.setLfsPassword(importCommon.getLfsPasswd());
        }
        final DocumentCompressor compressor = new DocumentCompressor(sqlAcc, lfsLogin, "<IMPORT>");
        for (int idx = 0; idx < dokArr.size(); idx++) {
          try {
            dokKeys[0] = dokArr.get(idx);
            compressor.compress(dokKeys, true);
            compressCount++;
          } catch (final Exception e) {
            errCount++;
            importCommon.logError(e, context, false);
          }
        }
        info = "Did compression for " + dokArr.size() + " documents with " + errCount + " errors";
        importCommon.logInfo(info, getName());
      }
    } catch (final Exception e) {
      StdImportException importException = null;
      if (e instanceof StdImportException)
        importException = (StdImportException) e;
      else if (StdImportException.mayTranslate(e))
        importException = new StdImportException(e, context);
      if (importException != null) {
        importCommon.logError(importException, context, false);
      } else {
        importCommon.logError(e, context, false);
      }
    } finally {
      sqlAcc.endSelect();
    }
  }

    // Element field indexes that are never copied from an old element (terminated by -1)
    private static final int[] proNoCopy =
        {   0, 1, 2, 3, 4, 6, 7, 8, 10, 14, 15, 16, 18,
            38, 39, 40, 41, 42, 44, 47,
            48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59,
            -1
        };
    private boolean isKaufland;
    private int insertPsz;                  // Count of inserted shop assignments
    private int updatePsz;                  // Count of updated shop assignments
    private int deletePsz;                  // Count of deleted shop assignments
    /**
     * Row fields never copied from an old element; init adds 42 and 4.
     */
    private final IntArray ignoreFields;
    /**
     * Set by setError for the whole catalog. It stops soft element update and the deletion of
     * missing elements.
     */
    private boolean katErrFlag;
    private ImpPickStatisticHdl pickStatisticHdl;
    private ImpPickErrorHdl pickErrorHdl;
    private IDataHandler pickDataHdl;
    /**
     * True when some catalog of this catalog type has master-catalog shops with a default
     * (shodefc).
     */
    private boolean hasKatAutoShops;
    /**
     * Catalog-type shops whose entries all share one default; globalShops holds the rest. Both
     * stay null when none are found.
     */
    private ShoData[] globalGlobShops;
    private ShoData[] globalShops;

    /*
     * Prepare component pickup settings, including component catalog
     * and flags for element pickup.
     */
    private Settings getPickupSettings(final StdImportCommon importCommon)
    throws ComoException, StdImportException
    {
        // Settings come from the section named by
        // ComponentPickupConfigurations/DefaultPickupSetting, or from ComponentPickup when that
        // name or section is missing. Invalid settings raise 120.
        String  tagString = null;
        SQLAccess   sqlAcc = this.getCursor();
        KtyKeyObj   ktyKey = importCommon.getImportConfig().getKtyKey();
        CategoryFilterLoader.SqlDataProvider categoryDataProvider = 
            new CategoryFilterLoader.SqlDataProvider(sqlAcc);
        String  sectionName = null;

        IConfigSection  configSection = importCommon.getImportConfig().
                                         getConfigSection("ComponentPickupConfigurations");

        if (configSection != null)
        {
            sectionName = configSection.getValue("DefaultPickupSetting");
        }
        if (sectionName != null)
        {
            configSection = importCommon.getImportConfig().getConfigSection(sectionName);
        }
        else
        {
            configSection = null;
        }
        if (configSection == null)
        {
            configSection = importCommon.getImportConfig().getConfigSection("ComponentPickup");
        }
        Settings pickupSettings = SettingsLoader.load(ktyKey, configSection,
                                        categoryDataProvider, false);
        // SyncLinkedArticles from the Features section is applied to the settings.
        IConfigSection featuresSection = importCommon.getImportConfig().getConfigSection("Features");
        boolean isSyncLinkedArt = ConfigTool.readBool(featuresSection, "SyncLinkedArticles", false);
        pickupSettings.setSyncLinkedArticles(isSyncLinkedArt);

        if (!pickupSettings.validForImport())
        {
            throw new StdImportException(120,
                                         "Component pickup configuration invalid",
                                         this.getName());
        }
        if (configSection != null)
        {
            tagString = configSection.getValue("ElementCatalogField");
        }
        // The optional ElementCatalogField names the pro field whose change triggers a pickup. An
        // unknown name raises 120 and leaves elePickField at -1.
        if (tagString != null && !tagString.isEmpty())
        {
            try
            {
                elePickField = proGlobal.findField(tagString);
            }
            catch (Exception e)
            {
                elePickField = -1;
                throw new StdImportException(120,
                                             "Invalid element catalog field for pickup: " + tagString,
                                             this.getName());
            }
        }

        // Read from the chosen pickup section.
        skipPickupForElementsWithoutExistingPage =
            ConfigTool.readBool(configSection, "SkipPickupForElementsWithoutExistingPage", false);
        return pickupSettings;
    }

    /*
     * Initialize the component pickup process
     */
    private void initPickup(final StdImportCommon importCommon)
    throws ComoException, StdImportException
    {
        // Prepares the pickup: reads settings, decides pickup on aez change, prepares old element
        // copy, then creates importPickup with the handlers.
        boolean     doUpdPickAez;
        KtyKeyObj   ktyKey = importCommon.getImportConfig().getKtyKey();

        // Settings
        doUpdPickAez = false;
        Settings pickupSettings = this.getPickupSettings(importCommon);

        // Do pickup on aez change (depending on flags and pickup settings)
        if ((importCommon.getImportConfig().getImportFlags() & 0x100) != 0)
        {
            // Import flag bit 0x100 asks for a new pickup after aez changes, but only the AEZ
            // intersection comparison modes turn it on; otherwise preparePickupLogging warns that
            // the flag is ignored.
            doUpdPickAez = true;
            ElementComparisonMode eleComparisonMode =
                pickupSettings.getElementComparisonMode();
            if (eleComparisonMode == ElementComparisonMode.AEZ_INTERSECTION ||
                eleComparisonMode == ElementComparisonMode.AEZ_INTERSECTION_NON_EMPTY ||
                eleComparisonMode == ElementComparisonMode.AEZ_INTERSECTION_SOURCE ||
                eleComparisonMode == ElementComparisonMode.AEZ_INTERSECTION_TARGET)
            {
                pickAezUpd = true;
            }
        }

        // Without aez-change pickup and without inserts nothing can be picked up, so pickup is
        // turned off.
        if (!pickAezUpd && !this.mayInsert())
        {
            pickComp = false;
            pickOnlyNew = false;
        }

        // Copy old element fields if configured
        if (copyOldEle)
        {
            this.prepareCopyOldElements(importCommon);
        }

        // If pickup or copy is active - set up the pickup
        if (pickComp || copyOldEle)
        {
            this.preparePickupLogging(importCommon, doUpdPickAez);

            // For old element copy alone, global components are not handled across variants.
            if (!pickComp)
            {
                pickupSettings.setIgnoreKavForGlobalCmp(false);
            }

            SQLAccess   sqlAcc = this.getCursor();

            importPickup = new ImportPickup(sqlAcc, pickupSettings,
                                            pickErrorHdl,
                                            this.getImpPickLoggingHdl(importCommon),
                                            pickDataHdl, pickStatisticHdl);
            importPickup.setCatalogType(ktyKey);
        }
    }

    /*
     * Initialize handlers and logging for component pickup
     */
    private void preparePickupLogging(final StdImportCommon importCommon,
                                      final boolean doUpdPickAez)
    {
        // Logs the preparation and creates the error and statistics handlers. The statistics
        // handler is reused across catalogs, and its counters are reset here.
        if (pickComp)
        {
            importCommon.logInfo("Prepare for component pickup", this.getName());
            if (doUpdPickAez)
            {
                if (pickAezUpd)
                {
                    importCommon.logInfo("Repeat component pickup for aez change", this.getName());
                }
                else
                {
                    importCommon.logWarning("Flag for repeat of component pickup for aez change ignored",
                                            this.getName(), false);
                }
            }
        }
        else
        {
            importCommon.logInfo("Prepare for old element copy", this.getName());
        }

        pickDataHdl = null;
        pickErrorHdl = new ImpPickErrorHdl(importCommon);
        if (pickComp)
        {
            if (pickStatisticHdl == null)
            {
                pickStatisticHdl = new ImpPickStatisticHdl();
            }
            else
            {
                pickStatisticHdl.clearCounts();
            }
        }
    }

    private ImpPickLoggingHdl getImpPickLoggingHdl(final StdImportCommon importCommon)
    {
        // Pickup logging is turned on by import flag bit 0x20, and only with pickup.
        return (pickComp && (importCommon.getImportConfig().getImportFlags() & 0x20) != 0) ?
               new ImpPickLoggingHdl(importCommon) : null;
    }

    /*
     * Build the SQL statement that reads an element together with the
     * matching kav of another catalog.
     */
    private String getProSelCopySQL()
    throws ComoException
    {
        // k1 is the stored product's own variant and k2 the variant of catalog :2 with the same
        // kavkvtkeyi; the result rows thus carry the target variant key.
        return DataHandler.parseSQL(proGlobal,
            "SELECT %I, k2.kavkeyi " +
            "FROM %T, kav k1, kav k2 " +
            "WHERE prokeyi = :1 " +
            "AND k1.kavkeyi = prokavkeyi " +
            "AND k2.kavkatkeyi = :2 " +
            "AND k2.kavkvtkeyi = k1.kavkvtkeyi",
            null, null, false);
    }

    /*
     * Initialize the element pickup to copy old elements into this version
     */
    private void prepareCopyOldElements(final StdImportCommon importCommon)
    throws ComoException
    {
        // Chooses the fields to copy: from ElementFieldCopier/PickupElementFields when given,
        // otherwise every field that is neither ignored nor in proNoCopy.
        IntArray  copyFldArr = new IntArray();
        String[]   pickupEleFields = null;

        proSelCopy = this.getProSelCopySQL();
        copyFldArr.setSortFlag(true);

        IConfigSection configSection = importCommon.getImportConfig().
                                               getConfigSection("ElementFieldCopier");
        if (configSection != null)
        {
            copyExisting = ConfigTool.readBool(configSection, "UpdateExistingElements", false);
            String theEleFields = configSection.getValue("PickupElementFields");
            pickupEleFields = StringTools.stringToArray(theEleFields, ",");
        }
        if (pickupEleFields != null)
        {
            this.collectPickupEleFields(importCommon, copyFldArr, pickupEleFields);
        }
        else
        {
            this.collectGlobEleFields(copyFldArr);
        }

        // Remove imported fields from the copy list
        // (all of them if inserting, otherwise those with an update flag)
        for (int idx = 0; idx < this.getFieldCount(); idx++)
        {
            // Imported fields are never copied over: on insert all of them, otherwise those
            // flagged for update.
            ImportFieldDef fieldDef = this.getFieldDef(idx);
            if (this.mayInsert() || fieldDef.getUpdateFlag())
            {
                copyFldArr.removeAll(fieldDef.getRowIndex());
            }
        }
        if (!copyFldArr.isEmpty())
        {
            // Field 12 is always included
            copyFldArr.addUni(12);
            // Field 12 joins the list only when something else remains to copy.
            copyFields = copyFldArr.getArray();
        }
        else
        {
            // No fields to copy: Everything off
            copyExisting = false;
            copyOldEle = false;
        }
    }

    private void collectGlobEleFields(IntArray copyFldArr)
    {
        int idx;
        for (idx = 0; idx < proGlobal.numFields(); idx++)
        {
            // Skip fields fixed as "do not copy"
            if (ignoreFields.find(idx) >= 0)
            {
                continue;
            }
            // Do not copy fields where copy from old makes no sense
            int ignIdx = 0;
            // proNoCopy ends with -1. The search stops there when idx is not listed, so a negative
            // entry means the field may be copied.
            while (proNoCopy[ignIdx] >= 0 && proNoCopy[ignIdx] != idx)
            {
                ignIdx++;
            }
            if (proNoCopy[ignIdx] < 0)
            {
                copyFldArr.add(idx);
            }
        }
    }

    private int getPickupFieldIndex (final String field,
                                     final StdImportCommon importCommon)
    {
        // An empty name from the configured list yields -1 without a warning; an unknown name
        // yields -1 with a warning.
        if (field.isEmpty())
        {
            return -1;
        }
        int fldIdx = proGlobal.indexOf(field);
        if (fldIdx < 0)
        {
            String  msg = "Element field for copy from old does not exist: " + field;
            importCommon.logWarning(msg, this.getName(), false);
        }
        return fldIdx;
    }

    private void collectPickupEleFields(final StdImportCommon importCommon,
                                        IntArray copyFldArr,
                                        String[] pickupEleFields)
    {
        for (String field : pickupEleFields)
        {
            int fldIdx = this.getPickupFieldIndex(field, importCommon);
            if (fldIdx >= 0)
            {
                // Do not copy fields where copy from old makes no sense;
                // fields fixed as "do not copy" are reported as not suitable
                int ignIdx = 0;
                // For a field in ignoreFields the search is skipped and ignIdx stays 0.
                // proNoCopy[0] is not negative, so the field is reported as not suitable.
                if (ignoreFields.find(fldIdx) < 0)
                {
                    while (proNoCopy[ignIdx] >= 0 && proNoCopy[ignIdx] != fldIdx)
                    {
                        ignIdx++;
                    }
                }    
                if (proNoCopy[ignIdx] < 0)
                {
                    copyFldArr.add(fldIdx);
                }
                else
                {
                    String  msg = "Element field not suitable for copy from old: " + field;
                    importCommon.logWarning(msg, this.getName(), false);
                }
            }
        }
    }

    /*
     * Check if any of the layout fields is to be updated
     */
    private boolean checkLayChanges()
    {
        // True when any of prorafkeyi, prorfns, prosnei or prosnli is imported with its update
        // flag.
        ImportFieldDef fieldDef = this.findFieldDef("prorafkeyi");
        if (fieldDef != null && fieldDef.getUpdateFlag())
        {
            return true;
        }
        fieldDef = this.findFieldDef("prorfns");
        if (fieldDef != null && fieldDef.getUpdateFlag())
        {
            return true;
        }
        fieldDef = this.findFieldDef("prosnei");
        if (fieldDef != null && fieldDef.getUpdateFlag())
        {
            return true;
        }
        fieldDef = this.findFieldDef("prosnli");
        if (fieldDef != null && fieldDef.getUpdateFlag())
        {
            return true;
        }
        return false;
    }

    /*
     * Do automatic shop assignments
     */
    private void doShopAssign(final StdImportCommon importCommon)
    throws Exception
    {
        // Computes automatic shop assignments for this catalog from four shop groups: catalog-type
        // shops with a uniform default, other catalog-type shops of the handled variant types,
        // uniform shops of this catalog, and its remaining shops. The change counts are added to
        // the psz counters.
        int proCount = 0;

        SQLAccess       sqlAcc = this.getCursor();
        String          context = this.getName() + "/AutoShopAssignment";
        List<ShoData>   shoList = new ArrayList<>();
        List<ShoData>   globShoList = new ArrayList<>();
        AutoShopAssignment  shopAssignment = new AutoShopAssignment(sqlAcc, false);
        IntArray        kavArr = importCommon.getKatKavArr();
        IntArray        kvtArr = new IntArray();
        IntArray        shoKeys = new IntArray();
        KatKeyObj       curKatKeyObj = new KatKeyObj(importCommon.getKatKey());

        importCommon.logInfo("Generate automatic shop assignments", this.getName());
        shoKeys.setSortFlag(true);
        kavArr.setSortFlag(true);
        kvtArr.setSortFlag(true);
        // The catalog's variants are translated to their variant types, since catalog-type shops
        // are filtered by shovarkeyi against these.
        for (int idx  = 0; idx < kavArr.size(); idx++)
        {
            kvtArr.add(importCommon.getKavKvt(kavArr.get(idx)));
        }

        // Fetch shops and compute the assignments
        try
        {
            // Loads this catalog's master-catalog shops ordered by shop key and splits them like
            // init does.
            if (hasKatAutoShops)
            {
                // Preselect shops of the master catalog
                int     shoStart = 0;
                boolean glob = false;
                ShoData shoData = new ShoData();
                sqlAcc.compile(DataHandler.parseSQL(shoData,
                        "SELECT %A FROM sho " +
                        "WHERE shomaskeyi = :1 " +
                        "AND shomtys = :2 " +
                        "ORDER BY shokeyi", null, null, false));
                sqlAcc.bind(0, importCommon.getKatKey());
                sqlAcc.bind(1, ShomtysEnum.MASTER_CATALOG.value);
                sqlAcc.execute();
                while (DataHandler.fetchRow(shoData, sqlAcc, null))
                {
                    shoList.add(shoData.clone());
                }
                shoData = null;
                shoStart = shoList.size() - 1;
                // Walk the rows grouped by shop key; a group whose shodefc values
                // all agree is moved from shoList to globShoList
                for (int idx = shoStart; idx >= -1; idx--)
                {
                    // Walks the sorted list backwards, one group per shop key. A group whose
                    // shodefc values are all equal is removed from shoList, and its representative
                    // goes to globShoList when its default is not empty. Within a mixed group,
                    // rows with an empty default are removed. Example: [(1,a), (1,a), (2,a),
                    // (2,b)] ends with globShoList [(1,a)] and shoList [(2,a), (2,b)]. The extra
                    // step at -1 closes the last group.
                    ShoData curShoData;
                    if (idx >= 0)
                    {
                        curShoData = shoList.get(idx);
                    }
                    else
                    {
                        curShoData = null;
                    }

                    // Check the shop context
                    if (shoData == null || curShoData == null ||
                        shoData.getShokeyi() != curShoData.getShokeyi())
                    {
                        // Found a new shop
                        if (shoData != null && glob)
                        {
                            if (!shoData.getShodefc().isEmpty())
                            {
                                globShoList.add(shoData);
                            }
                            while (shoStart > idx)
                            {
                                shoList.remove(shoStart--);
                            }
                        }
                        if (curShoData != null)
                        {
                            glob = true;
                            shoData = curShoData;
                            shoStart = idx;
                        }
                    }
                    else if (glob)
                    {
                        if (!shoData.getShodefc().equals(curShoData.getShodefc()))
                        {
                            glob = false;
                        }
                        if (curShoData.getShodefc().isEmpty())
                        {
                            shoList.remove(idx);
                            shoStart--;
                        }
                    }
                }
            }
            // Uniform catalog-type shops are applied to this catalog as global shops.
            if (globalGlobShops != null)
            {
                for (int  idx = 0; idx < globalGlobShops.length; idx++)
                {
                    ShoData shoData = globalGlobShops[idx];
                    shoKeys.addUni(shoData.getShokeyi());
                    AutoShopChangeLog  pszChanges =
                        shopAssignment.getShopAssignmentsForShop(shoData, true, curKatKeyObj, false,
                                                                 true, null);
                    insertPsz += pszChanges.getNewPszKeys().size();
                    updatePsz += pszChanges.getUpdPszKeys().size();
                    deletePsz += pszChanges.getDelPszKeys().size();
                }
            }
            // Other catalog-type shops count only for variant types handled here and only with a
            // default.
            if (globalShops != null)
            {
                for (int  idx = 0; idx < globalShops.length; idx++)
                {
                    // Only shops of the handled kvt with a shodefc value
                    ShoData shoData = globalShops[idx];
                    if (kvtArr.find(shoData.getShovarkeyi()) >= 0 &&
                        !shoData.getShodefc().isEmpty())
                    {
                        shoKeys.addUni(shoData.getShokeyi());
                        AutoShopChangeLog  pszChanges =
                            shopAssignment.getShopAssignmentsForShop(shoData, false, curKatKeyObj,
                                                                     false, true, null);
                        insertPsz += pszChanges.getNewPszKeys().size();
                        updatePsz += pszChanges.getUpdPszKeys().size();
                        deletePsz += pszChanges.getDelPszKeys().size();
                    }
                }
            }
            // Uniform shops of this catalog are applied as global shops, without a catalog
            // restriction.
            for (int idx = 0; idx < globShoList.size(); idx++)
            {
                ShoData shoData = globShoList.get(idx);
                shoKeys.addUni(shoData.getShokeyi());
                AutoShopChangeLog  pszChanges =
                    shopAssignment.getShopAssignmentsForShop(shoData, true, null, false, true, null);
                insertPsz += pszChanges.getNewPszKeys().size();
                updatePsz += pszChanges.getUpdPszKeys().size();
                deletePsz += pszChanges.getDelPszKeys().size();
            }
            // Remaining shops of this catalog are applied per entry, when they have a default.
            for (int idx = 0; idx < shoList.size(); idx++)
            {
                // Remaining shops
                ShoData shoData = shoList.get(idx);
                if (!shoData.getShodefc().isEmpty())
                {
                    shoKeys.addUni(shoData.getShokeyi());
                    AutoShopChangeLog  pszChanges =
                        shopAssignment.getShopAssignmentsForShop(shoData, false, null, false, true, null);
                    insertPsz += pszChanges.getNewPszKeys().size();
                    updatePsz += pszChanges.getUpdPszKeys().size();
                    deletePsz += pszChanges.getDelPszKeys().size();
                }
            }

            // With the customer setting read from the Admin section and any change, the
            // assignments of every touched shop are sorted by shop key.
            if (isKaufland && (insertPsz > 0 || updatePsz > 0 || deletePsz > 0))
            {
                // Sort the assignments of all handled shops
                ShoKeyObj shoKeyObj = new ShoKeyObj();
                KLShopAssignmentOrder klShopOrder = new KLShopAssignmentOrder(sqlAcc);
                importCommon.logInfo("Sort automatic shop assignments (customer Kaufland)", this.getName());
                for (int idx = 0; idx < shoKeys.size(); idx++)
                {
                    shoKeyObj.setShokeyi(shoKeys.get(idx));
                    klShopOrder.sort(shoKeyObj);
                }
            }
        }
        catch (Exception e)
        {
            StdImportException   importException = null;
            if (e instanceof StdImportException)
            {
                importException = (StdImportException)e;
            }
            else if (StdImportException.mayTranslate(e))
            {
                importException = new StdImportException(e, context);
            }
            if (importException != null)
            {
                importCommon.logError(importException, context, false);
            }
            else
            {
                importCommon.logError(e, context, false);
            }
        }
        finally
        {
            sqlAcc.endSelect();
        }

        importCommon.logInfo("Automatic shop assignments finished for " + proCount + " elements",
                             this.getName());
    }

    @Override
    public boolean mayUpdate()
    {
        // Element updates are allowed whenever aez, workflow or price handling is active, because
        // all rows of an element must then be processed.
        boolean ret = super.mayUpdate();
        if (aezRowHandler.mayHandle() || workflowHandler != null || createPez)
        {
            // Must process all rows for the current element
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean mayChange()
    {
        // Same reasoning as mayUpdate.
        boolean ret = super.mayChange();
        if (aezRowHandler.mayHandle() || workflowHandler != null || createPez)
        {
            // Must process all rows for the current element
            ret = true;
        }
        return ret;
    }

    @Override
    public boolean mayHandle()
    {
        // Same reasoning as mayUpdate; init uses super.mayHandle where only the base setting
        // counts.
        boolean ret = super.mayHandle();
        if (aezRowHandler.mayHandle() || workflowHandler != null || createPez)
        {
            // Must process all rows for the current element
            ret = true;
        }
        return ret;
    }

    @Override
    public UnkCategoryEnum getCategory()
    {
        return UnkCategoryEnum.UNKKTG_ELEMENT;
    }

    @Override
    public String getName()
    {
        return "ProRowHandler";
    }

    @Override
    public void setError()
    {
        // Marks both the current product and the whole catalog. This suppresses the deletions that
        // depend on complete input: missing aez, components before pickup, soft update and missing
        // elements.
        proErrFlag = true;
        katErrFlag = true;
    }
	/**
	 * Set in init when inserts are allowed outside soft mode and the component category may
	 * insert. New products then get real keys at once.
	 */
	private boolean doComponent;
	/**
	 * True while the rows of an empty, skipped key are read; each of them adds to skipCount.
	 */
	private boolean emptyKey;
	private int skipCount;
	private int lockDelete;
	private int deletePpz;
	private IntArray reverseFields;
	/**
	 * Import column of the proartkeyi flag, or -1. When the column is true, handleRecord puts the
	 * row's article and price number into the element.
	 */
	private int catchIdx;
	/**
	 * Cached per element type by getEleScope.
	 */
	private final CMHash<ImpProScope> scopeHash;
	/**
	 * Cached per vgb key by getRafHandler.
	 */
	private final CMHash<RafHandler> rafHdlHash;
	/**
	 * Locked page ranges per variant key, reloaded by loadLockPages for each catalog.
	 */
	private final Map<Integer,Ranges> lockPageHash;
	/**
	 * Last temporary negative product key; decreases for each new product that gets no real key.
	 */
	private int tempProKey;
	/**
	 * Maps a split source key to the key created for its split element, so later variants of the
	 * same split share one key.
	 */
	private final Map<Integer, Integer> splitKeys = new HashMap<>();
	/**
	 * Loads the catalog's import keys; built in init, null when the import has no key fields or
	 * runs in soft mode.
	 */
	private String selImpKey;
	/**
	 * Names of required fields missing from the import, joined with ", ".
	 */
	private String emptyFields;
	private boolean noAutoShops;
	private String katAutoShopsField;
	/**
	 * Whether automatic shop assignment runs for the current catalog; set from noAutoShops and the
	 * catalog's own field in startCatalog.
	 */
	private boolean doKatAutoShops;

	@Override
	public void init(StdImportCommon importCommon) throws Exception {
		// Reads all settings of a run and clears containers and counters. The order matters:
		// onlyDetails, useFieldArr and the flags feed the setup further down, and the SQL
		// templates at the end depend on globalWorkflow from the workflow setup.
		SQLAccess sqlAcc = getCursor();
		final StdImport2Config importConfig = importCommon.getImportConfig();
		importCommon.logInfo("Initialize", getName());
		softEle = importConfig.getSoftEle();
		allNew = false;
		pickComp = false;
		pickOnlyNew = false;
		pickAezUpd = false;
		elePickField = -1;
		isOmnActivated = false;
		isKaufland = false;
		layoutMode = 0;
		honorRasterFieldSize = false;
		doCompress = false;
		layOnNew = false;
		copyOldEle = false;
		copyExisting = false;
		onlyDetails = false;
		needKey = importConfig.needProkey();
		layChanges = false;
		globalWorkflow = false;
		doComponent = false;
		unplaceMove = true;
		unplaceActivate = true;
		createPez = false;
		delMissPez = false;
		allowMulti = false;
		handleProps  = false;
		insertCount = 0;
		updateCount = 0;
		deleteCount = 0;
		activateCount = 0;
		noUpdCount = 0;
		skipCount = 0;
		scopeCount = 0;
		lockInsert = 0;
		lockUpdate = 0;
		lockDelete = 0;
		copyCount = 0;
		copyExistCount = 0;
		copyNone = 0;
		copyMiss = 0;
		insertAez = 0;
		updateAez = 0;
		deleteAez = 0;
		deletePpz = 0;
		insertPsz = 0;
		updatePsz = 0;
		deletePsz = 0;
		insertPez = 0;
		deletePez = 0;
		layCount = 0;
		compressCount = 0;
		useFieldArr.clear();
		reverseFields = null;
		ignoreFields.clear();
		notEmptyFields = null;
		copyFields = null;
		fixedKeys.clear();
		softKeys.clear();
		kavDone.clear();
		kavDel.clear();
		defPosType = PosNumberTypeEnum.Numeric.value;
		rafIdx = -1;
		catchIdx = -1;
		layoutIdx = -1;
		keyError = false;
		emptyKey = false;
		proErrFlag = false;
		katErrFlag = false;
		defEtyKey = 0;
		etyKeyObj.clear();
		etyRefHandler.clearMap();
		etyRefHandler.setParams(-1, "element type (etybezc)", false);
		elementTypeAccessor = null;
		scopeHash.clear();
		rafHdlHash.clear();
		tempProKey = 0;
		lockPageHash.clear();
		proKeyObj.clear();
		multiKeys.clear();
		splitKeys.clear();
		proGlobal.clear();
		proKatKeys.clear();
		proKatStore.clear();
		proList.clear();
		oldProList.clear();
		importPickup = null;
		compressRanges.clear();
		checkPpz.clear();
		checkPpz.setSortFlag(true);
		selImpKey = null;
		proSelPro = null;
		proSelAez = null;
		proSelPez = null;
		proSelWob = null;
		emptyFields = null;
		workflowHandler = null;
		noAutoShops = false;
		doKatAutoShops = false;
		katAutoShopsField = null;
		hasKatAutoShops = false;
		globalGlobShops = null;
		globalShops = null;
		aezRowHandler.init(importCommon);
		importCommon.setProKey(0, false);
		initCategory(importCommon);
		// Import flag bits used here: 0x1000000 and 0x2000000 price handling, 0x20000 old element
		// copy, 0x200 and 0x400 unplacing, 0x4000 and 0x2000 layout modes, 0x40 and 0x20000000
		// pickup, 0x80000 compression.
		int untFlg = importConfig.getImportFlags();
		if ((untFlg & 0x1000000) != 0) {
			createPez = true;
			if ((untFlg & 0x2000000) != 0)
				delMissPez = true;
		}
		// When elements themselves are not handled, the handler can still run for article or price
		// assignments; onlyDetails then skips all element field handling.
		if (!super.mayHandle())
			onlyDetails = aezRowHandler.mayHandle() || createPez;
		if (mayChange()) {
			// The layout column index is only taken when fields may change.
			ImpForeignKey foreignKey = importConfig.getForeignKeyDef(ImpForeignKeyEnum.IMPFOREIGN_RAFKEY);
			if (foreignKey != null && foreignKey.getFieldIdx() >= 0)
				rafIdx = foreignKey.getFieldIdx();
		}
		if (findFieldDef("ATTRIB") != null)
			handleProps = true;
		// useFieldArr starts with the imported row fields. The catch column adds row 7; layout
		// changes add row 48 and, with a layout column, row 9.
		if (mayChange() && !onlyDetails) {
			reverseFields = getReverseFields();
			useFieldArr.addAll(getRowFields());
			ImportFieldDef fieldDef = findFieldDef("proartkeyi");
			if (fieldDef != null) {
				catchIdx = fieldDef.getFieldIndex();
				useFieldArr.addUni(7);
			}
			layChanges = checkLayChanges();
			if (layChanges) {
				useFieldArr.addUni(48);
				if (rafIdx >= 0)
					useFieldArr.addUni(9);
			}
			// PositionNumbers/DefaultType must be a number from Numeric to None, otherwise error
			// 120.
			IConfigSection configSection = importConfig.getConfigSection("PositionNumbers");
			if (configSection != null) {
				String tagString = configSection.getValue("DefaultType");
				if (tagString != null && !tagString.isEmpty()) {
					boolean error = false;
					try {
						long val = Integer.parseInt(tagString);
						if (val >= PosNumberTypeEnum.Numeric.value && val <= PosNumberTypeEnum.None.value)
							defPosType = (short)val;
						else
							error = true;
					} catch (Exception e) {
						error = true;
					}
					if (error)
						throw new StdImportException(120, "Invalid position number type: " + tagString, getName());
				}
			}
			configSection = importCommon.getImportConfig().getConfigSection("Admin");
			if (configSection != null) {
				String tagString = configSection.getValue("Customer");
				if (tagString != null && tagString.equals(CentralConfigDefs.DC_VAL_CUSTOMER_KAUFLAND))
					isKaufland = true;
			}
			// Shops/NoImportAutoShops switches automatic shop assignment off; ImportAutoShopsField
			// names a catalog field that switches it per catalog.
			configSection = importConfig.getConfigSection("Shops");
			if (configSection != null) {
				String tagString = configSection.getValue("NoImportAutoShops");
				if (tagString != null && !tagString.isEmpty())
					noAutoShops = configSection.getBoolean("NoImportAutoShops");
			}
			if (!noAutoShops) {
				ShoData shoData = new ShoData();
				List<ShoData> globShoList = new ArrayList<>();
				List<ShoData> shoList = new ArrayList<>();
				boolean glob = false;
				int shoStart = 0;
				if (configSection != null) {
					String tagString = configSection.getValue("ImportAutoShopsField");
					if (tagString != null && !tagString.isEmpty())
						katAutoShopsField = tagString;
				}
				// Counts catalog-level shops of this catalog type that carry a default.
				sqlAcc.compile("SELECT count(*) FROM kat, sho WHERE katktykeyi = :1 AND shomaskeyi = katkeyi AND shomtys = :2 AND shodefc IS NOT NULL AND length( shodefc ) > 0");
				sqlAcc.bind(0, importCommon.getKtyKey());
				sqlAcc.bind(1, ShomtysEnum.MASTER_CATALOG.value);
				try {
					sqlAcc.execute();
					if (sqlAcc.fetch())
						hasKatAutoShops = sqlAcc.getLongValue(0) > 0;
				} finally {
					sqlAcc.endSelect();
				}
				// Loads the catalog-type shops ordered by key. The loop below splits them into
				// uniform and remaining shops as doShopAssign does for catalog shops; see the
				// example there.
				sqlAcc.compile(DataHandler.parseSQL(shoData, "SELECT %A FROM sho WHERE shomaskeyi = :1 AND shomtys = :2 ORDER BY shokeyi", null, null, false));
				sqlAcc.bind(0, importCommon.getKtyKey());
				sqlAcc.bind(1, ShomtysEnum.MASTER_CATTYPE.value);
				try {
					sqlAcc.execute();
					while (DataHandler.fetchRow(shoData, sqlAcc, null))
						shoList.add(shoData.clone());
				} finally {
					sqlAcc.endSelect();
				}
				// Shops whose entries all carry the same default move to the global shop list
				shoData = null;
				shoStart = shoList.size() - 1;
				for (int idx = shoStart; idx >= -1; idx--) {
					ShoData curShoData;
					if (idx >= 0)
						curShoData = shoList.get(idx);
					else
						curShoData = null;
					if (shoData != null && curShoData != null && shoData.getShokeyi() == curShoData.getShokeyi()) {
						if (glob) {
							if (!shoData.getShodefc().equals(curShoData.getShodefc()))
								glob = false;
							if (curShoData.getShodefc().isEmpty()) {
								shoList.remove(idx);
								shoStart--;
							}
						}
					} else {
						if (shoData != null && glob) {
							if (!shoData.getShodefc().isEmpty())
								globShoList.add(shoData);
							while (shoStart > idx)
								shoList.remove(shoStart--);
						}
						if (curShoData != null) {
							glob = true;
							shoData = curShoData;
							shoStart = idx;
						}
					}
				}
				if (!globShoList.isEmpty())
					globalGlobShops = globShoList.toArray(new ShoData[globShoList.size()]);
				if (!shoList.isEmpty())
					globalShops = shoList.toArray(new ShoData[shoList.size()]);
			}
		}
		// When elements are handled in full, logical delete adds rows 47 and 44, rows 1 and 41 are
		// always compared, and rows 42 and 4 are never copied from old elements.
		if (mayHandle() && !onlyDetails) {
			if (isDeleteLogical()) {
				useFieldArr.addUni(47);
				useFieldArr.addUni(44);
			}
			useFieldArr.addUni(1);
			useFieldArr.addUni(41);
			useFieldArr.setSortFlag(true);
			ignoreFields.addUni(42);
			ignoreFields.addUni(4);
		}
		if (reverseFields == null)
			reverseFields = new IntArray();
		// Ambiguous import keys are accepted only when no component category is configured.
		if (mayHandle() && importConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_COMPONENT) == null)
			allowMulti = true;
		ImpWorkflowDef workflowDef = null;
		ImportCategoryDef proImportCategoryDef = importConfig.getCategoryDef(getCategory());
		if (proImportCategoryDef != null)
			workflowDef = proImportCategoryDef.getWorkflowDef();
		// The workflow handler is created only when the definition needs wob rows or may assign;
		// GlobalElementWorkflow is read only when wob rows are needed.
		if (workflowDef != null && (workflowDef.needWob(mayInsert()) || workflowDef.mayAssign())) {
			workflowHandler = new WorkflowHandler(sqlAcc, workflowDef, LagoDbObjType.DBOBJTYPE_PRO, mayInsert());
			workflowHandler.init(importCommon);
			if (workflowDef.needWob(mayInsert())) {
				IConfigSection configSection = importConfig.getConfigSection("Workflow");
				if (configSection != null)
					globalWorkflow = ConfigTool.readBool(configSection, "GlobalElementWorkflow", false);
			}
		}
		if (mayHandle())
			elementTypeAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getElementTypes(importConfig.getKtyKey());
		// The element type comes either from a configured default, which must exist and, when
		// required fields are checked, must have no variant-scoped required field, or from an
		// import column, whose names are loaded into etyRefHandler. In the second case emptyFields
		// lists the required fields not imported.
		if (mayInsert() || softEle) {
			if (getCheckEmpty() && mayInsert())
				notEmptyFields = getNotNullFields(proGlobal);
			ImpForeignKey foreignKey = importConfig.getForeignKeyDef(ImpForeignKeyEnum.IMPFOREIGN_ETYKEY);
			if (foreignKey.getFieldIdx() < 0) {
				defEtyKey = foreignKey.getDefKey();
				setEtyKey(defEtyKey);
				ElementType type = elementTypeAccessor.getElementType(etyKeyObj);
				if (type == null)
					throw new StdImportException(221, "untetykeyi=" + defEtyKey, getName());
				if (notEmptyFields != null) {
					ScopeInfo scopeInfo = ElementScope.getScopeInfo(type);
					for (int idx = 0; idx < notEmptyFields.size(); idx++) {
						int fldIdx = notEmptyFields.get(idx);
						if (scopeInfo.getScope(fldIdx) == FieldScopeEnum.SCOPE_VARIANT)
							throw new ComoException("Field must be filled by import for insert: " + proGlobal.getFieldName(fldIdx), ErrorType.IMPORT_CONFIGINVALID);
					}
				}
			} else {
				etyRefHandler.setParams(foreignKey.getFieldIdx(), "element type (etybezc)", false);
				sqlAcc.compile("SELECT etybezc, etykeyi FROM ety WHERE etyktykeyi = :1");
				sqlAcc.bind(0, importCommon.getKtyKey());
				sqlAcc.execute();
				etyRefHandler.fetchMap(sqlAcc);
				if (notEmptyFields != null) {
					for (int idx = 0; idx < notEmptyFields.size(); idx++) {
						int fldIdx = notEmptyFields.get(idx);
						if (getRowFields().find(fldIdx) < 0) {
							if (emptyFields == null)
								emptyFields = "";
							else
								emptyFields += ", ";
							emptyFields += proGlobal.getFieldName(fldIdx);
						}
					}
				}
			}
		}
		// Components inserted in the same import need real product keys; see handleRecord.
		if (mayInsert() && !softEle) {
			ImportCategoryDef compCategoryDef = importConfig.getCategoryDef(UnkCategoryEnum.UNKKTG_COMPONENT);
			if (compCategoryDef != null)
				doComponent = compCategoryDef.mayInsert();
		}
		// In soft mode, key fields without the update flag must match exactly (fixedKeys);
		// updatable ones only add to the match weight (softKeys).
		if (getKeyCount() > 0 && softEle)
			for (int idx = 0; idx < getKeyCount(); idx++) {
				ImportFieldDef fieldDef = getKeyFieldDef(idx);
				if (!fieldDef.getUpdateFlag())
					fixedKeys.add(fieldDef.getRowIndex());
				else
					softKeys.add(fieldDef.getRowIndex());
			}
		if ((untFlg & 0x20000) != 0)
			copyOldEle = mayInsert();
		if ((untFlg & 0x200) != 0)
			unplaceActivate = false;
		if ((untFlg & 0x400) != 0)
			unplaceMove = false;
		// Bit 0x4000 chooses page layout when prorfns is imported, otherwise element layout per
		// document; bit 0x2000 alone chooses single element layout.
		if ((untFlg & 0x4000) != 0) {
			if (findFieldDef("prorfns") != null)
				layoutMode = 1;
			else
				layoutMode = 2;
		} else if ((untFlg & 0x2000) != 0)
			layoutMode = 3;
		if ((layoutMode == 3 || layoutMode == 2) && (findFieldDef("prowidi") == null || findFieldDef("proheii") == null))
			honorRasterFieldSize = true;
		if (layoutMode == 3) {
			ImportFieldDef fieldDef = findFieldDef("LAYOUT");
			if (fieldDef != null)
				layoutIdx = fieldDef.getFieldIndex();
		}
		if (layoutMode != 0)
			initLayout(importCommon);
		// Pickup needs bit 0x40 and something that can add components: element inserts, aez
		// inserts or aez deletion.
		if ((untFlg & 0x40) != 0 && (mayInsert() || aezRowHandler.mayInsert() || aezRowHandler.getDelMode() != UnkDeleteEnum.UNKDEL_NONE))
			pickComp = true;
		if (pickComp && mayInsert() && (untFlg & 0x20000000) != 0)
			pickOnlyNew = true;
		if (pickComp || copyOldEle)
			initPickup(importCommon);
		if ((untFlg & 0x80000) != 0)
			doCompress = true;
		if (getKeyCount() > 0 && !softEle) {
			selImpKey = "SELECT DISTINCT prokeyi";
			for (int idx = 0; idx < getKeyCount(); idx++) {
				ImportFieldDef fieldDef = getKeyFieldDef(idx);
				String fieldName = fieldDef.getFieldName();
				// A key field named like field 0 of ProData gets the alias prokeyi1, so it does
				// not clash with the leading prokeyi column.
				selImpKey += ", " + fieldName + (fieldName.equals(ProData.getProFieldName(0)) ? " prokeyi1" : "");
			}
			selImpKey += " FROM pro WHERE prokatkeyi = :1 AND protyps = 0 ORDER BY prokeyi";
			proSelPro = "SELECT %I FROM %T WHERE prokeyi = :1";
			proSelAez = "SELECT %I FROM %T WHERE aezprokeyi = :1";
			proSelPez = "SELECT %I FROM %T WHERE pezprokeyi = :1";
			proSelWob = "SELECT %I FROM %T WHERE wobobjkeyi = :1 AND wobtyps = 170";
			// In single-variant mode every template also binds the variant as :2, except wob for a
			// global workflow. Otherwise aez rows are ordered by variant.
			if (importCommon.getImportConfig().isSingleKav()) {
				proSelPro += " AND prokavkeyi = :2";
				proSelAez += " AND aezkavkeyi = :2";
				proSelPez += " AND pezkavkeyi = :2";
				if (!globalWorkflow)
					proSelWob += " AND wobvarkeyi = :2";
			} else
				proSelAez += " ORDER BY aezkavkeyi";
			proSelPro = DataHandler.parseSQL(proGlobal, proSelPro, null, null, false);
			proSelAez = DataHandler.parseSQL(new AezData(), proSelAez, null, null, false);
			proSelPez = DataHandler.parseSQL(new PezData(), proSelPez, null, null, false);
			proSelWob = DataHandler.parseSQL(new WobData(), proSelWob, null, null, false);
		}
	}

  /**
   * Catalog the pickup currently targets; changeProjectKey updates it.
   */
  private final KatKeyObj katKeyObj;
  /**
   * Page range of the current product, -1 when unknown; used for lock checks of later rows.
   */
  private int proSnei;
  private int proSnli;
  private LogicalElementEraser logicalEraser;

  @Override
  public void startCatalog(StdImportCommon importCommon) throws Exception {
    // Resets the per-catalog state and loads the catalog's import keys and locked pages.
    // Exceptions during loading are converted and rethrown only after the cursor is closed.
    SQLAccess sqlAcc = getCursor();
    StdImportException importException = null;
    importCommon.logInfo("Start catalog", getName());

    importCommon.setProKey(0, false);
    importCommon.setProChange(false);
    importCommon.setProKavExists(false);

    changeProjectKey(new KatKeyObj(importCommon.getKatKey()));
    allNew = false;
    keyError = false;
    emptyKey = false;
    proErrFlag = false;
    katErrFlag = false;

    multiKeys.clear();
    splitKeys.clear();
    proSnei = -1;
    proSnli = -1;

    tempProKey = 0;
    kavDone.clear();
    kavDel.clear();

    proGlobal.clear();
    proKatKeys.clear();
    proKatStore.clear();
    proLayStore.clear();
    proList.clear();
    oldProList.clear();
    lockPageHash.clear();
    compressRanges.clear();
    checkPpz.clear();
    // The catalog field, when configured, decides in the block below whether shop assignment runs;
    // it is on only when the field's first character is y, Y, j, J or 1.
    doKatAutoShops = !noAutoShops;

    clearKeyContent();

    if (workflowHandler != null)
      workflowHandler.startCatalog(importCommon);

    // The catalog's own flag decides whether automatic shop assignment runs
    if (doKatAutoShops && katAutoShopsField != null) {
      doKatAutoShops = false;
      sqlAcc.compile("SELECT " + katAutoShopsField + " FROM kat WHERE katkeyi = :1");
      sqlAcc.bind(0, importCommon.getKatKey());
      sqlAcc.execute();
      if (sqlAcc.fetch()) {
        String katField = sqlAcc.getStringValue(0);
        sqlAcc.endSelect();
        if (!katField.isEmpty()) {
          char cc = katField.charAt(0);
          if (isTrue(cc))
            doKatAutoShops = true;
        }
      }
    }

    if (needKey) {
      try {
        // A new catalog makes every element new. In soft mode only a count decides it; otherwise
        // the import keys are loaded, and duplicated keys raise warning 153.
        if (importCommon.isKatNew())
          allNew = true;
        else {
          if (softEle) {
            int count = 0;
            sqlAcc.compile("SELECT count(*) FROM pro WHERE prokatkeyi = :1 AND protyps = 0");
            sqlAcc.bind(0, importCommon.getKatKey());
            sqlAcc.execute();
            if (sqlAcc.fetch()) {
              count = sqlAcc.getLongValue(0);
              sqlAcc.endSelect();
            }
            if (count == 0)
              allNew = true;
          } else {
            sqlAcc.compile(selImpKey);
            sqlAcc.bind(0, importCommon.getKatKey());
            sqlAcc.execute();
            proKatKeys.fetchEntries(sqlAcc);
            if (proKatKeys.isEmpty())
              allNew = true;
            else if (!proKatKeys.checkMultiKey().isEmpty())
              importCommon.logWarning(153, "Elements in catalog", getName(), false);
          }
        }
        // Locked pages and aez data are loaded only when keys are needed.
        loadLockPages(importCommon);
        if (mayHandle())
          aezRowHandler.startCatalog(importCommon);
        // Without element handling, the stored product and variant pairs are recorded so handleKey
        // can tell other handlers whether a variant exists.
        if (!mayHandle() && getKeyCount() > 0) {
          if (importCommon.getImportConfig().isSingleKav()) {
            sqlAcc.compile("SELECT prokeyi, prokavkeyi FROM pro WHERE prokavkeyi = :1");
            sqlAcc.bind(0, importCommon.getKavKey());
          } else {
            sqlAcc.compile("SELECT prokeyi, prokavkeyi FROM pro WHERE prokatkeyi = :1");
            sqlAcc.bind(0, importCommon.getKatKey());
          }
          sqlAcc.execute();
          while (sqlAcc.fetch()) {
            int proKey = sqlAcc.getLongValue(0);
            int kavKey = sqlAcc.getLongValue(1);
            proKatStore.addKey(proKey, 0, kavKey);
          }
        }
      } catch (Exception e) {
        importException = StdImportException.toImportException(e, getName());
      } finally {
        sqlAcc.endSelect();
      }
    }
    if (importException != null)
      throw importException;
  }

  private boolean isTrue(char cc) {
    // Accepts y, Y, j, J and 1; startCatalog skips empty fields before calling this.
    return cc == 'y' || cc == 'Y' || cc == 'j' || cc == 'J' || cc == '1';
  }

  private void changeProjectKey(KatKeyObj katKey) {
    // The pickup is told about a new target catalog only when the catalog really changes.
    if (katKeyObj.getKatkeyi() != katKey.getKatkeyi()) {
      katKeyObj.setKatkeyi(katKey.getKatkeyi());
      if (importPickup != null)
        importPickup.setTargetCatalog(katKey);
    }
  }

  @Override
  public void report(StdImportCommon importCommon) {
    // Adds all counters to the import totals, logs one line per area and resets the counters it
    // reports. Area lines appear only for options that are on. Example first line: "Elements: 3
    // inserted, 1 logical deleted, 0 activated, 5 updated".
    String message = "Elements: ";
    boolean didMsg = false;

    importCommon.addInsert(insertCount);
    importCommon.addUpdate(updateCount);
    importCommon.addDelete(deleteCount);
    importCommon.addDelete(deleteAez);
    importCommon.addInsert(insertAez);
    importCommon.addUpdate(updateAez);
    importCommon.addDelete(deletePpz);
    importCommon.addInsert(insertPsz);
    importCommon.addUpdate(updatePsz);
    importCommon.addDelete(deletePsz);
    importCommon.addInsert(insertPez);
    importCommon.addDelete(deletePez);

    if (mayInsert()) {
      message += insertCount;
      message += " inserted";
      didMsg = true;
    }
    if (getDelMode() != UnkDeleteEnum.UNKDEL_NONE) {
      if (didMsg)
        message += ", ";
      message += deleteCount;
      if (isDeleteLogical())
        message += " logical";
      message += " deleted";
      didMsg = true;
    }

    if (isDeleteLogical()) {
      if (didMsg)
        message += ", ";
      message += activateCount;
      message += " activated";
      didMsg = true;
    }
    if (mayUpdate()) {
      if (didMsg)
        message += ", ";
      message += updateCount;
      message += " updated";
      didMsg = true;
    }
    if (noUpdCount > 0) {
      if (didMsg)
        message += ", ";
      message += noUpdCount;
      message += " updates missed";
      didMsg = true;
    }
    if (skipCount > 0) {
      if (didMsg)
        message += ", ";
      message += skipCount;
      message += " empty keys skipped";
      didMsg = true;
    }
    if (scopeCount > 0) {
      if (didMsg)
        message += ", ";
      message += scopeCount;
      message += " updated by scoping";
      didMsg = true;
    }
    if (!didMsg)
      message += "did nothing";
    importCommon.logMessage(message, getName());
    insertCount = 0;
    updateCount = 0;
    deleteCount = 0;
    activateCount = 0;
    noUpdCount = 0;
    skipCount = 0;
    scopeCount = 0;

    if (lockInsert > 0 || lockUpdate > 0 || lockDelete > 0) {
      message = "  Prohibited by page import lock: ";
      message += lockInsert;
      message += " inserts, ";
      message += lockUpdate;
      message += " updates, ";
      message += lockDelete;
      message += " deletes";
      importCommon.logMessage(message, getName());
      lockInsert = 0;
      lockUpdate = 0;
      lockDelete = 0;
    }
    if (aezRowHandler.mayHandle()) {
      message = "Article to element assignments: ";
      message += insertAez;
      message += " inserted";
      if (updateAez > 0) {
        message += ", ";
        message += updateAez;
        message += " updated";
      }
      if (deleteAez > 0) {
        message += ", ";
        message += deleteAez;
        message += " deleted";
      }
      importCommon.logMessage(message, getName());
      insertAez = 0;
      updateAez = 0;
      deleteAez = 0;
    }

    if (deletePpz > 0) {
      message = "Group element assignments: ";
      message += deletePpz;
      message += " deleted";
      importCommon.logMessage(message, getName());
      deletePpz = 0;
    }
    if (isAutoShopAssign()) {
      message = "Automatic shop assignments: ";
      message += insertPsz;
      message += " inserted";
      if (updatePsz > 0) {
        message += ", ";
        message += updatePsz;
        message += " updated";
      }
      if (deletePsz > 0) {
        message += ", ";
        message += deletePsz;
        message += " deleted";
      }
      importCommon.logMessage(message, getName());
      insertPsz = 0;
      updatePsz = 0;
      deletePsz = 0;
    }
    if (createPez) {
      message = "Element to price assignments: ";
      message += insertPez;
      message += " inserted";
      if (deletePez > 0) {
        message += ", ";
        message += deletePez;
        message += " deleted";
      }
      importCommon.logMessage(message, getName());
      insertPez = 0;
      deletePez = 0;
    }
    if (workflowHandler != null)
      workflowHandler.report(importCommon);

    // Pickup counts come from the statistics handler, which report clears afterwards.
    if (pickComp) {
      message = "Components: ";
      message += pickStatisticHdl.getInsCount();
      message += " copied";
      if (pickStatisticHdl.getUpdCount() > 0) {
        message += ", ";
        message += pickStatisticHdl.getUpdCount();
        message += " updated";
      }
      message += " by pickup";
      importCommon.logMessage(message, getName());
      pickStatisticHdl.clearCounts();
    }
    if (copyOldEle) {
      message = "  Copy from old: ";
      message += copyCount;
      message += " copied, ";
      message += copyExistCount;
      message += " into existing, ";
      message += copyMiss;
      message += " missing variants, ";
      message += copyNone;
      message += " without source";
      importCommon.logMessage(message, getName());
      copyCount = 0;
      copyExistCount = 0;
      copyMiss = 0;
      copyNone = 0;
    }

    // Mode 3 counts elements, the other modes count documents.
    if (layoutMode != 0) {
      if (layoutMode == 1)
        message = "Page layout: ";
      else
        message = "Element layout: ";
      message += layCount;
      if (layoutMode == 3)
        message += " elements layouted";
      else
        message += " documents layouted";
      importCommon.logMessage(message, getName());
      layCount = 0;
    }

    if (doCompress) {
      message = "Compression: ";
      message += compressCount;
      message += " documents compressed";
      importCommon.logMessage(message, getName());
      compressCount = 0;
    }
  }

  /**
   * Run after all rows of the catalog have been processed: soft element update,
   * deletion of missing elements, cleanup of group element assignments,
   * automatic shop assignment, layout and compression.
   */
  @Override
  public void endCatalog(StdImportCommon importCommon) throws Exception {
    // Runs after the last row of a catalog: finishes the last key, runs soft element update,
    // deletes missing elements, removes stale group assignments, and then runs shop assignment,
    // layout and compression.
    SQLAccess sqlAcc = getCursor();

    try {
      endPro(importCommon);

      // Soft update is skipped for a catalog with errors, because incomplete input could match or
      // leave out the wrong elements.
      if (softEle && !proList.isEmpty()) {
        if (katErrFlag)
          importCommon.logError("No soft element update run for katkeyi " + importCommon.getKatKey() + " due to errors", getName(), false);
        else
          softEleUpdate(importCommon);
      }

      // Missing elements are deleted only in the two MISSING delete modes, and not for a new
      // catalog or after errors.
      if (mayHandle() && !allNew) {
        if (getDelMode() == UnkDeleteEnum.UNKDEL_MISSING || getDelMode() == UnkDeleteEnum.UNKDEL_MISSIMPORT) {
          if (katErrFlag) {
            StringBuilder warnStr = new StringBuilder("No elements deleted for katkeyi ");
            warnStr.append(importCommon.getKatKey());
            warnStr.append(" due to errors");
            importCommon.logWarning(warnStr.toString(), getName(), false);
          } else {
            ImpKeyStorage proDelStore = new ImpKeyStorage();
            int[] fields = new int[2 + 2];
            LogicalElementEraser logicalEraser = null;
            PhysicalElementEraser physicalEraser = null;
            if (isDeleteLogical())
              logicalEraser = new LogicalElementEraser(sqlAcc, LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor());
            else
              physicalEraser = new PhysicalElementEraser(sqlAcc);

            fields[0] = 0;
            fields[1] = 1;
            fields[2] = 15;
            fields[3] = 16;
            int bindKey;
            String sqlCmd;
            if (importCommon.getImportConfig().isSingleKav()) {
              bindKey = importCommon.getKavKey();
              sqlCmd = "SELECT %I FROM pro WHERE prokavkeyi = :1 AND protyps = 0";
            } else {
              bindKey = importCommon.getKatKey();
              sqlCmd = "SELECT %I FROM pro WHERE prokatkeyi = :1 AND protyps = 0";
            }
            // MISSIMPORT deletes only rows whose import code starts with the import key prefix.
            if (getDelMode() == UnkDeleteEnum.UNKDEL_MISSIMPORT) {
              sqlCmd += " AND proimpc like '";
              sqlCmd += ImpKeyHandler.getPrefix();
              sqlCmd += "%' ";
            }
            sqlCmd = DataHandler.parseSQL(proGlobal, sqlCmd, fields, null, false);
            sqlAcc.compile(sqlCmd);
            sqlAcc.bind(0, bindKey);
            sqlAcc.execute();
            while (sqlAcc.fetch()) {
              int proKey = sqlAcc.getLongValue(0);
              int kavKey = sqlAcc.getLongValue(1);
              // A stored variant not seen in this catalog's rows is missing. It is deleted unless
              // its page range is locked.
              if (!proKatStore.hasKey(proKey, kavKey)) {
                int pageFrom = sqlAcc.getLongValue(2);
                int pageTo = sqlAcc.getLongValue(3);
                if (isPageLocked(kavKey, pageFrom, pageTo)) {
                  StringBuilder warnStr = new StringBuilder("Element page locked, missing element not deleted: (prokeyi=");
                  warnStr.append(proKey);
                  warnStr.append(", prokavkeyi=");
                  warnStr.append(kavKey);
                  warnStr.append(")");
                  importCommon.logInfo(warnStr.toString(), getName());
                } else
                  proDelStore.addKey(proKey, 0, kavKey);
              }
            }
            IntArray proKeys = proDelStore.getKeys();
            for (int idx=0; idx < proKeys.size(); idx++) {
              int proKey = proKeys.get(idx);
              proKeyObj.setProkeyi(proKey);
              IntArray kavKeys = proDelStore.getVariants(proKey);
              for (int kavIdx=0; kavIdx < kavKeys.size(); kavIdx++) {
                int kavKey = kavKeys.get(kavIdx);
                proKeyObj.setProkavkeyi(kavKey);
                // Each missing variant is erased on its own, physically or logically, and counted.
                if (physicalEraser != null) {
                  physicalEraser.erase(Arrays.asList(proKeyObj), false);
                } else if (logicalEraser != null) {
                  logicalEraser.eraseVariant(proKeyObj, "Import");
                }
                deleteCount++;
              }
            }
          }
        }
      }
    } finally {
      // The lists are cleared even when an exception is thrown.
      sqlAcc.endSelect();
      proList.clear();
      oldProList.clear();
    }

    // Remove group element assignments whose elements no longer overlap on a page or document
    if (!checkPpz.isEmpty()) {
      // Runs in both directions: first where a checked product is the sub element, then where it
      // is the parent. Deleted rows add to deletePpz.
      String[] whereList = SqlTools.getInClauses(checkPpz);
      int idx;
      for (idx = 0; idx < whereList.length; idx++) {
        sqlAcc.compile("DELETE FROM ppz WHERE ppzsubkeyi IN " + whereList[idx]
            + " AND NOT EXISTS ( SELECT 1 FROM pro p1, pro p2 WHERE p1.prokeyi = "
            + "ppz.ppzprokeyi AND p1.prokavkeyi = ppz.ppzkavkeyi AND p2.prokeyi = ppz.ppzsubkeyi "
            + "AND p2.prokavkeyi = ppz.ppzkavkeyi AND ( ( p2.prosnei <= p1.prosnli AND p2.prosnli >= p1.prosnei ) "
            + "OR EXISTS ( SELECT 1 FROM dok WHERE dokkatkeyi = p1.prokatkeyi AND doksnei <= p1.prosnli "
            + "AND doksnli >= p1.prosnei AND doksnei <= p2.prosnli AND doksnli >= p2.prosnei ) ) )");
        sqlAcc.execute();
        int count;
        if ((count = sqlAcc.getCount()) > 0)
          deletePpz += count;
      }
      for (idx = 0; idx < whereList.length; idx++) {
        sqlAcc.compile("DELETE FROM ppz WHERE ppzprokeyi IN " + whereList[idx]
            + " AND NOT EXISTS ( SELECT 1 FROM pro p1, pro p2 WHERE p1.prokeyi = "
            + "ppz.ppzprokeyi AND p1.prokavkeyi = ppz.ppzkavkeyi AND p2.prokeyi = ppz.ppzsubkeyi "
            + "AND p2.prokavkeyi = ppz.ppzkavkeyi AND ( ( p2.prosnei <= p1.prosnli AND p2.prosnli >= p1.prosnei ) "
            + "OR EXISTS ( SELECT 1 FROM dok WHERE dokkatkeyi = p1.prokatkeyi AND doksnei <= p1.prosnli "
            + "AND doksnli >= p1.prosnei AND doksnei <= p2.prosnli AND doksnli >= p2.prosnei ) ) )");
        sqlAcc.execute();
        int count;
        if ((count = sqlAcc.getCount()) > 0)
          deletePpz += count;
      }
    }

    if (isAutoShopAssign())
      doShopAssign(importCommon);
    if (layoutMode != 0)
      doLayout(importCommon);
    // Compression runs only when the catalog has more than one variant.
    if (doCompress && importCommon.getKatKavArr().size() > 1)
      doCompress(importCommon);
  }

    @Override
    public void handleKey(StdImportCommon importCommon) throws Exception {
        int proKey = 0;
        // On a new key the previous product is finished first. keyError stays set until the new
        // key is resolved, so an exception leaves the rows of this key ignored.
        if (isKeyChange(importCommon)) {
            endPro(importCommon);
            
            keyError = true;
            emptyKey = false;
            kavDel.clear();
            proErrFlag = false;
            
            proSnei = -1;
            proSnli = -1;
            
            importCommon.setProChange(true);
            importCommon.setProKavExists(true);
            importCommon.setProKavLocked(false);
            importCommon.setProAnyLocked(false);
            // Rows with an empty key are skipped: the key row here, each following row in the else
            // branch.
            if (skipEmptyKey() && isKeyEmpty()) {
                multiKeys.clear();
                
                importCommon.setProKey(proKey, true);
                
                emptyKey = true;
                skipCount++;
                
                return;
            }
            
            proKey = findKey(importCommon);
            if (proKey == 0) {
                // An unknown key without insert rights only warns (151); otherwise the element
                // type of the product to create is set now.
                if (!mayInsert() && !softEle && needKey) {
                    importCommon.logWarning(151, "Element " + getKeyString(), getName(), 
                            true);
                } else {
                    int etyKey;
                    if (etyRefHandler.isInUse()) {
                        etyRefHandler.handleRecord(importCommon.getFields());
                        etyKey = etyRefHandler.getKey();
                    } else {
                        etyKey = defEtyKey;
                    }
                    
                    setEtyKey(etyKey);
                }
            } else {
                // Without element handling, the stored page range is read for lock checks. With
                // several distinct ranges the last one fetched is kept.
                if (!mayHandle()) {
                    // Seitenbereich aus pro holen:
                    SQLAccess sqlAcc = getCursor();
                    try {
                        sqlAcc.compile("SELECT DISTINCT prosnei, prosnli FROM pro WHERE prokeyi = :1");
                        sqlAcc.bind(0, proKey);
                        sqlAcc.execute();
                        while (sqlAcc.fetch()) {
                            proSnei = sqlAcc.getLongValue(0);
                            proSnli = sqlAcc.getLongValue(1);
                        }
                    }
                    finally {
                        sqlAcc.endSelect();
                    }
                    importCommon.setProAnyLocked(isPageAnyLocked(proSnei, proSnli));
                }
            }
            keyError = false;
        } else {
            importCommon.setProChange(false);
            if (emptyKey) {
                ++skipCount;
            }
        }
        
        // With ambiguous keys the product follows the row's variant through varProMap. A variant
        // of no found product gets key 0, so handleRecord may create it.
        if (multiKeys.size() > 1) {
            Integer proInt = varProMap.map(importCommon.getKavKey());
            if (proInt != null) {
                proKey = proInt.intValue();
            } else {
                proKey = 0;
            }
            importCommon.setProKey(proKey, false);
        }
        
        // Without element handling only flags for other handlers are set: whether this product
        // variant exists, whether its page is locked, and a layout request from the layout column.
        if (!mayHandle() && importCommon.getProKey() != 0 && !keyError) {
            importCommon.setProKavExists(proKatStore.hasKey(importCommon.getProKey(), 
                    importCommon.getKavKey()));
            if (proSnei >= 0) {
                importCommon.setProKavLocked(isPageLocked(importCommon.getKavKey(),
                        proSnei, proSnli));
            }
            if (layoutIdx >= 0 && importCommon.getKavKey() != 0) {
                String layStr = importCommon.getField(layoutIdx);
                if (convertBool(layStr)) {
                    proLayStore.addKey(importCommon.getProKey(), 0, importCommon.getKavKey());
                }
            }
        }
    }

    @Override
    public void handleRecord(StdImportCommon importCommon) throws Exception {
        
        // Rows of a key that failed to resolve are ignored.
        if (keyError) {
            return;
        }
        
        int proKey = importCommon.getProKey();
        int kavKey = importCommon.getKavKey();
        
        importCommon.setProKavExists(true);

        boolean handle = false;
        boolean first = true;
        // Marker zum Setzen, des Logischen Loeschens bei einem Loeschen von ELement/Variante einer Variantenmutter
        boolean logicalDelete = false;
        ImpProduct impProduct = null;
        // With ambiguous keys the product is chosen per variant; a row without a product yet gets
        // the one mapped to its variant.
        if (multiKeys.size() > 1 && proKey == 0) { // temporaer, wenn veraenderliche Eindeutigkeit noetig
            Integer proInt = varProMap.map(kavKey);
            if (proInt != null) {
                proKey = proInt.intValue();
                importCommon.setProKey(proKey, false);
            }
        }
        
        // The first row of a new key loads the stored variants.
        if (importCommon.isProChange()) {
            startPro(importCommon);
        }

        // Only the first row of each variant builds the element; later rows of the variant only
        // add article and price assignments to the product built then.
        if (kavDone.find(kavKey) < 0) {
            handle = true;
            kavDone.add(kavKey);
        }
        
        if (handle && proKey > 0) {
            impProduct = findProduct(proKey, kavKey, true);
        }

        // The stored page range counts as touched for compression.
        if (doCompress && impProduct != null) {
            ProData proData = impProduct.getData();
            if (proData.getProsnei() > 0) {
                compressRanges.add(proData.getProsnei(), proData.getProsnli());
            }
        }
        
        // An explicit delete row deletes the variant unless its page is locked. In logical mode
        // the row goes on as an update that marks the variant deleted; otherwise the variant is
        // erased physically at once.
        if (handle && getDelMode() == UnkDeleteEnum.UNKDEL_EXPLICIT && isDelete(importCommon.getFields())) {
            handle = false;
            importCommon.setProKavExists(false);
            
            if (impProduct != null) {
                ProData proData = impProduct.getData();
                if (isPageLocked(kavKey, proData.getProsnei(), proData.getProsnli())) {
                    String warnStr = "Element page locked, element not deleted: (prokeyi=";
                    warnStr += proKey;
                    warnStr += ", prokavkeyi=";
                    warnStr += kavKey;
                    warnStr += ")";
                    importCommon.logInfo(warnStr, getName());
                } else {
                    if (isDeleteLogical()) {
                        logicalDelete = true;
                        handle = true;
                        importCommon.setProKavExists(true);
                    } else {
                        PhysicalElementEraser elementEraser = new PhysicalElementEraser(getCursor());
                        proKeyObj.setProkeyi(proKey);
                        proKeyObj.setProkavkeyi(kavKey);
                        
                        try {
                            elementEraser.erase(Arrays.asList(proKeyObj), false);
                        } catch (Exception e) {
                            throw StdImportException.toImportException(e, getName());
                        }
                        ++deleteCount;
                    }
                }
                // A variant deleted physically, or locked, goes to kavDel, so its later rows find
                // no product.
                if (!logicalDelete) {
                    kavDel.add(kavKey);
                    impProduct = null;
                }
            }
        }
        // In soft mode delete rows are dropped.
        if (handle && softEle && !logicalDelete && isDelete(importCommon.getFields())) {
            handle = false;
            importCommon.setProKavExists(false);
        }

        // Without insert rights a variant that is not stored cannot be created and counts as a
        // missed update.
        if (handle && impProduct == null && !mayInsert() && !softEle) {
            importCommon.setProKavExists(false);
            ++noUpdCount;
            handle = false;
            if (proKey != 0) {
                String infoMsg = "Element for update does not exist (prokeyi=" + proKey;
                infoMsg += ", prokavkeyi=" + importCommon.getKavKey() + ")";
                importCommon.logInfo(infoMsg, getName());
            }
        }

        if (handle) {
            boolean insert = true;
            ImpProduct oldProduct = impProduct;
            
            impProduct = new ImpProduct();
            ProData proData = impProduct.getData();
            // An existing variant starts from its stored row and is updated.
            if (oldProduct != null) {
                impProduct.assign(oldProduct);
                insert = false;
            }  else {
                // A new variant of a stored product starts from another stored variant's data, set
                // active, so fields the import leaves out come from the product.
                if (proKey > 0 && !oldProList.isEmpty()) {
                    oldProduct = oldProList.find(proKey);
                    if (oldProduct != null) {
                        // Daten aus oldProList uebernehmen
                        proData.assign(oldProduct.getData());
                        proData.setProdels(ElementDeletionStatusEnum.Active.value);
                    }
                }
            }
            
            // first marks a variant built without any stored data; savePro may pick it as
            // globProduct.
            if (oldProduct != null) {
                first = false;
            } else {
                impProduct.setFirst();
            }

            if (proKey == 0) { // neues pro
                // Example: multiKeys {-1, 12, 30} give prospli 12; if an element for split key 12
                // was already created in this run, its key is reused through splitKeys.
                if (multiKeys.size() > 1) { // veraenderlicher Key
                    // Im Fall eines splitted Elements wird prospli befuellt,
                    // dabei wird das Element mit der niedrigsten prokeyi gewaehlt
                    int prospli = Arrays.stream(multiKeys.getArray())
                                        .filter(m -> m > 0)
                                        .min()
                                        .orElse(-1);
                    if (prospli > 0) {
                        String warningMsg =
                                "Ambiguity for creation of splitted element with import identifier " + getImportKey()
                                        + ". Import is choosing lowest prokeyi (" + prospli + ") as split key.";
                        importCommon.logWarning(warningMsg, getName(), true);
                        proData.setProspli(prospli);
                        proKey = splitKeys.getOrDefault(prospli, 0);
                    }
                }
                
                // Erzeugung eines eindeutigen proKeyi
                if (doComponent || handleProps) {
                    // With components or properties imported, a real key is needed at once, so one
                    // is drawn unless the split key already has one. Otherwise a temporary
                    // negative key (-1, -2, ...) is used, which savePro replaces; the same one is
                    // reused while it belongs to the current product.
                    proData.setProkeyi(proKey);
                    if (proKey == 0) {
                        DataHandler.newKey(proData, getCursor());
                    }
                    if (proData.getProspli() != 0) {
                        splitKeys.put(proData.getProspli(), proData.getProkeyi());
                    }
                    proKey = proData.getProkeyi();
                } else {
                    if (multiKeys.contains(tempProKey)) {
                        proKey = tempProKey;
                    } else {
                        proKey = --tempProKey;
                    }
                    proData.setProkeyi(proKey);
                }
                // The new key joins multiKeys so endPro saves it.
                if (!multiKeys.contains(proKey)) {
                    multiKeys.add(proKey);
                }
                importCommon.setProKey(proKey, true); // Indikator: Key wurde erzeugt
            } // if (proKey == 0)
            
            // insert is false only when the variant itself is stored.
            fillDataSet(importCommon, impProduct, !insert);
            
            // In logical mode the delete row erases the variant and marks it for deletion; every
            // other row sets it active.
            if (isDeleteLogical()) {
                if (logicalDelete) {
                    getLogicalEraser().eraseVariant(proData.createKeyObj(), "Import");
                    proData.setProdels(ElementDeletionStatusEnum.MarkedForDeletion.value);
                } else {
                    proData.setProdels(ElementDeletionStatusEnum.Active.value);
                }
            }
            
            // The page range of a variant built without stored data becomes the product's range
            // for lock checks.
            if (first) {
                proSnei = proData.getProsnei();
                proSnli = proData.getProsnli();
                importCommon.setProAnyLocked(isPageAnyLocked(proSnei, proSnli));
            }
            
            if (doCompress && proData.getProsnei() > 0) {
                compressRanges.add(proData.getProsnei(), proData.getProsnli());
            }
            
            // The product is added after it is filled, so a failing fillDataSet adds nothing.
            proList.add(impProduct);
            
        } else {
            // impProduct ermitteln, sofern die Variante nicht geloescht wurde:
            if (kavDel.find(kavKey) < 0) {
                // Later rows of a variant reuse the product built by its first row, unless the
                // variant was deleted.
                impProduct = findProduct(proKey, kavKey, false);
            } else {
                impProduct = null;
            }
        }
        
        if (impProduct != null && proErrFlag) {
            impProduct.setError();
        }
        if (impProduct != null && importCommon.isProKavExists() && proSnei >= 0) {
            importCommon.setProKavLocked(isPageLocked(importCommon.getKavKey(), 
                    proSnei, proSnli));
        }
        
        // When the catch column is true, the row's article and price number go into the element.
        if (impProduct != null && catchIdx >= 0 && importCommon.getArtKey() != 0) {
            String catchStr = importCommon.getField(catchIdx);
            if (convertBool(catchStr)) {
                ProData proData = impProduct.getData();
                proData.setProartkeyi(importCommon.getArtKey());
                proData.setProprsnums((short) importCommon.getPrsNum());
            }
        }
        
        if (impProduct != null && aezRowHandler.mayHandle() && importCommon.getArtKey() != 0
                && importCommon.isArtKavExists()) {
            ImpAez impAez = null;
           
            // An article appears once per product; a new one starts in state 1, and a delete row
            // sets state 2.
            impAez = impProduct.findAez(importCommon.getArtKey());
            if (impAez == null) {
                impAez = new ImpAez();
                
                impAez.setState(1); // insert
                AezData aezData = impAez.getData();
                
                aezData.setAezprokeyi(proKey);
                aezData.setAezkavkeyi(kavKey);
                aezData.setAezartkeyi(importCommon.getArtKey());
                aezRowHandler.fillDataSet(importCommon, aezData, false);
                impProduct.addAez(impAez);
            }
            
            if (aezRowHandler.isDelete(importCommon)) {
                impAez.setState(2);
            }
        }
        
        // Price numbers are collected only for rows with an article in an existing variant and a
        // nonzero price number.
        if (impProduct != null && createPez && importCommon.getArtKey() != 0 && importCommon.isArtKavExists() && importCommon.getPrsNum() != 0) {
            impProduct.addPez(importCommon.getArtKey(), importCommon.getPrsNum());
        }
    }

    /**
     * Created on the first logical delete in handleRecord and kept for the run; endCatalog uses
     * its own eraser.
     */
    private LogicalElementEraser getLogicalEraser() {
        if (logicalEraser == null) {
            logicalEraser = new LogicalElementEraser(getCursor(),
                    LFCMasterDataAccessorFactory.getInstance().createAccessor(getCursor())
                    .getGlobalCentralConfigAccessor());
        }

        return logicalEraser;
    }

    /**
     * @return the pflRowHandler
     */
    PflRowHandler getPflRowHandler() {
        return pflRowHandler;
    }

    private void setEtyKey(int etyKey) {
        // Keeps etyKeyObj and the property row handler's object type in step; every change of
        // element type goes through here.
        this.etyKeyObj.setEtykeyi(etyKey);
        this.pflRowHandler.setObjTypeKey(etyKey);
    }
}
