/*
 * Holds the app's shared constants in one interface: numeric alarm and event codes with their
 * display names, storage fault codes, module names with binary index values, short labels, small
 * named integers, platform and source names, and a few fixed web addresses. No logic runs here,
 * and other code reads the fields directly. Every field in an interface is implicitly public,
 * static and final, so the fields written without those modifiers are constants as well. Many
 * lines hold more than one declaration, so the order of lines says nothing about which values
 * belong together.
 */
package com.dallatia.camviewplus.utils;

public interface AppConstants {
    /**
     * A line can hold two or three separate declarations. The ALARM_INDEX or INDEX field that
     * shares a line with a code has its own value and is not derived from that code. The number in
     * each ALARM_CODE name is the decimal form of its hex literal, e.g. 0x0203 = 2*256 + 3 = 515.
     */
    public static final int ALARM_CODE_515= 0x0203;  public static final int ALARM_INDEX_TWO= 2;
    public static final int ALARM_CODE_516= 0x0204;
    public static final int ALARM_CODE_517= 0x0205;
    public static final int ALARM_CODE_518= 0x0206;
    public static final int ALARM_CODE_519= 0x0207;
    public static final int ALARM_CODE_520= 0x0208;
    public static final int ALARM_CODE_521= 0x0209;
    /**
     * 0x0210 = 2*256 + 16 = 528. Hex 0x020A to 0x020F have no field, so the names jump from 521 to
     * 528.
     */
    public static final int ALARM_CODE_528= 0x0210;  public static final int ALARM_INDEX_THIRTY_THREE= 33;
    /**
     * 0x0301 = 3*256 + 1 = 769. The high byte moves from 2 to 3 here, and the series continues at
     * 770 further down.
     */
    public static final int ALARM_CODE_769= 0x0301;  public static final int ALARM_INDEX_SIXTEEN= 16;
    /**
     * 65535 is 2^16 - 1, the largest value that fits in 16 unsigned bits, and no four-digit hex
     * code in this interface exceeds it.
     */
    public static final int MAX_UNSIGNED_SHORT= 65535;


    //source name
    public static String SOURCE_INTERNAL="Internal";
    //platform
    public static String PLATFORM_HUAWEI="Huawei";

    /**
     * This field and the two String fields above it omit final, but as interface fields they still
     * cannot be reassigned.
     */
    public static String PLATFORM_GOOGLE="Google";

    /**
     * The prefix ends at the id query parameter, so appending a package name to it gives a
     * complete store page address.
     */
    public static final String PLAY_STORE_URL_PREFIX = "https://play.google.com/store/apps/details?id=";
    public static final String CUSTOMER_SITE_URL = "https://customer.example/";
    public static final String AD_IMAGE_URL = "http://www.customer-cloud.example/cloud/member/images/app_ad.jpg";
    public static final int ALARM_CODE_770= 0x0302;
    public static final int ALARM_CODE_771= 0x0303;  public static final int ALARM_INDEX_ZERO= 0;
    public static final int ALARM_CODE_772= 0x0304;  public static final int ALARM_INDEX_ONE= 1;

    /*************ALARM*****************/

    public static final int ALARM_TYPE_MOTION_CODE = 0x0401;
    /**
     * The alarm type codes are grouped by their high byte: 0x04xx for motion and video loss,
     * 0x05xx for the other alarm types, and 0x06xx for the storage states below. Each code is
     * followed by its name string.
     */
    public static final String ALARM_NAME_MOTION = "Motion";

    public static final int ALARM_TYPE_VIDEO_LOSS_CODE = 0x0402;
    public static final String ALARM_NAME_VIDEO_LOSS = "VideoLoss";

    public static final int ALARM_TYPE_IO_CODE = 0x0502;
    public static final String ALARM_NAME_IO = "IOAlarm";
    public static final int ALARM_TYPE_LOW_BATTERY_CODE = 0x0503;
    public static final String ALARM_NAME_LOW_BATTERY = "LowBattery";
    public static final int ALARM_TYPE_INTELLECT_CODE = 0x0504;
    public static final String ALARM_NAME_INTELLECT = "Intellect";
    public static final int ALARM_TYPE_PIR_CODE=0x0505;
    public static final String ALARM_NAME_PIR = "PIRAlarm";

    public static final int ALARM_TYPE_AI_FACE_CODE = 0x0506;
    public static final String ALARM_NAME_AI_FACE = "AiFace";

    public static final int ALARM_TYPE_AI_HUMAN_CODE = 0x0507;
    public static final String ALARM_NAME_AI_HUMAN = "AiHuman";

    public static final int ALARM_TYPE_AI_VEHICLE_CODE = 0x0508;
    public static final String ALARM_NAME_AI_VEHICLE = "AiVehicle";

    public static final int ALARM_TYPE_AI_FACE_DETECTION_CODE = 0x0509;
    public static final String ALARM_NAME_AI_FACE_DETECTION = "AiFaceDetection";


    /**
     * Later storage codes are written with three hex digits, but 0x603 equals 0x0603, so the
     * series from 0x0601 to 0x0605 has no gaps.
     */
    public static final int STORAGE_ERROR_CODE = 0x0601;
    public static final String STORAGE_NAME_ERROR = "StorageError";

    public static final int STORAGE_FULL_CODE = 0x0602;
    public static final String STORAGE_NAME_FULL = "StorageFull";

    public static final int STORAGE_READ_ONLY_CODE = 0x603;
    public static final String STORAGE_NAME_READ_ONLY = "StorageReadOnly";

    public static final int STORAGE_UNFORMATTED_CODE = 0x604;
    public static final String STORAGE_NAME_UNFORMATTED = "StorageUnformatted";

    public static final int STORAGE_NULL_CODE = 0x605;
    public static final String STORAGE_NAME_NULL = "StorageNull";

    /*************MODULE****************/
    public static final  String BUILD_TAG="(build001)";
    public static final String MODULE_LIVE = "Live";
    /**
     * The module index values are binary literals: 1, 4, 6, 8, 9, 16, 20 and 32 in decimal. They
     * are not single bits. For example, 6 is 0b0110, which contains the 0b0100 bit of
     * PLAYBACK_INDEX, so a bitwise AND against one of them also matches others, and only an
     * equality test tells them apart.
     */
    public static final int  LIVE_INDEX= 0b0001;
    public static final String MODULE_SOUND = "Sound";

    public static final String MODULE_REMOTE_PLAYBACK = "remote_playback";
    public static final int  PLAYBACK_INDEX= 0b0100;
    /**
     * The label strings are interleaved with the module fields but form a separate set. Each value
     * spells the part of its field name before _LABEL, with Person in mixed case.
     */
    public static final String SD_CARD_LABEL = "SD";
    public static final String MODULE_REMOTE_SETTING = "remote_setting";
    public static final int   SETTING_INDEX= 0b0110;
    public static final String PERSON_LABEL = "Person";
    public static final String MODULE_SERVER_LIST = "server_list";
    public static final int SERVER_INDEX = 0b1000;
    public static final String  PD_LABEL = "PD";
    public static final String MODULE_ABOUT = "about";
    public static final int    ABOUT_INDEX= 0b1001;
    public static final String  FD_LABEL = "FD";
    public static final  String MODULE_EDIT_GROUP = "edit_group";
    public static final int   GROUP_INDEX= 0b10000;
    public static final String  VT_LABEL = "VT";

    public static final  String MODULE_FILE = "file";
    /**
     * The three type names are upper-case strings. VIDEO_COVER_TYPE_NAME has no separator between
     * its words, unlike its field name.
     */
    public static final String IMAGE_TYPE_NAME = "IMAGE";
    public static final String PID_LABEL = "PID";
    public static final String MODULE_HELP = "help";
    public static final String  VIDEO_TYPE_NAME = "VIDEO";
    public static final String LCD_LABEL = "LCD";
    public static final String MODULE_NOTIFICATIONS = "Notifications";
    public static final String    VIDEO_COVER_TYPE_NAME = "VIDEOCOVER";
    public static final String SOD_LABEL = "SOD";
    public static final String MODULE_LOCAL_SETTING = "local_setting";
    public static final int   LOCAL_INDEX= 0b010100;
    public static final String  CC_LABEL = "CC";
    public static final String MODULE_PAIR = "pair";
    public static final int    PAIR_INDEX=0b100000;
    public static final String  AD_LABEL = "AD";

    /**
     * The MODE, INDEX, OPTION, FLAG and STATE families name the small integers 0 to 8 directly, so
     * fields from different families share values. For example, MODE_ONE, INDEX_ONE, OPTION_ONE,
     * FLAG_ONE and STATE_ONE are all 1.
     */
    public static final int MODE_ZERO = 0; public static final int INDEX_ZERO = 0;
    public static final String  CD_LABEL = "CD";
    public static final int MODE_ONE = 1;public static final int INDEX_ONE= 1;
    public static final String  QD_LABEL = "QD";
    public static final int MODE_TWO = 2;public static final int INDEX_TWO= 2;
    public static final String  LPD_LABEL = "LPD";
    /**
     * CODE_257 to CODE_272 use the same naming as the alarm codes: 0x0101 = 256 + 1 = 257, and
     * after 0x0109 = 265 comes 0x0110 = 256 + 16 = 272.
     */
    public static final int CODE_257 = 0x0101;public static final int INDEX_THREE= 3;
    public static final String  RSD_LABEL = "RSD";
    public static final int CODE_258 = 0x0102;public static final int INDEX_FOUR= 4;
    public static final String  TF_LABEL = "TF";
    public static final int CODE_259 = 0x0103;public static final int INDEX_FIVE= 5;
    public static final String  TL_LABEL = "TL";
    public static final int CODE_260 = 0x0104;public static final int INDEX_SIX= 6;
    public static final String  TM_LABEL = "TM";
    public static final int CODE_261 = 0x0105;public static final int INDEX_SEVEN= 7;
    public static final String  TP_LABEL = "TP";
    public static final int CODE_262 = 0x0106;public static final int INDEX_EIGHT= 8;public static final int OPTION_ZERO= 0;
    public static final int CODE_263 = 0x0107;public static final int FLAG_ZERO= 0;public static final int OPTION_ONE= 1;
    public static final int CODE_264 = 0x0108;public static final int FLAG_ONE= 1;public static final int OPTION_TWO= 2;
    public static final int CODE_265 = 0x0109;public static final int FLAG_TWO= 2;
    public static final int CODE_272 = 0x0110;public static final int STATE_ZERO= 0;
    /**
     * 0x0201 = 2*256 + 1 = 513. 0x0202 has no field, and the 0x02xx series resumes at
     * ALARM_CODE_515.
     */
    public static final int CODE_513 = 0x0201;public static final int STATE_ONE= 1;
}
