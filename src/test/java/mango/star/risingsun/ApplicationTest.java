/*
 * Checks under Robolectric that Application.getInstance() gives a context whose package name is
 * the app's own.
 */
package mango.star.risingsun;

import static org.junit.Assert.assertEquals;

import mango.star.risingsun.AD.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {
    @Test
    public void getInstanceIsTheRunningApplication() {
        assertEquals("mango.star.risingsun", Application.getInstance().getContext().getPackageName());
    }
}
