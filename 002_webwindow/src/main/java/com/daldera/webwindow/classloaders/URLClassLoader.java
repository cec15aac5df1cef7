package com.daldera.webwindow.classloaders;

import com.daldera.webwindow.UtilBase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/***************************************************************
	Loads classes from a base URL or from the entries of a JAR file.
****************************************************************/
public class URLClassLoader extends ClassLoader
{
	private Hashtable classes = new Hashtable();
	private String urlString;
	private char classNameReplacementChar;
	private boolean bReadingJar;
 
	public void setURLString(String urlString) 
	{
		this.urlString = urlString;
	}

	protected String formatClassName(String className) 
	{
		if (classNameReplacementChar == '\u0000') 
			return className.replace('.', '/') + ".class";
		else // Replace '.' with custom char, such as '_'
			return className.replace('.', classNameReplacementChar) + ".class";
	}

	protected byte[] loadClassBytes(String className) 
	{
		String cname = formatClassName(className);

		if (bReadingJar)
		  return readJAREntry(cname);
	
		try { 
			URL myUrl = new URL(urlString + "/" + cname);
			URLConnection connection = myUrl.openConnection();
			InputStream input = connection.getInputStream();
			int contentLength = connection.getContentLength();
			// Without a length header the class is read to the end of the stream.
			if (contentLength < 0)
			{
				int len;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while ((len = input.read()) >= 0) bos.write(len);
				input.close();
				return bos.toByteArray();
			}
			byte[] b = new byte[contentLength];
			int offset = 0;
			do {
			try  {
			   offset += input.read(b,offset,contentLength -offset);
			   }
			catch (IOException ex) {
			  ex.printStackTrace();
			  break;
			  }
			   
			   } while (offset < contentLength);

			input.close();
			return (b);
			}
		
		catch (Exception e) {
			System.out.print("### URLClassLoader.loadClassBytes() - Exception:");
			e.printStackTrace(); 
			return null; 
			}
		}

	public Class loadClass(String className) throws ClassNotFoundException 
	{
		return (loadClass(className, true));
	}

	public synchronized Class loadClass(String className, boolean resolveIt)
	   throws ClassNotFoundException 
	{
		Class result;
		byte classData[];

		// Check our local cache of classes
		result = (Class)classes.get(className);
		if (result != null)
			return result;

		try
		{
			// Checked with the (parent) system class loader
			return super.findSystemClass(className);
		} 
		catch (ClassNotFoundException e) { }

		// Try to load it from the class file
		classData = loadClassBytes(className);
		if (classData == null)
			throw new ClassNotFoundException();

		// Define it (parse the class file)
		try 
		{
			result = defineClass(null, classData, 0, classData.length);
			if (result == null) throw new ClassFormatError();
		} 
		catch (Exception e) { throw new ClassFormatError();  }

		if (resolveIt) resolveClass(result);

		classes.put(className, result);
		return result;
	}

	public synchronized void loadJAR(String baseUrl, String strJARFilename) throws Exception
	{
		bReadingJar = true;
		String strSeperator = "/";
		if (baseUrl.endsWith(strSeperator)) 
			strSeperator = "";
		
		String strURL = baseUrl + strSeperator + strJARFilename;
		setURLString(strURL); 
		URL url = UtilBase.getURL(strURL);
	 	Class c = null;

		if (url != null)
		{
		  // read and extract zip entries
		try
			{
			ZipInputStream zis = new ZipInputStream(url.openStream());
			ZipEntry zipentry = null;
			while ((zipentry = zis.getNextEntry()) != null) 
				{
				String entryName = zipentry.getName();
				if (!entryName.endsWith(".class")) continue;

				// Strip ".class" extension from end 
				String className= entryName.substring(0, entryName.length()-6).replace('/', '.');

				//only handle if there is no such class loaded yet
				if ((Class)classes.get(className) != null) continue;

				// check with the parent system class loader if already loaded
				try
				   {
				   super.findSystemClass(className);
				   } 
				   
				   // if not, load it
				catch (ClassNotFoundException e) 
					{
					int len;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					while ((len = zis.read()) >= 0) bos.write(len);

					byte classData[] = bos.toByteArray();

					c = defineClass(className, classData, 0, classData.length);
					if (c != null) 
					    classes.put(className, c);
					}
	            } // while
			zis.close();
			} // try

		catch (ZipException e) { e.printStackTrace(); } 
		catch (IOException e) { e.printStackTrace(); }
		} // if url != null

		bReadingJar = false;
		}


    /** read bytes of a class from a JAR file */
	byte[] readJAREntry(String className)
	{
		byte[] result = new byte[0];

		try
		{
			URL url = UtilBase.getURL(urlString);
			ZipInputStream zis = new ZipInputStream(url.openStream());
		
			ZipEntry zipentry = null;
			while ((zipentry = zis.getNextEntry()) != null) 
			{
				if (zipentry.getName().equalsIgnoreCase(className))
				{
					int len;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					while ((len = zis.read()) >= 0) bos.write(len);
					result = bos.toByteArray();
					break;
		        }
            }

            zis.close();
         } 
		catch (ZipException e)  { e.printStackTrace(); } 
		catch (IOException e)  { e.printStackTrace(); }
		return result;
		}

	}
