package com.drasalor.lago.lfc.interaction.departments;

/**
 * Display settings for the department annotation group. The title and image label the group, and
 * isOpened sets whether it starts expanded.
 */
public class DepartmentAnnotationMetaData {

	/**
	 * This is the group key. The model registers its group under this key and adds every
	 * annotation property to it, so both must use this same value.
	 */
	public static final String id = "departmentAnnotations";

	private String title;
	private String image;
	private String columnDepartmentTitle;
	private String columnAnnotationTitle;
	private boolean isOpened;


	/**
	 * Initializes the department annotation
	 * 
	 * @param title
	 * @param columnDepartmentTitle
	 * @param columnAnnotationTitle
	 * @param image
	 * @param isOpened
	 */
	public DepartmentAnnotationMetaData(String title, String columnDepartmentTitle, String columnAnnotationTitle,
		String image, boolean isOpened) {
		this.title = title;
		this.image = image;
		this.isOpened = isOpened;
		this.columnDepartmentTitle = columnDepartmentTitle;
		this.columnAnnotationTitle = columnAnnotationTitle;
	}


	/**
	 * @return the title
	 */
	public String getTitle() {
		return this.title;
	}


	/**
	 * @return the columnDepartmentTitle
	 */
	public String getColumnDepartmentTitle() {
		return this.columnDepartmentTitle;
	}


	/**
	 * @return the columnAnnotationTitle
	 */
	public String getColumnAnnotationTitle() {
		return this.columnAnnotationTitle;
	}


	/**
	 * @return the image
	 */
	public String getImage() {
		return this.image;
	}


	/**
	 * @return the isOpened
	 */
	public boolean isOpened() {
		return this.isOpened;
	}

}
