/*
 * Stand-in for the newer NanoHTTPD API: the request as NanoHTTPD (in this folder) hands it on
 * from NanoHTTPD 2.3.1.
 */
package org.nanohttpd.protocols.http;

import java.util.List;
import java.util.Map;

public interface IHTTPSession {
    String getUri();

    Map<String, List<String>> getParameters();
}
