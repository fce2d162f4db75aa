package com.drasalor.lago.lfc.prelayout;

import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.component.image.ImageComponentSettings;
import com.drasalor.lago.lfc.element.split.ElementSplitConfig;
import com.drasalor.lago.lfc.layout.ILayoutApplier;
import com.drasalor.lago.lfc.mediaassignment.model.AbstractAssetAssignments;
import com.drasalor.lago.lfc.prelayout.model.MediaProvider;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.tablegen.TabMatrixGen;
import com.drasalor.lago.lfc.tools.MasterCatalogHelperLFC;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvfKeyObj;
import com.drasalor.lago.model.datasets.DvsData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Defines an interface providing access to prelayout related data.<br>
 * The implementing class will provide data from the database for use in the prelayout.
 */
public interface IPrelayoutDataProvider {

	/**
	 * Gets the locale used for reading.
	 *
	 * @return the Locale.
	 * @throws ComoException
	 *             if the locale could not be determined.
	 */
	Locale getLocale() throws ComoException;

	/**
	 * Gets the customer.
	 * 
	 * @return The customer
	 * @throws ComoException
	 *             if the customer could not be determined.
	 */
	String getCustomer() throws ComoException;

	/**
	 * Gets the user.
	 * 
	 * @return The user
	 */
	String getUser();
	
	/**
	 * Gets the rights checker.
	 */
	RightsChecker getRightsChecker();

	/**
	 * Gets the layout applier.
	 */
	ILayoutApplier getLayoutApplier();
	
	/**
	 * Returns loaded the assigned images of the components that are represented by the given data set keys.
	 * @param keys The data set keys of the components
	 */
	AbstractDataSet[] getAssignedImages(DataSetKey[] keys) throws ComoException;

	/**
	 * Returns the head variant of the specified document of the specified variant level.
	 * @param key The document key whose head variant is to be returned
	 * @param variantLevel The variant level to be applied
	 * @return The head variant loaded from the database
	 * @throws ComoException
	 *             if the head variant could not be read.
	 */
	DokKeyObj getHeadVariant(DokKeyObj key, DveLevelEnum variantLevel) throws ComoException;
	
	/**
	 * Gets the document workflow.
	 * @param dokKey The document variant key whose document workflow is to be returned.
	 * @return The document workflow loaded from the database.
	 * @throws ComoException
	 *             if the document workflow could not be read.
	 */
	WobData getDocumentWorkflow(DokKeyObj dokKey) throws ComoException;

	/**
	 * Gets the variant group info for the variant keys.
	 *
	 * @param kavKeys
	 *            the variant keys
	 * @return the variant group info
	 * @throws ComoException
	 *             ComoException
	 */
	String getVariantGroupInfo(List<KavKeyObj> kavKeys) throws ComoException;

	/**
     * Gets the splitting config.
	 * @throws ComoException
	 */
	ElementSplitConfig getElementSplitConfig() throws ComoException;

	/**
	 * Gets a instance of TabmatrixGen.
	 * @param proKey The SKU key
	 * @param vgbKey The variant group
	 * @param tableName The base table name
	 * @param mergeVgbs True to merge tables from all variants of the sku that have the same base name.
	 * @throws ComoException
	 */
	TabMatrixGen getTableMatrixGenerator(ProKeyObj proKey, VgbKeyObj vgbKey, String tableName, boolean mergeVgbs) throws ComoException;

	/**
	 * Returns the properties of an SKU.
	 * @param aerKey The SKU key
	 * @return The different properties in the prelayout entries of the SKU
	 * @throws ComoException
	 * 		If loading the properties failed.
	 */
	AflKeyObj[] getProperties(ArtKeyObj aerKey) throws ComoException;
	
	/**
	 * Returns the {@link KvtData} of the given variant key.
	 * @param variantKey The variant key
	 * @throws ComoException
	 */
	KvtData getCatalogVariantType(KavKeyObj variantKey) throws ComoException;

	/**
	 * Gets the variant group info for the dok key.
	 *
	 * @param dokKey
	 *            the dok key
	 * @return the variant group info
	 * @throws ComoException
	 *             ComoException
	 */
	String getVariantGroupInfo(DokKeyObj dokKey) throws ComoException;

	/**
	 * Gets the image component settings.
	 * @throws ComoException
	 */
	ImageComponentSettings getImageComponentSettings() throws ComoException;

	/**
	 * Gets the document variant spread for the specified document key at the index.
	 *
	 * @param dok
	 *            the document key
	 * @param spreadIndex
	 *            the spread index
	 *
	 */
	DvsData getDocumentVariantSpread(DokKeyObj dok, short spreadIndex) throws ComoException;

	/**
	 * Locks all document variant files represented by the specified {@link DvfKeyObj}s.<br>
	 * Returns the keys of the document variant files that could be locked successfully.<br>
	 * All document variant files that cannot be locked are ignored.
	 *
	 * @param dvfs
	 *            the document variant files to be locked
	 * @param user
	 *            the user performing the lock
	 * @return the locked document variant file keys
	 * @throws ComoException
	 */
	DvfKeyObj[] lockDocumentVariantFiles(DvfKeyObj[] dvfs, String user) throws ComoException;
	
	/**
	 * Unlocks all document variant files represented by the specified {@link DvfKeyObj}s.<br>
	 * Returns the keys of the document variant files that have been unlocked successfully.<br>
	 * @param dvfs
	 *            the document variant files to be unlocked
	 * @param user
	 *            the user performing the unlock
	 * @return the unlocked document variant file keys
	 * @throws ComoException
	 */
	DvfKeyObj[] unlockDocumentVariantFiles(DvfKeyObj[] dvfs, String user) throws ComoException;

	/**
	 * Gets the master catalog helper.
	 */
	MasterCatalogHelperLFC getMasterCatalogHelper();
	
	/**
	 * Returns the media assignments for the specified element.
	 * @param eleKey The element key
	 * @param imageMode The image mode to be used
	 * @return The media assignments for the specified element
	 * @throws ComoException 
	 */
	AbstractAssetAssignments getElementMediaAssignments(int eleKey, MediaProvider.ImageMode imageMode) throws ComoException;
	
	/**
	 * Gets the document variants corresponding to the specified document variant files.<br>
	 * If a document variant could not be found, the corresponding entry is omitted.<br>
	 * The returned map is never <code>null</code>.<br> 
	 * @param files The document variant file keys
	 * @return A map containing the document variant keys as values for their corresponding
	 * 			document variant file keys if the document variant could be found; an empty
	 * 			map otherwise.
	 * @throws ComoException
	 */
	Map<DvfKeyObj, DokKeyObj> getDocumentVariants(List<DvfKeyObj> files) throws ComoException; 

	/**
	 * Retrieves a map of document variant file keys to their corresponding document keys.
	 * 
	 * <p>
	 * Depending on whether {@code includeAllHeadVariants} is set to {@code true} or {@code false}, the document variant
	 * file keys will be of different kinds for the given document keys.
	 * 
	 * <p>
	 * If {@code includeAllHeadVariants} is {@code false}, the document variant file keys will point to
	 * the default head variant of the provided document variant keys. In other words, the keys will refer to the main
	 * document section of the document variant.
	 * 
	 * <p>
	 * If {@code includeAllHeadVariants} is {@code true}, the document variant file keys will point to the default head
	 * variant of each version retrieved for the provided document keys. This means that if a document has multiple
	 * versions, each version will have its own default head variant document file key.
	 * 
	 * @param docKeys
	 *            A list of document keys.
	 * @param includeAllHeadVariants
	 *            Specifies whether to include multiple versions of the same document.
	 * 
	 * @return A map containing document variant file keys as keys and their corresponding document keys as values.
	 *         If a document variant could not be found, the corresponding entry is omitted from the returned map.
	 * 			The returned map is never <code>null</code>.
	 * 
	 * @throws ComoException
	 *             If an error occurs while fetching data from external sources.
	 */
	Map<DvfKeyObj, DokKeyObj> getDocumentVariantFiles(List<DokKeyObj> docKeys, boolean includeAllHeadVariants) throws ComoException;

	/**
	 * Load the dataset.
	 * 
	 * @param key
	 *            The {@link DataSetKey} to once load if the data is not available yet.
	 * @return The {@link DataSet}.
	 * @throws ComoException
	 *             Thrown in case the load failed.
	 */
	<T extends DataSet> T load(DataSetKey key) throws ComoException;

	/**
	 * Load the dataset as list.
	 * 
	 * @param keys
	 *            The dataset keys to load if they are not available yet.
	 * @return The {@link DataSet}s.
	 * @throws ComoException
	 *             Thrown in case the load failed.
	 */
	<TKey extends DataSetKey, TData extends DataSet> List<TData> load(Collection<TKey> keys) throws ComoException;

	/**
	 * Evicts the media assignments of all elements with the specified {@link MediaProvider.ImageMode}.
	 * Calling this method forces a reload of the media assignments that is otherwise only done the first time.
	 * @param imageMode The image mode for that assignments are to be reloaded.
	 */
	void evictMediaAssignments(MediaProvider.ImageMode imageMode);
	
}
