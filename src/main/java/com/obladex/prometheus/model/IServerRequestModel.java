/*
 * Declares one method that turns a model into the object sent to the server.
 */
package com.obladex.prometheus.model;

public interface IServerRequestModel {

	public abstract Object buildServerRequestModel();
	
}
