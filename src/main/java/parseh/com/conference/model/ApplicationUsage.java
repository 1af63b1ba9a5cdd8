/*
 * Pairs a message string with an ApplicationUsageData payload.
 */
package parseh.com.conference.model;

public class ApplicationUsage {
    public String msg;
    public ApplicationUsageData data;
}
