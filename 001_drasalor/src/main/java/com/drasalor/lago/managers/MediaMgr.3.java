package com.drasalor.lago.managers;
import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.media.ItemSet;
import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.generictag.GenericTagAssignmentLoader;
import com.drasalor.lago.lfc.generictag.GenericTagLoader;
import com.drasalor.lago.lfc.handler.DataSourceAccessHandler;
import com.drasalor.lago.lfc.mediaassignment.MediaAssignmentLoader;
import com.drasalor.lago.lfc.mediaassignment.MediaWorkgroupAssignmentTools;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.resources.fields.MediaTypeFieldTranslator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectMapper;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BozData;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.GozData;
import com.drasalor.lago.model.datasets.GtaData;
import com.drasalor.lago.model.datasets.GtaKeyObj;
import com.drasalor.lago.model.datasets.OczData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.enums.BidSbtEnum;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.resources.enums.MediaMgrResId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MediaMgr implements IMgr
{
	/** the session id */
	private final String sid;

	/** reference to the media type manager */
	private final MediaTypeMgr mediaTypeMgr;

	/**
	 * reference to the thumbnail Store
	 */
	private final ThumbnailMgr thumbSvc;
	
	/**
	 * reference to the workflow manager
	 */
	private final WorkflowObjectMgr workflowMgr;

	/**
	 * defines if the asset type shortcut should be added to the filename
	 */
	private boolean addAssetTypeShortCut = false;
	
	/** the resource manager */
	private final ResourceMgr resMgr;
	
	/** The boxes that are allowed to be treated as PDF box */
	private static String[] pdfBoxes = new String[0];
	
	/**
	 * Is the cluster feature switched on?
	 * default: false
	 */
	private boolean isClusterFeatureOn = false;
	
	public ThnKeyObj getThumbnailKey(BldData bldData) throws ComoException
	{
		// The lookup in getMediaElements relies on this key equalling the one ThnData.createKeyObj
		// builds for the stored thumbnail.
		return new ThnKeyObj(bldData.getBldbidkeyi(), ThumbtypEnum.THN_BLD.value, 0);
	}
	
	public MediaElement[] getMediaElements(BldKeyObj[] keys) throws ComoException
	{
		// getMedia works on a copy. The array keys itself is used for the asset file lookup and to
		// order the result.
		BldKeyObj[] fetchkeys = keys.clone();
		BldData[] blddata = getMedia(fetchkeys);

		ThnKeyObj[] thKeys = new ThnKeyObj[blddata.length];
		for (int i = 0; i < thKeys.length; i++)
		{
			// thKeys[i] stays aligned with blddata[i]. The element loop looks up thumbnails by
			// this index.
			thKeys[i] = getThumbnailKey(blddata[i]);
		}

		ThnData[] thnData = thumbSvc.getMediaThumbnails(thKeys);

		HashMap<ThnKeyObj, ThnData> thnMap = new HashMap<ThnKeyObj, ThnData>();
		for (int i = 0; i < thnData.length; i++)
		{
			// Thumbnails are matched by key, not by position, so a missing thumbnail leaves null
			// in the element.
			thnMap.put(thnData[i].createKeyObj(), thnData[i]);
		}
		MediaElement[] result = new MediaElement[keys.length];
		HashMap<BldKeyObj, MediaElement> bldMap = new HashMap<BldKeyObj, MediaElement>();

		// This stays empty when the cluster feature is off, so every element gets an empty cluster
		// array.
		OczData clusterAssignments[] = new OczData[0];

		if (isClusterFeatureOn)
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid);)
		{
			MediaWorkgroupAssignmentTools tools = new MediaWorkgroupAssignmentTools(sqlAcc);
			clusterAssignments = tools.getClusterAssignmentsForAssets(fetchkeys);
		}
		WobData[] wobDatas = workflowMgr.getImageWorkflow(DataSetHelper.getPrimaryKeyArr(blddata, 
																						 new BldKeyObj[blddata.length])
																						);
		WorkflowObjectMapper workflowObjectMapper = new WorkflowObjectMapper(wobDatas);
		
		Map<BldKeyObj, BidData> bld2Bid = null;
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid)) 
		{
			AssetFileTools afTools = new AssetFileTools(sqlAcc);
			bld2Bid = afTools.getAssetFileDatas(keys);
		}
		
		for (int i = 0; i < blddata.length; i++)
		{
			if (blddata[i] != null)
			{	
				BtyKeyObj bty = new BtyKeyObj();
				bty.setBtykeyi(blddata[i].getBldbtykeyi());
				MediaType mediatype = mediaTypeMgr.getMediaType(bty, false);

				StaData staData = new StaData();
				WobData wobData = workflowObjectMapper.getWorkflowObject(blddata[i].createKeyObj());
				if(wobData != null)
				{
					// Without a workflow object the element gets an empty status record, not null.
					staData = getStatus(new StaKeyObj(wobData.getWobstakeys()));
				}

				// An unknown asset type aborts the whole batch instead of leaving a null slot.
				if (mediatype == null)
				{
					throw new ComoException(resMgr.getText(MediaMgrResId.AssetTypeNotFound) +
											" (btykeyi: " + bty.getBtykeyi() +
											")", ErrorType.NO_LONGER_IN_DB);
				}
				else
				{
					// The asset file data may be null when no entry exists for this key.
					MediaElement element = new MediaElement(	blddata[i],
																bld2Bid.get(blddata[i].createKeyObj()),
																thnMap.get(thKeys[i]),
																mediatype.getMediaTypeData(),
																staData,
																null, 
																null);
					MediaTypeFieldTranslator translator = 
							new MediaTypeFieldTranslator(mediatype,	Locale.getDefault());
					element.setLocalizedMediaTypeString(translator.getMediaTypeName());
					ArrayList<CltKeyObj> cluKeys = new ArrayList<CltKeyObj>();
					for (int ca = 0; ca < clusterAssignments.length; ca++)
					{
						// Every asset scans all assignments, so the cost grows with assets times
						// assignments.
						if (clusterAssignments[ca].getOczobjkeyi() == blddata[i].getBldkeyi())
						{
							cluKeys.add(new CltKeyObj(clusterAssignments[ca].getOczcltkeyi()));
						}
					}
					element.setClusters(cluKeys.toArray(new CltKeyObj[cluKeys.size()]));
					bldMap.put(blddata[i].createKeyObj(), element);
				}
			}
		}
		
		// Results follow the order of keys, not of the fetched data. A key with no non-null media
		// element maps to null, and duplicate keys share one element.
		for (int i = 0; i < keys.length; i++)
			result[i] = bldMap.get(keys[i]);
		
		return result;
	}

	/** Test if the type of the file format is supported. An exception is thrown if the format is 
	 *  not supported.<br>*/
	public static void testFormat(ItemSet analyzerSet) throws ComoException
	{
		ResourceMgr resMgr = ResourceMgr.getInstance(Locale.getDefault());
		
		// This is checked before the string compare, so a format type of 0 never reaches the
		// ADOBE_JPG test.
		if (analyzerSet.getType("MediaAnalyzerFormat")==0)
		{
			throw new ComoException(resMgr.getText(MediaMgrResId.FormatNotSupported),
													ErrorType.MEDIA_UNSUPPORTED_FORMAT);
		}
		
		// ADOBE_JPG is detected as a format but still refused, with a hint added to the message.
		if (FormatDetector.Format.ADOBE_JPG.id.equals(analyzerSet.getString("MediaAnalyzerFormat")))
		{
			throw new ComoException(
					new StringBuilder(resMgr.getText(MediaMgrResId.FormatNotSupported)).append(" (")
					.append(resMgr.getText(MediaMgrResId.AdobeJpgDetected))
					.append(")").toString(),
				ErrorType.MEDIA_UNSUPPORTED_FORMAT);
		}
	}

	/**
	 *  Select the PDF size depending on the value of pdfBox in LAGO - PDFImportPreferences
	 *  We allow \"BoundingBox\", \"ArtBox\", \"BleedBox\", \"CropBox\", \"MediaBox\", and \"TrimBox\"
	 *  in the order they appear: First non-zero size wins; if all not present or zero size, the size is left as it is.
	 *  @param set the ItemSet of the analyzed document
	 *  @throws ComoException if no size is found for a PDF or AI document that is not marked as encrypted
	 */
	synchronized public static void selectPDFSize(ItemSet set) throws ComoException
	{
		double width = 0, height = 0;

		// The loop stops only once both width and height are non-zero. A present box with one zero
		// side does not stop it, and a later box then overwrites width, height and
		// SELECTED_PDF_BOX.
		for(int b = 0; (width == 0 || height == 0) && b < pdfBoxes.length; b++)
		{
			// Entries are trimmed, so a list like "CropBox, TrimBox" still matches. Unknown names
			// are only logged and skipped.
			String box = pdfBoxes[b].trim();
			// the order of pdfBoxes decides which present box is taken
			switch(box)
			{
				case "BoundingBox":
					if (set.getInt("PDFBoundingBoxPresent") == 1)
					{
						width = set.getDouble("PDFBoundingBoxWidth");
						height = set.getDouble("PDFBoundingBoxHeight");
						set.putInt("SELECTED_PDF_BOX", BidSbtEnum.BoundingBox.value);
					}
				break;
				case "ArtBox":
					if (set.getInt("PDFArtBoxPresent") == 1)
					{
						width = set.getDouble("PDFArtBoxWidth");
						height = set.getDouble("PDFArtBoxHeight");
						set.putInt("SELECTED_PDF_BOX", BidSbtEnum.ArtBox.value);
					}
				break;
				case "BleedBox":
					if (set.getInt("PDFBleedBoxPresent") == 1)
					{
						width = set.getDouble("PDFBleedBoxWidth");
						height = set.getDouble("PDFBleedBoxHeight");
						set.putInt("SELECTED_PDF_BOX", BidSbtEnum.BleedBox.value);
					}
				break;
				case "CropBox":
					if (set.getInt("PDFCropBoxPresent") == 1)
					{
						width = set.getDouble("PDFCropBoxWidth");
						height = set.getDouble("PDFCropBoxHeight");
						set.putInt("SELECTED_PDF_BOX", BidSbtEnum.CropBox.value);
					}
				break;
				case "MediaBox":
					if (set.getInt("PDFMediaBoxPresent") == 1)
					{
						width = set.getDouble("PDFMediaBoxWidth");
						height = set.getDouble("PDFMediaBoxHeight");
						set.putInt("SELECTED_PDF_BOX", BidSbtEnum.MediaBox.value);
					}
				break;
				case "TrimBox":
					if (set.getInt("PDFTrimBoxPresent") == 1)
					{
						width = set.getDouble("PDFTrimBoxWidth");
						height = set.getDouble("PDFTrimBoxHeight");
						set.putInt("SELECTED_PDF_BOX", BidSbtEnum.TrimBox.value);
					}
				break;
				default:
					Logger.APPLICATION.error("'" + box + "' is not a valid PDF box (see Central Config LAGO - PDFImportPreferences - PDFCrop)");
			}
		}
		
		// Only non-zero sizes are written, so analyzer sizes already in the set stay when no box
		// fits. Math.abs keeps the magnitude, so a width of -595 gives an X size of 595.
		if (width != 0) set.putDouble("MediaAnalyzerXSize", Math.abs(width));
		if (height != 0) set.putDouble("MediaAnalyzerYSize", Math.abs(height));
		// A partial size counts as no box. SELECTED_PDF_BOX is reset to None even though one
		// non-zero side may already have been written above.
		if (width == 0 || height == 0)
			set.putInt("SELECTED_PDF_BOX", BidSbtEnum.None.value);
		
		// No size found for a PDF or AI document that is not marked as encrypted: report the acceptable and the found boxes.
		String format = set.getString("MediaAnalyzerFormat");
		if ((width == 0 || height == 0) && (FormatDetector.Format.PDF.id.equals(format) || FormatDetector.Format.AI.id.equals(format)))
		{
			// A set that has a MediaAnalyzerPdfEncrypted entry is let through without a size
			// instead of failing.
			if (set.getType("MediaAnalyzerPdfEncrypted") == 0)
			{
				StringBuilder comment = new StringBuilder(", acceptable boxes:");
				for(String box : pdfBoxes)
				    comment.append(' ').append(box);
				// An empty list reads ", acceptable boxes: -" so the message never ends in a bare
				// colon.
				if (comment.toString().endsWith(":")) comment.append(" -");
				comment.append(", found boxes:");
				if (set.getInt("PDFBoundingBoxPresent") == 1) comment.append(' ').append("BoundingBox");
				if (set.getInt("PDFArtBoxPresent") == 1) comment.append(' ').append("ArtBox");
				if (set.getInt("PDFBleedBoxPresent") == 1) comment.append(' ').append("BleedBox");
				if (set.getInt("PDFCropBoxPresent") == 1) comment.append(' ').append("CropBox");
				if (set.getInt("PDFMediaBoxPresent") == 1) comment.append(' ').append("MediaBox");
				if (set.getInt("PDFTrimBoxPresent") == 1) comment.append(' ').append("TrimBox");
				if (comment.toString().endsWith(":")) comment.append(" -");
				// The message ends like ", acceptable boxes: CropBox TrimBox, found boxes:
				// MediaBox".
				throw new ComoException(ResourceMgr.getInstance(Locale.getDefault()).getText(MediaMgrResId.CantDetectPhysicalAssetSize) + comment,
											ErrorType.MEDIA_CANT_DETERMINE_PHYSICAL_SIZE);
			}
	}
	}

	/**
	 * Compare media properties with the media property values defined in the 
	 * given media type
	 * @param	typeKey			the key of media type 
	 * @param	properties		the media properties
	 * @throws	ComoException	at read errors or mismatch of properties
	 */
	public void checkMediaProperties(BtyKeyObj typeKey, ItemSet properties) throws ComoException
	{
		MediaType mediaType	= mediaTypeMgr.getMediaType(typeKey, true);
		BtyData data		= mediaType.getMediaTypeData();
		// the minimum resolution
		int minResolution	= data.getBtymrss();

		// accepted color depths (comma seperated list)
		String acceptedColorDepthsStr	= data.getBtyacdc();
		String acceptedFormatsStr		= data.getBtyafmc();	// accepted formats (comma seperated list)
		String[] accDepthsStr			= StringTools.stringToArray(acceptedColorDepthsStr, ",");
		int[] accDepths					= new int[accDepthsStr.length];
		int i							= 0;

		for (i=0; i < accDepths.length; i++)
		{
			try
			{
				accDepths[i] = Integer.parseInt(accDepthsStr[i]);
			}
			catch (NumberFormatException nfe)
			{
				// Unparsable entries become -1, which the depth check never accepts, so "8,x"
				// accepts only depth 8.
				accDepths[i] = -1;	// invalid
			}
		}

		// --- check resolution
		int mediaRes = properties.getInt("MediaAnalyzerResDPI");
		// Reaching the minimum passes, so 300 dpi media against a minimum of 300 is accepted.
		if (mediaRes < minResolution)
		{
			throw new ComoException(
					CMResourceFormat.bind(resMgr.getText(MediaMgrResId.Media_Property_Mismatch_Resolution),
					new Object[]{mediaRes, minResolution}),
					ErrorType.MEDIA_PROPERTY_MISMATCH);
		}
		// --- check for the color depth
		int mediaColorDepth = properties.getInt("MediaAnalyzerColorDepth");
		// An empty parsed list accepts any depth. A list holding only unparsable entries accepts
		// none.
		boolean found       = (accDepths.length == 0);
		i		            = 0;
		for (; !found && i < accDepths.length; i++)
		{
			found = ((mediaColorDepth == accDepths[i]) && (accDepths[i] != -1));
		}

		if (!found)
		{
			throw new ComoException(
				CMResourceFormat.bind(resMgr.getText(MediaMgrResId.Media_Property_Mismatch_Color_Depth),
				new Object[]{mediaColorDepth, acceptedColorDepthsStr.replace(",", " | ")}),
				ErrorType.MEDIA_PROPERTY_MISMATCH);
		}

		// --- check for the format
		String[] accFormats    = StringTools.stringToArray(acceptedFormatsStr, ",");
		String mediaFormat     = properties.getString("MediaAnalyzerFormat");
		// An empty list accepts any format. On a mismatch accFormatsUI holds every accepted format
		// for the message. After a match it holds only the formats tried so far.
		found                  = (accFormats.length == 0);
		i                      = 0;
		StringBuilder accFormatsUI = new StringBuilder();
		for (; !found && i < accFormats.length; i++)
		{
			if (accFormatsUI.length() > 0)
				accFormatsUI.append(",");
			accFormatsUI.append(FormatDetector.Format.getFormatByDbId(accFormats[i]).uiName);
			// Formats are compared by their db id, so the analyzer's format id is mapped to its db
			// id first.
			found			= accFormats[i].equals(FormatDetector.Format.getFormatById(mediaFormat).dbId);
		}

		if (!found)
		{
			throw new ComoException(
				CMResourceFormat.bind(resMgr.getText(MediaMgrResId.Media_Property_Mismatch_Format),
				new Object[]{FormatDetector.Format.getFormatById(mediaFormat).uiName, accFormatsUI.toString()}),
				ErrorType.MEDIA_PROPERTY_MISMATCH);
		}
	}

	/**
	 * With shortcut "_A", "photo.jpg" becomes "photo_A.jpg", and "photo_A.jpg" stays as it is.
	 * "README" becomes "README_A". Only the last dot splits, so "a.b.tif" becomes "a.b_A.tif".
	 */
	String getFilenameWithShortcut(String fileName, BtyKeyObj mediaTypeKey) throws ComoException
	{
		// format fileName + assetTypeShortcut + ext
		if (!addAssetTypeShortCut)
		{
			return fileName;
		}
		MediaType type = mediaTypeMgr.getMediaType(mediaTypeKey, false);
		String shortcut = type.getMediaTypeData().getBtyinac();
		if (shortcut.isEmpty())
		{
			return fileName;
		}
		
		int dotPos = fileName.lastIndexOf('.');
		String ext = "";
		if (dotPos != -1)
		{
			ext = fileName.substring(dotPos);
			fileName = fileName.substring(0, dotPos);
		}

		if (!fileName.endsWith(shortcut))
		{
			fileName += shortcut;
		}
		
		fileName += ext;

		return fileName;
	}
	
	
	
	public boolean isMediaObjectAssigned(BldKeyObj mediaKey) throws ComoException
	{
		try (SQLAccess sqlAcc = DataSourceAccessHandler.createStatement(sid);)
		{
			MediaAssignmentLoader mediaAssignmentLoader = new MediaAssignmentLoader(sqlAcc);
			BldKeyObj[] keys = new BldKeyObj[] {mediaKey};
			BozData[] bozData = mediaAssignmentLoader.getAssignmentsForMedias(keys);
			boolean gtaMatchFound = false;
			GenericTagLoader genTagLoader = new GenericTagLoader(sqlAcc);
			GtaData[] gtaData = genTagLoader.getFor(keys);
			// A null tag result is treated as having no tags, as is a null assignment result
			// below.
			if (gtaData != null)
			{
				GtaKeyObj[] gtaKey = new GtaKeyObj[gtaData.length];
				for (int i = 0; i< gtaData.length; i++)
				{
					gtaKey[i] = gtaData[i].createKeyObj();
				}
				GenericTagAssignmentLoader gozLoader = new GenericTagAssignmentLoader(sqlAcc);
				GozData[] gozData = gozLoader.getFor(gtaKey);
				if (gozData != null)
				for (int i = 0; !gtaMatchFound && i< gozData.length; i++)
				{
					// a tag assignment of another type than the media type counts as an assignment
					gtaMatchFound = gozData[i].getGoztyps() != GenericTagAssignmentTypeEnum.TYPE_BLD.value();
				}
			}
			// && binds before ||. The media counts as assigned if a tag assignment of another type
			// exists, or if it has at least one media assignment.
			return (gtaMatchFound || bozData != null && bozData.length > 0);
		}
	}
	
		
	public void transferPeterHahnData(BldData bldData,ItemSet set) throws ComoException
	{
		int btykeyi = set.getInt("BLDBTYKEYI");
		MediaType mediaType = 
			mediaTypeMgr.getMediaType(new BtyKeyObj(btykeyi), true);
		
	   // names and values pair by index. Each value goes to the defined field with the same name
	   // whose DB name starts with "bldvf".
	   String[] names 	= new String[]{"Style","Shot Type","View"};
	   String[] values 	= new String[]{	set.getString("MediaAnalyzerComoStyle"),
			   							set.getString("MediaAnalyzerComoShotType"),
			   							set.getString("MediaAnalyzerComoView")};
		
	   int[] fieldIndices = new int[] {17,18,19,20,21,22,23,24,25,26};
		
	   for (int i = 0; i < names.length; i++)
	   {
		   ILagoField[] definedFields = mediaType.getDefinedFields();
		   for (int f = 0; f < definedFields.length; f++)
		   {
			   String dbFieldName = definedFields[f].getDBFieldName();
			   if (dbFieldName.startsWith("bldvf") && definedFields[f].getName().equals(names[i]))
			   {
				   int idx = 0;
				   while (idx < fieldIndices.length)
				   {
					   // Only fields whose DB name matches one of the listed indices are written,
					   // and the first matching index is used.
					   if (dbFieldName.equals(BldData.getBldFieldName(fieldIndices[idx])))
					   {
						   bldData.setStringField(fieldIndices[idx], values[i]);
						   break;
					   }
					   idx++;
				   }
			   }
		   }
	   }
	}
}
