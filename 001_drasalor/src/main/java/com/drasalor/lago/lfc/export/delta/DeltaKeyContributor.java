/*
 * Base for the classes that each add one kind of changed keys to a DeltaKeys by running SQL
 * selected through a DeltaKeyConfig. A subclass supplies a base query and three wrapper templates,
 * and getQueryBundle inserts the base query into one of these templates with
 * CMMessageFormat.format. The template is chosen in this order. With element keys or a search
 * folder export, it uses the PRO template with element IN clauses. Otherwise a page range selects
 * the WP template with page range binding, and no page range selects the KAV template; both of
 * these use variant IN clauses. The bundle only holds the SQL text, the IN clauses and the binding
 * flag, and each subclass's contribute method runs the queries.
 */
package com.drasalor.lago.lfc.export.delta;

import com.drasalor.common.tools.cache.LruCache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.sql.SqlResource;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

abstract class DeltaKeyContributor {

	/**
	 * Set only by the one-argument constructor; it stays null when the no-argument constructor is
	 * used.
	 */
	protected LruCache<DataSetKey, DataSet> cache;

	public DeltaKeyContributor() {
	}

	public abstract String getTargetName();

	public DeltaKeyContributor(final LruCache<DataSetKey, DataSet> lruCache) {
		this.cache = lruCache;
	}

	public abstract void contribute(SQLAccess sqlAccess, DeltaKeys deltaKeys, DeltaKeyConfig config) throws ComoException;

	/**
	 * Looks up the SQL with the name (relative to this class package)
	 */
	@Deprecated
	protected String getSQL(final String name) throws ComoException {
		return SqlResource.get(this.getClass(), name);
	}

	/**
	 * Returns a String array of fully constructed IN - clauses for the catalog variant keys.
	 */
	protected String[] getVariantsInClauses(final DeltaKeyConfig config) {
		return SqlTools.getInClauses(config.getVariantKeys(), new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));
	}

	protected String[] getElementsInClauses(final DeltaKeyConfig config) {
		// getElementKeys never returns null, so an empty key list is passed when no element keys
		// were set.
		return SqlTools.getInClauses(config.getElementKeys(), new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
	}

	protected QueryBundle getQueryBundle(final DeltaKeyConfig config) throws ComoException {
		// Both two-argument overloads pass useOptSQL as false; this one takes its base SQL from
		// the subclass's default supplier.
		final String baseSQL = this.getSupplier().get();
		return this.getQueryBundle(config, baseSQL, false);
	}

	protected QueryBundle getQueryBundle(final DeltaKeyConfig config, final Supplier<String> sqlCmd) throws ComoException {
		final String baseSQL = sqlCmd.get();
		return this.getQueryBundle(config, baseSQL, false);
	}

	protected QueryBundle getQueryBundle(final DeltaKeyConfig config, final String baseSQL, final boolean useOptSQL) throws ComoException {
		final QueryBundle bundle = new QueryBundle();

		// The element branch is taken for a search folder export even when the element list is
		// empty; in that case the IN clauses are built from the empty list.
		if (!config.getElementKeys().isEmpty() | config.isSearchfolderExport()) {
			// searchfolder must be analyzed by IN clauses
			bundle.sql = CMMessageFormat.format(this.getSupplierForPRO().get(), baseSQL);
			bundle.inClauses = this.getElementsInClauses(config);
		} else {
			// A page range takes precedence over the plain variant query, and bindPageRange tells
			// the caller that range values must be bound to the SQL.
			if (config.getPageRange() != null) {
				bundle.sql = CMMessageFormat.format(this.getSupplierForWP().get(), baseSQL);
				bundle.bindPageRange = true;
			} else {
				bundle.sql = CMMessageFormat.format(this.getSupplierForKAV().get(), baseSQL);
			}
			bundle.inClauses = this.getVariantsInClauses(config);
		}

		return bundle;
	}

	protected Set<Integer> getElementBaseKeys(final DeltaKeys keys) {
		// Only the integer part of each key is kept, so keys that share the same integer value
		// collapse into one entry.
		final Set<Integer> baseKeys = new HashSet<>();
		for (final ProKeyObj proKey : keys.elementKeys) {
			baseKeys.add(proKey.getProkeyi());
		}
		return baseKeys;
	}

	protected Set<Integer> getArticleBaseKeys(final DeltaKeys keys) {
		final Set<Integer> baseKeys = new HashSet<>();
		for (final ArtKeyObj artKey : keys.articleKeys) {
			baseKeys.add(artKey.getArtkeyi());
		}
		return baseKeys;
	}

	protected abstract Supplier<String> getSupplier();

	protected abstract Supplier<String> getSupplierForWP();
	protected abstract Supplier<String> getSupplierForKAV();
	protected abstract Supplier<String> getSupplierForPRO();

	/**
	 * Plain holder filled by getQueryBundle; its fields are package-private and have no accessors.
	 */
	protected static class QueryBundle {
		String sql;
		String[] inClauses;
		boolean bindPageRange;
	}
}
