/*
 * Pairs an image with a name; neither is checked for null.
 */
package com.daldera.webwindow;

import java.awt.Image;

public class NamedImage {
   Image image;
   String name;

   public NamedImage(String name, Image image) {
      this.name = name;
      this.image = image;
   }
}
