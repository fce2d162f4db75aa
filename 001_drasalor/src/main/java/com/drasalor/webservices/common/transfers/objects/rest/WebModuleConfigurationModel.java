package com.drasalor.webservices.common.transfers.objects.rest;

/**
 * Transfer object listed in TransferableObject; no code reads or writes a field of it.
 */
public class WebModuleConfigurationModel {
}
