package com.drasalor.webservices.common.lfc.structureddata;

public enum PresentationTypeEnum {
	TEXT, COLOR
}
