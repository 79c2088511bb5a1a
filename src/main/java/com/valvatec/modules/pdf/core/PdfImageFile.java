/*
 * Writes a list of JPEG pages as a PDF and reads the JPEGs back out of such a file. write builds
 * the whole file in memory and records each object's byte offset as it goes, so the
 * cross-reference table can point at each object. It then copies the file to disk in one step.
 * readPageImages walks the same chain back: startxref to the xref table, the table to the catalog,
 * the catalog to the page tree, each kid page to its image object, and the image's /Length to the
 * raw JPEG bytes. Both methods depend on one object numbering, so a change to the layout in write
 * needs matching lookups in readPageImages.
 */
package com.valvatec.modules.pdf.core;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A PDF 1.4 file whose every page is one JPEG image (DCTDecode XObject) filling the page.
 * Objects: 1 catalog, 2 page tree, then per page k (from 0) 3+3k page, 4+3k content, 5+3k image.
 * {@link #readPageImages} reads back what {@link #write} writes (through the xref table).
 */
public final class PdfImageFile {

    /**
     * One page's size and content. The point sizes become the MediaBox and the scale of the
     * drawing, and the pixel sizes become the image's /Width and /Height. jpeg is written byte for
     * byte as the DCTDecode stream, declared /DeviceRGB with 8 bits per component.
     */
    public static class Page {
        final int widthPt;
        final int heightPt;
        final int widthPx;
        final int heightPx;
        final byte[] jpeg;

        public Page(int widthPt, int heightPt, int widthPx, int heightPx, byte[] jpeg) {
            this.widthPt = widthPt;
            this.heightPt = heightPt;
            this.widthPx = widthPx;
            this.heightPx = heightPx;
            this.jpeg = jpeg;
        }
    }

    /**
     * Only static methods, so the class is never instantiated.
     */
    private PdfImageFile() {
    }

    public static void write(File file, List<Page> pages) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Object 0 is the xref table's free entry and is never written, so offsets[0] stays 0.
        // With 2 pages, size is 9 and covers objects 0 to 8.
        int size = 3 + 3 * pages.size();
        long[] offsets = new long[size];
        ascii(out, "%PDF-1.4\n");
        // A comment line of non-ASCII bytes right after the header, the usual sign to readers that
        // the file holds binary data.
        out.write(new byte[]{'%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n'});
        StringBuilder kids = new StringBuilder();
        for (int k = 0; k < pages.size(); k++) {
            // Kid references in page order; for 3 pages this gives "3 0 R 6 0 R 9 0 R".
            kids.append(k == 0 ? "" : " ").append(3 + 3 * k).append(" 0 R");
        }
        // Each offset is taken just before its object is written, so it is the byte position of "N
        // 0 obj".
        offsets[1] = out.size();
        ascii(out, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        offsets[2] = out.size();
        ascii(out, "2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>\nendobj\n");
        for (int k = 0; k < pages.size(); k++) {
            Page page = pages.get(k);
            int pageObj = 3 + 3 * k;
            offsets[pageObj] = out.size();
            ascii(out, pageObj + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + page.widthPt + " "
                    + page.heightPt + "] /Resources << /XObject << /Im0 " + (pageObj + 2) + " 0 R >> >> /Contents "
                    + (pageObj + 1) + " 0 R >>\nendobj\n");
            // The cm matrix scales the image's unit square to the whole MediaBox, so the picture
            // fills the page whatever its pixel size. The string is all ASCII, so length() equals
            // the byte count that /Length needs.
            String content = "q " + page.widthPt + " 0 0 " + page.heightPt + " 0 0 cm /Im0 Do Q";
            offsets[pageObj + 1] = out.size();
            ascii(out, (pageObj + 1) + " 0 obj\n<< /Length " + content.length() + " >>\nstream\n" + content
                    + "\nendstream\nendobj\n");
            offsets[pageObj + 2] = out.size();
            ascii(out, (pageObj + 2) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + page.widthPx
                    + " /Height " + page.heightPx + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode"
                    + " /Length " + page.jpeg.length + " >>\nstream\n");
            // The JPEG goes in unchanged, and /Length above is its byte count, which
            // readPageImages uses to cut it out again.
            out.write(page.jpeg);
            ascii(out, "\nendstream\nendobj\n");
        }
        long xref = out.size();
        ascii(out, "xref\n0 " + size + "\n0000000000 65535 f \n");
        for (int i = 1; i < size; i++) {
            // Each entry is exactly 20 bytes: a ten-digit offset, generation 00000, the letter n,
            // and a space and newline.
            ascii(out, String.format(Locale.US, "%010d 00000 n \n", offsets[i]));
        }
        // startxref holds the byte offset of the "xref" keyword, recorded just before the table
        // was written.
        ascii(out, "trailer\n<< /Size " + size + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        try (OutputStream stream = new FileOutputStream(file)) {
            out.writeTo(stream);
        }
    }

    /** The JPEG of each page, in page order. */
    public static List<byte[]> readPageImages(File file) throws IOException {
        // The whole file is read into memory; readFully fails if the stream ends before data is
        // filled.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        }
        // ISO-8859-1 maps each byte to one char, so string indexes are file offsets
        String text = new String(data, StandardCharsets.ISO_8859_1);
        try {
            // The search starts at the last "startxref", so only the final trailer's value counts.
            int xref = Integer.parseInt(find(text, "startxref\\s+(\\d+)", text.lastIndexOf("startxref")));
            Matcher head = Pattern.compile("xref\\s+0\\s+(\\d+)\\s+").matcher(text);
            // The table must begin exactly at that offset, not merely somewhere after it.
            if (!head.find(xref) || head.start() != xref) {
                throw new IOException("no xref table");
            }
            int count = Integer.parseInt(head.group(1));
            int[] offsets = new int[count];
            Matcher entry = Pattern.compile("(\\d{10}) \\d{5} [nf]").matcher(text);
            int from = head.end();
            // Stops after count entries or when no more entries match. Entry i is object i's
            // offset, and the free entry gives 0.
            for (int i = 0; i < count && entry.find(from); i++) {
                offsets[i] = Integer.parseInt(entry.group(1));
                from = entry.end();
            }
            // Searched after the last entry read, which places it in the trailer.
            int root = Integer.parseInt(find(text, "/Root\\s+(\\d+)\\s+0\\s+R", from));
            int pagesObj = Integer.parseInt(find(dict(text, offsets[root]), "/Pages\\s+(\\d+)\\s+0\\s+R", 0));
            String kids = find(dict(text, offsets[pagesObj]), "/Kids\\s*\\[([^\\]]*)\\]", 0);
            List<byte[]> images = new ArrayList<>();
            Matcher kid = Pattern.compile("(\\d+)\\s+0\\s+R").matcher(kids);
            while (kid.find()) {
                String page = dict(text, offsets[Integer.parseInt(kid.group(1))]);
                // The page's first XObject resource names its image object; only that one is read.
                int image = offsets[Integer.parseInt(find(page, "/XObject\\s*<<\\s*/\\w+\\s+(\\d+)\\s+0\\s+R", 0))];
                // dict ends at "stream", so the /Length found is the image's own and cannot come
                // from inside its data.
                int length = Integer.parseInt(find(dict(text, image), "/Length\\s+(\\d+)", 0));
                int start = text.indexOf("stream", image) + "stream".length();
                // The stream keyword is followed by CRLF or by LF, and the data starts right after
                // that line end.
                start += text.charAt(start) == '\r' ? 2 : 1;
                // Cut from the raw bytes, since each string index equals the byte offset.
                images.add(Arrays.copyOfRange(data, start, start + length));
            }
            return images;
        } catch (RuntimeException e) {
            throw new IOException("not a page-image PDF: " + file, e);
        }
    }

    /** The object at offset up to its stream or its end. */
    private static String dict(String text, int offset) {
        // Cuts an object's text at "stream" when that comes before "endobj", which keeps binary
        // stream data out of dictionary searches.
        int stream = text.indexOf("stream", offset);
        int end = text.indexOf("endobj", offset);
        return text.substring(offset, stream >= 0 && stream < end ? stream : end);
    }

    /**
     * Returns group 1 of the first match at or after from. No match throws IllegalStateException,
     * which readPageImages wraps.
     */
    private static String find(String text, String regex, int from) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        if (!matcher.find(from)) {
            throw new IllegalStateException("missing " + regex);
        }
        return matcher.group(1);
    }

    private static void ascii(ByteArrayOutputStream out, String s) {
        // Everything write passes here is PDF keywords and numbers.
        byte[] bytes = s.getBytes(StandardCharsets.US_ASCII);
        out.write(bytes, 0, bytes.length);
    }
}
