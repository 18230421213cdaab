/*
 * Shows either the full contact list or the latest filter result; the shown list is replaced as a
 * whole, never edited, when a filter publishes. Section headers come from comparing each shown row
 * with the one above, so they stay right after filtering. Rows must arrive grouped by label for
 * headers to appear once per letter.
 */
package rallarex.videocallerringtone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import rallarex.videocallerringtone.model.Contact;
import rallarex.videocallerringtone.util.LetterIcons;
import rallarex.videoringtone.callerid.videocallerid.R;

/**
 * Contact rows with a section header on the first row of each letter, the letter icon, the name
 * and the number. The filter keeps the rows whose name contains the text, ignoring case.
 */
public class ContactListAdapter extends BaseAdapter implements Filterable {
	private Context context;
	private ArrayList<Contact> allContacts;
	private ArrayList<Contact> shownContacts;
	private AlphabetIndexer indexer;
	private Filter filter;

	public ContactListAdapter(Context context, ArrayList<Contact> contacts) {
		this.context = context;
		this.allContacts = contacts;
		// Both fields start as the same list object, so the caller's changes to it show through
		// until a filter publishes another list.
		this.shownContacts = contacts;
	}

	public void setIndexer(AlphabetIndexer indexer) {
		this.indexer = indexer;
	}

	@Override
	public int getCount() {
		return shownContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return shownContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_item, parent, false);
		}
		Contact contact = shownContacts.get(position);
		String label = contact.getLabel();

		// A row starts a new section when its letter differs from the row above.
		TextView sectionText = (TextView) convertView.findViewById(R.id.txt_section);
		// With labels A, A, B, rows 0 and 2 show a header and row 1 hides it; the else branch
		// matters because recycled rows may carry a visible header.
		if (position == 0 || !label.equals(shownContacts.get(position - 1).getLabel())) {
			sectionText.setText(label);
			sectionText.setVisibility(View.VISIBLE);
		} else {
			sectionText.setVisibility(View.GONE);
		}

		// 'A' to 'Z' pick their letter icon; '#' gets the plain icon.
		int letter = label.charAt(0) - 'A';
		ImageView letterIcon = (ImageView) convertView.findViewById(R.id.img_letter);
		letterIcon.setImageResource(letter >= 0 && letter < LetterIcons.icons.length
				? LetterIcons.icons[letter] : R.drawable.letter_icon_other);

		((TextView) convertView.findViewById(R.id.txt_name)).setText(contact.getName());
		((TextView) convertView.findViewById(R.id.txt_number)).setText(contact.getNumber());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// Created once on first call and the same Filter returned afterwards.
		if (filter == null) {
			filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					ArrayList<Contact> found = new ArrayList<Contact>();
					if (constraint == null || constraint.length() == 0) {
						found = allContacts;
					} else {
						String text = constraint.toString().toLowerCase();
						for (Contact contact : allContacts) {
							// Both sides are lower-cased, so "AN" matches a name containing "an"
							// anywhere, not only at its start.
							if (contact.getName().toLowerCase().contains(text)) {
								found.add(contact);
							}
						}
					}
					FilterResults results = new FilterResults();
					results.values = found;
					results.count = found.size();
					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
					// Runs on the main thread; swapping the list and then notifying makes the list
					// view read the new count and rows.
					shownContacts = (ArrayList<Contact>) results.values;
					notifyDataSetChanged();
				}
			};
		}
		return filter;
	}
}
