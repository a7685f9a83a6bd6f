package com.wellaza.viewer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Starts the viewer as a user would: the native stand-ins installed, FileList launched, rows
 * tapped. Every test class shares this one configuration, so the native libraries load in one
 * sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ViewerTestCase
{
    /**
     * Runs before every test, so a test that changes nativeLibraryDir affects only itself.
     */
    @Before
    public void installNativeLibraries()
    {
        // The installer's part on a device
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
            new File("target/native").getAbsolutePath();
    }

    static File externalDir()
    {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(null);
    }

    static File internalDir()
    {
        return RuntimeEnvironment.getApplication().getFilesDir();
    }

    /**
     * Copies a sample from the test classpath under /samples/, replacing any file of that name. A
     * missing resource leaves in null, and the copy then fails.
     */
    static File copySample(String sample, File dir, String name) throws Exception
    {
        File file = new File(dir, name);
        try (InputStream in = ViewerTestCase.class.getResourceAsStream("/samples/" + sample))
        {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    // Runs the main looper until done holds, while the worker threads go on
    static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        // Allows 20 s in all. The 10 ms sleep between checks gives worker threads time to post
        // their results.
        long end = System.currentTimeMillis() + 20000;
        while (true)
        {
            // Runs the main-looper tasks posted so far, which delivers whatever the workers have
            // handed over.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    // Launches FileList and lets the splash time out
    static FileList startList()
    {
        FileList list = Robolectric.buildActivity(FileList.class).setup().get();
        // 5 s of fake clock is the splash timeout.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return list;
    }

    static ListView listView(FileList list)
    {
        return (ListView)list.findViewById(R.id.fla_list);
    }

    // The name and status labels of a row, once its thumbnail task has finished
    static String[] row(FileList list, int position) throws InterruptedException
    {
        ListView view = listView(list);
        // A null convertView gives a fresh view on each call. Its status reads "(loading...)"
        // until the thumbnail task reports.
        ViewGroup row = (ViewGroup)view.getAdapter().getView(position, null, view);
        ViewGroup labels = (ViewGroup)row.getChildAt(1);
        TextView name = (TextView)labels.getChildAt(0);
        TextView status = (TextView)labels.getChildAt(1);
        waitFor(() -> !status.getText().toString().equals("(loading...)"));
        return new String[] { name.getText().toString(), status.getText().toString() };
    }

    // Taps a row and starts the FileDetail that it asks for, as the system would
    static FileDetail openRow(FileList list, int position) throws InterruptedException
    {
        shadowOf(listView(list)).performItemClick(position);
        // performItemClick only records the intent, so the activity is built here from it.
        Intent intent = shadowOf(list).getNextStartedActivity();
        FileDetail detail = Robolectric.buildActivity(FileDetail.class, intent).setup().get();
        waitForImage(detail);
        return detail;
    }

    // Waits until the image is shown and converted, or the screen gave up
    static void waitForImage(FileDetail detail) throws InterruptedException
    {
        // The scale stays 0 until the first image is shown. isFinishing covers the path where
        // loading fails.
        waitFor(() -> detail.isFinishing() || ((detail.state.scale > 0) && !busy(detail)));
    }

    static boolean busy(FileDetail detail)
    {
        ColorDrawable light = (ColorDrawable)detail.findViewById(R.id.fda_buttonbusy).getBackground();
        // The busy light is green when idle, and any other colour counts as busy.
        return light.getColor() != android.graphics.Color.GREEN;
    }

    static String text(android.app.Activity activity, int id)
    {
        return ((TextView)activity.findViewById(id)).getText().toString();
    }

    static Object field(Object object, String name) throws Exception
    {
        // getDeclaredField looks only at the object's own class, not its superclasses.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
