/*
 * Bean for the face attributes of one capture: age, gender, glasses, mask and expression. All are
 * kept as strings with no parsing or range checks. FaceList holds one of these as a nested object.
 */
package com.belvilor.platcommon.api.intelligentpatrol;

import com.belvilor.http.protocol.base.BaseBean;

public class FaceAttributes extends BaseBean {
    private String age;

    private String gender;

    private String glasses;

    private String mask;

    private String expression;

    public String getAge() {
        return age;
    }

    public String getExpression() {
        return expression;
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

    public void setAge(String age) {
        this.age = age;
    }

    public void setExpression(String expression) {
        this.expression = expression;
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

    @Override
    public String toString() {
        // String concatenation turns a null field into the text null. For example, an unset age
        // prints as age='null', so this method does not throw when fields are empty.
        return "FaceAttributes{" +
                "age='" + age + '\'' +
                ", gender='" + gender + '\'' +
                ", glasses='" + glasses + '\'' +
                ", mask='" + mask + '\'' +
                ", expression='" + expression + '\'' +
                '}';
    }
}
