/*
 * Tests the FileList screen: its five-second splash, which is not shown again after a rotation,
 * and finishing when the native library directory is missing. It also checks row thumbnails and
 * status text, the sort menu and the order it gives, directory labels on rows, and the About
 * screen. Files are placed with copySample before the list starts, and row waits for each row's
 * loading text to be replaced.
 */
package com.wellaza.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaza.aimtools.AIMLib;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

public class FileListTest extends ViewerTestCase
{
    @Test
    public void startsWithSplashThatGoesAfterFiveSeconds() throws Exception
    {
        copySample("rgb.jpg", externalDir(), "a.jpg");
        // The activity is built directly rather than through startList, so the splash can be seen
        // before it times out.
        ActivityController<FileList> controller = Robolectric.buildActivity(FileList.class).setup();
        FileList list = controller.get();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // After 4 seconds the splash still shows, and one more second closes it.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(splash.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(splash.isShowing());
        assertFalse(list.isFinishing());
        // The rows are the copied a.jpg and the bundled asset.
        assertEquals(2, listView(list).getAdapter().getCount());
        assertEquals("a.jpg (external)", row(list, 0)[0]);
        assertEquals("sample.tif (asset)", row(list, 1)[0]);

        // A rotation shows no second splash
        Configuration landscape = new Configuration(list.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertTrue(controller.get() != list);
        // The recreated activity holds no splash dialog.
        assertNull(controller.get().splashDialog);
    }

    @Test
    public void missingNativeLibraryDirectoryFinishes()
    {
        // This overrides the directory that the @Before method set, so the native libraries cannot
        // be found and the list finishes.
        org.robolectric.RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
            "/nonexistent";
        FileList list = Robolectric.buildActivity(FileList.class).setup().get();
        assertTrue(list.isFinishing());
    }

    private static ImageView thumbnail(FileList list, int position)
    {
        // Child 0 of a row view is its thumbnail.
        ViewGroup row = (ViewGroup)listView(list).getAdapter().getView(position, null, listView(list));
        return (ImageView)row.getChildAt(0);
    }

    @Test
    public void rowsShowThumbnailAndInformation() throws Exception
    {
        copySample("rgb.jpg", externalDir(), "a.jpg");
        copySample("gray12.ljp", externalDir(), "b.ljp");
        copySample("rgb.jp2", externalDir(), "c.jp2");
        Files.write(new File(externalDir(), "d.jpg").toPath(), "no image".getBytes());
        FileList list = startList();
        // By extension: c.jp2 a.jpg d.jpg b.ljp sample.tif
        assertEquals("2041 bytes, 24 bpp, JPEG 2000", row(list, 0)[1]);
        assertNotNull(thumbnail(list, 0).getDrawable());
        assertEquals("11155 bytes, 24 bpp, JPEG", row(list, 1)[1]);
        assertNotNull(thumbnail(list, 1).getDrawable());
        // The non-image d.jpg still gets a row, with "(cannot read file)" as its status.
        assertEquals("(cannot read file)", row(list, 2)[1]);
        assertEquals("3978 bytes, 16 bpp, lossless JPEG", row(list, 3)[1]);
        assertNotNull(thumbnail(list, 3).getDrawable());
        assertEquals("sample.tif (asset)", row(list, 4)[0]);
        assertEquals("40069 bytes, 24 bpp, TIFF", row(list, 4)[1]);
        // The multi-page asset's thumbnail background animates one frame per page, two here.
        AnimationDrawable pages = (AnimationDrawable)thumbnail(list, 4).getBackground();
        assertEquals(2, pages.getNumberOfFrames());
    }

    private static String sortTitle(FileList list)
    {
        // A fresh menu goes through both create and prepare, so the title reflects the current
        // sort order.
        Menu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        list.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.menu_list_sort).getTitle().toString();
    }

    private static String tapped(FileList list, int position)
    {
        shadowOf(listView(list)).performItemClick(position);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The fileName extra shows which file a tapped position opens after sorting.
        return intent.getStringExtra("fileName");
    }

    @Test
    public void sortMenuTogglesTheOrderThatItsTitleNames() throws Exception
    {
        copySample("pages.tif", externalDir(), "b.tif");
        copySample("rgb.jpg", externalDir(), "a.jpg");
        copySample("rgb.jpg", externalDir(), "c.jpg");
        FileList list = startList();
        // Sorting by extension puts both .jpg files, in name order, ahead of .tif.
        assertEquals("Sorted by extension", sortTitle(list));
        assertEquals("a.jpg (external)", row(list, 0)[0]);
        assertEquals("c.jpg (external)", row(list, 1)[0]);
        assertEquals("b.tif (external)", row(list, 2)[0]);
        // Taps follow the displayed order, so position 1 opens c.jpg.
        assertEquals(externalDir() + "/c.jpg", tapped(list, 1));

        // One click toggles to plain name order, and the title changes to match.
        shadowOf(list).clickMenuItem(R.id.menu_list_sort);
        assertEquals("Sorted by name", sortTitle(list));
        assertEquals("a.jpg (external)", row(list, 0)[0]);
        assertEquals("b.tif (external)", row(list, 1)[0]);
        assertEquals("c.jpg (external)", row(list, 2)[0]);
        assertEquals(externalDir() + "/b.tif", tapped(list, 1));
    }

    @Test
    public void rowsCarryTheirDirectorysLabel() throws Exception
    {
        copySample("rgb.jpg", internalDir(), "a.jpg");
        copySample("rgb.jpg", externalDir(), "b.jpg");
        FileList list = startList();
        // Rows are labelled by directory, and here the internal a.jpg comes first.
        assertEquals("a.jpg (internal)", row(list, 0)[0]);
        assertEquals("b.jpg (external)", row(list, 1)[0]);
    }

    @Test
    public void aboutShowsVersionsAndDirectories()
    {
        FileList list = startList();
        shadowOf(list).clickMenuItem(R.id.menu_list_about);
        About about = Robolectric.buildActivity(About.class, shadowOf(list).getNextStartedActivity())
            .setup().get();
        // The instruction text must quote both directories' full paths.
        assertTrue(text(about, R.id.aa_about_text).startsWith("Version 1.0\n"));
        assertTrue(text(about, R.id.aa_instruction_text).contains(
            "The external directory is \"" + externalDir() + "\"."));
        assertTrue(text(about, R.id.aa_instruction_text).contains(
            "The internal directory is \"" + internalDir() + "\"."));
        // The version text equals the library's version info, which includes the available CPU
        // count.
        assertEquals(AIMLib.getVersionInfo(), text(about, R.id.aa_version_text));
        assertTrue(AIMLib.getVersionInfo().contains(
            Runtime.getRuntime().availableProcessors() + " CPU(s)"));
    }
}
