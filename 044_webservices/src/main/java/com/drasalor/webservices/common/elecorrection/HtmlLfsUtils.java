package com.drasalor.webservices.common.elecorrection;

import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSTools;
import com.drasalor.lago.model.datasets.BidData;
import com.drasalor.webservices.common.html.HTMLUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Rewrites image references in HTML so the renderer loads the images through LFS.
 */
public final class HtmlLfsUtils {
	
	/**
	 * private constructor
	 */
	private HtmlLfsUtils() {
	}
	
	/**
	 * Replaces the sources of all &lt;img&gt;-tags that match a file of the
	 * htmlImageAssets-list by LFS links.
	 *
	 * @param url
	 * @param htmlImageAssets
	 * @throws IOException 
	 */
	public static InputStream replaceLfsImages(String url, String lfsServletUrl, String lfsUser, String lfsPassword, List<BidData> htmlImageAssets) throws IOException {
		
		// With no assets, the content is returned unchanged apart from replaceNonHTML.
		String content = HTMLUtils.replaceNonHTML(HTMLUtils.getFileContentFromURL(url));
	
		if (null != htmlImageAssets && !htmlImageAssets.isEmpty()) {
			// Replace all images found in list
			LFSTools.FileLinkParams oFileLinkParams = new LFSTools.FileLinkParams();
			oFileLinkParams.setProlog(false);
			
			String strFilename;
			String strCurrentPart;
			int iImgSrcPos;
			int iPos2;
			
			// Splitting removes "<img", so every later part re-adds it. The match is
			// case-sensitive, so "<IMG" tags are left as they are.
			String[] arrContentParts = content.split("<img");
			content = "";
			
			int iLastSlash;
			for (int iPart = 0; iPart < arrContentParts.length; iPart++) {
				
				strCurrentPart = arrContentParts[iPart];
				if (0 == iPart) {
					// text before the first <img> tag
					content += strCurrentPart;
					continue;
				}
				// Only a double-quoted src value is handled. For part ` src="img/logo.png">` the
				// file name is "logo.png".
				iImgSrcPos = strCurrentPart.indexOf("src=");
			
				if (0 <= iImgSrcPos) { 
					iImgSrcPos += 5; // skip past the opening "
					iPos2 = strCurrentPart.indexOf('\"', iImgSrcPos);
					if (0 <= iPos2) {
						
						strFilename = strCurrentPart.substring(iImgSrcPos, iPos2);
						iLastSlash = strFilename.lastIndexOf('/');
						
						if (0 <= iLastSlash) {
							strFilename = strFilename.substring(iLastSlash + 1); // only use filename
						}	
					
						String strNewFilename = null;
						// Names are compared exactly, including case, and the first matching asset
						// wins.
						for (BidData oBid : htmlImageAssets) {
							if (oBid.getBidfnmc().equals(strFilename)) {
								strNewFilename = LFSTools.getFileLink(lfsServletUrl, lfsUser, lfsPassword,
										FileTypes.TYPE_HIRES.name, oBid.getBidkeyi(), oFileLinkParams);
								
								System.out.println("Replacing image <" + strFilename + "> with <" + strNewFilename + ">!");
								break;
							}
						}
						if (null == strNewFilename) {
							// The original src, directory included, is kept when no asset matches.
							strNewFilename = strCurrentPart.substring(iImgSrcPos, iPos2); // filename not found, use as is
						}
						
						content += "<img" 
							+ strCurrentPart.substring(0, iImgSrcPos)
							+ strNewFilename
							+ strCurrentPart.substring(iPos2);
					} else {
						content += "<img" + strCurrentPart;
					}
				} else {
					content += "<img" + strCurrentPart;
				}
			}
		}
		
		// The rewritten HTML is handed on as UTF-8 bytes.
		return new ByteArrayInputStream(content.getBytes("UTF-8"));
	}
}
