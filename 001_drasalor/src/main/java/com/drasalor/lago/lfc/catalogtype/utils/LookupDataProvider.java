package com.drasalor.lago.lfc.catalogtype.utils;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Data provider for {@link CatalogTypeLookup}.
 */
public class LookupDataProvider implements CatalogTypeLookup.IDataProvider {
	/**
	 * Every lookup compiles its own statement on this one access object, so a call replaces
	 * whatever statement the previous call left on it.
	 */
	private SQLAccess acc;

	public LookupDataProvider(SQLAccess acc) {
		this.acc = acc;
	}

	/**
	 * Returns the catalog type key of a catalog given by its primary key.
	 *
	 * Returns an empty catalog type key if no catalog type can be found; if
	 * several are found, the first one is returned.
	 */
	@Override
	public KtyKeyObj getCatalogType(KatKeyObj catKey) throws ComoException {
		acc.compile("SELECT katktykeyi FROM kat WHERE katkeyi = :1");
		acc.bind(0, catKey.getKatkeyi());
		acc.execute();

		// Only the first row is read; any further matches are ignored and the cursor is closed
		// before the key is returned.
		if (acc.fetch()) {
			KtyKeyObj ctyKey = new KtyKeyObj(acc.getLongValue(0));
			acc.endSelect();
			return ctyKey;
		}

		// The default-constructed key is the "not found" result that callers receive instead of
		// null.
		return new KtyKeyObj();
	}

	/**
	 * Returns the catalog type key of a variant.
	 *
	 * Because a variant points to a catalog type through its catalog, a detour
	 * over the kat table is needed to get the catalog type.
	 *
	 * Returns an empty catalog type key if no catalog type can be found; if
	 * several are found, the first one is returned.
	 */
	@Override
	public KtyKeyObj getCatalogType(KavKeyObj variantKey) throws ComoException {
		// The IN subquery makes an unknown variant key yield no row, and so the empty key.
		acc.compile("SELECT katktykeyi "
				+ "FROM kat "
				+ "WHERE katkeyi IN (SELECT kavkatkeyi FROM kav WHERE kavkeyi = :1)");
		acc.bind(0, variantKey.getKavkeyi());
		acc.execute();

		if (acc.fetch()) {
			KtyKeyObj ctyKey = new KtyKeyObj(acc.getLongValue(0));
			acc.endSelect();
			return ctyKey;
		}

		return new KtyKeyObj();
	}

	/**
	 * Returns the catalog type key of a component entry from KOMDAT.
	 *
	 * Because a KOMDAT component entry points to a catalog type through its
	 * product and catalog, nested subqueries are needed to get the catalog type.
	 *
	 * Returns an empty catalog type key if no catalog type can be found; if
	 * several are found, the first one is returned.
	 */
	@Override
	public KtyKeyObj getCatalogType(KomKeyObj componentKey) throws ComoException {
		// A component is identified by both komkeyi and komkavkeyi, so both parts are bound;
		// either one alone could match components of other variants.
		acc.compile(
				"SELECT katktykeyi "
						+ "FROM kat "
						+ "WHERE katkeyi IN (SELECT prokatkeyi FROM pro WHERE prokeyi IN (SELECT komprokeyi "
						+ "FROM kom "
						+ "WHERE komkeyi = :1 AND komkavkeyi = :2))");
		acc.bind(0, componentKey.getKomkeyi());
		acc.bind(1, componentKey.getKomkavkeyi());
		acc.execute();

		if (acc.fetch()) {
			KtyKeyObj ctyKey = new KtyKeyObj(acc.getLongValue(0));
			acc.endSelect();
			return ctyKey;
		}

		return new KtyKeyObj();
	}

	/**
	 * Returns every variant of the catalog the given variant belongs to, the given variant
	 * included, or an empty array if the variant is unknown.
	 */
	@Override
	public KavKeyObj[] getCatalogVariants(KavKeyObj variantKey) throws ComoException {
		List variants = new ArrayList();

		acc.compile("SELECT kavkeyi FROM kav WHERE kavkatkeyi IN (SELECT kavkatkeyi FROM kav WHERE kavkeyi = :1)");
		acc.bind(0, variantKey.getKavkeyi());
		acc.execute();
		while (acc.fetch()) {
			variants.add(new KavKeyObj(acc.getLongValue(0)));
		}

		// The list is raw, so the cast is needed to type the array.
		return (KavKeyObj[]) variants.toArray(new KavKeyObj[variants.size()]);
	}

	/**
	 * Returns every component that shares the given component's product (komprokeyi), the given
	 * component included.
	 */
	@Override
	public KomKeyObj[] getElementComponents(KomKeyObj componentKey) throws ComoException {
		List components = new ArrayList();

		acc.compile("SELECT komkeyi,komkavkeyi FROM kom WHERE komprokeyi IN (SELECT komprokeyi FROM kom WHERE komkeyi = :1 AND komkavkeyi = :2)");
		acc.bind(0, componentKey.getKomkeyi());
		acc.bind(1, componentKey.getKomkavkeyi());
		acc.execute();
		while (acc.fetch()) {
			components.add(new KomKeyObj(acc.getLongValue(0), acc.getLongValue(1)));
		}

		return (KomKeyObj[]) components.toArray(new KomKeyObj[components.size()]);
	}
}
