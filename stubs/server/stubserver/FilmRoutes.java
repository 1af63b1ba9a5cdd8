// Stand-in for the app's film downloads (main server api/g/link, api/student/package/film, the film files) and the PDF book, part of StubServer.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import parseh.com.conference.model.DownloadLink;
import parseh.com.conference.model.Packages;

/**
 * Films: the data's "links" are the download addresses (main, secondary) relative to this server; a film's file is
 * served at each link + folder + "/" + hash, as size bytes made from its hash (no real video). "film_packages" are
 * the packages, each with the ncs of the students that own it. "pdf" is the path of a small generated PDF.
 */
class FilmRoutes {

    static void register(StubServer s) {
        s.open.add("GET api/g/link");
        s.routes.put("GET api/g/link", r -> link(s));
        s.routes.put("GET api/student/package/film", r -> packages(s, r));
        for (JsonElement link : s.data.getAsJsonArray("links"))
            for (JsonElement p : s.data.getAsJsonArray("film_packages"))
                for (JsonElement lesson : p.getAsJsonObject().getAsJsonArray("lessons"))
                    for (JsonElement film : lesson.getAsJsonObject().getAsJsonArray("films")) {
                        JsonObject file = film.getAsJsonObject().getAsJsonObject("file");
                        String hash = file.get("hash").getAsString();
                        int size = file.get("size").getAsInt();
                        serve(s, link.getAsString() + file.get("folder").getAsString() + "/" + hash, r -> {
                            byte[] bytes = new byte[size];
                            new Random(hash.hashCode()).nextBytes(bytes);
                            return bytes;
                        });
                    }
        serve(s, s.data.get("pdf").getAsString(), r -> pdf());
    }

    /** This server's address, from the port it listens on. */
    static String base(StubServer s) {
        return "http://127.0.0.1:" + s.server.getAddress().getPort() + "/";
    }

    static void serve(StubServer s, String path, StubServer.Handler file) {
        s.routes.put("GET " + path, file);
        s.open.add("GET " + path);
    }

    static Object link(StubServer s) {
        DownloadLink reply = new DownloadLink();
        reply.msg = "success";
        reply.data = new ArrayList<>();
        for (JsonElement link : s.data.getAsJsonArray("links"))
            reply.data.add(base(s) + link.getAsString());
        return reply;
    }

    /** The caller's packages, lessons, films and their files. */
    static Object packages(StubServer s, StubServer.Request r) throws StubServer.Fail {
        JsonPrimitive nc = r.as("student").getAsJsonPrimitive("nc");
        r.param("platform");
        List<Packages> reply = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("film_packages")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if (p.remove("students").getAsJsonArray().contains(nc))
                reply.add(s.gson.fromJson(p, Packages.class));
        }
        return reply;
    }

    /** A one-page PDF with one line of text. */
    static byte[] pdf() {
        String text = "BT /F1 24 Tf 72 760 Td (Stand-in PDF) Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
