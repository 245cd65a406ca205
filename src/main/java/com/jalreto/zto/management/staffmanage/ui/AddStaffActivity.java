/*
 * Lets a manager fill in and submit a new staff record: name, phone, optional ID card, position,
 * role, enabled state and, for couriers, a service area. Role and enabled state are picked from
 * drop-down popups. Choices come back through ppHandler into handleMessage(Message), and both
 * popups share the datas list. The area is picked in PersionalInfoServiceActivity and read back
 * from InfoCache in onResume. On submit, check() validates the form, the fields go to
 * StaffManageBiz.addStaff, and the anonymous handler gets the result, stores the staff locally
 * through CommunicationDao, and finishes with result code 200.
 */
package com.jalreto.zto.management.staffmanage.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalreto.zto.R;
import com.jalreto.zto.activitys.BaseKtActivity;
import com.jalreto.zto.activitys.PersionalInfoServiceActivity;
import com.jalreto.zto.bean.ServiceRequestEntity;
import com.jalreto.zto.bean.management.StaffEntity;
import com.jalreto.zto.common.Entity.Entity;
import com.jalreto.zto.common.InfoCache;
import com.jalreto.zto.db.DBUtil;
import com.jalreto.zto.management.communication.dao.CommunicationDao;
import com.jalreto.zto.management.staffmanage.biz.CheckIdCard;
import com.jalreto.zto.management.staffmanage.biz.StaffManageBiz;
import com.jalreto.zto.util.JsonParser;
import com.jalreto.zto.util.LogUtil;
import com.jalreto.zto.util.MyUtils;
import com.jalreto.zto.view.ViewCreater;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description:添加员工
 */
public class AddStaffActivity extends BaseKtActivity<Entity> implements Handler.Callback {

    private final String TAG = AddStaffActivity.class.getSimpleName();
    private EditText nameEt, phoneEt, idCardEt,position;
    private Button btn_commit;
    private TextView companyCodeTv;
    private TextView areaTv;
    private RelativeLayout isCourierRl;
    private RelativeLayout isEnableRl; // 是否启用的布局
    private TextView isCourierTv;
    private TextView isEnableTv;

    private ImageView isCourierIv;
    private ImageView isEnableIv;
    private LinearLayout addAreaLL;
    /**
     * Doubles as the popup type tag for the role popup and as the courierType value sent for an
     * administrator.
     */
    private static final int COURIERTYPE = 0;
    /**
     * Popup type tag for the enabled popup; handleMessage treats any type other than COURIERTYPE
     * as this one.
     */
    private static final int ENABLETYPE = 1;

    private PopupWindow ppWd;
    private Handler ppHandler;
    private int isCourier;
    private int isEnable;

    /**
     * Shared by both popups: each opening clears and refills it, and handleMessage reads the
     * chosen label from it by index, so it must still hold the list of the popup that is open.
     */
    private ArrayList<String> datas = new ArrayList<String>();

    private String provinceName;
    private String provinceCode, areaCode, cityCode, cityName, areaName;

    private ServiceRequestEntity serviceEntity;
    private long deptId;
    private int manageId;

    private Dialog registerDialog;

    private CommunicationDao dao = new CommunicationDao();

    /**
     * Built on submit so the success handler can add the server's courier ID and insert the record
     * into the database.
     */
    private StaffEntity staffEntity = null;

    /**
     * 企业ID
     */
    private String companyName = "";

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
    	// Used only to build the popup windows through initPopuWindow1.
    	TestActivity activity = new TestActivity();
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_add_area:

                // Stores an empty entity in InfoCache before opening the area picker, so onResume
                // reads only what the picker fills in.
                ServiceRequestEntity entity = new ServiceRequestEntity();
                InfoCache.getInstance().setServiceEntity(entity);
                intent = new Intent(this, PersionalInfoServiceActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_right:
                clearView();
                break;
            case R.id.btn_next:
                if (check()) {
                	// Maps the role label to courierType: courier gives 1, administrator gives 0
                	// (COURIERTYPE), anything else (ordinary staff) gives 2.
                	if(isCourierTv.getText().toString().equals("快递员")){
        				isCourier = 1;
        			}else if (isCourierTv.getText().toString().equals("管理员")) {
        				isCourier = COURIERTYPE;
					}else{
						isCourier = 2;
					}
                	
        			// The enable flag is inverted against the label: "启用" (enabled) sends 0 and
        			// any other label sends 1.
        			if(isEnableTv.getText().toString().equals("启用")){
        				isEnable = 0;
        			}else{
        				isEnable = 1;
        			}
                    // Request parameters as strings; the numeric IDs are read from the launching
                    // intent in initData and default to 0 when absent.
                    HashMap<String, String> hs = new HashMap<String, String>();
                    hs.put("phoneNumber", phoneEt.getText().toString());
                    hs.put("realName", nameEt.getText().toString());
                    hs.put("IDCardNO", idCardEt.getText().toString());
                    hs.put("managerId", manageId + "");
                    hs.put("deptId", deptId + "");
                    hs.put("enable", isEnable + "");
                    hs.put("title", position.getText().toString());
                    hs.put("courierType", isCourier +"");
                    // The location fields stay null until an area is chosen or after a reset, so
                    // each goes through MyUtils.resloveNull.
                    hs.put("provinceCode", MyUtils.resloveNull(provinceCode));
                    hs.put("provinceName", MyUtils.resloveNull(provinceName));
                    hs.put("cityCode", MyUtils.resloveNull(cityCode));
                    hs.put("cityName", MyUtils.resloveNull(cityName));
                    hs.put("areaCode", MyUtils.resloveNull(areaCode));
                    hs.put("areaName", MyUtils.resloveNull(areaName));
                    
                    staffEntity = new StaffEntity();
                    staffEntity.setPhoneNumber(phoneEt.getText().toString());
                    staffEntity.setRealName(nameEt.getText().toString());
                    staffEntity.setDeptId(deptId);
                    staffEntity.setEnable(isEnable);
                    // An administrator (courierType 0) is stored with isAdmin 1; couriers (1) and
                    // ordinary staff (2) get isAdmin 0.
                    if (isCourier == COURIERTYPE) {
    					staffEntity.setIsAdmin(1);
    				}else{
    					staffEntity.setIsAdmin(0);
    				}
                    staffEntity.setCourierType(isCourier);
                    staffEntity.setTitle(position.getText().toString());

                    // The request reports back to the anonymous handler below, which hides the
                    // loading state started on the next line.
                    StaffManageBiz.addStaff(hs, handler);
                    showLoading(2);
                }
                break;

            case R.id.rl_is_courier: // 配送员管理员选择

            	// Labels are added in the order the popup index refers to; for example, selIndex 1
            	// in the role popup selects "管理员".
            	datas.clear();
            	datas.add("快递员");
            	datas.add("管理员");
            	datas.add("普通员工");
            	ppWd = activity.initPopuWindow1(this, datas, isCourierRl.getWidth(),
            			ppHandler, COURIERTYPE);
            	ppWd.showAsDropDown(isCourierRl, 0, -3);
            	
                break;

            case R.id.rl_is_enable: // 是否启用

            	datas.clear();
            	datas.add("启用");
            	datas.add("不启用");
            	ppWd = activity.initPopuWindow1(this, datas, isEnableRl.getWidth(),
            			ppHandler, ENABLETYPE);
            	ppWd.showAsDropDown(isEnableRl, 0, -3);
            	
                break;

            default:
                break;
        }
    }

    /**
     * 添加员工处理结果
     */
    private Handler handler = new Handler() {

        // Case 200 carries the server JSON in msg.obj, case 0 carries an optional error text, and
        // case 1000 means a network failure.
        public void handleMessage(android.os.Message msg) {
            hideLoading();
            switch (msg.what) {
                case 200: // 添加员工成功
                	String result = (String)msg.obj;
                    // The parsed reply is used only for its courier ID, which is copied onto the
                    // locally built staffEntity before it is saved.
                    StaffEntity entity = (StaffEntity) JsonParser.json2Object(result, new TypeToken<StaffEntity>(){}.getType());
                    if(entity != null){
                    	staffEntity.setCourierId(entity.getCourierId());
                    }
                	LogUtil.e(TAG, "json解析对象："+entity);
                	//插入数据库员工信息
                	if(staffEntity != null){
                		// The raw JSON result is passed along with the entity to the local insert.
                		dao.insert(staffEntity, db, result);
                	}
                	Intent intent = new Intent(); 
    				// Returns code 200 to the caller so it can tell that a staff member was added.
    				setResult(200, intent);	
    				finish();
                    break;

                case 0:
                    String r = (String) msg.obj;
                    if (!TextUtils.isEmpty(r)) {
                        showToast(r);
                    }
                    break;

                case 1000:
                    showToast("网络不给力");
                    break;

                default:
                    break;
            }
            if (registerDialog.isShowing()) {
                registerDialog.dismiss();
            }
        }

    };

    public void initServiceArea() {

        // Reads the entity that the area click put into InfoCache and that the picker may have
        // filled; it is null-checked before use.
        serviceEntity = InfoCache.getInstance().getServiceEntity();
        if (serviceEntity == null) {
            return;
        }
        // A null province name means no area was chosen, so the stored location fields and the
        // area text stay unchanged.
        if (serviceEntity.getProvinceName() == null) {
            Log.i(TAG, "provinceName ==" + provinceName);
        } else {
            try {
                provinceCode = serviceEntity.getProvinceCode();
                provinceName = serviceEntity.getProvinceName();
                cityCode = serviceEntity.getCityCode();
                cityName = serviceEntity.getCityName();
                areaCode = serviceEntity.getAreaCode();
                areaName = serviceEntity.getAreaName();
            
                // The displayed area is the province, city and district names joined without
                // separators; check() tests this text for couriers.
                areaTv.setText(provinceName + cityName + areaName);
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Resets the form to its default role and enabled labels and clears the chosen area.
     */
    public void clearView() {
        nameEt.setText("");
        phoneEt.setText("");
        idCardEt.setText("");
        isCourierTv.setText(R.string.textview_management_yes);
        isEnableTv.setText(R.string.textview_management_enable_yes);
        position.setText("");
        areaTv.setText("");
        provinceCode = provinceName = cityCode = cityName = areaCode = areaName = null;
        // Stores a fresh empty entity in InfoCache so the next onResume does not restore the area
        // that was just cleared.
        InfoCache.getInstance().setServiceEntity(new ServiceRequestEntity());
        // Re-applies area visibility for the default role label.
        initArea();
    }

    /**
     * Returns false at the first failing rule after showing a toast; the order is name, phone,
     * position, ID card, then the courier area.
     */
    public boolean check() {

        if (MyUtils.isNull(nameEt.getText().toString())) {
            showToast("请填写真实姓名");
            return false;
        }
        if (MyUtils.isNull(phoneEt.getText().toString())) {
            showToast("请填手机号码");
            return false;
        }

        if(TextUtils.isEmpty(position.getText().toString())){
            showToast("请填写职位");
            return false;
        }
        
        String cardNumber = idCardEt.getText().toString();

        // The ID card is optional: it is only validated with CheckIdCard when something was
        // entered.
        if (!TextUtils.isEmpty(cardNumber)) {

            CheckIdCard checkId = new CheckIdCard(cardNumber);
            if (!checkId.validate()) {
                showToast("请填写正确的身份证号");
                return false;
            }
        }

        // Only the courier role needs a service area; administrators and ordinary staff pass
        // without one.
        if (isCourierTv.getText().toString().equals("快递员")) {
            if (TextUtils.isEmpty(areaTv.getText().toString())) {
                showToast("请选择负责片区");
                return false;
            }
        }

        return true;
    }


    @SuppressWarnings("deprecation")
	@Override
    public void initview() {

        View view =inflater.inflate(R.layout.management_add_staff, null);
        baseViewLL.addView(view);
        initLeftView();
        initTitleView(1, R.string.textview_management_add_staff);
        initRightView(1, R.string.textview_management_reset);

        // Opens the database handle that the success handler later passes to dao.insert.
        db = DBUtil.getDB(this, true);
        areaTv = (TextView) findViewById(R.id.tv_add_area);
        nameEt = (EditText) findViewById(R.id.et_add_name);
        phoneEt = (EditText) findViewById(R.id.et_add_phone);
        idCardEt = (EditText) findViewById(R.id.et_id_card);
        isCourierTv = (TextView) findViewById(R.id.tv_is_courier);
        isEnableTv = (TextView) findViewById(R.id.tv_is_enable);
        isCourierIv = (ImageView) findViewById(R.id.iv_is_courier);
        isEnableIv = (ImageView) findViewById(R.id.iv_is_enable);
        isCourierRl = (RelativeLayout) findViewById(R.id.rl_is_courier);
        isEnableRl = (RelativeLayout) findViewById(R.id.rl_is_enable);
        addAreaLL = (LinearLayout) findViewById(R.id.ll_add_area);
        btn_commit = (Button) findViewById(R.id.btn_next);
        companyCodeTv = (TextView) findViewById(R.id.tv_company_code);
        position = (EditText)findViewById(R.id.et_add_postion);
        // The activity is the callback for this handler, so popup selections reach
        // handleMessage(Message) below.
        ppHandler = new Handler(this);

        // Sets area visibility for the initial role label from the layout.
        initArea();
    }
    
    /***
     * 设置片区的显示和隐藏
     */
    public void initArea(){
    	if (isCourierTv.getText().toString().equals("快递员")) {
    		addAreaLL.setVisibility(View.VISIBLE);
    	} else {
    		addAreaLL.setVisibility(View.GONE);
    	}
    }

    @Override
    public void initData() {
        // Clears any area left in InfoCache by an earlier screen before this form starts.
        InfoCache.getInstance().setServiceEntity(new ServiceRequestEntity());

        Intent intent = getIntent();
        deptId = intent.getLongExtra("deptId", 0);
        manageId = intent.getIntExtra("managerId", 0);
        companyName = intent.getStringExtra("staffmanament_company_id");
        registerDialog = ViewCreater.createLoadingDialog(this, "正在注册，请稍后...");

        String data = getResources().getString(R.string.textview_management_company_code);
        // Reads companyCodeTv, so initview must already have run; the name comes from the
        // "staffmanament_company_id" extra.
        data =String.format(data, companyName);
        companyCodeTv.setText(data);
    }

    @Override
    public void initListener() {
        areaTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        returnLL.setOnClickListener(this);
        isCourierRl.setOnClickListener(this);
        isEnableRl.setOnClickListener(this);
    }

    @Override
    protected void onResume() {

        // Runs each time the activity resumes, including on return from the area picker, so a
        // newly chosen area shows up here.
        initServiceArea();

        super.onResume();
    }

    @Override
    public boolean handleMessage(Message msg) {

        Bundle data = msg.getData();

        switch (msg.what) {
            case 1:
                // A selection in message 1 closes the popup, then writes the chosen label from
                // datas into the matching text view.
                ppWd.dismiss();
                int selIndex = data.getInt("selIndex");

                int type = data.getInt("type");
                if(type == COURIERTYPE){
                	isCourierTv.setText(datas.get(selIndex));
                	// Changing the role can switch the area row between shown and hidden.
                	initArea();
                }else{
                	isEnableTv.setText(datas.get(selIndex));
                }
                break;
            default:
                break;
        }

        // Returning false also lets the Handler's own handleMessage run, which on a plain Handler
        // does nothing.
        return false;
    }
}
