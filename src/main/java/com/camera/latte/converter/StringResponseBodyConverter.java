/*
 * Turns a Retrofit response body into one String by reading its character stream to the end; the
 * finally block closes the body even when reading throws.
 */
package com.camera.latte.converter;

import java.io.IOException;
import java.io.Reader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class StringResponseBodyConverter implements Converter<ResponseBody, String> {

    @Override
    public String convert(ResponseBody value) throws IOException {
        try {
            return readString(value.charStream());
        } finally {
            value.close();
        }
    }

    String readString(Reader in) throws IOException {
        final int bufferSize = 500;
        char[] buf = new char[bufferSize];
        StringBuilder recorder = new StringBuilder();
        for (; ; ) {
            // len is the count of chars filled, at most 500, or -1 at end; appending only len
            // chars keeps stale chars from an earlier longer read out.
            int len = in.read(buf);
            if (len == -1) {
                break;
            } else {
                recorder.append(new String(buf, 0, len));
            }
        }
        return recorder.toString();
    }
}
