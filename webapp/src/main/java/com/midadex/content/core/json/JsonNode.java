package com.midadex.content.core.json;

import com.midadex.serialization.json.JSONArray;
import com.midadex.serialization.json.JSONObject;
import com.midadex.store.Node;

import java.util.Map;
import java.util.Map.Entry;

/**
 * The JSON form of an entity node, as written to its "_.json" export entry: the node's properties,
 * each child without ecr:data as an array of its grandchildren, and deeper nodes as nested
 * objects. Nodes carrying ecr:data are left out; they are written as entries of their own.
 */
public class JsonNode extends JSONObject {

    /**
     * Only two levels are checked for ecr:data here, the children and their children; anything
     * deeper goes through copyChildNodes as plain nested objects.
     */
    public JsonNode(final Node entity) {
        copyProperties(entity, this);

        // Children without ecr:data become JSON arrays keyed by child name, holding one object per
        // grandchild; data-bearing nodes are left out of the JSON and written as separate entries
        // instead.
        for (Entry<String, ? extends Node> entry : entity.getNodes().entrySet()) {
            String childNodeName = entry.getKey();
            Node childNode = entry.getValue();

            // A child with ecr:data is skipped along with all of its own children, so no array key
            // is made for it.
            if (!childNode.hasProperty("ecr:data")) {
                // optJSONArray reuses an existing array when a property already has the child's
                // name as its key, so grandchildren are appended to that array rather than
                // replacing it.
                JSONArray jsonarray = optJSONArray(childNodeName);
                if (jsonarray == null) {
                    jsonarray = new JSONArray();
                    put(childNodeName, jsonarray);
                }

                for (Node grandChildNode : childNode.getNodes().values()) {
                    // Grandchildren with ecr:data are skipped here; they are written as entries.
                    if (!grandChildNode.hasProperty("ecr:data")) {
                        JSONObject grandChildobj = new JSONObject();
                        // Properties go first and nested nodes second, so a nested node wins over
                        // a property of the same name.
                        copyProperties(grandChildNode, grandChildobj);
                        copyChildNodes(grandChildNode, grandChildobj);
                        // Array order follows the iteration order of getNodes().
                        jsonarray.put(grandChildobj);
                    }

                }

            }

        }
    }

    /**
     * Values are put as getProperties returns them; a later put under the same key replaces the
     * earlier one.
     */
    private static void copyProperties(final Node propertyholder, final JSONObject json) {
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
    private static void copyChildNodes(final Node propertyholder, final JSONObject json) {
        for (String childNodeName : propertyholder.getNodes().keySet()) {
            JSONObject obj = new JSONObject();
            Node childNode = propertyholder.getNode(childNodeName);
            copyProperties(childNode, obj);

            if (childNode.hasNodes()) {
                copyChildNodes(childNode, obj);
            }

            // The nested object is put only after it is fully built.
            json.put(childNodeName, obj);
        }

    }
}
