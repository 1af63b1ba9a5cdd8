/*
 * Carries a message whose payload is a plain list of strings.
 */
package parseh.com.conference.model;

import java.util.List;

public class DownloadLink {

    public String msg;
    public List<String> data;

}
