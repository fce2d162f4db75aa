/*
 * Maps the internet_component XML element, one of the two kinds CreateComponent's component list
 * accepts; having no fields, it carries no content.
 */
package com.drasalor.lago.lfc.mediascript.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "internet_component")
public class InternetComponent {

	
}
