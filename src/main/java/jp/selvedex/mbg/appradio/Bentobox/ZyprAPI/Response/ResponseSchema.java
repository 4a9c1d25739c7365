/*
 * Pairs an HTTP status code with a SchemaEntity; unlike the other response classes here, it does
 * not extend APIResponse.
 */
package jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Response;

import jp.selvedex.mbg.appradio.Bentobox.ZyprAPI.Entity.SchemaEntity;

public class ResponseSchema {

	/**
	 * Defaults to 0, which is not an HTTP status code, until setHttpStatusCode stores one.
	 */
	private int httpStatusCode = 0;
	/**
	 * Null until setSchemaEntity is called.
	 */
	private SchemaEntity schemaEntity;

	public int getHttpStatusCode() {
		return httpStatusCode;
	}
	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}
	public SchemaEntity getSchemaEntity() {
		return schemaEntity;
	}
	public void setSchemaEntity(SchemaEntity schemaEntity) {
		this.schemaEntity = schemaEntity;
	}

}
