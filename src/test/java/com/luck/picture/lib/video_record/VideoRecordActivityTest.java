/*
 * Starts VideoRecordActivity under Robolectric through the Screens helper, with an output file in
 * the cache directory and a time limit. It checks the first screen before anything is recorded,
 * then leaves with the back control.
 */
package com.luck.picture.lib.video_record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;

import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The video recorder as the pickers start it: the time limit, and leaving without a video. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordActivityTest {

    @Test
    public void recorderShowsItsLimitAndLeavesWithoutAVideo() {
        Screens s = new Screens();
        Intent intent = new Intent(Screens.app(), VideoRecordActivity.class);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Screens.app().getCacheDir() + "/record.mp4");
        // A 15-second limit must appear as "00:15" in record_time before any recording starts.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
        VideoRecordActivity recorder = (VideoRecordActivity) s.start(intent);
        assertEquals("00:15", ((TextView) s.view("record_time")).getText().toString());
        assertTrue(s.isShown("v_record_button"));
        // Nothing recorded: no preview, nothing to confirm.
        assertFalse(s.isShown("record_ok"));
        assertFalse(s.isShown("iv_play"));

        s.click("record_back");
        // Either state passes, because finishing may or may not have reached destroy after the
        // click.
        assertTrue(recorder.isFinishing() || recorder.isDestroyed());
        // Nothing was recorded, so the recorder must hand back RESULT_CANCELED to whoever started
        // it.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(recorder).getResultCode());
    }
}
