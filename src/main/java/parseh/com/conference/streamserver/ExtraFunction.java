package parseh.com.conference.streamserver;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.List;

public class ExtraFunction {

    public  static String join(String delimiter, List<String> s) {
        if (s.size() > 0) {
            if (s.size() == 1) {

                return s.get(0);

            } else {

                String t = "";
                for (int i = 0; i < s.size() - 1; i++) {
                    t += (s.get(i) + delimiter);
                }
                t += s.get(s.size() - 1);
                return t;
            }
        }

        return "";
    }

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
