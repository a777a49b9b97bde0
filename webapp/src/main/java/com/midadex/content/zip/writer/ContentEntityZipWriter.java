/*
 * Writes a store entity and its data children into a ZIP stream given at construction, as the
 * write step of a document handler. Each write call adds a _.json entry holding the entity's JSON,
 * with any permissions under ecr:permissions. It then walks the child nodes and adds one raw entry
 * for each node that carries ecr:data bytes, named by the chain of child keys below the entity
 * path. IO failures surface as DocumentHandlerException, and the stream stays open across calls.
 */
package com.midadex.content.zip.writer;

import com.midadex.content.core.DocumentHandlerException;
import com.midadex.content.core.entity.permission.Permission;
import com.midadex.content.core.handlers.AbstractWriter;
import com.midadex.content.core.json.JsonNode;
import com.midadex.serialization.json.JSONObject;
import com.midadex.store.Node;
import com.midadex.store.configuration.InternalNode;

import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentEntityZipWriter extends AbstractWriter {

    protected static final int INDENT_FACTOR = 4;
    private final ZipOutputStream zipos;

    public ContentEntityZipWriter(final ZipOutputStream zipos) {
        super(true, true);
        this.zipos = zipos;
    }

    @Override
    public void write(String path, final String type, final InternalNode entity,
                      final Map<String, Permission> permissions) throws DocumentHandlerException {

        // An entity with children but no properties still gets a _.json entry, so its data
        // children are still reached.
        if (entity.getProperties().isEmpty() && !entity.hasNodes()) {
            return;
        }

        // ZIP entry names are relative, so "/a/b" becomes "a/b". The root path "/" becomes "",
        // which later yields a top-level _.json.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        try {

            writeJsonFile(path, entity, permissions);

            writeDataFiles(path, entity);

        } catch (IOException e) {
            throw new DocumentHandlerException(e);
        }

    }

    private void writeJsonFile(final String path, final InternalNode entity,
                               final Map<String, Permission> permissions) throws IOException {
        JSONObject rootjsonobj = new JsonNode(entity);

        // Permissions are merged into the object before it is serialised, so they land inside the
        // same _.json entry.
        writePermissions(permissions, rootjsonobj);

        // write out json object
        String filepath = "".equals(path) ? "_.json" : path + "/_.json";
        final ZipEntry entry = new ZipEntry(filepath);
        zipos.putNextEntry(entry);
        zipos.write(rootjsonobj.toString(INDENT_FACTOR).getBytes("UTF-8"));
        zipos.closeEntry();
    }

    private void writePermissions(final Map<String, Permission> permissions,
                                  final JSONObject rootjsonobj) {
        if (permissions == null || permissions.isEmpty()) {
            return;
        }

        final JSONObject permissionObj = new JSONObject();
        for (final Entry<String, Permission> entry : permissions.entrySet()) {
            permissionObj.put(entry.getKey(), entry.getValue().toString());
        }
        rootjsonobj.put("ecr:permissions", permissionObj);
    }

    private void writeDataFiles(final String path, final Node node) throws IOException {
        for (final Entry<String, ? extends Node> entry : node.getNodes().entrySet()) {
            // Names come from the map keys, not from the node's own path. At path "a", child key
            // "img" gives "a/img"; at the root it gives "img".
            final String entryPath = "".equals(path) ? entry.getKey() : path + "/" + entry.getKey();
            final Node childNode = entry.getValue();

            final byte[] bytes = (byte[]) childNode.getTypedProperty("ecr:data");
            if (bytes != null) {
                final ZipEntry zipEntry = new ZipEntry(entryPath);
                zipos.putNextEntry(zipEntry);
                zipos.write(bytes);
                zipos.closeEntry();
            }
            writeDataFiles(entryPath, childNode);
        }
    }

}
