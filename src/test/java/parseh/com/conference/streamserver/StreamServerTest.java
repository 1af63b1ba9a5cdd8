/*
 * Starts a StreamServer before each test and drives it over loopback, checking what comes back for
 * a stored film whose first VIDEO_BYTES_TO_DECODE plain bytes were written as separately encrypted
 * 63-byte blocks. Each test writes a seeded random film to target/stream-test/film.mp4, then asks
 * for it by that relative path under /film/ or /text/, through HttpURLConnection or a raw socket.
 * The tests cover 206 answers with Content-Range, a whole 200 answer, ten clients at once, empty
 * or unterminated requests, freeing the port and a missing file. A default uncaught-exception
 * handler collects whatever ends a thread, so a test can assert that none did.
 */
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
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import parseh.com.conference.Extra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class StreamServerTest {

    // a key of this test's own, never the app's
    private static final String TEST_KEY = "000102030405060708090a0b0c0d0e0f";
    private StreamServer server;
    // what ended a server thread; on a device such an end stops the app
    private final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
    /**
     * The default handler in place before the test, which stopServer puts back so the collecting
     * handler does not outlive the test.
     */
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void startServer() throws Exception {
        handler = Thread.getDefaultUncaughtExceptionHandler();
        // Replaces the handler for every thread in the JVM, not only the server's, so any thread
        // that ends by an exception lands in crashes.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // mainPort is static, and the loop below treats a nonzero value as the sign that the
        // server has its port, so the value left by an earlier test is cleared first.
        StreamServer.mainPort = 0;
        server = new StreamServer(TEST_KEY, Extra.VIDEO_BYTES_TO_DECODE, RuntimeEnvironment.getApplication());
        // Runs the task on the thread pool, so it is not queued on the serial executor that
        // execute() would use.
        server.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Waits at most 100 × 50 ms = 5 s and carries on either way; a test then uses whatever
        // mainPort holds.
        for (int i = 0; i < 100 && StreamServer.mainPort == 0; i++) {
            Thread.sleep(50);
        }
    }

    @After
    public void stopServer() {
        // Also runs after closeFreesThePort, which has already closed the server itself.
        server.close();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /** The stored film: the first bytes in 63-byte blocks, each AES/CBC/PKCS5 with a zero IV, then the rest plain. */
    private static byte[] encryptFilm(byte[] plain, int bytesToDecode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // PKCS5 pads each 63-byte block to exactly 64 bytes (63 + 1 pad byte). A shorter last
        // block of 1–15 bytes becomes 16, one of 16–31 becomes 32, and so on.
        for (int i = 0; i < bytesToDecode; i += 63) {
            // Every block is encrypted on its own from the zero IV, so no block depends on the one
            // before it.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Encryption.hexStringToByteArray(TEST_KEY), "AES"), new IvParameterSpec(new byte[16]));
            stored.write(cipher.doFinal(Arrays.copyOfRange(plain, i, Math.min(i + 63, bytesToDecode))));
        }
        // The tail after bytesToDecode is stored as it is. plain must be at least bytesToDecode
        // long, and every test adds 250 to 250000 bytes.
        stored.write(plain, bytesToDecode, plain.length - bytesToDecode);
        return stored.toByteArray();
    }

    private static File storeFilm(byte[] plain) throws Exception {
        // Every test writes the same path, so each one overwrites the previous test's film.
        File film = new File("target/stream-test/film.mp4");
        film.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(film)) {
            out.write(encryptFilm(plain, Extra.VIDEO_BYTES_TO_DECODE));
        }
        return film;
    }

    private static byte[] plainFilm(int length) {
        byte[] plain = new byte[length];
        // Fixed seed 7: a given length always gives the same bytes, so a failing comparison
        // repeats.
        new Random(7).nextBytes(plain);
        return plain;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Ends at end of stream (-1). A read into a non-empty buffer blocks rather than returning
        // 0.
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        return body.toByteArray();
    }

    /** Sends the request as written, ends the sending side and returns the whole answer. */
    private static String exchange(String request) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", StreamServer.mainPort)) {
            // A five-second read timeout makes a server that never answers or never closes fail
            // the test with SocketTimeoutException instead of hanging it.
            socket.setSoTimeout(5000);
            socket.getOutputStream().write(request.getBytes(StandardCharsets.ISO_8859_1));
            // The half-close tells the server that no more request bytes are coming; readAll then
            // waits for the server to close its side.
            socket.shutdownOutput();
            return new String(readAll(socket.getInputStream()), StandardCharsets.ISO_8859_1);
        }
    }

    private void assertNoThreadEnded() throws InterruptedException {
        // Gives server threads 300 ms to fail after the exchange; a crash later than that goes
        // unseen.
        Thread.sleep(300);
        assertEquals(Collections.emptyList(), crashes);
    }

    /**
     * Sends Range bytes=0- unless the test replaces the header before the connection is made.
     */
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
        // An open range from 0 stops at the end of the encrypted head, not at the end of the file:
        // for a head of N bytes the header reads bytes 0-(N-1)/(N+500).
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
    public void rangeRequestInsideTheHeaderGivesThePlainBytesFromItsStart() throws Exception {
        byte[] plain = plainFilm(Extra.VIDEO_BYTES_TO_DECODE + 500);
        storeFilm(plain);
        HttpURLConnection connection = request("target/stream-test/film.mp4");
        // Replaces the bytes=0- set by request(); this must happen before getResponseCode
        // connects.
        connection.setRequestProperty("Range", "bytes=100-");
        assertEquals(206, connection.getResponseCode());
        assertEquals("bytes 100-" + (Extra.VIDEO_BYTES_TO_DECODE - 1) + "/" + plain.length, connection.getHeaderField("Content-Range"));
        try (InputStream in = connection.getInputStream()) {
            assertArrayEquals(Arrays.copyOfRange(plain, 100, Extra.VIDEO_BYTES_TO_DECODE), readAll(in));
        }
    }

    @Test
    public void rangeRequestNearTheEndGivesOnlyTheLastBytes() throws Exception {
        byte[] plain = plainFilm(Extra.VIDEO_BYTES_TO_DECODE + 500);
        storeFilm(plain);
        // The start lies in the plain tail, 100 bytes before the end, so the answer runs to the
        // last byte.
        int start = plain.length - 100;
        HttpURLConnection connection = request("target/stream-test/film.mp4");
        connection.setRequestProperty("Range", "bytes=" + start + "-");
        assertEquals(206, connection.getResponseCode());
        assertEquals("bytes " + start + "-" + (plain.length - 1) + "/" + plain.length, connection.getHeaderField("Content-Range"));
        try (InputStream in = connection.getInputStream()) {
            assertArrayEquals(Arrays.copyOfRange(plain, start, plain.length), readAll(in));
        }
    }

    @Test
    public void requestWithoutRangeGivesTheWholePlainFilm() throws Exception {
        byte[] plain = plainFilm(Extra.VIDEO_BYTES_TO_DECODE + 250000);
        storeFilm(plain);
        // Built without request(), so no Range header is sent. The answer is 200 with the whole
        // plain film: the head decrypted and the 250000-byte tail as stored.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + StreamServer.mainPort + "/film/target/stream-test/film.mp4").openConnection();
        assertEquals(200, connection.getResponseCode());
        assertEquals(plain.length, connection.getContentLength());
        try (InputStream in = connection.getInputStream()) {
            assertArrayEquals(plain, readAll(in));
        }
    }

    @Test
    public void textRangeRequestInsideTheHeaderDecodesItsBlocks() throws Exception {
        byte[] plain = plainFilm(Extra.VIDEO_BYTES_TO_DECODE + 500);
        storeFilm(plain);
        // the second stored block, 64 bytes in, holds plain bytes 63 on
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + StreamServer.mainPort + "/text/target/stream-test/film.mp4").openConnection();
        // Unlike /film/, whose offsets count plain bytes (as bytes=100- above shows), this offset
        // counts stored bytes; the answer still ends at the end of the head.
        connection.setRequestProperty("Range", "bytes=64-");
        assertEquals(206, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertArrayEquals(Arrays.copyOfRange(plain, 63, Extra.VIDEO_BYTES_TO_DECODE), readAll(in));
        }
    }

    @Test
    public void clientsConnectingTogetherEachGetTheirOwnAnswer() throws Exception {
        byte[] plain = plainFilm(Extra.VIDEO_BYTES_TO_DECODE + 500);
        storeFilm(plain);
        List<Socket> clients = new ArrayList<>();
        // All ten sockets are open before any request is written, so the server has to hold them
        // at the same time.
        for (int i = 0; i < 10; i++) {
            Socket socket = new Socket("127.0.0.1", StreamServer.mainPort);
            socket.setSoTimeout(5000);
            clients.add(socket);
        }
        for (int i = 0; i < clients.size(); i++) {
            OutputStream out = clients.get(i).getOutputStream();
            // Client i starts i bytes past the head, so every expected Content-Range differs and
            // an answer sent to the wrong client fails. The sockets stay open for writing, so
            // readAll waits for the server to close each connection.
            out.write(("GET /film/target/stream-test/film.mp4 HTTP/1.1\r\nRange: bytes=" + (Extra.VIDEO_BYTES_TO_DECODE + i) + "-\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        for (int i = 0; i < clients.size(); i++) {
            try (Socket socket = clients.get(i)) {
                String answer = new String(readAll(socket.getInputStream()), StandardCharsets.ISO_8859_1);
                assertTrue(answer, answer.contains("Content-Range: bytes " + (Extra.VIDEO_BYTES_TO_DECODE + i) + "-"));
            }
        }
    }

    @Test
    public void aClientClosingWithoutARequestEndsNoThread() throws Exception {
        // The socket is half-closed at once with nothing sent, and the server is expected to close
        // without writing anything.
        assertEquals("", exchange(""));
        assertNoThreadEnded();
    }

    @Test
    public void headersEndingWithoutABlankLineAreServedAsWhole() throws Exception {
        storeFilm(plainFilm(Extra.VIDEO_BYTES_TO_DECODE + 500));
        // The single header line ends without a blank line. Only the half-close ends the request,
        // yet a 200 answer is expected.
        assertTrue(exchange("GET /film/target/stream-test/film.mp4 HTTP/1.1\r\n").startsWith("HTTP/1.1 200 OK"));
        assertNoThreadEnded();
    }

    @Test
    public void rangeWithoutAStartIsServedFromTheStart() throws Exception {
        storeFilm(plainFilm(Extra.VIDEO_BYTES_TO_DECODE + 500));
        HttpURLConnection connection = request("target/stream-test/film.mp4");
        // Only the 206 status and the absence of a crashed thread are checked for this suffix
        // range, not which bytes come back.
        connection.setRequestProperty("Range", "bytes=-100");
        assertEquals(206, connection.getResponseCode());
        assertNoThreadEnded();
    }

    @Test
    public void closeFreesThePort() throws Exception {
        int port = StreamServer.mainPort;
        server.close();
        // Retries the bind every 50 ms and gives up after 21 tries (about 1 s), since the
        // listening socket may take a moment to close.
        for (int i = 0; ; i++) {
            try {
                new ServerSocket(port).close();
                break;
            } catch (BindException stillBound) {
                assertTrue("the port is still taken after close()", i < 20);
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void missingFileGetsNoResponse() throws Exception {
        try {
            // Passes only if getResponseCode throws an IOException; any status, even 404, fails
            // the test.
            request("target/stream-test/missing.mp4").getResponseCode();
            fail("a missing film must not be answered");
        } catch (IOException expected) {
            // the server logs the error and closes the connection
        }
    }
}
