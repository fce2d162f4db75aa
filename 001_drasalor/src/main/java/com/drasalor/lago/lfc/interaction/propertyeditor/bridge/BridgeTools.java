package com.drasalor.lago.lfc.interaction.propertyeditor.bridge;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.image.ImageUtils;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPreviewPropertyData;

import java.awt.image.BufferedImage;
import java.io.IOException;

public class BridgeTools
{
	/**
	 * Uses data from various places to configure the main preview object
	 * @param configAccessor
	 * @param previewData
	 * @throws ComoException
	 */
	public static void configureBridgeMainPreview(IAccessor configAccessor, IPreviewPropertyData previewData) throws ComoException
	{
		// Default edge length of 200. It is kept when the config value is missing, not all digits
		// or zero. For example, "350" gives 350, while "-5" or "" keep 200.
		int previewMaxSize = 200;
		try
		{
			final String ccValue = configAccessor.getValue("LAGO", "Bridge", "PreviewMaxSize");
			if (ccValue != null && ccValue.matches("[0-9]+"))
			{
				previewMaxSize = Integer.parseInt(ccValue);
				previewMaxSize = previewMaxSize > 0 ? previewMaxSize : 200;
			}
			// Width and height share the same limit, so the preview bound is square.
			previewData.setMaxWidth(previewMaxSize);
			previewData.setMaxHeight(previewMaxSize);
		}
		catch(ComoException e)
		{
			throw new ComoException("Cannot configure bridge preview!", ErrorType.UNDEFINED, e);
		}
	}
	
	/**
	 * Uses data from various places (and the real URL) to configure the main preview object
	 * @param configAccessor
	 * @param previewData
	 * @param url
	 * @throws ComoException
	 */
	public static void configureBridgeMainPreview(IAccessor configAccessor, IPreviewPropertyData previewData, String url) throws ComoException
	{
		try
		{
			// This must run first, because the scaling below reads getMaxWidth and getMaxHeight.
			configureBridgeMainPreview(configAccessor, previewData);
			if (url != null)
			{
				// Any load failure leaves the image null. An IOException is logged as info and
				// other exceptions as errors.
				BufferedImage image = null;
				try
				{
					image = ImageUtils.getReadImage(url);
				}
				catch(IOException e)
				{
					//Just an IO error -> no image exists
					Logger.APPLICATION.info("Failed to load image: " + url + " - " + e.getMessage());
				}
				catch(Exception e)
				{
					Logger.APPLICATION.error("Unexpected error while loading image: " + url, e);
				}
				
				if (image == null)
				{
					//In this case the image is null and we create an empty then
					image = new BufferedImage(previewData.getMaxWidth(), previewData.getMaxHeight(), BufferedImage.TYPE_3BYTE_BGR);
				}
				
				int newWidth = image.getWidth();
				int newHeight = image.getHeight();
				
				// The fit limit is the maximum minus 20. An image below it on both axes leaves the
				// preview width and height unset. A blank 200x200 placeholder exceeds the limit of
				// 180 and becomes 180x180.
				if (image.getWidth() >= (previewData.getMaxWidth() - 20) || image.getHeight() >= (previewData.getMaxHeight() - 20))
				{
					double resizeFactorY = (double)image.getHeight()/(previewData.getMaxHeight() - 20);
					double resizeFactorX = (double)image.getWidth()/(previewData.getMaxWidth() - 20);
					// The larger factor is applied to both axes, which keeps the aspect ratio. For
					// example, 360x90 with a maximum of 200 gives factors 2.0 and 0.5, so the
					// result is 180x45.
					resizeFactorY = resizeFactorY > resizeFactorX ? resizeFactorY: resizeFactorX;
					// The int cast truncates toward zero.
					newWidth = (int)(newWidth / resizeFactorY);
					newHeight = (int)(newHeight / resizeFactorY);
					previewData.setWidth(newWidth);
					previewData.setHeight(newHeight);
				}
			}
		}
		catch(ComoException e)
		{
			Logger.APPLICATION.error(e);
			throw new ComoException("Cannot configure bridge preview!", ErrorType.UNDEFINED, e);
		}
	}
}
