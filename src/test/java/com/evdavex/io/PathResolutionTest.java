package com.evdavex.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdavex.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.uzmap.pkg.FreshStart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PathResolutionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public final FreshStart freshStart = new FreshStart();

    @Test
    public void readsAssetAndFileUrlsThroughOneCall() throws Exception {
        AppContext.initialize(RuntimeEnvironment.getApplication());
        assertTrue(IoUtils.readText("file:///android_asset/widget/config.xml").contains("<name>OneLogistics</name>"));

        File page = tmp.newFile("page.html");
        IoUtils.writeString(page, "<p>hi</p>", false);
        assertEquals("<p>hi</p>", IoUtils.readText("file://" + page.getAbsolutePath()));
        assertEquals("<p>hi</p>", IoUtils.readText(page.getAbsolutePath()));
        assertNull(IoUtils.readText("file:///android_asset/widget/missing.html"));
    }

    @Test
    public void resolvesRelativeAddressesAgainstTheirBase() {
        String base = "file:///android_asset/widget/html/main.html";
        assertEquals("file:///android_asset/widget/script/api.js", PathUtils.resolve(base, "../script/api.js"));
        assertEquals("file:///android_asset/widget/html/a.png", PathUtils.resolve(base, "a.png"));
        assertEquals("https://example.test/x.js", PathUtils.resolve(base, "https://example.test/x.js"));
        assertEquals("widget/html/a.png", PathUtils.toAssetName("file:///android_asset/widget/html/a.png"));
        assertFalse(PathUtils.isAssetPath("/sdcard/android_asset/a.png"));

        assertEquals(URI.create("ws://xn--bcher-kva.example:81/a/c"),
                PathUtils.normalize(URI.create("ws://bücher.example:81/a/b/../c"), true));
    }

    @Test
    public void unzipStopsAtAnEntryOutsideTheTarget() throws Exception {
        File zip = tmp.newFile("evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("ok.txt"));
            out.write('a');
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write('b');
        }
        File target = tmp.newFolder("out");

        assertFalse(IoUtils.unzip(zip.getAbsolutePath(), target.getAbsolutePath()));
        assertTrue(new File(target, "ok.txt").exists());
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
    }
}
