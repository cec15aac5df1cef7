package com.daldera.webwindow;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.net.URL;

/**
 * Observes the loading of a list item's bullet image.  Once the image is
 * available it is cached, handed to the list item and the layout is updated.
 */
class CachedImageObserver implements ImageObserver {
    URL url;

	private final ListItemBox listItem;

	/**
	 * Constructor
	 * 
	 * @param listItem
	 *            The list item whose bullet image is observed.
	 * @param url
	 *            The URL of the bullet image.
	 */
	CachedImageObserver(ListItemBox listItem, URL url) {
		this.listItem = listItem;
		this.url = url;
	}

	public final boolean imageUpdate(Image image, int flags, int x, int y,
			int width, int height) {

		// Returning false tells the image producer that no more updates are wanted.
		if (image == null) {
            return false;
        }
		if ((flags & (ImageObserver.ABORT | ImageObserver.ERROR)) != 0) {
            return false;
        }

		// Only a complete image or a full frame updates the bullet; partial pixel updates wait for
		// more.
		if ((flags & (ImageObserver.ALLBITS | ImageObserver.FRAMEBITS)) != 0) {
			if ((flags & ImageObserver.ALLBITS) != 0) {
				// Only complete images are cached, never a single animation frame.
				if (!HTMLPane.imageCache.containsImage(url.toString())) {
					HTMLPane.imageCache.cacheImage(url.toString(), image);
				}
			}
			ListItemBox.setBulletImage(listItem, image);
			ListItemBox.setHasBulletImage(listItem, true);

			// Bullet size is at least 6 by 6 pixels, and the left margin is the width plus 20,
			// e.g. a 10 px image gives a 30 px margin.
			ListItemBox.getBulletSize(listItem).width = Math.max(6,
					ListItemBox.getBulletImageOf(listItem).getWidth(null));
			ListItemBox.getBulletSize(listItem).height = Math.max(6,
					ListItemBox.getBulletImageOf(listItem).getHeight(null));

			listItem.setMargins(0,
					ListItemBox.getBulletSize(listItem).width + 20, 0, 0);

			// A relayout is needed because the margin and height of the item have changed.
			listItem.pane.postLayoutEvent();

		}
		return true;
	}

}
