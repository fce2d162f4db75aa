/*
 * Collects the dataset keys of created, updated, failed and deleted records in 24 separate sets,
 * one per kind, addressed by the index constants below. The sets are filled from element, article
 * and component copy logs, by merging another log, or by decoding a flat key array; duplicates
 * collapse because every set is a HashSet. The content has two encodings: toDataSetArray and
 * addDataSetArray use a flat array with separator keys between sets, while writeContents and
 * readContents use the StructuredBinary tag stream with one tag per set. The getters return the
 * live sets, so callers change the log through them.
 */
package com.drasalor.lago.lfc.document.synchronize;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.DataSetBinaryTools;
import com.drasalor.common.tools.serialize.StructuredBinary;
import com.drasalor.lago.lfc.article.copy.ArticleChangeLog;
import com.drasalor.lago.lfc.component.copy.ComponentChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.LagoDbVersionEnum;
import com.drasalor.lago.model.datasets.PpzKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.datasets.PszKeyObj;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class takes all created elements, components, articles, documents and deleted items.
 * It can be serialized as array of keys.
 */
public final class SynchronizeChangeLog extends StructuredBinary {
	
	/**
	 * Position of each kind's set in lists, which is also its order in the flat array and its
	 * offset from SYNCHRONIZECHANGELOG_TAG in the tag stream, so changing a value changes both
	 * encodings.
	 */
	private static final int NEW_DOCKEYSIDX = 0;
	private static final int UPD_DOCKEYSIDX = 1;
	private static final int NEW_PROKEYSIDX = 2;
	private static final int UPD_PROKEYSIDX = 3;
	private static final int NEW_ARTKEYSIDX = 4;
	private static final int UPD_ARTKEYSIDX = 5;
	private static final int NEW_CMPKEYSIDX = 6;
	private static final int UPD_CMPKEYSIDX = 7;
	private static final int NEW_PRCKEYSIDX = 8;
	private static final int UPD_PRCKEYSIDX = 9;
	private static final int NEW_AFLKEYSIDX = 10;
	private static final int UPD_AFLKEYSIDX = 11;
	private static final int FAILED_UPD_CMPKEYSIDX = 12;
	private static final int NEW_BLDKEYSIDX = 13;
	private static final int UPD_BLDKEYSIDX = 14;
	private static final int DEL_PPZKEYSIDX = 15;
	private static final int UPD_KORKEYSIDX = 16;
	private static final int UPD_DPGKEYSIDX = 17;
	private static final int NEW_KORKEYSIDX = 18;
	private static final int DEL_KORKEYSIDX = 19;
	private static final int NEW_AEZKEYSIDX = 20;
	private static final int UPD_AEZKEYSIDX = 21;
	private static final int DEL_AEZKEYSIDX = 22;
	private static final int NEW_PSZKEYSIDX = 23;

	/**
	 * Number of sets; it must be one more than the highest index above, and it bounds the accepted
	 * set tags to 2000 through 2023 in readContents.
	 */
	private static final int TOTALLISTCOUNT = 24;
	
	/**
	 * Tag numbers in the stream: 4, 5 and 6 carry one entry's field name, field type and field
	 * value, and 2000 plus a set index starts an entry of that set, e.g. 2016 for updated KOR
	 * keys.
	 */
	public static final int SYNCHRONIZECHANGELOG_FIELDNAME = 4;
	public static final int SYNCHRONIZECHANGELOG_FIELDTYPE = 5;
	public static final int SYNCHRONIZECHANGELOG_FIELDVALUE = 6;
	public static final int SYNCHRONIZECHANGELOG_TAG = 2000;
		
	/**
	 * Passed to readAbstractDataSet for every entry read back.
	 */
	private final String packageName = LagoDbVersionEnum.class.getPackageName();
	/**
	 * The element type differs per index; getSet casts to whatever the caller expects.
	 */
	private Set<?>[] lists;
	
	public SynchronizeChangeLog() {
		this.lists = new Set[TOTALLISTCOUNT];
		for (int i = 0; i<this.lists.length; i++) {
			this.lists[i] = new HashSet<DataSetKey>();  
		}
	}

	/**
	 * Decodes an array in the separator format produced by toDataSetArray; a null array throws
	 * NullPointerException at its length.
	 */
	public SynchronizeChangeLog(DataSetKey[] keys) {
		this.lists = new Set[TOTALLISTCOUNT];
		for (int i = 0; i<this.lists.length; i++) {
			this.lists[i] = new HashSet<DataSetKey>();  
		}
		this.addDataSetArray(keys);
	}

	/**
	 * The cast is unchecked, so a wrong index or type only fails later, when an element is used.
	 */
	@SuppressWarnings("unchecked")
	private <T> Set<T> getSet(int idx) {
		return (Set<T>) this.lists[idx];
	}
	
	/**
	 * Each getter returns the stored set itself, not a copy, so adding to it records a change in
	 * this log.
	 */
	public Set<KomKeyObj> getFailedUpdCmpKeys() {
		return getSet(FAILED_UPD_CMPKEYSIDX);
	}

	public Set<ArtKeyObj> getNewArtKeys() {
		return getSet(NEW_ARTKEYSIDX);
	}

	public Set<AflKeyObj> getNewAflKeys() {
		return getSet(NEW_AFLKEYSIDX);
	}

	public Set<KomKeyObj> getNewCmpKeys() {
		return getSet(NEW_CMPKEYSIDX);
	}

	public Set<DokKeyObj> getNewDocKeys() {
		return getSet(NEW_DOCKEYSIDX);
	}

	public Set<ProKeyObj> getNewProKeys() {
		return getSet(NEW_PROKEYSIDX);
	}

	public Set<PrsKeyObj> getNewPrcKeys() {
		return getSet(NEW_PRCKEYSIDX);
	}

	public Set<BldKeyObj> getNewBldKeys() {
		return getSet(NEW_BLDKEYSIDX);
	}

	public Set<ArtKeyObj> getUpdArtKeys() {
		return getSet(UPD_ARTKEYSIDX);
	}

	public Set<KomKeyObj> getUpdCmpKeys() {
		return getSet(UPD_CMPKEYSIDX);
	}

	public Set<DokKeyObj> getUpdDocKeys() {
		return getSet(UPD_DOCKEYSIDX);
	}

	public Set<ProKeyObj> getUpdProKeys() {
		return getSet(UPD_PROKEYSIDX);
	}

	public Set<AflKeyObj> getUpdAflKeys() {
		return getSet(UPD_AFLKEYSIDX);
	}

	public Set<PrsKeyObj> getUpdPrcKeys() {
		return getSet(UPD_PRCKEYSIDX);
	}

	public Set<BldKeyObj> getUpdBldKeys() {
		return getSet(UPD_BLDKEYSIDX);
	}
	
	public Set<KorKeyObj> getUpdKorKeys() {
		return getSet(UPD_KORKEYSIDX);
	}

	public Set<PpzKeyObj> getDelPpzKeys() {
		return getSet(DEL_PPZKEYSIDX);
	}
	
	public Set<DpgKeyObj> getUpdDpgKeys() {
		return getSet(UPD_DPGKEYSIDX);
	}
	
	public Set<KorKeyObj> getNewKorKeys() {
		return getSet(NEW_KORKEYSIDX);
	}

	public Set<KorKeyObj> getDelKorKeys() {
		return getSet(DEL_KORKEYSIDX);
	}

	public Set<AezKeyObj> getNewAezKeys() {
		return getSet(NEW_AEZKEYSIDX);
	}

	public Set<AezKeyObj> getUpdAezKeys() {
		return getSet(UPD_AEZKEYSIDX);
	}

	public Set<AezKeyObj> getDelAezKeys() {
		return getSet(DEL_AEZKEYSIDX);
	}

	public Set<PszKeyObj> getNewPszKeys() {
		return getSet(NEW_PSZKEYSIDX);
	}
	
	/**
	 * Marker key recognised by isSeparator through its prokeyi value of -1.
	 */
	private DataSetKey createSeparator() {
		return new ProKeyObj(-1, 0);			
	}

	/**
	 * Any ProKeyObj with prokeyi -1 counts as a separator, so such a key placed in a set would
	 * advance the set index on decoding instead of being kept.
	 */
	private boolean isSeparator(DataSetKey entry) {
		return (entry instanceof ProKeyObj prokey && prokey.getProkeyi() == -1);
	}

	public DataSetKey[] toDataSetArray() {
		// One separator sits between each pair of neighbouring sets, giving 23 separators plus all
		// entries; e.g. 2 new documents and 1 updated article give 26 slots.
		int size = this.lists.length - 1;
		for (int i=0; i<this.lists.length; i++) {
			size+=this.lists[i].size();			
		}
		
		DataSetKey[] result = new DataSetKey[size];		
		
		int idx = 0;
		for (int listindex=0; listindex<this.lists.length; listindex++) {
			// No separator comes before set 0, so the k-th separator begins set k even when sets
			// are empty; order inside a set follows HashSet iteration.
			if (listindex>0) {
				result[idx++] = createSeparator();
			}
			Iterator<DataSetKey> iter = (Iterator<DataSetKey>)this.lists[listindex].iterator();
			while (iter.hasNext()) {
				result[idx++] = iter.next();
			}
		}
		
		return result;
	}
	
	/**
	 * Each separator advances to the next set, and keys before the first one go to set 0. Keys are
	 * added to the current sets rather than replacing them; a key after a 24th separator would
	 * index past the last set and throw ArrayIndexOutOfBoundsException.
	 */
	public void addDataSetArray(DataSetKey[] changeLog) {
	    int idx = 0;
		for (int i=0; i<changeLog.length; i++) {
			if (isSeparator(changeLog[i])) {
				idx++;
			} else {
				this.getSet(idx).add(changeLog[i]);
			}
		}
	}
	
	/**
	 * Merges set by set at the same index; the other log's sets are only read.
	 */
	public void add(SynchronizeChangeLog changeLog) {
		for (int i = 0; i<this.lists.length; i++) {
			this.getSet(i).addAll(changeLog.lists[i]);
		}
	}

	/**
	 * Only the map keys of the new-key maps are taken, and activated element keys count as updated
	 * elements.
	 */
	public void add(ElementChangeLog changeLog) {
		this.getNewProKeys().addAll(changeLog.getNewProKeys().keySet());
		this.getUpdProKeys().addAll(changeLog.getActivatedProKeys());
		this.getNewArtKeys().addAll(changeLog.getNewArtKeys().keySet());
		this.getNewCmpKeys().addAll(changeLog.getNewComponentKeys().keySet());
		this.getNewPszKeys().addAll(changeLog.getNewPszKeys());
	}

	/**
	 * Activated articles go to the updated articles, and created and changed AEZ keys go to the
	 * new and updated AEZ sets.
	 */
	public void add(ArticleChangeLog changeLog) {
		this.getNewArtKeys().addAll(changeLog.getNewArtKeys().keySet());
		this.getUpdArtKeys().addAll(changeLog.getActivatedArtKeys());
		this.getNewAezKeys().addAll(changeLog.getCreatedAezKeys());
		this.getUpdAezKeys().addAll(changeLog.getChangedAezKeys());
	}

	public void add(ComponentChangeLog changeLog) {
		this.getNewCmpKeys().addAll(changeLog.getNewCmpKeys().keySet());
	}
	
	/**
	 * Appends the label, then every key's toString followed by a comma, including after the last
	 * key.
	 */
	private <T extends DataSetKey> void dump(String msg, StringBuilder buf, Set<T> set) {
		buf.append(msg);
		Iterator<? extends T> iter = set.iterator();
		while (iter.hasNext()) {
			buf.append(iter.next().toString());
			buf.append(',');
		}
	}

	/**
	 * Covers 19 of the 24 sets; the PPZ deletions and all AEZ and PSZ sets are not printed.
	 */
	public String dump() {
		StringBuilder buf = new StringBuilder("Changes log:");
		dump("\nNew elements: ", buf, this.getNewProKeys());
		dump("\nUpdated elements: ", buf, this.getUpdProKeys());
		dump("\nNew components: ", buf, this.getNewCmpKeys());
		dump("\nUpdated components: ", buf, this.getUpdCmpKeys());
		dump("\nFailed components: ", buf, this.getFailedUpdCmpKeys());
		dump("\nNew articles: ", buf, this.getNewArtKeys());
		dump("\nUpdated articles: ", buf, this.getUpdArtKeys());
		dump("\nNew properties: ", buf, this.getNewAflKeys());
		dump("\nUpdated properties: ", buf, this.getUpdAflKeys());
		dump("\nNew prices: ", buf, this.getNewPrcKeys());
		dump("\nUpdated prices: ", buf, this.getUpdPrcKeys());
		dump("\nNew documents: ", buf, this.getNewDocKeys());
		dump("\nUpdated documents: ", buf, this.getUpdDocKeys());
		dump("\nUpdated pages: ", buf, this.getUpdDpgKeys());
		dump("\nNew images: ", buf, this.getNewBldKeys());
		dump("\nUpdated images: ", buf, this.getUpdBldKeys());
		dump("\nNew corrections: ", buf, this.getNewKorKeys());
		dump("\nUpdated corrections: ", buf, this.getUpdKorKeys());
		dump("\nDeleted corrections: ", buf, this.getDelKorKeys());
		
		return buf.toString();
	}

	/**
	 * The union is copied into a fresh set, so changes to it do not reach the log; new AEZ and PSZ
	 * keys are not part of it.
	 */
	public Set<DataSetKey> getNewKeys() {
		Set<DataSetKey> set = new HashSet<>();
		
		set.addAll(this.getNewAflKeys());
		set.addAll(this.getNewArtKeys());
		set.addAll(this.getNewBldKeys());
		set.addAll(this.getNewCmpKeys());
		set.addAll(this.getNewDocKeys());
		set.addAll(this.getNewPrcKeys());
		set.addAll(this.getNewProKeys());
		set.addAll(this.getNewKorKeys());
		
		return set;
	}
	
	/**
	 * Fresh union as in getNewKeys; updated AEZ keys are not part of it.
	 */
	public Set<DataSetKey> getUpdKeys() {
		Set<DataSetKey> set = new HashSet<>();
		
		set.addAll(this.getUpdAflKeys());
		set.addAll(this.getUpdArtKeys());
		set.addAll(this.getUpdBldKeys());
		set.addAll(this.getUpdCmpKeys());
		set.addAll(this.getUpdDocKeys());
		set.addAll(this.getUpdKorKeys());
		set.addAll(this.getUpdPrcKeys());
		set.addAll(this.getUpdProKeys());
		set.addAll(this.getUpdDpgKeys());
		
		return set;
	}
	
	/**
	 * Holds only the PPZ and KOR deletions; deleted AEZ keys are not included.
	 */
	public Set<DataSetKey> getDelKeys() {
		Set<DataSetKey> set = new HashSet<>();

		set.addAll(this.getDelPpzKeys());
		set.addAll(this.getDelKorKeys());

		return set;
	}
	
	/**
	 * Name and type tags set the state used by the next value tag for the current entry. A set tag
	 * closes the current entry by adding it to its set and then starts a new one, so an entry's
	 * fields must follow its set tag. Unknown tags are skipped, and entries are added to the
	 * existing sets.
	 */
	public void readContents() throws ComoException {
		String fieldName = "";
		int fieldType = 0;
		AbstractDataSet dataSet = null;
		int listIdx = -1;
		
		StructuredBinary.Tag tag = new StructuredBinary.Tag();
		
		while (!eof) {
			this.readTag(tag);
			// readTag can reach the end, and the loop then exits without handling the stale tag.
			if (eof) continue;
			
			switch (tag.tag) {
			case SYNCHRONIZECHANGELOG_FIELDNAME:
				fieldName = this.readStringValue();
				break;
			case SYNCHRONIZECHANGELOG_FIELDTYPE:
				fieldType = this.readSignedShortValue();
				break;
			case SYNCHRONIZECHANGELOG_FIELDVALUE:
				// When DataSetBinaryTools does not consume the value, it is skipped so the next
				// readTag starts at a tag.
				if (dataSet!=null && !DataSetBinaryTools.readContents(this, dataSet, fieldName, fieldType)) {
					this.skipValue();
				} 
				break;
			default:
				// Tags 2000 to 2023 name a set; e.g. tag 2005 gives i = 5, the updated articles
				// set.
				if (tag.tag>=SYNCHRONIZECHANGELOG_TAG && tag.tag < SYNCHRONIZECHANGELOG_TAG+TOTALLISTCOUNT) {
					int i = tag.tag - SYNCHRONIZECHANGELOG_TAG;
					if (listIdx >= 0) {
						this.getSet(listIdx).add(dataSet);
					}
					dataSet = (AbstractDataSet)DataSetBinaryTools.readAbstractDataSet(this, this.packageName);
					// The following FIELDVALUE tags fill it in; it is added when the next list tag
					// starts or the stream ends.
					listIdx = i;
				} else {
					this.skipValue();
				}
				break;
			}
			
		}
		// The last entry has no following set tag, so it is added here.
		if (listIdx >= 0) {
			this.getSet(listIdx).add(dataSet);
		}
	}
	
	/**
	 * Writes the sets in index order, each entry under tag 2000 plus its index, the form
	 * readContents expects.
	 */
	public void writeContents() throws ComoException {
		for (int i=0; i<this.lists.length; i++) {
			this.writeContents(SYNCHRONIZECHANGELOG_TAG + i, this.getSet(i));
		}
	}

	/**
	 * Null entries are skipped, and every other entry must be an AbstractDataSet or the cast
	 * throws ClassCastException.
	 */
	public void writeContents(int tag, Set<DataSetKey> arrayList) throws ComoException {
		for (DataSetKey o : arrayList) {
			if (o != null) {
				com.drasalor.common.tools.serialize.DataSetBinaryTools.writeContents(this, tag, (AbstractDataSet)o);
			}
		}
	}
	
	@Override
	public boolean isEmpty() {
		// True only when all 24 sets are empty.
		return Arrays.stream(this.lists).allMatch(Set::isEmpty);
	}

	/**
	 * Replaces the sets rather than emptying them, so sets obtained from getters earlier keep
	 * their contents and no longer belong to the log.
	 */
	public void clear() {
		this.lists = new Set[TOTALLISTCOUNT];
		for (int i=0; i<this.lists.length; i++) {
			this.lists[i] = new HashSet<DataSetKey>();  
		}
	}
	
}
