/*
 * Gives Mojito a content loader for each page that creates a HackVideoView, plus hooks that hand
 * it a URI or show a failure drawable. Each loader keeps the view it created, so providerView must
 * run before pageChange or release.
 */
package com.solvator.fig.base.view.mojito;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import net.mikaelzero.mojito.interfaces.ImageViewLoadFactory;
import net.mikaelzero.mojito.loader.ContentLoader;

import org.zendevex.artplayer.conduction.ScaleType;

/**
 * Video pages of the Mojito previewer: a HackVideoView showing the whole video, playing while its
 * page is the one shown.
 */
public class ArtPlayLoadFactory implements ImageViewLoadFactory {

    @Override
    public ContentLoader newContentLoader() {
        return new ContentLoader() {
            // The view of this loader's page; it is null until providerView runs.
            private HackVideoView videoView;

            @Override
            public View providerView(Context context) {
                videoView = new HackVideoView(context);
                videoView.setScreenScale(ScaleType.DEFAULT);
                return videoView;
            }

            @Override
            public void pageChange(boolean selected) {
                if (selected) {
                    // Selecting a page starts its video, and leaving it pauses the video without
                    // releasing it.
                    videoView.start();
                } else {
                    videoView.pause();
                }
            }

            @Override
            public void release() {
                videoView.release();
            }
        };
    }

    /**
     * The view is the HackVideoView created by providerView, so the cast holds.
     */
    @Override
    public void loadSillContent(View view, Uri uri) {
        ((HackVideoView) view).setUp(uri.toString());
    }

    /**
     * The player is released before the error drawable is set as the background.
     */
    @Override
    public void loadContentFail(View view, int drawableResId) {
        ((HackVideoView) view).release();
        view.setBackgroundResource(drawableResId);
    }
}
