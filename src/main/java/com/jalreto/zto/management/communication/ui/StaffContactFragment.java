/*
 * Rebuilds the list on each resume from one content-provider query ordered newest first. The first
 * row seen for each jid fixes that contact's position and last message; later rows for the same
 * jid only add to its unread count. Names come from the local staff table through a DBUtil
 * database that is opened for the query and closed afterwards. Tapping a row opens ChatActivity
 * with the jid as the data and the shown name as an extra.
 */
package com.jalreto.zto.management.communication.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jalreto.zto.R;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.im.chat.ChatActivity;
import com.jalreto.zto.im.data.ChatProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Second pager page: the people chatted with (from the IM chat store), newest first, each with its
 * last message and unread count, named as on the staff list. The total unread count goes to the
 * host activity.
 */
public class StaffContactFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Column order matters: the loop reads jid at 0, message at 1, read at 2 and from_me at 3.
     */
    private static final String[] CHAT_QUERY = new String[] { "jid", "message", "read", "from_me" };
    private ListView mListView;
    /**
     * Shared by the SimpleAdapter and onItemClick, so a tapped list position indexes the same map
     * here.
     */
    private List<Map<String, String>> mContacts = new ArrayList<Map<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_staff_group, null);
        mListView = (ListView) rootView.findViewById(R.id.staff_group_list);
        mListView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume picks up messages that arrived or were read while another screen was
        // open.
        loadContacts();
    }

    protected void loadContacts() {
        // Cleared first so that repeated resumes don't add duplicate rows.
        mContacts.clear();
        HashMap<String, Map<String, String>> byJid = new HashMap<String, Map<String, String>>();
        HashMap<String, Integer> unreads = new HashMap<String, Integer>();
        int total = 0;
        SQLiteDatabase db = DBUtil.getDB(getActivity(), false);
        Cursor cursor = getActivity().getContentResolver().query(ChatProvider.CONTENT_URI,
                CHAT_QUERY, null, null, "date DESC");
        while (cursor.moveToNext()) {
            String jid = cursor.getString(0);
            Map<String, String> contact = byJid.get(jid);
            // Rows arrive newest first, so the first row for a jid holds its latest message. For
            // example, rows for a@x dated 10:05 and then 10:01 keep the 10:05 text.
            if (contact == null) {
                contact = new HashMap<String, String>();
                contact.put("jid", jid);
                // The part before '@' is the staff lookup key; a jid with no '@' is used whole.
                contact.put("name", staffName(db, jid.split("@")[0]));
                contact.put("message", cursor.getString(1));
                byJid.put(jid, contact);
                unreads.put(jid, 0);
                mContacts.add(contact);
            }
            // Only incoming messages still marked new are counted, so the courier's own sent
            // messages never raise the badge.
            if (cursor.getInt(3) == ChatProvider.ChatConstants.INCOMING
                    && cursor.getInt(2) == ChatProvider.ChatConstants.DS_NEW) {
                unreads.put(jid, unreads.get(jid) + 1);
                total++;
            }
        }
        cursor.close();
        DBUtil.closeDB(db);
        for (Map<String, String> contact : mContacts) {
            int unread = unreads.get(contact.get("jid"));
            // A zero count becomes an empty string, so the badge view shows no text.
            contact.put("unread", unread > 0 ? String.valueOf(unread) : "");
        }
        // The from-keys and to-ids pair up by index: name, last message and unread count go to the
        // three row views in that order.
        mListView.setAdapter(new SimpleAdapter(getActivity(), mContacts,
                R.layout.activity_contacts_child_row,
                new String[] { "name", "message", "unread" },
                new int[] { R.id.roster_screenname, R.id.roster_statusmsg, R.id.roster_unreadmsg_cnt }));
        ((StaffContactsActivity) getActivity()).setContactCount(total);
    }

    /** The colleague's name from the staff list (t_staff) by IM node; someone not on it keeps the node. */
    private static String staffName(SQLiteDatabase db, String node) {
        Cursor c = db.rawQuery("select name from t_staff where uuid = ?", new String[] { node });
        String name = c.moveToFirst() ? c.getString(0) : node;
        c.close();
        return name;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, String> contact = mContacts.get(position);
        Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
        chatIntent.setData(Uri.parse(contact.get("jid")));
        chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME, contact.get("name"));
        startActivity(chatIntent);
    }
}
