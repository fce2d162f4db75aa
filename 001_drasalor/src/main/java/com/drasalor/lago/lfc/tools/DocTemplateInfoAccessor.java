/*
 * Resolves document templates and their components from the database, and caches each result per
 * instance so that repeated lookups of the same key skip the query. Element keys map to a template
 * through add(ProKeyObj[]) or getDocTemplate. Categories supply a default template and their
 * documents' working-page ranges. Each loaded template contributes its components, grouped by
 * name, type and category. findKyp uses these tables to translate a component of one template into
 * the component with the same name, type and category in another. All queries share one SQLAccess,
 * so a nested load starts only after the current fetch loop has finished.
 */
package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bundles all database access to get information from the docset takes care of caching
 */
public class DocTemplateInfoAccessor {
	/**
	 * Single database handle for every query in this class; each method recompiles it, so a fetch
	 * loop must end before another query is compiled.
	 */
	private final SQLAccess sqlAcc;
	/**
	 * Template key to its loaded components; the entry is created before the query, so each
	 * template is loaded once.
	 */
	private final Map<VgbKeyObj, VgbInfo> vgbLookUp;
	/**
	 * Component key to its name, filled while templates load and by getKypName.
	 */
	private final Map<Integer, String> nameLookUp;
	/**
	 * Element key to its template: 0 while unresolved, -1 when its documents point to more than
	 * one template.
	 */
	private final Map<Integer, VgbKeyObj> proVgbLookUp;
	/**
	 * Category key to its documents, each with its template and working-page range.
	 */
	private final ListMap<KatKeyObj, DokInfo> katDokLookUp;
	/**
	 * Category key to its default template; null is cached as well when the category has none.
	 */
	private final Map<KatKeyObj, VgbKeyObj> katVgbLookUp;

	public DocTemplateInfoAccessor(SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
		this.vgbLookUp = new HashMap<>();
		this.nameLookUp = new HashMap<>();
		this.proVgbLookUp = new HashMap<>();
		this.katDokLookUp = new ListMap<>();
		this.katVgbLookUp = new HashMap<>();
	}

	/**
	 * Rows are ordered by component key and then variant key, which fixes the order of candidates
	 * that findKyp walks.
	 */
	public void add(VgbKeyObj vgbKey) throws ComoException {
		if (!this.vgbLookUp.containsKey(vgbKey)) {
			VgbInfo vgbInfo = new VgbInfo();
			this.vgbLookUp.put(vgbKey, vgbInfo);
			this.sqlAcc.compile(DataHandler.parseSQL(new KypKeyObj(),
					"SELECT %A, kypbezc, kyptyps, kyprakkeyi FROM kyp WHERE kypvgbkeyi = :1 ORDER BY kypkeyi, kypkvtkeyi", null, null, false));
			this.sqlAcc.bind(0, vgbKey.getVgbkeyi());
			this.sqlAcc.execute();
			while (this.sqlAcc.fetch()) {
				KypKeyObj kypKey = new KypKeyObj();
				DataHandler.getRow(kypKey, this.sqlAcc, 0);
				// The extra selected columns follow the key object's own fields, hence the offsets
				// from numFields.
				String name = this.sqlAcc.getStringValue(kypKey.numFields());
				short nType = this.sqlAcc.getShortValue(kypKey.numFields() + 1);
				int nCategory = this.sqlAcc.getLongValue(kypKey.numFields() + 2);
				ComponentTypeEnum type = ComponentTypeEnum.getEnum(nType);
				RakKeyObj categoryKey = new RakKeyObj(nCategory);

				vgbInfo.kypLookUp.add(new KypInfoKey(name, type, categoryKey), kypKey);
				this.nameLookUp.put(kypKey.getKypkeyi(), name);
			}
		}
	}

	/**
	 * Finds candidates by the source component's name plus the given type and category. It stops
	 * at the first candidate whose variant key equals destVarKey's, or at the first candidate of
	 * all when that key is 0. With no variant match it returns the last candidate, and null when
	 * there is none. For example, candidates with variants 3 and 5 and destVarKey 5 give the
	 * second.
	 */
	public KypKeyObj findKyp(int nSrcKypKey, VgbKeyObj destVgbKey, KvtKeyObj destVarKey, RakKeyObj categoryKey,
			ComponentTypeEnum type) throws ComoException {
		KypKeyObj match = null;

		VgbInfo vgbInfo = this.vgbLookUp.get(destVgbKey);
		if (vgbInfo == null && !this.vgbLookUp.containsKey(destVgbKey)) {
			add(destVgbKey);
			vgbInfo = this.vgbLookUp.get(destVgbKey);
		}

		if (vgbInfo != null) {
			String name = getKypName(nSrcKypKey);
			KypInfoKey key = new KypInfoKey(name, type, categoryKey);
			for (KypKeyObj kypKey : vgbInfo.kypLookUp.get(key)) {
				match = kypKey;
				if (destVarKey.getKvtkeyi() == 0 || match.getKypkvtkeyi() == destVarKey.getKvtkeyi())
					break;
			}
		}

		return match;
	}

	/**
	 * On a cache miss, finds the component's template and loads all of it, which fills in the name
	 * for this component and every sibling.
	 */
	private String getKypName(int nKypKey) throws ComoException {
		String name = this.nameLookUp.get(nKypKey);
		if (name == null) {
			// placeholder so that an unknown key is looked up only once
			this.nameLookUp.put(nKypKey, "");

			VgbKeyObj vgbKey = null;
			this.sqlAcc.compile("SELECT kypvgbkeyi FROM kyp WHERE kypkeyi = :1");
			this.sqlAcc.bind(0, nKypKey);
			this.sqlAcc.execute();
			if (this.sqlAcc.fetch()) {
				vgbKey = new VgbKeyObj(this.sqlAcc.getLongValue(0));
				this.sqlAcc.endSelect();
			}

			// add comes after endSelect because it compiles its own statement on the same handle.
			if (vgbKey != null) {
				add(vgbKey);
			}
			name = this.nameLookUp.get(nKypKey);
		}

		// TODO: check for duplicates for non unique names

		return name;
	}

	/**
	 * Resolves templates for element keys not yet cached, in IN-clause batches, by joining each
	 * element to the documents whose working-page range overlaps its own. A second distinct
	 * template marks the element -1; for example, rows (5, 7) and (5, 9) leave element 5 at -1.
	 * Each newly queued element's template is then loaded, whatever its value.
	 */
	public void add(ProKeyObj[] proKeyList) throws ComoException {
		IntArray proKeys = new IntArray();
		for (ProKeyObj proKey : proKeyList) {
			int nProKey = proKey.getProkeyi();
			if (!this.proVgbLookUp.containsKey(nProKey)) {
				proKeys.add(nProKey);
				// Stored up front so that a key repeated in the array is queued once; the loop
				// below treats 0 as not yet set.
				this.proVgbLookUp.put(nProKey, new VgbKeyObj());
			}
		}

		for (String inClause : SqlTools.getInClauses(proKeys)) {
			this.sqlAcc.compile(
					"SELECT DISTINCT prokeyi, dvavgbkeyi FROM dva, dok, pro WHERE dvakeyi = dokdvakeyi AND dokkavkeyi = prokavkeyi AND prosnli >= doksnei AND prosnei <= doksnli AND prokeyi IN "
							+ inClause);
			this.sqlAcc.execute();
			while (this.sqlAcc.fetch()) {
				int nProKey = this.sqlAcc.getLongValue(0);
				int nVgbKey = this.sqlAcc.getLongValue(1);

				VgbKeyObj vgbKey = this.proVgbLookUp.get(nProKey);
				if (vgbKey.getVgbkeyi() == 0)
					vgbKey.setVgbkeyi(nVgbKey);
				else if (vgbKey.getVgbkeyi() != nVgbKey) {
					vgbKey.setVgbkeyi(-1); // doc template cannot be
											// uniquely identified
				}
			}
		}

		// Runs only after all fetching has finished, since add reuses the handle.
		for (int nProKey : proKeys.getArray()) {
			add(this.proVgbLookUp.get(nProKey));
		}
	}

	public VgbKeyObj getDocTemplate(ProKeyObj proKey) throws ComoException {
		return getDocTemplate(proKey, null);
	}

	/**
	 * Returns the cached key object itself. When it is unresolved (0) or ambiguous (-1) and a
	 * category is given, the category's default replaces it if one exists.
	 */
	public VgbKeyObj getDocTemplate(ProKeyObj proKey, KatKeyObj katKey) throws ComoException {
		VgbKeyObj vgbKey = this.proVgbLookUp.get(proKey.getProkeyi());
		if (vgbKey == null) {
			add(new ProKeyObj[] { proKey });
			vgbKey = this.proVgbLookUp.get(proKey.getProkeyi());
		}

		if ((vgbKey == null || vgbKey.getVgbkeyi() < 1) && katKey != null) {
			VgbKeyObj defVgbKey = getDefaultDocTemplate(katKey);
			if (defVgbKey != null)
				vgbKey = defVgbKey;
		}

		return vgbKey;
	}

	/**
	 * If no document matches, or the match has template 0, falls back to the category default.
	 * Always returns a new key object, holding 0 when neither source gives a template.
	 */
	public VgbKeyObj getDocTemplate(int nDokKey, KatKeyObj katKey) throws ComoException {
		int nVgbKey = 0;
		for (DokInfo dokInfo : getDokInfos(katKey)) {
			if (dokInfo.nDokKey == nDokKey) {
				nVgbKey = dokInfo.nVgbKey;
				break;
			}
		}

		if (nVgbKey == 0) {
			VgbKeyObj defVgbKey = getDefaultDocTemplate(katKey);
			if (defVgbKey != null) {
				nVgbKey = defVgbKey.getVgbkeyi();
			}
		}

		return new VgbKeyObj(nVgbKey);
	}

	/**
	 * A missing row or a template of 0 caches null, and containsKey tells that apart from a
	 * category not yet queried. A found template is loaded before it is returned.
	 */
	public VgbKeyObj getDefaultDocTemplate(KatKeyObj katKey) throws ComoException {
		VgbKeyObj vgbKey = this.katVgbLookUp.get(katKey);
		if (vgbKey == null && !this.katVgbLookUp.containsKey(katKey)) {
			this.sqlAcc.compile("SELECT katvgbkeyi FROM kat WHERE katkeyi = :1");
			this.sqlAcc.bind(0, katKey.getKatkeyi());
			this.sqlAcc.execute();
			if (this.sqlAcc.fetch()) {
				vgbKey = new VgbKeyObj(this.sqlAcc.getLongValue(0));
				if (vgbKey.getVgbkeyi() == 0)
					vgbKey = null;
				this.sqlAcc.endSelect();
			}
			this.katVgbLookUp.put(katKey, vgbKey);
			if (vgbKey != null) {
				add(vgbKey);
			}
		}

		return vgbKey;
	}

	private List<DokInfo> getDokInfos(KatKeyObj katKey) throws ComoException {
		if (!this.katDokLookUp.containsKey(katKey)) {
			// The category is registered before the query so that the query runs once per
			// category.
			this.katDokLookUp.add(katKey);
			this.sqlAcc.compile(
					"SELECT DISTINCT dvavgbkeyi, doksnei, doksnli, dokkeyi FROM dva, dok WHERE dvakeyi = dokdvakeyi AND dokkatkeyi = :1");
			this.sqlAcc.bind(0, katKey.getKatkeyi());
			this.sqlAcc.execute();
			while (this.sqlAcc.fetch()) {
				DokInfo dokInfo = new DokInfo();
				dokInfo.nVgbKey = this.sqlAcc.getLongValue(0);
				dokInfo.workingPageFrom = this.sqlAcc.getLongValue(1);
				dokInfo.workingPageTo = this.sqlAcc.getLongValue(2);
				dokInfo.nDokKey = this.sqlAcc.getLongValue(3);
				this.katDokLookUp.add(katKey, dokInfo);
			}
		}

		return this.katDokLookUp.get(katKey);
	}

	/**
	 * Looks for a single template among the documents whose range overlaps from..to; for example,
	 * 10..20 overlaps a document at 15..30 but not one at 21..30. No overlap, or two different
	 * templates, falls back to the default, which may be null.
	 */
	public VgbKeyObj getDocTemplate(KatKeyObj katKey, int workingPageFrom, int workingPageTo) throws ComoException {
		VgbKeyObj vgbKey = new VgbKeyObj();

		for (DokInfo dokInfo : getDokInfos(katKey)) {
			if (workingPageTo < dokInfo.workingPageFrom || workingPageFrom > dokInfo.workingPageTo)
				continue;

			if (vgbKey.getVgbkeyi() == 0)
				vgbKey.setVgbkeyi(dokInfo.nVgbKey);
			else if (vgbKey.getVgbkeyi() != dokInfo.nVgbKey) {
				vgbKey.setVgbkeyi(-1); // doc template cannot be uniquely
										// identified
				break;
			}
		}

		if (vgbKey.getVgbkeyi() < 1) {
			vgbKey = getDefaultDocTemplate(katKey);
		}

		return vgbKey;
	}

	/**
	 * Components of one template by lookup key; one key can hold several variants.
	 */
	private static class VgbInfo {
		final ListMap<KypInfoKey, KypKeyObj> kypLookUp = new ListMap<>();
	}

	private static class DokInfo {
		int nVgbKey;
		int workingPageFrom;
		int workingPageTo;
		int nDokKey;
	}

	/**
	 * equals and hashCode both use name, type and category, so keys built from the same values
	 * reach the same list.
	 */
	private static class KypInfoKey {
		String name;
		ComponentTypeEnum type;
		RakKeyObj categoryKey;

		public KypInfoKey(String name, ComponentTypeEnum type, RakKeyObj categoryKey) {
			this.name = name;
			this.type = type;
			this.categoryKey = categoryKey;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + (this.categoryKey == null ? 0 : this.categoryKey.hashCode());
			result = prime * result + (this.name == null ? 0 : this.name.hashCode());
			result = prime * result + (this.type == null ? 0 : this.type.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			KypInfoKey other = (KypInfoKey) obj;
			if (this.categoryKey == null) {
				if (other.categoryKey != null)
					return false;
			} else if (!this.categoryKey.equals(other.categoryKey))
				return false;
			if (this.name == null) {
				if (other.name != null)
					return false;
			} else if (!this.name.equals(other.name))
				return false;
			if (this.type != other.type)
				return false;
			return true;
		}

		@Override
		public String toString() {
			return "[" + this.name + ", " + this.type + ", " + this.categoryKey + "]";
		}
	}
}
