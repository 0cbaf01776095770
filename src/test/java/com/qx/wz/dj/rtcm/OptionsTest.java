/*
 * Checks the Options builder. newBuilder gives a separate builder filled from an existing Options,
 * so changing one field leaves the original as it was. Each setter refuses bad input at once:
 * blank text throws IllegalArgumentException and a null context throws NullPointerException. build
 * throws NullPointerException when the device id was never set.
 */
package com.qx.wz.dj.rtcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Options.Builder complete() {
        return new Options.Builder().context(context).dsk("key").dss("secret").deviceType("type").deviceId("id");
    }

    @Test
    public void newBuilderCopiesEveryField() {
        Options options = complete().build();
        Options copy = options.newBuilder().deviceId("other").build();
        assertNotSame(options, copy);
        assertSame(context, copy.getContext());
        assertEquals("key", copy.getDsk());
        assertEquals("secret", copy.getDss());
        assertEquals("type", copy.getDeviceType());
        assertEquals("other", copy.getDeviceId());
        assertEquals("id", options.getDeviceId());
    }

    @Test
    public void blankOrMissingFieldsAreRefused() {
        // The setters throw by themselves, before build is reached; " " counts as blank.
        assertThrows(IllegalArgumentException.class, () -> complete().dss(" "));
        assertThrows(IllegalArgumentException.class, () -> complete().deviceId(null));
        assertThrows(NullPointerException.class, () -> complete().context(null));
        // Every other field is set, so the failure can only come from the missing deviceId.
        assertThrows(NullPointerException.class,
                () -> new Options.Builder().context(context).dsk("key").dss("secret").deviceType("type").build());
    }
}
