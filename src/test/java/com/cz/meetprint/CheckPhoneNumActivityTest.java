/*
 * A test of CheckPhoneNumActivity. The confirm button stays grey, on a grey background and without
 * a click listener until the phone field holds eleven digits. At eleven digits it turns white on
 * blue and starts PrintActivity with the number as phoneNum. The test also checks the search clear
 * icon and the cancel action.
 */
package com.cz.meetprint;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: the phone number screen. */
public class CheckPhoneNumActivityTest extends AppTestBase {

    @Test
    public void confirmOpensPrintAtElevenDigitsAndCancelCloses() {
        CheckPhoneNumActivity screen = start(CheckPhoneNumActivity.class);
        EditText phone = screen.findViewById(R.id.phone_num_et);
        Button confirm = screen.findViewById(R.id.comfirm_btn);
        int grey = screen.getResources().getColor(R.color.common_text_des);
        int white = screen.getResources().getColor(R.color.white);

        // With ten digits, performClick returns false, which means no OnClickListener is attached
        // and nothing is started.
        phone.setText("1864795286");
        assertFalse(confirm.performClick());
        assertNull(nextStarted());
        assertEquals(grey, confirm.getCurrentTextColor());
        assertEquals(R.drawable.solid_ov_gray, shadowOf(confirm.getBackground()).getCreatedFromResId());

        // Appending the eleventh digit restyles the button with no other action, so the field's
        // text change alone drives the state.
        phone.append("4");
        assertEquals(white, confirm.getCurrentTextColor());
        assertEquals(R.drawable.solid_ov_blue, shadowOf(confirm.getBackground()).getCreatedFromResId());
        assertTrue(confirm.performClick());
        Intent print = nextStarted();
        assertEquals(PrintActivity.class.getName(), print.getComponent().getClassName());
        assertEquals("18647952864", print.getStringExtra("phoneNum"));

        EditText search = screen.findViewById(R.id.search_et);
        View clear = screen.findViewById(R.id.cancle_iv);
        assertEquals(View.GONE, clear.getVisibility());
        // The clear icon follows whether the search text is non-empty: one character shows it and
        // empty text hides it again.
        search.setText("王");
        assertEquals(View.VISIBLE, clear.getVisibility());
        search.setText("");
        assertEquals(View.GONE, clear.getVisibility());

        // cancle_tv finishes the screen without starting anything.
        screen.findViewById(R.id.cancle_tv).performClick();
        assertTrue(screen.isFinishing());
    }
}
