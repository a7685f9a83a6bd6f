package com.wellaza.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Common
{
    private static Method externalFilesDirMethod = null;
    private static Field nativeLibraryDirField = null;

    /**
     * Resolved once by reflection, so the code still loads where these members are missing. A null
     * value sends the callers to their fallbacks.
     */
    static
    {
	// Look up members that may be missing on older platform versions
	try
	{
	    externalFilesDirMethod =
		Context.class.getMethod("getExternalFilesDir",
		new Class[] { String.class });
	}
	catch (NoSuchMethodException e)
	{
	    externalFilesDirMethod = null;
	}
	try
	{
	    nativeLibraryDirField = ApplicationInfo.class.getField(
		"nativeLibraryDir");
	}
	catch (NoSuchFieldException e)
	{
	    nativeLibraryDirField = null;
	}
    }

    protected static native void setLoadLibraryPathNative(String dir);

    /**
     * Returns the path of the application's external files directory.
     * The caller is responsible for setting any needed permissions (read-only
     * is sufficient) within the AndroidManifest.xml file.
     * <p><u>Note:</u> It is generally <i>not</i> a good practice to
     * be referencing the file system using constant paths!
     * @return the path of the external files directory, or null
     *	       if unable to create or access the directory
     */
    protected static String getExternalDirectory(Activity activity)
    {
	File f = null;

	// If the getExternalFilesDir method is available...
	if (externalFilesDirMethod != null)
	{
	    try
	    {
		// Passing null as the type asks for the top-level external files directory.
		f = (File)externalFilesDirMethod.invoke(
		    activity.getApplicationContext(), new Object[] { null });
	    }
	    catch (IllegalAccessException e)
	    {
		f = null;
	    }
	    catch (InvocationTargetException e)
	    {
		f = null;
	    }
	}

	// If no file pointer was obtained, attempt to set it up manually
	if (f == null)
	{
	    File externalRoot = Environment.getExternalStorageDirectory();
	    if (externalRoot != null)
	    {
		// Manual fallback that builds the same per-package path. When it cannot be created, the
		// method returns null.
		f = new File(externalRoot.getPath() + "/Android/data/" +
		    activity.getPackageName() + "/files");
	        if (!f.exists() && !f.mkdirs())
		    f = null;
	    }
	}

	// Before returning the File pointer, make sure it can be read
	if ((f != null) && !f.canRead())
	    f = null;

	// Return the external path
	return ((f != null) ? f.getPath() : null);
    }

    /**
     * Saves a packaged asset to a temporary file.
     * @param filename the asset's filename, including the file extension
     * @param destinationDir the destination directory path
     * @return the path to the temporary file, or null if an error occurred
     * @see #getExternalDirectory
     */
    protected static String copyAssetToDirectory(Activity activity,
	    String filename,String destinationDir)
    {
	// Set up the return value to assume failure
	String retVal = null;

	// Set up a temporary file in the destination directory
	try
	{
	    File dir = new File(destinationDir);
	    dir.mkdir();
	    // A filename with no dot makes lastIndexOf return -1, and substring then throws an
	    // uncaught exception. A trailing dot gives "." as the suffix.
	    File temp = File.createTempFile("temp",filename.substring(
		filename.lastIndexOf(".")),dir);

	    if (temp != null)
	    {
		// Set up input and output streams; both are closed however the copy ends
		try (InputStream is = activity.getAssets().open(filename);
		    FileOutputStream os = new FileOutputStream(temp))
		{
		// Copy the asset to the temporary file
		int bytes;
		do
		{
		    // A new buffer is made each pass, and a short read is copied into an exact-length
		    // array because write(buffer) writes the whole array.
		    byte[] buffer = new byte[256*1024];
		    bytes = is.read(buffer);
		    if (bytes > 0)
		    {
			if (bytes < buffer.length)
			{
			    byte tempBuffer[] = new byte[bytes];
			    for (int i=0;i<bytes;i++)
				tempBuffer[i] = buffer[i];
			    buffer = tempBuffer;
			}
			// A read of 0 ends the loop the same way -1 does.
			os.write(buffer);
		    }
		} while (bytes > 0);
		}

		// Set up a return value from the temporary file
		retVal = temp.getPath();
	    }
	}
	catch (IOException e)
	{
	    retVal = null;
	}

	// Return the file path
	return retVal;
    }

    /**
     * Delete all files in the temporary directory.
     * @param destinationDir the destination directory path
     */
    protected static void deleteTempFiles(String destinationDir)
    {
	// Only the "temp" subdirectory is cleared, and subdirectories inside it fail to delete without
	// any notice.
	File dir = new File(destinationDir + "/temp");
	if (dir.exists())
	{
	    File f[] = dir.listFiles();
	    for (int i=0;i<f.length;i++)
		f[i].delete();
        }
    }

    /**
     * Lists the packaged assets.
     * @param filter the filter applied to the asset list
     * @return the list of assets, or null if none match or in case of error
     */
    protected static String[] listAssets(Activity activity,
	    FilenameFilter filter)
    {
	String reply[] = null;
	try
	{
	    String list[] = activity.getResources().getAssets().list("");
	    int i,count = 0;
	    for (i=0;i<list.length;i++)
	    {
		// The filter is called twice per name, once to size the result and once to fill it, so it
		// must return the same answer both times.
		if (filter.accept(null,list[i]))
		    count++;
	    }
	    // When nothing matches, the result is null rather than an empty array.
	    if (count > 0)
	    {
		reply = new String[count];
		for (i=0,count=0;i<list.length;i++)
		{
		    if (filter.accept(null,list[i]))
			reply[count++] = list[i];
		}
	    }
	}
	catch (IOException e)
	{
	}
	return reply;
    }

    /**
     * Gets the path of the application's internal files directory.
     * @return the path of the internal files directory, or null if it
     *	       cannot be read
     */
    protected static String getInternalDirectory(Activity activity)
    {
	File dir = activity.getApplicationContext().getFilesDir();

	// If the pointer was obtained but it cannot be read...
	if ((dir != null) && !dir.canRead())
		// Pretend it is null and thus false
		dir = null;

	return ((dir != null) ? dir.getPath() : null);
    }

    /**
     * Get the native library directory.
     * @return the path of the native library directory, or null if it
     *	       does not exist
     */
    protected static String getNativeLibraryDirectory(Activity activity)
    {
	String dir = null;

	if (nativeLibraryDirField != null)
	{
	    try
	    {
		dir = (String)nativeLibraryDirField.get(activity.getApplicationInfo());
	    }
	    catch (IllegalAccessException e)
	    {
		dir = null;
	    }
	}

	// Fallback for platforms without nativeLibraryDir, which assumes the library sits under the
	// data directory.
	if (dir == null)
		dir = activity.getApplicationInfo().dataDir + "/lib";

	File f = new File(dir);

	return ((!f.exists()) ? null : dir);
    }
}
