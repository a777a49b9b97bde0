/*
 * Declares the one thing every breadcrumb supplies: a NavigationAction, its remove action.
 */
package com.midadex.infront.cartridge.model;

public interface Breadcrumb {
    public NavigationAction getRemoveAction();
}
