package com.norvatec.arabdesigner.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileRulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void onlyANonEmptyAllZeroResultIsAGrant() {
        assertTrue(ArrayUtils.isAllZero(new int[] {0, 0}));
        assertFalse(ArrayUtils.isAllZero(new int[] {0, -1}));
        assertFalse(ArrayUtils.isAllZero(new int[0]));
    }

    @Test
    public void filesThatCannotBeWrittenAreReportedNotThrown() throws Exception {
        File blocker = folder.newFile("blocker");
        assertNull(FileUtils.createDirectory(context, new File(blocker, "sub").getPath()));
        assertFalse(FileUtils.copyFile(blocker, new File(blocker, "copy")));
        assertFalse(FileUtils.saveBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), new File(blocker, "a.jpg")));
        assertFalse(FileUtils.saveBitmap(null, folder.newFile("null.jpg")));
        assertNull(FileUtils.createShareIntent(new File(folder.getRoot(), "gone.jpg").getPath(), context));
    }

    @Test
    public void copiesEveryByteAndPreparesParentFolders() throws Exception {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) i;
        File source = folder.newFile("source");
        Files.write(source.toPath(), data);
        File target = new File(folder.getRoot(), "a/b/target");
        AppLinks.preparePath(target.getPath());
        assertTrue(FileUtils.copyFile(source, target));
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
        assertTrue(FileUtils.createDirectory(context, target.getParent()).isDirectory());
    }
}
