package com.midadex.infront.util.serial;

import com.midadex.infront.util.express.Metaproperty;
import com.midadex.infront.util.express.PropertyMapView;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * This class serializes POJO's to a Writer via a depth-first traversal of the
 * object's fields. The traversal code as well as the detection and handling of
 * cycles is contained in this class. The callbacks that emit the different types
 * of data are implementd in concrete subclasses, i.e. a JSON callback emitting
 * JSON data.
 */
public abstract class GenericSerializer {
    private final Writer   writer;
    private Set<Object>    visited;
    protected final int    maxDepth;
    protected int          currentDepth;
    protected boolean      detectCycles = true;

    /**
     * @param writer
     *            the output device
     */
    public GenericSerializer(Writer writer) {
        this.writer = writer;
        this.maxDepth = -1; // no bounds on depth
    }

    /**
     * @param writer
     *            the output device
     * @param maxDepth
     *            the max depth to return
     */
    public GenericSerializer(Writer writer, int maxDepth) {
        this.writer = writer;
        this.maxDepth = maxDepth;
    }

    /**
     * @param writer
     *            the output device
     * @param maxDepth
     *            the max depth to return
     * @param detectCycles
     *            whether or not to fail when a cycle is found in the data
     */
    public GenericSerializer(Writer writer, int maxDepth, boolean detectCycles) {
        this.writer = writer;
        this.maxDepth = maxDepth;
        this.detectCycles = detectCycles;
    }

    /**
     * Traverse the fields of the given object obj. Upon encountering limits,
     * cycles or other transformable fields fire the callbacks specified in
     * subclasses.
     * 
     * This method is not reentrant.
     * 
     * @param obj
     *            the object to serialize
     * @throws IOException
     *             if the writer fails
     */
    public void serialize(Object obj) throws IOException {
        if (visited != null) {
            throw new IOException("reentrant call to serialize()");
        }

        try {
            this.visited = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
            this.traverseObj(obj, false);
            this.writer.flush();
        } finally {
            this.visited = null;
        }
    }

    /**
     * Subclass hook: return true to serialize pObj fully even past maxDepth (skips the depth check).
     * Default: false.
     *
     * @param pObj Object for which the checkAndIncrementDepth is being performed
     * @return true if the checkAndIncrementDepth(Object) processing should be skipped
     */
    protected boolean overrideDepthCheck(Object pObj) {
        return false;
    }

    // callback methods for subclasses
    protected void visitNull() throws IOException { // $codepro.audit.disable visibility.UnnecessaryUseOfProtected
    }

    protected void visitString(String S) throws IOException { // $codepro.audit.disable
        // visibility.UnnecessaryUseOfProtected
    }

    protected void visitInteger(Integer I) throws IOException { // $codepro.audit.disable
        // visibility.UnnecessaryUseOfProtected
    }

    protected void visitLong(Long L) throws IOException{ // $codepro.audit.disable
        // visibility.UnnecessaryUseOfProtected
    }

    protected void visitDouble(Double D) throws IOException { // $codepro.audit.disable
        // visibility.UnnecessaryUseOfProtected
    }

    protected void visitBoolean(Boolean B) throws IOException { // $codepro.audit.disable
        // visibility.UnnecessaryUseOfProtected
    }

    protected void openElement(int index) throws IOException { // $codepro.audit.disable
        // visibility.UnnecessaryUseOfProtected
    }

    protected void closeElement() throws IOException { // $codepro.audit.disable
        // visibility.UnnecessaryUseOfProtected
    }

    protected void openProperty(String name) throws IOException { // $codepro.audit.disable
        // visibility.UnnecessaryUseOfProtected
    }

    protected void closeProperty() throws IOException { // $codepro.audit.disable
        // visibility.UnnecessaryUseOfProtected
    }

    protected void openInternalNode() throws IOException { // $codepro.audit.disable
        // visibility.UnnecessaryUseOfProtected
    }

    protected void closeInternalNode() throws IOException { // $codepro.audit.disable
        // visibility.UnnecessaryUseOfProtected
    }

    protected void openList() throws IOException { // $codepro.audit.disable
        // visibility.UnnecessaryUseOfProtected
    }

    protected void closeList() throws IOException { // $codepro.audit.disable
        // visibility.UnnecessaryUseOfProtected
    }

    protected void openItem(Map<String, String> attributes) throws IOException { // $codepro.audit.disable
        // visibility.UnnecessaryUseOfProtected
    }

    protected void closeItem() throws IOException { // $codepro.audit.disable
        // visibility.UnnecessaryUseOfProtected
    }

    /**
     * Writes the given string to the serialized object stream.
     * @param s String
     * @throws IOException
     *            if write operation fails
     */
    protected void write(String s) throws IOException {
        this.writer.write(s);
    }

    // main traversal code
    private void traverseObj(Object obj, boolean isPropertyValue) throws IOException {
        if (obj == null) {
            visitNull();
            return;
        }

        if (obj instanceof String) {
            visitString((String) obj);
            return;
        }

        if (obj instanceof Integer) {
            visitInteger((Integer) obj);
            return;
        }

        if (obj instanceof Double) {
            visitDouble((Double) obj);
            return;
        }

        if (obj instanceof Long) {
            visitLong((Long) obj);
            return;
        }

        if (obj instanceof Boolean) {
            visitBoolean((Boolean) obj);
            return;
        }

        if ((obj instanceof Character) || (obj instanceof Enum<?>)) {
            visitString(obj.toString());
            return;
        }

        if (obj instanceof Node) {
            throw new IOException("DOM objects cannot be serialized");
        }

        if (obj instanceof byte[]) {
            handleByteArray(obj);
            return;
        }

        // At this point, the object must be some kind of composite so let's look deeper
        if (this.detectCycles && this.visited.contains(obj)) {
            throw new IOException("cycle detected at " + obj.getClass().getName() + "@"
                    + Integer.toHexString(System.identityHashCode(obj)));
        }

        this.visited.add(obj);
        try {
            if (obj instanceof List<?>) {
                handleList(obj);
                return;
            }
            if (obj instanceof Map<?, ?>) {
                handleMap(obj);
                return;
            }
            if (obj instanceof com.midadex.store.Node) {
                handleMidadexNode((com.midadex.store.Node) obj);
                return;
            }
            // array
            if (obj.getClass().getName().startsWith("[")) {
                handleArray(obj);
                return;
            }
            handleDefault(obj);
        } finally {
            this.visited.remove(obj);
        }
    }

    /**
     * Process the given object, obj, of type Array.
     *
     * @param obj the array to serialize
     * @throws IOException if the writer fails
     */
    protected void handleArray(Object obj) throws IOException { // $codepro.audit.disable visibility.UnnecessaryUseOfProtected
        this.openList();
        if (this.checkAndIncrementDepth(obj)) {
            this.traverseArray(obj);
            this.decrementDepth(obj);
        }
        this.closeList();
    }

    /**
     * Process the given object, obj, of type Byte Array.
     *
     * @param obj the byte array to serialize
     * @throws IOException if the writer fails
     */
    protected void handleByteArray(Object obj) throws IOException { // $codepro.audit.disable visibility.UnnecessaryUseOfProtected
        this.handleArray(obj);
    }

    /**
     * Process the given object, obj, of default type.
     *
     * @param obj the bean to serialize
     * @throws IOException if the writer fails
     */
    protected void handleDefault(Object obj) throws IOException { // $codepro.audit.disable visibility.UnnecessaryUseOfProtected
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put(Metaproperty.CLASS.getName(), obj.getClass().getName());
        this.openItem(attributes);
        if (this.checkAndIncrementDepth(obj)) {
            this.traverseMap(new PropertyMapView(obj));
            this.decrementDepth(obj);
        }
        this.closeItem();
    }

    /**
     * Process the given object, obj, of type Midadex Node.
     *
     * @param midadexNode  Midadex Node
     * @throws IOException if the writer fails
     */
    protected void handleMidadexNode(com.midadex.store.Node midadexNode) throws IOException { // $codepro.audit.disable visibility.UnnecessaryUseOfProtected
        this.openInternalNode();
        if (this.checkAndIncrementDepth(midadexNode)) {
            Map<String, Object> properties = midadexNode.getProperties();
            this.traverseMap(properties);
            Map<String, ? extends com.midadex.store.Node> children = midadexNode.getNodes();
            for (Map.Entry<String, ? extends com.midadex.store.Node> entry : children.entrySet()) {
                this.openProperty(entry.getKey());
                this.handleMidadexNode(entry.getValue());
                this.closeProperty();
            }
            this.decrementDepth(midadexNode);
        }
        this.closeInternalNode();
    }

    /**
     * Process the given object, obj, of type List.
     *
     * @param obj --  List
     * @throws IOException if the writer fails
     */
    @SuppressWarnings("unchecked")
    protected void handleList(Object obj) throws IOException { // $codepro.audit.disable visibility.UnnecessaryUseOfProtected
        this.openList();
        if (this.checkAndIncrementDepth(obj)) {
            this.traverseList((List<Object>) obj);
            this.decrementDepth(obj);
        }
        this.closeList();
    }

    /**
     * Process the given object, obj, of type Map.
     *
     * @param obj -- Map
     * @throws IOException if the writer fails
     */
    @SuppressWarnings("unchecked")
    protected void handleMap(Object obj) throws IOException { // $codepro.audit.disable visibility.UnnecessaryUseOfProtected
        this.openItem(getMapAttributes((Map<String, Object>) obj));
        if (this.checkAndIncrementDepth(obj)) {
            this.traverseMap((Map<Object, Object>) obj);
            this.decrementDepth(obj);
        }
        this.closeItem();
    }

    /**
     * Traverse the given Map.
     *
     * @param map -- Map
     * @throws IOException if the marshel fails
     */
    protected void traverseMap(Map< ? , ? > map) throws IOException {
        for (Map.Entry< ? , ? > entry : map.entrySet()) {
            String key = entry.getKey().toString();
            Object value = entry.getValue();
            if (key.startsWith("@") || value == null) {
                continue;
            }
            this.openProperty(key);
            this.traverseObj(value, true);
            this.closeProperty();
        }
    }

    private void traverseList(List<Object> list) throws IOException {
        int childCount = 0;
        Iterator<Object> iter = list.iterator();
        while (iter.hasNext()) {
            this.openElement(childCount);
            this.traverseObj(iter.next(), false);
            this.closeElement();
            childCount++;
        }
    }

    private void traverseArray(Object array) throws IOException {
        int childCount = 0;
        int length = Array.getLength(array);
        for (int index = 0; index < length; index++) {
            this.openElement(childCount);
            this.traverseObj(Array.get(array, index), false);
            this.closeElement();
            childCount++;
        }
    }

    /**
     * @param map a map to scan for attributes.
     * @return XML attributes specified in the given map
     */
    private static Map<String, String> getMapAttributes(Map map) {
        Map<String, String> attributes = new HashMap<String, String>();
        for (Object key : map.keySet()) {
            if (key.toString().startsWith("@")) {
                attributes.put(key.toString().substring(1), map.get(key).toString());
            }
        }
        return attributes;
    }

    /**
     * @param pObj Object for which the checkAndIncrementDepth is being performed
     * @return true if the depth check is overridden for the object, or if the
     *         maxDepth is unbounded or not yet reached
     * @see #checkAndIncrementDepth()
     */
    protected boolean checkAndIncrementDepth(Object pObj) {
        if (this.overrideDepthCheck(pObj)) {
            return true;
        }
        return this.checkAndIncrementDepth();
    }

    /**
     * @return true if the maxDepth is unbounded or the current depth is lesser than it
     */
    protected boolean checkAndIncrementDepth() {
        if (this.maxDepth == -1 || this.currentDepth < this.maxDepth) {
            ++this.currentDepth;
            return true;
        }
        return false;
    }

    /**
     * Decrements the depth, unless the depth check was overridden for pObj (the counterpart of
     * checkAndIncrementDepth(Object)).
     *
     * @param pObj Object for which the checkAndIncrementDepth is being performed
     * @see #decrementDepth()
     */
    protected void decrementDepth(Object pObj) { // $codepro.audit.disable visibility.UnnecessaryUseOfProtected
        // if the object should not be considered
        // there is no reason to go further
        if (pObj != null && this.overrideDepthCheck(pObj)) {
            return;
        }

        this.decrementDepth();
    }

    /**
     * Decrement the depth.
     */
    protected void decrementDepth() {
        --this.currentDepth;
    }
}
