/*
 * Serialises one store node into a ZIP stream owned by the caller. The node's JSON form goes into
 * a _.json entry under its path relative to a root path. Then every descendant node holding an
 * ecr:data byte array becomes a raw entry at its own relative path. Nothing here closes the
 * stream, so the caller closes it after the last entity.
 */
package com.midadex.content.zip.writer;

import com.midadex.content.core.json.JsonNode;
import com.midadex.serialization.json.JSONException;
import com.midadex.store.Node;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BasicContentEntityZipWriter {

    protected static final int INDENT_FACTOR = 4;

    /**
     * A node with no properties is skipped whole, so the data nodes beneath it are not written
     * either.
     */
    public void writeEntity(final String rootPath, final Node entity, final ZipOutputStream zipos) throws IOException {
        if (entity.getProperties().isEmpty()) {
            return;
        }

        JsonNode entityAsJson = new JsonNode(entity);

        // write out json object
        writeJson(rootPath, entity.getPath(), entityAsJson, zipos);

        // write out data nodes
        writeDataNodesRecursively(rootPath, entity, zipos);
    }

    private void writeDataNodesRecursively(final String rootPath, final Node node,
            final ZipOutputStream zipos) throws IOException {

        // check for ecr:data
        for (final Node childNode : node.getNodes().values()) {

            final byte[] bytes = (byte[]) childNode.getTypedProperty("ecr:data");
            if (bytes != null) {
                writeEcrData(rootPath, childNode, zipos);
            }

            // Recursion runs into every child, whether or not it held data, so data nodes at any
            // depth are found.
            writeDataNodesRecursively(rootPath, childNode, zipos);
        }
    }

    public void writeJson(final String rootPath, final String entityPath,
                          final JsonNode entityAsJson, final ZipOutputStream zipos) throws IOException {

        String path = getFilePath(rootPath, entityPath);
        // An empty relative path means the entity is the root itself, which gives a top-level
        // _.json entry.
        path = "".equals(path) ? "_.json" : path + "/_.json";
        final ZipEntry entry = new ZipEntry(path);
        zipos.putNextEntry(entry);
        zipos.write(entityAsJson.toString(INDENT_FACTOR).getBytes("UTF-8"));
        zipos.closeEntry();
    }

    public void writeEcrData(final String rootPath, final Node node, final ZipOutputStream zipos)
            throws JSONException, IOException {
        final ZipEntry entry = new ZipEntry(getFilePath(rootPath, node.getPath()));
        zipos.putNextEntry(entry);
        byte[] bytes = (byte[]) node.getTypedProperty("ecr:data");
        zipos.write(bytes);
        zipos.closeEntry();
    }

    private String getFilePath(final String rootPath, final String nodePath) {
        // Example: rootPath "/site" and nodePath "/site/a/b" give "/a/b", and then "a/b" once the
        // leading slash is dropped.
        final String filePath = nodePath.replaceFirst(rootPath, "");
        return filePath.startsWith("/") ? filePath.substring(1) : filePath;
    }
}
