// Stand-in for the jph TakePhoto library: one picked or taken image.
package com.jph.takephoto.model;

public class TImage {

    private final String compressPath;

    /** The stand-in does not compress: the compressed path is the original file's. */
    public TImage(String path) {
        this.compressPath = path;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
