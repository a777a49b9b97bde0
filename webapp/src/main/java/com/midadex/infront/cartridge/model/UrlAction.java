package com.midadex.infront.cartridge.model;

/**
 * This class extends the functionality of the {@code Action} class to hold an absolute URL
 * instead of a navigation or record state.
 */
public class UrlAction extends Action {
    private String url;

    /**
     * Leaves url null until setUrl is called.
     */
    public UrlAction() {
    }

    /**
     * The URL is stored as given; nothing checks that it is absolute.
     */
    public UrlAction(String url) {
        this.url = url;
    }

    /**
     * Returns the URL this action points to.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
