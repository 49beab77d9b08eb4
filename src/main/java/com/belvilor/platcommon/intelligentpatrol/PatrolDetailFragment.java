/*
 * Shows one patrol capture: camera name, capture time, the captured image, and either vehicle
 * details or face attributes. The isFaceOrCar extra chooses which, true for vehicle and false for
 * face. handleIntent copies the extras into fields and turns the face mask and expression codes
 * into display strings. onViewReady then finds the views, shows only the matching layout and
 * writes the fields into it. onViewReady therefore depends on the values handleIntent set, and the
 * fields of the other kind stay null.
 */
package com.belvilor.platcommon.intelligentpatrol;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.platcommon.base.LazyFragment;
import com.belvilor.platcommon.utils.ImageLoaderUtil;
import com.belvilor.platcommon.wisdom.R;

public class PatrolDetailFragment extends LazyFragment {

    String cameraName;      //摄像机名称

    String captureTime;     //抓拍时间

    String imageUrl;        //图片URL

    String carNumber;       //车牌号
    String carBrand;        //车辆品牌

    String age; //年龄
    String gender;//性别
    String glasses;//眼镜
    String mask;//口罩
    String expression;//表情

    boolean isFaceOrCar;        //检测信息类型   false: 人脸;   true: 车辆

    private ImageView typeIcon;//检测信息类型图标
    private ImageView detailImage;//详细图片
    private TextView faceCarLabel;//车辆检测   人脸检测

    private TextView nameView;//抓拍摄像机名称
    private TextView timeView;//抓拍时间

    private TextView carNumberView;//车牌号
    private TextView carBrandView;//车辆简要品牌信息
    private TextView ageView;//年龄
    private TextView genderView;//性别
    private TextView expressionView;//表情
    private TextView glassesView;//眼镜
    private TextView maskView;//口罩

    private LinearLayout faceLayout;//人脸   layout
    private LinearLayout carLayout;//车   layout


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_module_intelligent_patrol_detail;

    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        // A missing extra gives false, so the page falls back to the face layout.
        isFaceOrCar = intent.getBooleanExtra("isFaceOrCar",false);
        cameraName = intent.getStringExtra("cameraName");
        captureTime = intent.getStringExtra("captureTime");
        imageUrl = intent.getStringExtra("URL");

        // Only the extras of the detected kind are read, so the other kind's fields are not
        // filled.
        if (isFaceOrCar){
            carNumber = intent.getStringExtra("carNumber");
            carBrand = intent.getStringExtra("carPreBrand");
        }else {
            age = intent.getStringExtra("age");
            gender = intent.getStringExtra("gender");
            glasses = intent.getStringExtra("glasses");
            // Mask and expression arrive as numeric codes in strings and are mapped to text below.
            // Age, gender and glasses are kept raw until onViewReady.
            String maskS = intent.getStringExtra("mask");
            String expressionS = intent.getStringExtra("expression");

            // String.valueOf turns a missing extra into the text null, so the switch lands in
            // default instead of throwing on a null string. For example, an absent expression
            // becomes -1.
            switch (String.valueOf(expressionS)){
                case "0":
                    expressionS = "0";
                    break;
                case "1":
                    expressionS = "1";
                    break;
                case "2":
                    expressionS = "2";
                    break;
                case "3":
                    expressionS = "3";
                    break;
                case "4":
                    expressionS = "4";
                    break;
                case "5":
                    expressionS = "5";
                    break;
                default:
                    expressionS = "-1";
            }

            // Codes 0 to 5 each pick a string resource. -1 matches no case, so expression stays
            // unassigned and its view gets null text.
            switch (expressionS){
                case "0":
                    expression = getStringSafe(R.string.unknown);
                    break;
                case "1":
                    expression = getStringSafe(R.string.smile);
                    break;
                case "2":
                    expression = getStringSafe(R.string.indignation);
                    break;
                case "3":
                    expression = getStringSafe(R.string.sadness);
                    break;
                case "4":
                    expression = getStringSafe(R.string.normal);
                    break;
                case "5":
                    expression = getStringSafe(R.string.amazed);
                    break;
            }

            // The same normalising as for expression: anything but 0, 1 or 2, null included,
            // becomes -1.
            switch (String.valueOf(maskS)){
                case  "0":
                    maskS = "0";
                    break;
                case  "1":
                    maskS = "1";
                    break;
                case  "2":
                    maskS = "2";
                    break;
                default:
                    maskS = "-1";
            }

            // Code 0 picks unknown, 1 picks not_to_wear and 2 picks wear. -1 leaves mask
            // unassigned.
            switch (maskS){
                case  "0":
                    mask = getStringSafe(R.string.unknown);
                    break;
                case  "1":
                    mask = getStringSafe(R.string.not_to_wear);
                    break;
                case  "2":
                    mask = getStringSafe(R.string.wear);
                    break;
            }

        }

    }

    @Override
    protected void onViewReady(View view) {
        super.onViewReady(view);

        typeIcon = view.findViewById(R.id.iv_type);
        detailImage = view.findViewById(R.id.iv_detail);
        faceCarLabel = view.findViewById(R.id.tv_face_car);
        nameView = view.findViewById(R.id.tv_name);
        timeView = view.findViewById(R.id.tv_time);

        carNumberView = view.findViewById(R.id.tv_car_num);
        carBrandView =  view.findViewById(R.id.tv_car_prebrand);

        faceLayout = view.findViewById(R.id.ll_face_car);
        carLayout = view.findViewById(R.id.ll_car_face);
        ageView = view.findViewById(R.id.tv_age);
        genderView = view.findViewById(R.id.tv_gender);
        expressionView = view.findViewById(R.id.tv_expression);
        glassesView = view.findViewById(R.id.tv_glasses);
        maskView = view.findViewById(R.id.tv_mask);

        // Exactly one of the two layouts is visible, the car one when isFaceOrCar is true.
        faceLayout.setVisibility(isFaceOrCar ? View.GONE : View.VISIBLE);
        carLayout.setVisibility(isFaceOrCar ? View.VISIBLE : View.GONE);


        // Camera name and capture time are shown for both kinds.
        nameView.setText(cameraName);

        faceCarLabel.setText(isFaceOrCar ? getStringSafe(R.string.detecting_vehicle) : getStringSafe(R.string.face_detection));
        timeView.setText(captureTime);

        if (isFaceOrCar){
            carNumberView.setText(carNumber);
            carBrandView.setText(carBrand);

            typeIcon.setImageResource(R.mipmap.smart_car);
        }else {
            typeIcon.setImageResource(R.mipmap.smart_face);
            ageView.setText(age);
            // Only a gender of 1 shows man. Any other value, null included, shows woman.
            genderView.setText(getString(TextUtils.equals(gender, "1") ? R.string.man : R.string.woman));
            expressionView.setText(expression);
            // A glasses value of 1 picks R.string.not_wear, and any other value, null included,
            // picks R.string.wea.
            glassesView.setText(getString(TextUtils.equals(glasses, "1") ? R.string.not_wear : R.string.wea));
            maskView.setText(mask);
        }
        // The capture image loads for both kinds of detection.
        ImageLoaderUtil.displayRawImageWithOptions(detailImage, imageUrl, ImageLoaderUtil.defaultImageOptions);
    }

    @Override
    public int getTitleRes() {
        return R.string.main_bottom_tab_intelligent_patrol_details;
    }
}
