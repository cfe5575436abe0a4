/*
 * Exercises the upload module through ApiHost, where an upload copies a local file to
 * files/cos/region/bucket/key in app storage and reports each step as an uploadObject success
 * callback. initCos or initCosTemporary sets the region that later uploads use. Uploads run
 * asynchronously, so the tests wait on the host before reading callbacks. Read through the
 * assertions, an uploadType of 1 marks a progress step, 0 marks completion and -1 marks a failure
 * or cancel. cancel, cancelAll and a new init decide whether further uploads are carried out.
 */
package com.rennetec.jzbuploadobject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.uzmap.pkg.host.ApiHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class JzbUploadObjectTest {

    private static final String MODULE = "com.rennetec.jzbuploadobject.JzbUploadObject.";
    private final ApiHost host = new ApiHost();

    @Before
    public void setUp() {
        host.start();
    }

    private void call(String method, String params) throws Exception {
        host.call(MODULE + method, new JSONObject(params));
    }

    /**
     * A Random seeded with the size fills the file, so the same size gives the same bytes; the
     * file goes in the cache directory of the host's top context.
     */
    private File file(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File file = new File(host.top().getCacheDir(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    private File object(String region, String bucket, String key) {
        // The destination the module writes to; tests compare its bytes with the source to prove a
        // complete copy.
        return new File(host.top().getFilesDir(), "cos/" + region + "/" + bucket + "/" + key);
    }

    /** The answers of uploadObject since the line at from. */
    private List<JSONObject> answers(int from) throws Exception {
        // Only success-callback lines from index from onward are parsed, so a test can note
        // host.lines.size() before a call and ignore earlier answers.
        List<JSONObject> out = new ArrayList<>();
        for (String line : host.lines.subList(from, host.lines.size())) {
            if (line.startsWith("CALLBACK JzbUploadObject.uploadObject success ")) {
                out.add(new JSONObject(line.substring(line.indexOf('{'))));
            }
        }
        return out;
    }

    @Test
    public void uploadObjectCopiesEachFileIntoTheBucketInPartsWithProgress() throws Exception {
        call("initCos", "{secretId: 'id', secretKey: 'key', regionName: 'ap-one'}");
        File big = file("big.bin", 2 * 1024 * 1024 + 5);
        call("uploadObject", "{bucket: 'b-1', object: 'dir/big.bin', path: '" + big + "', intentData: 'x'}");
        // Gives the asynchronous upload 500 ms before the callbacks are read.
        host.waitFor(500);
        List<JSONObject> got = answers(0);
        // The first answer reports 1 MiB, so 2 MiB + 5 bytes goes up in three parts (1 MiB, 2 MiB,
        // 2 MiB + 5 reported) plus one completion answer: four answers in all.
        assertEquals(4, got.size());
        assertEquals(1024 * 1024, got.get(0).getLong("currentSize"));
        assertEquals(1, got.get(2).getInt("uploadType"));
        JSONObject done = got.get(3);
        assertEquals(0, done.getInt("uploadType"));
        assertEquals(big.length(), done.getLong("totalSize"));
        assertEquals("dir/big.bin", done.getString("object"));
        // intentData is passed unchanged into the completion answer.
        assertEquals("x", done.getString("intentData"));
        assertArrayEquals(Files.readAllBytes(big.toPath()), Files.readAllBytes(object("ap-one", "b-1", "dir/big.bin").toPath()));

        File small = file("small.txt", 10);
        int from = host.lines.size();
        call("uploadObject", "{bucket: 'b-1', object: 'small.txt', path: '" + small + "'}");
        host.waitFor(200);
        // A 10-byte file fits in one part, so its second answer, at index 1, is already the
        // completion.
        assertEquals(0, answers(from).get(1).getInt("uploadType"));
        assertArrayEquals(Files.readAllBytes(small.toPath()), Files.readAllBytes(object("ap-one", "b-1", "small.txt").toPath()));
    }

    @Test
    public void cancelStopsTheLastUploadAndCancelAllStopsEveryOneAndReleasesTheService() throws Exception {
        call("initCosTemporary", "{secretId: 'tmp', secretKey: 'k', sessionToken: 't', regionName: 'ap-two'}");
        // At 1 MiB per part, a 5 MiB file is still uploading when cancel arrives 150 ms later.
        call("uploadObject", "{bucket: 'b', object: 'one', path: '" + file("one", 5 * 1024 * 1024) + "'}");
        host.waitFor(150);
        call("cancel", "{}");
        host.waitFor(300);
        List<JSONObject> got = answers(0);
        assertEquals(-1, got.get(got.size() - 1).getInt("uploadType"));
        // One progress answer, then the cancel answer; the partly sent object must not exist in
        // the bucket.
        assertEquals("one part, then the cancel", 2, got.size());
        assertFalse(object("ap-two", "b", "one").exists());

        int from = host.lines.size();
        call("uploadObject", "{bucket: 'b', object: 'two', path: '" + file("two", 3 * 1024 * 1024) + "'}");
        call("uploadObject", "{bucket: 'b', object: 'three', path: '" + file("three", 3 * 1024 * 1024) + "'}");
        // cancelAll comes right after both uploads start, so each one gives only its -1 answer.
        call("cancelAll", "{}");
        host.waitFor(300);
        got = answers(from);
        assertEquals(2, got.size());
        assertEquals(-1, got.get(0).getInt("uploadType"));
        assertEquals(-1, got.get(1).getInt("uploadType"));

        call("uploadObject", "{bucket: 'b', object: 'four', path: '" + file("four", 3) + "'}");
        // After cancelAll the service is released, and the next upload fails during the call
        // itself; its answer is the third since from.
        assertEquals("CosXmlClientException: the service is released", answers(from).get(2).getString("extraInfo"));

        // A new initCosTemporary makes uploads work again.
        call("initCosTemporary", "{secretId: 'tmp', secretKey: 'k', sessionToken: 't', regionName: 'ap-two'}");
        call("uploadObject", "{bucket: 'b', object: 'five', path: '" + file("five", 3) + "'}");
        host.waitFor(300);
        assertTrue("a new init uploads again", object("ap-two", "b", "five").exists());
    }

    @Test
    public void aMissingFileOrAMissingSecretIdFailsTheUpload() throws Exception {
        call("initCos", "{secretId: 'id', secretKey: 'key', regionName: 'ap-three'}");
        call("uploadObject", "{bucket: 'b', object: 'gone', path: '/no/such/file'}");
        JSONObject failed = answers(0).get(0);
        assertEquals(-1, failed.getInt("uploadType"));
        // A missing source file fails with -1 and an empty extraInfo.
        assertEquals("", failed.getString("extraInfo"));

        // Without a secretId, the failure names the missing id rather than the missing file; it
        // sits at index 1 because answers(0) covers the whole test.
        call("initCos", "{secretKey: 'key', regionName: 'ap-four'}");
        call("uploadObject", "{bucket: 'b', object: 'gone', path: '/no/such/file'}");
        assertEquals("CosXmlServiceException: InvalidAccessKeyId: no secret id", answers(0).get(1).getString("extraInfo"));
    }
}
