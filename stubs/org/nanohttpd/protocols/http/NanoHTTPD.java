/*
 * Stand-in for the newer NanoHTTPD API (org.nanohttpd.protocols.http), which no registry serves.
 * Only the members that Phantom4HttpServer calls; the work is handed on to NanoHTTPD 2.3.1
 * (fi.iki.elonen).
 */
package org.nanohttpd.protocols.http;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.nanohttpd.protocols.http.response.Response;

public abstract class NanoHTTPD {
    private final fi.iki.elonen.NanoHTTPD server;

    public NanoHTTPD(int port) {
        server = new fi.iki.elonen.NanoHTTPD(port) {
            @Override
            public fi.iki.elonen.NanoHTTPD.Response serve(final fi.iki.elonen.NanoHTTPD.IHTTPSession session) {
                return NanoHTTPD.this.serve(new org.nanohttpd.protocols.http.IHTTPSession() {
                    @Override
                    public String getUri() {
                        return session.getUri();
                    }

                    @Override
                    public Map<String, List<String>> getParameters() {
                        return session.getParameters();
                    }
                }).response;
            }
        };
    }

    public void start() throws IOException {
        server.start();
    }

    public abstract Response serve(IHTTPSession session);
}
