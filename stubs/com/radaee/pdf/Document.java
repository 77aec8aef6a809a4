// Stand-in for the Radaee PDF SDK (not served by any registry): a PDF document. It reads the page
// tree of the file it opens (page count and page sizes, also from compressed object streams) and
// writes new documents as blank pages of the given sizes; it renders no page content.
package com.radaee.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

public class Document {

    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
    private static final Pattern TYPE_PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern TYPE_PAGES = Pattern.compile("/Type\\s*/Pages(?![A-Za-z])");
    private static final Pattern KIDS = Pattern.compile("/Kids\\s*\\[(.*?)\\]", Pattern.DOTALL);
    private static final Pattern PARENT = Pattern.compile("/Parent\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern REF = Pattern.compile("(\\d+)\\s+\\d+\\s+R");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s+([-+.\\d]+)\\s*\\]");
    private static final Pattern TYPE_OBJSTM = Pattern.compile("/Type\\s*/ObjStm");
    private static final Pattern INT_ENTRY = Pattern.compile("/(N|First)\\s+(\\d+)");
    private static final float DEFAULT_WIDTH = 612f;
    private static final float DEFAULT_HEIGHT = 792f;

    private final List<Page> pages = new ArrayList<>();
    private String path;

    /** 0 when opened; -10 file not readable, -3 not a PDF or no pages, -1 encrypted (needs a password). */
    public int Open(String path, String password) {
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            return -10;
        }
        try {
            int result = OpenMem(Files.readAllBytes(file.toPath()), password);
            this.path = path;
            return result;
        } catch (IOException e) {
            return -10;
        }
    }

    public int OpenMem(byte[] data, String password) {
        pages.clear();
        String text = new String(data, StandardCharsets.ISO_8859_1);
        int header = text.indexOf("%PDF-");
        if (header < 0 || header > 1024) {
            return -3;
        }
        // Any /Encrypt entry gives -1 here, whatever password is passed, because the password
        // argument is never read. The Radaee SDK, unlike this stub, opens an encrypted file when
        // the right password is given.
        if (text.contains("/Encrypt")) {
            return -1;
        }
        Map<Integer, String> objects = new TreeMap<>();
        Matcher m = OBJECT.matcher(text);
        while (m.find()) {
            objects.put(Integer.parseInt(m.group(1)), m.group(2));
            if (TYPE_OBJSTM.matcher(m.group(2)).find()) {
                readObjectStream(m.group(2), objects);
            }
        }
        List<Integer> pageIds = new ArrayList<>();
        for (Map.Entry<Integer, String> e : objects.entrySet()) {
            if (TYPE_PAGES.matcher(e.getValue()).find() && !PARENT.matcher(e.getValue()).find()) {
                collectPages(e.getKey(), objects, pageIds, 0);
                break;
            }
        }
        if (pageIds.isEmpty()) {
            for (Map.Entry<Integer, String> e : objects.entrySet()) {
                if (TYPE_PAGE.matcher(e.getValue()).find()) {
                    pageIds.add(e.getKey());
                }
            }
        }
        for (Integer id : pageIds) {
            float[] box = mediaBox(id, objects);
            pages.add(new Page(box == null ? DEFAULT_WIDTH : Math.abs(box[2] - box[0]),
                    box == null ? DEFAULT_HEIGHT : Math.abs(box[3] - box[1])));
        }
        return pages.isEmpty() ? -3 : 0;
    }

    private static void collectPages(int id, Map<Integer, String> objects, List<Integer> out, int depth) {
        String body = objects.get(id);
        if (body == null || depth > 32) {
            return;
        }
        if (TYPE_PAGES.matcher(body).find()) {
            Matcher kids = KIDS.matcher(body);
            if (kids.find()) {
                Matcher ref = REF.matcher(kids.group(1));
                while (ref.find()) {
                    collectPages(Integer.parseInt(ref.group(1)), objects, out, depth + 1);
                }
            }
        } else if (TYPE_PAGE.matcher(body).find()) {
            out.add(id);
        }
    }

    /** The page's MediaBox, or the nearest one inherited through /Parent. */
    private static float[] mediaBox(Integer id, Map<Integer, String> objects) {
        for (int depth = 0; id != null && depth < 32; depth++) {
            String body = objects.get(id);
            if (body == null) {
                return null;
            }
            Matcher box = MEDIA_BOX.matcher(body);
            if (box.find()) {
                float[] values = new float[4];
                for (int i = 0; i < 4; i++) {
                    values[i] = Float.parseFloat(box.group(i + 1));
                }
                return values;
            }
            Matcher parent = PARENT.matcher(body);
            id = parent.find() ? Integer.valueOf(parent.group(1)) : null;
        }
        return null;
    }

    /** Adds the objects packed in a (Flate-compressed) object stream. */
    private static void readObjectStream(String body, Map<Integer, String> objects) {
        Map<String, Integer> entries = new HashMap<>();
        Matcher m = INT_ENTRY.matcher(body);
        while (m.find()) {
            entries.put(m.group(1), Integer.parseInt(m.group(2)));
        }
        int start = body.indexOf("stream");
        int end = body.lastIndexOf("endstream");
        if (!entries.containsKey("N") || !entries.containsKey("First") || start < 0 || end < start) {
            return;
        }
        start += "stream".length();
        if (body.charAt(start) == '\r') {
            start++;
        }
        if (body.charAt(start) == '\n') {
            start++;
        }
        byte[] raw = body.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        String data;
        if (body.contains("/FlateDecode")) {
            Inflater inflater = new Inflater();
            inflater.setInput(raw);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try {
                while (!inflater.finished()) {
                    int n = inflater.inflate(buffer);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
            } catch (java.util.zip.DataFormatException e) {
                return;
            } finally {
                inflater.end();
            }
            data = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        } else {
            data = new String(raw, StandardCharsets.ISO_8859_1);
        }
        int first = entries.get("First");
        if (first > data.length()) {
            return;
        }
        String[] header = data.substring(0, first).trim().split("\\s+");
        int count = Math.min(entries.get("N"), header.length / 2);
        for (int i = 0; i < count; i++) {
            int from = first + Integer.parseInt(header[2 * i + 1]);
            int to = i + 1 < count ? first + Integer.parseInt(header[2 * i + 3]) : data.length();
            if (from <= to && to <= data.length()) {
                objects.put(Integer.parseInt(header[2 * i]), data.substring(from, to));
            }
        }
    }

    /** Starts a new, empty document that Save writes to path: 0, or -10 when the file can't be written. */
    public int Create(String path) {
        try {
            new FileOutputStream(path).close();
        } catch (IOException e) {
            return -10;
        }
        pages.clear();
        this.path = path;
        return 0;
    }

    public boolean SetCache(String path) {
        synchronized (Global.tmpFiles) {
            Global.tmpFiles.add(path);
        }
        return true;
    }

    public void Close() {
        pages.clear();
        path = null;
    }

    public int GetPageCount() {
        return pages.size();
    }

    public float GetPageWidth(int pageIndex) {
        return pages.get(pageIndex).width;
    }

    public float GetPageHeight(int pageIndex) {
        return pages.get(pageIndex).height;
    }

    public Page GetPage(int pageIndex) {
        return pageIndex >= 0 && pageIndex < pages.size() ? pages.get(pageIndex) : null;
    }

    public Page NewPage(int pageIndex, float width, float height) {
        Page page = new Page(width, height);
        pages.add(Math.max(0, Math.min(pageIndex, pages.size())), page);
        return page;
    }

    public DocImage NewImage(Bitmap bitmap, boolean hasAlpha) {
        // Only the bitmap's width and height are kept, and hasAlpha is ignored. Images added
        // through it never reach the file that Save writes, unlike the SDK, which embeds the image
        // data.
        return bitmap != null ? new DocImage(bitmap.getWidth(), bitmap.getHeight()) : null;
    }

    public DocImage NewImageJPEG(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 ? new DocImage(options.outWidth, options.outHeight) : null;
    }

    /** Writes the pages (blank, with their sizes) as a PDF file to the path given to Create or Open. */
    public boolean Save() {
        if (path == null) {
            return false;
        }
        // The file is rewritten from nothing, so a document loaded with Open is saved as blank
        // pages of its page sizes only. The SDK instead keeps the document's own content when it
        // saves.
        try (OutputStream file = new FileOutputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            List<Integer> offsets = new ArrayList<>();
            StringBuilder kids = new StringBuilder();
            for (int i = 0; i < pages.size(); i++) {
                kids.append(i + 3).append(" 0 R ");
            }
            write(out, "%PDF-1.4\n");
            offsets.add(out.size());
            write(out, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
            offsets.add(out.size());
            write(out, "2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>\nendobj\n");
            for (int i = 0; i < pages.size(); i++) {
                offsets.add(out.size());
                write(out, (i + 3) + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 "
                        + pages.get(i).width + " " + pages.get(i).height + "] >>\nendobj\n");
            }
            int xref = out.size();
            StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
            for (int offset : offsets) {
                table.append(String.format("%010d 00000 n \n", offset));
            }
            table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(xref).append("\n%%EOF\n");
            write(out, table.toString());
            out.writeTo(file);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }

    public class DocImage {

        final int width;
        final int height;

        DocImage(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
