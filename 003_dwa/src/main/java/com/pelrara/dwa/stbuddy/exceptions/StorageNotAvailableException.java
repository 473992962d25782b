/*
 * Checked exception with no own state; both constructors only forward to Exception's.
 */
package com.pelrara.dwa.stbuddy.exceptions;

public class StorageNotAvailableException extends Exception {
	
	public StorageNotAvailableException(){
		super();
	}

	public StorageNotAvailableException(String msg){
		super(msg);
	}

}
