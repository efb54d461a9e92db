// Stand-in for the jph TakePhoto library: compression settings.
package com.jph.takephoto.compress;

/**
 * Kept, but the stand-in hands back the supplied files uncompressed.
 */
public class CompressConfig {

    private final int maxSize;
    private final int maxPixel;
    private final boolean reserveRaw;

    CompressConfig(int maxSize, int maxPixel, boolean reserveRaw) {
        this.maxSize = maxSize;
        this.maxPixel = maxPixel;
        this.reserveRaw = reserveRaw;
    }

    public static class Builder {

        private int maxSize = 100 * 1024;
        private int maxPixel = 1200;
        private boolean reserveRaw = true;

        public Builder() {
        }

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            this.maxPixel = maxPixel;
            return this;
        }

        public Builder enableReserveRaw(boolean reserveRaw) {
            this.reserveRaw = reserveRaw;
            return this;
        }

        public CompressConfig create() {
            return new CompressConfig(maxSize, maxPixel, reserveRaw);
        }
    }
}
