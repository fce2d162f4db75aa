package com.drasalor.webservices.common.lfc.user;

import com.drasalor.common.media.MimeType;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.LFSException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSTools;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.image.ImageUtils;
import com.drasalor.lago.lfc.workgroup.WorkgroupLoader;
import com.drasalor.lago.model.datasets.AgrData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.webservices.common.utils.LagoResourceCollectionEnum;

import jakarta.ws.rs.core.MediaType;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Static helpers for the user avatar, workgroup image and customized logo files kept in LFS.
 */
public class UserImageUtils
{

	/**
	 * Loads the image url of the first workgroup of the user (ordered by name) that has an image.
	 * @param sqlAcc
	 *          The sql access. Must not be null.
	 * @param userName
	 *          The user name.
	 * @param lfsClient
	 *          The lfs client. Must not be null.
	 * @return The workgroup images url or null if none was found.
	 * @throws ComoException
	 */
	public static String getUserWorkgroupImageUrl( SQLAccess sqlAcc, String userName, LFSClient lfsClient ) throws ComoException
	{
		SafeGuard.notNull( sqlAcc, "The sql access must not be null!" );
		SafeGuard.notNull( lfsClient, "The lfs client must not be null!" );

		//Now load all workgroups of the user and order them by name.
		//After that we will check if some user workgroups have an image and return it. 
		final WorkgroupLoader loader = new WorkgroupLoader( sqlAcc );
		final AgrData[] allWorkgroupsOfUser = loader.getAllWorkgroupsOfUser( new BnuKeyObj( userName ) );
		final List<AgrData> allWorkgroupsList = new ArrayList<AgrData>( Arrays.asList( allWorkgroupsOfUser ) );
		// Sorting by name fixes the order, so the first workgroup by name that has a customer logo
		// is the one returned.
		Collections.sort( allWorkgroupsList, new Comparator<AgrData>()
		{
			private CMComparator comparator = new CMComparator();

			@Override
			public int compare( final AgrData o1, final AgrData o2 )
			{
				return comparator.compare( o1.getAgrbezc(), o2.getAgrbezc() );
			}
		} );

		for ( final AgrData agrData : allWorkgroupsList )
		{
			// getLFSUrl checks existence first, so a workgroup without an image gives null and the
			// loop moves on.
			final String lfsUrl = getLFSUrl( agrData.getAgrkeyi(), FileTypes.TYPE_CUSLOG, 0, lfsClient );

			if ( null != lfsUrl )
			{
				return lfsUrl;
			}
		}
		return null;
	}

	/**
	 * Returns the users avatar image url.
	 * @param userId
	 *          The user id.
	 * @param lfsClient
	 *          The lfs client. Must not be null.
	 * @param checkExist 
	 *          Whether the existence of the image is checked before the url is built.
	 * @return The users avatar images url.
	 */
	public static String getUserAvatarUrl( final int userId, final LFSClient lfsClient, boolean checkExist )
	{
		SafeGuard.notNull( lfsClient, "The lfs client must not be null!" );

		// With checkExist false the link is built without asking LFS, so it can point to a file
		// that does not exist.
		return getLFSUrl( userId, FileTypes.TYPE_USERAVATAR, 0, lfsClient, checkExist );
	}

	/**
	 * Saves a user avatar image based on the given media type.
	 * Only JPEG and PNG are stored, other media types are ignored.
	 * @param userId
	 *          The user id.
	 * @param imageData
	 *          The image data. Must not be null.
	 * @param mediaType
	 *          The media type. Must not be null.
	 * @param lfsClient
	 *          The lfs client. Must not be null.
	 * @throws Exception 
	 */
	public static void saveAvatar( final int userId, final byte[] imageData, final MediaType mediaType, final LFSClient lfsClient ) throws Exception
	{
		// The whole media type string is compared, so a type carrying parameters matches neither
		// JPEG nor PNG.
		final String type = mediaType.toString();
		MimeType mimeType = null;
		if ( type.equalsIgnoreCase( MimeType.IMAGE_JPEG.getMimeType() ) )
		{
			mimeType = MimeType.IMAGE_JPEG;
		}
		else if ( type.equalsIgnoreCase( MimeType.IMAGE_PNG.getMimeType() ) )
		{
			mimeType = MimeType.IMAGE_PNG;
		}

		// Any other media type returns without saving anything and without an error.
		if ( mimeType != null )
		{
			saveAvatar( userId, imageData, mimeType, lfsClient );
		}
	}

	/**
	 * Saves a user avatar image based on the given image data.
	 * The given image will be scaled to width=80px and height=80px.
	 * @param userId
	 *          The user id.
	 * @param imageData
	 *          The image data. Must not be null.
	 * @param mimeType
	 *          The mime type. Must not be null.
	 * @param lfsClient
	 *          The lfs client. Must not be null.
	 * @throws Exception
	 */
	public static void saveAvatar( final int userId, final byte[] imageData, final MimeType mimeType, final LFSClient lfsClient ) throws Exception
	{
		try ( InputStream in = new ByteArrayInputStream( imageData ); ByteArrayOutputStream baos = new ByteArrayOutputStream(); )
		{
			BufferedImage bufferdImage = ImageIO.read( in );
			bufferdImage = ImageUtils.getScaledImage( bufferdImage, 80, 80 );

			// For a mime type other than JPEG or PNG nothing is encoded, so the stream stays empty
			// and a zero-length file is stored.
			if ( MimeType.IMAGE_JPEG.equals( mimeType ) )
			{
				ImageIO.write( bufferdImage, "jpeg", baos );
			}
			else if ( MimeType.IMAGE_PNG.equals( mimeType ) )
			{
				ImageIO.write( bufferdImage, "png", baos );
			}
			
			final byte[] byteArray = baos.toByteArray();
			try( InputStream is = new ByteArrayInputStream( byteArray); )
			{
				// Any nonzero LFS return code is logged and then thrown as an LFSException.
				final int lfsError = lfsClient.putFile( is, byteArray.length, FileTypes.TYPE_USERAVATAR.name, userId, "" );
				if ( 0 != lfsError )
				{
					final LFSException error = new LFSException( lfsError );
					Logger.APPLICATION.error( error );
					throw error;
				}
			}
		}
	}

	public static void saveLogoReplacement( byte[] imageData, LagoResourceCollectionEnum id, LFSClient lfsClient ) throws Exception
	{
		try( InputStream is = new ByteArrayInputStream( imageData); )
		{
			// Logo replacements are stored under the customized file type, keyed by the resource
			// id; restoreLogo deletes that same file.
			final int lfsError = lfsClient.putFile( is, imageData.length, FileTypes.TYPE_CUSTOMIZED.name, id.getId(), "" );
			if ( 0 != lfsError )
			{
				final LFSException error = new LFSException( lfsError );
				Logger.APPLICATION.error( error );
				throw error;
			}
		}
	}

	public static int restoreLogo( LagoResourceCollectionEnum logo, LFSClient lfsClient ) throws Exception
	{
		// Returns the LFS result code of the delete unchanged.
		return lfsClient.del( logo.getId(), FileTypes.TYPE_CUSTOMIZED.name, false, true );
	}

	/**
	 * Returns the lfs link of the given file, or null if the file does not exist.
	 */
	public static String getLFSUrl( final int key, final FileTypes fileType, final int version, final LFSClient lfsClient )
	{
		return getLFSUrl( key, fileType, version, lfsClient, true );
	}


	public static String getLFSUrl( int key, FileTypes fileType, int version, LFSClient lfsClient, boolean checkExist )
	{
		// Keys of zero or less never reach LFS and give null.
		if ( 0 < key )
		{
			// Without the existence check the code is taken as 0, so a link is always built.
			int lfsError = checkExist ? lfsClient.exist( key, fileType.name, false, new int[] { version } ) : 0;
			
			switch ( lfsError )
			{
				case 0 : // file exists
					final LFSTools.FileLinkParams linkParams = new LFSTools.FileLinkParams();
					linkParams.setProlog( false );
					
					return LFSTools.getFileLink( lfsClient.getServletUrl(), lfsClient.getLfsUser(), lfsClient.getLfsPassword(), fileType.name, key, linkParams );
				
				// Code 4 means the file is missing: no link and no log entry. Every other nonzero
				// code is logged and also gives null.
				case 4 : // file not exists, do nothing
					break;
				default:
					Logger.APPLICATION.error( new LFSException( lfsError ) );
			}
		}
		
		return null;
	
	}
}
