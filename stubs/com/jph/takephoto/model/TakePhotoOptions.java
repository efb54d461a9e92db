// Stand-in for the jph TakePhoto library: picking options (own gallery, rotation fix).
package com.jph.takephoto.model;

/**
 * The stand-in's pick hands back the supplied files whatever the options.
 */
public class TakePhotoOptions {

    private final boolean withOwnGallery;
    private final boolean correctImage;

    TakePhotoOptions(boolean withOwnGallery, boolean correctImage) {
        this.withOwnGallery = withOwnGallery;
        this.correctImage = correctImage;
    }

    public static class Builder {

        private boolean withOwnGallery;
        private boolean correctImage;

        public Builder() {
        }

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            this.withOwnGallery = withOwnGallery;
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            this.correctImage = correctImage;
            return this;
        }

        public TakePhotoOptions create() {
            return new TakePhotoOptions(withOwnGallery, correctImage);
        }
    }
}
