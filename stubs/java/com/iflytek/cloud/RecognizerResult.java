package com.iflytek.cloud;

/** Stand-in for iFlytek's recognizer result: the result text (JSON) as the recognizer gave it. */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
