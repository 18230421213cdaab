/*
 * Shows the phone's contacts in alphabetical order with a letter index beside the list, and opens
 * SetPhotoActivity for the number of the tapped contact. onCreate inflates the layout. setUpViews
 * then reads every phone row, sorted by its primary sort key, into Contact objects and builds an
 * AlphabetIndexer over the same cursor, so list positions and the 27 index letters map to each
 * other. The scroll listener highlights the letter of the top visible row and shows it in a title
 * bar, while the touch listener turns a finger position on the index strip into a letter and
 * scrolls the list there. Both listeners share currentSection to clear the previous highlight, and
 * a search box filters the adapter.
 */
package rallarex.videocallerringtone.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import rallarex.videocallerringtone.BasicCommon.ads.AdManager;
import rallarex.videocallerringtone.adapter.ContactListAdapter;
import rallarex.videocallerringtone.model.Contact;
import rallarex.videocallerringtone.util.AppSettings;
import rallarex.videoringtone.callerid.videocallerid.R;

public class ContactsActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SearchView.OnQueryTextListener,AdManager.AdCallback {

	private LinearLayout indexerLayout;
	private ListView contactsList;
	private FrameLayout titleLayout;
	private TextView titleText;
	private RelativeLayout sectionToastLayout;
	private TextView sectionToastText;
	private AlphabetIndexer alphabetIndexer;
	private ContactListAdapter adapter;
	private ArrayList<Contact> contacts = new ArrayList<Contact>();
	/**
	 * Section order for both the index strip and the AlphabetIndexer: child i of indexerLayout and
	 * section i are the same letter, so the two must stay in step.
	 */
	private String indexChars = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	/**
	 * Index of the highlighted strip letter, shared by the scroll and touch listeners; -1 means
	 * nothing is highlighted yet.
	 */
	private int currentSection = -1;
	RelativeLayout blurPhotoLayout;
	AppSettings settings;

	@Override
	public void onClick(View v) {
	}

	/**
	 * Returns the first character uppercased if it is A–Z, otherwise "#": "maria" gives "M", while
	 * "1st Floor" or "Émile" gives "#". The input needs at least one character for substring(0,
	 * 1).
	 */
	private String toSectionLetter(String strNameCap) {
		strNameCap = strNameCap.substring(0, 1).toUpperCase();
		if (strNameCap.matches("[A-Z]")) {
			return strNameCap;
		}
		return "#";
	}

	AdManager adManager;

	private void setUpAds() {
		adManager = new AdManager(this,this);
		RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
		AdView adView = (AdView) findViewById(R.id.adView);
		adManager.showBanner(adView,adViewContainer,false);
	}

	@SuppressWarnings("deprecation")
	private void setUpViews() {
		indexerLayout = (LinearLayout) findViewById(R.id.indexer_layout);
		contactsList = (ListView) findViewById(R.id.contacts_list);
		titleLayout = (FrameLayout) findViewById(R.id.title_layout);
		titleText = (TextView) findViewById(R.id.title_text);
		sectionToastLayout = (RelativeLayout) findViewById(R.id.section_toast_layout);
		sectionToastText = (TextView) findViewById(R.id.section_toast_text);

		// add indexer '#' ,'A-Z' letters
		for (int i = 0; i < indexChars.length(); i++) {
			TextView indexText = new TextView(this);
			indexText.setText(indexChars.charAt(i) + "");
			indexText.setTextSize(12);
			indexText.setGravity(Gravity.CENTER);
			indexText
					.setLayoutParams(new LinearLayout.LayoutParams(28, 0, 1.0f));
			indexText.setPadding(4, 0, 2, 0); 
											
			indexerLayout.addView(indexText);
			
			indexerLayout.setBackgroundResource(R.drawable.letterslist_bg);
		}
		
		Uri contacts_uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.PHOTO_ID };

		// Sorting by SORT_KEY_PRIMARY keeps the list in the same order as the cursor the
		// AlphabetIndexer searches, so the positions it returns land on the matching rows.
		Cursor cursor = getContentResolver().query(contacts_uri, projection,
				null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);

		if (cursor.moveToFirst()) {
			do {
				String name = cursor.getString(0);
				String number = cursor.getString(2);
				// The label comes from the sort key in column 1, not from the display name, so it
				// agrees with the indexer's sections.
				String section = toSectionLetter(cursor.getString(1));
				long photoId = cursor.getLong(3);
				Contact contact = new Contact();
				contact.setName(name);
				contact.setNumber(number);
				contact.setLabel(section);
				contact.setId(photoId);
				contacts.add(contact);
			} while (cursor.moveToNext());
		}

		adapter = new ContactListAdapter(this, contacts);
		// The cursor stays open because the AlphabetIndexer reads it while the user scrolls and
		// touches, and the activity manages its lifecycle.
		startManagingCursor(cursor);
		alphabetIndexer = new AlphabetIndexer(cursor, 1, indexChars);
		adapter.setIndexer(alphabetIndexer);

		// The adapter and listeners are attached only when at least one contact was read; with
		// none, the list and the index strip stay inert.
		if (contacts != null && contacts.size() > 0) {
			contactsList.setAdapter(adapter);
			contactsList.setOnScrollListener(scrollListener);
			contactsList.setOnItemClickListener(this);
			indexerLayout.setOnTouchListener(touchListener);
		}
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		private int lastFirstVisible = -1;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Maps the top visible row to its section and finds the row where the next section
			// starts.
			int section = alphabetIndexer.getSectionForPosition(firstVisibleItem);
			int nextSecPosition = alphabetIndexer
					.getPositionForSection(section + 1);

			// The title and highlight are updated only when the top row changes, because onScroll
			// fires repeatedly during a single scroll.
			if (firstVisibleItem != lastFirstVisible) {
				// Setting values in margin
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
						.getLayoutParams();
				params.topMargin = 0;
				titleLayout.setLayoutParams(params);
				// show the current section letter in the title
				titleText.setText(String.valueOf(indexChars.charAt(section)));

				TextView indexText = (TextView) indexerLayout.getChildAt(section);
				indexText.setBackgroundColor(getResources().getColor(R.color.pink));
				lastFirstVisible = firstVisibleItem;
			}

			// When the section changes, the old letter's highlight is cleared so that only one
			// letter stays pink.
			if (section != currentSection) {
				if (currentSection != -1) {
					TextView indexText = (TextView) indexerLayout
							.getChildAt(currentSection);
					indexText.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
				}
				currentSection = section;
			}

			// True when the second visible row begins a new section, that is, when the top row is
			// the last one of its section.
			if (nextSecPosition == firstVisibleItem + 1) {
				View childView = view.getChildAt(0);
				if (childView != null) {
					int titleHeight = titleLayout.getHeight();
					int bottom = childView.getBottom();
					ViewGroup.MarginLayoutParams topMargin = (ViewGroup.MarginLayoutParams) titleLayout
							.getLayoutParams();
					if (topMargin.topMargin != 0) {
						topMargin.topMargin = 0;
						titleLayout.setLayoutParams(topMargin);

					}
				}
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The strip's background shows only while the list moves and is removed once scrolling
			// stops.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				indexerLayout.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
			} else {
				indexerLayout.setBackgroundResource(R.drawable.letterslist_bg);
			}
		}

	};

	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			TextView indexText;
			int indexerHeight = indexerLayout.getHeight();
			// Divides the touch y by the strip height and by one letter's share (1/27) to get a
			// letter index: on a 540 px strip, y=110 gives 110/540*27 = 5.5, so index 5, "E". The
			// result is clamped to 0–26 because a drag can leave the strip.
			int index = (int) (event.getY() / indexerHeight / (1 / 27f));
			if (index < 0) {
				index = 0;
			} else if (index > 26) {
				index = 26;
			}

			if (currentSection != index) {
				if (-1 != currentSection) {
					indexText = (TextView) indexerLayout
							.getChildAt(currentSection);
					indexText.setBackgroundColor(getResources().getColor(
							android.R.color.transparent));
				}
				currentSection = index;
			}

			String indexStr = String.valueOf(indexChars.charAt(index));
			// First row of the chosen letter's section; for a letter with no contacts, the indexer
			// gives the position where that section would begin.
			int position = alphabetIndexer.getPositionForSection(index);

			indexText = (TextView) indexerLayout.getChildAt(index);

			switch (event.getAction()) {
			// Down and move both highlight the letter, show the large letter overlay and scroll
			// the list to it, consuming the event.
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				indexerLayout.setBackgroundResource(R.drawable.letterslist_bg);
				indexText
						.setBackgroundColor(getResources().getColor(R.color.pink));
				sectionToastLayout.setVisibility(View.VISIBLE);
				sectionToastText.setText(indexStr);

				contactsList.smoothScrollToPositionFromTop(position, 0, 1);
				return true;

			case MotionEvent.ACTION_UP:
				sectionToastLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			// Reached on up and on any other action, so the overlay hides however the touch ends.
			sectionToastLayout.setVisibility(View.GONE);
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView for the no-title window feature to apply.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contacts);
		settings = AppSettings.getInstance(this);

		blurPhotoLayout = (RelativeLayout) findViewById(R.id.rl_blur_photo);

		// Runs before the search listener is attached because onQueryTextChange filters the
		// adapter that setUpViews creates.
		setUpViews();
		((SearchView) findViewById(R.id.search_view)).setOnQueryTextListener(this);
		setUpAds();
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		Log.i("Action Search Query", newText);
		// The adapter's filter narrows the rows, which changes what getItem returns for a clicked
		// position.
		adapter.getFilter().filter(newText);

		Log.i("mAdapter", "" + newText);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		Log.i("Action Search Query", query);
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The clicked position indexes the adapter's rows, which the search may have filtered.
		String number=((Contact) adapter.getItem(position)).getNumber();
		Intent i=new Intent(this,SetPhotoActivity.class);
		i.putExtra("fromContact",true);
		i.putExtra("number",number);
		startActivity(i);
	}

	@Override
	public void onAdDismissed(int tag) {

	}
}
