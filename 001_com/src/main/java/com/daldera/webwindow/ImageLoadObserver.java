/*
 * Image observer for a StyledBox's image. It stops updates on a null image, an error or an abort,
 * and repaints the box's pane whenever a frame or the whole image arrives. On full arrival it
 * caches the image under its URL string in HTMLPane.imageCache if nothing is cached there yet.
 * Returning true keeps AWT sending updates.
 */
package com.daldera.webwindow;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.net.URL;

class ImageLoadObserver implements ImageObserver {
    private final URL url;
    private final StyledBox box;

    ImageLoadObserver(StyledBox box, URL url) {
        this.box = box;
        this.url = url;
    }

    public final boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
        if (img == null) {
            return false;
        }
        if ((infoflags & (ERROR | ABORT)) != 0) {
            return false;
        }
        if ((infoflags & (FRAMEBITS | ALLBITS)) != 0) {
            if ((infoflags & ALLBITS) != 0) {
                if (! HTMLPane.imageCache.containsImage(url.toString())) {
                    HTMLPane.imageCache.cacheImage(url.toString(), img);
                }
            }
            box.pane.repaint();
        }
        return true;
    }
}
