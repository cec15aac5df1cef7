package com.daldera.webwindow;

import java.io.IOException;

/**
 An IOException that carries a mime type as its content type.
 The getContentType method in this class can be used
 by the application programmer to control their handling
 of this exception.
 */
public class ContentTypeException
    extends IOException {
    /**
     * The mime type given at construction; it may be null.
     */
    String contentType;

    /**
     Create a new ContentTypeException object.
     Takes in a mime type string to be set as the content type.
     @see #getContentType
     */
    public ContentTypeException(String theContentType) {
        contentType = theContentType;
    }

    /**
     Returns the mime type this exception was created with.
     The application programmer can look at this method to determine
     the actual contentType and decide how to handle it.
     */
    public final String getContentType() {
        return contentType;
    }
}
