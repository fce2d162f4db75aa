/*
 * Persists one captured API request as an audit row in the ALG table. When a compressed full body
 * exists, it also writes a linked detail row in ALD. All values come from the RequestContainer
 * filled by RequestLogFilter, and the body preview and request headers are combined into one text
 * column. A failure is written to the application log and also rethrown as LinkException.
 */
package com.drasalor.lago.link.security.log;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.tools.CommonTools;
import com.drasalor.lago.model.datasets.AldData;
import com.drasalor.lago.model.datasets.AlgData;
import com.drasalor.lago.model.enums.AldTypeEnum;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;

class RequestLogDbWriter {

	public static void logRequest(final CMDataSourceAwareCursorFactory cursorFactory, final Date requestCreatedDate,
			final RequestContainer container) {

		// These flags feed the finally block, which logs an error whenever the ALG insert did not
		// succeed and notes whether a cursor was ever obtained.
		boolean entryInserted = false;
		boolean hasSqlAccess = false;
		Throwable thrExc = null;

		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			hasSqlAccess = true;
			AlgData algData = new AlgData();
			algData.setAlgbenc(CommonTools.getCurrentUserName());
			algData.setAlgcrdd(requestCreatedDate);
			algData.setAlgcmpd(Calendar.getInstance().getTime());
			algData.setAlgadrc(
					ObjectUtils.getIfNull(container.getRemoteAddress(), ""));
			// 5 is the field id of the ALGURLC column
			algData.setAlgurlc(StringUtils.truncate(
					String.format("%s %s", container.getRequestMethod(), container.getRequestURL()),
					AlgData.getAlgFieldLength(5)));
			// For persistence URLs the filter stored "SKIPPED" as body and response, so those
			// placeholders are written as they are, without headers.
			if (container.getRequestURL().contains("v3/persistence")) {
				// Persistence bodies are skipped; store the placeholders without headers.
				algData.setAlgbodb(container.getPreviewBody());
				algData.setAlgresb(container.getResponse());
			} else {
				String truncatedString = "";
				if (container.getPreviewBody() != null) {
					// A preview of exactly BODY_PREVIEW_SIZE characters is taken to mean the
					// filter cut a longer body, so the marker is appended. A shorter preview gets
					// no marker.
					if (container.getPreviewBody().length() == RequestLogFilter.BODY_PREVIEW_SIZE) {
						truncatedString = "... (truncated)";
					}
				}
				algData.setAlgbodb(String.format("Body:\n%s%s\n\nHeaders:\n%s", container.getPreviewBody(),
						truncatedString, getHeadersAsJSON(container)));
				algData.setAlgresb(
						ObjectUtils.getIfNull(container.getResponse(), ""));
			}
			algData.setAlgrets((short) container.getStatus());
			if (StringUtils.isNotBlank(container.getAdditionalInfo())) {
				algData.setAlgwrkb(container.getAdditionalInfo());
			}

			// Only a positive insert count marks success. A zero count leaves entryInserted false
			// and triggers the error log below without throwing.
			if (DataHandler.insRow(algData, sqlAccess, true) > 0) {
				entryInserted = true;
			}

			// The filter sets a full body only for bodies over BODY_PREVIEW_SIZE. Empty arrays,
			// produced for non-visible media types, are skipped, so no ALD row is written for
			// them.
			if (container.getFullBody() != null && container.getFullBody().length > 0) {
				AldData aldData = new AldData();
				// Links the detail row to the audit row through the key read from algData after
				// its insert, so this must run after the ALG insert.
				aldData.setAldalgkeyi(algData.getAlgkeyi());
				aldData.setAldtyps(AldTypeEnum.REQUEST_DATA);
				aldData.setAldblob(container.getFullBody());
				aldData.setAldsizi(container.getFullBody().length);
				DataHandler.insRow(aldData, sqlAccess, true);
			}
		} catch (Exception e) {
			thrExc = e;
			// Recorded in thrExc before rethrowing, so the caller sees the failure and the finally
			// block can still include the stack trace in its log line.
			throw new LinkException("Can't log the API request", e);
		} finally {
			if (!entryInserted) {
				StringBuilder builder = new StringBuilder();
				builder.append("Can't write the API request log.");
				if (thrExc != null) {
					builder.append(String.format("Exception: %s.", ExceptionUtils.getStackTrace(thrExc)));
				}
				if (!hasSqlAccess) {
					builder.append("SQLAccess is empty.");
				}
				Logger.APPLICATION.error(builder.toString());
			}
		}
	}

	/**
	 * Returns the header map as pretty-printed JSON. A serialization failure yields an empty
	 * string, leaving the Headers section blank.
	 */
	private static String getHeadersAsJSON(final RequestContainer container) {
		String retValue = "";
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			retValue = objectMapper.writerWithDefaultPrettyPrinter()
					.writeValueAsString(container.getRequestHeaders());
		} catch (JsonProcessingException e) {
			// ignore
		}
		return retValue;
	}

}
