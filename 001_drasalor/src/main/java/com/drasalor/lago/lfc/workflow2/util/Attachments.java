package com.drasalor.lago.lfc.workflow2.util;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.JobAttachmentEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper class for working with {@link AatData} attachments.
 */
public final class Attachments {

  /**
   * Only static helpers; the class is never instantiated.
   */
  private Attachments() {
  }

  /**
   * Compound method to handle collection of attachments.
   * 
   * @param dataProvider provider for data required to make the descriptive text
   * @param attachments the attachments to describe
   * @return String comma separated descriptive texts of all attachments
   */
  public static String getDescriptiveText(IDescriptiveTextDataProvider dataProvider, AatData[] attachments) {
    // A comma is added only once some text exists, so leading empty texts vanish but later ones
    // leave double commas, e.g. "", "X", "", "Y" gives "X,,Y". The attachments array must not be
    // null.
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < attachments.length; i++) {
      if (0 < text.length()) {
        text.append(',');
      }
      text.append(getDescriptiveText(dataProvider, attachments[i]));
    }
    return text.toString();
  }

  /**
   * Returns a readable string describing the given attachment.
   * 
   * @param dataProvider provider for data required to make the descriptive text
   * @param attachment An attachment reference
   * @return String short text describing the attachment data element
   */
  public static String getDescriptiveText(IDescriptiveTextDataProvider dataProvider, AatData attachment) {
    // Types other than document, image and element fall through and yield an empty string; the
    // other branches replace an empty name with "?".
    String text = "";
    if (attachment.getAattyps() == JobAttachmentEnum.Document.value) {
      // is Doc
      DokKeyObj docKey = new DokKeyObj(attachment.getAatobjkeyi(), attachment.getAatvarkeyi());
      text = makeDescriptiveDocumentName(dataProvider, docKey);
      if (0 == text.length()) {
        text = "?";
      }
    } else if (attachment.getAattyps() == JobAttachmentEnum.Image.value) {
      // is Img
      try {
        text = dataProvider.getImageName(new BldKeyObj(attachment.getAatobjkeyi()));
        if (0 == text.length()) {
          text = "?";
        }
      } catch (Exception error) {
        text = "Error while loading image: " + attachment.getAatobjkeyi();
      }
    } else if (attachment.getAattyps() == JobAttachmentEnum.Element.value) {
      // is Elem
      ProKeyObj proKey = new ProKeyObj(attachment.getAatobjkeyi(), attachment.getAatvarkeyi());
      text = makeDescriptiveElementName(dataProvider, proKey);
      if (0 == text.length()) {
        text = "?";
      }
    }
    return text;
  }

  /**
   * Builds "catalog [variant] pages", e.g. pages 3..3 give "Cat [Var] 3" and pages 3..5 give "Cat
   * [Var] 3-5".
   */
  private static String makeDescriptiveDocumentName(IDescriptiveTextDataProvider dataProvider, DokKeyObj docKey) {
    StringBuilder text = new StringBuilder();
    try {
      // The catalog variant is taken from the variant part of the document key.
      KavKeyObj variantKey = new KavKeyObj(docKey.getDokkavkeyi());
      text.append(dataProvider.getCatalogName(variantKey));
      text.append(" [");
      text.append(dataProvider.getCatalogVariantName(variantKey));
      text.append("] ");
      int[] workingPages = dataProvider.getDocumentWorkingPageRange(docKey);
      // A missing or malformed range discards the names as well, leaving an empty string that the
      // caller turns into "?".
      if (workingPages == null || workingPages.length != 2) {
        text.setLength(0);
      } else if (workingPages[0] == workingPages[1]) {
        text.append(workingPages[0]);
      } else {
        text.append(workingPages[0]);
        text.append('-');
        text.append(workingPages[1]);
      }
    } catch (ComoException e) {
      Logger.APPLICATION.error("Exception on retrieving document attachment name.", e);
      text.setLength(0);
      text.append('?');
    }
    return text.toString();
  }

  /**
   * Produces "element [variant] " with a trailing space; any exception is logged and yields "?".
   */
  private static String makeDescriptiveElementName(IDescriptiveTextDataProvider dataProvider, ProKeyObj proKey) {
    StringBuilder text = new StringBuilder();
    try {
      KavKeyObj variantKey = new KavKeyObj(proKey.getProkavkeyi());
      text.append(dataProvider.getElementName(proKey));
      text.append(" [");
      text.append(dataProvider.getCatalogVariantName(variantKey));
      text.append("] ");
    } catch (Exception error) {
      Logger.APPLICATION.error("Exception occurred while making the descriptive text for an element!", error);
      text.setLength(0);
      text.append('?');
    }
    return text.toString();
  }

  /**
   * Checks whether entry is in.
   * 
   * @param attachments Entry set
   * @param attachment The Aat we want to find
   * @return boolean if entry is in
   */
  public static boolean isAttachment(AatData[] attachments, AatData attachment) {
    // An identical instance matches at once. Otherwise variant key, object key, type and text must
    // all agree, which is stricter than containsAtachment, because that method ignores the text.
    for (int i = 0; i < attachments.length; i++) {
      AatData curAtt = attachments[i];
      if (curAtt == attachment) {
        return true;
      } else if (curAtt.getAatvarkeyi() == attachment.getAatvarkeyi()) {
        if (curAtt.getAatobjkeyi() == attachment.getAatobjkeyi()) {
          if (curAtt.getAattyps() == attachment.getAattyps()) {
            if (curAtt.getAattxtc().equals(attachment.getAattxtc())) { // compare strings by value
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Checks whether the specified document is an attachment.
   * 
   * @param attachments The current attachments
   * @param docKey reference to the document object to check
   * @return boolean if the document is in the attachment list
   */
  public static boolean isDocument(AatData[] attachments, DokKeyObj docKey) {
    // Only document entries match, and both the object key and the variant key must be equal.
    int dokkeyi = docKey.getDokkeyi();
    int dokkavkeyi = docKey.getDokkavkeyi();
    for (int i = 0; i < attachments.length; i++) {
      if (attachments[i].getAattyps() == JobAttachmentEnum.Document.value) {
        if (attachments[i].getAatobjkeyi() == dokkeyi) {
          if (attachments[i].getAatvarkeyi() == dokkavkeyi) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Checks whether the AatData array contains a reference to the specified {@link TypedKey}.
   * 
   * @param attachments The Attachment array
   * @param typedKey a reference to the db object (its type and instance)
   * @return boolean if the object type and instance has a reference in the AatData array
   */
  public static boolean containsTypedObject(AatData[] attachments, TypedKey typedKey) {
    int objkeyi = typedKey.getObjectKey();
    int varkeyi = typedKey.getVarKey();
    LagoDbObjType dbObjType = typedKey.getType();
    for (int i = 0; i < attachments.length; i++) {
      // Types other than document, image and element map to Undefined, so such a key matches
      // attachments stored with the Undefined type.
      if (attachments[i].getAattyps() == getJobEnumForDbType(dbObjType)) {
        if (attachments[i].getAatobjkeyi() == objkeyi) {
          if (attachments[i].getAatvarkeyi() == varkeyi) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Speacial method to check if the given AatData object is in the specified array. The object is considered to be in the array if an array element exists whose key-fields are
   * the same like the given object's key-fields.
   * 
   * @param attachments The AatData[] to be searched.
   * @param key The key of the AatData we are searching for.
   * @return true if key is in attachments, else false
   */
  public static boolean containsAtachment(AatData[] attachments, AatData key) {
    for (int i = 0; i < attachments.length; i++) {
      if (attachments[i].getAattyps() == key.getAattyps()) {
        if (attachments[i].getAatobjkeyi() == key.getAatobjkeyi()) {
          if (attachments[i].getAatvarkeyi() == key.getAatvarkeyi()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Checks whether the specified {@link AatData} data entry references a document reference or not.
   * 
   * @param attachment The current {@link AatData} entry
   * @return boolean if the {@link AatData} data entry references a document
   */
  public static boolean isDocument(AatData attachment) {
    if (attachment.getAattyps() == JobAttachmentEnum.Document.value) {
      return true;
    }
    return false;
  }

  /**
   * Checks whether the specified image is an attachment.
   * 
   * @param attachments The current attachments
   * @param bldKey reference to the image object to check
   * @return boolean if the image is in the attachment list
   */
  public static boolean isImage(AatData[] attachments, BldKeyObj bldKey) {
    // Only the object key is compared; the variant key of image entries is ignored, matching
    // addImage, which never sets it.
    int bldkeyi = bldKey.getBldkeyi();
    for (int i = 0; i < attachments.length; i++) {
      if (attachments[i].getAattyps() == JobAttachmentEnum.Image.value) {
        if (attachments[i].getAatobjkeyi() == bldkeyi) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Checks whether the specified {@link AatData} data entry. is an Image or not.
   * 
   * @param attachment The current {@link AatData} entry
   * @return boolean if the {@link AatData} data entry is an image.
   */
  public static boolean isImage(AatData attachment) {
    if (attachment.getAattyps() == JobAttachmentEnum.Image.value) {
      return true;
    }
    return false;
  }

  /**
   * Add the specified array of {@link DokKeyObj} to the {@link AatData} entryse, taking care that no double entryies are inside and that every doc-key is named correct.
   * 
   * @param attachments The set of {@link AatData}
   * @param dokKeys A list of {@link DokKeyObj}
   * @return {@link AatData}[] the singular {@link AatData} entries referencing the specified values
   */
  public static AatData[] addDocument(AatData[] attachments, DokKeyObj[] dokKeys) {
    // Null or empty keys return the very same array instance; otherwise a new array is built.
    if (dokKeys == null || dokKeys.length == 0) {
      return attachments;
    }
    AatData tempData = null;
    List<AatData> tempList = new ArrayList<AatData>();
    DokKeyObj tempKey = null;
    // In the result the new entries come first, followed by all existing attachments in their
    // original order.
    for (int i = 0; i < dokKeys.length; i++) {
      tempData = new AatData();
      tempData.setAattyps(getJobEnumForDbType(LagoDbObjType.DBOBJTYPE_DOK));
      tempData.setAatobjkeyi(dokKeys[i].getDokkeyi());
      tempData.setAatvarkeyi(dokKeys[i].getDokkavkeyi());
      tempList.add(tempData);
    }
    // Only keys already present in attachments are dropped; keys repeated within dokKeys all
    // remain. Walking backwards keeps the indices of unvisited entries valid during removal. With
    // no attachments the result holds just the new entries.
    if (attachments != null && attachments.length > 0) {
      // Removing dublicates in the new attachments
      for (int i = tempList.size() - 1; i >= 0; i--) {
        tempData = tempList.get(i);
        tempKey = new DokKeyObj(tempData.getAatobjkeyi(), tempData.getAatvarkeyi());
        if (isDocument(attachments, tempKey)) {
          tempList.remove(i);
        }
      }
      for (int i = 0; i < attachments.length; i++) {
        tempList.add(attachments[i]);
      }
    }
    return tempList.toArray(new AatData[tempList.size()]);
  }

  /**
   * Add the specified array of {@link TypedKey} to the {@link AatData} entryse, taking care that no double entryies are inside and that every obj-key is named correct.
   * 
   * @param attachments The set of {@link AatData}
   * @param typedKeyArr A list of {@link TypedKey}
   * @return {@link AatData}[] the singular {@link AatData} entries referencing the specified values
   */
  public static AatData[] addTypedObject(AatData[] attachments, TypedKey[] typedKeyArr) {
    // Same rules as addDocument; an entry counts as present when type, object key and variant key
    // all match.
    if (typedKeyArr == null || typedKeyArr.length == 0) {
      return attachments;
    }
    AatData tempData = null;
    List<AatData> tempList = new ArrayList<AatData>();
    for (int i = 0; i < typedKeyArr.length; i++) {
      tempData = new AatData();
      tempData.setAattyps(getJobEnumForDbType(typedKeyArr[i].getType()));
      tempData.setAatobjkeyi(typedKeyArr[i].getObjectKey());
      tempData.setAatvarkeyi(typedKeyArr[i].getVarKey());
      tempList.add(tempData);
    }
    if (attachments != null && attachments.length > 0) {
      // Removing dublicates in the new attachments
      for (int i = tempList.size() - 1; i >= 0; i--) {
        tempData = tempList.get(i);
        if (containsAtachment(attachments, tempData)) {
          tempList.remove(i);
        }
      }
      for (int i = 0; i < attachments.length; i++) {
        tempList.add(attachments[i]);
      }
    }
    return tempList.toArray(new AatData[tempList.size()]);
  }

  /**
   * dbObjType must not be null; any type other than document, image or element yields Undefined.
   */
  private static short getJobEnumForDbType(LagoDbObjType dbObjType) {
    if (dbObjType.equals(LagoDbObjType.DBOBJTYPE_DOK)) {
      return JobAttachmentEnum.Document.value;
    } else if (dbObjType.equals(LagoDbObjType.DBOBJTYPE_BLD)) {
      return JobAttachmentEnum.Image.value;
    } else if (dbObjType.equals(LagoDbObjType.DBOBJTYPE_PRO)) {
      return JobAttachmentEnum.Element.value;
    }
    return JobAttachmentEnum.Undefined.value;
  }

  /**
   * Inverse of getJobEnumForDbType for the three known types; Undefined or any other value gives
   * null.
   */
  private static LagoDbObjType getTypeForJobEnumValue(short type) {
    LagoDbObjType retval = null;
    if (type == JobAttachmentEnum.Document.value) {
      retval = LagoDbObjType.DBOBJTYPE_DOK;
    } else if (type == JobAttachmentEnum.Element.value) {
      retval = LagoDbObjType.DBOBJTYPE_PRO;
    } else if (type == JobAttachmentEnum.Image.value) {
      retval = LagoDbObjType.DBOBJTYPE_BLD;
    }
    return retval;
  }

  /**
   * Add the specified array of {@link BldKeyObj} to the {@link AatData} entryse, taking care that no double entryies are inside and that every image-key is named correct.
   * 
   * @param attachments The set of {@link AatData}
   * @param imgKeys A list of {@link BldKeyObj}
   * @return {@link AatData}[] the singular {@link AatData} entries referencing the specified values
   */
  public static AatData[] addImage(AatData[] attachments, BldKeyObj[] imgKeys) {
    if (imgKeys == null || imgKeys.length == 0) {
      return attachments;
    }
    AatData tempData = null;
    List<AatData> tempList = new ArrayList<AatData>();
    BldKeyObj tempKey = null;
    for (int i = 0; i < imgKeys.length; i++) {
      tempData = new AatData();
      // Image entries get only type and object key; the variant key is left unset.
      tempData.setAattyps(getJobEnumForDbType(LagoDbObjType.DBOBJTYPE_BLD));
      tempData.setAatobjkeyi(imgKeys[i].getBldkeyi());
      tempList.add(tempData);
    }
    if (attachments != null && attachments.length > 0) {
      // Removing dublicates in the new attachments
      for (int i = tempList.size() - 1; i >= 0; i--) {
        tempData = tempList.get(i);
        tempKey = new BldKeyObj(tempData.getAatobjkeyi());
        if (isImage(attachments, tempKey)) {
          tempList.remove(i);
        }
      }
      for (int i = 0; i < attachments.length; i++) {
        tempList.add(attachments[i]);
      }
    }
    return tempList.toArray(new AatData[tempList.size()]);
  }

  /**
   * Create copy of aat data array containing everything except the objects specified through the typedKeyArr
   * 
   * @param attachments the current attachments
   * @param typedKeyArr the objects to remove
   * @return the remaining attachments
   */
  public static AatData[] removeTypedObjects(AatData[] attachments, TypedKey[] typedKeyArr) {
    // Null or empty keys return the same instance; otherwise attachments must not be null and a
    // new array is returned.
    if (typedKeyArr == null || typedKeyArr.length == 0) {
      return attachments;
    }
    AatData aatData = null;
    List<AatData> list = new ArrayList<AatData>(Arrays.asList(attachments));
    // Walking backwards means a removal at i shifts no entry still to be visited. The break
    // prevents a second removal at the same index, which would hit a different entry.
    for (int i = list.size() - 1; i >= 0; i--) {
      aatData = list.get(i);
      for (int j = 0; j < typedKeyArr.length; j++) {
        if (aatData.getAattyps() == getJobEnumForDbType(typedKeyArr[j].getType()) //
            && aatData.getAatobjkeyi() == typedKeyArr[j].getObjectKey() //
            && aatData.getAatvarkeyi() == typedKeyArr[j].getVarKey()) {
          list.remove(i);
          break;
        }
      }
    }
    return list.toArray(new AatData[list.size()]);
  }

  /**
   * Create copy of aat data array containing everything except the documents specified through the dokKeys
   * 
   * @param attachments the current attachments
   * @param dokKeys the documents to remove
   * @return the remaining attachments
   */
  public static AatData[] removeDocuments(AatData[] attachments, DokKeyObj[] dokKeys) {
    if (dokKeys == null || dokKeys.length == 0) {
      return attachments;
    }
    AatData aatData = null;
    List<AatData> list = new ArrayList<AatData>(Arrays.asList(attachments));
    for (int i = list.size() - 1; i >= 0; i--) {
      aatData = list.get(i);
      for (int j = 0; j < dokKeys.length; j++) {
        if (aatData.getAattyps() == JobAttachmentEnum.Document.value //
            && aatData.getAatobjkeyi() == dokKeys[j].getDokkeyi() //
            && aatData.getAatvarkeyi() == dokKeys[j].getDokkavkeyi()) {
          list.remove(i);
          break;
        }
      }
    }
    return list.toArray(new AatData[list.size()]);
  }

  /**
   * Create copy of aat data array containing everything except the images specified through the imgKeys
   * 
   * @param attachments the current attachments
   * @param imgKeys the images to remove
   * @return the remaining attachments
   */
  public static AatData[] removeImages(AatData[] attachments, BldKeyObj[] imgKeys) {
    if (imgKeys == null || imgKeys.length == 0) {
      return attachments;
    }
    AatData aatData = null;
    List<AatData> list = new ArrayList<AatData>(Arrays.asList(attachments));
    for (int i = list.size() - 1; i >= 0; i--) {
      aatData = list.get(i);
      // Images are matched on the object key alone, as in isImage.
      for (int j = 0; j < imgKeys.length; j++) {
        if (aatData.getAattyps() == JobAttachmentEnum.Image.value //
            && aatData.getAatobjkeyi() == imgKeys[j].getBldkeyi()) {
          list.remove(i);
          break;
        }
      }
    }
    return list.toArray(new AatData[list.size()]);
  }

  /**
   * Returns a {@link DokKeyObj} if the specified {@link AatData}-entry references a document, else null.
   * 
   * @param attachment the {@link AatData}-entry in question
   * @return a {@link DokKeyObj} if the specified {@link AatData}-entry references a document, else null.
   */
  public static DokKeyObj getDocument(AatData attachment) {
    if (isDocument(attachment)) {
      return new DokKeyObj(attachment.getAatobjkeyi(), attachment.getAatvarkeyi());
    }
    return null;
  }

  /**
   * Returns a {@link TypedKey} if the specified {@link AatData}-entry references a document, element or image, else null.
   * 
   * @param attachment the {@link AatData}-entry in question
   * @return a {@link TypedKey} if the specified {@link AatData}-entry references a document, element or image, else null.
   */
  public static TypedKey getTypedObject(AatData attachment) {
    // Yields null for attachments whose type is not document, element or image.
    LagoDbObjType dbObjType = getTypeForJobEnumValue(attachment.getAattyps());
    if (dbObjType != null) {
      return new TypedKey(attachment.getAatobjkeyi(), attachment.getAatvarkeyi(), dbObjType);
    }
    return null;
  }

  /**
   * Returns a {@link BldKeyObj} if the specified {@link AatData}-entry references an image, else null.
   * 
   * @param attachment the {@link AatData}-entry in question
   * @return a {@link BldKeyObj} if the specified {@link AatData}-entry references an image, else null.
   */
  public static BldKeyObj getImage(AatData attachment) {
    if (isImage(attachment)) {
      return new BldKeyObj(attachment.getAatobjkeyi());
    }
    return null;
  }

}
