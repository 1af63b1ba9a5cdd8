package parseh.com.conference.streamserver;

import android.os.AsyncTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import parseh.com.conference.Extra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class StreamServerTest {

    // a key of this test's own, never the app's
    private static final String TEST_KEY = "000102030405060708090a0b0c0d0e0f";
    private StreamServer server;

    @Before
    public void startServer() throws Exception {
        StreamServer.mainPort = 0;
        server = new StreamServer(TEST_KEY, Extra.VIDEO_BYTES_TO_DECODE, RuntimeEnvironment.getApplication());
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        for (int i = 0; i < 100 && StreamServer.mainPort == 0; i++) {
            Thread.sleep(50);
        }
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** The stored film: the first bytes in 63-byte blocks, each AES/CBC/PKCS5 with a zero IV, then the rest plain. */
    private static byte[] encryptFilm(byte[] plain, int bytesToDecode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        for (int i = 0; i < bytesToDecode; i += 63) {
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Encryption.hexStringToByteArray(TEST_KEY), "AES"), new IvParameterSpec(new byte[16]));
            stored.write(cipher.doFinal(Arrays.copyOfRange(plain, i, Math.min(i + 63, bytesToDecode))));
        }
        stored.write(plain, bytesToDecode, plain.length - bytesToDecode);
        return stored.toByteArray();
    }

    private HttpURLConnection request(String relativePath) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + StreamServer.mainPort + "/film/" + relativePath).openConnection();
        connection.setRequestProperty("Range", "bytes=0-");
        return connection;
    }

    @Test
    public void rangeRequestGivesThePlainHeaderBytes() throws Exception {
        byte[] plain = new byte[Extra.VIDEO_BYTES_TO_DECODE + 500];
        new Random(7).nextBytes(plain);
        File film = new File("target/stream-test/film.mp4");
        film.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(film)) {
            out.write(encryptFilm(plain, Extra.VIDEO_BYTES_TO_DECODE));
        }

        HttpURLConnection connection = request("target/stream-test/film.mp4");
        assertEquals(206, connection.getResponseCode());
        assertEquals("bytes 0-" + (Extra.VIDEO_BYTES_TO_DECODE - 1) + "/" + plain.length, connection.getHeaderField("Content-Range"));
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        assertArrayEquals(Arrays.copyOf(plain, Extra.VIDEO_BYTES_TO_DECODE), body.toByteArray());
    }

    @Test
    public void missingFileGetsNoResponse() throws Exception {
        try {
            request("target/stream-test/missing.mp4").getResponseCode();
            fail("a missing film must not be answered");
        } catch (IOException expected) {
            // the server logs the error and closes the connection
        }
    }
}
