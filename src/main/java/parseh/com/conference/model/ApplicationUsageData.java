/*
 * Two day counts: total days and days with the application enabled.
 */
package parseh.com.conference.model;

public class ApplicationUsageData {
    public int days;
    public int application_enabled_days;
}
