/*
 * Checks that the three bottom tabs move MainActivity's ViewPager and swap each tab icon between
 * its select and normal drawable. It checks this both ways: a tab click moves the pager, and
 * moving the pager directly also updates the icons.
 */
package com.camera.latte.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.camera.latte.AppTestCase;
import com.camera.latte.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {

    /**
     * Compares icons by the resource id Robolectric recorded when the drawable was created.
     */
    private static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabsSwitchPagesAndIcons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        ImageView home = activity.findViewById(R.id.img_home);
        ImageView search = activity.findViewById(R.id.img_search);
        ImageView mine = activity.findViewById(R.id.img_mine);
        assertEquals(3, pager.getAdapter().getCount());

        search.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.ic_tab_search_select, drawableOf(search));
        assertEquals(R.drawable.ic_tab_home_normal, drawableOf(home));

        // Clears clickTime on the activity before the second tap, so the time left by the first
        // tap cannot affect it.
        activity.clickTime = 0;
        mine.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.drawable.ic_tab_mine_select, drawableOf(mine));
        assertEquals(R.drawable.ic_tab_search_normal, drawableOf(search));

        // No click here: the icons must follow a page change made on the pager itself.
        pager.setCurrentItem(0);
        assertEquals(R.drawable.ic_tab_home_select, drawableOf(home));
        assertEquals(R.drawable.ic_tab_mine_normal, drawableOf(mine));
    }
}
