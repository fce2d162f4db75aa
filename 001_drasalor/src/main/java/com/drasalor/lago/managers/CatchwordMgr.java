/*
 * Wraps catchword and channel persistence for one sid. Each data method opens its own SQLAccess
 * through DataSourceAccessHandler and hands it to a new CatchwordLoader or ChannelLoader. It
 * closes that access in a finally block whether or not the call succeeded. Store, move and
 * getCatchwordsForAllVariants put the CwoData returned by the loader into the cache from
 * ManagerCache, and delete evicts the keys the loader reports. The other reads and all channel
 * methods leave the cache alone. Any exception raised inside a data method is rethrown as a
 * ServiceException with SERVICES_INTERNAL_ERROR and the original as its cause. Calls share only
 * sid, the cache and the validated key class, so they need no particular order.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.ServiceException;
import com.drasalor.lago.lfc.catchword.CatchwordLoader;
import com.drasalor.lago.lfc.channel.ChannelLoader;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ChaData;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.CwoData;
import com.drasalor.lago.model.datasets.CwoKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

/**
 * Manager for catchwords; the type parameter must be ArtKeyObj or ProKeyObj.
 */
public class CatchwordMgr<T extends DataSetKey> implements IMgr {

	/***********************************************************************************************
	 * Variables
	 **********************************************************************************************/
	private final String sid;
	/**
	 * Taken from ManagerCache.getInstance() once in the constructor. Methods write to it only
	 * after their loader call has returned, so a failed database call leaves it unchanged.
	 */
	private final Cache cache;
	/**
	 * Holds the key class only after the constructor's check has accepted it.
	 */
	private Class<T> type;

	/***********************************************************************************************
	 * Manager methods
	 **********************************************************************************************/

	public CatchwordMgr(String sid, Class<T> type) {
		// Passed to every DataSourceAccessHandler.createStatement call, so each method works on a
		// statement for this sid.
		this.sid = sid;
		cache = ManagerCache.getInstance();

		// The check uses equals rather than isAssignableFrom, so subclasses of ProKeyObj or
		// ArtKeyObj are rejected as well. A null type fails earlier with a NullPointerException
		// from type.equals.
		if ( !type.equals(ProKeyObj.class) && !type.equals(ArtKeyObj.class) )
			throw new IllegalArgumentException("Only ArtKeyObj and ProKeyObj allowed as generic type parameter.");

		this.type = type;
	}

	@Override
	public String sid() {
		return sid;
	}

	/***********************************************************************************************
	 * Methods to handle <cwoData>
	 **********************************************************************************************/

	public void storeCatchwords(CwoData[] cwoData) throws ComoException {
		// sqlAcc starts as null so that the finally block can still call closeStatement when
		// createStatement itself throws. In that case it passes null.
		SQLAccess sqlAcc = null;
		try {
			sqlAcc = DataSourceAccessHandler.createStatement(sid);

            		CatchwordLoader loader= new CatchwordLoader(sqlAcc);
            		CwoData[] stored=loader.storeCatchwords(cwoData);
            		// The cache receives the array the loader returns, not the caller's input. The
            		// records written are therefore the stored form that CatchwordLoader produced.
            		cache.put(stored);
	} catch(Exception e) {
			// The catch also takes ComoException subclasses thrown by the loader, so callers only
			// ever see a ServiceException from here, with the real cause attached.
			throw new ServiceException( "Could store catchwords", ErrorType.SERVICES_INTERNAL_ERROR, e );
		} finally {
			DataSourceAccessHandler.closeStatement( sqlAcc );
		}
	}  // storeCatchwords

	public void moveCatchwords(CwoData[] children, CwoData newParent) throws ComoException {
		SQLAccess sqlAcc = null;
		try {
			sqlAcc = DataSourceAccessHandler.createStatement(sid);

            		CatchwordLoader loader= new CatchwordLoader(sqlAcc);
            		CwoData[] changed=loader.moveCatchwords(children, newParent);
            		// The cache is refreshed with what moveCatchwords reports as changed. Records
            		// of the same catchwords that the loader does not return keep their cached
            		// state.
            		cache.put(changed);
	} catch(Exception e) {
			throw new ServiceException("Could move catchwords", ErrorType.SERVICES_INTERNAL_ERROR, e);
		} finally {
			DataSourceAccessHandler.closeStatement(sqlAcc);
		}
	}  // moveCatchwords

	public CwoKeyObj[] deleteCatchwords(CwoKeyObj[] cwoKeys, boolean global) throws ComoException {
		SQLAccess sqlAcc = null;
		try {
			sqlAcc = DataSourceAccessHandler.createStatement(sid);

            		CatchwordLoader loader= new CatchwordLoader(sqlAcc);
            		CwoKeyObj[] deleted=loader.deleteCatchwords(cwoKeys, global);

                	// Only the keys the loader reports as deleted are evicted. For example, if
                	// three keys are requested and two come back, only those two leave the cache
                	// and the third keeps its cached entry.
                	for (CwoKeyObj d : deleted)
                		cache.evict(d);

                	return deleted;
	} catch(Exception e) {
			throw new ServiceException("Could delete catchwords", ErrorType.SERVICES_INTERNAL_ERROR, e);
		} finally {
			DataSourceAccessHandler.closeStatement(sqlAcc);
		}
	}  // deleteCatchwords


	/***********************************************************************************************
	 * Methods to handle <cwoKeys>
	 **********************************************************************************************/

	public CwoKeyObj[] getCatchwordChildren(CwoKeyObj cwoKey) throws ComoException {
		SQLAccess sqlAcc = null;
		try {
			sqlAcc = DataSourceAccessHandler.createStatement(sid);

	    		CatchwordLoader loader= new CatchwordLoader(sqlAcc);
	    		
	    		// This read, like getMainCatchwords and getCatchwordKeysForCatalogVariantType,
	    		// returns loader keys directly and neither reads nor fills the cache.
	    		return loader.getCatchwordChildren(cwoKey);
		} catch(Exception e) {
			throw new ServiceException("Could load catchword children", ErrorType.SERVICES_INTERNAL_ERROR, e);
		} finally {
			DataSourceAccessHandler.closeStatement(sqlAcc);
		}
	}  // getCatchwordChildren

	/***********************************************************************************************
	 * Methods to handle <cwoKey[]>
	 **********************************************************************************************/

	public CwoData[] getCatchwordsForAllVariants(int cwokeyi) throws ComoException {
		SQLAccess sqlAcc = null;
		try {
			sqlAcc = DataSourceAccessHandler.createStatement(sid);

             		CatchwordLoader loader= new CatchwordLoader(sqlAcc);
             		
             		CwoData[] catchwords=loader.getCatchwordsForAllVariants(cwokeyi);
                	// Each returned record is put individually. An empty result caches nothing and
                	// is returned as the empty array.
                	for (CwoData c : catchwords)
                		cache.put( c );

                	return catchwords;
		} catch(Exception e) {
			throw new ServiceException("Could load catchwords for all variants", ErrorType.SERVICES_INTERNAL_ERROR, e);
		} finally {
			DataSourceAccessHandler.closeStatement( sqlAcc );
		}
	}  // getCatchwordsForAllVariants


	/***********************************************************************************************
	 * Methods to handle <kvtKey>
	 **********************************************************************************************/

	public CwoKeyObj[] getMainCatchwords(KvtKeyObj kvtKey) throws ComoException {
		SQLAccess sqlAcc = null;
		try {
			sqlAcc = DataSourceAccessHandler.createStatement(sid);

             		CatchwordLoader loader= new CatchwordLoader(sqlAcc);
             		
             		return loader.getMainCatchwords(kvtKey);
		} catch(Exception e) {
			throw new ServiceException("Could not load main catchwords", ErrorType.SERVICES_INTERNAL_ERROR, e);
		} finally {
			DataSourceAccessHandler.closeStatement( sqlAcc );
		}
	}  // getMainCatchwords

	/***********************************************************************************************
	 * Methods to handle <cwoKeys>
	 **********************************************************************************************/

	public CwoKeyObj[] getCatchwordKeysForCatalogVariantType(KvtKeyObj kvtKey) throws ComoException {
		SQLAccess sqlAcc = null;
		try {
			sqlAcc = DataSourceAccessHandler.createStatement(sid);

        				CatchwordLoader loader= new CatchwordLoader(sqlAcc);
        				
        				return loader.getCatchwordKeysForCatalogVariantType(kvtKey);
		} catch(Exception e) {
			throw new ServiceException("Could not load catchwords", ErrorType.SERVICES_INTERNAL_ERROR, e);
		} finally {
			DataSourceAccessHandler.closeStatement(sqlAcc);
		}
	}  // getCatchwordKeysForCatalogVariantType
	
	/**
	 * The channel methods follow the same open, load and close pattern but use ChannelLoader on
	 * the statement and never touch the cache.
	 */
	public List<ChaData> loadChannelToCatchwordAssignments( List<Integer> cwoKeys) throws ComoException {
        SQLAccess sqlAcc = null;
        try {
            sqlAcc = DataSourceAccessHandler.createStatement(sid);
            ChannelLoader loader=new ChannelLoader(sqlAcc);
            return loader.loadChannelToCatchwordAssignments(cwoKeys);           
                    
        } catch( Exception e ) {
            throw new ServiceException( "Could not load catchword to channel assignments.", ErrorType.SERVICES_INTERNAL_ERROR, e );
        } finally {
            DataSourceAccessHandler.closeStatement( sqlAcc );
        }
    }  // loadChannelToCatchwordAssignments
	
	public List<ChaData> getChannelToProjectAssignments( List<KatKeyObj> katKeys) throws ComoException {
	        SQLAccess sqlAcc = null;
	        try {
	            sqlAcc = DataSourceAccessHandler.createStatement(sid);
	            ChannelLoader loader=new ChannelLoader(sqlAcc);
	            return loader.loadChannelToProjectAssignments(katKeys );           
	                    
	        } catch( Exception e ) {
	            throw new ServiceException( "Could not load project to channel assignments.", ErrorType.SERVICES_INTERNAL_ERROR, e );
	        } finally {
	            DataSourceAccessHandler.closeStatement( sqlAcc );
	        }
	    }  // getChannelToProjectAssignments
	
	
	
	public List<ChaData> getChannels( KtyKeyObj catalogType) throws ComoException {
        SQLAccess sqlAcc = null;
        try {
            sqlAcc = DataSourceAccessHandler.createStatement(sid);
            ChannelLoader loader=new ChannelLoader(sqlAcc);
            return loader.getChannels(catalogType );           
                    
        } catch( Exception e ) {
            throw new ServiceException( "Could not load channels.", ErrorType.SERVICES_INTERNAL_ERROR, e );
        } finally {
            DataSourceAccessHandler.closeStatement( sqlAcc );
        }
    }  // getChannels
	
	public void saveChannelToCatchwordAssignments(int cwokeyi,List<ChaKeyObj> changedChannels)
	throws ComoException {
	    SQLAccess sqlAcc = null;
	    try {
	        sqlAcc = DataSourceAccessHandler.createStatement(sid);
	        ChannelLoader loader=new ChannelLoader(sqlAcc);
	        // Nothing is cached or evicted after saving assignments, so the cache is not updated
	        // to reflect these changes.
	        loader.saveChannelToCatchwordAssignments(cwokeyi,changedChannels);             

	    } catch( Exception e ) {
	        throw new ServiceException( "Could store channel to catchword assignments.", ErrorType.SERVICES_INTERNAL_ERROR, e );
	    } finally {
	        DataSourceAccessHandler.closeStatement( sqlAcc );
	    }
	}  // saveChannelToCatchwordAssignments
}
