/*
 * Bundles the options of one synchronization run: boolean switches for adding missing or updating
 * existing elements, components, articles, assignments and documents, three int keys, and a start
 * and end value as longs. Every switch starts false and every number at 0, so a new instance has
 * all switches off. Each value is read and written only through its own getter and setter, with no
 * checks or links between values.
 */
package com.drasalor.webservices.common.transfers.objects;

public class SynchronizeSettingsTO {
	/**
	 * Elements and components each have an add-missing and an update-existing flag; the two flags
	 * are independent, so setting one leaves the other unchanged.
	 */
	private boolean addMissingElements = false, updateExistingElements = false, addMissingComponents = false, updateExistingComponents = false;
	/**
	 * Article switches plus three assignment switches; updateShopAssignments is read and written
	 * by the last pair of methods at the end of the class.
	 */
	private boolean addMissingArticles = false, updateExistingArticles = false, updateCatchwordAssignments = false, updateShopAssignments = false, updateGroupAssignments = false;
	/**
	 * The eleven switches on this line are independent; the class does not check combinations, so
	 * synchForCompression and decompressDocuments, for example, can both be true.
	 */
	private boolean addMissingDocuments = false, updateExistingDocuments = false, updateLayout = false, updateFiles = false, updateExistingPages = false, synchForCompression = false, syncSeason = false, decompressDocuments = false, synchPlacedOnly = false, updateCoreText = false, removeCoreTextFormatting = false;
	/**
	 * Three int keys with 0 as default; nothing checks them against each other.
	 */
	private int abpKey = 0, zpbKey = 0, staKey = 0;
	/**
	 * Both values are plain longs defaulting to 0, and the setters take any value, so an end below
	 * the start is kept as given. The end field is named endData, and its accessors are getEndData
	 * and setEndData.
	 */
	private long startDate = 0, endData = 0;

	/**
	 * The constructor sets nothing itself; all defaults come from the field initializers.
	 */
	public SynchronizeSettingsTO() {}

	/**
	 * Each getter returns the field as stored and each setter overwrites only its own field.
	 */
	public boolean isAddMissingElements() {
		return addMissingElements;
	}

	public void setAddMissingElements(final boolean addMissingElements) {
		this.addMissingElements = addMissingElements;
	}

	public boolean isUpdateExistingElements() {
		return updateExistingElements;
	}

	public void setUpdateExistingElements(final boolean updateExistingElements) {
		this.updateExistingElements = updateExistingElements;
	}

	public boolean isAddMissingComponents() {
		return addMissingComponents;
	}

	public void setAddMissingComponents(final boolean addMissingComponents) {
		this.addMissingComponents = addMissingComponents;
	}

	public boolean isUpdateExistingComponents() {
		return updateExistingComponents;
	}

	public void setUpdateExistingComponents(final boolean updateExistingComponents) {
		this.updateExistingComponents = updateExistingComponents;
	}

	public boolean isAddMissingArticles() {
		return addMissingArticles;
	}

	public void setAddMissingArticles(final boolean addMissingArticles) {
		this.addMissingArticles = addMissingArticles;
	}

	public boolean isUpdateExistingArticles() {
		return updateExistingArticles;
	}

	public void setUpdateExistingArticles(final boolean updateExistingArticles) {
		this.updateExistingArticles = updateExistingArticles;
	}

	public boolean isUpdateCatchwordAssignments() {
		return updateCatchwordAssignments;
	}

	public void setUpdateCatchwordAssignments(final boolean updateCatchwordAssignments) {
		this.updateCatchwordAssignments = updateCatchwordAssignments;
	}

	public boolean isUpdateGroupAssignments() {
		return updateGroupAssignments;
	}

	public void setUpdateGroupAssignments(final boolean updateGroupAssignments) {
		this.updateGroupAssignments = updateGroupAssignments;
	}

	public boolean isAddMissingDocuments() {
		return addMissingDocuments;
	}

	public void setAddMissingDocuments(final boolean addMissingDocuments) {
		this.addMissingDocuments = addMissingDocuments;
	}

	public boolean isUpdateExistingDocuments() {
		return updateExistingDocuments;
	}

	public void setUpdateExistingDocuments(final boolean updateExistingDocuments) {
		this.updateExistingDocuments = updateExistingDocuments;
	}

	public boolean isUpdateLayout() {
		return updateLayout;
	}

	public void setUpdateLayout(final boolean updateLayout) {
		this.updateLayout = updateLayout;
	}

	public boolean isUpdateFiles() {
		return updateFiles;
	}

	public void setUpdateFiles(final boolean updateFiles) {
		this.updateFiles = updateFiles;
	}

	public boolean isUpdateExistingPages() {
		return updateExistingPages;
	}

	public void setUpdateExistingPages(final boolean updateExistingPages) {
		this.updateExistingPages = updateExistingPages;
	}

	public boolean isSynchForCompression() {
		return synchForCompression;
	}

	public void setSynchForCompression(final boolean synchForCompression) {
		this.synchForCompression = synchForCompression;
	}

	public boolean isSyncSeason() {
		return this.syncSeason;
	}

	public void setSyncSeason(final boolean syncSeason) {
		this.syncSeason = syncSeason;
	}

	public boolean isDecompressDocuments() {
		return decompressDocuments;
	}

	public void setDecompressDocuments(final boolean decompressDocuments) {
		this.decompressDocuments = decompressDocuments;
	}

	public boolean isSynchPlacedOnly() {
		return synchPlacedOnly;
	}

	public void setSynchPlacedOnly(final boolean synchPlacedOnly) {
		this.synchPlacedOnly = synchPlacedOnly;
	}

	public boolean isUpdateCoreText() {
		return updateCoreText;
	}

	public void setUpdateCoreText(final boolean updateCoreText) {
		this.updateCoreText = updateCoreText;
	}

	public boolean isRemoveCoreTextFormatting() {
		return this.removeCoreTextFormatting;
	}

	public void setRemoveCoreTextFormatting(final boolean removeCoreTextFormatting) {
		this.removeCoreTextFormatting = removeCoreTextFormatting;
	}

	public int getAbpKey() {
		return abpKey;
	}

	public void setAbpKey(final int abpKey) {
		this.abpKey = abpKey;
	}

	public int getZpbKey() {
		return zpbKey;
	}

	public void setZpbKey(final int zpbKey) {
		this.zpbKey = zpbKey;
	}

	public int getStaKey() {
		return staKey;
	}

	public void setStaKey(final int staKey) {
		this.staKey = staKey;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(final long startDate) {
		this.startDate = startDate;
	}

	public long getEndData() {
		return endData;
	}

	/**
	 * The parameter endDate is stored in the field endData.
	 */
	public void setEndData(final long endDate) {
		this.endData = endDate;
	}

	public boolean isUpdateShopAssignments() {
		return updateShopAssignments;
	}

	/**
	 * The parameter named isUpdateShopAssignments is just the new value of updateShopAssignments.
	 */
	public void setUpdateShopAssignments(final boolean isUpdateShopAssignments) {
		this.updateShopAssignments = isUpdateShopAssignments;
	}


}
