package com.drasalor.webservices.common.lfc.interaction;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.lago.lfc.interaction.article.IEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.article.LFCEditArtDataProvider;
import com.drasalor.lago.lfc.interaction.articleproperties.IEditAflDataProvider;
import com.drasalor.lago.lfc.interaction.articleproperties.LFCEditAflDataProvider;
import com.drasalor.lago.lfc.interaction.assetorder.EditAssetOrderDataProvider;
import com.drasalor.lago.lfc.interaction.element.IEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.element.LFCEditEleDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModel;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelDataProviderLFC;
import com.drasalor.lago.lfc.interaction.layout.supplier.AssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.preferences.PreferencesHolder;
import com.drasalor.lago.lfc.interaction.price.IEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.price.LFCEditPriceDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.config.LWSCommonConfig;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.session.ExtendableSession;

import java.io.File;
import java.util.Locale;

/**
 * Factory for creating the different InteractionModels
 *
 */
public class InteractionModelFactory {
	/**
	 * Creates the layout interaction model used by stateless web services
	 * @param cursorFactory
	 *            factory for database cursors
	 * @param katalog
	 *            katKeyObj to the id of the catalog to be loaded
	 * @param user
	 *            A lagoUser object with authentication details
	 * @param locale
	 *            Client locale, used for selection of texts
	 * @param masterAccessor
	 *            accessor to the master data (the session's); the data provider reads it and the element
	 *            provider made from it, so it must not be null
	 * @param preferencesHolder
	 * @param session
	 * @return Instance of LayoutInteractionModel
	 */
	public static IRemotelyAccessedPEModel createStatelessLayoutInteractionModel(
			CMCursorFactory cursorFactory, KatKeyObj katalog,
			LagoUser user, Locale locale, IMasterAccessor masterAccessor, PreferencesHolder preferencesHolder, ExtendableSession session)  {

		// temp directory for print output, unique per user
		String tempFileDirName= LWSServletInstance.getInstance().getPublicTempDirectoryPath(null) + LayoutInteractionModel.class.getName() + "_" + user.getCredentials().getPlainUsername() + File.separator; 
		// base URL pointing to the same temp directory
		String printOutputBaseURL = LWSServletInstance.getInstance().getPublicTempDirectoryURL(null) + LayoutInteractionModel.class.getName() + "_" + user.getCredentials().getPlainUsername() + "/" ; 
		
		// The directory and the URL are built from the same name: the model class name, "_" and
		// the plain user name. Files written to the directory can then be reached under the URL.
		// Every model for the same user gets the same directory.
		return createLayoutInteractionModel(cursorFactory, katalog, user, locale,
				tempFileDirName, printOutputBaseURL, preferencesHolder, masterAccessor, session);
	}
	
	/**
	 * Creates the data providers and the layout interaction model
	 * @param cursorFactory
	 *            factory for database cursors
	 * @param katalog
	 *            katKeyObj to the id of the catalog to be loaded
	 * @param user
	 *            A lagoUser object with authentication details
	 * @param locale
	 *            Client locale, used for selection of texts
	 * @param tempFileDirName
	 *            Path to the temporary directory for print output; it is recreated empty.
	 * @param printOutputBaseURL
	 *            Base URL to the printOutput
	 * @param preferencesHolder
	 * @param masterAccessor
	 * @param session
	 * @return Instance of LayoutInteractionModel
	 */
	private static LayoutInteractionModel createLayoutInteractionModel(
			CMCursorFactory cursorFactory, KatKeyObj katalog,
			LagoUser user, Locale locale, String tempFileDirName,
			String printOutputBaseURL, PreferencesHolder preferencesHolder, IMasterAccessor masterAccessor, ExtendableSession session) {	
		
		LWSCommonConfig config = LWSServletInstance.getInstance().getCommonConfig(); 
		
		// The data provider below reads the master accessor and the element provider's placeholder
		// data provider: without a master accessor it cannot be made.
		LFCEditArtDataProvider artDataProvider = null;
		IEditEleDataProvider editElementDataProvider = null;
		LFCEditPriceDataProvider priceDataProvider = null;
		EditAssetOrderDataProvider editAssetOrderDataProvider = null;
		LFCEditAflDataProvider aflDataProvider = null;
		
		if ( null != masterAccessor ) {
			// The element provider must be created first. The article, price and properties
			// providers take its cache and placeholder data provider, so all edit providers share
			// that state.
			editElementDataProvider = new LFCEditEleDataProvider(cursorFactory, masterAccessor, session, preferencesHolder);
			artDataProvider = new LFCEditArtDataProvider(cursorFactory, editElementDataProvider.getCache(), masterAccessor, masterAccessor.getLFSClient(), session, editElementDataProvider.getPlaceHolderDataProvider());
			priceDataProvider = new LFCEditPriceDataProvider(cursorFactory, masterAccessor, /*selectableBufferForEditor=*/null, editElementDataProvider.getPlaceHolderDataProvider());
			editAssetOrderDataProvider = new EditAssetOrderDataProvider(masterAccessor.getRightsChecker(), cursorFactory, masterAccessor.getLFSClient());
			aflDataProvider = new LFCEditAflDataProvider(cursorFactory, editElementDataProvider.getCache(), masterAccessor, editElementDataProvider.getPlaceHolderDataProvider());
		}
		
		// The generic LFS user and password are kept encrypted in the common config and are
		// decrypted each time a model is created.
		PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
		LayoutInteractionModelDataProviderLFC dataProvider = null;
		try {
			dataProvider = new LayoutInteractionModelDataProviderLFC(cursorFactory, masterAccessor,
					katalog, user, /*dokKeyObj=*/null, 
					config.getLfsUrl(),
					pwCrypt.decrypt(config.getLagoGenericUser()), 
					pwCrypt.decrypt(config.getLagoGenericPassword()), 
					LWSServletInstance.getInstance().getDocumentVariantFilter(),
					(IEditArtDataProvider) artDataProvider, editElementDataProvider, (IEditPriceDataProvider) priceDataProvider, editAssetOrderDataProvider, (IEditAflDataProvider) aflDataProvider, locale,
					new Cache(), new ExtendableSession()
			);
		} catch (ComoException e) {
			// The exception is logged and passed on, as no model can be made without a data
			// provider.
			Logger.APPLICATION.error("Not able to create interaction data provider", e);
			throw new IllegalStateException("Not able to create interaction data provider", e);
		}
		
		// A directory left by an earlier model for the same user is deleted first. Without that,
		// mkdirs would return false for the existing directory and printing would be switched off.
		// mkdirs also creates missing parent directories.
		File tempFileDir = new File(tempFileDirName);
		try {
			// remove a leftover directory so it is recreated empty
			if (tempFileDir.exists()) {
				boolean deleted = FileTools.deleteDir(tempFileDir);
				// test if the deletion was successful
				if (!deleted) {
					throw new Exception("Temp directory for printing exists and couldn't be deleted: " + tempFileDirName);
				}
			}
			// create any directories and subdirectories along the path that don't exist
			boolean created = tempFileDir.mkdirs();
			// test if the creation was successful
			if ( !created ) 
			{
				throw new Exception("Temp directory for printing couldn't be created: " + tempFileDirName);
			}
		}
		catch (Exception e)
		{
			// Deletion and creation failures are not passed on. The model is still created, only
			// with a null print directory.
			Logger.APPLICATION.error("Couldn't create the temp dir for WebLayout printing, the printing feature will be disabled", e);
			// invalidate tempFileDir as a signal to show whoever it may concern that printing isn't possible.
			tempFileDir = null;
			//TODO inform the user about the problem
		}
		
		LayoutInteractionModel layoutInteractionModel = new LayoutInteractionModel(dataProvider,preferencesHolder,
				 katalog, tempFileDir, printOutputBaseURL,
				 /*previewRenderer=*/null, /*layoutAnalyzer=*/null, 
				 /*computeTextShrinkCoeffs=*/false, session
		);
		// The supplier needs the finished model, and the data provider's assembly part needs the
		// supplier. So it is set after construction instead of being passed in.
		IAssemblyDataSupplier assemblyDataSupplier = new AssemblyDataSupplier(layoutInteractionModel);
		dataProvider.getAssemblyInteractionDataProvider().setAssemblyDataSupplier(assemblyDataSupplier);
		return layoutInteractionModel;
		
	}
}
