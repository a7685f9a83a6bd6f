package com.wellaza.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class FileListTest extends ViewerTestCase
{
    @Test
    public void startsWithSplashThatGoesAfterFiveSeconds() throws Exception
    {
        copySample("rgb.jpg", externalDir(), "a.jpg");
        FileList list = Robolectric.buildActivity(FileList.class).setup().get();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(splash.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(splash.isShowing());
        assertFalse(list.isFinishing());
        assertEquals(2, listView(list).getAdapter().getCount());
        assertEquals("a.jpg (external)", row(list, 0)[0]);
        assertEquals("sample.tif (asset)", row(list, 1)[0]);
    }
}
