/*
 * Unchecked exception type whose four constructors pass an optional message and cause unchanged to
 * RuntimeException.
 */
package com.midadex.store.exceptions;

public class NodeExistsException 
	extends RuntimeException
{
	public NodeExistsException() {
	    super();
	}

	public NodeExistsException(String s) {
	    super(s);
	}

	public NodeExistsException(Throwable cause) {
  	    super(cause);
	}

	public NodeExistsException(String s, Throwable cause) {
	    super(s, cause);
	}
}
