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

public class ProRowHandler extends ImpRowHandler 
{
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
    /**
     * Gives one row per dokkeyi, carrying the lowest dokkavkeyi of that dok.
     */
    private static final String SELDOKKAT           =   "SELECT  dokkeyi, min( dokkavkeyi ) FROM dok WHERE dokkatkeyi = :1 GROUP BY dokkeyi";
    private static final String SELDOKPAGES         =   "SELECT  dokkeyi, min( dokkavkeyi ) FROM dok WHERE dokkatkeyi = :1 AND doksnli >= :2 AND doksnei <= :3 GROUP BY dokkeyi";
    private static final String DELINVALPPZSUB      =   "DELETE FROM ppz WHERE ppzsubkeyi IN "; // + idList
    private static final String DELINVALPPZPRO      =   "DELETE FROM ppz WHERE ppzprokeyi IN "; // + idList
    /**
     * This starts with AND, so it must follow one of the IN prefixes and its id list. A ppz row
     * survives only if its two products, in the ppz variant, pass the prosnei/prosnli range
     * comparison with each other. Failing that, both must fall within one dok row of p1's catalog.
     */
    private static final String DELINVALPPZ2        =   " AND NOT EXISTS ( SELECT 1 FROM pro p1, pro p2 WHERE p1.prokeyi = ppz.ppzprokeyi AND p1.prokavkeyi = ppz.ppzkavkeyi AND p2.prokeyi = ppz.ppzsubkeyi AND p2.prokavkeyi = ppz.ppzkavkeyi AND ( ( p2.prosnei <= p1.prosnli AND p2.prosnli >= p1.prosnei ) OR EXISTS ( SELECT 1 FROM dok WHERE dokkatkeyi = p1.prokatkeyi AND doksnei <= p1.prosnli AND doksnli >= p1.prosnei AND doksnei <= p2.prosnli AND doksnli >= p2.prosnei ) ) )";
    private static final String SELAUTOSHOPS        =   "SELECT %A FROM sho WHERE shomaskeyi = :1 AND shomtys = :2 ORDER BY shokeyi";
    /**
     * Only shops with a non-null, non-empty shodefc are counted.
     */
    private static final String CHKKATAUTOSHOPS     =   "SELECT count(*) FROM kat, sho WHERE katktykeyi = :1 AND shomaskeyi = katkeyi AND shomtys = :2 AND shodefc IS NOT NULL AND length( shodefc ) > 0";

	
    /**
	 * Hilfsklasse: Vorwaerts- und Rueckwaerts-Scope zu einem Elementtyp.
	 */
	private static class ImpProScope implements CMHashable 
	{
	    private final int etyKey;
	    private final ElementForwardScope forwardScope;  
	    private final int[] reverseScope;

	    private ImpProScope( int etyKey, ScopeInfo scopeInfo, int[] forwardFields, ScopeSettings scopeSettings )
	    {
	    	IntArray forwardArr = new IntArray(), 
	    			 reverseArr = new IntArray();
	        
	    	this.etyKey = etyKey;
	    	
	    	forwardArr.addAll(forwardFields);
	        forwardScope = new ElementForwardScope( scopeSettings );
	        // Init with null first so that SCOPE_CATALOG yields the full catalog field list.
	        forwardScope.init( scopeInfo, null );
	        int[] fieldArr = forwardScope.getScopeFields( FieldScopeEnum.SCOPE_CATALOG );
	        reverseArr.addAll(fieldArr);
	        reverseArr.remove(forwardArr);
	        reverseScope = reverseArr.getArray();
	        // The reverse scope must be taken before this second init. Once init gets
	        // forwardFields, getScopeFields returns the restricted set, and the catalog fields
	        // minus forwardFields could no longer be formed.
	        forwardScope.init( scopeInfo, forwardFields );
	    }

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


        void loadData( SQLAccess sqlAcc, int vgbKeyParam, int fieldIdx ) throws ComoException
        {
            rafRefHandler.clearMap();
            rafRszMap.clear();
            // Both maps are cleared first, so loading for another vgbKeyParam does not mix in
            // entries from the previous load.
            rafRefHandler.setParams( fieldIdx, "element layout for name (rafbezc) or database key (rafkeyi)", true );
            loadDataWithNames( sqlAcc, vgbKeyParam );
            // Names are loaded only for vgbKeyParam, but key lookups are loaded for every raf row,
            // whatever its vgb. Rows of vgbKeyParam therefore reach rafRszMap twice.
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
                    // A rafrszkeyi of 0 counts as "no rsz" and is not mapped. getRszKey then
                    // returns 0 as well.
                    if ( rszKey != 0 )
                    {
                        rafRszMap.add( rafKey, rszKey );
                    }
                    rafRefHandler.addMapEntry( rafBez, Integer.valueOf( rafKey ) );
                }
            }
            finally
            {
                // endSelect runs even when a fetch throws, so the next compile on sqlAcc starts
                // from a closed select.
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
        

        boolean handleRecord( StdImportCommon importCommon ) throws StdImportException
        {
            return rafRefHandler.handleRecord( importCommon.getFields() );
        }

        int getRafKey()
        {
            return rafRefHandler.getKey();
        }


        /**
         * Returns 0 when the current raf key has no rsz entry.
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
         * Only proData and wobData are taken over. The flags, aezHash, pezHash, agrKeys and bnuSet
         * keep their own values. When the source has no WobData, the current one is left
         * unchanged.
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
            return (ImpAez) aezHash.find( artKey );
        }

        
        /**
         * The hash is keyed on the article key, so addUni keeps at most one ImpAez per article
         * within a product.
         */
        void addAez( ImpAez impAez )
        {
            aezHash.addUni( impAez );
        }

        
        /**
         * The price list for an article is created on its first price. addUni keeps each price
         * number once, and the sort flag keeps the list ordered.
         */
        private void addPez( int artKey, int prsNum )
        {
            ImpPezArr pezArr = (ImpPezArr) pezHash.find( artKey );
            if (pezArr == null)
            {
                pezArr = new ImpPezArr( artKey );
                pezHash.add( pezArr );
            }
            pezArr.prsNums.addUni( prsNum );
        }
        
        
        private boolean hasPez( int artKey, int prsNum )
        {
            boolean hasPez = false;
            ImpPezArr pezArr = (ImpPezArr) pezHash.find( artKey );
            if ( pezArr != null )
            {
                // A find result of 0 or more means the price number is present.
                hasPez = pezArr.prsNums.find( prsNum ) >= 0;
            }
            return hasPez;
        }
        
        
        /**
         * Builds a new sorted list of the article keys that have prices on every call.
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


        /**
         * Returns the stored list itself, not a new one, or null when the article has no prices.
         */
        private IntArray getPrices( int artKey )
        {
            ImpPezArr pezArr = (ImpPezArr) pezHash.find( artKey );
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
         * agrKeys and bnuSet stay null unless assignment is allowed. saveAssign repeats the same
         * mayAssign check before passing them on.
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
         * Returns false without saving when assignment is not allowed.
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
         * An existing WobData with a nonzero key is treated as an update. A new one, or one with
         * key 0, is treated as an insert.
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
            // Variant key and type are set after fillWorkflow, so they override anything
            // fillWorkflow put there. A global entry uses variant key 0.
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
        
        
        /**
         * Repeated variant keys for the same product are stored once.
         */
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
         * The weight is computed on the first call and cached, with 0 meaning "not yet computed".
         * Products added after that call do not change it. When both lists are empty, it stays 0
         * and every call recomputes 0.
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
                // Unequal list sizes add a tiny tie-breaker that shrinks as the gap grows. For
                // example, 2 new and 5 old products give diffWgt = 0.00001 / 3, about 0.0000033,
                // and a weight of 1 / 2.0000033, about 0.4999992. 3 and 3 give exactly 1/3.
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
            PrhProVarList proVarList = (PrhProVarList) newPros.find( proKey );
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
            PrhProVarList proVarList = (PrhProVarList) oldPros.find( proKey );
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
		 * Both setters recompute the combined weight from the current pair. For example, aezWeight
		 * 0.5 and proWeight 1 give (4 * 0.5 + 1) / 5 = 0.6. Before either setter is called, weight
		 * stays 0.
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
         * A larger weight sorts first, so sorting gives a descending order. Equal weights compare
         * as 0, so their order depends on the sort used. This ordering is not tied to equals.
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
		 * A copied component counts as an insert and an updated one as an update. Call clearCounts
		 * between pickups to get per-run numbers.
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


        @Override
        public void log(String message) {
            
            // Only the first message after construction, or after a message containing "Summary",
            // is logged. Everything in between is swallowed. The "Summary" message itself is never
            // logged; it only re-arms the flag.
            if ( doLog )
            {
                doLog = false;
                message = message.replace( "Component pickup completed.", emptyStr );
                message = message.trim();
                if ( message.indexOf( '\n' ) >= 0 )
                {
                    // Continuation lines are indented by four spaces so that multi-line pickup
                    // output stays grouped under one log entry.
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
    
}
