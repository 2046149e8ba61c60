// Part of the backend stand-in (see BackendServer): the files it serves (PDFs, offline zips) and the
// offline encryption the course player reads (16-byte IV + AES/CBC/PKCS5, key = SHA-256(courseId)).
package stubs.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Media {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Media() {
    }

    /** A valid one-page PDF showing the given lines. */
    static byte[] pdf(String... lines) {
        return pdf(1, lines);
    }

    /** 2 s of silent MPEG audio frames (128 kbit/s, 44.1 kHz, mono: 417 bytes each): the streams' segment and a downloaded item's media. */
    static byte[] silence() {
        byte[] frames = new byte[417 * 77];
        for (int i = 0; i < frames.length; i += 417) {
            frames[i] = (byte) 0xFF;
            frames[i + 1] = (byte) 0xFB;
            frames[i + 2] = (byte) 0x90;
            frames[i + 3] = (byte) 0xC0;
        }
        return frames;
    }

    /** A valid PDF of the given number of pages, each showing the given lines and its page number. */
    static byte[] pdf(int pages, String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 18 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        String[] objects = new String[3 + 2 * pages];
        objects[0] = "<< /Type /Catalog /Pages 2 0 R >>";
        objects[2] = "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>";
        StringBuilder kids = new StringBuilder();
        for (int page = 1; page <= pages; page++) {
            String content = text + " (Page " + page + " of " + pages + ") Tj T* ET";
            objects[1 + 2 * page] = "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents " + (3 + 2 * page)
                    + " 0 R /Resources << /Font << /F1 3 0 R >> >> >>";
            objects[2 + 2 * page] = "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream";
            kids.append(kids.length() == 0 ? "" : " ").append(2 + 2 * page).append(" 0 R");
        }
        objects[1] = "<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>";
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** IV (16 bytes) followed by AES/CBC/PKCS5 cipher text, key = SHA-256(courseId). */
    static byte[] encrypt(String courseId, byte[] plain) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(courseId.getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = c.doFinal(plain);
            byte[] out = new byte[16 + body.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(body, 0, out, 16, body.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A single encrypted value as the JSON answers carry it: Base64 of encrypt(). */
    static String encryptValue(String courseId, String value) {
        return Base64.getEncoder().encodeToString(encrypt(courseId, value.getBytes(StandardCharsets.UTF_8)));
    }

    static byte[] zip(Map<String, byte[]> entries) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static Map<String, byte[]> entries() {
        return new LinkedHashMap<>();
    }
}
