/*
 * Manages hierarchy assignment rows (OhzData keyed by OhzKeyObj) for one sid. Each public method
 * opens its own SQLAccess statement through DataSourceAccessHandler, hands the work to an
 * OhzLoader, OhzCreator, OhzArranger or OhzRemover, and the try-with-resources closes the
 * statement on return or exception. Writes keep the shared ManagerCache in step: creations and
 * renumberings put fresh OhzData into the cache, and writes send a SidMsg wrapping a created,
 * updated or deleted message. A single static Listener, registered by the first instance, receives
 * those messages back; for update messages it evicts cached entries whose keys match, using a
 * CacheCleaner.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.message.DataSetMsg;
import com.drasalor.common.tools.message.IMsg;
import com.drasalor.common.tools.message.IMsgListener;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzArranger;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzCreator;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzLoader;
import com.drasalor.lago.lfc.hierarchy.assignments.OhzRemover;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.messages.HirAssignmentCreatedMsg;
import com.drasalor.lago.messages.HirAssignmentDeletedMsg;
import com.drasalor.lago.messages.HirAssignmentUpdatedMsg;
import com.drasalor.lago.messages.SidMsg;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.OhzData;
import com.drasalor.lago.model.datasets.OhzKeyObj;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.HashSet;
import java.util.Set;

public class HirAssignmentMgr implements IMgr
{
	/**
	 * Eviction filter built from the keys of one update message; the cache asks it about each item
	 * and removes those for which mayEvict returns true.
	 */
	private static class CacheCleaner implements Cache.IEvict
	{
		Set<OhzKeyObj> ohzKeys = new HashSet<>();
		/**
		 * One mutable key is reused for every mayEvict call, so no key object is allocated per
		 * cached item; its second component is never set here and keeps whatever the no-arg
		 * constructor gave it.
		 */
		OhzKeyObj curOhzKey = new OhzKeyObj(); // to quick build, use and possibly forget

		CacheCleaner()
		{
		}

		public void addOhzKey( OhzKeyObj ohzKey )
		{
			// Stores a copy with the second constructor argument set to 0, the same normalized
			// form that deleteInAllVariants puts into its messages, rather than the caller's
			// instance.
			ohzKeys.add( new OhzKeyObj( ohzKey.getOhzhirkeyi(), 0, ohzKey.getOhzobjkeyi(), ohzKey.getOhztyps() ) );
		}

		@Override
		public boolean mayEvict( ICacheable item )
		{
			// Items whose id is not an OhzKeyObj always fall through to false and stay cached.
			Object key = item.getId();
			if ( key instanceof OhzKeyObj )
			{
				// Only the hierarchy key, object key and type are copied over, so the lookup
				// compares against the zero-normalized keys collected by addOhzKey.
				curOhzKey.setOhzhirkeyi( ((OhzKeyObj) key).getOhzhirkeyi() );
				curOhzKey.setOhzobjkeyi( ((OhzKeyObj) key).getOhzobjkeyi() );
				curOhzKey.setOhztyps( ((OhzKeyObj) key).getOhztyps() );
				if ( ohzKeys.contains( curOhzKey ) )
				{
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Forwards every cache message to the static receive, so eviction does not depend on which
	 * manager instance is alive.
	 */
	private static class Listener implements IMsgListener
	{
		public Listener()
		{
		}

		@Override
		public void receive( IMsg message )
		{
			HirAssignmentMgr.receive( message );
		}
	}

	/**
	 * Static, so the listener is added to the shared ManagerCache once, by the first instance, and
	 * not once per manager.
	 */
	private static boolean registeredListener = false;

	private final String sid;
	private DAOMgr daoMgr = null;

	public HirAssignmentMgr(String sid)
	{
		this.sid = sid;
		init();
	}

	private void init()
	{
		// Each instance gets its own DAOMgr for its sid; the add methods use it to reload rows
		// after insertion.
		daoMgr = new DAOMgr( sid );

		if ( !registeredListener )
		{
			registeredListener = true;
			ManagerCache.getInstance().addListener( new Listener() );
		}
	}

	@Override
	public String sid()
	{
		return sid;
	}

	/**
	 * Only a SidMsg wrapping a HirAssignmentUpdatedMsg leads to eviction; created and deleted
	 * messages, and bare messages, are ignored here. The sid in the wrapper is not checked, so an
	 * update under any sid evicts matching entries.
	 */
	static void receive( IMsg sidMessage )
	{
		int i = 0;
		IMsg message = null;

		if ( !(sidMessage instanceof SidMsg) )
		{
			return;
		}
		message = ((SidMsg) sidMessage).getMessage();

		if ( message instanceof HirAssignmentUpdatedMsg )
		{
			CacheCleaner cleaner = new CacheCleaner();
			// The cast relies on HirAssignmentUpdatedMsg being a DataSetMsg of OhzKeyObj, as the
			// constructor calls in renumber suggest.
			DataSetMsg<OhzKeyObj> dataSetMsg = (DataSetMsg<OhzKeyObj>) message;
			for ( i = 0; i < dataSetMsg.size(); i++ )
			{
				cleaner.addOhzKey( dataSetMsg.get( i ) );
			}
			ManagerCache.getInstance().evict( cleaner );
		}
	}

	public OhzData[] renumber( OhzKeyObj[] ohzKeys ) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( sid() ))
		{
			OhzArranger arranger = new OhzArranger( sqlAcc );
			OhzData[] result = arranger.renumber( ohzKeys );
			// The update message goes out before the renumbered rows are cached. Because receive
			// evicts entries matching these keys, caching first could let that eviction drop the
			// fresh rows.
			SidMsg message = new SidMsg( sid, new HirAssignmentUpdatedMsg( ohzKeys ) );
			ManagerCache.getInstance().send( message );
			// A null result from the arranger still sends the update message but caches nothing,
			// and the null is returned to the caller.
			if ( result != null )
			{
				Cache cache = ManagerCache.getInstance();
				for ( int i = 0; i < result.length; i++ )
				{
					cache.put( result[i] );
				}
			}
			return result;
		}
	}

	public OhzData[] renumberInVariants( OhzKeyObj[] ohzKeys, int[] kavs ) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( sid() ))
		{
			OhzArranger arranger = new OhzArranger( sqlAcc );
			OhzData[] result = arranger.renumberInVariants( ohzKeys, kavs );
			// Same order as renumber: announce the update so stale entries are evicted, then cache
			// the rows returned for the given variants.
			SidMsg message = new SidMsg( sid, new HirAssignmentUpdatedMsg( ohzKeys ) );
			ManagerCache.getInstance().send( message );
			if ( result != null )
			{
				Cache cache = ManagerCache.getInstance();
				for ( int i = 0; i < result.length; i++ )
				{
					cache.put( result[i] );
				}
			}
			return result;
		}
	}

	public OhzKeyObj[] getByType( HirAssignmentTypeEnum type ) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( sid() ))
		{
			OhzLoader loader = new OhzLoader( sqlAcc );
			OhzKeyObj[] keys = loader.getByType( type );
			return keys;
		}
	}

	public OhzKeyObj[] getByType( HirKeyObj hirKey, HirAssignmentTypeEnum type ) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( sid() ))
		{
			OhzLoader loader = new OhzLoader( sqlAcc );
			OhzKeyObj[] keys = loader.getByType( hirKey, type );
			return keys;
		}
	}

	public OhzKeyObj[] getByTypeAndVariants( HirKeyObj hirkey, HirAssignmentTypeEnum type, int[] varkeys ) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( sid() ))
		{
			OhzLoader loader = new OhzLoader( sqlAcc );
			// Only the numeric hierarchy key of hirkey is passed on, so a null hirkey fails here
			// before any query runs.
			OhzKeyObj[] keys = loader.getByTypeAndVariants( hirkey.getHirkeyi(), type, varkeys );
			return keys;
		}
	}

	public OhzKeyObj[] getByKeysAndType( HirKeyObj[] hirKeys ) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( sid() ))
		{
			OhzLoader loader = new OhzLoader( sqlAcc );
			return loader.getByKeysAndType( hirKeys );
		}
	}

	public OhzKeyObj[] getAll( int masterKey, HirMasterTypeEnum masterType, HirDestinationTypeEnum destType ) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( sid() ))
		{
			OhzLoader loader = new OhzLoader( sqlAcc );
			OhzKeyObj[] keys = loader.getAll( masterKey, masterType, destType );
			return keys;
		}
	}

	public OhzKeyObj[] getAll_ForVariants( int masterKey, HirMasterTypeEnum masterType, HirDestinationTypeEnum destType, int[] variants ) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( sid() ))
		{
			OhzLoader loader = new OhzLoader( sqlAcc );
			OhzKeyObj[] keys = loader.getAll_ForVariants( masterKey, masterType, destType, variants );
			return keys;
		}
	}

	public OhzKeyObj[] getAllForObject( int objectKey, HirAssignmentTypeEnum type ) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( sid() ))
		{
			OhzLoader loader = new OhzLoader( sqlAcc );
			OhzKeyObj[] keys = loader.getAllForObject( objectKey, type );
			return keys;
		}
	}

	public OhzKeyObj addAssignment( OhzData data, boolean detectPositionNumber ) throws ComoException
	{
		// Fails before a statement is opened, so a null argument uses no database resources.
		SafeGuard.notNull( data, "The ohz data must not be null" );

		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( sid() ))
		{
			OhzCreator creator = new OhzCreator( sqlAcc );
			OhzKeyObj newKey = creator.addOhz( data, detectPositionNumber );
			if ( newKey != null )
			{
				// Reloads the inserted row through DAOMgr so the cache holds the stored state,
				// including a position number the creator may have detected, not the caller's
				// input.
				OhzData newData = (OhzData) daoMgr.load( newKey );
				// The created message is sent only when the reload returns data; the new key is
				// returned even if it does not.
				if ( newData != null )
				{
					ManagerCache.getInstance().put( newData );
					SidMsg message = new SidMsg( sid, new HirAssignmentCreatedMsg( newKey ) );
					ManagerCache.getInstance().send( message );
				}
			}
			return newKey;
		}
	}

	public OhzKeyObj[] addAssignments( OhzData[] datas, boolean detectPositionNumber ) throws ComoException
	{
		SafeGuard.notNull( datas, "The ohz data must not be null" );

		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( sid() ))
		{
			OhzCreator creator = new OhzCreator( sqlAcc );
			OhzKeyObj[] newKeys = creator.addOhzs( datas, detectPositionNumber );
			if ( newKeys != null )
			{
				// Loads all new rows in one call; caching and the single created message for all
				// keys again depend on a non-null result.
				OhzData[] newDatas = daoMgr.loadAll( newKeys, OhzData.class );
				if ( newDatas != null )
				{
					ManagerCache.getInstance().put( newDatas );
					SidMsg message = new SidMsg( sid, new HirAssignmentCreatedMsg( newKeys ) );
					ManagerCache.getInstance().send( message );
				}
			}
			return newKeys;
		}
	}

	public OhzKeyObj[] addAssignmentsInVariants( OhzData data, int[] kavs, boolean detectPositionNumber ) throws ComoException
	{
		SafeGuard.notNull( data, "The ohz data must not be null" );

		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( sid() ))
		{
			OhzCreator creator = new OhzCreator( sqlAcc );
			// One input row is created once per given variant key, so the returned key array can
			// hold several keys for a single data object.
			OhzKeyObj[] newKeys = creator.addOhzInVariants( data, kavs, detectPositionNumber );
			if ( newKeys != null )
			{
				OhzData[] newDatas = daoMgr.loadAll( newKeys, OhzData.class );
				if ( newDatas != null )
				{
					ManagerCache.getInstance().put( newDatas );
					SidMsg message = new SidMsg( sid, new HirAssignmentCreatedMsg( newKeys ) );
					ManagerCache.getInstance().send( message );
				}
			}
			return newKeys;
		}
	}

	public void deleteAssignment( OhzKeyObj ohzKey ) throws ComoException
	{
		SafeGuard.notNull( ohzKey, "The ohz key must not be null" );

		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( sid() ))
		{
			// Nothing is evicted or updated in the cache directly; the only effect besides the
			// deletion is the deleted message carrying the exact key given.
			OhzRemover eraser = new OhzRemover( sqlAcc );
			eraser.delete( ohzKey );
			SidMsg message = new SidMsg( sid, new HirAssignmentDeletedMsg( ohzKey ) );
			ManagerCache.getInstance().send( message );
		}
	}

	public void deleteInAllVariants( OhzKeyObj ohzKey ) throws ComoException
	{
		OhzKeyObj tempKey = null;

		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( sid() ))
		{
			OhzRemover eraser = new OhzRemover( sqlAcc );
			eraser.deleteInAllVariants( ohzKey );
			// The message key has its second component set to 0, so receivers see one
			// zero-normalized key that stands for the rows removed across variants.
			tempKey = new OhzKeyObj( ohzKey.getOhzhirkeyi(), 0, ohzKey.getOhzobjkeyi(), ohzKey.getOhztyps() );
			SidMsg message = new SidMsg( sid, new HirAssignmentDeletedMsg( tempKey ) );
			ManagerCache.getInstance().send( message );
		}
	}

	public void deleteInAllVariants( OhzKeyObj[] ohzKeys ) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement( sid() ))
		{
			OhzKeyObj[] tempKeys = null;
			OhzRemover eraser = new OhzRemover( sqlAcc );
			// A null or empty array skips both loops, so nothing is deleted and no message is
			// sent.
			for ( int i = 0; ohzKeys != null && i < ohzKeys.length; i++ )
			{
				eraser.deleteInAllVariants( ohzKeys[i] );
			}
			for ( int i = 0; ohzKeys != null && i < ohzKeys.length; i++ )
			{
				if ( i == 0 )
				{
					// The array is allocated on the first pass, so it exists only when at least
					// one key was given.
					tempKeys = new OhzKeyObj[ohzKeys.length];
				}
				tempKeys[i] = new OhzKeyObj( ohzKeys[i].getOhzhirkeyi(), 0, ohzKeys[i].getOhzobjkeyi(), ohzKeys[i].getOhztyps() );
			}
			if ( tempKeys != null && tempKeys.length > 0 )
			{
				// All deletions finish before one message listing every normalized key is sent, so
				// receivers are notified once per batch, not once per key.
				SidMsg message = new SidMsg( sid, new HirAssignmentDeletedMsg( tempKeys ) );
				ManagerCache.getInstance().send( message );
			}
		}
	}
}
