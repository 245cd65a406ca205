/*
 * Lists the IM roster from RosterProvider, sorted by jid, and opens ChatActivity for the tapped
 * row. The back view closes the screen. The list follows roster changes because the cursor watches
 * the roster URI (TableProvider.query) and the activity manages the cursor's lifecycle.
 */
package com.jalreto.zto.im;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.im.chat.ChatActivity;
import com.jalreto.zto.im.data.RosterProvider;

/**
 * 联系人: the IM roster (RosterProvider), kept current as the roster changes. A row opens the chat
 * with that contact.
 */
public class ContactActivity extends ListActivity implements View.OnClickListener {
	/**
	 * The cursor adapter needs the "_id" column. jid and status_message are the two columns shown
	 * in each row.
	 */
	private static final String[] ROSTER_QUERY = new String[] { "_id", "jid", "status_message" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		findViewById(R.id.contact_status_back_view).setOnClickListener(this);
		((TextView) findViewById(R.id.contact_status_title)).setText(R.string.im_contact_title);

		Cursor cursor = getContentResolver().query(RosterProvider.CONTENT_URI, ROSTER_QUERY, null,
				null, "jid ASC");
		// Ties the cursor to this activity: it is deactivated on stop, requeried on restart and
		// closed on destroy, so it is never closed by hand here.
		startManagingCursor(cursor);
		setListAdapter(new SimpleCursorAdapter(this, R.layout.activity_contacts_child_row, cursor,
				new String[] { "jid", "status_message" },
				new int[] { R.id.roster_screenname, R.id.roster_statusmsg }));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// For a cursor adapter, the item at a position is the shared cursor moved to that row, so
		// it is read at once.
		Cursor cursor = (Cursor) getListAdapter().getItem(position);
		String jid = cursor.getString(cursor.getColumnIndex("jid"));
		Intent chatIntent = new Intent(this, ChatActivity.class);
		chatIntent.setData(Uri.parse(jid));
		// The user name is the part of the jid before '@': "alice@host" gives "alice". A jid
		// without '@' is passed whole.
		chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, jid.split("@")[0]);
		startActivity(chatIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_status_back_view:
			finish();
			break;
		default:
			break;
		}
	}
}
