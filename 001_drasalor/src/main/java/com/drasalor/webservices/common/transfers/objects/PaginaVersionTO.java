package com.drasalor.webservices.common.transfers.objects;

/**
 * Transfer object listed in TransferableObject; no code reads or writes a field of it.
 */
public class PaginaVersionTO {
}
