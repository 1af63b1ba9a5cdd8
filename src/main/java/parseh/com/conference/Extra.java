/*
 * Holds shared constants: a storage-read request code, a byte count and two strings named for a
 * video decode key.
 */
package parseh.com.conference;

public class Extra {
    public static final int REQUEST_CODE_READ_STORAGE = 1;
    public static final int VIDEO_BYTES_TO_DECODE = 10240;
    public static final String VIDEO_DECODE_KEY_SCRYPT_HASH_HEX = "eb206682eccf773ebf694eda9ab7b5001d0f4abc20f5ea013f7a0116ae57182d";
    public static final String VIDEO_DECODE_KEY = "YOUR_VIDEO_DECODE_KEY";
}
