package com.wellaza.viewer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

/**
 * The start: runs the viewer under Robolectric, its host here, on a folder of images, and prints
 * the file list. Not part of the test run: mvn test-compile exec:exec -Dimages=DIR
 */
public class Start extends ViewerTestCase
{
    /**
     * args[0] is the image folder. Without an argument this throws ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args)
    {
        // The sandbox loads this class anew, so the folder goes through a system property
        System.setProperty("viewer.images", args[0]);
        // Runs the one @Test below under the Robolectric runner inherited from ViewerTestCase.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        // Exits with 0 on success and 1 otherwise, so a shell can test the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception
    {
        // The user puts the images into the app's external files directory
        Application app = RuntimeEnvironment.getApplication();
        // Only plain files at the top level are copied, and existing names are overwritten.
        // listFiles gives null when the path is not a readable directory.
        for (File file : new File(System.getProperty("viewer.images")).listFiles())
        {
            if (file.isFile())
                Files.copy(file.toPath(), new File(externalDir(), file.getName()).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }

        // Starts whatever activity the manifest marks as launcher. The cast to FileList below
        // requires that this be FileList.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // The splash times out

        ListView list = (ListView)activity.findViewById(R.id.fla_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            String[] row = row((FileList)activity, i);
            System.out.println(row[0] + "  " + row[1]);
        }
    }
}
