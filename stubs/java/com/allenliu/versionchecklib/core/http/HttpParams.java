/*
 * Stand-in for the version-check library (com.allenliu.versionchecklib), which no registry
 * serves: the parameters sent with the update request.
 */
package com.allenliu.versionchecklib.core.http;

import java.util.LinkedHashMap;

public class HttpParams extends LinkedHashMap<String, Object> {
}
