/*
 * Serves files over HTTP from a ServerSocket that the AsyncTask opens on a system-chosen port,
 * published in mainPort; run handles each accepted connection on its own thread and routes by the
 * first path segment to the pdf, film, asset or text handler. Film and text files start with an
 * encrypted header of headerToDecrypt bytes that decodes to bytesToDecode plain bytes, followed by
 * unencrypted data. readFileData decodes that header in 64-byte chunks with the AES key from key,
 * and the handlers shift offsets by differenceBetweeinEncryptFileAndMainFile so clients see plain
 * sizes. PDFs are decrypted whole, assets come from the app's bundle, and close stops accepting.
 */
package parseh.com.conference.streamserver;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.spec.SecretKeySpec;

public class StreamServer extends AsyncTask<Void, Void, Void> {

    /**
     * Requested paths are resolved against this directory, the process's working directory, and
     * inWebRoot rejects any whose canonical path falls outside it.
     */
    static final File WEB_ROOT = new File(".");
    static final String DEFAULT_FILE = "index.html";
    /**
     * Binding to port 0 lets the system pick a free port, which doInBackground reads back into
     * mainPort.
     */
    static final int PORT = 0;
    /**
     * Static, so it holds the port of the most recently bound server across all instances; it
     * stays 0 until a socket has bound.
     */
    public static int mainPort = 0;
    /**
     * Plain bytes per encrypted chunk of the header; the constructor's arithmetic and
     * real_block_size_to_read use the value 63 it has at construction, so assigning it afterwards
     * changes neither.
     */
    public int block_size_to_read = 63;
    private byte[] IV = new byte[16];
    /**
     * Stored size of one full chunk: 63 plain bytes occupy 64 bytes in the file, and readFileData
     * steps through the header by this amount.
     */
    private int real_block_size_to_read = block_size_to_read + 1;
    public String key;
    /**
     * Upper bound of 100 KiB on each read of the unencrypted part of a file, both in the streaming
     * loops and for a single film range response.
     */
    public int bufferSize = 100 * 1024;
    /**
     * Volatile because doInBackground assigns it on the task's thread while close reads and closes
     * it from another thread.
     */
    private volatile ServerSocket serverConnect;
    /**
     * Length of the plain data that the encrypted header decodes to; the size fields below are
     * derived from it once, in the constructor.
     */
    public int bytesToDecode;
    private Context context;
    private int numberOfEncryptionWithoutLastOne;
    private int lastBlockSize;
    private int lastEncryptionSize;
    private int differenceBetweeinEncryptFileAndMainFile;
    private int headerToDecrypt;

    public StreamServer(String key, int bytesToDecode, Context context) {
        this.key = key;
        this.bytesToDecode = bytesToDecode;
        this.context = context;
        // size difference between the encrypted header and the plain bytes it decodes to
        numberOfEncryptionWithoutLastOne = (int) Math.floor(bytesToDecode / block_size_to_read);
        lastBlockSize = bytesToDecode % block_size_to_read;
        // The final partial chunk is rounded up to the next multiple of 16, or grows by a full 16
        // bytes when the leftover is itself a multiple of 16, including 0.
        lastEncryptionSize = (int) (1 + Math.floor((bytesToDecode % block_size_to_read) / 16)) * 16;
        // Each full chunk grows by one byte and the last one by its padding; for bytesToDecode
        // 1000 this gives 15 chunks, leftover 55, last chunk 64, difference 15 + 64 - 55 = 24.
        differenceBetweeinEncryptFileAndMainFile = numberOfEncryptionWithoutLastOne + lastEncryptionSize - lastBlockSize;
        // Stored length of the encrypted header; in the example above 1000 + 24 = 1024, which is
        // 15 chunks of 64 plus a last chunk of 64.
        headerToDecrypt = bytesToDecode + differenceBetweeinEncryptFileAndMainFile;

    }

    /**
     * Accepts connections until the task is cancelled. If the bind fails, or if close makes a
     * pending accept throw, control goes to the catch, which logs the error and returns.
     */
    @Override
    protected Void doInBackground(Void... voids) {
        try {
            serverConnect = new ServerSocket(PORT);
            // Clients read mainPort to learn where to connect, which only works after this
            // assignment; before it the value is 0.
            mainPort = serverConnect.getLocalPort();
            // close() closes the socket, which ends a waiting accept
            while (!isCancelled()) {
                // each thread serves the socket it was started for
                final Socket connect = serverConnect.accept();
                // Each connection gets its own thread so that a long stream does not block the
                // next accept.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        StreamServer.this.run(connect);
                    }
                });
                thread.start();
                // Checked again after accept so that a cancellation arriving while a connection is
                // accepted stops the loop without waiting for another client.
                if (isCancelled()) {
                    break;
                }
            }
            // Reached only when the loop ends through cancellation without an exception.
            serverConnect.close();
        } catch (IOException e) {
            Log.e("error", "Server Connection error : " + e.getMessage());
        }
        return null;
    }

    /**
     * Handles one connection: reads the request line, strips the leading slash, picks a handler by
     * the first path segment and passes it the remaining segments rejoined. For "GET
     * /film/sdcard/a.mp4 HTTP/1.1" the segments are film, sdcard and a.mp4, so runFilm receives
     * "/sdcard/a.mp4". The finally block closes the streams and the socket whatever the outcome.
     */
    public void run(Socket connect) {
        BufferedReader in = null;
        BufferedOutputStream dataOut = null;
        PrintWriter out = null;
        try {
            // we read characters from the client via input stream on the socket
            in = new BufferedReader(new InputStreamReader(connect.getInputStream()));
            // we get character output stream to client (for headers)
            out = new PrintWriter(connect.getOutputStream());
            // get binary output stream to client (for requested data)
            dataOut = new BufferedOutputStream(connect.getOutputStream());
            // get first line of the request from the client
            String input = in.readLine();
            // a client that closes without a request line gets nothing
            if (input == null) {
                return;
            }
            // we parse the request with a string tokenizer
            StringTokenizer parse = new StringTokenizer(input);
            String method = parse.nextToken().toUpperCase(); // we get the HTTP method of the client
            // we get file requested
            String fileRequested = parse.nextToken();

            if (fileRequested.startsWith("/")) {
                fileRequested = fileRequested.substring(1);
            }


            // A path with one segment, such as "index.html", leaves firstSegment empty; that
            // matches no case, so the connection closes with no response.
            List<String> segment = new ArrayList<String>(Arrays.asList(fileRequested.split("/")));
            String firstSegment = "";
            if (segment.size() > 1) {
                firstSegment = segment.remove(0);
            }

            switch (firstSegment) {
                case "pdf":
                    // The film, pdf and text handlers get an absolute path with a leading slash,
                    // which inWebRoot resolves under WEB_ROOT.
                    runPdf(out, dataOut, "/" + ExtraFunction.join("/", segment));
                    break;
                case "film":
                    runFilm(in, out, dataOut, "/" + ExtraFunction.join("/", segment));
                    break;
                case "asset":
                    // Asset names stay relative, since they are looked up in the app's asset
                    // bundle rather than the file system.
                    runAsset(out, dataOut, ExtraFunction.join("/", segment));
                    break;
                case "text":
                    runText(in, out, dataOut, "/" + ExtraFunction.join("/", segment));
                    break;
            }
        } catch (IOException ioe) {
            // An exception from a handler, such as the FileNotFoundException from inWebRoot, ends
            // here; if it is thrown before any header is written, the client gets no status line.
            Log.e("error", "Server error : " + ioe.getMessage());
        } finally {
            try {
                // Closes every stream and then the socket; an exception on any close is logged and
                // skips the closes after it.
                in.close();
                out.close();
                dataOut.close();
                connect.close();

            } catch (Exception e) {
                Log.e("error", "Error closing stream : " + e.getMessage());
            }

        }


    }

    // a requested file is served only from inside WEB_ROOT
    private File inWebRoot(String fileRequested) throws IOException {
        File file = new File(WEB_ROOT, fileRequested);
        String root = WEB_ROOT.getCanonicalPath();
        // The root is compared with a trailing separator so that "/data/app2/x" does not pass as
        // being under a root of "/data/app"; getCanonicalPath resolves ".." and symbolic links
        // before the comparison.
        if (!file.getCanonicalPath().startsWith(root.endsWith(File.separator) ? root : root + File.separator)) {
            throw new FileNotFoundException(fileRequested);
        }
        return file;
    }

    /**
     * Serves a text file that starts with an encrypted header. Without a Range header it sends the
     * decoded header and then the raw tail, announcing the plain length. With a Range header it
     * returns one slice starting at range.start, which this method treats as an offset in the
     * stored file.
     */
    public void runText(BufferedReader in, PrintWriter out, BufferedOutputStream dataOut, String fileRequested) throws IOException {

        File file = inWebRoot(fileRequested);
        int fileLength = (int) file.length();

        byte[] fileData = null;
        Range range = getRange(in);

        if (range != null) {

            // The slice is up to headerToDecrypt bytes long, or runs to the end of the file when
            // fewer bytes remain; readFileData decodes only the part that overlaps the header.
            if (range.start + headerToDecrypt < fileLength) {
                fileData = readFileData(file, range.start, headerToDecrypt);
            } else {
                fileData = readFileData(file, range.start, fileLength - range.start);
            }
            out.println("HTTP/1.1 206 Partial Content");
            out.println("Server: Java HTTP Server from Example : 1.0");
            out.println("Connection: Keep-Alive");
            out.println("Accept-Ranges: bytes");
            out.println("Date: " + new Date());
            // The end offset comes from the length actually returned, which can differ from the
            // slice length when part of it was decoded; the total is the stored file length.
            out.println("Content-Range: bytes " + range.start + "-" + (range.start + fileData.length - 1) + "/" + fileLength);
            out.println("Content-type: text/plain");
            out.println("Content-length: " + fileData.length);
            out.println();
            out.flush();


            dataOut.write(fileData);
            dataOut.flush();

        } else {

            // Reading from 0 with length headerToDecrypt returns only the header, decoded chunk by
            // chunk.
            fileData = readFileData(file, 0, headerToDecrypt);
            out.println("HTTP/1.1 200 OK");
            // we send HTTP Headers with data to client
            out.println("Server: Java HTTP Server from Example : 1.0");
            out.println("Connection: Keep-Alive");
            out.println("Accept-Ranges: bytes");
            out.println("Date: " + new Date());
            out.println("Content-type: text/plain");
            // Announces the plain size: a stored file of 5024 bytes with a difference of 24 is
            // sent as 5000 bytes.
            out.println("Content-length: " + (fileLength - differenceBetweeinEncryptFileAndMainFile));
            out.println(); // blank line between headers and content, very important !
            out.flush(); // flush character output stream buffer
            // file: the decoded header, then the plain rest a buffer at a time
            dataOut.write(fileData);
            // Streams the unencrypted remainder from headerToDecrypt in reads of bufferSize bytes.
            // The loop ends at the end of the file or when a read returns nothing, and does not
            // run at all if the decoded header was empty.
            for (int start = headerToDecrypt; start < fileLength && fileData.length > 0; start += fileData.length) {
                fileData = readFileData(file, start, bufferSize);
                dataOut.write(fileData);
            }
            dataOut.flush();

        }

    }

    /**
     * Serves an MP4 that starts with an encrypted header, using plain-file offsets toward the
     * client. A range starting inside the decoded header is answered from the decoded header
     * alone. A range past it is mapped to the stored file by adding
     * differenceBetweeinEncryptFileAndMainFile and answered with at most bufferSize bytes, so
     * players fetch the rest with further range requests. The range end is not consulted.
     */
    public void runFilm(BufferedReader in, PrintWriter out, BufferedOutputStream dataOut, String fileRequested) throws IOException {

        File file = inWebRoot(fileRequested);
        int fileLength = (int) file.length();

        byte[] fileData = null;
        Range range = getRange(in);

        if (range != null) {

            // Compared with bytesToDecode because range.start is a plain offset; the whole header
            // is decoded and then cut at that offset.
            if (range.start < bytesToDecode) {
                // Math.min keeps the read within a file that is shorter than the header.
                fileData = readFileData(file, 0, Math.min(headerToDecrypt, fileLength));
                // the decoded header from the requested byte on
                fileData = Arrays.copyOfRange(fileData, range.start, fileData.length);
            } else {
                // With a difference of 24, a request for bytes=2000- reads stored bytes from
                // offset 2024.
                fileData = readFileData(file, range.start + differenceBetweeinEncryptFileAndMainFile, bufferSize);
            }
            out.println("HTTP/1.1 206 Partial Content");
            out.println("Server: Java HTTP Server from Example : 1.0");
            out.println("Connection: Keep-Alive");
            out.println("Accept-Ranges: bytes");
            out.println("Date: " + new Date());
            // The offsets and the total are both plain values; the total is the stored length
            // minus the growth of the header.
            out.println("Content-Range: bytes " + range.start + "-" + (range.start + fileData.length - 1) + "/" + (fileLength - differenceBetweeinEncryptFileAndMainFile));
            out.println("Content-type: video/mp4");
            out.println("Content-length: " + fileData.length);
            out.println();
            out.flush();


            dataOut.write(fileData);
            dataOut.flush();

        } else {

            fileData = readFileData(file, 0, headerToDecrypt);
            out.println("HTTP/1.1 200 OK");
            // we send HTTP Headers with data to client
            out.println("Server: Java HTTP Server from Example : 1.0");
            out.println("Connection: Keep-Alive");
            out.println("Accept-Ranges: bytes");
            out.println("Date: " + new Date());
            out.println("Content-type: video/mp4");
            out.println("Content-length: " + (fileLength - differenceBetweeinEncryptFileAndMainFile));
            out.println(); // blank line between headers and content, very important !
            out.flush(); // flush character output stream buffer
            // file: the decoded header, then the plain rest a buffer at a time
            dataOut.write(fileData);
            // Streams the raw tail exactly as runText does.
            for (int start = headerToDecrypt; start < fileLength && fileData.length > 0; start += fileData.length) {
                fileData = readFileData(file, start, bufferSize);
                dataOut.write(fileData);
            }
            dataOut.flush();

        }
    }

    /**
     * Sends a whole PDF. The path is percent-decoded, so "%20" becomes a space, before the
     * web-root check. The complete file is decrypted in one call and its decrypted length is sent
     * as Content-length. Range headers are neither read nor honoured.
     */
    public void runPdf(PrintWriter out, BufferedOutputStream dataOut, String fileRequested) throws IOException {

        fileRequested = Uri.decode(fileRequested);
        File file = inWebRoot(fileRequested);
        byte[] fileData = readCompleteFileData(file);

        // send HTTP Headers
        out.println("HTTP/1.1 200 OK");
        out.println("Server: Java HTTP Server from Example : 1.0");
        out.println("Accept-Ranges: bytes");
        out.println("Date: " + new Date());
        out.println("Content-type: application/pdf");
        out.println("Content-length: " + fileData.length);
        out.println();
        out.flush();
        dataOut.write(fileData, 0, fileData.length);

        dataOut.flush();

    }

    public void runAsset(PrintWriter out, BufferedOutputStream dataOut, String fileRequested) throws IOException {

        Uri u = Uri.parse("http://localhost/" + fileRequested);
        String p = u.getPath();
        if (p.startsWith("/")) {
            p = p.substring(1);
        }
        // A missing asset gives an empty array, so the client receives 200 with Content-length 0.
        byte[] fileData = loadAssetFile(p);
        int fileLength = fileData.length;

        String contentMimeType = ExtraFunction.getMimeType(new File(p));

        // send HTTP Headers
        out.println("HTTP/1.1 200 OK");
        out.println("Server: Java HTTP Server from Example : 1.0");
        out.println("Accept-Ranges: bytes");
        out.println("Date: " + new Date());
        // The Content-type header is left out when the extension maps to no known type.
        if (contentMimeType.length() != 0)
            out.println("Content-type: " + contentMimeType);
        out.println("Content-length: " + fileLength);
        out.println();
        out.flush();
        dataOut.write(fileData, 0, fileLength);

        dataOut.flush();

    }

    /**
     * Reads an asset in one read call into a buffer sized by available(); any IOException,
     * including an asset that is not found, yields the empty array instead of an error.
     */
    public byte[] loadAssetFile(String name) {
        byte[] buffer = new byte[0];
        try {
            InputStream is = context.getAssets().open(name);
            int size = is.available();
            buffer = new byte[size];
            is.read(buffer);
            is.close();
        } catch (IOException e) {
        }
        return buffer;
    }

    /**
     * Stops the server from any thread. Cancellation ends the accept loop at its next check, and
     * closing the socket makes a pending accept throw, which ends doInBackground without waiting
     * for another client. Connections already being served keep running on their own threads.
     */
    public void close() {
        boolean mayInterruptIfRunning = true;
        this.cancel(mayInterruptIfRunning);
        try {
            // Null until doInBackground has created the socket; in that case only the cancellation
            // stops the loop.
            if (serverConnect != null) {
                serverConnect.close();
            }
        } catch (IOException e) {
            Log.e("error", "Server close error : " + e.getMessage());
        }
    }

    /**
     * Reads up to fileLength bytes from fileStart in one read and decodes whatever lies inside the
     * header. A span ending before headerToDecrypt is decrypted in 64-byte chunks. A span reaching
     * or crossing headerToDecrypt is decrypted only up to that point and the bytes read past it
     * are dropped, which is why callers fetch the tail with a separate call starting at
     * headerToDecrypt. A span starting at or past the header is returned as read.
     */
    private byte[] readFileData(File file, int fileStart, int fileLength) throws IOException {
        byte[] fileData = new byte[fileLength];
        ByteArrayOutputStream fos = new ByteArrayOutputStream();
        byte[] fileDataKey;
        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(file);
            fileIn.skip(fileStart);
            // A single read may return fewer bytes than requested, or -1 at the end of the file;
            // the unencrypted branch below copies only what was read.
            int read = fileIn.read(fileData);


            // The key bytes are rebuilt from the hex string in key on every call.
            fileDataKey = Encryption.hexStringToByteArray(key);
            SecretKeySpec sessionKey = new SecretKeySpec(fileDataKey, "AES");
            // only the first headerToDecrypt bytes are encrypted, block by block
            if (fileStart < headerToDecrypt && (fileStart + fileLength < headerToDecrypt)) {
                int i = fileStart;
                int newLength;
                while (i < (fileStart + fileLength)) {
                    // The last chunk of the span takes the bytes that remain when fewer than 64
                    // are left.
                    if ((i + real_block_size_to_read) <= (fileStart + fileLength)) {
                        newLength = real_block_size_to_read;
                    } else {
                        newLength = (fileStart + fileLength) - i;
                    }
                    byte[] temlFileData = new byte[newLength];
                    int j = 0;
                    // Copies the chunk out of fileData, whose index 0 corresponds to file offset
                    // fileStart.
                    for (int k = i; k < (i + temlFileData.length); k++) {
                        temlFileData[j] = fileData[k - fileStart];
                        j++;
                    }
                    fos.write(Encryption.decrypt(temlFileData, sessionKey, IV));
                    i = i + real_block_size_to_read;
                }
            } else if (fileStart < headerToDecrypt && (fileStart + fileLength >= headerToDecrypt)) {
                int i = fileStart;
                int newLength = 0;
                // For headerToDecrypt 1024 and fileStart 0 this decodes 16 chunks: at i = 960 the
                // test 1024 < 1024 fails, so the last length is 1024 - 960 = 64.
                while (i < headerToDecrypt) {
                    if ((i + real_block_size_to_read) < headerToDecrypt) {
                        newLength = real_block_size_to_read;
                    } else {
                        newLength = headerToDecrypt - i;
                    }
                    byte[] temlFileData = new byte[newLength];
                    int j = 0;
                    for (int k = i; k < (i + temlFileData.length); k++) {
                        temlFileData[j] = fileData[k - fileStart];
                        j++;
                    }
                    fos.write(Encryption.decrypt(temlFileData, sessionKey, IV));
                    i = i + real_block_size_to_read;
                }
            } else {
                // only the bytes the file holds
                fos.write(fileData, 0, Math.max(read, 0));
            }

        } finally {
            if (fileIn != null)
                fileIn.close();
        }
        fileIn.close();

        return fos.toByteArray();
    }

    /**
     * Reads the entire file in one read into an array sized by file.length() and decrypts it as a
     * single block with the same key and IV, unlike the chunked header decoding in readFileData.
     */
    private byte[] readCompleteFileData(File file) throws IOException {
        byte[] fileData = new byte[(int) file.length()];
        ByteArrayOutputStream fos = new ByteArrayOutputStream();
        byte[] fileDataKey = Encryption.hexStringToByteArray(key);
        SecretKeySpec sessionKey = new SecretKeySpec(fileDataKey, "AES");

        FileInputStream fileIn = null;
        try {
            fileIn = new FileInputStream(file);
            fileIn.read(fileData);
            fileData = Encryption.decrypt(fileData, sessionKey, IV);
            fos.write(fileData);
        } finally {
            if (fileIn != null)
                fileIn.close();
        }
        fileIn.close();
        return fos.toByteArray();
    }

    /**
     * Scans the headers after the request line, up to the blank line, and parses the first line
     * containing "Range" as "bytes=start-end". For "Range: bytes=500-" split drops the trailing
     * empty string, leaving start 500 and end 0; for "bytes=-500" start stays 0 and end is 500.
     * Reading stops at that line, and null is returned when no such line appears or reading fails
     * first.
     */
    private Range getRange(BufferedReader in) {
        Range range = null;
        try {
            String line = in.readLine();
            while (line != null && !line.equals("")) {
                if (line.contains("Range")) {
                    String[] rangeString = line.split("bytes=");
                    String[] startEnd = rangeString[1].split("-");

                    range = new Range();
                    range.range = line;
                    if (startEnd.length > 0 && !startEnd[0].isEmpty()) {
                        range.start = Integer.parseInt(startEnd[0]);
                    }
                    if (startEnd.length > 1) {
                        range.end = Integer.parseInt(startEnd[1]);
                    }

                    break;
                }

                line = in.readLine();
            }

        } catch (IOException ex) {
            Logger.getLogger(StreamServer.class.getName()).
                    log(Level.SEVERE, null, ex);
        }

        return range;
    }

    /**
     * Holds the raw header line and the parsed offsets; start and end stay 0 when the header omits
     * them.
     */
    private class Range {
        public String range;
        public int start;
        public int end;
    }
}
