/*
 * Holds the supplier, studio and ready-confirmation mail templates as immutable strings, loaded
 * together from LFS by readFromLFS, the only way to create an instance since the constructor is
 * private.
 */
package com.drasalor.lago.lfc.imageorder;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Contains image order email templates
 */
public class ImageOrderEmailTemplates {

	private final String supplierTemplate;
	private final String studioTemplate;
	private final String notificationTemplate;

	private ImageOrderEmailTemplates(String supplierTemplate, String studioTemplate, String notificationTemplate) {
		this.supplierTemplate = supplierTemplate;
		this.studioTemplate = studioTemplate;
		this.notificationTemplate = notificationTemplate;
	}

	public String getSupplierTemplate() {
		return supplierTemplate;
	}

	public String getStudioTemplate() {
		return studioTemplate;
	}

	public String getNotificationTemplate() {
		return notificationTemplate;
	}

	/**
	 * Reads email templates from LFS
	 */
	public static ImageOrderEmailTemplates readFromLFS(LFSClient lfsClient) {
		// Each template is read into its own buffer in nested try-with-resources blocks, all three
		// reads sharing one info builder; any IOException aborts the whole load and is rethrown as
		// the unchecked ComoRuntimeException, so callers get all three templates or none.
		try {
			StringBuilder info = new StringBuilder();

			try (ByteArrayOutputStream baos1 = new ByteArrayOutputStream()) {

				lfsClient.read(ImageOrderMailTemplateEnum.SUPPLIER.getValue(), //
						FileTypes.TYPE_AUXIL.name, //
						info, //
						false, //
						baos1);
				// Bytes are decoded with the platform default charset, so non-ASCII template text
				// depends on the JVM's default encoding.
				String supplierTemplate = new String(baos1.toByteArray(), 0, baos1.size());

				try (ByteArrayOutputStream baos2 = new ByteArrayOutputStream()) {
					lfsClient.read(ImageOrderMailTemplateEnum.STUDIO.getValue(), FileTypes.TYPE_AUXIL.name, info, false, baos2);
					String studioTemplate = new String(baos2.toByteArray(), 0, baos2.size());

					try (ByteArrayOutputStream baos3 = new ByteArrayOutputStream()) {
						lfsClient.read(ImageOrderMailTemplateEnum.READY_CONFIRMATION.getValue(), FileTypes.TYPE_AUXIL.name, info, false, baos3);
						String notificationTemplate = new String(baos3.toByteArray(), 0, baos3.size());

						// The notification template comes from the READY_CONFIRMATION entry.
						return new ImageOrderEmailTemplates(supplierTemplate, studioTemplate, notificationTemplate);
					}

				}
			}

		} catch (IOException e) {
			throw new ComoRuntimeException("Error reading email templates from LFS", e);
		}

	}
}
