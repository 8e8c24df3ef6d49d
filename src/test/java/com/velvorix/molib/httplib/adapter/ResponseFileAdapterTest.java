/*
 * Downloads files through HttpManager with a ResponseFileAdapter that saves into a folder in the
 * app's cache. Each ResponseCallback call is recorded as a string, and the test waits for
 * "complete", which follows both success and failure.
 */
package com.velvorix.molib.httplib.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velvorix.molib.MolibTestBase;
import com.velvorix.molib.httplib.HttpManager;
import com.velvorix.molib.httplib.RequestClient;
import com.velvorix.molib.httplib.iml.ResponseCallback;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ResponseFileAdapterTest extends MolibTestBase {
    /**
     * A thread-safe list, since callbacks may be recorded from another thread while the test
     * thread reads it.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "downloads");

    private void download(String path) {
        // The host plus the path give the URL. The adapter saves into dir under the file's name,
        // so ads/ad1.png becomes downloads/ad1.png.
        HttpManager.getInstance().doRequest(new RequestClient.Builder()
                .setHost("https://cdn.example/")
                .setPath(path)
                .setAdapter(new ResponseFileAdapter(dir.getPath()))
                .setCallback(recorder(ResponseCallback.class, calls))
                .apply());
        waitUntil("complete", () -> calls.contains("complete"));
    }

    @Test
    public void servedFileIsSavedIntoTheFolder() throws Exception {
        download("ads/ad1.png");
        File saved = new File(dir, "ad1.png");
        assertEquals(List.of("success " + saved, "complete"), calls);
        // The saved bytes must match the file the server serves from stubs/data/files, read
        // relative to the working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/ads/ad1.png")), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void missingFileFails() {
        download("ads/missing.png");
        // A 404 reaches the callback as a failure with the code in its message, and no partial
        // file is left behind.
        assertEquals(List.of("fail response code 404", "complete"), calls);
        assertFalse(new File(dir, "missing.png").exists());
    }
}
