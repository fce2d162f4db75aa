package com.drasalor.lago.managers;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.media.FormatDetector;
import com.drasalor.common.media.ItemSet;
import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.common.media.ProcessingInstructions;
import com.drasalor.common.media.image.core.ImageWrapper;
import com.drasalor.common.media.image.core.WrapperUtils;
import com.drasalor.common.media.image.core.externalimageconverter.ExternalImageConverterFactory;
import com.drasalor.common.media.image.core.externalimageconverter.IExternalImageConverter;
import com.drasalor.common.resource.CMResourceFormat;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.filemanager.FileMgr;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.types.CMMediaBlob;
import com.drasalor.lago.lfc.handler.ManagerCache;
import com.drasalor.lago.lfc.mediafilenamescanning.ShortcutMediaFileNameScanner;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.resources.enums.MediaMgrResId;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class MediaMgr implements IMgr {
	
	private final FileMgr fileMgr;
	
	private final ThumbnailMgr thumbSvc;
		
	//Technical settings for media file location files
	private boolean scanFileNameForIds = false;
	private boolean customFileNameScanning=false;

	private String fileNamePatternSeparator = "";
	private String fileNamePattern="";
	private String fileNameMask="";
	private final Hashtable<String, String> propertyTokens=new Hashtable<>();
	private String componentCreationTemplate="";
	private String componentCreationSeparator="";

	private final ResourceMgr resMgr;
	
		
	public class IdScanResult
	{
		/**
		 * eleFields and catFields hold the placeholders e1..e10 and c1..c10 at indexes 0..9.
		 */
		public int[]		eleKeys	= null;
		public String[]		eleFields = new String[10];
		public int			mediaKey = 0;
		public boolean		var = false;
		public String		artNo = null;
		public ArtKeyObj[]	artKeys = null;
		public String[]		catFields = new String[10];
		public HashMap<String,String[]>	properties = null;
		public String componentTemplate = null;	
		public String componentCategory = null;
		public boolean printComponent = false;
		public boolean internetComponent = false;
	}
	
	private File createFpoByExternalImageConverter( File in, File out, ProcessingInstructions pi, boolean isFlatFPO) throws ComoException
	{
		IExternalImageConverter converter = ExternalImageConverterFactory.createExternalImageConverter(getCentralConfigImageSection());
		String dbgMethod = "MediaMgr.createFpoByExternalImageConverter";
		Logger.APPLICATION.info(dbgMethod +", FormatDetector "+ FormatDetector.detectFormat(in).fileExt);
        // Only AI and PDF input gets the extra density. It must be added before
        // getProcessingInstructions() is read below.
        if (FormatDetector.detectFormat(in).equals(FormatDetector.Format.AI) 
        		|| FormatDetector.detectFormat(in).equals(FormatDetector.Format.PDF) ) {
        	Logger.APPLICATION.info(dbgMethod +", adding density improvement ");
  		  pi.addDensity( getConfiguredDensityForPreviewGeneration() );
        }
        
		if (!isFlatFPO) {
			converter.createSmartFPO(in,out,pi.getProcessingInstructions());
		} else {
			converter.processWithInstructions(in, out, pi.getProcessingInstructions());			
		}
		out = getTheCreatedFile(out);
		return out;
	}
	
	/**
	 * The converter may write a file whose name extends the requested one. The first directory
	 * entry starting with that name is taken, in listing order. If none matches, the requested
	 * file is returned.
	 */
	private File getTheCreatedFile(File out) {
		File parent = out.getParentFile();
		String[] files = parent.list();
		for (int i=0;i<files.length;i++) {
			if (files[i].startsWith(out.getName()))
				return new File(parent, (String) files[i]);
		}
		return out;
	}
	
	public void createFPO(BldKeyObj oBldKey, BidKeyObj oBidKey, BtyKeyObj oBldBtyKey, int iHiresFVN, int iFVN, boolean ignoreMissingHiresFile) throws ComoException
	{
		// The hires file is read from the version iHiresFVN, while the FPO is recorded with iFVN.
		File hiresFile = fileMgr.getFile(FileTypes.TYPE_HIRES.name, oBidKey.getBidkeyi(), iHiresFVN);
		MediaAnalyzer mediaAnalyzer = newMediaAnalyzer();
		ItemSet is = mediaAnalyzer.analyze(hiresFile);
		// The keys are added after the analysis and before selectPDFSize, so both selectPDFSize
		// and createFPOInternal receive the complete set.
		is.putInt("BLDKEYI", oBldKey.getBldkeyi());
		is.putInt("BIDKEYI", oBidKey.getBidkeyi());
		is.putInt("BLDBTYKEYI", oBldBtyKey.getBtykeyi());
		is.putInt("BIDFVNI", iFVN);
		selectPDFSize(is);		
		this.createFPOInternal(hiresFile, is, ignoreMissingHiresFile);
	}
	
	public void createThumbnail( BidKeyObj oBidKey, ImageWrapper wrapper, boolean update) throws ComoException
	{
		String dbgMethod = "MediaMgr.createThumbnail";
		String area = "APPLICATION";
		int level = 2;
        Debug.println(dbgMethod +", start creating thumbnail", area, level);
		ThnData thnObj = new ThnData();
		// The clipping is burned into the pixels and then dropped, so it is not applied a second
		// time when saving.
		wrapper.applyClipping();
		wrapper.removeClipping();
		wrapper.setColorDepth24Bit();
		wrapper.scale(256);
		try(ByteArrayOutputStream baosPng = new ByteArrayOutputStream()) {
			// The code 6 encoding is always stored. The code 4 encoding replaces it only for
			// 24-bit images, and only when it is strictly smaller.
			wrapper.saveAsCMBitmap(baosPng, 6);
			thnObj.setThnthnb(baosPng.toByteArray());
			if(wrapper.getColorDepth() == 24){
				try(ByteArrayOutputStream baosJpg = new ByteArrayOutputStream()) {
					wrapper.saveAsCMBitmap(baosJpg, 4);
					if(baosJpg.size() < baosPng.size()) {
						thnObj.setThnthnb(baosJpg.toByteArray());
					}
				}
			}
		} catch (IOException ex) {
			throw new ComoException(ex.getMessage(), ErrorType.IO_EXCEPTION);
		}
		thnObj.setThnkavkeyi(0);
		thnObj.setThnobjkeyi(oBidKey.getBidkeyi());
		thnObj.setThntyps(ThumbtypEnum.THN_BLD.value);
		if (update) {
			thumbSvc.setThumbnail(thnObj);
		} else {
			thumbSvc.insertThumbnail(thnObj);
		}
		// The cached thumbnail entry is evicted after the write so that later reads load the new
		// data.
		ManagerCache.getInstance().evict(thnObj.createKeyObj());
		Debug.println(dbgMethod +", end creating thumbnail", area, level);
	}
	
	public void createThumbnailExternalConverter( BidKeyObj oBidKey, File wrapperFile, ImageWrapper wrapper, boolean update) throws ComoException
	{
		String dbgMethod = "MediaMgr.createThumbnail (External converter)";
		String area = "APPLICATION";
		int level = 2;
        Debug.println(dbgMethod +", start creating thumbnail", area, level);
		ThnData thnObj = new ThnData();
		wrapper.setColorDepth24Bit();
		wrapper.scale(256);
		WrapperUtils.loadIRBs(wrapper, wrapperFile);
		File imageFilePng = fillTransparentAreasWithExternalImageConverter(wrapperFile, wrapper, 4);
		File imageFileJpg = fillTransparentAreasWithExternalImageConverter(wrapperFile, wrapper, 1);
		try {
			// When both files have equal size, the JPG file is used.
			if(imageFilePng.length() < imageFileJpg.length()){
				Debug.println(dbgMethod +", using png for thumbnail " + imageFilePng.getAbsolutePath(), area, level);
				thnObj.setThnthnb(CMMediaBlob.wrapBlobData( Files.readAllBytes(imageFilePng.toPath())));
			}else{
				Debug.println(dbgMethod +", using jpg for thumbnail " + imageFileJpg.getAbsolutePath(), area, level);
				thnObj.setThnthnb(CMMediaBlob.wrapBlobData( Files.readAllBytes(imageFileJpg.toPath())));
			}
		} catch (IOException ex) {
			throw new ComoException(ex.getMessage(), ErrorType.IO_EXCEPTION);
		} 
		thnObj.setThnkavkeyi(0);
		thnObj.setThnobjkeyi(oBidKey.getBidkeyi());
		thnObj.setThntyps(ThumbtypEnum.THN_BLD.value);
		if (update) {
			thumbSvc.setThumbnail(thnObj);
		} else {
			thumbSvc.insertThumbnail(thnObj);
		}
		ManagerCache.getInstance().evict(thnObj.createKeyObj());
		Debug.println(dbgMethod +", end creating thumbnail", area, level);
	}
	
	/**
	 * Returns a string of the same length in which every character outside A-Z, a-z, 0-9, '_',
	 * '#', '.', '-' becomes '_'. For example ".my file.jpg" becomes "_my_file.jpg". s must not be
	 * empty, since charAt(0) is read.
	 */
	public static String makeFilename(String s) {
		StringBuilder buf = new StringBuilder(s);
		// file name must not start with '.' !
		if (buf.charAt(0) == '.')
			buf.setCharAt(0, '_');
			
		for (int i=0; i<s.length(); i++) {
			char c = buf.charAt(i);
			// keep only letters, digits and '_', '#', '.', '-'
			if (	!('A' <= c && c <= 'Z') &&
					!('a' <= c && c <= 'z') &&
					!('0' <= c && c <= '9') &&
					!(c == '_') &&
					!(c == '#') &&
					!(c == '.') &&
					!(c == '-') ) {
				buf.setCharAt(i, '_');
			}
		}
		return buf.toString();
	}
	
	public IdScanResult scanForIds(String filename) throws ComoException
	{
		if (!this.scanFileNameForIds) return new IdScanResult();
		if (this.customFileNameScanning) return scanForObjectsWithCustomScanner(filename);
		// Only one scanning mode runs per call, chosen in this order: custom scanner, component
		// creation (needs both template and separator), mask, property tokens, pattern, then
		// shortcuts as the fallback.
		if (!this.componentCreationSeparator.isEmpty() && !this.componentCreationTemplate.isEmpty()) return this.scanForComponentCreation(filename);
		if (!this.fileNameMask.isEmpty()) return scanForIdsByMask(filename);
		if (!this.propertyTokens.isEmpty()) return scanForProperties(filename);
		if (!this.fileNamePattern.isEmpty()) return scanForIdsByPattern(filename);
		return scanForIdsByShortcuts(filename);
	}
	
	private IdScanResult scanForIdsByShortcuts(String filename) throws ComoException
	{
		IdScanResult result = new IdScanResult();
		ShortcutMediaFileNameScanner scanner = new ShortcutMediaFileNameScanner();
		DataSetKey[] obj = scanner.getMatchingObjects(filename);
		
		// Article keys are collected because there can be several. For media and element keys a
		// later match overwrites an earlier one. artKeys stays null when nothing matched.
		List<ArtKeyObj> artKeyList=new ArrayList<>();
		for( DataSetKey k : obj) {
			if( k instanceof BldKeyObj) {
				BldKeyObj b=(BldKeyObj)k;
				result.mediaKey=b.getBldkeyi();
			}else if(k instanceof ProKeyObj) {
				ProKeyObj p=(ProKeyObj)k;
				result.eleKeys=new int[] {p.getProkeyi()};
			}else if(k instanceof ArtKeyObj) {
				ArtKeyObj a=(ArtKeyObj)k;
				artKeyList.add(a);
			}
		}
		if(!artKeyList.isEmpty()) {
			result.artKeys=artKeyList.toArray(ArtKeyObj[]::new);
		}

		result.var = scanner.isImportAsVariant();
		result.artNo = scanner.getArticleNumber();
		
		return result;
	}
	
	
	private IdScanResult scanForIdsByPattern(String filename) throws ComoException
	{
		IdScanResult result = new IdScanResult();
		
		// remove suffix
		String s = filename;
		// Only the text after the last '.' is removed, so "a.b.tif" is scanned as "a.b".
		int pos = s.lastIndexOf('.');
		if (pos != -1) {
			s = s.substring(0, pos);
		}
		
		if (this.fileNamePattern.isEmpty()) return result;

		String[] p=new String[0];
		String[] t=new String[0];
		// Without a separator the whole name is one token, and only the first placeholder of the
		// pattern is used. Longer prefixes are tested first, so "e10" is not taken as "e1".
		if (fileNamePatternSeparator.isEmpty()) {
			t = new String[] { s };
			if(fileNamePattern.startsWith("a"))p=new String[] {"a"};
			else if(fileNamePattern.startsWith("e10"))p=new String[] {"e10"};
			else if(fileNamePattern.startsWith("e1"))p=new String[] {"e1"};
			else if(fileNamePattern.startsWith("e2"))p=new String[] {"e2"};
			else if(fileNamePattern.startsWith("e3"))p=new String[] {"e3"};
			else if(fileNamePattern.startsWith("e4"))p=new String[] {"e4"};
			else if(fileNamePattern.startsWith("e5"))p=new String[] {"e5"};
			else if(fileNamePattern.startsWith("e6"))p=new String[] {"e6"};
			else if(fileNamePattern.startsWith("e7"))p=new String[] {"e7"};
			else if(fileNamePattern.startsWith("e8"))p=new String[] {"e8"};
			else if(fileNamePattern.startsWith("e9"))p=new String[] {"e9"};
			else if(fileNamePattern.startsWith("e"))p=new String[] {"e"};
			else if(fileNamePattern.startsWith("c10"))p=new String[] {"c10"};
			else if(fileNamePattern.startsWith("c9"))p=new String[] {"c9"};
			else if(fileNamePattern.startsWith("c8"))p=new String[] {"c8"};
			else if(fileNamePattern.startsWith("c7"))p=new String[] {"c7"};
			else if(fileNamePattern.startsWith("c6"))p=new String[] {"c6"};
			else if(fileNamePattern.startsWith("c5"))p=new String[] {"c5"};
			else if(fileNamePattern.startsWith("c4"))p=new String[] {"c4"};
			else if(fileNamePattern.startsWith("c3"))p=new String[] {"c3"};
			else if(fileNamePattern.startsWith("c2"))p=new String[] {"c2"};
			else if(fileNamePattern.startsWith("c1"))p=new String[] {"c1"};
		} else {
			// StringTokenizer treats every character of the separator as a delimiter and never
			// yields empty tokens, so "12__34" with separator "_" gives two tokens, not three.
			StringTokenizer st = new StringTokenizer(fileNamePattern, this.fileNamePatternSeparator);
			p = new String[st.countTokens()];
			for (int i=0; i<p.length; i++) {
				p[i] = st.nextToken();
			}

			st = new StringTokenizer(s, this.fileNamePatternSeparator);
			t = new String[st.countTokens()];
			for (int i=0; i<t.length; i++) {
				t[i] = st.nextToken();
			}
		}
		
		// Placeholders are matched to tokens by position. Extra tokens are ignored, and
		// placeholders without a token leave their field unset.
		for (int i=0; i<p.length; i++) {
			if( t.length > i) {
				if(p[i].startsWith("a")) {
						result.artNo=t[i];
				} else if(p[i].startsWith("e10")) {
					result.eleFields[9]=t[i];
				} else if(p[i].startsWith("e1")) {
					result.eleFields[0]=t[i];
				} else if(p[i].startsWith("e2")) {
					result.eleFields[1]=t[i];
				} else if(p[i].startsWith("e3")) {
					result.eleFields[2]=t[i];
				} else if(p[i].startsWith("e4")) {
					result.eleFields[3]=t[i];
				} else if(p[i].startsWith("e5")) {
					result.eleFields[4]=t[i];
				} else if(p[i].startsWith("e6")) {
					result.eleFields[5]=t[i];
				} else if(p[i].startsWith("e7")) {
					result.eleFields[6]=t[i];
				} else if(p[i].startsWith("e8")) {
					result.eleFields[7]=t[i];
				} else if(p[i].startsWith("e9")) {
					result.eleFields[8]=t[i];
				} else if(p[i].startsWith("c10")) {
					result.catFields[9]=t[i];
				} else if(p[i].startsWith("c1")) {
					result.catFields[0]=t[i];
				} else if(p[i].startsWith("c2")) {
					result.catFields[1]=t[i];
				} else if(p[i].startsWith("c3")) {
					result.catFields[2]=t[i];
				} else if(p[i].startsWith("c4")) {
					result.catFields[3]=t[i];
				} else if(p[i].startsWith("c5")) {
					result.catFields[4]=t[i];
				} else if(p[i].startsWith("c6")) {
					result.catFields[5]=t[i];
				} else if(p[i].startsWith("c7")) {
					result.catFields[6]=t[i];
				} else if(p[i].startsWith("c8")) {
					result.catFields[7]=t[i];
				} else if(p[i].startsWith("c9")) {
					result.catFields[8]=t[i];
				} else if(p[i].startsWith("e")) {
					int iEleKey = 0;
					int len=t[i].length();
					try {
						iEleKey=Integer.parseInt( t[i].substring(0, len-1) );
					} catch (NumberFormatException nfe) {
						throw new ComoException(CMResourceFormat.bind(
								resMgr.getText(MediaMgrResId.InvalidElementKey), new Object[]{t[i]}),
								ErrorType.NUMBER_FORMAT_EXCEPTION, nfe);
					}
					if (!t[i].substring(len-1, len).equals(Checksum.calcChecksum(iEleKey))) {
						throw new ComoException(CMResourceFormat.bind(
									resMgr.getText(MediaMgrResId.InvalidChecksumInElementKey), new Object[]{t[i]}),
								ErrorType.INVALID_CHECKSUM_EXCEPTION);
					}
					result.eleKeys=new int[] {iEleKey};
					
				}
			}
		}
		
		return result;
	}

	
}
