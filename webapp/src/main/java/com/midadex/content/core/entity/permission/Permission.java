package com.midadex.content.core.entity.permission;

/**
 * Enum for valid permissions.
 * <p>
 * Valid way to represent a permission is a lower case string as {@link Permission#toString()}.
 */
public enum Permission {
	/**
	 * The {@code "all"} permission
	 */
	ALL;

	/**
	 * Get the constant for a given permission.
	 *
	 * @param permission the permission string
	 * @return the permission constant or null if the permission is not in the enum of this class
	 *
	 */
	public static Permission get(String permission) {
		// Matching is exact and case-sensitive against the lower-case name, so "ALL" or " all"
		// return null, as does a null argument.
		if (ALL.toString().equals(permission)) {
			return ALL;
		}
		return null;
	}

	/**
	 * Return {@link Permission} array of this class
	 * @return returns Permission[]
	 *
	 */
	public static Permission[] getAll() {
		return new Permission[] {ALL};
	}

	/**
	 * Return in lower case
	 */
	@Override
	public String toString() {
		// Lower-casing keeps this in step with get(), which compares against this string.
		return super.toString().toLowerCase();
	}
}
