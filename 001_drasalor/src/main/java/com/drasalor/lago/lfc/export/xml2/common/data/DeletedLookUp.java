/*
 * Answers export queries about deleted records, using the deleted-object store taken in init,
 * which must run before any getter. Each getter builds its own index from one record type on its
 * first call and reuses it afterwards, so an index is built only when it is asked for. Most
 * indexes group rows under an owning key, such as a component's element or a price's article.
 * References are grouped by link type, then by source object. getDeletedRasterFields instead
 * recomputes its answer on every call.
 */
package com.drasalor.lago.lfc.export.xml2.common.data;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.element.configuration.ConfigEntry;
import com.drasalor.lago.lfc.element.configuration.ElementConfiguration;
import com.drasalor.lago.lfc.export.delta.DeletedObjects;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.common.ICommonData;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.IcfData;
import com.drasalor.lago.model.datasets.KazData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeletedLookUp implements ICommonData {

	private DeletedObjects delObj;
	private Map<FtyKeyObj, FtyData> ftyLookUp;
	private Map<PtyKeyObj, PtyData> ptyLookUp;
	private Map<LinkTypeEnum, ListMap<Integer, LnkData>> lnkLookUp;
	private ListMap<Integer, KazData> kazLookUp;
	/**
	 * Keyed by object number and owner type together, so rows with the same object number under
	 * different owner types stay apart.
	 */
	private ListMap<ArtificialGenPropKey, PflData> pflLookUp;
	private ListMap<Integer, AflData> artAflDataLookUp;
	private ListMap<Integer, PrsData> artPrsDataLookUp;
	private ListMap<Integer, KomData> proKomDataLookUp;
	private ListMap<Integer, AezData> aezLookUp;
	private ListMap<ProKeyObj, IcfData> icfLookUp;

	/**
	 * Composite key for the generic-property index. Equality and hash cover the object key, the
	 * type and the enclosing DeletedLookUp, so a key only matches keys made by the same instance.
	 */
	private class ArtificialGenPropKey {
		int pflobjkeyi;
		short pfltpys;

		ArtificialGenPropKey(final int objkeyi, final short typs) {
			this.pflobjkeyi = objkeyi;
			this.pfltpys = typs;
		}

		@Override
		public int hashCode() {
			// Standard 31-multiplier combine: with outer hash h, object key k and type t, the
			// result is 31*(31*(31+h)+k)+t.
			final int prime = 31;
			int result = 1;
			result = prime * result + getOuterType().hashCode();
			result = prime * result + this.pflobjkeyi;
			result = prime * result + this.pfltpys;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final ArtificialGenPropKey other = (ArtificialGenPropKey) obj;
			if (!getOuterType().equals(other.getOuterType())) {
				return false;
			}
			if (this.pflobjkeyi != other.pflobjkeyi) {
				return false;
			}
			if (this.pfltpys != other.pfltpys) {
				return false;
			}
			return true;
		}

		private DeletedLookUp getOuterType() {
			return DeletedLookUp.this;
		}
	}

	@Override
	public void init(XmlExportCommon common) throws ComoException {
		// Only the store is kept here; every index stays null until its getter first runs.
		this.delObj = common.getKeys().getDeletedObjects();
	}

	/**
	 * Returns the deleted raster fields of this document and variant that no longer appear on any
	 * page of the given layout.
	 */
	public List<RfaData> getDeletedRasterFields(DokData document, MDocument mDocument) {
		Set<RfaKeyObj> fields = new HashSet<RfaKeyObj>();

		// Gathers the keys of every raster field on every page. Each key is built from the field's
		// unique id and the document's variant key, so it compares with the keys of deleted rows.
		int n = mDocument.getPageCount();
		for (int i = 0; i < n; ++i) {
			for (MRasterField mRasterField : mDocument.getRasterFields(i)) {
				RfaKeyObj rfaKey = new RfaKeyObj(mRasterField.getUniqueID(), document.getDokkavkeyi());
				fields.add(rfaKey);
			}
		}

		List<RfaData> lookUp = new ArrayList<RfaData>();
		for (RfaData rfaData : delObj.get(RfaData.class)) {
			// A deleted field counts only if it belongs to this document in this variant and its
			// key is not among the layout's current fields. E.g. a field deleted and then re-added
			// with the same id is left out.
			if (rfaData.getRfadokkeyi() == document.getDokkeyi()
					&& rfaData.getRfakavkeyi() == document.getDokkavkeyi()) {
				if (!fields.contains(rfaData.createKeyObj())) {
					lookUp.add(rfaData);
				}
			}
		}
		return lookUp;
	}

	public List<KomData> getComponents(int baseElementKey) {
		// Built on first call from all deleted components, grouped by the element number they
		// belong to.
		if (proKomDataLookUp == null) {
			proKomDataLookUp = new ListMap<Integer, KomData>();
			delObj.doGet(KomData.class).forEach((key, data) -> { KomData komData = (KomData) data;
				proKomDataLookUp.add(Integer.valueOf(komData.getKomprokeyi()), komData);
			});
		}

		return proKomDataLookUp.get(Integer.valueOf(baseElementKey));
	}

	public List<AezData> getArticleAssignments(int baseElementKey) {
		if (aezLookUp == null) {
			aezLookUp = new ListMap<Integer, AezData>();
			delObj.doGet(AezData.class).forEach((key, data) -> { AezData aezData = (AezData) data;
				aezLookUp.add(Integer.valueOf(aezData.getAezprokeyi()), aezData);
			});
		}

		return aezLookUp.get(Integer.valueOf(baseElementKey));
	}

	public List<ConfigEntry> getFieldConfig(ProKeyObj elementKey) {
		if (icfLookUp == null) {
			icfLookUp = new ListMap<ProKeyObj, IcfData>();
			delObj.doGet(IcfData.class).forEach((key, data) -> { IcfData icfData = (IcfData) data;
				icfLookUp.add(new ProKeyObj(icfData.getIcfprokeyi(), icfData.getIcfkavkeyi()), icfData);
			});
		}

		// Passes the element's deleted field-configuration rows through the unchecked
		// configuration factory and returns the entries as a fixed-size list view of the array.
		return Arrays.asList(ElementConfiguration.newUncheckedConfig(elementKey, icfLookUp.get(elementKey))
				.getConfiguration());

	}

	public List<AflData> getProperties(int articleBaseKey) {
		if (artAflDataLookUp == null) {
			artAflDataLookUp = new ListMap<Integer, AflData>();
			delObj.doGet(AflData.class).forEach((key, data) -> { AflData aflData = (AflData) data;
				artAflDataLookUp.add(Integer.valueOf(aflData.getAflartkeyi()), aflData);
			});
		}

		return artAflDataLookUp.get(Integer.valueOf(articleBaseKey));
	}

	public List<PrsData> getPrices(int articleBaseKey) {
		if (artPrsDataLookUp == null) {
			artPrsDataLookUp = new ListMap<Integer, PrsData>();
			delObj.doGet(PrsData.class).forEach((key, data) -> { PrsData aflData = (PrsData) data;
				artPrsDataLookUp.add(Integer.valueOf(aflData.getPrsartkeyi()), aflData);
			});
		}

		return artPrsDataLookUp.get(Integer.valueOf(articleBaseKey));
	}

	/**
	 * Matches on both the object key and the owner type's value, so rows of different owner types
	 * that share an object number are not mixed.
	 */
	public List<PflData> getProperties(int objKey, GenericPropertyOwnerEnum type) {
		if (pflLookUp == null) {
			pflLookUp = new ListMap<ArtificialGenPropKey, PflData>();
			delObj.doGet(PflData.class).forEach((key, data) -> { PflData aflData = (PflData) data;
				pflLookUp.add(new ArtificialGenPropKey(aflData.getPflobjkeyi(), aflData.getPfltyps()), aflData);
			});
		}

		return pflLookUp.get(new ArtificialGenPropKey(objKey, type.value));
	}

	public FtyData getPropertyType(FtyKeyObj ftyKey) {
		if (ftyLookUp == null) {
			ftyLookUp = DataSetHelper.getKeyMap(delObj.get(FtyData.class));
		}
		return ftyLookUp.get(ftyKey);
	}

	public PtyData getGenericPropertyType(PtyKeyObj ptyKey) {
		if (ptyLookUp == null) {
			ptyLookUp = DataSetHelper.getKeyMap(delObj.get(PtyData.class));
		}
		return ptyLookUp.get(ptyKey);
	}

	/**
	 * Returns the deleted links of the given type whose source object is objKey. A type with no
	 * deleted links at all yields an empty immutable list.
	 */
	public List<LnkData> getReferences(int objKey, LinkTypeEnum type) {
		if (lnkLookUp == null) {
			lnkLookUp = new HashMap<LinkTypeEnum, ListMap<Integer, LnkData>>();

			for (LnkData lnkData : delObj.get(LnkData.class)) {
				// Links are split first by type and then by source object key; each per-type map
				// is created the first time its type is seen.
				LinkTypeEnum key = LinkTypeEnum.getEnum(lnkData.getLnktyps());
				ListMap<Integer, LnkData> lookUp = lnkLookUp.get(key);
				if (lookUp == null) {
					lookUp = new ListMap<Integer, LnkData>();
					lnkLookUp.put(key, lookUp);
				}
				lookUp.add(Integer.valueOf(lnkData.getLnksobkeyi()), lnkData);
			}
		}

		ListMap<Integer, LnkData> lookUp = lnkLookUp.get(type);
		return (lookUp != null) ? lookUp.get(objKey) : Collections.emptyList();
	}

	public List<KazData> getComponentArticleAssignments(int komKey) {
		// Grouped by component key so a component's deleted article assignments can be fetched
		// together.
		if (kazLookUp == null) {
			kazLookUp = new ListMap<Integer, KazData>();
			delObj.doGet(KazData.class).forEach((key, data) -> { KazData kazData = (KazData) data;
				kazLookUp.add(Integer.valueOf(kazData.getKazkomkeyi()), kazData);
			});
		}
		return kazLookUp.get(Integer.valueOf(komKey));
	}

}
