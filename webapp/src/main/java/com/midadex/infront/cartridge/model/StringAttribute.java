package com.midadex.infront.cartridge.model;

/**
 * This class is a wrapper for text property values.
 *
 */
public class StringAttribute extends Attribute<String> {
	/**
	 * Fixed ID that keeps serialized forms compatible while the class shape stays unchanged.
	 */
	private static final long serialVersionUID = 8853371312783454853L;
}
