/*
 * Stand-in for the version-check library (com.allenliu.versionchecklib): how the update request
 * is sent (GET: parameters in the query; POST: a form; POSTJSON: a JSON object body).
 */
package com.allenliu.versionchecklib.core.http;

public enum HttpRequestMethod {
    GET, POST, POSTJSON
}
