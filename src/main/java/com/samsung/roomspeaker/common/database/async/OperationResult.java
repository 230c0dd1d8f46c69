/*
 * Carries the outcome of one database operation, either data or an Error, and is Serializable so
 * it can travel in a Bundle to the callback handler.
 */
package com.samsung.roomspeaker.common.database.async;

import com.samsung.roomspeaker.common.database.common.Error;

import java.io.Serializable;

public class OperationResult<T> implements Serializable {
	private static final long serialVersionUID = 1643256521872183L;

	private boolean isSuccess;
	private T data;
	private Error error;
	
	OperationResult() {}

	OperationResult(T data) {
		// Only this constructor or setSuccess marks a result successful; the other constructors
		// leave isSuccess false.
		this.isSuccess = true;
		this.data = data;
	}
	
	OperationResult(Error error) {
		this.error = error;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public T getData() {
		return data;
	}

	void setData(T data) {
		this.data = data;
	}

	public Error getError() {
		return error;
	}

	void setError(Error error) {
		this.error = error;
	}
}
