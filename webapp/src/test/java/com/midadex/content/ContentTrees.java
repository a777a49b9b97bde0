/*
 * Writes test content trees to disk, as a directory or as a zip, from alternating name and text
 * arguments, and reads a zip back as a name-to-text map; all text is UTF-8.
 */
package com.midadex.content;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Small content trees for tests: name/text pairs, with single quotes standing for double quotes.
 */
public final class ContentTrees {

    private ContentTrees() {
    }

    /**
     * Names may hold slashes, and each file's parent folders are created first; an odd number of
     * arguments fails at the missing text with ArrayIndexOutOfBoundsException.
     */
    public static File directory(File dir, String... entries) throws IOException {
        for (int i = 0; i < entries.length; i += 2) {
            File file = new File(dir, entries[i]);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), text(entries[i + 1]));
        }
        return dir;
    }

    public static File zip(File file, String... entries) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(text(entries[i + 1]));
                out.closeEntry();
            }
        }
        return file;
    }

    /**
     * Entries come back in the zip's order, so for a zip built by zip they keep the order they
     * were given in.
     */
    public static Map<String, String> entries(File zip) throws IOException {
        Map<String, String> entries = new LinkedHashMap<String, String>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                entries.put(entry.getName(),
                        new String(zipFile.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        return entries;
    }

    /**
     * Every single quote becomes a double quote, so JSON reads easily in Java literals, but no
     * entry can contain an apostrophe.
     */
    private static byte[] text(String text) {
        return text.replace('\'', '"').getBytes(StandardCharsets.UTF_8);
    }
}
