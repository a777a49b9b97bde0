package com.midadex.infront.content.source.support;

import com.midadex.infront.serialization.JsonSerializer;
import com.midadex.infront.util.tcp.MessageContainer;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * This class collects store update result (status and optional properties) for the purpose of returning them to a UI client.
 *
 */
public class StoreUpdateResult {
    /**
     * Starts as NOT_SET, so a result that is serialized before any status is assigned still
     * reports a status value.
     */
    private MessageContainer.StoreUpdateStatus updateStatus = MessageContainer.StoreUpdateStatus.NOT_SET;
    private Map<String, String> properties = new HashMap<String, String>();

    /**
     * Default empty constructor.
     */
    public StoreUpdateResult() {
    }

    /**
     * @return  The result store update status.
     */
    public MessageContainer.StoreUpdateStatus getUpdateStatus() {
        return updateStatus;
    }

    /**
     * Set the store updates result status with the provided status. This cannot be <code>null</code>
     */
    public void setUpdateStatus(MessageContainer.StoreUpdateStatus updateStatus) {
        this.updateStatus = updateStatus;
    }

    /**
     * @return The collected properties.
     */
    public Map<String, String> getProperties() {
        // Returns the live map, so changes made by callers show up in later lookups and in the
        // serialized message.
        return properties;
    }

    /**
     * Get the property value with the provided key.
     * @return The associated value with the provided key, or <code>null</code> if the key does not exists.
     */
    public String getProperty(MessageContainer.StoreUpdateProperty storeUpdateProperty) {
        return properties.get(storeUpdateProperty.toString());
    }

    /**
     * Add a property.
     * @param storeUpdateProperty The property to add.
     * @param value The associated value.
     */
    public void addProperty(MessageContainer.StoreUpdateProperty storeUpdateProperty, String value) {
        // Keys are stored by the property's toString(), so getProperty must use the same
        // conversion to find them; a repeated property replaces the earlier value.
        properties.put(storeUpdateProperty.toString(), value);
    }

    /**
     * Creates a serialized Json string representation of the store update message properties, including the update status in the
     * returned message.
     *
     * @throws RuntimeException If any error is encountered during the serialization process
     */
    public String createSerializedJsonUpdateMessage() throws RuntimeException {
        try {
            // Writes the status into the properties map itself, so it stays there after the call
            // and overwrites any UPDATE_STATUS property added earlier. A null status fails here
            // and surfaces as the RuntimeException below.
            properties.put(MessageContainer.StoreUpdateProperty.UPDATE_STATUS.toString(), getUpdateStatus().toString());
            StringWriter w = new StringWriter();
            new JsonSerializer(w).write(properties);

            return w.toString();
        } catch (Exception e) {
            throw new RuntimeException("Error encounter while serializing update message properties for client", e);
        }
    }
}
