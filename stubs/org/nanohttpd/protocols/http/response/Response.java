/*
 * Stand-in for the newer NanoHTTPD API: a reply, built by NanoHTTPD 2.3.1 (fi.iki.elonen).
 */
package org.nanohttpd.protocols.http.response;

import java.io.ByteArrayInputStream;

public class Response {
    public final fi.iki.elonen.NanoHTTPD.Response response;

    private Response(fi.iki.elonen.NanoHTTPD.Response response) {
        this.response = response;
    }

    public static Response newFixedLengthResponse(String msg) {
        return new Response(fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(msg));
    }

    public static Response newFixedLengthResponse(Status status, String mimeType, byte[] data) {
        return new Response(fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(
                fi.iki.elonen.NanoHTTPD.Response.Status.valueOf(status.name()), mimeType,
                new ByteArrayInputStream(data), data.length));
    }
}
