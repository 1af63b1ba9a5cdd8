/*
 * Helpers for joining path segments with a delimiter and for looking up a lowercase file extension
 * or MIME type through Android's MimeTypeMap, with an empty string returned in place of null when
 * nothing is found.
 */
package parseh.com.conference.streamserver;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.List;

public class ExtraFunction {

    /**
     * An empty list gives "" and a single element is returned as is; otherwise elements are
     * separated by the delimiter, so ["sdcard","a.mp4"] with "/" gives "sdcard/a.mp4".
     */
    public  static String join(String delimiter, List<String> parts) {
        if (parts.size() > 0) {
            if (parts.size() == 1) {

                return parts.get(0);

            } else {

                String joined = "";
                for (int i = 0; i < parts.size() - 1; i++) {
                    joined += (parts.get(i) + delimiter);
                }
                joined += parts.get(parts.size() - 1);
                return joined;
            }
        }

        return "";
    }

    /**
     * Maps the lowercase extension of the path string to a MIME type, returning "" for unknown
     * types so callers test the length rather than null.
     */
    public static String getMimeType(File file) {
        String type = null;
        String url = file.toString();
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension.toLowerCase());
        }

        if (type == null) {
            type = "";
        }
        return type;
    }

    public static String getFileExtension(String url)
    {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null)
        {
            type = extension.toLowerCase();
        }

        if (type == null)
        {
            type = "";
        }
        return type;
    }

}
