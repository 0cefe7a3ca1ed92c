/*
 * Checks under Robolectric that two generated R constants keep fixed ids and that the application
 * context resolves them to a string's text and a twelve-entry string array.
 */
package com.inter.trade;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource pipeline: aapt's R keeps the first commit's ids, and Robolectric reads what they name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {

    @Test
    public void firstCommitIdsNameTheShippedResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0x7f0b0104, R.string.card_pay_return_title);
        assertEquals("card pay return title", context.getString(R.string.card_pay_return_title));
        // Only the array's length is checked, so its entries can change without failing this test.
        assertEquals(0x7f080001, R.array.months);
        assertEquals(12, context.getResources().getStringArray(R.array.months).length);
    }
}
