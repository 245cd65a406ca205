/*
 * Binds a list of StaffEntity rows where each row can be marked as chosen and can open an action
 * menu. Selection is kept in two places at once. The entity's isSelect flag drives the avatar
 * icon, while the caller's mSelectList set drives the checkbox and the count shown in
 * mSelectNumberTextView; both the checkbox and the name area update both. The action menu is one
 * shared ListDialog whose item listener is rebound to the tapped entity each time it opens, and
 * its fourth action sends an add-friend request through StaffManageBiz with handler as the reply
 * target. The handler turns result codes into toasts, and code 169 also flips the enable flag of
 * the entry at selectItem and writes it to the local database through CommunicationDao.
 */
package com.jalreto.zto.personal.staffmanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.im.chat.ChatActivity;
import com.jalreto.zto.management.communication.dao.CommunicationDao;
import com.jalreto.zto.management.staffmanage.biz.StaffManageBiz;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ListDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class StaffCommucationAdapter extends BaseAdapter implements View.OnClickListener {

    private final String TAG = StaffCommucationAdapter.class.getSimpleName();

    /**
     * Backing rows, held by reference: getCount, getItem and getView read it directly, so the
     * caller's changes appear after notifyDataSetChanged.
     */
    private List<StaffEntity> arr;
    private Context context;
    private LayoutInflater inflater;
    private int id;

    /**
     * Starts at -1; the handler uses it as the index into arr for both of its enable-flag cases.
     */
    private int selectItem = -1;

    private CommunicationDao dao = new CommunicationDao();
    private User user;

    /**
     * Database handle fetched once in the constructor and reused by every updateSQLite call.
     */
    private SQLiteDatabase db;

    private ListDialog mListDialog;
    private Dialog disableDialog;
    /**
     * Caller-owned set of chosen entries that this adapter changes in place, so the caller sees
     * the selection without a callback. Membership depends on StaffEntity's equals and hashCode.
     */
    private Set<StaffEntity> mSelectList;
    /**
     * Rewritten with the set's size after every selection change.
     */
    private TextView mSelectNumberTextView;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so toasts
     * and notifyDataSetChanged run on that thread even when results are posted from elsewhere.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 169:
                    // A value of 1 becomes 0 and any other value becomes 1. The list is then
                    // refreshed and the new value stored. The toast is chosen from the value
                    // before the flip.
                    if(arr.get(selectItem).getEnable() == 1) {
                        arr.get(selectItem).setEnable(0);
                        StaffCommucationAdapter.this.notifyDataSetChanged();
                        Toast.makeText(context, "停用成功", 1000).show();
                    } else {
                        arr.get(selectItem).setEnable(1);
                        StaffCommucationAdapter.this.notifyDataSetChanged();
                        Toast.makeText(context, "启用成功", 1000).show();
                    }
                    updateSQLite(arr.get(selectItem));
                    break;
                case 170:
                    // On failure the flag is left unchanged, so the message is chosen from its
                    // current value.
                    if(arr.get(selectItem).getEnable() == 1) {
                        Toast.makeText(context, "停用失败", 1000).show();
                    } else {
                        Toast.makeText(context, "启用失败", 1000).show();
                    }
                    break;
                case 316:
                    Toast.makeText(context, "增加成功", Toast.LENGTH_SHORT).show();
                    break;
                case 317:
                    Toast.makeText(context, "增加失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1000:
                    Toast.makeText(context, R.string.request_error, 1000).show();
                    break;
            }
        }
    };

    /**
     * Stores the entity's current enable value against its courier id. It runs only after the
     * in-memory flip, so the stored row matches what the list shows.
     */
    protected void updateSQLite(StaffEntity staffEntity) {
        dao.updateStaff(db, staffEntity.getCourierId(), staffEntity.getEnable());

    }

    /**
     * User info and the database handle are read once here. The objects list and mSelectList are
     * kept as references rather than copies.
     */
    public StaffCommucationAdapter(List<StaffEntity> objects, Context context, int id,
                                   TextView selectNumberTextView, Set<StaffEntity> mSelectList) {
        super();
        this.arr = objects;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.id = id;
        user = SpUtil.getCourierInfo(context);
        db = DBUtil.getDB(context, true);
        mSelectNumberTextView = selectNumberTextView;
        this.mSelectList = mSelectList;
    }

    @Override
    public int getCount() {
        return arr.size();
    }

    @Override
    public Object getItem(int position) {
        return arr.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever arr changes.
        return position;
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        CheckBox mSelectCb;
        LinearLayout mNameLayout;
        ImageView mNameImageView;
        TextView mNameTextView;
        TextView mTitleTextView;
        LinearLayout mLayout;
        TextView mOperationTextView;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        if(view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.staff_commucation_item, null);
            holder.mSelectCb = (CheckBox) view.findViewById(R.id.staff_commucation_select);
            holder.mNameLayout = (LinearLayout) view.findViewById(R.id.staff_commucation_name_layout);
            holder.mNameImageView = (ImageView) view.findViewById(R.id.staff_commucation_head_image);
            holder.mNameTextView = (TextView) view.findViewById(R.id.staff_commucation_name_tv);
            holder.mOperationTextView = (TextView) view.findViewById(R.id.staff_commucation_operation);
            holder.mTitleTextView = (TextView) view.findViewById(R.id.staff_commucation_title);
            holder.mLayout = (LinearLayout) view.findViewById(R.id.staff_communication_layout);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A focusable checkbox inside a list row takes focus from the row and stops the row's own
        // click handling.
        holder.mSelectCb.setFocusable(false);

        final StaffEntity staffEntity = arr.get(position);
        // Staff entries get a grey background and the department name; other entries get a white
        // background and their title.
        if(staffEntity.isStaff()) {
            holder.mLayout.setBackgroundColor(context.getResources().getColor(R.color.lighter_grey));
            holder.mTitleTextView.setText(staffEntity.getDeptName());
        } else {
            holder.mLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.mTitleTextView.setText(staffEntity.getTitle());
        }

        // Entries with courier id 0 hide the name block and the action link. INVISIBLE keeps the
        // space they occupy in the layout.
        if(staffEntity.getCourierId() == 0) {
            holder.mNameLayout.setVisibility(View.INVISIBLE);
            holder.mOperationTextView.setVisibility(View.INVISIBLE);
        } else {
            holder.mNameLayout.setVisibility(View.VISIBLE);
            holder.mNameTextView.setText(staffEntity.getRealName());
            holder.mOperationTextView.setVisibility(View.VISIBLE);
        }
        // The avatar icon follows the entity's isSelect flag, not membership in mSelectList.
        if(staffEntity.getIsSelect() == 1) {
            holder.mNameImageView.setImageResource(R.drawable.ic_messenger_normal);
        } else {
            holder.mNameImageView.setImageResource(R.drawable.ic_messenger_unselected);
        }

        // The listener is cleared before setChecked because a recycled row still carries the
        // previous entity's listener. That listener would otherwise fire and add or remove the
        // wrong entry.
        holder.mSelectCb.setOnCheckedChangeListener(null);
        holder.mSelectCb.setChecked(mSelectList.contains(staffEntity));
        holder.mSelectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking sets isSelect to 1 and adds the entity to the set, and unchecking does
                // the reverse. Either way the label is rebuilt from the set size, so three entries
                // in the set put 3 in the label.
                if(isChecked) {
                    staffEntity.setIsSelect(1);
                    holder.mNameImageView.setImageResource(R.drawable.ic_messenger_normal);
                    if(!mSelectList.contains(staffEntity)) {
                        mSelectList.add(staffEntity);
                    }
                } else {
                    if(mSelectList.contains(staffEntity)) {
                        mSelectList.remove(staffEntity);
                    }
                    staffEntity.setIsSelect(0);
                    holder.mNameImageView.setImageResource(R.drawable.ic_messenger_unselected);
                }
                mSelectNumberTextView.setText("已选" + mSelectList.size() + "人");
            }
        });

        // Toggles by isSelect: 1 clears the flag and removes the entity from the set, any other
        // value sets the flag and adds it. The count label is refreshed the same way as for the
        // checkbox.
        holder.mNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(staffEntity.getIsSelect() == 1) {
                    staffEntity.setIsSelect(0);
                    if(mSelectList.contains(staffEntity)) {
                        mSelectList.remove(staffEntity);
                    }
                    holder.mNameImageView.setImageResource(R.drawable.ic_messenger_unselected);
                } else {
                    if(!mSelectList.contains(staffEntity)) {
                        mSelectList.add(staffEntity);
                    }
                    staffEntity.setIsSelect(1);
                    holder.mNameImageView.setImageResource(R.drawable.ic_messenger_normal);
                }
                mSelectNumberTextView.setText("已选" + mSelectList.size() + "人");
            }
        });

        // Opens the action menu for this row's entity.
        holder.mOperationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypeDialog(staffEntity);
            }
        });
        return view;
    }

    /**
     * Creates the dialog once and reuses it. Each call reloads the list from the staff_operate
     * array and binds a new TypeItemClick to the entity, so a tap always acts on the most recently
     * opened row. Clicks on the dismiss view are routed to this adapter's onClick.
     */
    private void showTypeDialog(StaffEntity entity) {
        if (mListDialog == null) {
            mListDialog = new ListDialog(context);
        }
        mListDialog.getListView().setAdapter(
                new ArrayAdapter<String>(context, R.layout.dialog_language_item, R.id.language_dialog_item_text, context.getResources()
                        .getStringArray(R.array.staff_operate)));
        mListDialog.getListView()
                .setOnItemClickListener(new TypeItemClick(entity));
        mListDialog.setDeleteViewListener(this);
        mListDialog.setTitle("选择操作");
        mListDialog.show();
    }
    @Override
    public void onClick(View v) {
        // Only the dialog's dismiss view is handled; any other id is ignored.
        switch (v.getId()) {
            case R.id.dialog_list_dismiss:
                mListDialog.dismiss();
                break;

            default:
                break;
        }
    }
    /**
     * Menu item handler bound to one entity. Positions 0 to 3 follow the order of the
     * staff_operate array.
     */
    class TypeItemClick implements AdapterView.OnItemClickListener {
        StaffEntity entity;

        public TypeItemClick(StaffEntity entity) {
            this.entity = entity;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The dialog closes before the chosen action starts.
            mListDialog.dismiss();
            switch (position) {
                case 0:
                    // Opens the dialer prefilled with the entity's number. NEW_TASK is set because
                    // starting an activity from a non-Activity context requires it.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                            + entity.getPhoneNumber()));
                    LogUtil.e(TAG, entity.toString());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;

                case 1:
                    // Opens an SMS composer addressed to the number, with an empty body.
                    Uri uri = Uri.parse("smsto:" + entity.getPhoneNumber());
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    it.putExtra("sms_body", "");
                    context.startActivity(it);
                    break;
                case 2:
                    Intent chatIntent = new Intent(context, ChatActivity.class);
                    // The chat target is uuid@domain, with the domain read from the stored courier
                    // info. The real name is passed under ChatActivity.INTENT_EXTRA_USERNAME.
                    Uri userNameUri = Uri.parse(entity.getUuid() + "@"
                            + SpUtil.getCourierInfo(context).im.domain);
                    chatIntent.setData(userNameUri);
                    chatIntent.putExtra(ChatActivity.INTENT_EXTRA_USERNAME,
                            entity.getRealName());
                    context.startActivity(chatIntent);
                    break;
                case 3:
                    // Sends the current user's IM node as uuid and the entity's uuid as
                    // friendUuid. The outcome arrives later as a message on handler.
                    HashMap<String, String> hs = new HashMap<String, String>();
                    hs.put("uuid", user.im.node);
                    hs.put("friendUuid", entity.getUuid());
                    StaffManageBiz.staffCommunicationAddFriend(hs, handler);
                    break;
            }
        }

    }
}
