/*
 * Carries what validators read besides user rights: optional status rights, optional catalog and
 * variant keys, and a callback that turns keys into catalogs and variant-type answers. The
 * callback is consulted only when a key is set. With no key or a null catalog, each catalog-state
 * check returns true. Both rights getters return the caller's argument when the context has
 * nothing of its own.
 */
package com.drasalor.lago.lfc.rights.validators;

import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.rights.model.Catalog;
import com.drasalor.lago.lfc.rights.model.Rights;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.KatspesEnum;

public class StatusContext {

	public static interface StatusContextCatalogCallback {
		public Rights getUserRights();
		public Catalog getCatalog(KatKeyObj key);
		public Catalog getCatalog(KavKeyObj key);
		public boolean mayAccessCatalogVariantType(KavKeyObj key);
		public boolean mayAccessCatalogVariantTypes(KatKeyObj katkey);
	}

	private final StatusContextCatalogCallback callback;

	private final Rights statusRights;

	private KatKeyObj katkey;

	private KavKeyObj kavkey;

	public StatusContext(StatusContextCatalogCallback callback, Rights statusRights, KatKeyObj katkey, KavKeyObj kavkey) {
		this.callback = callback;
		this.statusRights = statusRights;
		this.katkey = katkey;
		this.kavkey = kavkey;
	}

	public KatKeyObj getKatkey() {
		return katkey;
	}

	public void setKatkey(KatKeyObj katkey) {
		this.katkey = katkey;
	}

	public KavKeyObj getKavkey() {
		return kavkey;
	}

	public void setKavkey(KavKeyObj kavkey) {
		this.kavkey = kavkey;
	}

	/**
	 * Catalog status must equal CAT_LOCK_INWORK or CAT_LOCK_PLANNING, and the FlagTools flag 8 of
	 * getKatflgi() must be clear.
	 */
	public final boolean isCatalogInWorkOrInPlanning() {
		Catalog catalog = getCatalog();
		if (null == catalog) {
			return true;
		}
		boolean locked = FlagTools.isFlag(catalog.getKatflgi(), 8);
		boolean requestedStatus = (KatspesEnum.CAT_LOCK_INWORK.equals(catalog.getKatspesEnum()) || KatspesEnum.CAT_LOCK_PLANNING.equals(catalog.getKatspesEnum()));
		return !locked && requestedStatus;
	}

	private Catalog getCatalog() {
		// katkey is tried before kavkey; null results when neither key is set, and callers read
		// that as no restriction.
		if (null != katkey){
			return callback.getCatalog(katkey);
		}
		else
		if (null != kavkey) {
			return callback.getCatalog(kavkey);
		}
		else {
			return null;
		}
	}

	public final boolean isCatalogInWork() {
		Catalog catalog = getCatalog();
		if (null == catalog) {
			return true;
		}
		boolean locked = FlagTools.isFlag(catalog.getKatflgi(), 8);
		boolean requestedStatus = KatspesEnum.CAT_LOCK_INWORK.equals(catalog.getKatspesEnum());
		return !locked && requestedStatus;
	}

	public final boolean isCatalogInPlanning() {
		Catalog catalog = getCatalog();
		if (null == catalog) {
			return true;
		}
		boolean locked = FlagTools.isFlag(catalog.getKatflgi(), 8);
		boolean requestedStatus = KatspesEnum.CAT_LOCK_PLANNING.equals(catalog.getKatspesEnum());
		return !locked && requestedStatus;
	}

	public final Rights getKvtRights(Rights defaultRights) {
		Rights kvtRights = null;
		// Here kavkey is tried before katkey, the reverse of getCatalog. With both keys set, the
		// catalog comes from katkey but the variant-type check uses kavkey.
		if (null != kavkey) {
			if (callback.mayAccessCatalogVariantType(kavkey)) {
				kvtRights = callback.getUserRights();
			}
			else {
				kvtRights = Rights.noRights;
			}
		}
		else if (null != katkey) {
			if (callback.mayAccessCatalogVariantTypes(katkey)) {
				kvtRights = callback.getUserRights();
			}
			else {
				kvtRights = Rights.noRights;
			}
		}
		// kvtRights stays null only when neither key is set, so defaultRights is returned; a
		// refused variant type yields Rights.noRights, not the default.
		return null != kvtRights ? kvtRights : defaultRights;
	}

	public final Rights getStatusRights(Rights defaultRights) {
		return null != statusRights ? statusRights : defaultRights;
	}

	/**
	 * Built with no callback, rights or keys, so it answers true to every catalog check and
	 * returns the caller's default from both rights getters, as long as its keys stay null.
	 */
	private static final StatusContext neutralInstance = new StatusContext(null, null, (KatKeyObj) null, (KavKeyObj) null);

	public final static StatusContext getNeutralInstance() {
		return neutralInstance;
	}

}
