package com.drasalor.lago.lfc.generictag;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.GozData;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Take the fields Name and FileName of an asset and create appropriate generic tags
 * on the asset
 * 
 */
public class GenericTagsForAssets {

	/**
	 * Character between two tokens
	 */
	private String propertyTokenSeparator  = "";
	/**
	 * Separator for property values
	 */
	private String propertyValueSeparator  = "";
	/**
	 * Character between free part and property tokens
	 */
	private String propertyFreePartSeparator  = "";
	/**
	 * Indicates if the free part comes after the properties
	 */
	private boolean propertyFreePartTrailing  = false;
	
	/**
	 * The tags created for the name
	 */
	private String[] genericTagsForAssetName  = null;
	
	
	/**
	 * Token+Property for the filename
	 */
	private Hashtable<String, String> propertyTokens  = new Hashtable<String, String>();


	/**
	 * DB Access
	 */
	private SQLAccess sqlAccess;
	
	/**
	 * Worker to create the tags
	 */
	private GenericTagCreator tagCreator;
	
	
	/**
	 * Private helper: is the configuration value YES?
	 * @param value the value from the configuration
	 * @return true if the value s YES, otherwise false
	 */
	private static boolean isYes( String value ) {
		// Case-insensitive match on "y" only; "yes" or "true" give false.
		return (null != value  &&  "y".equals( value.toLowerCase() ));
	}
	
	
	
	/**
	 * CTOR
	 * @param sqlAccess the DB accessor
	 * @throws ComoException
	 */
	public GenericTagsForAssets(SQLAccess sqlAccess) throws ComoException {
		this.sqlAccess = sqlAccess;
		this.tagCreator = new GenericTagCreator(this.sqlAccess);
		
		IAccessor ccAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(this.sqlAccess).getGlobalCentralConfigAccessor();
		
		propertyTokenSeparator   = ccAcc.getValue("LAGO", "Assets", "PropertyTokenSeparator");
		propertyValueSeparator   = ccAcc.getValue("LAGO", "Assets", "PropertyValueSeparator");
		propertyFreePartSeparator = ccAcc.getValue("LAGO", "Assets", "PropertyFreePartSeparator");
		propertyFreePartTrailing = isYes( ccAcc.getValue("LAGO", "Assets", "PropertyFreePartTrailing") );
		
		String temp = ccAcc.getValue("LAGO", "Assets", "CreateGenericTagsForAssetName");
		if (temp != null && temp.length() > 0) {
			// Comma list of tag names, each trimmed; a value of only blanks becomes a single empty
			// entry, which is treated as no tags.
			this.genericTagsForAssetName = StringTools.stringToArray(temp,  ",");
			for (int i = 0; i < this.genericTagsForAssetName.length; i++) {
				this.genericTagsForAssetName[i] = this.genericTagsForAssetName[i].trim();
			}
			if (this.genericTagsForAssetName.length == 1 && this.genericTagsForAssetName[0].isEmpty()) {
				this.genericTagsForAssetName = null; 
			}
		}
		else {
			this.genericTagsForAssetName = null;
		}

		// Filename parsing is set up only when all three separators are exactly one character;
		// otherwise propertyTokens stays empty and filenames are never scanned.
		if (this.propertyTokenSeparator != null && this.propertyTokenSeparator.length() == 1
				&& this.propertyValueSeparator != null && this.propertyValueSeparator.length() == 1
				&& this.propertyFreePartSeparator != null && this.propertyFreePartSeparator.length() == 1) {
			
			String[] tagNames = ccAcc.getTags("LAGO", "PropertyTokens");
			for (int i = 0; i < tagNames.length; i++) {
				String value = ccAcc.getValue("LAGO", "PropertyTokens", tagNames[i]);
				if (null != value) {
					// Maps a token as it appears in the filename to the generic tag name; tokens
					// without a value are skipped.
					this.propertyTokens.put(tagNames[i], value);
				}
			}
		}
		
		// At least one source, asset name or filename tokens, must be configured, otherwise
		// construction fails.
		if (this.genericTagsForAssetName == null && this.propertyTokens.isEmpty() ) {
			throw new ComoException("No configuration for generic tags for assets found", ErrorType.PRECONDITION_FAILED);
		}
	}
	
	
	/**
	 * Main worker for interactive assets: create all generic tags for this assetKey+assetName+fileName
	 * @param assetKey the ID of the asset 
	 * @param fileName its name
	 * @param assetName its assetname
	 * @throws ComoException
	 */
	public void createForAsset(BldKeyObj assetKey, String fileName, String assetName) throws ComoException {
		HashMap<String,String[]> map = new HashMap<String,String[]>();
		
		// If either name is missing, both are reloaded from bld/bid, overwriting a name that was
		// passed in; with no matching row both stay as passed.
		if (fileName == null  ||  assetName == null) {
			String cmd = "SELECT bidfnmc, bldbezc FROM bld, bid WHERE bldbidkeyi = bidkeyi AND bldkeyi = " + assetKey.getBldkeyi();
			sqlAccess.compile(cmd);
			try {
				sqlAccess.execute();
				if (sqlAccess.fetch()) {
					fileName = sqlAccess.getStringValue(0);
					assetName = sqlAccess.getStringValue(1);
				}
			}
			finally {
				sqlAccess.endSelect();
			}
		}
		
		//take first the filename
		if (null != fileName  &&  fileName.length() != 0) {
			if (this.propertyTokens.size() > 0) {
				// The filename is scanned first; asset-name tags are put into the same map
				// afterwards and replace a property with the same tag name.
				scanForProperties(fileName, map);
			}
		}
			
		
		//take now the assetname
		if (null != assetName  &&  assetName.length() != 0) {
			if (this.genericTagsForAssetName != null) {
				scanForAssetName(assetName, map);
			}
		}
		
		//create the tags and assign them to the asset
		assign(assetKey, map);
	}
	
	
	

	/**
	 * Mass-Worker: 
	 * Scan ALL assets and create the tags
	 * @return the array of assetkeys which cannot be read
	 * @throws ComoException
	 */
	public BldKeyObj[] createForAllAssets() throws ComoException {
		ArrayList<BldKeyObj> keyList = new ArrayList<BldKeyObj>();
		ArrayList<String> fileNameList = new ArrayList<String>();
		ArrayList<String> assetNameList = new ArrayList<String>();

		// All existing media assignments are removed first, so the run rebuilds every asset's tags
		// from scratch.
		GenericTagAssignmentRemover assignmentRemover = new GenericTagAssignmentRemover(sqlAccess);
		
		//speed up by using a cache
		tagCreator.preloadCache();
		assignmentRemover.removeAllFor(GenericTagAssignmentTypeEnum.TYPE_BLD);
		
		
		//1. read all assets and filenames
		String cmd = "SELECT bldkeyi, bidfnmc, bldbezc FROM bld, bid WHERE bldbidkeyi = bidkeyi";
		// All rows are read into lists and the select is ended before processing, because
		// createForAsset compiles its own statements on the same sqlAccess.
		sqlAccess.compile(cmd);
		try {
			sqlAccess.execute();
			while (sqlAccess.fetch()) {
				keyList.add(new BldKeyObj( sqlAccess.getLongValue(0) ));
				fileNameList.add(sqlAccess.getStringValue(1));
				assetNameList.add(sqlAccess.getStringValue(2));
			}
		}
		finally {
			sqlAccess.endSelect();
		}
		
		//2. create values...
		ArrayList<BldKeyObj> failed = new ArrayList<BldKeyObj>();
		for (int i = 0; i < keyList.size(); i++) {
			try {
				// Names are passed in, so createForAsset queries again only when one of them is
				// null.
				createForAsset(keyList.get(i), fileNameList.get(i), assetNameList.get(i));
			}
			catch (ComoException ce) {
				// A failing asset is recorded and the loop goes on; assignments already added for
				// that asset before the failure stay.
				failed.add(keyList.get(i));
			}
		}

		return failed.toArray(new BldKeyObj[failed.size()]);
	}
	
	
	/**
	 * Load the properties from the filename
	 * @param fileName the filename
	 * @param properties properties collected; OUT
	 */
	private void scanForProperties(String fileName, HashMap<String,String[]> properties) {
		String fileNameWithoutExt = fileName;
		// Example with separators "_", "+", "-" and the free part leading:
		// "photo-C_red+blue_S_L.jpg" becomes "photo-C_red+blue_S_L", then "C_red+blue_S_L", then
		// the pairs (C, red+blue) and (S, L).
		int dotPos = fileName.lastIndexOf('.');
		if (dotPos !=  -1) {
			fileNameWithoutExt = fileName.substring(0, dotPos);
		}
		
		if (propertyFreePartTrailing) {
			// With a trailing free part everything from the last free-part separator is cut off;
			// otherwise everything up to and including the first one is dropped.
			int freePartSepPos = fileNameWithoutExt.lastIndexOf(this.propertyFreePartSeparator);
			if (freePartSepPos != -1) {
				fileNameWithoutExt = fileNameWithoutExt.substring(0, freePartSepPos);
			}
		}
		else {
			int freePartSepPos = fileNameWithoutExt.indexOf(this.propertyFreePartSeparator);
			if (freePartSepPos != -1) {
				// The +1 skips the separator, which the constructor ensures is one character long.
				fileNameWithoutExt = fileNameWithoutExt.substring(freePartSepPos + 1);
			}
		}
		
		String[] tokenAndValues = StringTools.stringToArray(fileNameWithoutExt, this.propertyTokenSeparator);
		
		// Tokens are read as token/value pairs; an odd last token has no value and is ignored.
		for (int i = 0; i < tokenAndValues.length/2; i++) {
			String propertyToken = tokenAndValues[i*2];
			String valueList = tokenAndValues[i*2+1];
			if (valueList != null  &&  valueList.length() > 0) {
				String[] values = StringTools.stringToArray(valueList, this.propertyValueSeparator);
				String propertyName = this.propertyTokens.get(propertyToken);
				if (propertyName != null  &&  propertyName.length() > 0) {
					if (values.length > 0) {
						// A later pair that maps to the same tag name replaces the earlier values.
						properties.put(propertyName, values);
					}
				}
			}
		}
	}
	
	
	

	/**
	 * Load the properties from the assetname
	 * @param assetName the name of the asset
	 * @param properties properties collected; OUT
	 */
	private void scanForAssetName(String assetName, HashMap<String,String[]> properties) {
		if (this.genericTagsForAssetName != null) {
			if (this.genericTagsForAssetName.length > 0) {
				for (int i = 0; i < this.genericTagsForAssetName.length; i++) {
					// Every configured tag gets the whole asset name as its single value.
					properties.put(this.genericTagsForAssetName[i], new String[] {assetName});
				}
			}
		}
	}
	

	
	/**
	 * Create the tags and GenericTagAssignments
	 * @param assetKey  the asset used
	 * @param properties  the name of the generic tag AND its values
	 * @throws ComoException
	 */
	private void assign(BldKeyObj assetKey, HashMap<String,String[]> properties) throws ComoException {
		GenericTagAssignmentCreator assignmentCreator = new GenericTagAssignmentCreator(this.sqlAccess);
		Set<String> keySet = properties.keySet();
		Iterator<String> keyIter = keySet.iterator();
		// One GozData is reused for every add; only the gta key changes between calls.
		GozData gozData = new GozData();
		gozData.setGoztyps(GenericTagAssignmentTypeEnum.TYPE_BLD.value());
		gozData.setGozobjkeyi(assetKey.getBldkeyi());
		
		while (keyIter.hasNext()) {
			String propertyName = keyIter.next();
			String[] values = properties.get(propertyName);
			
			for (int i = 0; i < values.length; i++) {
				// tagCreator supplies the gta key for this tag name and value.
				int gtaKey = this.tagCreator.getKey(propertyName, values[i]); 
				gozData.setGozgtakeyi(gtaKey);
				assignmentCreator.add(gozData);
			}
		}
	}
	
	
}
