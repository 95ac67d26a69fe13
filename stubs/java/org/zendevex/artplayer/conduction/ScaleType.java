// Stand-in for org.zendevex.artplayer.conduction.ScaleType (ArtPlayer): how a video fills its view.
package org.zendevex.artplayer.conduction;

public enum ScaleType {
    /** Whole video inside the view, aspect kept. */
    DEFAULT,
    /** View filled, aspect kept, overflow cut. */
    CENTER_CROP,
    /** View filled, aspect not kept. */
    MATCH_PARENT
}
