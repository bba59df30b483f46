/*
 * Checks the recent check-ins screen and the lists screen of a loaded account. The check-ins are
 * fetched again when not cached, shown newest first with a formatted date, and a row opens venue
 * settings for its venue. The lists screen shows each list's venue count and a star, and picking a
 * check-in mode from a row's dialog redraws the stars already on screen.
 */
package com.elrotix.cia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elrotix.cia.activity.CheckinListActivity;
import com.elrotix.cia.activity.EditVenueSettingActivity;
import com.elrotix.cia.activity.ListsListActivity;
import com.elrotix.cia.dao.settings.UserSettingsDao;
import com.elrotix.cia.foursquare.model.Checkin;
import com.elrotix.cia.foursquare.model.FoursquareList;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CheckinsAndListsTest extends AppTest {

    @Test
    public void recentCheckinsAreListedWithDatesAndOpenTheirVenue() {
        loadAccount(ANNA);
        // Dropping the cached check-ins makes the screen fetch them again, and the cache is
        // expected to be written back with the result.
        new UserSettingsDao(app).delete(ANNA, "CACHED_USER_CHECKINS");
        CheckinListActivity checkins = open(CheckinListActivity.class, new Intent(app, CheckinListActivity.class));
        ListAdapter adapter = checkins.getListAdapter();
        assertEquals(3, adapter.getCount());
        Checkin newest = (Checkin) adapter.getItem(0);
        assertEquals("Flatiron Books", newest.getVenue().getName());
        assertTrue(new UserSettingsDao(app).get(ANNA, "CACHED_USER_CHECKINS").getValue().contains("Flatiron Books"));

        // The row view is built straight from the adapter, outside any list, to read its date
        // text.
        View row = adapter.getView(0, null, new FrameLayout(checkins));
        // The expected text uses the same pattern in the JVM's default zone and locale, so both
        // sides depend on the same machine settings.
        String date = new SimpleDateFormat("EEE, MMM d 'at' HH:mm").format(new Date(1765900800000L));
        assertEquals(date, ((TextView) row.findViewById(R.id.TextViewCheckinDate)).getText());
        // Clicking the newest row passes its venue id, v03, to the venue settings screen.
        row.performClick();
        Intent edit = shadowOf(checkins).getNextStartedActivity();
        assertEquals(EditVenueSettingActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("v03", edit.getStringExtra(EditVenueSettingActivity.BUNDLED_VENUE_ID));
    }

    @Test
    public void listsCanBeGivenACheckinMode() {
        loadAccount(ANNA);
        ListsListActivity lists = open(ListsListActivity.class, new Intent(app, ListsListActivity.class));
        ListAdapter adapter = lists.getListAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("Morning coffee", ((FoursquareList) adapter.getItem(0)).getName());
        assertEquals("City parks", ((FoursquareList) adapter.getItem(1)).getName());
        View row = adapter.getView(0, null, new FrameLayout(lists));
        assertEquals("Venues in List: 2", ((TextView) row.findViewById(R.id.TextViewListVenueCount)).getText());
        // Rows are read from the ListView itself, since the drawn star is what the mode change has
        // to update.
        assertEquals(R.drawable.star_big_off, star(lists.getListView().getChildAt(0)));

        // Item 1 of the mode dialog is "Automatic"; choosing it lights the star of the clicked
        // list only.
        shadowOf(lists.getListView()).performItemClick(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Automatic", shadowOf(dialog).getItems()[1]);
        shadowOf(dialog).clickOnItem(1);
        settle();
        // The rows on screen are redrawn at once, without reopening the screen.
        assertEquals(R.drawable.star_big_on, star(lists.getListView().getChildAt(0)));
        assertEquals(R.drawable.star_big_off, star(lists.getListView().getChildAt(1)));
    }

    /**
     * Returns the drawable resource the row's star image was created from, which tells the on and
     * off stars apart.
     */
    private static int star(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.ImageViewListFavorite)).getDrawable()).getCreatedFromResId();
    }
}
