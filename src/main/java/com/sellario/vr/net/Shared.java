/*
 * Keeps the standard Base64 alphabet and its '=' pad as package statics.
 */
package com.sellario.vr.net;

class Shared {
    static String chars="ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    static char   pad='=';
}
