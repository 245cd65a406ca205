/*
 * Backs a staff list in which each row shows a member's department or title, name, and icons for
 * trace, admin role, enable status and deletion. Tapping the status or delete icon stores the row
 * position in selectItem, may show a confirm dialog, and sends a request through StaffManageBiz
 * with the handler as callback. When the reply arrives, the handler reads selectItem, or
 * selectEntity for deletes. It then updates the in-memory list and the local SQLite copy through
 * CommunicationDao, refreshes the list and shows a toast. An enable value of 0 marks an active
 * member and 1 a stopped one.
 */
package com.jalreto.zto.personal.staffmanager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalreto.zto.R;
import com.jalreto.zto.bean.User;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.management.communication.dao.CommunicationDao;
import com.jalreto.zto.management.staffmanage.biz.StaffManageBiz;
import com.jalreto.zto.map.LocusActivity;
import com.jalreto.zto.util.SpUtil;
import com.jalreto.zto.view.ViewCreater;

import java.util.HashMap;
import java.util.List;

public class StaffManagermentAdapter extends BaseAdapter {

    private final String TAG = StaffManagermentAdapter.class.getSimpleName();

    private List<StaffEntity> arr;

    private Context context;

    private LayoutInflater inflater;

    private User user;

    private Dialog disableDialog, deleteDialog;

    /**
     * Department id sent as deptId with each status change request.
     */
    private int id;

    /**
     * Position of the row whose status or delete icon was last tapped, -1 until then. The handler
     * indexes arr with it when a reply arrives, so the reply acts on whatever entry sits at that
     * position at that time.
     */
    private int selectItem = -1;

    /**
     * Entry chosen for deletion, kept as an object so the success case removes it with equals
     * rather than by position.
     */
    private StaffEntity selectEntity;

    private CommunicationDao dao = new CommunicationDao();

    private SQLiteDatabase db;

    public StaffManagermentAdapter(List<StaffEntity> arr, Context context, int id) {
        this.arr = arr;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.id = id;
        user = SpUtil.getCourierInfo(context);
        // Local database handle used for both the enable update and the row delete after a
        // successful reply.
        db = DBUtil.getDB(context,true);
    }

    /**
     * Created without a looper argument, so it is bound to the looper of the thread that builds
     * the adapter, and replies, list refreshes and toasts run on that thread.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // 禁用处理
            switch (msg.what) {
                // 分支机构停用员工启用
                case 169:
                    // The flag is changed locally only after success is reported. Example: an
                    // active member (enable 0) confirmed for stopping sends "1"; on 169 the else
                    // branch sets enable to 1, writes it to SQLite and shows the stopped toast.
                    if (arr.get(selectItem).getEnable() == 1) {
                        arr.get(selectItem).setEnable(0);
                        StaffEntity entity = arr.get(selectItem);
                        updateSQLite(entity);
                        notifyDataSetChanged();
                        Toast.makeText(context, "启用成功",
                                1000).show();
                    } else {
                        arr.get(selectItem).setEnable(1);
                        StaffEntity entity = arr.get(selectItem);
                        updateSQLite(entity);
                        notifyDataSetChanged();
                        Toast.makeText(context, "停用成功",
                                1000).show();
                    }
                    break;
                // 分支机构停用员工失败
                case 170:
                    // A failure leaves the list and database untouched, and the current flag only
                    // picks the toast wording.
                    if (arr.get(selectItem).getEnable() == 1) {
                        Toast.makeText(context, "停用失败",
                                1000).show();
                    } else {
                        Toast.makeText(context, "启用失败",
                                1000).show();
                    }
                    break;
                // 分支机构删除员工成功
                case 322:
                    // Removal from the list and deletion of the t_staff row both use the same
                    // stored entry. The toast and refresh still run when no entry was stored.
                    if (selectEntity != null) {
                        arr.remove(selectEntity);
                        deletedStaff(selectEntity);
                    }
                    Toast.makeText(context, "删除成功",
                            1000).show();
                    notifyDataSetChanged();
                    break;
                // 分支机构删除员工失败
                case 323:
                    Toast.makeText(context, "删除失败",
                            1000).show();
                    break;
                // Shows a generic request-error string resource and changes no data.
                case 1000:
                    Toast.makeText(context, R.string.request_error,
                            1000).show();
                    break;
            }

            ;
        }

        ;
    };
    /**
     * Confirm listener for the stop dialog. Any button closes the dialog, and only the right
     * button sends enable "1" for the row at selectItem.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            disableDialog.cancel();
            switch (v.getId()) {
                case R.id.right_button:
                    requestEnable(arr.get(selectItem), "1");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Deletes the member's row from the local t_staff table, keyed by courierId.
     */
    protected void deletedStaff(StaffEntity selectEntity2) {
        dao.deleteDepartmentDate(db, "t_staff", "courierId", selectEntity2.getCourierId());
    }

    /**
     * Writes the entity's current enable flag for its courierId, so it must run after the flag is
     * changed in memory.
     */
    protected void updateSQLite(StaffEntity staffEntity) {
        dao.updateStaff(db, staffEntity.getCourierId(), staffEntity.getEnable());
    }

    /**
     * Confirm listener for the delete dialog. The right button copies the entry at selectItem into
     * selectEntity before the request, so the success case can find it again.
     */
    private View.OnClickListener deleteItemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            deleteDialog.cancel();
            switch (v.getId()) {
                case R.id.right_button:
                    selectEntity = arr.get(selectItem);
                    if (selectEntity != null) {
                        requestDelete(selectEntity);
                    }
                    break;
            }
        }
    };

    public int getCount() {
        return arr.size();
    }

    public Object getItem(int position) {
        return arr.get(position);
    }

    /**
     * Positions serve as ids, so an id changes when earlier rows are removed.
     */
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ResourceAsColor", "NewApi"})
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Rows are recycled: child views are looked up once per inflated row and cached in its
        // tag.
        if (convertView == null) {
            vh = new ViewHolder();

            convertView = inflater.inflate(R.layout.staff_managerment_item, null);

            vh.branchTv = (TextView) convertView.findViewById(R.id.staff_managerment_item_branch_tv);
            vh.nameTv = (TextView) convertView.findViewById(R.id.staff_managerment_name_tv);
            vh.headIv = (ImageView) convertView.findViewById(R.id.staff_managerment_head_image);
            vh.pathIv = (ImageView) convertView.findViewById(R.id.staff_managerment_path_image);
            vh.statusIv = (ImageView) convertView.findViewById(R.id.staff_managerment_status_image);
            vh.layout = (LinearLayout) convertView.findViewById(R.id.staff_managerment_item_layout);

            vh.deleteIv = (ImageView) convertView.findViewById(R.id.staff_managerment_delete_image);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Visibility and selection are set in both branches below because a recycled row may still
        // show another member's state.
        final StaffEntity entity = arr.get(position);

        // Staff rows show the department name on grey; other rows show their title on white.
        if (entity.isStaff()) {
            vh.branchTv.setText(entity.getDeptName());
            vh.layout.setBackgroundColor(context.getResources().getColor(R.color.lighter_grey));
        } else {
            vh.branchTv.setText(entity.getTitle());
            vh.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        vh.nameTv.setText(entity.getRealName());
        // The trace icon appears only for courier type 1, coloured when hasTrace is 1 and grey
        // otherwise. INVISIBLE keeps its space in the row.
        if (entity.getCourierType() == 1) {
            vh.pathIv.setVisibility(View.VISIBLE);
            if (entity.getHasTrace() == 1) {
                vh.pathIv.setImageResource(R.drawable.ic_messenger_locus);
            } else {
                vh.pathIv.setImageResource(R.drawable.ic_messenger_locus_grey);
            }

            vh.pathIv.setOnClickListener(new View.OnClickListener() {

                // Reads the entry again when clicked and passes its courier id as a string and its
                // name to the trace screen.
                public void onClick(View v) {
                    Intent intent = new Intent(context, LocusActivity.class);
                    StaffEntity entity = arr.get(position);
                    intent.putExtra("locus_messenger_id", entity.getCourierId() + "");
                    intent.putExtra("locus_messenger_name", entity.getRealName());
                    context.startActivity(intent);
                }
            });
        } else {
            vh.pathIv.setVisibility(View.INVISIBLE);
        }
        // A courierId of 0 hides both the head icon and the status icon.
        if (entity.getCourierId() != 0) {
            vh.headIv.setVisibility(View.VISIBLE);
            if (entity.getIsSpadmin() == 1 || entity.getIsAdmin() == 1) {
                vh.headIv.setImageResource(R.drawable.ic_messenger_admin);
            } else {
                vh.headIv.setImageResource(R.drawable.ic_messenger_unselected);
            }

            // When the logged-in user's company is flagged spadmin, the status icon shows on every
            // such row; otherwise it is hidden for spadmin members.
            if (user.company.isSpadmin) {
                vh.statusIv.setVisibility(View.VISIBLE);
            } else if (entity.getIsSpadmin() == 1) {
                vh.statusIv.setVisibility(View.INVISIBLE);
            } else {
                vh.statusIv.setVisibility(View.VISIBLE);
            }
        } else {
            vh.headIv.setVisibility(View.INVISIBLE);
            vh.statusIv.setVisibility(View.INVISIBLE);
        }

        // Stopping an active member (0) goes through a confirm dialog, while restarting a stopped
        // one sends "0" at once. The check uses the entity bound here, but the request uses arr at
        // selectItem.
        vh.statusIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectItem = position;
                if (entity.getEnable() == 0) {
                    disableDialog = ViewCreater.createPromptDialog(context, "提示",
                            "确认停用当前员工？", "取消", "确定", itemsOnClick);
                } else {
                    requestEnable(arr.get(selectItem), "0");
                }
            }
        });

        // Active members get a selected status icon and no delete icon, so only stopped members
        // who are not spadmin can be deleted.
        if (arr.get(position).getEnable() == 0) {
            vh.statusIv.setSelected(true);
            vh.deleteIv.setVisibility(View.GONE);

        } else {
            if (1 != entity.getIsSpadmin()) {
                vh.deleteIv.setVisibility(View.VISIBLE);
            } else {
                vh.deleteIv.setVisibility(View.GONE);
            }
            vh.statusIv.setSelected(false);
        }

        // Only records the row and asks for confirmation; deleteItemsOnClick sends the request.
        vh.deleteIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectItem = position;
                deleteDialog = ViewCreater.createPromptDialog(context, "提示",
                        "确认删除当前员工？", "取消", "确定", deleteItemsOnClick);
            }
        });

        return convertView;
    }

    /**
     * 设置员工启用状态
     * @param entity
     */
    public void requestEnable(StaffEntity entity, String enable) {
        // Sends the logged-in user's courierId as manager, this adapter's department id, the
        // requested flag and the member's id. The reply is delivered to the handler.
        HashMap<String, String> hs = new HashMap<String, String>();
        hs.put("managerId", user.courierId);
        hs.put("deptId", id + "");
        hs.put("enable", enable);
        hs.put("courierId", entity.getCourierId() + "");
        StaffManageBiz.setStaffStatus(hs, handler);
    }

    /**
     * Sends only the member's id; the reply is delivered to the handler.
     */
    protected void requestDelete(StaffEntity staffEntity) {
        HashMap<String, String> hs = new HashMap<String, String>();
        hs.put("courierId", staffEntity.getCourierId() + "");
        StaffManageBiz.deleteStaff(hs, handler);
    }

    /**
     * Cached child views of one row, stored in the row's tag.
     */
    class ViewHolder {
        TextView branchTv, nameTv;
        ImageView headIv, pathIv, statusIv, deleteIv;

        LinearLayout layout;
    }
}
