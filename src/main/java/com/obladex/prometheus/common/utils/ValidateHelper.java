package com.obladex.prometheus.common.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A helper to validate user inputs.
 */
public class ValidateHelper {

    public static final String emailRegex = "(\\w[\\w._%+\\-]*\\w|\\w)@[a-zA-Z0-9][a-zA-Z0-9.\\-]*\\.[a-zA-Z0-9]+";
    public static final String fullEmailRegex = "\\A" + emailRegex + "\\Z";
    private static final int MIN_LENGTH_PASSWORD = 6;
    private static final int MIN_LENGTH_USERNAME = 6;
    private static final String userNameRegex = "^[a-zA-Z0-9_]{6,100}$";
    private static final int MIN_LENGTH_NAME = 1;
    private static final int MAX_LENGTH = 100;
    /**
     * Any match here rejects an address that already passed fullEmailRegex: two or more symbols
     * from ._%+- in a row, 65 or more characters before the @, or 256 or more after it.
     */
    private static final String[] noneEmailRegexes = new String[] {
        "\\A.*[._%+\\-]{2,}.*\\Z",
        "\\A[^@]{65,}@[^@]+\\Z",
        "\\A[^@]+@[^@]{256,}\\Z"
    };
    
    /**
     * Validate whether a given email address is valid.
     * @param emailAddress - the email address to be validated
     * @return true if the email address is valid, false otherwise
     */
    public static boolean isValidEmailAddress(String emailAddress) {
        // Reject repeated symbols and over-long local or domain parts
        boolean valid = false;
        if (!TextUtils.isEmpty(emailAddress) 
                && emailAddress.matches(fullEmailRegex)) {
            valid = true;
            for (String nonEmailRegex : noneEmailRegexes) {
                if (emailAddress.matches(nonEmailRegex)) {
                    valid = false;
                    break;
                }
            }
        }
        
        return valid;
    }
    
    public static boolean isValidLengthPassword(String password) {
        return password != null && password.length() >= MIN_LENGTH_PASSWORD;
    }

    /**
     * Needs at least 6 characters with an ASCII letter and a digit. For example, "abc123" passes
     * and "abcdef" fails.
     */
    public static boolean isValidPassword(String password) {
        boolean result = false;
        if (isValidLengthPassword(password)) {
            // Require at least one letter and one digit
            Pattern p = Pattern.compile("[a-zA-Z]+");  
            Matcher m = p.matcher(password);  
            if (m.find()){
                p = Pattern.compile("\\d+");
                m = p.matcher(password);
                if (m.find()) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static boolean isValidNameLength(String name) {
        return !TextUtils.isEmpty(name) && name.length() >= MIN_LENGTH_NAME;
    }
    
    public static boolean isValidName(String name) {
        // you can add other validations here if needed   
        return isValidNameLength(name);
    }
    
    public static boolean isValidUserNameLength(String userName) {
        return !TextUtils.isEmpty(userName) && userName.length() >= MIN_LENGTH_USERNAME; 
    }
    
    /**
     * The length check runs first so null never reaches matches(). The regex then allows only 6 to
     * 100 letters, digits or underscores.
     */
    public static boolean isValidUserName(String userName) {
        boolean result = false;
        if (isValidUserNameLength(userName)) {
            result = userName.matches(userNameRegex);
        }
        return result;    
    }
    
    /**
     * Both bounds count as inside. With floor 5 and ceiling 10, 5 and 10 return false and 11
     * returns true.
     */
    public static boolean isIntExceed(int val, int floor, int ceiling) {
        // Used to check whether or not an integer is below a certain floor,
        // or is above a certain ceiling.
        return ((val < floor) || (val > ceiling));
    }
    
    public static boolean isValidPositiveInt(String str) {
        boolean result = false;
        // Null, empty and any leading '0' fail, so "0" and "007" are rejected. Signs are rejected,
        // and length is not capped, so a passing string may not fit in an int.
        if (!TextUtils.isEmpty(str) && str.charAt(0) != '0') {
            result = true;
            for (char c : str.toCharArray()) {
                if (!Character.isDigit(c)) {
                    result = false;
                    break;
                }
            }    
        }
        return result;

    }
    
}
