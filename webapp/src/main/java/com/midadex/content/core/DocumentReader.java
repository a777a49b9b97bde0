package com.midadex.content.core;

import java.util.List;

/**
 * Interface to read one or many jcr documents and pass the contents to {@link DocumentHandler}
 */
public interface DocumentReader {

    /**
     * Reads the specified document and all descendants recursively and passes
     * them to the handler
     *
     * @param path path to start reading, must use exported jcr node locations e.g., starting with "/"
     * @throws DocumentHandlerException
     */
    public void readRecursively(String path, DocumentHandler handler) throws DocumentHandlerException;

    /**
     * Reads the specified document and all descendants recursively and passes
     * them to the handler.
     * Skips nodes with matching relative paths and primary types.
     * @param path               path to start reading, must use exported jcr node locations e.g., starting with "/"
     * @param handler            destination for the contents of the traversal
     * @param filteredDocuments  documents to filter out from the traversal
     * @throws DocumentHandlerException
     */
    void readRecursively(String path, DocumentHandler handler, List<FilteredDocument> filteredDocuments) throws DocumentHandlerException;

    /**
     * Reads the specified document and passes the contents to the handler.
     *
     * @param path path to read, must use exported jcr node locations e.g., starting with "/"
     * @throws DocumentHandlerException
     */
    public void read(String path, DocumentHandler handler) throws DocumentHandlerException;

    /**
     * Returns the ecr:type of the specified document.
     *
     * @param path path to read, must use exported jcr node locations e.g., starting with "/"
     * @throws DocumentHandlerException
     */
    public String getEcrType(String path) throws DocumentHandlerException;

}
