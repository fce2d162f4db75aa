/*
 * Mirrors a SynchronizeChangeLog as fourteen sets of keys, new and updated ones per kind of
 * object, plus failed component updates and deleted keys, and converts between the two forms.
 * Converting to this form hands over whatever the log's getters return, while converting back adds
 * every key into the fresh log's own sets. Each set must be handled in both convert methods and
 * have a field with a getter and setter; a missing line drops that set in that direction.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.lago.lfc.document.synchronize.SynchronizeChangeLog;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KorKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.Set;

public class SynchronizeChangeLogTO {

	/**
	 * Each setter receives the value the matching log getter returns, with no copy made here; if a
	 * getter returns the log's own set, later changes to either object show in the other. A null
	 * changeLog throws NullPointerException on the first call.
	 */
	public static SynchronizeChangeLogTO convert(final SynchronizeChangeLog changeLog) {
		final SynchronizeChangeLogTO to = new SynchronizeChangeLogTO();
		to.setDelKorKeys(changeLog.getDelKorKeys());
		to.setFailedUpdCmpKeys(changeLog.getFailedUpdCmpKeys());
		to.setNewArtKeys(changeLog.getNewArtKeys());
		to.setNewBldKeys(changeLog.getNewBldKeys());
		to.setNewCmpKeys(changeLog.getNewCmpKeys());
		to.setNewDocKeys(changeLog.getNewDocKeys());
		to.setNewKorKeys(changeLog.getNewKorKeys());
		to.setNewProKeys(changeLog.getNewProKeys());
		to.setUpdArtKeys(changeLog.getUpdArtKeys());
		to.setUpdBldKeys(changeLog.getUpdBldKeys());
		to.setUpdCmpKeys(changeLog.getUpdCmpKeys());
		to.setUpdDocKeys(changeLog.getUpdDocKeys());
		to.setUpdKorKeys(changeLog.getUpdKorKeys());
		to.setUpdProKeys(changeLog.getUpdProKeys());
		return to;
	}

	/**
	 * Builds a fresh log and fills its sets with addAll, which requires each getter of a new
	 * SynchronizeChangeLog to return a mutable, non-null set. A TO whose set is still null, the
	 * field default, makes addAll throw NullPointerException.
	 */
	public static SynchronizeChangeLog convert(final SynchronizeChangeLogTO to) {
		final SynchronizeChangeLog changeLog = new SynchronizeChangeLog();
		changeLog.getDelKorKeys().addAll(to.getDelKorKeys());
		changeLog.getFailedUpdCmpKeys().addAll(to.getFailedUpdCmpKeys());
		changeLog.getNewArtKeys().addAll(to.getNewArtKeys());
		changeLog.getNewBldKeys().addAll(to.getNewBldKeys());
		changeLog.getNewCmpKeys().addAll(to.getNewCmpKeys());
		changeLog.getNewDocKeys().addAll(to.getNewDocKeys());
		changeLog.getNewKorKeys().addAll(to.getNewKorKeys());
		changeLog.getNewProKeys().addAll(to.getNewProKeys());
		changeLog.getUpdArtKeys().addAll(to.getUpdArtKeys());
		changeLog.getUpdBldKeys().addAll(to.getUpdBldKeys());
		changeLog.getUpdCmpKeys().addAll(to.getUpdCmpKeys());
		changeLog.getUpdDocKeys().addAll(to.getUpdDocKeys());
		changeLog.getUpdKorKeys().addAll(to.getUpdKorKeys());
		changeLog.getUpdProKeys().addAll(to.getUpdProKeys());
		return changeLog;
	}

	/**
	 * Every set starts null, so a TO created with new instead of by convert needs all fourteen
	 * sets assigned before it is converted back.
	 */
	private Set<DokKeyObj> newDocKeys = null;
	private Set<DokKeyObj> updDocKeys = null;

	private Set<ProKeyObj> newProKeys = null;
	private Set<ProKeyObj> updProKeys = null;

	private Set<ArtKeyObj> newArtKeys = null;
	private Set<ArtKeyObj> updArtKeys = null;

	private Set<KomKeyObj> newCmpKeys = null;
	private Set<KomKeyObj> updCmpKeys = null;
	/**
	 * failedUpdCmpKeys exists only for components and is carried over in both conversions like the
	 * others.
	 */
	private Set<KomKeyObj> failedUpdCmpKeys = null;

	private Set<BldKeyObj> newBldKeys = null;
	private Set<BldKeyObj> updBldKeys = null;
	/**
	 * updKorKeys is declared in this group but belongs with newKorKeys and delKorKeys; its
	 * accessors work like all the others.
	 */
	private Set<KorKeyObj> updKorKeys = null;

	private Set<KorKeyObj> newKorKeys = null;
	private Set<KorKeyObj> delKorKeys = null;

	/**
	 * The getters return the stored set itself, so a caller that changes it also changes this TO.
	 */
	public Set<DokKeyObj> getNewDocKeys() {
		return newDocKeys;
	}

	/**
	 * The setters store the given set as is, with no copy, and accept null.
	 */
	public void setNewDocKeys(final Set<DokKeyObj> newDocKeys) {
		this.newDocKeys = newDocKeys;
	}

	public Set<DokKeyObj> getUpdDocKeys() {
		return updDocKeys;
	}

	public void setUpdDocKeys(final Set<DokKeyObj> updDocKeys) {
		this.updDocKeys = updDocKeys;
	}

	public Set<ProKeyObj> getNewProKeys() {
		return newProKeys;
	}

	public void setNewProKeys(final Set<ProKeyObj> newProKeys) {
		this.newProKeys = newProKeys;
	}

	public Set<ProKeyObj> getUpdProKeys() {
		return updProKeys;
	}

	public void setUpdProKeys(final Set<ProKeyObj> updProKeys) {
		this.updProKeys = updProKeys;
	}

	public Set<ArtKeyObj> getNewArtKeys() {
		return newArtKeys;
	}

	public void setNewArtKeys(final Set<ArtKeyObj> newArtKeys) {
		this.newArtKeys = newArtKeys;
	}

	public Set<ArtKeyObj> getUpdArtKeys() {
		return updArtKeys;
	}

	public void setUpdArtKeys(final Set<ArtKeyObj> updArtKeys) {
		this.updArtKeys = updArtKeys;
	}

	public Set<KomKeyObj> getNewCmpKeys() {
		return newCmpKeys;
	}

	public void setNewCmpKeys(final Set<KomKeyObj> newCmpKeys) {
		this.newCmpKeys = newCmpKeys;
	}

	public Set<KomKeyObj> getUpdCmpKeys() {
		return updCmpKeys;
	}

	public void setUpdCmpKeys(final Set<KomKeyObj> updCmpKeys) {
		this.updCmpKeys = updCmpKeys;
	}

	public Set<KomKeyObj> getFailedUpdCmpKeys() {
		return failedUpdCmpKeys;
	}

	public void setFailedUpdCmpKeys(final Set<KomKeyObj> failedUpdCmpKeys) {
		this.failedUpdCmpKeys = failedUpdCmpKeys;
	}

	public Set<BldKeyObj> getNewBldKeys() {
		return newBldKeys;
	}

	public void setNewBldKeys(final Set<BldKeyObj> newBldKeys) {
		this.newBldKeys = newBldKeys;
	}

	public Set<BldKeyObj> getUpdBldKeys() {
		return updBldKeys;
	}

	public void setUpdBldKeys(final Set<BldKeyObj> updBldKeys) {
		this.updBldKeys = updBldKeys;
	}

	public Set<KorKeyObj> getUpdKorKeys() {
		return updKorKeys;
	}

	public void setUpdKorKeys(final Set<KorKeyObj> updKorKeys) {
		this.updKorKeys = updKorKeys;
	}

	public Set<KorKeyObj> getNewKorKeys() {
		return newKorKeys;
	}

	public void setNewKorKeys(final Set<KorKeyObj> newKorKeys) {
		this.newKorKeys = newKorKeys;
	}

	public Set<KorKeyObj> getDelKorKeys() {
		return delKorKeys;
	}

	public void setDelKorKeys(final Set<KorKeyObj> delKorKeys) {
		this.delKorKeys = delKorKeys;
	}

}
