/*
 * Stand-in for the TakePhoto library (org.devio.takephoto), which no registry here serves: only the
 * members the app calls. Compression settings: the largest size in bytes.
 */
package org.devio.takephoto.compress;

public class CompressConfig {

    private int maxSize;

    public int getMaxSize() {
        return maxSize;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
