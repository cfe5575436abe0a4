/*
 * Checks how VideoInfoResponse filters rows parsed by Gson, using types() to join each kept row's
 * type string in order, so a list of two type-2 rows reads "22".
 */
package com.ixnevex.jzb.bean.response;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoInfoResponseTest {

    private static String types(ArrayList<VideoInfoData> list) {
        StringBuilder out = new StringBuilder();
        for (VideoInfoData item : list) out.append(item.getVideoTypeStr());
        return out.toString();
    }

    @Test
    public void filterKeepsTheRowsOfATypeAndAllKeepsTheKnownTypesWhenFiltering() {
        // Rows of types 2, 3, 9, 7 and 2, in that order.
        VideoInfoResponse response = new Gson().fromJson("{data:[{videoType:2},{videoType:3},{videoType:9},{videoType:7},{videoType:2}]}", VideoInfoResponse.class);
        ArrayList<VideoInfoData> rows = response.getData();
        assertEquals("22", types(response.filterVideosByType(rows, "2")));
        assertEquals("3", types(response.filterVideosByType(rows, "3")));
        // With isFilter false, "all" keeps all five rows; once it is set, the 9 row is dropped,
        // leaving "2372".
        assertEquals("23972", types(response.filterVideosByType(rows, "all")));
        response.isFilter = true;
        assertEquals("2372", types(response.filterVideosByType(rows, "all")));
        // Over all rows the enabled type found is "3", over the type-2 rows it is "2", and over an
        // empty list the answer falls back to "all".
        assertEquals("3", response.findEnableVideoType(rows));
        assertEquals("2", response.findEnableVideoType(response.filterVideosByType(rows, "2")));
        ArrayList<VideoInfoData> none = new ArrayList<>();
        assertEquals(0, response.filterVideosByType(none, "all").size());
        assertEquals("all", response.findEnableVideoType(none));
    }
}
