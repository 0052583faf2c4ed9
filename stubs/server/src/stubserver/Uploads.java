/*
 * Stand-in for the app's backend (not the real server), used by the tests and the start command:
 * the uploaded and starting files.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The servers' uploads folders, kept in a temp directory: <tmp>/chapter/... is served as
 * /chapter/uploads/..., <tmp>/owner/... as /owner/uploads/.... Files named by data.json are made
 * at start by code: small solid-colour PNGs (a minimal PDF for .pdf names).
 */
final class Uploads {

    private final Path root;
    private final AtomicInteger counter = new AtomicInteger();

    Uploads() throws IOException {
        root = Files.createTempDirectory("stubserver-uploads");
    }

    /** Removes every file, uploaded or made. */
    void clear() throws IOException {
        if (Files.exists(root)) {
            try (Stream<Path> all = Files.walk(root)) {
                for (Path p : all.sorted(Comparator.reverseOrder()).toList()) {
                    if (!p.equals(root)) {
                        Files.delete(p);
                    }
                }
            }
        }
    }

    void delete() throws IOException {
        clear();
        Files.deleteIfExists(root);
    }

    /**
     * Keeps an uploaded temp file under server/folder and returns the stored name:
     * "<millis>_<n>.<extension of the client's name>".
     */
    String save(String server, String folder, Path temp, String clientName) throws IOException {
        String ext = "";
        int dot = clientName.lastIndexOf('.');
        if (dot >= 0 && clientName.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
            ext = clientName.substring(dot).toLowerCase();
        }
        String name = System.currentTimeMillis() + "_" + counter.incrementAndGet() + ext;
        Path dir = root.resolve(server).resolve(folder);
        Files.createDirectories(dir);
        Files.copy(temp, dir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
        return name;
    }

    /** The file for /<server>/uploads/<relative>, or null when there is none. */
    Path find(String server, String relative) {
        Path base = root.resolve(server).normalize();
        Path file = base.resolve(relative).normalize();
        return file.startsWith(base) && Files.isRegularFile(file) ? file : null;
    }

    /** Makes server/folder/name unless it exists. */
    void make(String server, String folder, String name) throws IOException {
        if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\")) {
            return;
        }
        Path dir = root.resolve(server).resolve(folder);
        Path file = dir.resolve(name);
        if (Files.exists(file)) {
            return;
        }
        Files.createDirectories(dir);
        String lower = name.toLowerCase();
        if (lower.endsWith(".pdf")) {
            Files.write(file, pdf(name));
        } else {
            Files.write(file, png(0xFF000000 | (name.hashCode() & 0xFFFFFF)));
        }
    }

    /** Writes a text file at <server>/<path>, e.g. "owner/helpline/helpline.html". */
    void put(String relative, String text) throws IOException {
        Path file = root.resolve(relative).normalize();
        if (file.startsWith(root) && !file.equals(root)) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, text, StandardCharsets.UTF_8);
        }
    }

    static String mimeType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".gif")) {
            return "image/gif";
        } else if (n.endsWith(".pdf")) {
            return "application/pdf";
        } else if (n.endsWith(".html")) {
            return "text/html; charset=UTF-8";
        } else if (n.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    /** A 32x32 PNG of one colour. */
    static byte[] png(int argb) {
        int size = 32;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (argb >> 16);
                raw[i++] = (byte) (argb >> 8);
                raw[i++] = (byte) argb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteBuffer header = ByteBuffer.allocate(13).putInt(size).putInt(size)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", header.array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A one-page PDF showing its own file name. */
    static byte[] pdf(String title) {
        String text = title.replaceAll("[()\\\\]", "");
        String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            b.append(String.format("%010d 00000 n \n", offset));
        }
        b.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
