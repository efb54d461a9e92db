// Replacement of youth Banner (not served): the style and indicator-position values the app passes.
package com.youth.banner;

public class BannerConfig {

    /** Banner style: a row of dots, one per image. */
    public static final int CIRCLE_INDICATOR = 1;

    /** Indicator position: centred under the images. */
    public static final int CENTER = 6;
}
