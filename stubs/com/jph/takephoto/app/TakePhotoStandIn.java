// Stand-in for the jph TakePhoto library: the gallery/camera of a run, holding the image files a test or the start supplies.
package com.jph.takephoto.app;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A pick hands the supplied files back (takeSuccess); with nothing supplied the user backs out (takeCancel).
 */
public final class TakePhotoStandIn {

    private static final List<File> SUPPLIED = new ArrayList<>();

    private TakePhotoStandIn() {
    }

    /** The files the next picks hand back, in order; no files = every pick is cancelled. */
    public static synchronized void supply(File... files) {
        SUPPLIED.clear();
        SUPPLIED.addAll(Arrays.asList(files));
    }

    static synchronized List<File> supplied() {
        return new ArrayList<>(SUPPLIED);
    }
}
