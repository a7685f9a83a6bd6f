/*
 * Drives the FileDetail screen as a user would: samples are copied into the external directory,
 * FileList is started, a row is tapped, and synthetic touch events are sent to the image view. The
 * tests check the fitted zoom, pinch limits, the double tap, panning, the brightness/contrast drag
 * and its toggle, page stepping, saving, error returns to the list, state kept across rotation,
 * and the Info screen. All generated events share one rising clock held in the time field. Private
 * view state is read by reflection through field.
 */
package com.wellaza.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class FileDetailTest extends ViewerTestCase
{
    /**
     * Event clock shared by every touch call: each event is stamped 50 ms after the previous one,
     * while the down time stays fixed at 1000.
     */
    private long time = 1000;

    // A touch event at the given pointer positions, x and y for each pointer
    private MotionEvent touch(int action, float... xy)
    {
        // Each pointer takes an x and a y value, so an odd trailing value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++)
        {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow the argument order, so the second finger always has id 1.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        time += 50;
        // After the pointers come meta and button state 0, x and y precision 1, device 0, edge
        // flags 0, the touchscreen source and flags 0.
        return MotionEvent.obtain(1000, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
            InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private void drag(View view, float x0, float y0, float x1, float y1)
    {
        // A single move jumps straight from the start point to the end point.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x0, y0));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x1, y1));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x1, y1));
    }

    // Two fingers on a horizontal line around x 160, from one distance apart to another
    private void pinch(View view, float from, float to)
    {
        // Shifting 1 into the pointer index bits makes POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        float y = 150;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160 - from / 2, y));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second,
            160 - from / 2, y, 160 + from / 2, y));
        // The distance steps by a tenth of the change until it is within 1 pixel of the target.
        // For 180 to 300 it sends 180, 192, up to 288, and the next line sends 300. If from equals
        // to, no intermediate move is sent.
        for (float d = from; Math.abs(d - to) > 1; d += (to - from) / 10)
            view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160 - d / 2, y, 160 + d / 2, y));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160 - to / 2, y, 160 + to / 2, y));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second,
            160 - to / 2, y, 160 + to / 2, y));
        // By now only the first finger is down, so the final UP carries one pointer.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 160 - to / 2, y));
    }

    /**
     * The loop has no bound, so the named file must be listed; otherwise indexing past the end of
     * entries throws.
     */
    private FileDetail open(String sample, String name) throws Exception
    {
        copySample(sample, externalDir(), name);
        FileList list = startList();
        for (int i = 0; ; i++)
        {
            if (list.entries[i].endsWith("/" + name))
                return openRow(list, i);
        }
    }

    @Test
    public void opensJpegFittedToTheScreen() throws Exception
    {
        FileDetail detail = open("rgb.jpg", "a.jpg");
        View image = detail.findViewById(R.id.fda_image);
        // rgb.jpg is 640 by 480, as the save test confirms, so the fit scale is the smaller
        // screen-to-image ratio capped at 1. The label truncates scale × 100 to an int.
        float fit = Math.min(1.0f, Math.min(image.getWidth() / 640.0f, image.getHeight() / 480.0f));
        assertTrue(fit < 1.0f);
        assertEquals("Zoom: " + (int)(fit * 100.0f) + "%", text(detail, R.id.fda_textzoom));
        assertFalse(busy(detail));
        assertNotNull(field(image, "overlayDrawable"));
        assertNotNull(field(image, "imageDrawable"));
    }

    @Test
    public void pinchZoomsWithinLimitsDoubleTapFitsAndDragPans() throws Exception
    {
        FileDetail detail = open("rgb.jpg", "a.jpg");
        View image = detail.findViewById(R.id.fda_image);
        // The scale right after loading is the fit scale, which later checks compare against.
        float fit = detail.state.scale;
        pinch(image, 180, 300);
        waitForImage(detail);
        // The view's own scale must equal the activity state exactly, not just approximately.
        assertEquals((Float)field(image, "scale"), detail.state.scale, 0.0f);
        // Spreading the fingers from 180 to 300 apart is a 1.67 times stretch, so the scale must
        // grow by more than 1.2 times.
        assertTrue(detail.state.scale > fit * 1.2f);
        assertEquals("Zoom: " + (int)(detail.state.scale * 100.0f) + "%", text(detail, R.id.fda_textzoom));
        for (int i = 0; i < 4; i++)
            pinch(image, 180, 300);
        assertEquals(1.0f, detail.state.scale, 0.0f);
        for (int i = 0; i < 12; i++)
            pinch(image, 300, 180);
        assertEquals(0.05f, detail.state.scale, 0.0f);

        // Double tap: back to the fit scale
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // A down/up pair twice in a row at one point, with 50 ms between events, is a double tap
        // and restores the exact fit scale.
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        image.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
        assertEquals(fit, detail.state.scale, 0.0f);
        assertEquals("Zoom: " + (int)(fit * 100.0f) + "%", text(detail, R.id.fda_textzoom));

        // One finger pans once the toggle has switched from brightness/contrast
        detail.findViewById(R.id.fda_buttonscroll).performClick();
        float x = (Float)field(image, "offsetX");
        float y = (Float)field(image, "offsetY");
        drag(image, 100, 100, 140, 130);
        // Panning moves the offsets by exactly the drag, (40, 30), while brightness stays 0.
        assertEquals(x + 40, (Float)field(image, "offsetX"), 0.01f);
        assertEquals(y + 30, (Float)field(image, "offsetY"), 0.01f);
        assertEquals("Brightness: 0", text(detail, R.id.fda_textbrightness));
        waitForImage(detail);
    }

    @Test
    public void dragAdjustsBrightnessContrastResetAndToggle() throws Exception
    {
        FileDetail detail = open("rgb.jpg", "a.jpg");
        View image = detail.findViewById(R.id.fda_image);
        android.widget.Button toggle = (android.widget.Button)detail.findViewById(R.id.fda_buttonscroll);
        // The toggle's label names the mode a click switches to, so "Scroll" shows while drags
        // adjust brightness and contrast.
        assertEquals("Scroll", toggle.getText().toString());
        // Right raises brightness, up raises contrast; a quarter of the width is half the range
        drag(image, 100, 200, 100 + image.getWidth() / 4, 200 - image.getHeight() / 4);
        assertEquals("Brightness: 50", text(detail, R.id.fda_textbrightness));
        assertEquals("Contrast: 50", text(detail, R.id.fda_textcontrast));
        // An oversized drag left and down clamps both values at -100.
        drag(image, 0, 0, -1000, 1000);
        assertEquals("Brightness: -100", text(detail, R.id.fda_textbrightness));
        assertEquals("Contrast: -100", text(detail, R.id.fda_textcontrast));
        waitForImage(detail);

        detail.findViewById(R.id.fda_buttonreset).performClick();
        assertEquals("Brightness: 0", text(detail, R.id.fda_textbrightness));
        assertEquals("Contrast: 0", text(detail, R.id.fda_textcontrast));

        toggle.performClick();
        assertEquals("B/C", toggle.getText().toString());
        // In scroll mode the same kind of drag leaves brightness at 0.
        drag(image, 100, 200, 200, 100);
        assertEquals("Brightness: 0", text(detail, R.id.fda_textbrightness));
        toggle.performClick();
        assertEquals("Scroll", toggle.getText().toString());
        waitForImage(detail);
    }

    @Test
    public void bilevelImageOnlyPans() throws Exception
    {
        FileDetail detail = open("bilevel.tif", "bw.tif");
        // For a bilevel image the toggle and reset are disabled and already show "B/C", so drags
        // can only pan.
        assertFalse(detail.findViewById(R.id.fda_buttonscroll).isEnabled());
        assertFalse(detail.findViewById(R.id.fda_buttonreset).isEnabled());
        assertEquals("B/C", text(detail, R.id.fda_buttonscroll));
    }

    @Test
    public void assetTiffStepsThroughItsPages() throws Exception
    {
        FileList list = startList();
        FileDetail detail = openRow(list, 0); // asset/sample.tif, extracted to the temp dir
        // The asset is copied under the list's temp directory before it is opened.
        assertTrue(detail.extractedFile.startsWith(list.tempDir));
        View prev = detail.findViewById(R.id.fda_buttonprev);
        View next = detail.findViewById(R.id.fda_buttonnext);
        // Pages 1 and 2 have widths 160 and 120, which tells them apart. On page 1 only next is
        // enabled, and on the last page only prev is.
        assertFalse(prev.isEnabled());
        assertTrue(next.isEnabled());
        assertEquals(160, detail.subImageInfo.Width);

        next.performClick();
        waitForImage(detail);
        // state.page counts from 1, like ImageIndex.
        assertEquals(2, detail.state.page);
        assertEquals(2, detail.subImageInfo.ImageIndex);
        assertEquals(120, detail.subImageInfo.Width);
        assertTrue(prev.isEnabled());
        assertFalse(next.isEnabled());

        prev.performClick();
        waitForImage(detail);
        assertEquals(1, detail.subImageInfo.ImageIndex);
        assertFalse(prev.isEnabled());
        assertTrue(next.isEnabled());
    }

    /**
     * Opens the save dialog from the menu, types the name into its EditText, and confirms. It then
     * idles the main looper so the save and its message run before the caller checks.
     */
    private void save(FileDetail detail, String name)
    {
        shadowOf(detail).clickMenuItem(R.id.menu_detail_save);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText)shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void savesTheImageUnderTheNameEntered() throws Exception
    {
        FileDetail detail = open("rgb.jpg", "a.jpg");
        // An empty name and a name ending in .ljp each leave an error dialog, which the
        // latest-dialog lookup returns.
        save(detail, "");
        assertEquals("Could not save file: no file name entered.",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        save(detail, "copy.ljp");
        assertEquals("Could not save file: save failed.",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        save(detail, "copy.jpg");
        File copy = new File(externalDir(), "copy.jpg");
        // The saved copy has the image's full 640 by 480 size, whatever the zoom.
        assertEquals(640, ImageIO.read(copy).getWidth());
        assertEquals(480, ImageIO.read(copy).getHeight());

        FileList list = startList();
        // The list now holds a.jpg, copy.jpg and the asset. b.jp2 is only counted after the
        // refresh menu item.
        assertEquals(3, listView(list).getAdapter().getCount());
        copySample("rgb.jp2", externalDir(), "b.jp2");
        shadowOf(list).clickMenuItem(R.id.menu_list_refresh);
        assertEquals(4, listView(list).getAdapter().getCount());
    }

    @Test
    public void unreadableImageReturnsToTheListWithAMessage() throws Exception
    {
        // bad.jpg sorts before the asset by extension, so it is row 0.
        Files.write(new File(externalDir(), "bad.jpg").toPath(), "no image".getBytes());
        FileList list = startList();
        FileDetail detail = openRow(list, 0);
        // The detail screen finishes itself. Its result code and intent are handed to the list
        // with the request intent the list started, as the system would deliver them.
        assertTrue(detail.isFinishing());
        Intent result = shadowOf(detail).getResultIntent();
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent,
            shadowOf(detail).getResultCode(), result);
        assertEquals("Could not extract image.",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A file where the temp dir goes: the asset can't be extracted, and nothing loads
        assertEquals("sample.tif (asset)", row(list, 1)[0]);
        File temp = new File(list.tempDir);
        // A plain file now stands where the temp directory was, so the asset cannot be extracted
        // there.
        temp.delete();
        assertTrue(temp.createNewFile());
        detail = openRow(list, 1);
        // The loader threads are joined so their outcome has been posted before the main looper is
        // idled.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof ImageLoaderThread)
                thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        // The failure text travels back in the result intent's "output" extra.
        assertEquals("Cannot create temporary file.",
            shadowOf(detail).getResultIntent().getStringExtra("output"));
    }

    @Test
    public void rotationKeepsPageZoomBrightnessContrastAndDragMode() throws Exception
    {
        FileList list = startList();
        shadowOf(listView(list)).performItemClick(0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // A controller is kept, not just the activity, so that configurationChange can recreate
        // the screen later.
        ActivityController<FileDetail> controller =
            Robolectric.buildActivity(FileDetail.class, intent).setup();
        FileDetail detail = controller.get();
        waitForImage(detail);
        detail.findViewById(R.id.fda_buttonnext).performClick();
        waitForImage(detail);
        View image = detail.findViewById(R.id.fda_image);
        // A drag of a quarter width to the right with no vertical move gives brightness 50 and
        // contrast 0. The pinch then zooms in, and the click leaves scroll mode on.
        drag(image, 100, 200, 100 + image.getWidth() / 4, 200);
        pinch(image, 180, 240);
        waitForImage(detail);
        detail.findViewById(R.id.fda_buttonscroll).performClick();
        String zoom = text(detail, R.id.fda_textzoom);

        Configuration landscape = new Configuration(detail.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        FileDetail rotated = controller.get();
        // The configuration change builds a new activity. It must restore page 2, the zoom label,
        // brightness 50, contrast 0 and scroll mode, whose label reads "B/C".
        assertTrue(rotated != detail);
        // Brightness is restored asynchronously, so the wait lasts until the label shows it and
        // the busy light is green.
        waitFor(() -> text(rotated, R.id.fda_textbrightness).equals("Brightness: 50") && !busy(rotated));
        assertEquals(2, rotated.subImageInfo.ImageIndex);
        assertEquals(zoom, text(rotated, R.id.fda_textzoom));
        assertEquals("Contrast: 0", text(rotated, R.id.fda_textcontrast));
        assertEquals("B/C", text(rotated, R.id.fda_buttonscroll));
    }

    // The rows of the FileInfo screen that menu Info opens
    private static Map<String, String> info(FileDetail detail)
    {
        shadowOf(detail).clickMenuItem(R.id.menu_detail_info);
        // The Info screen is built from the intent that the menu item started.
        FileInfo info = Robolectric.buildActivity(FileInfo.class,
            shadowOf(detail).getNextStartedActivity()).setup().get();
        android.widget.ListAdapter rows =
            ((android.widget.ListView)info.findViewById(R.id.fia_filelist)).getAdapter();
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < rows.getCount(); i++)
        {
            // The first child of each adapter row holds the label and value text views, which
            // become the key and value of the map.
            android.view.ViewGroup row =
                (android.view.ViewGroup)((android.view.ViewGroup)rows.getView(i, null, null)).getChildAt(0);
            map.put(((android.widget.TextView)row.getChildAt(0)).getText().toString(),
                ((android.widget.TextView)row.getChildAt(1)).getText().toString());
        }
        return map;
    }

    @Test
    public void infoMenuListsTheImagesProperties() throws Exception
    {
        Map<String, String> jp2 = info(open("rgb.jp2", "c.jp2"));
        assertEquals("2041 bytes", jp2.get("Size"));
        assertEquals("64", jp2.get("Width"));
        assertEquals("48", jp2.get("Height"));
        assertEquals("24", jp2.get("Bits per pixel"));
        // 64 × 48 × 3 bytes is 9216, and 9216 / 2041 ≈ 4.515, shown with one decimal as 4.5:1.
        assertEquals("4.5:1", jp2.get("Compression ratio"));
        assertEquals("JPEG 2000", jp2.get("Compression"));
        assertEquals("RGB", jp2.get("Color space"));
        assertEquals("JP2", jp2.get("File format (JPEG2000)"));
        assertEquals("5", jp2.get("Decomposition levels, default tile (JPEG2000)"));
        assertEquals("32768 x 32768", jp2.get("Precinct size, default tile (JPEG2000)"));
        assertEquals("5-3 reversible", jp2.get("Wavelet transform, default tile (JPEG2000)"));

        Map<String, String> tif = info(open("pages.tif", "p.tif"));
        // The TIFF reports its first page, 80 wide, as image 1 of 2.
        assertEquals("80", tif.get("Width"));
        assertEquals("1", tif.get("Image index"));
        assertEquals("2", tif.get("Total quantity of images"));
        assertEquals("LZW", tif.get("TIFF compression"));
        assertEquals("RGB", tif.get("TIFF PhotometricInterpretation"));
        // No compression ratio row is listed for this TIFF.
        assertEquals(null, tif.get("Compression ratio"));
    }
}
