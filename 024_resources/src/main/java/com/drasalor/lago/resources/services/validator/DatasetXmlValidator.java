package com.drasalor.lago.resources.services.validator;

import com.drasalor.common.tools.logging.Logger;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DatasetXmlValidator extends XmlValidator {

	/**
	 * matches() requires the whole name to consist of word characters (letters, digits,
	 * underscore), so a name with a space, hyphen or umlaut fails.
	 */
	public static final Pattern PATTERN_NAME = Pattern.compile("\\w*");
	
	private String filename;
		
	private DatasetXmlValidator(String filename) {
		this.filename = filename;
	}
	
	/**
	 * Check if the file specified by the filename is a valid dataset xml file.
	 * If validation errors are found an Exception is thrown containing all of them.
	 * 
	 * @param filename of the document to check
	 * @return datasets document
	 * @throws DatasetXmlValidatorException describing validation errors found
	 */
	public static Document validate(String filename) throws DatasetXmlValidatorException{
		DatasetXmlValidator validator = new DatasetXmlValidator(filename);
		Document doc = null;
		try {
			// Parser problems go to DefaultParseErrorHandler, which only logs them, so they do not
			// count towards the collected messages that decide the exception below.
			doc = XmlValidator.parseFileW3C(filename, new DefaultParseErrorHandler(validator), true);
			//check dataset name
			String datasetName = doc.getDocumentElement().getAttribute("name");
			if (!validator.checkDatasetName(datasetName) ) {
				validator.appendError("Dataset Attribut 'name' ist ung\u00FCltig: ");
				validator.appendError(datasetName);
				validator.appendError(". Der Wert darf keine Sonderzeichen enthalten!\n");
			}
			//check all members
			NodeList members = (doc.getDocumentElement()).getElementsByTagName("member");
			// True while the previous member had id=true. Once a member without it is seen, the
			// next id=true member is reported. Example: ids true, false, true report the third
			// member.
			boolean inOrder = true;
			for(int i = 0; i < members.getLength(); i++) {
				Element nextMember = (Element)members.item(i);
				String nextMemberName = nextMember.getAttribute("name");
				String nextMemberLength = nextMember.getAttribute("length");
				String attributeValue = nextMember.getAttribute("id");
				// Only "true", in any case, gives true; a missing or other value counts as false.
				boolean nextMemberId = Boolean.parseBoolean(attributeValue);
				if (!validator.checkMemberName(nextMemberName)) {
					validator.appendError("Member Attribut 'name' ist ung\u00FCltig: ");
					validator.appendError(nextMemberName);
					validator.appendError(". Der Wert darf keine Sonderzeichen enthalten!\n");
				}
				// Length is checked only when the attribute exists, so a member without length is
				// accepted.
				if(nextMember.hasAttribute("length")) {
					validateMemberLength(nextMemberLength, nextMemberName, validator);
				}
				if(!inOrder && nextMemberId){
					validator.appendError("Fehler im Dataset '"+datasetName+"': Die Reihenfolge der Elemente vom Typ 'member' ist unzul\ufffdssig. Member-Elemente mit dem Attribut id=true m\u00fcssen vor allen anderen stehen! Siehe: como-dataset.dtd\n");
				}
				inOrder = nextMemberId;
			}
			// All checks run before this point, so one exception lists every problem found,
			// prefixed by the file name.
			if (validator.getErrorMessages().length() > 0) {
				throw new DatasetXmlValidatorException(validator.filename+"\n"+validator.getErrorMessages());
			}
			
		} catch (ParserConfigurationException e) {
			// Messages from these catch blocks are thrown after the try block, prefixed by the
			// file name.
			validator.appendError("ParserException: "+e.getMessage()+";\n");
			
		} catch (SAXException e) {
			validator.appendError("SAXException: "+e.getMessage()+";\n");
			
		} catch (IOException e) {
			validator.appendError("IOException: "+e.getMessage()+";\n");
			
		}
		if (validator.getErrorMessages().length() > 0) {
			throw new DatasetXmlValidatorException(validator.filename+"\n"+validator.getErrorMessages());
		}
		
		return doc;
	}

	/**
	 * Validate the length of a Member
	 * @param nextMemberLength
	 * @param nextMemberName
	 * @param validator
	 */
	private static void validateMemberLength(String nextMemberLength, String nextMemberName, DatasetXmlValidator validator) {
		try {
			// Accepts any int, including negative ones. Rejects decimals, blanks and values
			// outside the int range.
			Integer.parseInt(nextMemberLength);
		} catch(NumberFormatException e) {
			validator.appendError("Member (");
			validator.appendError(nextMemberName);
			validator.appendError(") Attribut length ist ung\u00FCltig: ");
			validator.appendError("'");
			validator.appendError(nextMemberLength);
			validator.appendError("'. Es sind nur ganze Zahlen g\u00FCltig!\n");
		}
	}

	/**
	 * @param args optional path of the dataset file
	 */
	public static void main(String[] args) {
		try {
			DatasetXmlValidator.validate(args.length > 0 ? args[0] : "test/com/drasalor/servicegenerator/templates/adr_data.xml");
		} catch (DatasetXmlValidatorException e) {
			Logger.APPLICATION.error("DatasetXmlValidator.main()", e);
		}
	}

	/**
	 * Check if the dataset name is valid.
	 * @param name
	 * @return true if the name is valid
	 */
	private boolean checkDatasetName(String name) {
		Matcher m = PATTERN_NAME.matcher(name);
		
		return m.matches();
	}

	/**
	 * Check if the member name is valid.
	 * @param name
	 * @return true if the name is valid
	 */
	private boolean checkMemberName(String name) {
		// Member names follow the same rule as dataset names.
		return checkDatasetName(name);
	}

}
