/*
 * Collects the string keys the app uses for stored and passed values, such as live and playback
 * layout, first-run and consent flags, alarm details, device and group entries, and local
 * settings. Every field is implicitly public, static and final. A lookup matches only the string
 * value, so a value must stay exactly as it was when data was written under it, while the field
 * name can change without effect. Several values differ from their field names in case, spacing or
 * spelling.
 */
package com.dallatia.camviewplus.utils;

public interface PreferenceKeys {

    //key 系列
    String KEY_CONFIG_LAUNCH = "configLaunch";
    String KEY_CONFIG_LAUNCH_GROUP_ID = "configLaunchGroupId";
    String KEY_CONFIG_LAUNCH_DEVICE_ID = "configLaunchDeviceId";
    String KEY_PROPORTION = "proportion";
    String KEY_SPLIT_MODE = "splitMode";
    String KEY_PREVIOUS_SHOW_VIEW = "previousShowView";
    String KEY_CHANNEL_NOS = "channelNos";
    String KEY_CURRENT_PAGE = "currentPage";
    String KEY_CURRENT_INDEX = "currentIndex";
    /**
     * Each playback key has a counterpart above without the Playback suffix. The two values
     * differ, so live and playback settings are kept under separate entries.
     */
    String KEY_SPLIT_MODE_PLAYBACK = "splitModePlayback";
    String  KEY_PREVIOUS_SHOW_VIEW_PLAYBACK="previousShowViewPlayback";
    String KEY_CHANNEL_NOS_PLAYBACK = "channelNosPlayback";
    String KEY_CURRENT_PAGE_PLAYBACK = "currentPagePlayback";
    String KEY_CURRENT_INDEX_PLAYBACK = "currentIndexPlayback";
    String KEY_CURRENT_INTELLIGENCE_RECORD_TYPE = "currentIntelligenceRecordType";
    String KEY_CHANNEL_KEY_PLAYBACK_INFO = "channelKeyPlayBackInfo";
    String KEY_CTIME_PLAYBACK_INFO = "ctimePlaybackInfo";
    String KEY_INDEX_PLAYBACK_INFO = "indexPlaybackInfo";
    String KEY_STREAM_TYPE_PLAYBACK_INFO = "streamTypePlaybackInfo";
    String KEY_RECORD_TYPE_PLAYBACK_INFO = "recordTypePlaybackInfo";

    String KEY_ENABLE_BUGLY = "enableBugly";
    String KEY_LOG_FILE_NAME = "logFileName";
    /**
     * KEY_TITLE holds "mTitle", not the lower-case field word. When tracing where an entry is read
     * or written, search by the value.
     */
    String KEY_TITLE = "mTitle";
    String KEY_MESSAGE = "message";
    String KEY_FIRST_ENTER_LIVE = "firstEnterLive";
    String KEY_FIRST_INSTALL_APP = "firstInstallApp";
    String KEY_FACE_INFOS = "faceInfos";
    String KEY_EVALUATE_VERSION_CODE = "evaluateVersionCode";
    String KEY_GROUP_BEAN = "GroupBean";
    String KEY_INSTALL_DATE = "installDate";
    /**
     * This value contains spaces and begins with the same text as KEY_GROUP_ID's value. Matching
     * is on the whole string, so the two keys stay distinct.
     */
    String KEY_GROUP_ID_LIST = "Group id list";
    String KEY_AGREE_PRIVACY = "agreePrivacy";
    String KEY_GROUP_ID = "Group id";
    String KEY_AGREE_PERSONAL = "agreePersonal";
    String KEY_FACE_ID = "faceId";
    String KEY_CURRENT_INSTALL_VERSION_CODE = "currentInstallVersionCode";
    String KEY_IMAGE_PATH = "imagePath";
    String KEY_SHOW_USER_PLAN = "showuserplan";
    String KEY_JSON = "jsonKey";
    /**
     * KEY_DROPBOX and KEY_SCORE_VERSION_CODE below use upper case with underscores, unlike the
     * camel-case values around them.
     */
    String KEY_DROPBOX = "DROPBOX_KEY";
    String KEY_POSITION = "position";
    String KEY_SCORE_VERSION_CODE = "SCORE_VERSION_CODE";
    String KEY_RS_ERROR_CODE = "RSErrorCode";
    String KEY_CONFIG_LOCK_SCREEN = "configLockScreen";
    String KEY_TIME_BAR_PLAY_TIME = "timeBarPlayTime";
    String KEY_CONFIG_CLEAR_CACHE = "configClearCache";
    String KEY_TIME_BAR_HOUR_OF_DAY_LIST = "timeBarVideoHourOfDayInfoList";
    String KEY_CONFIG_SYNC_PLAY = "configSyncPlay";
    String KEY_DETECT_POLICY_TYPE = "DetectPolicyType";
    String KEY_CONFIG_HARDWARE_DECODE = "configHardwareDecode";
    /**
     * This value is "Channel" with a capital C. PtzControlUtil.PtzConstants.KEY_CHANNEL is
     * "channel", which is a different string.
     */
    String KEY_CHANNEL = "Channel";
    String KEY_FIREBASE_TOKEN = "firebase_token";
    String KEY_INIT = "Init";
    String KEY_PLAY_CHANNELS = "playChannels";
    String KEY_PAIR_GOOGLE = "PairGoogle";
    String KEY_PLAY_MODEL = "playModel";
    String KEY_SET_ALIAS = "SetAlias";
    String KEY_RS_ALARM_INFO = "RSAlarmInfo";
    String KEY_RENAME = "Rename";
    String KEY_ALARM_TIME = "AlarmTime";
    String KEY_GOOGLE_HOME = "GoogleHome";
    String KEY_ALARM_TYPE = "AlarmType";
    String KEY_GO_BACK = "GoBack";
    String KEY_ALARM_INFO_MODEL = "AlarmInfoModel";
    /**
     * The value is "GoogleAssista", shorter than the field name. Anything comparing against this
     * key has to use the value exactly as written.
     */
    String KEY_GOOGLE_ASSISTANT = "GoogleAssista";
    String KEY_PRIMARY = "primaryKey";
    String KEY_GOOGLE_PAIR_STATUS = "GooglePairStatus";
    String KEY_FROM_ALARM_INTO = "fromAlramInto";
    String KEY_MODIFY = "Modify";
    String KEY_FROM_SERVER_LIST_INTO = "fromServerListInto";
    String KEY_DEVICE = "Device";
    String KEY_FROM_INTENT_LIVE = "fromIntentLive";
    String KEY_LOCAL_CONFIG_TYPE = "localConfigType";
    String KEY_SERVER_LIST_INFO = "ServerListInfo";
    String KEY_LOCAL_CONFIG_IS_CHILD = "localConfigIsChild";
    String KEY_REQUEST_CODE = "requestCode";
    String KEY_RESULT_CODE = "resultCode";
    String KEY_CONFIG_VIDEO_ASPECT_RATIO = "configVideoAspectRatio";
    String KEY_FIRST_ENTER_FTP_CHECK = "firstEnterToCheckFtpVersion";
    String KEY_FIRST_OPEN_MAIN = "firstOpenMain";
    String KEY_IMPORT_DEVICE_DATA = "importDeviceData";
    String KEY_LAST_LANGUAGE="lastLanguage";
    String KEY_CONFIG_MAX_SIZE_STREAM_TYPE="configMaxSizeStreamType";
}
