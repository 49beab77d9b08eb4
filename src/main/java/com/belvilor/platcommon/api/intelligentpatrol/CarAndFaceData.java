/*
 * Flat record that puts vehicle capture fields (camera name, time, plate number, brand, plate and
 * capture URLs) together with face fields (age, gender, glasses, mask, expression, face and
 * capture image URLs). It does not extend BaseBean and has only the default constructor, so each
 * field is null until its setter runs. toString prints every field in declaration order.
 */
package com.belvilor.platcommon.api.intelligentpatrol;

public class CarAndFaceData {
    private String cameraName;
    private String captureTime;
    private String carNumber;
    private String carPreBrand;
    private String plateUrl;
    /**
     * captureUrl matches the field name used in CaptureList, and captureImgUrl matches the one in
     * FaceList. They are separate fields and nothing here copies one into the other, so each must
     * be set on its own.
     */
    private String captureUrl;
    /**
     * Age is a string here, as in FaceAttributes, so no numeric conversion or range check happens
     * in this class.
     */
    private String age;
    private String gender;
    private String glasses;
    private String mask;
    private String expression;
    private String faceImgUrl;
    private String captureImgUrl;

    public String getAge() {
        return age;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getCaptureImgUrl() {
        return captureImgUrl;
    }

    public String getCaptureTime() {
        return captureTime;
    }

    public String getCaptureUrl() {
        return captureUrl;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCarPreBrand() {
        return carPreBrand;
    }

    public String getExpression() {
        return expression;
    }

    public String getFaceImgUrl() {
        return faceImgUrl;
    }

    public String getGender() {
        return gender;
    }

    public String getGlasses() {
        return glasses;
    }

    public String getMask() {
        return mask;
    }

    public String getPlateUrl() {
        return plateUrl;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setCaptureImgUrl(String captureImgUrl) {
        this.captureImgUrl = captureImgUrl;
    }

    public void setCaptureTime(String captureTime) {
        this.captureTime = captureTime;
    }

    public void setCaptureUrl(String captureUrl) {
        this.captureUrl = captureUrl;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setCarPreBrand(String carPreBrand) {
        this.carPreBrand = carPreBrand;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public void setFaceImgUrl(String faceImgUrl) {
        this.faceImgUrl = faceImgUrl;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGlasses(String glasses) {
        this.glasses = glasses;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setPlateUrl(String plateUrl) {
        this.plateUrl = plateUrl;
    }

    @Override
    public String toString() {
        // StringBuilder.append writes the text null for a null String, so unset fields show as
        // 'null' inside the quotes instead of throwing. For example, with only cameraName set to
        // A, the output begins CarAndFaceData{cameraName='A', captureTime='null', and continues
        // the same way to captureImgUrl='null'}.
        StringBuilder output= new StringBuilder();
        output.append("CarAndFaceData")
                .append("{")
                .append("cameraName='").append(cameraName).append('\'')
                .append(", captureTime='").append(captureTime).append('\'')
                .append(", carNumber='").append(carNumber).append('\'')
                .append(", carPreBrand='").append(carPreBrand).append('\'')
                .append(", plateUrl='").append(plateUrl).append('\'')
                .append(", captureUrl='").append(captureUrl).append('\'')
                .append(", age='").append(age).append('\'')
                .append(", gender='").append(gender).append('\'')
                .append(", glasses='").append(glasses).append('\'')
                .append(", mask='").append(mask).append('\'')
                .append(", expression='").append(expression).append('\'')
                .append(", faceImgUrl='").append(faceImgUrl).append('\'')
                .append(", captureImgUrl='").append(captureImgUrl).append('\'')
                .append('}');
        return output.toString();
    }
}
