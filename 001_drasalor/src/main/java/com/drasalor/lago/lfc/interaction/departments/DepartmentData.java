package com.drasalor.lago.lfc.interaction.departments;

/**
 * The annotation of one department as shown and edited in the department annotation group: the department
 * id, the title and image of its property, the annotation text and whether it may be edited.
 */
public class DepartmentData {

				private final int departmentId;
				private final String title;
				private final String image;
				private final boolean readOnly;
				private String annotation;


				public DepartmentData(int departmentId, String title, String image, String annotation, boolean readOnly) {
								this.departmentId = departmentId;
								this.title = title;
								this.image = image;
								this.annotation = annotation;
								this.readOnly = readOnly;
				}


				public int getDepartmentId() {
								return this.departmentId;
				}


				public String getTitle() {
								return this.title;
				}


				public String getImage() {
								return this.image;
				}


				public boolean isReadOnly() {
								return this.readOnly;
				}


				public String getAnnotation() {
								return this.annotation;
				}


				public void setAnnotation(String annotation) {
								this.annotation = annotation;
				}
}
