/*
 * Checks the file helper and the screen-orientation helper against the test runtime's emulated
 * external storage and configuration. The first test runs as one ordered sequence, because later
 * assertions depend on files that earlier steps created. For example, the video count of 3
 * includes the temp file, which is deleted only after the count. The second test switches
 * qualifiers at runtime to flip the reported orientation.
 */
package com.zalrilia.healthmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.Environment;

import com.zalrilia.healthmonitor.utils.FileUtils;
import com.zalrilia.healthmonitor.utils.SystemUtils;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void filesLiveInHmOnExternalStorage() throws Exception {
        // The storage must be mounted before getInstance runs, since the assertions that follow
        // expect the hm folder to exist already and the card to be writable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        File hm = new File(root, "hm");
        FileUtils files = FileUtils.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(files.isSDCanWrite());
        assertTrue(hm.isDirectory());
        assertEquals(root + "/hm/", files.getAppDirPath());
        assertTrue(files.creatSDDir("docs").isDirectory());
        assertEquals(new File(root, "docs"), files.creatSDDir("docs"));

        File temp = files.createTempFile("rec", ".mp4");
        assertTrue(temp.isFile());
        assertEquals(hm, temp.getParentFile());
        // The temp name is the prefix, then exactly thirteen digits, then the suffix.
        assertTrue(temp.getName(), temp.getName().matches("rec\\d{13}\\.mp4"));

        File named = files.createVideoFileWithName("  my   clip-v1.2:a ", ".mp4");
        assertTrue(named.isFile());
        // The expected name trims the outer spaces and drops '-', '.' and ':'. The run of three
        // inner spaces comes out as two.
        assertEquals("my  clipv12a.mp4", named.getName());
        File again = files.createVideoFileWithName("my clip", ".mp4");
        assertTrue(again.isFile());
        File taken = files.createVideoFileWithName("my clip", ".mp4");
        // "my clip.mp4" already exists from the step above, so the returned name gets thirteen
        // digits appended and the file is not created.
        assertFalse(taken.exists());
        assertTrue(taken.getName(), taken.getName().matches("my clip\\d{13}\\.mp4"));
        // There are three files: the temp file, the cleaned name and the first "my clip". The
        // uncreated alternative is not counted.
        assertEquals(3, files.getListVideo().length);

        assertTrue(FileUtils.deleteFile(temp.getPath()));
        assertFalse(Arrays.asList(files.getListVideo()).contains(temp));
        // A deleted path reports a last-modified time of 0.
        assertEquals(0, FileUtils.getFileLastModified(temp.getPath()).getTime());
        assertEquals(named.lastModified(), FileUtils.getFileLastModified(named.getPath()).getTime());

        // The name is cut at the last dot only, so the dot in the "b.c" folder and the ".tar" part
        // are kept; the type is whatever follows that last dot.
        assertEquals("/a/b.c/clip.tar", FileUtils.getFileName("/a/b.c/clip.tar.gz"));
        assertEquals("gz", FileUtils.getFileType("/a/b.c/clip.tar.gz"));
        // With no dot, the whole string comes back as the type.
        assertEquals("README", FileUtils.getFileType("README"));
    }

    @Test
    public void orientationIsTheSystemOne() {
        assertEquals(Configuration.ORIENTATION_PORTRAIT, SystemUtils.getScreenOrientation());
        // The "+land" qualifier changes only the orientation of the running configuration, and the
        // helper reflects it immediately.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, SystemUtils.getScreenOrientation());
    }
}
