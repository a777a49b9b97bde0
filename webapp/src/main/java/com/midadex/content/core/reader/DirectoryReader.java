package com.midadex.content.core.reader;

import com.midadex.content.core.DocumentHandlerException;
import com.midadex.infront.shaded.org.apache.commons.io.FileUtils;
import com.midadex.infront.shaded.org.apache.commons.io.IOUtils;
import com.midadex.infront.shaded.org.apache.commons.lang.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Reads a directory from the file system and passes its contents to a <code>FileReader</code>. See
 * {@link FileReader} for package definition.
 * 
 * <p>
 * The documents in the directory will be traversed in a predetermined order so as to reduce memory
 * cache requirements of the writer, for example, a depth-first traversal of the directory.
 * 
 */
public class DirectoryReader {

  /**
   * Reads a directory location from the file system using the given reader. The <code>file</code>
   * parameter must be an existing directory or an exception will be thrown.
   * 
   * @param directory
   *          The directory file.
   * @param fileReader
   *          The file reader for passing directory contents to.
   * @throws DocumentHandlerException
   *           if any exception occurs during the migration
   */
  public void read(final File directory, final FileReader fileReader)
      throws DocumentHandlerException {
    if (directory == null) {
      throw new IllegalArgumentException("directory cannot be null.");
    }
    if (fileReader == null) {
      throw new IllegalArgumentException("fileReader cannot be null.");
    }
    if (!directory.isDirectory()) {
      throw new IllegalArgumentException(directory.getPath()
          + " is not a valid directory.");
    }
    try {
      // The root path is the base for relative paths, so the root itself is never passed to the
      // file reader as a document.
      readRecursively(directory.getPath(), directory, fileReader);
      fileReader.finish();
    } catch (final IOException e) {
      throw new DocumentHandlerException(e);
    }
  }

  private void readRecursively(final String basePath, final File file,
      final FileReader fileReader) throws IOException,
      DocumentHandlerException {
    // A plain file has no children, so listFiles below returns null for it and the loop is
    // skipped.
    if (file.isFile()) {
      BufferedInputStream inputStream = null;
      try {
        inputStream = new BufferedInputStream(FileUtils
            .openInputStream(file));

        // The +1 drops the separator after the base path, so "root/a/b.json" with base "root"
        // yields "a/b.json".
        String relPath = file.getPath().substring(basePath.length() + 1);
        // FileReader matches document paths on '/', so platform separators are normalised before
        // the hand-off.
        relPath = StringUtils.replace(relPath, File.separator, "/");
        fileReader.read(relPath, inputStream);
      } finally {
        // The stream is closed even when the reader throws; close failures are ignored.
        IOUtils.closeQuietly(inputStream);
      }
    }

    final File[] directoryContent = file.listFiles();
    if (directoryContent != null) {
      // Sorting puts files before subdirectories so every document at one level is opened before
      // any deeper path closes it.
      Arrays.sort(directoryContent, DIRECTORY_CONTENT_COMPARATOR);
      for (final File content : directoryContent) {
        readRecursively(basePath, content, fileReader);
      }
    }
  }

  /**
   * Compares the directory contents in a specific order. This should ensure that files are
   * processed before directories, and "_" prefixed JSON files are processed before other files.
   */
  private final Comparator<File> DIRECTORY_CONTENT_COMPARATOR = new Comparator<File>() {
    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(File firstContent, File secondContent) {
      // Files sort before directories; among files only the "_*.json" rule applies, with no name
      // order, so listing order otherwise stands.
      if (firstContent.isFile()) {
        if (secondContent.isDirectory()) {
          return -1;
        }
        boolean firstSpecialJson = false;
        boolean secondSpecialJson = false;
        if (firstContent.getName().startsWith("_")
            && firstContent.getName().endsWith(".json")) {
          firstSpecialJson = true;
        }
        if (secondContent.getName().startsWith("_")
            && secondContent.getName().endsWith(".json")) {
          secondSpecialJson = true;
        }
        if (firstSpecialJson && secondSpecialJson) {
          return 0;
        }
        if (firstSpecialJson) {
          return -1;
        }
        if (secondSpecialJson) {
          return 1;
        }
        return 0;
      }
      if (secondContent.isFile()) {
        return 1;
      }
      // Two directories compare equal and keep their listing order, since the sort is stable.
      return 0;
    }
  };

}
