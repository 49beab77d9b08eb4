/*
 * Password policy reply: an enable flag, a minimum length, a first-login change flag and a nested
 * set of complexity flags that a new password can be checked against.
 */
package com.belvilor.http.protocol.passwordrule;

import com.belvilor.http.protocol.base.BaseBean;

/**
 * 密码规则: isEnable 1 启用, 复杂度各项 1 为要求
 */
public class PasswordRuleBean extends BaseBean {

    /**
     * Primitive int, so a missing flag reads 0 and the policy counts as not enabled.
     */
    private int isEnable;
    private int minLength;
    /**
     * Boxed Integer, unlike the other flags, so null means the reply left it out; unbox it only
     * after a null check.
     */
    private Integer modifyOnFirstLogin;
    private Complexity complexity;

    public int getIsEnable() {
        return isEnable;
    }

    public int getMinLength() {
        return minLength;
    }

    public Integer getModifyOnFirstLogin() {
        return modifyOnFirstLogin;
    }

    public Complexity getComplexity() {
        return complexity;
    }

    /**
     * Every flag is an int that defaults to 0, so a reply without complexity fields leaves each
     * check off. The complexity object itself is null if the reply omits it.
     */
    public static class Complexity {

        private int containsUppercase;
        private int containsLowercase;
        private int containsDigital;
        private int containsSpecialCharacters;
        private int containsNoRepeatLetter;
        private int containsNoKeyboardRepeatLetter;
        private int containsNoAccount;

        public int getContainsUppercase() {
            return containsUppercase;
        }

        public int getContainsLowercase() {
            return containsLowercase;
        }

        public int getContainsDigital() {
            return containsDigital;
        }

        public int getContainsSpecialCharacters() {
            return containsSpecialCharacters;
        }

        public int getContainsNoRepeatLetter() {
            return containsNoRepeatLetter;
        }

        public int getContainsNoKeyboardRepeatLetter() {
            return containsNoKeyboardRepeatLetter;
        }

        public int getContainsNoAccount() {
            return containsNoAccount;
        }
    }
}
