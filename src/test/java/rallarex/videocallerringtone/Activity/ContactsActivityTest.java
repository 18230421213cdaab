/*
 * Checks ContactsActivity's contact list: its order, its letter section headers, search and
 * filtering, and what a tap opens. FakeContacts serves five rows and sorts them only when the
 * query orders by the primary sort key, so the order test also shows that the activity asks for
 * that order. Adapter filtering publishes its result later, so the filter checks wait until the
 * adapter holds the expected count.
 */
package rallarex.videocallerringtone.Activity;

import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rallarex.videocallerringtone.Screens;
import rallarex.videocallerringtone.model.Contact;
import rallarex.videoringtone.callerid.videocallerid.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsActivityTest {

    /** The phone's contacts: rows unsorted, returned sorted when the query asks for the sort key. */
    public static class FakeContacts extends Screens.QueryProvider {
        /**
         * Five contacts: one starting with a digit, two A names that differ in case, and a number
         * with formatting characters.
         */
        static final String[][] ROWS = {{"carol", "555-0103"}, {"Bob", "+1 (555) 010-2"},
                {"9lives", "555-0109"}, {"alice", "555-0101"}, {"Alan", "555-0100"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String[]> rows = new ArrayList<>(Arrays.asList(ROWS));
            // Case-insensitive sort by name, so "9lives" comes first (digits sort before letters)
            // and "Alan" before "alice".
            if (Phone.SORT_KEY_PRIMARY.equals(order)) {
                Collections.sort(rows, new Comparator<String[]>() {
                    public int compare(String[] a, String[] b) {
                        return a[0].compareToIgnoreCase(b[0]);
                    }
                });
            }
            // The projection is display name, sort key, number, photo id.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                // Four values per row, the name used as both display name and sort key, so the
                // activity's projection must have exactly four columns.
                cursor.addRow(new Object[]{row[0], row[0], row[1], 0L});
            }
            return cursor;
        }
    }

    private ContactsActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Screens.resetSingletons();
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.contacts_list);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Reads the adapter's items, so it sees the filtered list rather than the visible
            // child views.
            names.add(((Contact) adapter.getItem(i)).getName());
        }
        return names;
    }

    private void filterTo(String text, final int count) throws Exception {
        ((android.widget.Filterable) list.getAdapter()).getFilter().filter(text);
        // filter() returns before the result is published; the wait ends once the adapter count
        // matches, within 5000.
        assertTrue(Screens.settleUntil(5000, () -> list.getAdapter().getCount() == count));
    }

    @Test
    public void contactsAreListedInOrderAndFoundBySearch() throws Exception {
        // The provider's case-insensitive order is kept as is.
        assertEquals(Arrays.asList("9lives", "Alan", "alice", "Bob", "carol"), names());

        ((SearchView) activity.findViewById(R.id.search_view)).setQuery("Bo", false);
        assertTrue(Screens.settleUntil(5000, () -> list.getAdapter().getCount() == 1));
        assertEquals("Bob", names().get(0));
    }

    @Test
    public void tapOpensSetPhotoForThatNumber() {
        // Position 3 in the sorted list is Bob; a null view is enough for performItemClick to
        // reach the item listener.
        list.performItemClick(null, 3, 3);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromContact", false));
        // The number is passed as stored, with its formatting characters.
        assertEquals("+1 (555) 010-2", next.getStringExtra("number"));
    }

    @Test
    public void firstRowOfEachLetterShowsTheLetterAndNonLettersGoUnderHash() {
        // Expected section text per row in sorted order: "9lives" is under "#", the first A row
        // shows "A", the second A row shows none, and B and C each show their letter, so "alice"
        // falls in Alan's section despite the case.
        String[] headers = {"#", "A", null, "B", "C"};
        for (int i = 0; i < headers.length; i++) {
            TextView section = (TextView) list.getAdapter().getView(i, null, list)
                    .findViewById(R.id.txt_section);
            if (headers[i] == null) {
                assertEquals(View.GONE, section.getVisibility());
            } else {
                assertEquals(View.VISIBLE, section.getVisibility());
                assertEquals(headers[i], section.getText().toString());
            }
        }
    }

    @Test
    public void filterIgnoresCaseAndEmptyTextRestoresAll() throws Exception {
        // "aL" matches Alan and alice regardless of case and excludes the rest.
        filterTo("aL", 2);
        assertEquals(Arrays.asList("Alan", "alice"), names());
        // Empty text brings back all five rows.
        filterTo("", 5);
    }
}
