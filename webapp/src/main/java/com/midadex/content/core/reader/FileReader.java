package com.midadex.content.core.reader;

import com.midadex.content.core.DocumentHandler;
import com.midadex.content.core.DocumentHandlerException;
import com.midadex.infront.shaded.org.apache.commons.io.IOUtils;
import com.midadex.serialization.json.JSONArray;
import com.midadex.serialization.json.JSONException;
import com.midadex.serialization.json.JSONObject;
import com.midadex.serialization.json.JSONTokener;
import com.midadex.store.configuration.InternalNode;
import com.midadex.store.exceptions.NodeExistsException;
import com.midadex.store.exceptions.PathNotFoundException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Reads files from a directory or inside a zip file, creates a document for it and passes the
 * document to the specified <code>DocumentHandler</code>. Essentially, this is a common
 * implementation between the {@link DirectoryReader} and {@link ZipReader}.
 * 
 * <p>
 * The core difference between this <code>FileReader</code> and other types is that the directory
 * path is represented as the document path. Thus, the filesystem:
 * 
 * <pre>
 *    rootDir/_NAME/path/doc0.json
 *    rootDir/path/doc1.json
 * </pre>
 * 
 * Will be mapped into two documents in the ContentRecord store:
 * 
 * <pre>
 *    /_NAME/path/doc0
 *    /path/doc1
 * </pre>
 * 
 */
public class FileReader {

  /**
   * The reverse path stack. This is necessary to keep track of the document path hierarchy and to
   * create any non-existing ancestor paths as simple documents.
   */
  private final LinkedList<String> pathStack = new LinkedList<String>();

  /**
   * The base path, prefixed to all document paths.
   */
  private final String basePath;

  /**
   * The document handler
   */
  private final DocumentHandler writer;

  /**
   * Creates the file reader with the given <code>DocumentHandler</code> target.
   * 
   * @param basePath
   *          The base path for the importing files, prefixed to all document paths.
   * @param writer
   *          The document writer for passing documents to.
   */
  public FileReader(final String basePath, final DocumentHandler writer) {
    this.basePath = basePath;
    this.writer = writer;
  }

  /**
   * Finishes the file reading. This will close any open paths that have not already been closed.
   * This must be called after all directory content as been passed to the file reader.
   * 
   * @throws DocumentHandlerException
   *           If an exception occurs when closing the documents.
   */
  public void finish() throws DocumentHandlerException {
    while (!pathStack.isEmpty()) {
      final String relPath = pathStack.removeFirst();
      // Each path is closed most recent first, so children end before their ancestors.
      writer.endDocument(basePath + relPath, null);
    }
  }

  /**
   * Reads the an input stream with a path representing its original file system location.
   * 
   * @param filePath
   *          The file path.
   * @param in
   *          The input stream.
   * @throws IOException
   *           If an exception occurs while reading from the input stream.
   * @throws DocumentHandlerException
   *           If an exception occurs when creating/deleting/modifying a document.
   */
  public void read(final String filePath, final BufferedInputStream in)
      throws IOException, DocumentHandlerException {

    // create the document path
    final String documentPath = getDocumentPath("/" + filePath);

    // create the aspect node
    InternalNode root;
    // The extension check ignores case here, while getDocumentPath only strips a lower-case
    // ".json".
    if (filePath.toLowerCase().endsWith(".json")) {
      try {
        root = parseContent(toJSONObject(in));
      } catch (final JSONException e) {
        throw new DocumentHandlerException("Error while reading file at "
            + filePath, e);
      }
    } else {
      // Any non-JSON file is stored whole as the "ecr:data" property of its node.
      root = new InternalNode();
      root.addTypedProperty("ecr:data", IOUtils
          .toByteArray(in));
    }

    // close any already opened paths that are not relevant to this path
    while (true) {
      if (pathStack.isEmpty()) {
        break;
      }
      // The trailing '/' keeps "/ab" from counting as a child of "/a"; the stack top then is the
      // nearest open ancestor.
      if (documentPath.startsWith(pathStack.peek() + '/')) {
        break;
      }
      // A path that is not an ancestor of the new document is finished and popped, innermost
      // first.
      final String relPath = pathStack.removeFirst();
      writer.endDocument(basePath + relPath, null);
    }

    // find any ancestors which need to be added
    int idx = pathStack.isEmpty() ? 0 : pathStack.peek().length();
    while ((idx = documentPath.indexOf('/', idx + 1)) >= 0) {
      final String ancestorPath = documentPath.substring(0, idx);
      pathStack.addFirst(ancestorPath);
      writer.beginDocument(basePath + ancestorPath, null,
          new InternalNode(), null);
    }

    // add the document
    pathStack.addFirst(documentPath);
    writer.beginDocument(basePath + documentPath, null, root, null);
  }

  /**
   * Gets the document path for the given file path. The document path is modified as follows:
   * <ul>
   * <li>If the filename is "_LEAF.json", it is an attribute. Strip from the path.</li>
   * <li>If the filename is "LEAF.json", then strip the extension.</li>
   * <li>If the filename is "_PATH.xml", it is an xml-attachment.</li>
   * </ul>
   * 
   * @param path
   *          the path for which to obtain the corresponding document path
   * @return the particular document path
   */
  private static String getDocumentPath(final String path) {

    final int idx = path.lastIndexOf('/');
    final String name = idx < 0 ? path : path.substring(idx + 1);
    String docPath = path;

    if (name.endsWith(".json")) {
      // A "_NAME.json" file holds the properties of its folder, so "/p/_x.json" maps to "/p"; the
      // +1 also removes the slash.
      if (name.startsWith("_")) {
        // strip off the leaf node
        docPath = docPath.substring(0, docPath.length()
            - (name.length() + 1));
      } else {
        // strip the extension
        docPath = docPath.substring(0, docPath.length() - ".json".length());
      }
    } else {
      // A "_NAME.xml" file maps to "content.xml" in the same folder, so "/p/_a.xml" becomes
      // "/p/content.xml".
      if (name.startsWith("_") && name.endsWith(".xml")) {
        // strip off the leaf node
        docPath = docPath.substring(0, docPath.length() - name.length());
        docPath += "content.xml";
      }
    }

    return docPath;
  }

  /**
   * converts a buffereinputstream into a JSONObject
   * 
   * @param in
   *          the inputstream to convert
   * @return the resulting jsonobject
   * @throws IOException
   *           if an error occurs during reading or conversion
   */
  private static JSONObject toJSONObject(final BufferedInputStream in)
      throws IOException {
    // The BOM must be consumed before decoding, or the text would start with U+FEFF and fail to
    // parse.
    consumeBOM(in);
    final String jsonString = IOUtils.toString(in, "UTF-8");
    return new JSONObject(new JSONTokener(jsonString));
  }

  /**
   * Creates the document aspect from JSON content read from a file. The passed JSONObject is
   * treated as a tag/aspect, where the fields of the JSONObject are treated as node properties.
   * Nested JSON objects become child nodes, arrays are handled by
   * {@link #parseJSONArrayContent(String, JSONArray, InternalNode)}, and null values are skipped.
   * 
   * @param content
   *          the json object that has the metadata for the document.
   * 
   * @return an InternalNode object that can be put in the document aspect.
   */
  private InternalNode parseContent(final JSONObject content) {
    final InternalNode target = new InternalNode();

    final Iterator<?> keysIter = content.keys();
    while (keysIter.hasNext()) {
      final String key = (String) keysIter.next();
      final Object value = content.get(key);

      // Null values are skipped, so the key is left out of the node entirely.
      if (value == null || value == JSONObject.NULL) {
        // don't import null values
        continue;
      }

      if (value instanceof JSONObject) {
        // handle a child node
        final InternalNode childNode = parseContent((JSONObject) value);
        target.addChild(key, childNode);
      } else if (value instanceof JSONArray) {
        final JSONArray array = (JSONArray) value;
        try {
          parseJSONArrayContent(key, array, target);
        } catch (final NodeExistsException e) {
          // Node errors are rethrown as JSONException so read reports them as a parse error naming
          // the file.
          throw new JSONException(e);
        } catch (final PathNotFoundException e) {
          throw new JSONException(e);
        }
      } else {
        target.addTypedProperty(key, value);
      }
    }
    return target;
  }

  /**
   * Adds an array of properties to the target node. The array is either an array of properties
   * or an array of nodes.
   * 
   * @param key
   *          the array's key (its property name)
   * @param array
   *          the array of values to be deserialized.
   * @param targetNode
   *          the node itself.
   * @throws NodeExistsException
   *           if a node with the array key name already exists as a node.
   * @throws PathNotFoundException
   *           if a node with the array key name exists, but could not be fetched.
   */
  private void parseJSONArrayContent(final String key, final JSONArray array,
      final InternalNode targetNode) throws NodeExistsException,
      PathNotFoundException {
    // An empty array adds nothing, so the key is absent rather than an empty list.
    if (array.length() > 0) {
      final Object firstValue = array.get(0);
      // Only the first element decides the array kind; a later non-object element makes
      // getJSONObject fail.
      if (firstValue instanceof JSONObject) {
        // we have a child node list. Handle same nodenames that also have
        // properties.
        if (targetNode.hasNode(key)) {
          // An existing node under this key is replaced, so the array's list wins over the earlier
          // child.
          targetNode.removeNode(key);
        }
        final InternalNode childNode = targetNode.addNode(key);
        for (int i = 0; i < array.length(); i++) {
          final JSONObject content = array.getJSONObject(i);
          final InternalNode arrayMemberNode = parseContent(content);
          // Members are named by index, "0", "1" and so on, keeping array order.
          childNode.addChild(Integer.toString(i), arrayMemberNode);
        }
      } else {
        // handle a property list
        final Object[] values = new Object[array.length()];
        for (int i = 0; i < array.length(); i++) {
          values[i] = array.get(i);
        }
        targetNode.addTypedProperty(key, values);
      }
    }
  }

  /**
   * Consumes any byte order mark (UTF-8) in the given stream. Without this, the data written out to
   * a ".json" file is not considered parseable JSON data unless the byte order mark (\ufeff) is
   * removed from the beginning of the stream.
   * 
   * @param in
   *          the input stream
   * @throws IOException
   *           if an error occurs when resetting the stream
   */
  private static void consumeBOM(final BufferedInputStream in)
      throws IOException {
    // Allow 3 bytes to be read for a potential UTF-8 BOM (byte order mark)
    in.mark(3);

    // Reads past end of stream give -1, so files shorter than three bytes just reset.
    final int firstByte = in.read();
    final int secondByte = in.read();
    final int thirdByte = in.read();

    // if this starts with a BOM, skip it; otherwise reset the stream
    if ((firstByte == 0xEF && secondByte == 0xBB && thirdByte == 0xBF)) {
      // it has a byte order mark... skip it
    } else {
      // no byte order mark... reset the stream to the beginning
      in.reset();
    }
  }
}
