package com.drasalor.lago.lfc.imageorder;

import com.drasalor.common.tools.email.Email;
import com.drasalor.common.tools.email.EmailAddress;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.misc.Checksum;
import com.drasalor.common.tools.misc.TimestampFormatter;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.IEvaluator;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.token.DefaultTokenErrorHandler;
import com.drasalor.lago.lfc.token.TokenParser;
import com.drasalor.lago.lfc.tools.EmailClient;
import com.drasalor.lago.lfc.tools.format.IFormatter;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AgrKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.IorData;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.PotData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.ImageOrderResId;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Class for creating and sending image order mails. It considers the type of
 * image order to create mail with correspondent information. Some parameters
 * of the image order are configured by <code>IImageOrderMailDataProvider</code>.*/
public class ImageOrderMailer {
	private static final char PLCH_OPEN = '[';
	private static final char PLCH_CLOSE = ']';
	/**
	 * Platform line separator placed between wrapped lines and between rows of plain text tables.
	 */
	private static final String LINE_SEPARATOR = System.getProperty("line.separator");
	private static final String EMPTY_STR = "";
	
	private final IImageOrderMailDataProvider mailData;
	private final IPlaceholderDataProvider tokenData;
	private final TokenParser tokenParser;
	private final Locale locale;
	protected final ResourceMgr resourceMgr;

	
	/** Constructor of image order mailer.
	 * 
	 * @param mailDataProvider Provider for mail data.
	 * @param tokenDataProvider Provider for placeholder data.
	 * @param formatter Formatter for placeholder data.
	 * @param evaluator Evaluator for placeholders.
	 * @param locale Locale for localization of mail contents.
	 * */
	public ImageOrderMailer(IImageOrderMailDataProvider mailDataProvider, IPlaceholderDataProvider tokenDataProvider,
		IFormatter formatter, IEvaluator evaluator, Locale locale) {
		mailData = mailDataProvider;
		tokenData = tokenDataProvider;
		// This parser is used only for the mail subject. Body placeholders are resolved by
		// parsePlch.
		tokenParser = new TokenParser(tokenData, formatter, evaluator, new DefaultTokenErrorHandler());
		this.locale = locale;
		// Supplies the localized texts for every ComoException thrown here.
		resourceMgr = ResourceMgr.getInstance(locale);
	}
	
	/** Send a supplier mail. 
	 * @param sendMail Whether to send the mail to the recipients.
	 * @param sendCC Whether to send a copy to the sender.
	 * @throws ComoException
	 * */
	public void sendSupplierMail(boolean sendMail, boolean sendCC) throws ComoException {
		sendMail(sendMail, sendCC, ImageOrderMailTemplateEnum.SUPPLIER);
	}
	
	/** Send a photo studio mail. 
	 * @param sendMail Whether to send the mail to the recipients.
	 * @param sendCC Whether to send a copy to the sender.
	 * @throws ComoException
	 * */
	public void sendStudioMail(boolean sendMail, boolean sendCC) throws ComoException {
		sendMail(sendMail, sendCC, ImageOrderMailTemplateEnum.STUDIO);
	}
	
	/** Send a notification mail of finished image orders (ready for collection). 
	 * @param sendMail Whether to send the mail to the recipients.
	 * @param sendCC Whether to send a copy to the sender.
	 * @throws ComoException
	 * */
	public void sendNotificationMail(boolean sendMail, boolean sendCC) throws ComoException {
		sendMail(sendMail, sendCC, ImageOrderMailTemplateEnum.READY_CONFIRMATION);
	}	
	
	/** Method completes email address with name. The outcoming output will be 
	 * in format "name" <email>
	 * @param emailAddress Email address to quote.
	 * @param name The name to add to the address.
	 * @return Quoted email address.
	 * */
	private static String quoteEmailAddress(String emailAddress, String name) {
		// A null or empty address yields null, and callers treat null as "no address". For a name
		// N and an address A the result is "N" <A>.
		String result = null;
		if (emailAddress != null && ! emailAddress.isEmpty()) {
			result = "\"" + name + "\" <" + emailAddress + ">";
		}
		return result;
	}
	
	/**
	 * Creates and sends an image order mail of the given type.
	 * @param sendMail Whether to send the mail to the recipients.
	 * @param sendCC Whether to send a copy to the sender.
	 * @param mailTemplateType Type of the mail.
	 * @throws ComoException 
	 */
	private void sendMail(boolean sendMail, boolean sendCC, ImageOrderMailTemplateEnum mailTemplateType) throws ComoException {
		/* Do nothing if nothing to do. */
		if (!sendMail && !sendCC) {
			return;
		}
		// Consider the image order type
		StringBuilder recipientInfo = new StringBuilder();
		BnuData user = mailData.getUser();
		String from = null;
		List<String> to = new ArrayList<String>();
		EmailClient mailer = new EmailClient();

		// Checked before any address lookup, so an empty order list fails with NO_IMAGE_ORDER even
		// when only a copy is requested.
		if (mailData.getImageOrderCount() == 0) {
			throw new ComoException(resourceMgr.getText(ImageOrderResId.MissingImageOrders), ErrorType.NO_IMAGE_ORDER);
		}
		// A sender is required even for a copy-only mail, because the copy goes to the sender. A
		// missing user or address ends in FROM_ADDR_EMPTY.
		if (user != null) {	// Set the sender address
			from = quoteEmailAddress(user.getBnuemac(), user.getBnufnac());
		}
		if (user != null && from != null) {	// Set the recipient email address
			if (sendMail) {
				switch (mailTemplateType) {
				case SUPPLIER:
					// Only the first order's supplier is addressed. Suppliers of later orders
					// appear only through placeholders.
					AdrData supplier = mailData.getSupplier(0);
					if (supplier != null) {
						to.add(quoteEmailAddress(supplier.getAdremac(), supplier.getAdrconc()));
						recipientInfo.append(resourceMgr.getText(ImageOrderResId.ImgOrderDlgColSupplier)).append(" ")
							.append(supplier.getAdrbezc());
					} else {
						recipientInfo.append(resourceMgr.getText(ImageOrderResId.MissingSupplier));
					}
					break;
				case STUDIO:
					AdrData studio = mailData.getStudio(0);
					if (studio != null) {
						to.add(quoteEmailAddress(studio.getAdremac(), studio.getAdrconc()));
						recipientInfo.append(resourceMgr.getText(ImageOrderResId.ImgOrderDlgColStudio)).append(" ")
							.append(studio.getAdrbezc());
					} else {
						recipientInfo.append(resourceMgr.getText(ImageOrderResId.MissingPhotoStudio));
					}
					break;
				case READY_CONFIRMATION:
					recipientInfo.append(resourceMgr.getText(ImageOrderResId.Users)).append(" ");
					// The notification target is taken from the first order and is either a single
					// user or all members of a workgroup.
					if (mailData.getImageOrder(0).getIorntys() == LagoDbObjType.DBOBJTYPE_BNU.value) {
						BnuData tmpUser = mailData.getUserByIntKey(mailData.getImageOrder(0).getIornotkeyi());
						to.add(quoteEmailAddress(tmpUser.getBnuemac(), tmpUser.getBnufnac()));
						recipientInfo.append(tmpUser.getBnunamc());
					} else { // Different mail for workgroup members
						boolean isFirst = true;
						for (BnuData recipient : mailData.getWorkgroupUsers(new AgrKeyObj(
								mailData.getImageOrder(0).getIornotkeyi()))) {
							String adr = quoteEmailAddress(recipient.getBnuemac(), recipient.getBnufnac());
							to.add(adr);
							// Only members without an address are named, because recipientInfo
							// feeds the missing-recipient error text.
							if (adr == null) {
								if (!isFirst) {
									recipientInfo.append(", ");
								}
								isFirst = false;
								recipientInfo.append(recipient.getBnunamc());
							}
						}
					}
					break;
				default:
					break; // Nothing to do
				}
				// Remove empty addresses
				for (int i = to.size()-1; i >= 0; i--) {
					if (to.get(i) == null) {
						to.remove(i);
					}
				}
				// With a copy requested, a mail that has no receivers is still sent, with the
				// sender as its only recipient.
				if (to.isEmpty() && sendCC == false) {
					throw new ComoException(resourceMgr.getText(ImageOrderResId.MissingRecipientAddress) + 
							recipientInfo.toString(), ErrorType.TO_ADDR_EMPTY);
				}
			}
			// Get the mail text
			String mailTemplate;
			switch (mailTemplateType) {
			case SUPPLIER:
				mailTemplate = mailData.getSupplierMailTemplate();
				break;
			case STUDIO:
				mailTemplate = mailData.getPhotoStudioMailTemplate();
				break;
			case READY_CONFIRMATION:
				mailTemplate = mailData.getNotificationMailTemplate();
				break;
			default:
				mailTemplate = null;
				break;
			}
			// Parsed outside the try, so a ComoException from the body keeps its own type.
			// Anything thrown below, including subject parsing, becomes
			// CANNOT_SEND_IMAGE_ORDER_MAIL.
			String contentStr = parseMailTemplate(mailTemplate);
			// Send the mail finally
			try {
				EmailAddress sender = new EmailAddress(from);
				// Whether the raw template is HTML decides the mail's content type.
				Email email = new Email(sender, getParsedMailSubject(), contentStr, isHtml(mailTemplate));
				for (String address : to) {
					email.addReceiver(new EmailAddress(address));
				}
				if (sendCC) {
					email.addCC(sender);
				}
				mailer.send(email);
			} catch (Exception re) {
				throw new ComoException(resourceMgr.getText(ImageOrderResId.CannotSendImageOrderEmail), 
						ErrorType.CANNOT_SEND_IMAGE_ORDER_MAIL, re);
			}
		} else {
			throw new ComoException(
					resourceMgr.getText(ImageOrderResId.MissingSenderAddress), ErrorType.FROM_ADDR_EMPTY);
		}
	}
	
	/**
	 * This function replaces usual and table placeholder in given mail-template.
	 * @param mailTemplate The mail template to parse.
	 * @return The mail content with replaced placeholders.
	 * @throws ComoException 
	 */
	protected String parseMailTemplate(String mailTemplate) throws ComoException {
		String plch = EMPTY_STR;
		StringBuilder parsedContent = new StringBuilder();
		boolean isInPlch = false;		/* an placeholder expression */
		boolean isInTable = false;	/* an table expression */
		String value;
		char ch;					/* a single char */
		// Detect html
		boolean isHtml = isHtml(mailTemplate);
		int i = 0;
		// Text outside brackets is copied as is. "[name]" is replaced by that placeholder's value
		// for the first order.
		while (i < mailTemplate.length()) {
			ch = mailTemplate.charAt(i++);

			if (isInPlch) {
				// A '[' inside an open placeholder starts a table block "[[...]]". The block ends
				// at the first "]]", and any text collected before the second '[' is dropped.
				if (ch == PLCH_OPEN) {
					isInTable = true;
					String table = EMPTY_STR;
					// while ( we are in a table expression ) extract the table parameter
					while (i < mailTemplate.length() && isInTable) {
						ch = mailTemplate.charAt(i);
						i++;
						// Check the end of table expression
						if (i > 0 && ch == PLCH_CLOSE && mailTemplate.charAt(i) == PLCH_CLOSE) {
							isInTable = false;
							i++;
							continue;
						}
						table += ch;
					}					
					// Parse the found placeholders and append them to result
					if (isHtml) {
						value = parseHtmlTable(table);
					} else {
						value = parseTextTable(table);
					}
					parsedContent.append(value);
					isInPlch = false;
				} else if (ch == PLCH_CLOSE) {
					// Parse the found placeholder and append it to result
					value = parsePlch(0, plch);
					parsedContent.append(value);
					isInPlch = false;
				} else {
					plch += ch;
				}
			} else { // if ( not an placeholder expression ) add the character to the result
				if (ch == PLCH_OPEN) {
					isInPlch = true;
					plch = EMPTY_STR;
				} else {
					parsedContent.append(ch);
				}
			}
		}
		// A placeholder still open at the end of the template is dropped from the output.
		return parsedContent.toString();
	}
	
	/**
	 * This function replaces table placeholders in given mail-template (in the given table body string).
	 * @param tablePlchs Placeholders
	 * @return Resulting html string
	 * @throws ComoException 
	 */
	private String parseHtmlTable(String tablePlchs) throws ComoException {
		StringBuilder result = new StringBuilder();
		String value;
		String plch = EMPTY_STR;
		boolean isInPlch = false;
		// The whole table body is emitted once per image order, with its placeholders resolved for
		// that order. No separator is added, so the body must carry its own row markup.
		int orderCount = mailData.getImageOrderCount();

		// Add content for all ImageOrders to result
		for (int i = 0; i < orderCount; i++) {
			// Parse the table definition
			for (int j = 0; j < tablePlchs.length(); j++) {
				char ch = tablePlchs.charAt(j);
				if (!isInPlch) { // We are not in a table placeholder
					if (ch == PLCH_OPEN) {
						isInPlch = true;
						plch = EMPTY_STR;
					} else {
						result.append(ch);
					}
				} else { // we are in a table expression
					if (ch == PLCH_CLOSE) {
						// Replace the placeholder with its value for the current record.
						value = parsePlch(i, plch);
						result.append(value);
						isInPlch = false;
					} else {
						plch += ch;
					}
				}
			}
		}
		return result.toString();
	}
	
	/**
	 * This function replaces table placeholders in given mail-template(!) in the given table body string.
	 * @param tablePlchs Placeholders
	 * @return Resulting text content
	 * @throws ComoException 
	 */
	private String parseTextTable(String tablePlchs) throws ComoException {
		ArrayList<String> plchArr = new ArrayList<String>();
		ArrayList<String> valueArr = new ArrayList<String>();
		IntArray widthArr = new IntArray();
		String plch = EMPTY_STR;
		StringBuilder result = new StringBuilder();
		boolean isInPlch = false;
		int orderCount = mailData.getImageOrderCount();
		int i = 0;
		
		/* Parse the table definition */
		for (i = 0; i < tablePlchs.length(); i++) {
			// Only the bracketed placeholders count here. All other text in the table body is
			// ignored.
			char ch = tablePlchs.charAt(i);
			if (! isInPlch) { // not in placeholder
				if (ch == PLCH_OPEN) {
					isInPlch = true;
					plch = EMPTY_STR;
				}
			} else { // we are in a table expression
				if (ch == PLCH_CLOSE) {
					// Store the column width and the placeholder name.
					widthArr.add(plch.length());
					// A column's width is the raw placeholder length, padding spaces included,
					// while its name is trimmed. For example, "[JobId     ]" gives name JobId and
					// width 10.
					plchArr.add(plch.trim());
					isInPlch = false;
				} else {
					plch += ch;
				}
			}
		}
		
		/* Add content for all ImageOrders to result */
		int j;
		for (i = 0; i < orderCount; i++) {
			valueArr.clear();
			for (j = 0; j < plchArr.size(); j++) {
				valueArr.add(parsePlch(i, plchArr.get(j)));
			}
			boolean isNextLine;
			// Each pass prints one output line for the row. Passes repeat while any column still
			// had text that did not fit.
			do { // Print all values of the current line
				isNextLine = false;
				for (j = 0; j < valueArr.size(); j++) {
					int width = widthArr.get(j);
					StringBuilder value = new StringBuilder();
					int delOffs = 1;
					int idx = 0;
					// Words are split on single spaces and filled greedily until the next word
					// would exceed the column width.
					String [] words = valueArr.get(j).trim().split(" ");
					for (idx = 0; idx < words.length; idx++) {
						String word = words[idx];
						if (value.length() + word.length() + (idx > 0 ? 1 : 0) > width) { // Print the line
							// A word wider than the column is cut at the width, and its rest
							// continues on the next line.
							if (word.length() > width) { // Append a huge word to value
								if (idx > 0) {
									value.append(" ");
								}
								value.append(word);
								value.delete(width, value.length());
								delOffs = 0;
							}
							isNextLine = true;
							break;
						} else  { // Append word to value and go on if it fits into the current line
							if (idx > 0) {
								value.append(" ");
							}
							value.append(word);
						}
					}
					// remove appended chars from value and place the rest back into valueArr
					String tempStr = valueArr.get(j).trim();
					int newStrIdx = Math.min(value.length() + delOffs, tempStr.length());
					// The text not yet printed is kept in valueArr for the next pass.
					valueArr.set(j, tempStr.substring(newStrIdx));
					// Pad the column to its width plus two spacing characters
					String formatStr = "%1$-" + Integer.toString(width+2) + "s";
					// Pads to the width plus two spacing characters. With width 10 the format is
					// "%1$-12s", so "abc" is followed by 9 spaces.
					result.append(String.format(formatStr, value.toString()));
				}
				if (isNextLine) {
					result.append(LINE_SEPARATOR);
				}
			} while (isNextLine);
			// Add empty line if not last row.
			if (i < orderCount-1) {
				result.append(LINE_SEPARATOR);
			}
		}
		return result.toString();
	}

	/**
	 * Parse single placeholders.
	 * @param imgIndex Index of ImageOrder which is currently processed.
	 * @param plch Parsed placeholder from email
	 * @return Parsed value corresponding to the input placeholder.
	 * @throws ComoException 
	 */
	private String parsePlch(int imgIndex, String plch) throws ComoException {
		String result = EMPTY_STR;
		
		if (plch.startsWith(ImageOrderMailPlchEnum.PLCH_JOB_USR_FLD.getValue())) {
			// The suffix is a 1-based number, so field 1 reads string column 25. A non-numeric
			// suffix makes parseInt throw NumberFormatException.
			int idx = Integer.parseInt(plch.substring(ImageOrderMailPlchEnum.PLCH_JOB_USR_FLD.getValue().length()));
			return mailData.getImageOrder(imgIndex).getString(25 + idx - 1);
		} else if (plch.startsWith(ImageOrderMailPlchEnum.PLCH_CATALOG_USR_FLD.getValue())) {
			// Catalog field 1 reads string column 23. Without a catalog the value is empty.
			int idx = Integer.parseInt(plch.substring(ImageOrderMailPlchEnum.PLCH_CATALOG_USR_FLD.getValue().length()));
			KatData catalog = mailData.getCatalog(imgIndex);
			if (catalog != null) {
				return catalog.getString(23 + idx - 1);
			}
		} else {
			// Common placeholders
			switch (ImageOrderMailPlchEnum.enumValueOf(plch)) {
			case PLCH_JOB_ID:
				result = Integer.toString(mailData.getImageOrder(imgIndex).getIorkeyi());
				break;
			case PLCH_USER_NAME:
				result = mailData.getUser().getBnufnac();
				break;
			case PLCH_USER_DEPARTMENT:
				result = mailData.getUser().getBnuinfc();
				break;
			case PLCH_USER_PHONE:
				result = mailData.getUser().getBnuphoc();
				break;
			case PLCH_USER_EMAIL:
				result = mailData.getUser().getBnuemac();
				break;
			case PLCH_DATE:
				IorData imageOrder = mailData.getImageOrder(imgIndex);
				result = new TimestampFormatter(locale).format(new Timestamp(imageOrder.getIordord().getTime()), false);
				break;
			case PLCH_SUPPLIER_NAME:
				AdrData supplier = mailData.getSupplier(imgIndex);
				if (supplier != null) {
					result = supplier.getAdrbezc();
				}
				break;
			case PLCH_SUPPLIER_PERSON:
				supplier = mailData.getSupplier(imgIndex);
				if (supplier != null) {
					result = supplier.getAdrconc();
				}
				break;
			case PLCH_SUPPLIER_ADDR:
				supplier = mailData.getSupplier(imgIndex);
				if (supplier != null) {
					result = supplier.getAdrad1c()	+ supplier.getAdrad2c();
				}
				break;
			case PLCH_SUPPLIER_PHONE:
				supplier = mailData.getSupplier(imgIndex);
				if (supplier != null) {
					result = supplier.getAdrphoc();
				}
				break;
			case PLCH_SUPPLIER_FAX:
				supplier = mailData.getSupplier(imgIndex);
				if (supplier != null) {
					result = supplier.getAdrfaxc();
				}
				break;
			case PLCH_STUDIO_NAME:
				AdrData studio = mailData.getStudio(imgIndex);
				if (studio != null) {
					result = studio.getAdrbezc();
				}
				break;
			case PLCH_STUDIO_PERSON:
				studio = mailData.getStudio(imgIndex);
				if (studio != null) {
					result = studio.getAdrconc();
				}
				break;
			case PLCH_STUDIO_ADDR:
				studio = mailData.getStudio(imgIndex);
				if (studio != null) {
					result = studio.getAdrad1c() + studio.getAdrad2c();
				}
				break;
			case PLCH_STUDIO_PHONE:
				studio = mailData.getStudio(imgIndex);
				if (studio != null) {
					result = studio.getAdrphoc();
				}
				break;
			case PLCH_STUDIO_FAX:
				studio = mailData.getStudio(imgIndex);
				if (studio != null) {
					result = studio.getAdrfaxc();
				}
				break;	
			case PLCH_CATALOG_TYPE:
				KtyData catalogType = mailData.getCatalogType(imgIndex);
				if (catalogType != null) {
					result = catalogType.getKtybezc();
				}
				break;
			case PLCH_CATALOG:
				KatData catalog = mailData.getCatalog(imgIndex);
				if (catalog != null) {
					result = catalog.getKatbezc();
				}
				break;
			case PLCH_TO_DO_UNTIL:
				imageOrder = mailData.getImageOrder(imgIndex);
				result = new TimestampFormatter(locale).format(new Timestamp(imageOrder.getIortdud().getTime()), false);
				break;
			case PLCH_DELIVER_UNTIL:
				imageOrder = mailData.getImageOrder(imgIndex);
				result = new TimestampFormatter(locale).format(new Timestamp(imageOrder.getIordldd().getTime()), false);
				break;
			case PLCH_BRIEFING:
				result = mailData.getCollectiveBriefing(); // Collective briefing
				// A collective briefing takes precedence over each order's own briefing.
				if (result.isEmpty()) {	// if no collective briefing, use briefing from image order
					result = mailData.getImageOrder(imgIndex).getIorobrc();
				}
				break;
			case PLCH_PHOTO_BRIEFING:
				result = mailData.getImageOrder(imgIndex).getIorpbrc();
				break;
			case PLCH_TAB_OBJ_ID:
			case PLCH_TAB_OBJ_NAME:
				try {
					// An IllegalArgumentException anywhere in this block leaves the value empty.
					// Master types other than article and element also give an empty value.
					BoztypEnum masterType = BoztypEnum.getEnum(mailData.getImageOrder(imgIndex).getIorotys());
					if (BoztypEnum.BOZ_ARTICLE.equals(masterType)) {
						ArtData article = mailData.getArticle(imgIndex);
						if (article != null) {
							if (ImageOrderMailPlchEnum.enumValueOf(plch).equals(ImageOrderMailPlchEnum.PLCH_TAB_OBJ_ID)) {
								// The ID is printed as Checksum.calc of the key, not as the raw
								// key.
								result = Checksum.calc(article.getArtkeyi());
							} else {
								result = article.getArtbezc();
							}
						}
					} else if (BoztypEnum.BOZ_ELEMENT.equals(masterType)) {
						ProData element = mailData.getElement(imgIndex);
						if (element != null) {
							if (ImageOrderMailPlchEnum.enumValueOf(plch).equals(ImageOrderMailPlchEnum.PLCH_TAB_OBJ_ID)) {
								result = Checksum.calc(element.getProkeyi());
							} else {
								result = element.getProbezc();
							}
						}
					}
				} catch (IllegalArgumentException e) {
					// Do nothing, ignore.
				}
				break;
			case PLCH_TAB_IMG_NAME:
				result = mailData.getImageFileName(imgIndex);
				break;
			case PLCH_TAB_DELIVERY_KIND:
				PotData deliveryType = mailData.getDeliveryType(imgIndex);
				if (deliveryType != null) {
					result = deliveryType.getPotbezc();
				}
				break;
			case PLCH_TAB_STUDIO_NAME:
				studio = mailData.getStudio(imgIndex);
				if (studio != null) {
					result = studio.getAdrbezc();
				}
				break;
			case PLCH_TAB_BRIEFING:
				result = mailData.getImageOrder(imgIndex).getIorobrc();
				break;
			case PLCH_TAB_PHOTO_BRIEFING:
				result = mailData.getImageOrder(imgIndex).getIorpbrc();
				break;
			default:
				// placeholder not found.
				break;
			}
		}
		
		// A null from any switch branch becomes an empty string, so such placeholders never print
		// "null".
		if (result == null) {
			result = EMPTY_STR;
		}
		return result;
	}

	/**
	 * Checks whether the mail text contains an html start or end tag.
	 * @param mailTemplate the mail text to check.
	 * @return true - the mail is a <code>html</code> document.
	 */
	private static boolean isHtml(String mailTemplate) {
		// Matching is case-insensitive, but only an exact "<html>" or "</html>" counts. An opening
		// tag with attributes is found only through its closing tag.
		String template = mailTemplate.toUpperCase();
		boolean isHtml = template.indexOf(new String("<html>").toUpperCase()) != -1 ||
			template.indexOf(new String("</html>").toUpperCase()) != -1;
		return isHtml;
	}
	
	/**
	 * @return subject of the image order mail
	 * @throws ComoException 
	 */
	protected String getParsedMailSubject() throws ComoException {
		String subject;
		// The subject context is dated at the current time.
		Context context = new Context(new DefaultContextRevisor(), tokenData, 
			Calendar.getInstance().getTime(), locale);
		
		// The subject template follows the first order in this precedence: article, then element,
		// then catalog, then default. Article and element apply only when the order's type matches
		// and the data is present.
		if (mailData.getImageOrderCount() > 0) {
			IorData order = mailData.getImageOrder(0);
			ArtData artData = mailData.getArticle(0);
			ProData proData = mailData.getElement(0);
			
			// The first order's image is loaded into the context for every subject type.
			context.setBld((BldData) tokenData
					.load(new BldKeyObj(order.getIorbldkeyi())));
			
			if (artData != null
					&& order.getIorotys() == BoztypEnum.BOZ_ARTICLE.value) {
				context.setArt(artData);
				subject = mailData.getMailSubject(IImageOrderMailDataProvider.ImageOrderContextTypeEnum.ARTICLE);
			} else if (proData != null
					&& order.getIorotys() == BoztypEnum.BOZ_ELEMENT.value) {
				context.setPro(proData);
				subject = mailData.getMailSubject(IImageOrderMailDataProvider.ImageOrderContextTypeEnum.ELEMENT);
			} else if (order.getIorkatkeyi() != 0) {
				context.setKat((KatData) tokenData
						.load(new KatKeyObj(order.getIorkatkeyi())));
				subject = mailData.getMailSubject(IImageOrderMailDataProvider.ImageOrderContextTypeEnum.CATALOG);
			} else {
				subject = mailData.getMailSubject(IImageOrderMailDataProvider.ImageOrderContextTypeEnum.DEFAULT);
			}
		} else {
			subject = mailData.getMailSubject(IImageOrderMailDataProvider.ImageOrderContextTypeEnum.DEFAULT);
		}
		
		return tokenParser.parse(context, subject);
	}
}
