// Stand-in for OkGo's cache-mode enum (com.lzy.okgo is not served). Only the mode the app uses.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
