/*
 * Checks that CourseDecryptManager reads items, the table of contents and single values only when
 * they were encrypted with the key from its own course id and sit inside its course folder. Each
 * test builds fixtures with encrypt, places them with write, opens a manager with fromPath, then
 * checks the decoded result or the empty string or exception given for bad input.
 */
package com.galridex.reader.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CourseDecryptManagerTest {

    private File courseDir;

    /** What the server does: AES/CBC with the SHA-256 of the course id, IV first. */
    private static byte[] encrypt(String courseId, String text) throws Exception {
        // The SHA-256 digest is 32 bytes, so the key is AES-256, and a different course id gives a
        // different key.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(courseId.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        // A fixed IV of 0, 7, 14 … 105 keeps fixtures repeatable; it is stored in the clear as the
        // first 16 bytes, so a reader splits off bytes 0–15 before decrypting the rest.
        for (int i = 0; i < 16; i++) iv[i] = (byte) (i * 7);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        // PKCS5 padding makes the body a whole number of 16-byte blocks, e.g. 20 text bytes pad to
        // 32, giving a 48-byte result here.
        byte[] all = new byte[16 + body.length];
        System.arraycopy(iv, 0, all, 0, 16);
        System.arraycopy(body, 0, all, 16, body.length);
        return all;
    }

    private void write(String relative, byte[] data) throws Exception {
        File file = new File(courseDir, relative);
        // Item folders such as i1/ are made on demand.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    @Before
    public void setUp() {
        // getInstance hands back an already open manager for the same course and folder, as the
        // first test asserts, so the manager is released before every test.
        CourseDecryptManager.release(null);
        // Every test works in filesDir/7/c1, the folder passed to fromPath with course id c1.
        courseDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "7/c1");
        courseDir.mkdirs();
    }

    @Test
    public void downloadedPdfItemGivesItsPasswordFlagsAndFile() throws Exception {
        // The item's JSON sits in i1/i1.enc, while the file path the manager reports is i1/i1.pdf
        // in the same item folder.
        write("i1/i1.enc", encrypt("c1", "{\"p\":\"secret\",\"allowDownload\":true}"));
        CourseDecryptManager manager = CourseDecryptManager.fromPath("c1", courseDir.getPath());

        assertEquals("secret", manager.getPassword("i1"));
        assertTrue(manager.isAllowDownload("i1"));
        assertEquals(new File(courseDir, "i1/i1.pdf").getPath(), manager.getFilePath("i1"));
        // The same course and folder reuse the open manager.
        assertTrue(manager == CourseDecryptManager.getInstance("c1", courseDir.getPath()));
    }

    @Test
    public void serverValueDecryptsWithTheCourseKeyOnly() throws Exception {
        String value = Base64.encodeToString(encrypt("c1", "https://media.example/v.m3u8"), Base64.DEFAULT);
        assertEquals("https://media.example/v.m3u8", CourseDecryptManager.fromPath("c1", courseDir.getPath()).decrypt(value));
        // The same ciphertext read under course id other gives the empty string rather than an
        // exception, as does input that is not Base64.
        assertEquals("", CourseDecryptManager.fromPath("other", courseDir.getPath()).decrypt(value));
        assertEquals("", new CourseDecryptManager().decrypt("not base64 at all!"));
    }

    @Test
    public void itemOutsideTheCourseFolderIsNotRead() throws Exception {
        // ../leak.enc resolves to filesDir/7/leak.enc, one level above the course folder, and uses
        // the right key, so only the path check keeps it out.
        write("../leak.enc", encrypt("c1", "{\"p\":\"x\"}"));
        CourseDecryptManager manager = CourseDecryptManager.fromPath("c1", courseDir.getPath());
        assertEquals("", manager.getItemJson("../../leak"));
        // An item with no file reports download as not allowed.
        assertFalse(manager.isAllowDownload("missing"));
    }

    @Test
    public void tocOfAnotherCourseIsRefused() throws Exception {
        // The table of contents is encrypted with c2's key, while the manager below uses c1's.
        write("course_toc.enc", encrypt("c2", "[]"));
        try {
            CourseDecryptManager.fromPath("c1", courseDir.getPath()).getTocJson("c1");
            fail("wrong key accepted");
        } catch (InvalidKeyException expected) {
            // a file made for another course cannot be read
        }
    }
}
