package com.midadex.content.core.json;

import com.midadex.serialization.json.JSONArray;
import com.midadex.serialization.json.JSONObject;
import com.midadex.store.Node;

import java.util.Map.Entry;

/**
 * The JSON form of an entity node, as written to its "_.json" export entry: the node's properties,
 * each child without ecr:data as an array of its grandchildren, and deeper nodes as nested
 * objects. Nodes carrying ecr:data are left out; they are written as entries of their own.
 */
public class JsonNode extends JSONObject {

    public JsonNode(final Node node) {
        copyProperties(node, this);
        for (Entry<String, ? extends Node> entry : node.getNodes().entrySet()) {
            Node childNode = entry.getValue();
            if (!childNode.hasProperty("ecr:data")) {
                JSONArray jsonarray = new JSONArray();
                for (Node grandChildNode : childNode.getNodes().values()) {
                    if (!grandChildNode.hasProperty("ecr:data")) {
                        JSONObject grandChildobj = new JSONObject();
                        copyProperties(grandChildNode, grandChildobj);
                        copyChildNodes(grandChildNode, grandChildobj);
                        jsonarray.put(grandChildobj);
                    }
                }
                put(entry.getKey(), jsonarray);
            }
        }
    }

    private static void copyProperties(final Node propertyholder, final JSONObject json) {
        for (Entry<String, Object> entry : propertyholder.getProperties().entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
    }

    private static void copyChildNodes(final Node propertyholder, final JSONObject json) {
        for (Entry<String, ? extends Node> entry : propertyholder.getNodes().entrySet()) {
            JSONObject obj = new JSONObject();
            copyProperties(entry.getValue(), obj);
            copyChildNodes(entry.getValue(), obj);
            json.put(entry.getKey(), obj);
        }
    }
}
