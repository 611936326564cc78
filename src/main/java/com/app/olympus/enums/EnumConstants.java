/*
 * Holds fixed integer codes in three ranges: 10 to 14 for side menu entries, 20 to 32 for fragment
 * screens and 100 to 117 for network request kinds. Each constant stores its code through the
 * constructor, and getValue exposes it so callers can pass or compare the number instead of the
 * constant. No two entries share a code.
 */
package com.app.olympus.enums;

public enum EnumConstants {

    /*------- Side Menu Enum for Menu Selection Start-------*/
    SIDE_HOME(10),
    SIDE_TERMS_OF_USE(11),
    SIDE_PRIVACY_POLICY(12),
    SIDE_ABOUT_OLYMPUS(13),
    SIDE_ABOUT_OLYMPUS_INDIA(14),
    /*---------Side Menu Enum for Menu EnumConstants End--------*/


    /*-----------Fragments Enum Start--------------*/
    HOME_HISTORY_MENUS(20),
    HOME_MENU_SELECTION(21),
    HOME_SCAT_SELECTION(22),
    HOME_REQUEST_TYPE(23),
    HOME_CONFIRMATION(24),
    HISTORY_MY_REQUEST(25),
    ACCOUNT_REGISTRATION(26),
    REQUEST_DETAILS(27),
    ACCOUNT_INFO_FRAGMENT(28),
    REGISTRATION_OTP(29),
    ESCALATION_REQUEST(30),
    INBOX_FRAGMENT(31),
    INBOX_DETAILS_FRAGMENT(32),
    /*-----------Fragments Enum End----------------*/



    /*---------------- Network Request Code Registrations Start --------------*/
    NET_HOSPITAL_DEPARTMENT(100),
    NET_USER_REGISTRATION(101),
    NET_LOGIN_RESPONSE(102),
    NET_OTP_RESPONSE(103),
    NET_UPDATE_RECORD(104),
    NET_SEND_REQUEST(105),
    NET_MY_REQUEST_HISTORY(106),
    NET_ON_GOING_EVENT_COUNT(107),
    NET_SEND_OTP_REQUEST(108),
    NET_PASSWORD_OTP_VERIFY(109),
    NET_PASSWORD_UPDATE(110),
    NET_REQUEST_ESCALATION(111),
    NET_LOGOUT_USER(112),
    NET_USER_FEEDBACK(113),
    NET_GET_REQUEST_DETAILS(114),
    NET_PROMAILER_LIST_(115),
    NET_PROMAILER_RECORD(116),
    NET_GET_VIDEOS_LIST(117);
    /*---------------- Network Request Code Registrations End --------------*/


    private int value;

    EnumConstants(int value) {
        this.value = value;
    }

    /**
     * Returns the number written in the declaration; for example, NET_LOGOUT_USER.getValue() is
     * 112. The code does not depend on ordinal(), so reordering the constants leaves every code
     * unchanged.
     */
    public int getValue() {
        return value;
    }
}
