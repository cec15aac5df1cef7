/*
 * Loads classes by first asking the system loader and otherwise fetching class bytes from a base
 * URL or from inside a downloaded archive, caching each class it defines by name. A caller either
 * sets a base URL and calls loadClass, or calls loadJAR to define every archive class at once.
 * During loadJAR the inJar flag routes byte fetches to the archive, so classes requested while
 * defining another are read from the same archive. The loadClass overload that takes a flag, and
 * loadJAR, are synchronized and share the cache and flag.
 */
package app.loader;

import com.daldera.webwindow.WebUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import javax.swing.JFrame;

public class AppletClassLoader extends ClassLoader {
  /**
   * Maps class name to the Class this loader defined; system classes are never stored here.
   */
  private Hashtable loadedClasses = new Hashtable();
  private String urlString;
  /**
   * Left at zero, so package dots become '/' in resource paths.
   */
  private char separator;
  /**
   * True only while loadJAR runs; it makes close read from the archive at urlString instead of a
   * loose file.
   */
  private boolean inJar;
  
  public final void setURLString(String urlString) {
    this.urlString = urlString;
  }
  
  /**
   * Turns a class name into a resource path, for example "a.b.C" into "a/b/C.class".
   */
  protected final String append(String classID) {
    if (separator == 0) {
      return new StringBuffer().append(classID.replace('.', '/')).append(".class").toString();
    } else {
      return new StringBuffer().append(classID.replace('.', separator)).append(".class").toString();
    }
  }
  
  /**
   * Returns the bytes of a class file, or null if the URL fetch throws. When the content length is
   * known it fills an exact-size array and stops early on a read error; otherwise it reads byte by
   * byte until end of stream.
   */
  protected final byte[] close(String classID) {
    String string = append(classID);
    if (inJar) {
      return displayMessage(string);
    }
    try {
      URL url = new URL(new StringBuffer().append(urlString).append("/").append(string).toString());
      URLConnection urlConnection = url.openConnection();
      InputStream inputStream = urlConnection.getInputStream();
      int contentLength = urlConnection.getContentLength();
      if (contentLength < 0) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int byte1;
        while ((byte1 = inputStream.read()) >= 0) {
          baos.write(byte1);
        }
        inputStream.close();
        return baos.toByteArray();
      }
      byte[] bytes = new byte[contentLength];
      int off = 0;
      do {
        try {
          off += inputStream.read(bytes, off, contentLength - off);
        } catch (IOException ex) {
          ex.printStackTrace();
          break;
        }
      } while (off < contentLength);
      inputStream.close();
      return bytes;
    } catch (Exception ex) {
      System.out.print("### URLClassLoader.loadClassBytes() - Exception:");
      ex.printStackTrace();
      return null;
    }
  }
  
  public final Class loadClass(String classID) throws ClassNotFoundException {
    return loadClass(classID, true);
  }
  
  /**
   * Checks the cache, then the system loader, and only then defines the class from fetched bytes.
   * A null fetch raises ClassNotFoundException, and any Exception from defining becomes
   * ClassFormatError. The class is resolved only when boolExec is true.
   */
  public final synchronized Class loadClass(String classID, boolean boolExec) throws ClassNotFoundException {
    Class clazz;
    if ((clazz = (Class) (loadedClasses.get(classID))) != null) {
      return clazz;
    }
    try {
      return super.findSystemClass(classID);
    } catch (ClassNotFoundException exBoot) {
      byte[] bytes = close(classID);
      if (bytes == null) {
        throw new ClassNotFoundException();
      }
      try {
        // A null name lets the class name be taken from the bytes themselves.
        clazz = defineClass(null, bytes, 0, bytes.length);
        if (clazz == null) {
          throw new ClassFormatError();
        }
      } catch (Exception ex) {
        throw new ClassFormatError();
      }
      if (boolExec) {
        resolveClass(clazz);
      }
      loadedClasses.put(classID, clazz);
      return clazz;
    }
  }
  
  public final synchronized void loadJAR(String docBase, String archive) {
    URL url = null;
    inJar = true;
    String urlStr = "/";
    String stringURL = "";
    if (docBase.endsWith(urlStr)) {
      stringURL = new StringBuffer().append(docBase).append(archive).toString();
    } else {
      stringURL = new StringBuffer().append(docBase).append(urlStr).append(archive).toString();
    }
    setURLString(stringURL);
    url = WebUtils.getURL(stringURL);
    
    if (url == null) {
      inJar = false;
      return;
    }
    
    try {
      ZipInputStream zipInputStream = new ZipInputStream(url.openStream());
      ZipEntry zipEntry = null;
      int byte1, pos;
      while ((zipEntry = zipInputStream.getNextEntry()) != null) {
        String entryFileName = zipEntry.getName();
        
        if (entryFileName.endsWith(".class")) {
          // Drops the six-character ".class" suffix and turns slashes into dots, for example
          // "a/b/C.class" becomes "a.b.C".
          String qualifiedClassName = entryFileName.substring(0, entryFileName.length() - 6).replace('/', '.');
          Class c = (Class) (loadedClasses.get(qualifiedClassName));
          if (c != null) {
            continue;
          }
          try {
            c = super.findSystemClass(qualifiedClassName);
          } catch (ClassNotFoundException e) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            pos = 0;
            // Reading the zip stream here returns only the current entry's bytes, up to its end.
            while ((byte1 = zipInputStream.read()) >= 0) {
              baos.write(byte1);
            }
            byte[] bytes = baos.toByteArray();
            c = defineClass(qualifiedClassName, bytes, 0, bytes.length);
            if (c != null) {
              loadedClasses.put(qualifiedClassName, c);
            }
          }
        }
      }
      zipInputStream.close();
    } catch (ZipException e) {
      e.printStackTrace();
    } catch (java.io.IOException e) {
      String errorMessage = "Error occurred while trying to download applet classes:" + e.getMessage();
      JFrame frame = new JFrame();
      WebUtils.displayMessage(frame, errorMessage, "Error Loading Applet");
      e.printStackTrace();
      
    }
    // Clears the flag so later loadClass calls fetch from the URL again.
    inJar = false;
  }
  
  /**
   * Scans the archive at urlString for an entry whose name matches the path, ignoring case, and
   * returns its bytes. It returns an empty array, never null, when there is no match or an error
   * occurs, so loadClass goes on to define the empty bytes, which fails.
   */
  private final byte[] displayMessage(String fileName) {
    byte[] data = new byte[0];
    try {
      URL url = WebUtils.getURL(urlString);
      ZipInputStream zipInputStream = new ZipInputStream(url.openStream());
      ZipEntry zipEntry = null;
      int byte1, pos;
      while ((zipEntry = zipInputStream.getNextEntry()) != null) {
        String entryFileName = zipEntry.getName();
        if (entryFileName.equalsIgnoreCase(fileName)) {
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          pos = 0;
          while ((byte1 = zipInputStream.read()) >= 0) {
            baos.write(byte1);
          }
          data = baos.toByteArray();
          break;
        }
      }
      zipInputStream.close();
    } catch (java.util.zip.ZipException e) {
      e.printStackTrace();
    } catch (java.io.IOException e) {
      e.printStackTrace();
    }
    return data;
  }
}
