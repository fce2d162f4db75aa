/*
 * Empty, Schema-annotated base type with only a public no-argument constructor.
 */
package com.drasalor.lago.link.common.model;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema
public class BaseApiModel {

    public BaseApiModel() {
    }
}
