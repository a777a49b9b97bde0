package com.midadex.content.core.reader;

import com.midadex.content.core.DocumentHandler;
import com.midadex.content.core.DocumentHandlerException;
import com.midadex.content.core.DocumentReader;
import com.midadex.content.core.handlers.DocumentHandlerChain;
import com.midadex.content.core.handlers.TypeInferenceHandler;
import com.midadex.content.migration.handlers.CollectionMigrationHandler;
import com.midadex.content.migration.handlers.ContentItemMigrationHandler;
import com.midadex.content.migration.handlers.TemplateMigrationHandler;
import com.midadex.infront.shaded.org.apache.commons.io.FileUtils;
import com.midadex.infront.shaded.org.apache.commons.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads zip files and passes their contents to another content {@link DocumentHandler}. The document
 * paths are base-dir structured as in {@link DirectoryReader}.
 * 
 * <p>
 * The documents within a zip file may be out-of-order. This reader will sort the files into a
 * predetermined order so as to reduce memory cache requirements of the writer.
 * 
 */
public class ZipReader {

  /**
   * The path comparator for converting document names into a pre-determined order.
   */
  public static final Comparator<String> PATH_COMPARATOR = new PathComparator();

  /**
   * The zip entry comparator.
   */
  private static final Comparator<ZipEntry> ZIP_ENTRY_COMPARATOR = new ZipEntryComparator();

  /**
   * Reads a zip file using the given reader. This writes a set of fully closed documents from the
   * zip file.
   * 
   * @param zipFile
   *          The zip file.
   * @param basePath
   *          The base path to prefix to each document within the zip file.
   * @param writer
   *          The writer for passing content to.
   * @throws IOException
   *           If an exception occurs while reading from the zip file.
   * @throws DocumentHandlerException
   *           If an exception occurs when creating/deleting/modifying a document.
   */
  public static void read(final ZipFile zipFile, final String basePath,
      final DocumentHandler writer) throws IOException,
      DocumentHandlerException {
    read(zipFile, basePath, writer, null);
  }
  
  /**
   * Reads a zip file using the given reader. This writes a set of fully closed documents from the
   * zip file. The DocumentReader is used by the TypeInferenceHandler for determining if the metadata
   * file should have type information.
   * 
   * @param zipFile
   *          The zip file.
   * @param basePath
   *          The base path to prefix to each document within the zip file.
   * @param writer
   *          The writer for passing content to.
   * @param existingDocuments
   *          The document set to compare imported metadata against for type information.
   * @throws IOException
   *           If an exception occurs while reading from the zip file.
   * @throws DocumentHandlerException
   *           If an exception occurs when creating/deleting/modifying a document.
   */
  public static void read(final ZipFile zipFile, final String basePath,
      final DocumentHandler writer, final DocumentReader existingDocuments) 
          throws IOException, DocumentHandlerException {
    // Every document passes through the migration and type-inference handlers in this order before
    // reaching the writer.
    final FileReader fileReader = new FileReader(basePath, 
        new DocumentHandlerChain(
            new CollectionMigrationHandler(),
            new TypeInferenceHandler(existingDocuments),
            new TemplateMigrationHandler(),
            new ContentItemMigrationHandler(),
            writer));
    // Entries are sorted so that the parent of each path arrives before its children, which
    // FileReader's open-path stack relies on.
    for (final ZipEntry entry : getSortedZipEntries(zipFile)) {
      final String path = entry.getName();
      // Directory entries are skipped because FileReader creates ancestor documents itself;
      // archive metadata under "META-INF/" is not imported.
      if (!entry.isDirectory() && !path.startsWith("META-INF/")) {
        final BufferedInputStream in = new BufferedInputStream(zipFile
            .getInputStream(entry));
        try {
          fileReader.read(path, in);
        } finally {
          IOUtils.closeQuietly(in);
        }
      }
    }
    fileReader.finish();
  }

  /**
   * Creates a temporary zip file from an input stream. The temporary file must
   * be deleted when the returned zip file is no longer used. @See
   * {@link #closeQuietly(ZipFile)} and {@link #deleteQuietly(ZipFile)}.
   * 
   * @param in
   *          The input stream.
   * @return The temporary zip file.
   * @throws IOException
   *           If an exception occurs while reading from the input stream or
   *           writing to the temp-file.
   */
  public static ZipFile createTempZipFile(final InputStream in)
      throws IOException {
    FileOutputStream out = null;
    try {
      // The temp file is not deleted here; callers must use deleteQuietly once done.
      final File tempFile = File.createTempFile("tmp_zip_file", ".zip");
      out = new FileOutputStream(tempFile);
      IOUtils.copy(in, out);
      // Closing before opening the ZipFile flushes all bytes to disk; the quiet close in finally
      // then covers only the failure path.
      out.close();
      return new ZipFile(tempFile);
    } finally {
      IOUtils.closeQuietly(out);
    }
  }

  /**
   * Closes an open <code>ZipFile</code> if it has one. Ignores any exception.
   * 
   * @param zipFile
   *          The zip file.
   */
  public static void closeQuietly(final ZipFile zipFile) {
    if (zipFile != null) {
      try {
        zipFile.close();
      } catch (final IOException e) {}
    }
  }

  /**
   * Closes a <code>ZipFile</code> if it is open, and removes any temporary
   * file associated with it. Ignores any exception.
   * 
   * @param zipFile
   *          The zip file.
   */
  public static void deleteQuietly(final ZipFile zipFile) {
    closeQuietly(zipFile);
    // The zip name is its file path, so deleting it removes the temp file from createTempZipFile,
    // or any other zip passed in.
    if (zipFile != null && zipFile.getName() != null) {
      FileUtils.deleteQuietly(new File(zipFile.getName()));
    }
  }

  /**
   * Gets the sorted zip entries from the given zip file.
   * 
   * @param zipFile
   *          The zip file.
   * @return The entries in lexical hierarchical content order.
   */
  public static List<ZipEntry> getSortedZipEntries(final ZipFile zipFile) {
    final Enumeration<? extends ZipEntry> entries = zipFile.entries();
    final List<ZipEntry> result = new ArrayList<ZipEntry>();
    while (entries.hasMoreElements()) {
      result.add(entries.nextElement());
    }
    Collections.sort(result, ZIP_ENTRY_COMPARATOR);
    return result;
  }

  /**
   * The zip entry comparator.
   * 
   */
  private static class ZipEntryComparator implements
      Comparator<ZipEntry> {
    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(final ZipEntry entry1, final ZipEntry entry2) {
      return PATH_COMPARATOR.compare(entry1.getName(), entry2.getName());
    }
  }

  /**
   * The path comparator.
   * 
   */
  private static class PathComparator implements Comparator<String> {
    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(final String path1, final String path2) {
      final String[] segments1 = path1.split("/");
      final String[] segments2 = path2.split("/");

      // a leaf at a given depth comes before any longer paths at that depth
      // files before directory contents
      for (int i = 0; i < segments1.length && i < segments2.length; i++) {
        // The last segment of a path is its leaf, the file name.
        final boolean oneIsLeaf = i == segments1.length - 1;
        final boolean twoIsLeaf = i == segments2.length - 1;
        // At equal depth a file comes before any path that goes deeper, so "a/x.json" sorts before
        // "a/b/y.json".
        if (oneIsLeaf && !twoIsLeaf) {
          return -1;
        } else if (twoIsLeaf && !oneIsLeaf) {
          return 1;
        } else if (twoIsLeaf) {
          // special ordering for JSON files
          final boolean oneIsSpecialJson = segments1[i].startsWith("_")
              && segments1[i].endsWith(".json");
          final boolean twoIsSpecialJson = segments2[i].startsWith("_")
              && segments2[i].endsWith(".json");
          // Among leaves in one folder, "_*.json" folder properties come first so the folder
          // document opens with them.
          if (oneIsSpecialJson && !twoIsSpecialJson) {
            return -1;
          } else if (twoIsSpecialJson && !oneIsSpecialJson) {
            return 1;
          }
        }
        // Otherwise segments compare lexically, grouping each folder's contents together.
        final int comp = segments1[i].compareTo(segments2[i]);
        if (comp != 0) {
          return comp;
        }
      }

      // otherwise order by path length
      return segments1.length - segments2.length;
    }
  }

}
