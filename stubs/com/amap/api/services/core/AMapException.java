// Stand-in for AMap's search SDK (the vendor's server, not served by Maven Central): the error a search call throws.
package com.amap.api.services.core;

public class AMapException extends Exception {

    public AMapException() {
        super();
    }

    public AMapException(String message) {
        super(message);
    }
}
