/*
 * Shows the user's saved passengers in a list and lets the user tick who travels, add a passenger,
 * edit one by tapping it, or delete one after a long press. The source of the list depends on
 * login state and on flags in AppContext. Logged-in users get it from the network, which is then
 * mirrored into a local table, or from that local copy. Logged-out users read a separate
 * local-only table. After each load the adapter gets both the full list and the stored selection.
 * The confirm button rewrites the selection table, publishes the choice in a static list and
 * signals a waiting caller through a static Handler.
 */
package com.seldetor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import app.AppContext;
import app.HttpUtils;
import app.ProgressDialogTool;

import com.welrofen.android.R;
import com.ndktools.javamd5.Mademd5;

import db.CommonPassengerDB;
import db.CommonPassengerLocalDB;
import db.Entity;
import db.SelectedComonPassengerDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import models.CommonPassenger;

import org.json.JSONException;
import org.json.JSONObject;

import response.CommonPassengerUtils;

import views.SelectCommonPassengerAdapter;

/**
 * 选择乘机人
 */
public class SelectCommonPassengerActivity extends Activity {

    private ListView listView;
    private Button addBtn;
    private Button okBtn;

    /**
     * Holds both the full passenger list and the ticked subset; getSelectedCommonPassengers reads
     * the current ticks back from it.
     */
    private SelectCommonPassengerAdapter adapter;

    /**
     * 常用乘机人数据
     */
    private List<CommonPassenger> commonPassengers;
    /**
     * 被选中的乘机人数据
     */
    public static List<CommonPassenger> selectedCommonPassengers;

    /**
     * Kept in a field only so the delete confirmation built on long press can be shown.
     */
    private AlertDialog alertDialog;

    /**
     * 通知选中的乘机人已更新的Handler
     */
    public static Handler selectCommonPassengerHandler;

    /**
     * Receives the reply to the list request made in getDataFromNet. It is created in onCreate, so
     * its messages run on the main thread and may touch views.
     */
    private Handler handler;
    /**
     * Receives the reply to the delete request made in delFromNet. It does not touch the progress
     * dialog, because delFromNet shows none.
     */
    private Handler delHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_common_passenger);
        // Order matters here: initData calls listView.setAdapter, so the views must be found
        // first, and initListeners uses the adapter built in initData.
        initViews();
        initData();
        initListeners();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.select_common_passenger_lv);
        addBtn = (Button) findViewById(R.id.select_common_passenger_add_new_common_passenger_btn);
        okBtn = (Button) findViewById(R.id.select_common_passenger_ok_btn);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        /**
         * 被选中的乘机人从数据库中取出来
         */
        List<CommonPassenger> selectedCommonPassengers = getSelectedCommPassengerFromDB();

        // Starts empty so the adapter has a list before any load; onResume fills it right after
        // onCreate.
        commonPassengers = new ArrayList<CommonPassenger>();
        // The adapter is given the selection stored in the database, so passengers ticked on an
        // earlier visit show as ticked.
        adapter = new SelectCommonPassengerAdapter(SelectCommonPassengerActivity.this, commonPassengers, selectedCommonPassengers);
        listView.setAdapter(adapter);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Closes the loading dialog opened by getDataFromNet, on success and on failure
                // alike.
                ProgressDialogTool.cancel();
                switch (msg.what) {
                    case HttpUtils.HTTP_RESPONSE_OK:
                        String jsonStr = (String) msg.obj;
                        // Replaces the field with a newly parsed list rather than filling the old
                        // one. The adapter only sees it through the onDataSetChange call below.
                        commonPassengers = CommonPassengerUtils.strToCommonPassengerList(jsonStr);

                        //从网络返回数据
                        //将数据存储到本地数据库中
                        AppContext.db.clearAllCommonPassengersNetDB();

                        // The net table was cleared just above, so the local copy mirrors exactly
                        // the latest server reply; an empty reply leaves the table empty.
                        if (commonPassengers.size() > 0) {
                            // insertToDB writes on a background thread, so rows may still be
                            // saving when the adapter is refreshed from the in-memory list.
                            insertToDB(commonPassengers);
                        }
                        adapter.onDataSetChange(commonPassengers, getSelectedCommPassengerFromDB());
                        Log.i("info", "commonPassengers的长度：" + commonPassengers.size());
                        break;


                    case HttpUtils.HTTP_RESPONSE_FAIL:
                        Toast.makeText(SelectCommonPassengerActivity.this, "访问网络失败", 3000).show();
                        break;
                    default:
                        break;
                }
            }
        };

        delHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpUtils.HTTP_RESPONSE_OK:
                        String jsonStr = (String) msg.obj;
                        try {
                            JSONObject obj = new JSONObject(jsonStr);
                            JSONObject result = (JSONObject) obj.get("result");
                            String resultCode = (String) result.get("resultCode");

                            // Any non-blank resultCode in the result object counts as a failed
                            // delete and leaves the list as it is.
                            if ("".equals(resultCode.trim())) {
                                Toast.makeText(SelectCommonPassengerActivity.this, "删除成功!", 3000).show();
                                //重新从网络获取数据
                                AppContext.isByBack = true;
                                // Reloads the list at once. The isByBack flag set just before also
                                // makes the next onResume fetch from the network.
                                getDataFromNet();
                            } else {
                                Toast.makeText(SelectCommonPassengerActivity.this, "删除失败!", 3000).show();
                            }

                        } catch (JSONException e) {
                            // Malformed JSON or a missing key only prints the stack trace; no
                            // toast is shown.
                            e.printStackTrace();
                        }
                        break;

                    case HttpUtils.HTTP_RESPONSE_FAIL:
                        Toast.makeText(SelectCommonPassengerActivity.this, "删除失败!", 3000).show();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new passenger shows up when onResume reloads the list after the add screen
                // closes.
                Intent intent = new Intent(SelectCommonPassengerActivity.this,
                        CommonPassengerAddActivity.class);
                startActivity(intent);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelectCommonPassengerActivity.this,
                        CommonPassengerEditActivity.class);
                // position indexes commonPassengers, which is the same list most recently handed
                // to the adapter, so the tapped row and the passed object match.
                intent.putExtra("commonPassenger", (Serializable) commonPassengers.get(position));
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("info", "长按了");
                // Captured as final so the confirm button acts on the pressed passenger even if
                // the list is reloaded while the dialog is open.
                final CommonPassenger commonPassenger = commonPassengers.get(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(SelectCommonPassengerActivity.this);
                alertDialog = builder.setMessage("您确定要删除该乘机人吗？").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delete(commonPassenger);
                            }
                        }).setNegativeButton("取消", null).create();
                alertDialog.show();
                // Returning true consumes the long press, so the regular item click does not fire too.
                return true;
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The previous static list is emptied in place before the reference is swapped for
                // the adapter's current selection.
                if (SelectCommonPassengerActivity.selectedCommonPassengers != null) {
                    SelectCommonPassengerActivity.selectedCommonPassengers.clear();
                }

                SelectCommonPassengerActivity.selectedCommonPassengers = adapter.getSelectedCommonPassengers();

                // More than nine ticks shows a toast and keeps the screen open, and the selection
                // table is not rewritten. For example, ten ticks are rejected and nine are saved.
                if (SelectCommonPassengerActivity.selectedCommonPassengers
                        .size() > 9) {
                    Toast.makeText(SelectCommonPassengerActivity.this, "最多选择9个乘机人",
                            3000).show();
                } else {
                    /**
                     * 选中的乘客插入到数据库中
                     */
                    insertSelectedCommonPassengersToDB(SelectCommonPassengerActivity.selectedCommonPassengers);

                    /**
                     * 通知调用方更新选中的乘机人
                     */
                    if (selectCommonPassengerHandler != null) {
                        // Message 111 tells the caller to read
                        // SelectCommonPassengerActivity.selectedCommonPassengers again.
                        selectCommonPassengerHandler.sendEmptyMessage(111);
                        finish();
                    }

                    Log.i("info", "选中的个数:" + SelectCommonPassengerActivity.selectedCommonPassengers
                            .size());
                    finish();
                }
            }
        });
    }

    /**
     * @description 预订单的乘机人至少要有一个成人
     */
    private boolean isHaveOneAdult(List<CommonPassenger> commonPassengers) {
        // Stops at the first passenger whose type is "01"; an empty list yields false.
        boolean isAdult = false;
        for (CommonPassenger commonPassenger : commonPassengers) {
            if ("01".equals(commonPassenger.type)) {
                isAdult = true;
                break;
            }
        }

        return isAdult;
    }

    /**
     * 删除常用乘机人，通过ID或者autoId
     */
    private void delete(CommonPassenger commonPassenger) {
        // When logged in, the server delete is keyed by id and the list reloads only after
        // delHandler sees success. When logged out, the local row is removed by autoID and the
        // list reloads synchronously.
        boolean isLogin = CommonPassengerUtils.isLogin(SelectCommonPassengerActivity.this);
        if (isLogin) {
            delFromNet(commonPassenger.id);
        } else {
            delFromLocalDB(commonPassenger.autoID);
            // Only the logged-in branch of onResume reads and clears isByBack, so on this path the
            // flag stays set.
            AppContext.isByBack = true;
            getDataFromDBLocal();
            adapter.onDataSetChange(commonPassengers, getSelectedCommPassengerFromDB());
        }
    }

    @Override
    public void onResume() {
        // Runs after onCreate and each time the add or edit screen closes, so every return reloads
        // the list.
        super.onResume();
        /**
         * 标记从选择乘机人界面进入编辑界面
         */
        AppContext.isFromSelectToEdit = true;

        boolean isLogin = CommonPassengerUtils.isLogin(SelectCommonPassengerActivity.this);

        //如果是登录状态
        if (isLogin) {
            //如果是第一次进入该界面，从网络获取
            if (AppContext.isFirstInOrderSelectCommonPassenger) {
                // The flag is cleared right after the first network fetch, so later resumes take
                // one of the other branches.
                getDataFromNet();
                AppContext.isFirstInOrderSelectCommonPassenger = false;
            }
            //如果是登录状态，不是第一次进入该界面
            else {
                //如果是返回到该界面
                if (AppContext.isByBack) {
                    //从网络获取数据
                    getDataFromNet();
                    Log.i("info", "登录  返回  从网络获取");
                    AppContext.isByBack = false;
                    // The network reply arrives later through handler, which refreshes the adapter
                    // again. This call redraws with whatever list is already held.
                    adapter.onDataSetChange(commonPassengers, getSelectedCommPassengerFromDB());
                    listView.setAdapter(adapter);
                } else {
                    //从本地数据库获取数据
                    getDataFromDB();
                    Log.i("info", "已登录，不是第一次，从本地数据库取");
                    Log.i("info", "从数据库获取的数据条数:" + commonPassengers.size());
                    adapter.onDataSetChange(commonPassengers, getSelectedCommPassengerFromDB());
                    listView.setAdapter(adapter);
                }
            }
            //如果是非登录状态
        } else {
            // Logged-out users only ever see the local-only table, whatever the isByBack flag
            // says.
            getDataFromDBLocal();
            adapter.onDataSetChange(commonPassengers, getSelectedCommPassengerFromDB());
            listView.setAdapter(adapter);
        }
    }

    /**
     * 将常用乘机人插入本地数据库中
     *
     * @param commonPassengers
     */
    private void insertToDB(final List<CommonPassenger> commonPassengers) {
        // Runs on a new thread so the main thread is not blocked. Each passenger becomes its own
        // CommonPassengerDB row and is saved one at a time.
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < commonPassengers.size(); i++) {
                    CommonPassengerDB commonPassengerDB = new CommonPassengerDB();
                    commonPassengerDB.commonPassenger2DB(commonPassengers.get(i));
                    commonPassengerDB.save();
                }
            }
        }.start();
    }

    /**
     * 将选择的乘机人插入到本地数据库
     *
     * @param commonPassengers
     */
    private void insertSelectedCommonPassengersToDB(List<CommonPassenger> commonPassengers) {
        //先将本地数据库中的乘机人删除
        AppContext.db.clearAllSelectedCommonPassenger();
        //再将当前选择的乘机人插入本地数据库中
        for (CommonPassenger commonPassenger : commonPassengers) {
            // The table was cleared just above, so afterwards it holds exactly the current
            // selection. This runs on the calling thread.
            SelectedComonPassengerDB selectedComonPassengerDB = new SelectedComonPassengerDB(commonPassenger);
            selectedComonPassengerDB.save();
        }
    }

    /**
     * 从本地数据库获得选中的乘机人
     */
    private List<CommonPassenger> getSelectedCommPassengerFromDB() {

        // Only name, type, certType, certNo and id are copied across; every other CommonPassenger
        // field keeps its default.
        List<Entity> selectedComList = AppContext.db.getAllSelectedCommonPassengers();
        List<CommonPassenger> commonPassengers = new ArrayList<CommonPassenger>();
        for (Entity entity : selectedComList) {
            // The cast assumes every entity returned by getAllSelectedCommonPassengers is a
            // SelectedComonPassengerDB.
            SelectedComonPassengerDB selectedComonPassengerDB = (SelectedComonPassengerDB) entity;
            CommonPassenger commonPassenger = new CommonPassenger();
            commonPassenger.name = selectedComonPassengerDB.name;
            commonPassenger.type = selectedComonPassengerDB.type;
            commonPassenger.certType = selectedComonPassengerDB.certType;
            commonPassenger.certNo = selectedComonPassengerDB.certNo;
            commonPassenger.id = selectedComonPassengerDB.id;
            commonPassengers.add(commonPassenger);
        }
        return commonPassengers;
    }

    /**
     * @description 从本地数据库获取常用乘机人列表
     */
    private void getDataFromDB() {
        // The database is opened before it is queried; getDataFromDBLocal does the same.
        AppContext.db.open(this);
        List<Entity> comList = AppContext.db.getAllCommonPassenger();
        Log.i("info", "数据库记录：" + comList.size());
        // Refills the existing list in place rather than replacing it, so earlier rows do not
        // linger alongside the new ones.
        commonPassengers.clear();
        for (Entity entity : comList) {
            CommonPassengerDB comPas = (CommonPassengerDB) entity;
            CommonPassenger commonPassenger = new CommonPassenger();
            commonPassenger.commonPassengerDB2CommonPassenger(comPas);
            commonPassengers.add(commonPassenger);
        }
    }

    /**
     * 未登录状态下，从本地数据库获取常用乘机人
     */
    private void getDataFromDBLocal() {
        AppContext.db.open(this);
        List<Entity> comList = AppContext.db.getAllCommonPassengerLocal();
        Log.i("info", "数据库记录：" + comList.size());
        commonPassengers.clear();
        for (Entity entity : comList) {
            CommonPassengerLocalDB comPas = (CommonPassengerLocalDB) entity;
            CommonPassenger commonPassenger = new CommonPassenger();
            commonPassenger.commonPassengerLocalDB2CommonPassenger(comPas);
            commonPassengers.add(commonPassenger);
        }
    }

    private void getDataFromNet() {
        //显示正在加载中
        ProgressDialogTool.show(this, "努力加载中，请稍后...");

        // The credentials come from the private "login" preferences written elsewhere.
        SharedPreferences prefences = getSharedPreferences("login", Context.MODE_PRIVATE);
        String memberId = prefences.getString("memberId", null);
        String source = prefences.getString("source", null);
        // The signature is the MD5 of memberId, source and token joined in that order. For
        // example, "m1", "s" and "t" are hashed as "m1st". A missing value joins as the text
        // "null".
        String hmac = prefences.getString("memberId", null) + source
                + prefences.getString("token", null);
        Mademd5 md5 = new Mademd5();
        String signMd5 = md5.toMd5(hmac);

        // The call returns at once; the reply reaches handler, which closes the dialog and
        // refreshes the list.
        CommonPassengerUtils.getCommonPassengersFromNet(memberId, signMd5, source, handler);
    }

    private void delFromNet(String id) {
        SharedPreferences prefences = getSharedPreferences("login", Context.MODE_PRIVATE);
        String memberId = prefences.getString("memberId", null);
        String source = prefences.getString("source", null);

        // Signed the same way as getDataFromNet, from memberId, source and token.
        String delHmac = prefences.getString("memberId", null) + source
                + prefences.getString("token", null);

        Mademd5 md5 = new Mademd5();
        String delSignMd5 = md5.toMd5(delHmac);

        // Besides the signature, the request carries the device's hardware id and the server-side
        // passenger id. The reply goes to delHandler.
        CommonPassengerUtils.deleteFromNet(memberId, delSignMd5, AppContext.hardwareId, id,
                source, delHandler);
    }

    private void delFromLocalDB(int autoId) {
        // autoID is the key of the local-only table, unlike the server id used when logged in.
        AppContext.db.deleteCommonPassengerLocalDBByAutoId(autoId);
    }
}
