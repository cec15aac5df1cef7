/*
 * An IOException carrying the content type string it was created with, returned by getContentType.
 */
package com.daldera.webwindow;

import java.io.IOException;

public class ContentTypeException extends IOException
{

    public ContentTypeException(String contentType)
    {
        m_contentType = contentType;
    }

    public String getContentType()
    {
        return m_contentType;
    }

    String m_contentType;
}
