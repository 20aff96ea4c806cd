/*
 * Packs one byte array into a single-entry zip archive, and unpacks the first entry of an archive
 * back into memory along with its name. Zipping writes through a ZipOutputStream into a ByteBuffer
 * sized from the input, then returns the result of ByteBufferUtilities.splice on that buffer.
 * Unzipping reads the archive twice. A first pass drains the first entry only to learn its
 * uncompressed size, and a second pass copies that entry into a buffer of that size.
 */
package com.pelsavio.ivp.dsrudecrypt.util;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Utilities for zipping and unzipping a single file held in memory.
 */
public class ZipUtilities {
    /** The overhead in zip file that is for the table of contents. */
    public static final int TOC_OVERHEAD = 10 * 1024;
    /**
     * If for whatever reason we can't determine the size of the uncompressed
     * data then use this as a default value.
     */
    public static final long DEFAULT_UNCOMPRESSED_BUFFER_SIZE = 10 * 1024 * 1024;

    /**
     * Shouldn't be instantiated.
     */
    private ZipUtilities() {
    }

    /**
     * Zip in file as a single entry with the given name.
     * 
     * @param fileName
     *            Name of the entry in the zip
     * @param in
     *            Data to zip
     * @return The zipped data.
     * @throws Exception
     *             on error.
     */
    public static byte[] zip(final String fileName, final byte[] in) throws Exception {
        // Room is the input length plus TOC_OVERHEAD, so a 1,000-byte input gets 1,000 + 10,240 =
        // 11,240 bytes for compressed data, entry header and central directory.
        final ByteBuffer zipBuffer = ByteBuffer.allocate(in.length + TOC_OVERHEAD);
        final OutputStream os = ByteBufferUtilities.newOutputStream(zipBuffer);
        final ZipOutputStream zip = new ZipOutputStream(os);
        final ZipEntry entry = new ZipEntry(fileName);
        zip.putNextEntry(entry);
        zip.write(in, 0, in.length);
        zip.closeEntry();
        // Closing writes the central directory, so the buffer is spliced only after this call.
        zip.close();
        return ByteBufferUtilities.splice(zipBuffer);
    }

    /**
     * Extract out the first named entry from the zip file.
     * 
     * @param in
     *            Data to unzipped.
     * @return The unzipped first entry and its name.
     * @throws Exception
     *             if reading data fails.
     */
    public static ZipFile unzip(final byte[] in) throws Exception {
        long size = -1;
        final byte[] buf = new byte[1024];
        ZipInputStream preZip =
                new ZipInputStream(ByteBufferUtilities.newInputStream(ByteBuffer.wrap(in)));
        ZipEntry preEntry;
        if ((preEntry = preZip.getNextEntry()) != null) {
            // Draining the entry lets getSize report a size the header left unknown, because
            // ZipInputStream fills it in from the data descriptor that follows the data.
            while (preZip.read(buf) > 0) {
                // Nothing to do here, just iterate through.
            }
            size = preEntry.getSize();
        }
        // If the size of the extracted data is unknown or 0, fall back to a
        // default buffer size.
        if (size <= 0) {
            size = DEFAULT_UNCOMPRESSED_BUFFER_SIZE;
        }
        // ByteBuffer.allocate takes an int, so larger sizes are rejected here instead of being
        // truncated by the cast below.
        if (size > Integer.MAX_VALUE) {
            throw new Exception("Zip entry is too large to extract into memory.");
        }
        // Read the data again from the start, now that the size is known.
        final ZipInputStream zip =
                new ZipInputStream(ByteBufferUtilities.newInputStream(ByteBuffer.wrap(in)));
        ZipEntry entry;
        byte[] out = null;
        String fileName = null;
        // Only the first entry is copied, and any later entries are ignored.
        if ((entry = zip.getNextEntry()) != null) {
            fileName = entry.getName();
            final ByteBuffer extractedContents = ByteBuffer.allocate((int) size);
            int len;
            while ((len = zip.read(buf)) > 0) {
              extractedContents.put(buf, 0, len);
            }
            out = ByteBufferUtilities.splice(extractedContents);
        }
        // out stays null only when the archive has no entries, so an empty archive ends with this
        // exception.
        if (out == null) {
            throw new Exception("Unable to get expected file from zip.");
        }
        return new ZipFile(out, fileName);
    }

    /**
     * The results of extracting the file that was zipped.
     */
    public static final class ZipFile {
        /**
         * The constructor sets both fields, and getFile returns this same array rather than a
         * copy.
         */
        byte[] file;
        String fileName;

        /**
         * Creates the zip object.
         */
        ZipFile(final byte[] file, final String fileName) {
            this.file = file;
            this.fileName = fileName;
        }

        /**
         * @return The fileName of the unzipped file.
         */
        public String getFileName() {
            return this.fileName;
        }

        /**
         * @return The unzipped file data.
         */
        public byte[] getFile() {
            return this.file;
        }
    }
}
