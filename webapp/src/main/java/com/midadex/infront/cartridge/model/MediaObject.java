package com.midadex.infront.cartridge.model;

/**
 * The MediaObject instance
 */

public class MediaObject {
    private String uri;
    /**
     * The three ints default to 0 when unset, so 0 cannot be told apart from a missing value.
     */
    private int contentWidth, contentHeight, contentBytes;
    private String contentType;
    /**
     * Strings default to null; no format is checked for the URI, content type or source key.
     */
    private String contentSrcKey;
    
    /**
     * Gets the MIME content-type of this media object
     * @return the content type
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Sets the MIME content-type of the media object
     * @param contentType value for content type
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
    
    /**
     * Gets the source key.
     * @return the source key
     */
    public String getContentSrcKey() {
        return contentSrcKey;
    }

    /**
     * Sets the content source key.
     * @param contentSrcKey the new content source key
     */
    public void setContentSrcKey(String contentSrcKey) {
        this.contentSrcKey = contentSrcKey;
    }

    
    /**
     * Get the media object uri.
     * @return the media object uri
     */
    public String getUri() {
        return uri;
    }
    /**
     * Set the media object uri.
     * @param uri the media object uri
     */
    public void setUri(String uri) {
        this.uri = uri;
    }
    
    /**
     * Get the media object content width.
     * @return the media object content width
     */
    public int getContentWidth() {
        return contentWidth;
    }
    /**
     * Set the media object content width.
     * @param contentWidth the media object content width
     */
    public void setContentWidth(int contentWidth) {
        // Any int is accepted, including negatives; no range is enforced here.
        this.contentWidth = contentWidth;
    }
    
    /**
     * Get the media object content height.
     * @return the media object content height
     */
    public int getContentHeight() {
        return contentHeight;
    }
    /**
     * Set the media object content height.
     * @param contentHeight the media object content height
     */
    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    /**
     * Get the media object content bytes.
     * @return the media object content bytes
     */
    public int getContentBytes() {
        return contentBytes;
    }
    /**
     * Set the media object content bytes.
     * @param contentBytes the media object content bytes 
     */
    public void setContentBytes(int contentBytes) {
        // Held as an int, so sizes above Integer.MAX_VALUE (about 2 GB) cannot be represented.
        this.contentBytes = contentBytes;
    }
}
