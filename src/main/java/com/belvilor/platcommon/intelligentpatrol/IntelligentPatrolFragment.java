/*
 * Lists camera capture records, either face captures or vehicle captures, for a date range, and
 * pages through them in a RecyclerView with pull-to-refresh and load-more. onViewReady binds the
 * views and calls initList, which builds the adapter and listeners and then requests page 1. Each
 * filter change (mode, camera, date range, plate search) updates a field, resets pageNum to 1 and
 * calls loadData again. loadData picks the face or vehicle API and converts the response into
 * shared CarAndFaceData rows. showEmptyState switches the LoadingLayout between content, empty and
 * error views, and the shared pageNum field decides whether rows replace or extend the list.
 */
package com.belvilor.platcommon.intelligentpatrol;

import lib.base.common.util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvilor.http.protocol.base.PageInfo;
import com.belvilor.platcommon.api.PlatApiCaller;
import com.belvilor.platcommon.api.intelligentpatrol.CaptureList;
import com.belvilor.platcommon.api.intelligentpatrol.CarAndFaceData;
import com.belvilor.platcommon.api.intelligentpatrol.CarListResponse;
import com.belvilor.platcommon.api.intelligentpatrol.FaceAttributes;
import com.belvilor.platcommon.api.intelligentpatrol.FaceList;
import com.belvilor.platcommon.api.intelligentpatrol.FaceListResponse;
import com.belvilor.platcommon.base.BaseActivity;
import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.base.PlaceHolderActivity;
import com.belvilor.platcommon.alarm.detail.DatePickerActivity;
import com.belvilor.platcommon.utils.CollectionUtil;
import com.belvilor.platcommon.utils.ImageLoaderUtil;
import com.belvilor.platcommon.utils.Logger2;
import com.belvilor.platcommon.widget.SpaceItemDecoration;
import com.belvilor.platcommon.dialog2.VehicleDialogFragment;
import com.belvilor.platcommon.wisdom.R;
import com.belvilor.view.activity.SearchActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Hosts both capture modes in one screen and handles every view click itself through onClick.
 */
public class IntelligentPatrolFragment extends LazyFragment
        implements View.OnClickListener {

    /**
     * Current 1-based page. Load-more increments it before the request, a failed request rolls it
     * back, and every refresh or filter change resets it to 1.
     */
    public int pageNum = 1;
    /**
     * Page size sent in every PageInfo; the server's echoed page info uses it to decide when there
     * is no more data.
     */
    public int pageSize= 20;
    /**
     * False means face captures and true means vehicle captures. It selects the API, the row
     * labels and the extras passed to the detail screen.
     */
    private boolean isCarMode;
    /**
     * Set only in handleIntent from the host activity; the layout manager and the network check in
     * showEmptyState read it.
     */
    private Context context;
    /**
     * Camera filter sent with every request, replaced by the camera picker result; a null value is
     * sent as an empty string.
     */
    private String cameraId = "";
    private String cameraName = "";
    /**
     * Query range formatted by CollectionUtil.formatDate; filled by initDefaultDateRange when
     * unset, or by the date picker result.
     */
    private Date startDate;
    private Date endDate;

    private SmartRefreshLayout refreshLayout;
    private LoadingLayout loadingLayout;
    private RecyclerView recyclerView;
    private EditText carNumInput;
    private TextView typeSelectText, carEmptyText, carNumText, cameraSelectText;
    private LinearLayout typeSelectLayout, confirmLayout, cameraSelectLayout, carNumLayout;
    private View confirmNoView, confirmYesView;

    /**
     * Single adapter for both modes, so its rows are the merged CarAndFaceData type and binding
     * branches on isCarMode.
     */
    com.chad.library.adapter.base.BaseQuickAdapter<CarAndFaceData, com.chad.library.adapter.base.BaseViewHolder> resultAdapter;

    /**
     * Request codes that tell the camera picker result from the date range result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA = 627;
    public static final int REQUEST_CODE_DATE_RANGE = 67;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_module_intelligent_patrol;
    }

    // Default range: one month ago at 00:00:00 up to today at 23:59:59
    private void initDefaultDateRange() {
        Calendar calendar = Calendar.getInstance();
        Date today = new Date();
        calendar.setTime(today);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        endDate = calendar.getTime();

        // The start is derived from the same calendar after the end is captured; Calendar clamps
        // the day, so a 31st moves to the last day of a shorter previous month.
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        startDate = calendar.getTime();
    }

    /**
     * Issues one request for the given page in the current mode; the callbacks update the adapter,
     * the loading layout and the no-more-data flag.
     */
    private void loadData(int pageNumber) {
        // Both dates are still null on the very first call from initList, so the default range is
        // filled in here.
        if (endDate == null || startDate == null) {
            Logger2.warn(new String[]{"endDate or startDate is null"});
            initDefaultDateRange();
        }
        PageInfo pageInfo = new PageInfo(pageNumber, pageSize);
        if (!isCarMode) {
            // Face request: camera, date range and page only, with no plate filter.
            PlatApiCaller.getInstance().getFaceList(getBaseActivity(), cameraId == null? "" : cameraId,
                    CollectionUtil.formatDate(startDate), CollectionUtil.formatDate(endDate), pageInfo,
                    new com.hjq.http.listener.OnHttpListener<FaceListResponse>() {
                        @Override
                        public void onSucceed(FaceListResponse response) {
                            // Ends whichever header or footer animation is running, whether the
                            // request came from a pull, a load-more or a filter change.
                            refreshLayout.closeHeaderOrFooter();
                            if (response != null) {
                                String resultCode = response.getResultCode();
                                String resultDesc = response.getResultDesc();
                                if (response.isSuccess()) {
                                    if (response.getInfoList() == null) {
                                        showEmptyState(null);
                                    } else {
                                        List<FaceList> files = response.getInfoList();
                                        // An empty later page does not change the state view, so
                                        // the rows already loaded stay visible; page 1 always
                                        // updates it, so an empty first page shows the no-data or
                                        // network view.
                                        if (pageNumber == 1 || files.size() > 0) {
                                            showEmptyState(files);
                                        }

                                        if (resultAdapter != null) {
                                            // Replace or append is decided by the pageNum field,
                                            // which refresh and filter changes set to 1 before
                                            // calling loadData.
                                            if (pageNum == 1) {
                                                resultAdapter.setNewData(convertFaceList(files));
                                            } else {
                                                resultAdapter.addData(convertFaceList(files));
                                            }
                                        }

                                        if (response.getPageInfo() != null) {
                                            PageInfo pageInfo = response.getPageInfo();
                                            // Example: page 3 of size 20 with 55 total gives 60 >=
                                            // 55, so load-more is disabled; page 2 gives 40 < 55,
                                            // so it stays enabled.
                                            if (pageInfo.getPageNum() * pageInfo.getPageSize() >= pageInfo
                                                    .getTotalNum()) {
                                                refreshLayout.setNoMoreData(true);
                                            } else {
                                                refreshLayout.setNoMoreData(false);
                                            }
                                        }
                                    }

                                } else {
                                    // The server reported failure: log its code and description,
                                    // then show the data-exception view through the null branch.
                                    Logger2.logError(resultCode, resultDesc);
                                    showEmptyState(null);
                                }
                            }
                        }

                        @Override
                        public void onFail(Exception exception) {
                            refreshLayout.closeHeaderOrFooter();
                            // Rolls back only if pageNum still equals the failed page and that
                            // page is beyond the first. For example, a failed load of page 3
                            // returns pageNum to 2, so the next load-more asks for page 3 again.
                            // If a refresh has already reset pageNum, it is left alone.
                            if (pageNum == pageNumber && pageNumber > 1) {
                                pageNum--;
                            }
                            handleError(exception);
                        }
                    });
        } else {
            // Vehicle request; it also sends the plate text as it stands when the request is made.
            PlatApiCaller.getInstance().getVehicleList(getBaseActivity(), cameraId == null? "" : cameraId,
                    CollectionUtil.formatDate(startDate), CollectionUtil.formatDate(endDate), pageInfo,
                    carNumInput.getText().toString(),
                    new com.hjq.http.listener.OnHttpListener<CarListResponse>() {
                        @Override
                        public void onSucceed(CarListResponse response) {
                            refreshLayout.closeHeaderOrFooter();
                            String resultCode = response.getResultCode();
                            String resultDesc = response.getResultDesc();
                            if (response.isSuccess()) {
                                // A missing capture list is treated like a server error and shows
                                // the data-exception view.
                                if (response.getCaptureList() == null) {
                                    showEmptyState(null);
                                } else {
                                    List<CaptureList> files = response.getCaptureList();
                                    if (pageNumber == 1 || files.size() > 0) {
                                        showEmptyState(files);
                                    }

                                    if (resultAdapter != null) {
                                        if (pageNum == 1) {
                                            resultAdapter.setNewData(convertCaptureList(files));
                                        } else {
                                            resultAdapter.addData(convertCaptureList(files));
                                        }
                                    }

                                    if (response.getPageInfo() != null) {
                                        PageInfo pageInfo = response.getPageInfo();
                                        if (pageInfo.getPageNum() * pageInfo.getPageSize() >= pageInfo
                                                .getTotalNum()) {
                                            refreshLayout.setNoMoreData(true);
                                        } else {
                                            refreshLayout.setNoMoreData(false);
                                        }
                                    }
                                }

                            } else {
                                // Same outcome as the face branch's failure path: error view plus
                                // a logged code and description.
                                showEmptyState(null);
                                Logger2.logError(resultCode, resultDesc);
                            }
                        }

                        @Override
                        public void onFail(Exception exception) {
                            refreshLayout.closeHeaderOrFooter();
                            if (pageNum == pageNumber && pageNumber > 1) {
                                pageNum--;
                            }
                            handleError(exception);
                        }
                    });
        }
    }

    /**
     * Binds every view, routes clicks to this fragment's onClick, and then initList starts the
     * first load.
     */
    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);

        refreshLayout = view.findViewById(R.id.smart_refresh_layout);
        loadingLayout = view.findViewById(R.id.loading_layout);
        recyclerView = view.findViewById(R.id.recycler_view);
        carNumLayout = view.findViewById(R.id.ll_car_num);
        cameraSelectLayout = view.findViewById(R.id.ll_camera_select);
        confirmLayout = view.findViewById(R.id.layout_confirm_choose);
        typeSelectLayout = view.findViewById(R.id.ll_type_select);
        cameraSelectText = view.findViewById(R.id.tv_camera_select);
        typeSelectText = view.findViewById(R.id.tv_type_select);
        carEmptyText = view.findViewById(R.id.tv_car_empty);
        confirmNoView = view.findViewById(R.id.tv_confirm_no);
        confirmYesView = view.findViewById(R.id.tv_confirm_yes);
        carNumInput = view.findViewById(R.id.et_car_num);
        carNumText = view.findViewById(R.id.tv_car_num);
        // Not focusable, so a tap reaches onClick, which opens VehicleDialogFragment instead of
        // the keyboard.
        carNumInput.setFocusable(false);

        cameraSelectLayout.setOnClickListener(this);
        typeSelectLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
        confirmNoView.setOnClickListener(this);
        confirmYesView.setOnClickListener(this);
        carNumText.setOnClickListener(this);
        carNumInput.setOnClickListener(this);
        carEmptyText.setOnClickListener(this);

        loadingLayout.setRetryText(getString(R.string.common_refresh));

        initList();
    }

    /**
     * Builds the adapter, the item click, the refresh, load-more and retry listeners, sets the
     * starting filter state, and fires the first request.
     */
    private void initList() {
        resultAdapter = new com.chad.library.adapter.base.BaseQuickAdapter<CarAndFaceData, com.chad.library.adapter.base.BaseViewHolder>(R.layout.item_inteligen_patrol) {
            @Override
            protected void convert(com.chad.library.adapter.base.BaseViewHolder holder, CarAndFaceData data) {
                // The two label/value slots are reused: age and gender in face mode, brand and
                // plate number in vehicle mode.
                holder.setText(R.id.tv_age_describe, isCarMode ? getString(R.string.automobile_brand) : getString(R.string.age));
                holder.setText(R.id.tv_gender_des, isCarMode ? getString(R.string.license_plate_number) : getString(R.string.gender));
                if (!isCarMode) {
                    holder.setText(R.id.tv_name, data.getCameraName());
                    holder.setText(R.id.tv_time, data.getCaptureTime());
                    ImageLoaderUtil.loadImage((ImageView) holder.getView(R.id.iv_photo), data.getFaceImgUrl(),
                            ImageLoaderUtil.LoadOption.DEFAULT);
                    holder.setText(R.id.tv_age, data.getAge());
                    // A gender of "1" shows the man string; any other value, including null, shows
                    // the woman string.
                    holder
                            .setText(R.id.tv_gender, TextUtils.equals(data.getGender(), "1") ? getString(R.string.man) : getString(R.string.woman));
                } else {
                    holder.setText(R.id.tv_name, data.getCameraName());
                    holder.setText(R.id.tv_time, data.getCaptureTime());
                    ImageLoaderUtil.loadImage((ImageView) holder.getView(R.id.iv_photo), data.getPlateUrl(),
                            ImageLoaderUtil.LoadOption.DEFAULT);
                    holder.setText(R.id.tv_age, data.getCarPreBrand());
                    holder.setText(R.id.tv_gender, data.getCarNumber());
                }
            }
        };
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, getResources().getDimensionPixelOffset(R.dimen.dp_15)));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL,
                false));
        recyclerView.setAdapter(resultAdapter);

        resultAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // Reads the row from the adapter's own data list, so the position matches what is
                // displayed after appends.
                CarAndFaceData carAndFaceData = (CarAndFaceData) resultAdapter.getData().get(position);
                Intent intent = new Intent();
                intent.putExtra("isFaceOrCar", isCarMode);
                // Face mode sends the full capture image rather than the face crop shown in the
                // row; vehicle mode sends the capture URL rather than the plate image.
                intent.putExtra("URL", isCarMode ? carAndFaceData.getCaptureUrl() : carAndFaceData.getCaptureImgUrl());
                intent.putExtra("cameraName", carAndFaceData.getCameraName());
                intent.putExtra("captureTime", carAndFaceData.getCaptureTime());
                if (isCarMode) {
                    intent.putExtra("carNumber", carAndFaceData.getCarNumber());
                    intent.putExtra("carPreBrand", carAndFaceData.getCarPreBrand());
                } else {
                    intent.putExtra("age", carAndFaceData.getAge());
                    intent.putExtra("gender", carAndFaceData.getGender());
                    intent.putExtra("glasses", carAndFaceData.getGlasses());
                    intent.putExtra("mask", carAndFaceData.getMask());
                    intent.putExtra("expression", carAndFaceData.getExpression());
                }
                // Opens the detail as a fragment hosted by PlaceHolderActivity, which receives
                // these extras.
                PlaceHolderActivity.startFragment(PatrolDetailFragment.class, intent);
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Advanced before the request; onFail moves it back if the page fails.
                pageNum++;
                loadData(pageNum);
            }

            @Override
            public void onRefresh(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                pageNum = 1;
                loadData(pageNum);
            }
        });

        // Retry from the error view reloads from page 1 with the current filters.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                pageNum = 1;
                loadData(pageNum);
            }
        });

        // Starting state: face mode, page 1 and no camera selected, before the first request.
        isCarMode = false;
        pageNum = 1;
        cameraId = "";
        cameraName = "";

        loadData(pageNum);
    }

    @Override
    public void markVisible() {
        super.markVisible();
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.clearOperButtons();
            activity.addImageOperButton(R.drawable.icon_calendar, view -> {
                Intent intent = new Intent();
                intent.putExtra("choose_type", true);
                PlaceHolderActivity.startFragmentForResultWithIntent(this,
                        DatePickerActivity.class,
                        intent, REQUEST_CODE_DATE_RANGE);
            }, false);
        }
    }

    @Override
    public int getTitleRes() {
        return R.string.main_bottom_tab_intelligent_patrol;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        context = getBaseActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and results without data leave every filter unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_DATE_RANGE:
                    // Both extras must be Date instances; otherwise the method returns without
                    // changing the range or reloading.
                    if (data.getSerializableExtra("START_TIME") == null || !(data.getSerializableExtra("START_TIME") instanceof Date) ||
                            data.getSerializableExtra("END_TIME") == null || !(data.getSerializableExtra("END_TIME") instanceof Date)) {
                        return;
                    }
                    startDate = (Date) data.getSerializableExtra("START_TIME");
                    endDate = (Date) data.getSerializableExtra("END_TIME");
                    loadingLayout.showLoading();
                    pageNum = 1;
                    loadData(pageNum);
                    break;
                case REQUEST_CODE_CAMERA:
                    String nodeId = data.getStringExtra("NODE_BEAN_ID");
                    String nodeName = data.getStringExtra("NODE_BEAN_NAME");
                    // Picking the current camera again does not reload; TextUtils.equals also
                    // treats two nulls as equal.
                    if (TextUtils.equals(cameraId, nodeId)) {
                        Logger2.info(new String[]{"currCamera is same as chosenCamera."});
                    } else {
                        cameraId = nodeId;
                        cameraName = nodeName;
                        // A camera with no name shows the "all" label instead of an empty field.
                        if (!TextUtils.isEmpty(nodeName)) {
                            cameraSelectText.setText(StringUtils.concat(new String[]{cameraName}));
                        } else {
                            cameraSelectText.setText(StringUtils.concat(new String[]{getString(R.string.module_add_all)}));
                        }
                        loadingLayout.showLoading();
                        pageNum = 1;
                        loadData(pageNum);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click registered in onViewReady, and is also called directly to close
        // the type panel.
        switch (v.getId()) {
            case R.id.tv_car_empty:
                // Only clears the plate text; nothing reloads until a search or mode change.
                carNumInput.setText("");
                break;
            case R.id.tv_car_num:
                loadingLayout.showLoading();
                pageNum = 1;
                loadData(pageNum);
                break;
            case R.id.ll_camera_select:
                Intent intent = new Intent();
                intent.putExtra("IS_SHOW_TREE_VIEW", true);
                intent.setClass(getActivity(), SearchActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                break;
            case R.id.ll_type_select:
                // Toggles the type row's selected state and shows the confirm panel only while it
                // is selected.
                v.setSelected(!v.isSelected());
                confirmLayout.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
                break;
            case R.id.tv_confirm_no:
                isCarMode = false;
                typeSelectText.setText(getString(R.string.face_detection));
                // Re-entering onClick with the type row toggles it back off, which hides the
                // confirm panel after a choice.
                onClick(typeSelectLayout);
                loadingLayout.showLoading();
                pageNum = 1;
                loadData(pageNum);
                // The plate row is shown only in vehicle mode, matching the only request that
                // sends the plate text.
                carNumLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_confirm_yes:
                isCarMode = true;
                typeSelectText.setText(getString(R.string.detecting_vehicle));
                onClick(typeSelectLayout);
                loadingLayout.showLoading();
                pageNum = 1;
                loadData(pageNum);
                carNumLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.et_car_num:
                // The dialog only fills the plate field; the search starts when tv_car_num is
                // clicked.
                VehicleDialogFragment dialog = new VehicleDialogFragment();
                dialog.setNumberListener(new VehicleDialogFragment.NumberInputListener() {
                    @Override
                    public void onNumberSelected(String num) {
                        carNumInput.setText(num);
                    }
                });
                dialog.showDialog(getFragmentManager());
                break;
        }
    }

    /**
     * Flattens face records into rows. Null input gives an empty list, and a null item still adds
     * an empty row, so the row count matches the server page.
     */
    private List<CarAndFaceData> convertFaceList(List<FaceList> faceLists) {
        List<CarAndFaceData> tempList = new ArrayList<>();
        if (faceLists == null) {
            return tempList;
        }
        for (int i = 0; i < faceLists.size(); i++) {
            CarAndFaceData data = new CarAndFaceData();
            FaceList item = faceLists.get(i);
            if (item != null) {
                data.setCameraName(item.getCameraName());
                data.setCaptureTime(item.getCaptureTime());
                data.setFaceImgUrl(item.getFaceImgUrl());
                data.setCaptureImgUrl(item.getCaptureImgUrl());
                // Attributes are optional; without them the age, gender, glasses, mask and
                // expression fields stay unset.
                FaceAttributes faceAttributes = item.getFaceAttributes();
                if (faceAttributes != null) {
                    data.setAge(faceAttributes.getAge());
                    data.setGender(faceAttributes.getGender());
                    data.setGlasses(faceAttributes.getGlasses());
                    data.setMask(faceAttributes.getMask());
                    data.setExpression(faceAttributes.getExpression());
                }
            }
            tempList.add(data);
        }
        return tempList;
    }

    /**
     * Flattens vehicle captures the same way; null input gives an empty list, and null items
     * become empty rows.
     */
    private List<CarAndFaceData> convertCaptureList(List<CaptureList> captureLists) {
        List<CarAndFaceData> tempList = new ArrayList<>();
        if (captureLists == null) {
            return tempList;
        }
        for (int i = 0; i < captureLists.size(); i++) {
            CarAndFaceData data = new CarAndFaceData();
            CaptureList item = captureLists.get(i);
            if (item != null) {
                data.setCameraName(item.getCameraName());
                data.setCaptureTime(item.getCaptureTime());
                data.setCarPreBrand(item.getCarPreBrand());
                data.setCarNumber(item.getCarNumber());
                data.setPlateUrl(item.getPlateUrl());
                data.setCaptureUrl(item.getCaptureUrl());
            }
            tempList.add(data);
        }
        return tempList;
    }

    /**
     * Null means failure and shows the data-exception view. An empty list shows the network image
     * when offline, otherwise the no-data image. Any other list shows the content. The raw List
     * type accepts both face and vehicle pages.
     */
    protected void showEmptyState(List fs) {
        if (fs != null) {
            if (fs.size() == 0) {
                if (!CollectionUtil.isNetworkAvailable(context)) {
                    loadingLayout.setErrorImage(R.mipmap.list_data_net);
                    loadingLayout.setErrorText(getStringSafe(R.string.network_invalid));
                    loadingLayout.showError();
                } else {
                    loadingLayout.setEmptyImage(R.mipmap.list_nodata);
                    loadingLayout.setEmptyText(getStringSafe(R.string.view_empty_no_data));
                    loadingLayout.showEmpty();
                }
            } else {
                loadingLayout.showContent();
            }
        } else {
            loadingLayout.setErrorImage(R.mipmap.list_data_faile);
            loadingLayout.setErrorText(getStringSafe(R.string.data_exception));
            loadingLayout.showError();
        }
    }
}
