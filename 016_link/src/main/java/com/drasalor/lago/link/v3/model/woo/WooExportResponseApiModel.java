package com.drasalor.lago.link.v3.model.woo;

import com.drasalor.lago.link.common.model.BaseApiModel;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * Answer of a WooCommerce project export. It carries no per-product outcome; failures only show in
 * the application log.
 */
@Schema
public class WooExportResponseApiModel extends BaseApiModel {
}
