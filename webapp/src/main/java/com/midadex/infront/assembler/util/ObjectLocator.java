/*
 * Looks up an object by its name and returns it untyped.
 */
package com.midadex.infront.assembler.util;

public interface ObjectLocator {
    public Object locate(String pObjectName);
}
