package com.drasalor.lago.lfc.mediascript.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * Output order is identify, identify_ele, component_template, component_category, the print or
 * internet choices, then local_component, regardless of the order fields are set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	    	"identify",
	    	"identifyEle",
	    	"componentTemplate",
	    	"componentCategory",
	    	"printComponentOrInternetComponent",
	    	"localComponent"
				})
@XmlRootElement(name = "create_component")
public class CreateComponent {

	// Required for schema purposes only; a null identify is omitted rather than rejected when
	// marshalling without a schema.
	@XmlElement(required = true)
	protected Identify identify;
	// Marked required, yet an empty list writes no identify_ele at all, so at least one item must
	// be added for it to appear.
	@XmlElement(name = "identify_ele", required = true)
	protected List<IdentifyEle> identifyEle;
	// Optional plain strings: null leaves the element out, while an empty string still writes an
	// empty element.
	@XmlElement(name = "component_template")
	protected String componentTemplate;
	@XmlElement(name = "component_category")
	protected String componentCategory;
	// Each item becomes print_component or internet_component by its class; items are written in
	// list order and may mix.
	@XmlElements({
		@XmlElement(name = "print_component", required = true, type = PrintComponent.class),
		@XmlElement(name = "internet_component", required = true, type = InternetComponent.class)
	})
	protected List<Object> printComponentOrInternetComponent;
	// At most one local_component, always written last.
	@XmlElement(name = "local_component")
	protected LocalComponent localComponent;
		
	/**
	 * Gets the value of the identify property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Identify }
	 *     
	 */
	public Identify getIdentify() {
		return identify;
	}

	/**
	 * Sets the value of the identify property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Identify }
	 *     
	 */
	public void setIdentify(Identify value) {
		this.identify = value;
	}

	/**
	 * Gets the value of the identifyEle property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the identifyEle property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getIdentifyEle().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link IdentifyEle }
	 * 
	 * 
	 */
	public List<IdentifyEle> getIdentifyEle() {
		// Created lazily; the returned list is the stored one, so adding to it changes this
		// object.
		if (identifyEle == null) {
			identifyEle = new ArrayList<IdentifyEle>();
		}
		return this.identifyEle;
	}

	/**
	 * Gets the value of the componentTemplate property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getComponentTemplate() {
		return componentTemplate;
	}

	/**
	 * Sets the value of the componentTemplate property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setComponentTemplate(String value) {
		this.componentTemplate = value;
	}

	/**
	 * Gets the value of the componentCategory property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link String }
	 *     
	 */
	public String getComponentCategory() {
		return componentCategory;
	}

	/**
	 * Sets the value of the componentCategory property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *     
	 */
	public void setComponentCategory(String value) {
		this.componentCategory = value;
	}

	/**
	 * Gets the value of the printComponentOrInternetComponent property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the printComponentOrInternetComponent property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getPrintComponentOrInternetComponent().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link PrintComponent }
	 * {@link InternetComponent }
	 * 
	 * 
	 */
	public List<Object> getPrintComponentOrInternetComponent() {
		// Same lazy creation; never returns null, and an empty list writes neither choice.
		if (printComponentOrInternetComponent == null) {
			printComponentOrInternetComponent = new ArrayList<Object>();
		}
		return this.printComponentOrInternetComponent;
	}

	/**
	 * Gets the value of the localComponent property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link LocalComponent }
	 *     
	 */
	public LocalComponent getLocalComponent() {
		return localComponent;
	}

	/**
	 * Sets the value of the localComponent property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link LocalComponent }
	 *     
	 */
	public void setLocalComponent(LocalComponent value) {
		this.localComponent = value;
	}
}
