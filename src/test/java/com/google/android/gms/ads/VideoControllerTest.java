/*
 * A plain JUnit test of video's callback handling. A consumer set after a callback still receives
 * one object at once, and each later callback adds one more. Calling a() on the first handed
 * object reaches the first callback. A null callback must throw NullPointerException with a fixed
 * message.
 */
package com.google.android.gms.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.android.gms.ads.internal.client.c_2;
import com.google.android.gms.ads.internal.client.m;

import org.junit.Test;

import java.util.ArrayList;

public class VideoControllerTest {
    @Test
    public void callbacksReachTheControllerOnceItIsSetAndNullIsRefused() throws Exception {
        ArrayList<m> handed = new ArrayList<m>();
        int[] ended = {0};
        g video = new g();
        video.a(new g.a_2() {
            @Override
            public void a() {
                ended[0]++;
            }
        });
        // The method reference turns the list's add into the consumer, so handed records every
        // object passed out.
        video.a((c_2) handed::add);
        assertEquals(1, handed.size());
        handed.get(0).a();
        assertEquals(1, ended[0]);
        video.a(new g.a_2() {
        });
        assertEquals(2, handed.size());
        try {
            video.a((g.a_2) null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("VideoLifecycleCallbacks may not be null.", e.getMessage());
        }
    }
}
