/*
 * Shows staff friends in expandable sections: each StaffFriendDto is a group, and its getMembers
 * list supplies the child rows. Tapping a child's avatar or name toggles its isSelect flag and
 * reports the change to the owning StaffMessageActivity through addRecipients or removeRecipients.
 * The adapter then asks the activity to refresh the list. The operate link opens a shared
 * ListDialog whose item listener is rebound to that child each time; positions 0, 1 and 2 start a
 * dial, an SMS composer and a chat.
 */
package com.jalreto.zto.personal.staffmanager;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.dto.StaffFriendDto;
import com.jalreto.zto.im.chat.ChatActivity;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ListDialog;

import java.util.List;

public class StaffFriendsAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    /**
     * Groups held by reference and read live. The list must not shrink between binding and a
     * click, because the selection listener looks members up by stored positions.
     */
    private List<StaffFriendDto> mOrders;
    /**
     * Typed as the concrete activity because the selection listener calls its recipient and
     * refresh methods.
     */
    private StaffMessageActivity mContext;
    private ListDialog mListDialog;

    public StaffFriendsAdapter(List<StaffFriendDto> orders, StaffMessageActivity context) {
        mOrders = orders;
        mContext = context;
    }

    @Override
    public int getGroupCount() {
        return mOrders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the member list, so a group with an empty list shows no
        // children.
        return mOrders.get(groupPosition).getMembers().size();
    }

    @Override
    public StaffFriendDto getGroup(int groupPosition) {
        return mOrders.get(groupPosition);
    }

    @Override
    public StaffEntity getChild(int groupPosition, int childPosition) {
        return mOrders.get(groupPosition).getMembers().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // A child id is only its position within its group, so ids repeat across groups, and
        // hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        StaffFriendDto order = mOrders.get(groupPosition);
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            // Group rows keep a holder in the view tag and rebind only the group name.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_contacts_group_row, null);
            groupViewHolder.groupName = (TextView) convertView.findViewById(R.id.staff_contacts_group_name);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.groupName.setText(order.getGroupName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final StaffEntity orderStatus = mOrders.get(groupPosition).getMembers().get(childPosition);
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_friends_child_row, null);
            childViewHolder.avatarView = (ImageView) convertView.findViewById(R.id.staff_friends_avatar);
            childViewHolder.nameView = (TextView) convertView.findViewById(R.id.staff_friends_name);
            childViewHolder.operateView = (TextView) convertView.findViewById(R.id.staff_friends_operate);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // A value of 1 shows the selected icon; any other value shows the unselected one.
        childViewHolder.nameView.setText(orderStatus.getRealName());
        if(orderStatus.getIsSelect() == 1) {
            childViewHolder.avatarView.setImageResource(R.drawable.ic_messenger_normal);
        } else {
            childViewHolder.avatarView.setImageResource(R.drawable.ic_messenger_unselected);
        }

        // Avatar and name each get a listener that holds positions rather than the entity, so the
        // member is looked up again in mOrders when clicked.
        childViewHolder.avatarView.setOnClickListener(new ItemCheckedListener(groupPosition, childPosition));
        childViewHolder.nameView.setOnClickListener(new ItemCheckedListener(groupPosition, childPosition));
        // The operate link captures this row's entity directly and opens the action menu for it.
        childViewHolder.operateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeDialog(orderStatus);
            }
        });
        return convertView;
    }

    /**
     * Children are not selectable as list items; interaction goes through the per-view listeners
     * set in getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    class GroupViewHolder {
        TextView groupName;
    }

    class ChildViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView operateView;
    }

    /**
     * One dialog is created lazily and reused. Each call reloads staff_friends_operate and rebinds
     * the item listener, so only the most recently opened entity is acted on.
     */
    private void showTypeDialog(StaffEntity entity) {
        if (mListDialog == null) {
            mListDialog = new ListDialog(mContext);
        }
        mListDialog.getListView().setAdapter(
                new ArrayAdapter<String>(mContext, R.layout.dialog_language_item, R.id.language_dialog_item_text, mContext.getResources()
                        .getStringArray(R.array.staff_friends_operate)));
        mListDialog.getListView()
                .setOnItemClickListener(new TypeItemClick(entity));
        mListDialog.setDeleteViewListener(this);
        mListDialog.setTitle("选择操作");
        mListDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_list_dismiss:
                mListDialog.dismiss();
                break;

            default:
                break;
        }
    }

    class TypeItemClick implements AdapterView.OnItemClickListener {
        StaffEntity entity;

        public TypeItemClick(StaffEntity entity) {
            this.entity = entity;
        }

        /**
         * Positions 0 to 2 map to the first three entries of staff_friends_operate; any other
         * position only closes the dialog.
         */
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mListDialog.dismiss();
            switch (position) {
                case 0:
                    // Only the dialer intent carries NEW_TASK; the SMS and chat intents start from
                    // the activity context without it.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                            + entity.getPhoneNumber()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    break;

                case 1:
                    Uri uri = Uri.parse("smsto:" + entity.getPhoneNumber());
                    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
                    smsIntent.putExtra("sms_body", "");
                    mContext.startActivity(smsIntent);
                    break;
                case 2:
                    Intent chatIntent = new Intent(mContext, ChatActivity.class);
                    // The chat address is uuid@domain, with the domain read from the stored
                    // courier info at click time.
                    Uri userNameUri = Uri.parse(entity.getUuid() + "@"
                            + SpUtil.getCourierInfo(mContext).im.domain);
                    chatIntent.setData(userNameUri);
                    chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME,entity.getRealName());
                    mContext.startActivity(chatIntent);
                    break;
            }

        }
    }

    /**
     * Toggles one member. A value of 0 becomes 1 and the member is added as a recipient; any other
     * value becomes 0 and the member is removed. Both calls pass 2 to the activity, and the
     * activity then refreshes the list so the avatar icon redraws.
     */
    class ItemCheckedListener implements View.OnClickListener {
        int groupPosition = 0;
        int childPosition = 0;

        public ItemCheckedListener(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            int state = mOrders.get(groupPosition).getMembers().get(childPosition).getIsSelect();
            if(state == 0) {
                mOrders.get(groupPosition).getMembers().get(childPosition).setIsSelect(1);
                mContext.addRecipients(mOrders.get(groupPosition).getMembers().get(childPosition), 2);
            } else {
                mOrders.get(groupPosition).getMembers().get(childPosition).setIsSelect(0);
                mContext.removeRecipients(mOrders.get(groupPosition).getMembers().get(childPosition), 2);
            }
            mContext.notifyFriendsDataSetChanged();
        }
    }
}
