/*
 * Public-field Gson target whose data array holds user records, each with an id, phone number,
 * picture and name as strings.
 */
package com.fenvomex.bean;

import java.util.List;

//登录、注册、找回密码返回的用户信息
public class UserInfoBean {
    public List<UserInfo> data;

    public static class UserInfo {
        public String userid;
        public String mobile;
        public String userpic;
        public String name;
    }
}
