package com.midadex.store.exceptions;

/**
 * This exception is used to indicate that a path was not found.
 */
public class PathNotFoundException
    extends RuntimeException
{
	/**
	 * Unchecked like NodeExistsException; the constructors only pass message and cause to
	 * RuntimeException.
	 */
	public PathNotFoundException() {
	    super();
	}

	public PathNotFoundException(String s) {
	    super(s);
	}

	public PathNotFoundException(Throwable cause) {
  	    super(cause);
	}

	public PathNotFoundException(String s, Throwable cause) {
	    super(s, cause);
	}
}
