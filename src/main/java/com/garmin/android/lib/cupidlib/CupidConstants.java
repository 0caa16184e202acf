/*
 * Groups the library's shared constants into nested static holder classes: message codes, intent
 * actions and extra keys, SharedPreferences file and key names, head-unit product and version
 * numbers, display sizes and one-byte packet type codes. The holders have no behavior beyond
 * static initialization, and the values mean something only where other code compares against
 * them, as HeadUnitInfoParser does with ProtocolDefine and HeadUnitProductTargetType. Most fields
 * are final, but the ScreenResolution sizes and the Y shift in CorrectTouchPoint are plain static
 * ints that any caller can reassign, so they act as process-wide mutable state.
 */
package com.garmin.android.lib.cupidlib;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class CupidConstants {
    public static final int DEVICE_ID_INSTRUMENTATION = -1;

    /**
     * Codes for live-traffic messages. The numbers do not follow declaration order (END is 7,
     * REQUEST_START is 6) and 13 is unused, so code must compare against the names rather than
     * assume a sequence. The two AUTO_PLUS_CONNECTION_STATUS values reuse 3 and 4, the same
     * numbers as DATA_START and DISCONNECT_SERVER, so a receiver must know which field it is
     * reading before comparing.
     */
    public final static class LiveTrafficDataTag {
        public static final int LIVE_TRAFFIC_DATA_HANDSHAKE = 1;
        public static final int LIVE_TRAFFIC_DATA_HANDSHAKE_RESPONSE = 2;
        public static final int LIVE_TRAFFIC_DATA_START = 3;
        public static final int LIVE_TRAFFIC_DISCONNECT_SERVER = 4;
        public static final int LIVE_TRAFFIC_DATA_SENDING = 5;
        public static final int LIVE_TRAFFIC_DATA_END = 7;
        public static final int LIVE_TRAFFIC_REQUEST_START = 6;
        public static final int LIVE_TRAFFIC_REQUEST_SENDING = 8;
        public static final int LIVE_TRAFFIC_DATA_ERROR = 9;
        public static final int LIVE_TRAFFIC_REQUEST_END = 10;
        public static final int LIVE_TRAFFIC_INTERNET_STATE = 11;
        public static final int LIVE_TRAFFIC_FETCH_DATA = 12;
        public static final int LIVE_TRAFFIC_DATA_HYDRA_ERROR_MESSAGE = 14;
        public static final String HEADER_SERVER_HOST = "ServerHost";
        public static final int AUTO_PLUS_CONNECTION_STATUS_INTERNET_DISCONNECTED = 3;
        public static final int AUTO_PLUS_CONNECTION_STATUS_INTERNET_CONNECTED = 4;
    }

    /**
     * Handler message codes, 1 through 15 with no gaps or repeats, so each value maps to exactly
     * one name.
     */
    public final static class BluetoothStateMessage {
        public static final int MESSAGE_STATE_CHANGE = 1;
        public static final int MESSAGE_READ = 2;
        public static final int MESSAGE_WRITE = 3;
        public static final int MESSAGE_DEVICE_NAME = 4;
        public static final int MESSAGE_CONNECTED = 5;
        public static final int MESSAGE_TOAST = 6;
        public static final int MESSAGE_CONNECT_FAIL = 7;
        public static final int MESSAGE_ACCEPTED_RUNNING = 8;
        public static final int MESSAGE_ILLEGAL_SOCKET = 9;
        public static final int MESSAGE_NEED_UPDATE_HEADUNIT = 10;
        public static final int MESSAGE_NEED_UPDATE_MOBILE_APP = 11;
        public static final int MESSAGE_FUNCTION_UPDATE = 12;
        public static final int MESSAGE_SEND_LOCATION_RESPONSE = 13;
        public static final int MESSAGE_READ_DONE = 14;
        public static final int MESSAGE_WRITE_DONE = 15;
    }

    public final static class BluetoothSocketState {
        // Constants that indicate the current state of the socket connection
        public static final int STATE_NONE = 0;       // we're doing nothing
        public static final int STATE_LISTEN = 1;     // now listening for incoming connections
        public static final int STATE_CONNECTING = 2; // now initiating an outgoing connection
        public static final int STATE_CONNECTED = 3;  // now connected to a remote device

    }

    public final static class Debug {
        /**
         * GcsBridgeSocket and HeadUnitInfoParser copy this into their own D constant; as a
         * compile-time constant it is inlined there, so a change takes effect only when those
         * classes are recompiled.
         */
        public static final boolean D = false;
    }

    /**
     * These four are static but not final, so any code can overwrite them at runtime and every
     * later reader sees the new value rather than an inlined copy.
     */
    public final static class ScreenResolution {
        //1K variables
        public static int RESOLUTION_HEIGHT_OF_720P = 720;
        public static int RESOLUTION_WIDTH_OF_720P = 1280;
        //2K variables
        public static int RESOLUTION_HEIGHT_OF_1080P = 1080;
        public static int RESOLUTION_WIDTH_OF_1080P = 1920;
    }

    /**
     * These heights equal the 720p and 1080p widths above (1280 and 1920) but are separate final
     * fields, so changing one group does not change the other.
     */
    public final static class BackgroundHeightPixel {
        public static final int XHDPI = 1280;
        public static final int XXHDPI = 1920;
    }

    public final static class SecondScreenPresentationLayout {
        public static final int DIALOG_HEIGHT = 500;
        public static final int DIALOG_WIDTH = 1016;
    }

    /**
     * The first five are package names; the four ending in CLASS_NAME are fully qualified class
     * names, not package names.
     */
    public final static class AppPackageName {
        public static final String FACEBOOK_PACKAGE_NAME = "com.garmin.facebook";
        public static final String YOUTUBE_PACKAGE_NAME = "com.garmin.youtube_alishan";
        public static final String CALENDAR_PACKAGE_NAME = "com.garmin.calendar";
        public static final String PHONELINK_PACKAGE_NAME = "com.garmin.android.apps.phonelink";
        public static final String REMOTE_CONTROL_PACKAGE_NAME = "com.garmin.android.apps.btremote";
        public static final String EULA_PAGE_CLASS_NAME = "com.garmin.android.apps.autoplus.EulaPageActivity";
        public static final String ABOUT_PAGE_CLASS_NAME = "com.garmin.android.apps.autoplus.AboutPageActivity";
        public static final String CALIBRATION_CLASS_NAME = "com.garmin.android.apps.autoplus.CorrectTouchPointActivity";
        public static final String CUPID_TUTORIAL_CLASS_NAME = "com.garmin.android.apps.autoplus.CupidTutorial";
    }

    public final static class SafeModeIntent {
        public static final String INTENT_SAFE_MODE_ACTION = "com.garmin.apps.cupid.safemode";
        public static final String SAFE_MODE_STATUS = "safemodeStatus";
    }

    /**
     * LAUNCH_APP_TYPE is the extra key, and its values are the four LAUNCH_APP_ codes 0 to 3.
     * RESULT_CODE_RESET_RESULT_CODE is 2, the same number as LAUNCH_APP_CALENDAR, but it is a
     * result code, not a launch type.
     */
    public final static class LaunchAppIntent {
        public static final String INTENT_LAUNCH_APP_ACTION = "com.garmin.apps.cupid.launchapp";
        public static final String LAUNCH_APP_TYPE = "launchAppType";
        public static final int LAUNCH_APP_YOUTUBE = 0;
        public static final int LAUNCH_APP_FACEBOOK = 1;
        public static final int LAUNCH_APP_CALENDAR = 2;
        public static final int LAUNCH_APP_CALIBRATION = 3;
        public static final int RESULT_CODE_RESET_RESULT_CODE = 2;
    }

    public final static class CorrectTouchPoint {
        public static final int SECOEND_SCREEN_TOUCH_EVENT = 0;
        /**
         * Evaluated once, when CorrectTouchPoint is first loaded: a Build.MODEL equal to the one
         * model string gives 3, and every other model gives 2. Being final but not a compile-time
         * constant, it is read at runtime and cannot change later in the process.
         */
        public static final int SECOEND_SCREEN_TOUCH_GENERAL_SCALE = Build.MODEL.equals("SM-G950F") ? 3 : 2;
        /**
         * Not final: any code may store a new Y shift here, and every reader in the process shares
         * that value.
         */
        public static int SECOEND_SCREEN_TOUCH_POINT_SHIFT_Y_AXIS = 0;
    }

    /**
     * Name of the SharedPreferences file and the keys stored in it: a corrected flag plus X and Y
     * offset and scale entries.
     */
    public final static class CorrectTouchPointSharedPref {
        public static final String CORRECT_TOUCH_POINT_PREF = "CorrectTouchPoint";
        public static final String CORRECT_TOUCH_POINT_PREF_IS_CORRECTED = "IsCorrected";
        public static final String CORRECT_TOUCH_POINT_PREF_MINUS_X = "MinusX";
        public static final String CORRECT_TOUCH_POINT_PREF_MINUS_Y = "MinusY";
        public static final String CORRECT_TOUCH_POINT_PREF_SCALE_X = "ScaleX";
        public static final String CORRECT_TOUCH_POINT_PREF_SCALE_Y = "ScaleY";

    }

    /**
     * The numbers skip 6 and many other values, so code must match exact numbers.
     * HeadUnitInfoParser stores the received byte in sHeadunitTargetProductType and sets its
     * ALTW17 and AMSG18 flags by comparing against 18 and 28.
     */
    public final static class HeadUnitProductTargetType {
        public static final int DEFAULT = 0;
        public static final int ASTRA_884A = 1;
        public static final int GCC_GSP16_PRODO = 2;
        public static final int GCC_GL16_LC200 = 3;
        public static final int ACTW15 = 4;
        public static final int ARTW16 = 5;
        public static final int ALGC17_GCC = 7;
        public static final int ALGC17_ALJ = 8;
        public static final int ALTW17 = 18;
        public static final int AMSG18 = 28;
    }

    public final static class HeadUnitProductTypeSharedPref {
        public static final String HEADUNIT_PRODUCT_TYPE_PREF = "HeadUnitProductType";
        public static final String HEADUNIT_PRODUCT_TYPE_PREF_TARGET_TYPE = "TargetType";
    }

    public final static class MatchVersion {
        /**
         * -1 is the same value HeadUnitInfoParser puts in sHeadunitMatchNum when a packet fails or
         * has an unknown type. Several products share 1 and only 884A uses 2, so a match number
         * alone does not identify a product.
         */
        public static final int MOBILE_DEFAULT = -1;
        public static final int MOBILE_ACTW15 = 1;
        public static final int MOBILE_GCC_GSP16_PRADO = 1;
        public static final int MOBILE_ARTW16 = 1;
        public static final int MOBILE_884A = 2;
        public static final int MOBILE_ALGC17_GCC = 1;
        public static final int MOBILE_ALGC17_ALJ = 1;
        public static final int MOBILE_GCC_GL16_LC200 = 1;
    }

    /**
     * Mixes broadcast action strings with extra key names: EXTRA_HDMI_PLUGGED_STATE and the
     * PLAY_STATE entry are keys read from an intent, not actions. ANDROID_BT_STATE_CHANGED is the
     * platform's Bluetooth adapter state-changed action string.
     */
    public final static class IntentActionConstants {
        public static final String YOUTUBE_PLAY_VIDEO = "org.garmin.youtube.play";
        public static final String YOUTUBE_PLAY_STATE = "IS_PLAY";
        public static final String CLOSE_APP = "org.garmin.cupid.twoway.close";
        public static final String BT_SERVICE_STATUS = "org.garmin.Broadcaster";
        public static final String BT_SERVER_SERVICE_STATUS = "org.garmin.BtServer.Broadcaster";
        public static final String EXTRA_HDMI_PLUGGED_STATE = "state";
        public static final String Bt_REVERSE_CONTROL_CONSUMER_READ_FROM_HU = "org.garmin.BtSendCtlMsg";
        public static final String Bt_KEYBOARD_MSG_CONSUMER_READ_FROM_HU = "org.garmin.cupid.hutokeyboard";
        public static final String ANDROID_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";
        public static final String HU_BACK_KEY_EVENT = "org.garmin.cupid.twoway.backkey";
        public static final String ANDROID_SONY_HDMI_EVENT = "com.sonyericsson.intent.action.HDMI_EVENT";
        public static final String ANDROID_BT_STATE_CHANGED = "android.bluetooth.adapter.action.STATE_CHANGED";
        public static final String RECEIVED_HEADUNIT_STRING_DATA = "org.garmin.cupid.headunit.string.data";
        public static final String SPEECH_TO_TEXT_REQUEST = "speech_to_text_request";
        public static final String SPEECH_TO_TEXT_REPLY = "speech_to_text_reply";
        public static final String SMART_NOTIFICATION_REPLY = "smart_notification_reply";
        public static final String FOREGROUND_APP_USAGE_ACCESS = "foreground_app_usage_access_update";
        public static final String FOREGROUND_APP_USAGE_ACCESS_STATE = "foreground_app_usage_access_state";
        public static final String SPEED_CAMERA_ALERT = "speed_camera_alert";

    }

    public final static class BtStatusIntentTag {
        public static final String STR = "str";
        public static final String MSG = "msg";
        public static final String STATUS = "status";
    }

    public final static class SpeechToTextRequestIntentTag {
        public static final String ACTION = "action";
        public static final String LANGUAGE = "language";
    }

    public final static class SpeechToTextReplyIntentTag {
        public static final String MESSAGE = "message";
    }

    public final static class SpeendCameraIntentTag {
       public static final String DISPLAY = "display";
    }

    /**
     * Each entry is nine characters, three hex pairs each followed by a colon, so BT_ADDRESS_LEN,
     * taken from entry 0, is 9 and fits every prefix; a new prefix of another length would not
     * match that length.
     */
    public final static class GarminBtAddress {
        // Known Bluetooth address prefixes
        public static final List<String> BT_ADDRESS_LIST = Arrays.asList("10:C6:FC:", "14:8F:21:", "00:05:4F:", "10:4E:89:", "00:00:46:");
        public static final int BT_ADDRESS_LEN = BT_ADDRESS_LIST.get(0).length();
    }

    public final static class KeyboardTextInfo {
        public static final String KEYBOARD_TEXT_MSG = "keyboardMsg";
        public static final String KEYBOARD_TEXT_BEFORE = "keyboardBefore";
        public static final String KEYBOARD_TEXT_COUNT = "keyboardCount";
        public static final String KEYBOARD_TEXT_START = "keyboardStart";
        public static final String KEYBOARD_TEXT_LENGTH = "keyboardLen";
    }

    public final static class KeyboardTextDefineVar {
        public static final int SPLIT_STRING_NUM = 5;
    }

    /**
     * Packet type codes carried in byte 0 of a received buffer; HeadUnitInfoParser.parseProto
     * handles 0x05 and 0x0a and resets its version fields for any other value.
     */
    public final static class ProtocolDefine {
        public static final int CUPID_PROTO_TYPE_BUTTON = 0x0;
        public static final int CUPID_PROTO_TYPE_KEYBOARD_TEXT = 0x01;
        public static final int CUPID_PROTO_TYPE_TOUCH = 0x02;
        public static final int CUPID_PROTO_TYPE_REMOTE_BT_NAME = 0x03;
        public static final int CUPID_PROTO_TYPE_KEYBOARD_TYPE = 0x04;
        public static final int CUPID_PROTO_TYPE_BUILD_NUMBER = 0x05;
        public static final int CUPID_PROTO_TYPE_LAUNCH_APP = 0x06;
        public static final int CUPID_PROTO_TYPE_TYPE_SEND_LOCATION = 0x07;
        public static final int CUPID_PROTO_TYPE_SAFE_MODE = 0x08;
        public static final int CUPID_PROTO_TYPE_HEADUNIT_SCREEN_SIZE = 0x09;
        public static final int CUPID_PROTO_TYPE_HEADUNIT_SPECIFIC_FUNCTION = 0x0a;
        public static final int CUPID_PROTO_TYPE_HEADUNIT_STRING_DATA = 0x0b;
        public static final int CUPID_PROTO_TYPE_LIVE_TRAFFIC = 0x0c;
    }
}
