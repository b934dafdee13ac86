/*
 * Opens UserListActivity through its launch intent and checks the name, phone and status text of
 * all seven rows in list order.
 */
package com.cz.meetprint;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cz.meetprint.new_view.UserListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J15: the user list. */
public class UserListActivityTest extends AppTestBase {

    @Test
    public void listsSevenUsersWithStatusWords() {
        UserListActivity screen = start(UserListActivity.class,
                UserListActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        RecyclerView list = screen.findViewById(R.id.user_list_rv);
        assertEquals(7, list.getAdapter().getItemCount());
        String[][] expected = {
                {"唐玄奘", "100-0000-0001", "已签到"},
                {"齐天大圣孙悟空空空空", "100-0000-0002", "未入场"},
                {"猪悟能", "100-0000-0001", "已入场"},
                {"沙悟净", "100-0000-0002", "已入场"},
                {"熊大", "100-0000-0001", "已签到"},
                {"熊二", "100-0000-0002", "已入场"},
                {"海绵宝宝", "100-0000-0001", "未入场"}};
        for (int i = 0; i < expected.length; i++) {
            // Scrolling to each row and idling the looper makes the RecyclerView bind it, since an
            // off-screen position has no view holder and would give null.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.item_user_nick)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.item_user_phone_num)).getText().toString());
            assertEquals(expected[i][2], ((TextView) row.findViewById(R.id.item_user_status)).getText().toString());
        }
    }
}
