/*
 * Map keys that the host uses in the parameter maps passed to FloatingManager.init and show.
 * saveProductParams reads the product, channel, version, device and icon keys, and show reads the
 * token, role, server and channel uid keys. FloatingManager does not read the last four keys
 * itself; init passes the whole map on to FloatingUtils.configureBaseUrl.
 */
package com.syvinor.sdk.floating;

public class ParamConstant {
    //浮标入参
    public static final String CHANNEL_ID = "channel_id";
    public static final String CHANNEL_VERSION_NAME = "c_version_name";//sdk版本号
    public static final String CN_PROJECT_ID = "cn_project_id";
    public static final String CN_PRODUCT_ID = "cn_product_id";
    public static final String ROLE_NAME = "role_name";//游戏角色信息
    public static final String U_PRODUCT_ID = "u_product_id";//游戏id
    public static final String U_PRODUCT_KEY = "u_product_key";//游戏祕钥key
    /**
     * Read by show on every call, together with the role and server keys below.
     */
    public static final String C_TOKEN = "c_token";//渠道token
    public static final String ROLE_ID = "role_id";//渠道侧角色id
    public static final String SERVER_ID = "server_id";//渠道侧区服id
    public static final String SERVER_NAME = "server_name";//渠道侧区服名称
    public static final String C_UID = "c_uid";
    /**
     * show reads this key from the map, while loginSucceed receives its token as a separate
     * argument.
     */
    public static final String ACCESS_TOKEN = "access_token";
    public static final String U_DEVICE_ID = "u_device_id";
    public static final String U_VERSION_CODE = "u_version_code";
    public static final String U_VERSION_NAME = "u_version_name";
    public static final String CHANNEL_NAME = "channel_name";
    public static final String CHANNEL_IMG_ID = "channel_img_id";
    public static final String PUSH_REG_ID = "push_reg_id";
    public static final String THIRD_CHANNEL_ID = "third_channel_id";
    /**
     * Its value is compared to "true" in saveProductParams; see that method for the empty and
     * absent cases.
     */
    public static final String ROUND_FLOAT_ICON = "round_float_icon";

    //sdk初始化入参
    public static final String isDemoApp = "is_demo_app";
    /**
     * Not read anywhere in FloatingManager.
     */
    public static final String isDemoBusiness = "is_demo_business";
    public static final String isTestEnvironment = "is_test_environment";
    public static final String floatUrl = "float_url";

}
