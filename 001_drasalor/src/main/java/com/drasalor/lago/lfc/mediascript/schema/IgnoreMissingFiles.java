/*
 * Maps the ignore_missing_files XML element to a JAXB class with no fields, so it carries no
 * attributes or content.
 */
package com.drasalor.lago.lfc.mediascript.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "ignore_missing_files")
public class IgnoreMissingFiles {

}
