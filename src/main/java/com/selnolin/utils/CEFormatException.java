package com.selnolin.utils;

import java.io.IOException;

/**
 * This exception is thrown when the format of a coded message
 * is invalid.
 */
public class CEFormatException extends IOException {

	/**
	 * Carries only a message; being an IOException, callers can catch it with other I/O failures.
	 */
	public CEFormatException( String string ) {
	    super(string);
	}

}
