package com.lzy.okgo.cache;

/** Stand-in for OkGo 2's cache modes: the two the app names. */
public enum CacheMode {
    /** Only the network; nothing is kept. */
    NO_CACHE,
    /** The result kept for the same request first (when there is one), then the network's. */
    FIRST_CACHE_THEN_REQUEST
}
