/*
 * Public fields whose snake_case names match the keys of the token exchange response.
 */
package com.drasalor.aem.security;

public class AemAccessJwtResponse {

	public String token_type;
	public String access_token;
	public long expires_in;
	public String error;
	public String error_description;
}
