/*
 * Stand-in for the newer NanoHTTPD API: the reply statuses that the app uses, named as in
 * NanoHTTPD 2.3.1 (fi.iki.elonen).
 */
package org.nanohttpd.protocols.http.response;

public enum Status {
    OK
}
