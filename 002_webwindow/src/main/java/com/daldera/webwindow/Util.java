/*
 * Wraps Swing thread hand-off calls so that their exceptions are swallowed, resolves link text
 * against a page URL, and answers whether a font family is installed. getURL first rebuilds the
 * base, then cleans the spec and either appends a bare fragment or uses standard relative
 * resolution, returning null rather than throwing. haveFont loads the font family list once and
 * reuses it.
 */
package com.daldera.webwindow;

import java.awt.GraphicsEnvironment;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.SwingUtilities;

public class Util extends UtilBase {

	static void invokeLater( Runnable run ) {
		try {
			SwingUtilities.invokeLater( run );
		} catch ( Exception x ) {
		}
	}

	/**
	 * InterruptedException and exceptions thrown by run are swallowed, so the caller cannot tell
	 * whether run finished. Calling this on the event dispatch thread makes Swing throw an Error,
	 * which this catch does not cover.
	 */
	static void invokeAndWait( Runnable run ) {
		try {
			SwingUtilities.invokeAndWait( run );
		} catch ( Exception x ) {
		}
	}

	public static URL getURL( URL base, String spec ) {
		URL new_base = null;
		if ( base != null ) {
			// rebuild the base from protocol, authority and path only, dropping query and fragment
			StringBuffer compound = new StringBuffer( base.getProtocol() );
			compound.append( ':' );
			if ( base.getAuthority() != null && base.getAuthority().length() > 0 ) {
				compound.append( "//" );
				compound.append( base.getAuthority() );
			}
			if ( base.getPath() != null )
				compound.append( base.getPath() );
			// If the rebuilt string is not a valid URL, the original base is used instead, with
			// its query still in it.
			URL copy_base = UtilBase.getURL( compound.toString() );
			if (copy_base!=null)
			  new_base = copy_base;
			else
			  new_base = base;
		}

		URL url = null;
		// do some additional stripping
		spec = removeQuotes( removeNewlines( spec ) );
		try {
			// a bare fragment is appended to the base
			if ( spec != null && spec.length() > 0 && spec.charAt( 0 ) == '#' ) {
				if ( new_base != null )
					url = new URL( new StringBuffer().append( new_base.toString() ).append( spec ).toString() );
				else
					url = new URL( spec );
			} else {
				url = new URL( new_base, spec );
			}
		} catch ( MalformedURLException e ) {
		}

		// Null when the spec cannot form a URL, which includes a relative spec given with no base.
		return url;
	}

	public static boolean haveFont( String fontname ) {
		// The family list is fetched on the first call only and then kept. The match ignores case,
		// so "arial" finds "Arial".
		if ( m_fontList == null )
			m_fontList = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		if ( m_fontList != null ) {
			for ( int i = 0; i < m_fontList.length; i++ )
				if ( m_fontList[ i ].equalsIgnoreCase( fontname ) ) {
					return true;
				}
		}
		return false;
	}

}
