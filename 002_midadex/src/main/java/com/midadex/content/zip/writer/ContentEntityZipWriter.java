package com.midadex.content.zip.writer;

import com.midadex.content.core.DocumentHandlerException;
import com.midadex.content.core.entity.permission.Permission;
import com.midadex.content.core.handlers.AbstractWriter;
import com.midadex.serialization.json.JSONArray;
import com.midadex.serialization.json.JSONObject;
import com.midadex.store.Node;
import com.midadex.store.configuration.InternalNode;

import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes each entity as "_.json" plus raw ecr:data entries into one shared ZipOutputStream, which
 * it uses but never closes.
 */
public class ContentEntityZipWriter extends AbstractWriter {

    protected static final int INDENT_FACTOR = 4;
    private final ZipOutputStream zipos;

    public ContentEntityZipWriter(final ZipOutputStream zipos) {
        super(true, true);
        this.zipos = zipos;
    }

    @Override
    public void write(String path, final String crn, final InternalNode entity,
                      final Map<String, Permission> permissions) throws DocumentHandlerException {

        // Skips only when there are neither properties nor child nodes, so an entity holding only
        // child nodes still gets a JSON file.
        if (entity.getProperties().isEmpty() && !entity.hasNodes()) {
            return;
        }

        // Zip entry names here are relative, so one leading slash is removed; "/a/b" becomes
        // "a/b".
        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        try {

            writeJsonFile(path, entity, permissions);

            writeDataFiles(path, entity);

        } catch (IOException e) {
            // IOException from the stream is wrapped so callers see only DocumentHandlerException.
            throw new DocumentHandlerException(e);
        }

    }

    private void writeJsonFile(final String path, final InternalNode entity,
                               final Map<String, Permission> permissions) throws IOException {
        JSONObject rootjsonobj = new JSONObject();
        copyProperties(entity, rootjsonobj);

        // Children without ecr:data become JSON arrays keyed by child name, holding one object per
        // grandchild; data-bearing nodes are left out of the JSON and written as separate entries
        // instead.
        for (Entry<String, InternalNode> entry : entity.getNodes().entrySet()) {
            String childNodeName = entry.getKey();
            InternalNode childNode = entry.getValue();

            if (!childNode.hasProperty("ecr:data")) {
                // optJSONArray reuses an existing array when a property already has the child's
                // name as its key, so grandchildren are appended to that array rather than
                // replacing it.
                JSONArray jsonarray = rootjsonobj.optJSONArray(childNodeName);
                if (jsonarray == null) {
                    jsonarray = new JSONArray();
                    rootjsonobj.put(childNodeName, jsonarray);
                }

                for (Node grandChildNode : childNode.getNodes().values()) {
                    // Grandchildren with ecr:data are skipped here; writeDataFiles writes them as
                    // entries.
                    if (!grandChildNode.hasProperty("ecr:data")) {
                        JSONObject grandChildobj = new JSONObject();
                        copyProperties(grandChildNode, grandChildobj);
                        copyChildNodes(grandChildNode, grandChildobj);
                        jsonarray.put(grandChildobj);
                    }

                }

            }

        }

        // Permissions go in last, so an "ecr:permissions" key from the entity's own properties is
        // overwritten.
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
        // Null or empty permissions add no key at all.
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
            // Entry names are built from map keys joined by "/", so child "img" under "a" becomes
            // "a/img"; an empty path yields just the key.
            final String entryPath = "".equals(path) ? entry.getKey() : path + "/" + entry.getKey();
            final Node childNode = entry.getValue();

            final byte[] bytes = (byte[]) childNode.getTypedProperty("ecr:data");
            if (bytes != null) {
                final ZipEntry zipEntry = new ZipEntry(entryPath);
                zipos.putNextEntry(zipEntry);
                zipos.write(bytes);
                zipos.closeEntry();
            }
            // Recurses into every child whether or not it carried data, so data nodes at any depth
            // are written.
            writeDataFiles(entryPath, childNode);
        }
    }

    private void copyProperties(final Node propertyholder, final JSONObject json) {
        final Map<String, Object> properties = propertyholder.getProperties();
        for (final Entry<String, Object> entry : properties.entrySet()) {
            final String key = entry.getKey();
            json.put(key, entry.getValue());
        }

    }

    /**
     * Nested nodes become nested objects keyed by child name; a child's object replaces any
     * property of the same name already copied into json.
     */
    private void copyChildNodes(final Node propertyholder, final JSONObject json) {
        for (String childNodeName : propertyholder.getNodes().keySet()) {
            JSONObject obj = new JSONObject();
            Node childNode = propertyholder.getNode(childNodeName);
            copyProperties(childNode, obj);

            if (childNode.hasNodes()) {
                copyChildNodes(childNode, obj);
            }

            json.put(childNodeName, obj);
        }

    }

}
