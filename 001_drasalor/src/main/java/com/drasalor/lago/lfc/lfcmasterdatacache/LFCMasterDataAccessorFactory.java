/*
 * Hands out master data accessors that all read through the one cache owned by the single factory
 * from getInstance. A plain SQLAccess is first wrapped in LfcSqlAccessFactory, so both creation
 * paths build the same Accessor type.
 */
package com.drasalor.lago.lfc.lfcmasterdatacache;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache3.AbstractLagoMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache3.LagoMasterDataCache;

/**
 * The one accessor factory of a JVM. Every accessor it creates shares the same master data cache.
 */
public class LFCMasterDataAccessorFactory implements IMasterDataAccessorFactory {

	private static final LFCMasterDataAccessorFactory INSTANCE = new LFCMasterDataAccessorFactory();

	private final LagoMasterDataCache cache = new LagoMasterDataCache();

	/**
	 * Private, so INSTANCE and its cache remain the only ones.
	 */
	private LFCMasterDataAccessorFactory() {
	}

	public static LFCMasterDataAccessorFactory getInstance() {
		return INSTANCE;
	}

	@Override
	public IMasterDataAccessor createAccessor(SQLAccess acc) {
		// The wrapper's release does nothing, so the caller's cursor stays open and remains the
		// caller's to close.
		return this.createAccessor(new LfcSqlAccessFactory(acc));
	}

	@Override
	public IMasterDataAccessor createAccessor(CMCursorFactory cmcf) {
		// Each call builds a new accessor, but every one gets this same cache object.
		return new Accessor(cmcf, this.cache);
	}

	/**
	 * Returns the shared cache itself, so anything done to it reaches every accessor handed out.
	 */
	public LagoMasterDataCache getCache() {
		return this.cache;
	}

	/**
	 * Adds nothing to its base class and only gives the abstract accessor a concrete type to
	 * create.
	 */
	private static final class Accessor extends AbstractLagoMasterDataAccessor {
		Accessor(CMCursorFactory cursorFactory, LagoMasterDataCache cache) {
			super(cursorFactory, cache);
		}
	}
}
