/* Stand-in for the log server's client library, written from the project's callers. */
package com.midadex.logging;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The named values of one log entry, in the order they were put. */
public class LogEntry {

    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putList(String key, List<String> value) {
        values.put(key, value);
    }

    public void put(String key, Number value) {
        values.put(key, value);
    }

    /**
     * The entry as it goes to the log server, one line: {@code KEY=value} pairs joined by
     * {@code &}, each value URL-encoded, the items of a list joined by {@code ,}, e.g.
     * {@code TYPE=S&NUM_RECORDS=3&DVALS=%2FColor%2FRed,%2FBrand%2FAcme}.
     */
    @Override
    public String toString() {
        StringBuilder line = new StringBuilder();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            line.append(line.length() == 0 ? "" : "&").append(entry.getKey()).append('=');
            if (entry.getValue() instanceof List) {
                String separator = "";
                for (Object item : (List<?>) entry.getValue()) {
                    line.append(separator).append(encode(item));
                    separator = ",";
                }
            } else {
                line.append(encode(entry.getValue()));
            }
        }
        return line.toString();
    }

    private static String encode(Object value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }
}
