package app.base.common.db.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A round plan: a named camera list (Gson JSON of PayloadBean items) owned by one user, stored in
 * the round_plan table of AppDateBase.
 */
@Entity(tableName = "round_plan")
public class RoundPlanEntity {

    @PrimaryKey
    @NonNull
    private String planName = "";

    private String userName;

    private int cameraNum;

    private String cameraInfo;

    @NonNull
    public String getPlanName() {
        return planName;
    }

    public void setPlanName(@NonNull String planName) {
        this.planName = planName;
    }

    public String getName() {
        return planName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getCount() {
        return cameraNum;
    }

    public void setCameraCount(int cameraNum) {
        this.cameraNum = cameraNum;
    }

    public String getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraInfo(String cameraInfo) {
        this.cameraInfo = cameraInfo;
    }
}
