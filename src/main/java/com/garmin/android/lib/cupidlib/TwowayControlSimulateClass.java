package com.garmin.android.lib.cupidlib;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Dispatches every 20-byte packet the head unit sends (type in byte 0, see
 * CupidConstants.ProtocolDefine): build number and capabilities go to HeadUnitInfoParser, the
 * others end in the broadcasts the screens listen for, and keys and touches are played into the
 * app shown on the head unit's display as events of device DEVICE_ID_INSTRUMENTATION.
 * Layouts (byte offsets):
 * <pre>
 * 00 20 00 00 00 kk                 key kk (an Android key code; BACK goes out as the back-key broadcast)
 * 01 len start before count text    keyboard text, passed on whole as "mBuffer"
 * 02 sub count {id xx xx yy yy}*    touch: sub 0 down, 1 second pointer down, 2 move, 3 up, 4 second pointer up
 * 05 ...                            build number (HeadUnitInfoParser)
 * 06 tt                             launch app of type tt
 * 07 rr                             reply to a sent location (BtService.SendLocationResponse)
 * 08 ss                             safe-mode status ss
 * 0a ...                            capabilities (HeadUnitInfoParser), then Broadcaster message 12
 * 0b nn ff text                     string data in chunks as the phone's location frames: ff 1 starts
 *                                   a new string, 2 adds nn bytes, 3 adds the last nn bytes and sends it
 * </pre>
 */
public class TwowayControlSimulateClass {
    private static final String TAG = TwowayControlSimulateClass.class.getSimpleName();

    private static final int HEX_RADIX = 16;
    private static final int KEY_CODE_POS = 5;
    private static final int TOUCH_SUB_POS = 1;
    private static final int TOUCH_COUNT_POS = 2;
    private static final int TOUCH_POINTS_POS = 3;
    private static final int TOUCH_POINT_LEN = 5;
    private static final int STRING_DATA_RESET = 1;
    private static final int STRING_DATA_END = 3;
    private static final int STRING_DATA_POS = 3;

    private static Context sContext;
    private static boolean sCorrectTouchPoint = false;
    private static Instrumentation sInstrumentation;
    private static final ByteArrayOutputStream sStringData = new ByteArrayOutputStream();
    private static long sDownTime;

    public static synchronized void setContext(Context context) {
        sContext = context;
    }

    /**
     * true while the touch calibration is shown: touches then go out uncalibrated, so the
     * calibration screen can measure them; otherwise the saved calibration is applied.
     */
    public static void setCorrectTouchPoint(boolean correctTouchPoint) {
        sCorrectTouchPoint = correctTouchPoint;
    }

    public static void twowayControlSimulate(byte[] packet) {
        int type = packet[0] & 0xff;
        switch (type) {
            case CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_BUTTON:
                simulateKey(packet[KEY_CODE_POS] & 0xff);
                break;
            case CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_KEYBOARD_TEXT: {
                Intent intent = new Intent(CupidConstants.IntentActionConstants.Bt_KEYBOARD_MSG_CONSUMER_READ_FROM_HU);
                intent.putExtra("mBuffer", packet);
                broadcast(intent);
                break;
            }
            case CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_TOUCH:
                simulateTouch(packet);
                break;
            case CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_BUILD_NUMBER:
                HeadUnitInfoParser.parseProto(packet);
                break;
            case CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_LAUNCH_APP: {
                Intent intent = new Intent(CupidConstants.LaunchAppIntent.INTENT_LAUNCH_APP_ACTION);
                intent.putExtra(CupidConstants.LaunchAppIntent.LAUNCH_APP_TYPE, packet[1] & 0xff);
                broadcast(intent);
                break;
            }
            case CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_TYPE_SEND_LOCATION: {
                Intent intent = new Intent(CupidConstants.IntentActionConstants.BT_SERVICE_STATUS);
                intent.putExtra(CupidConstants.BtStatusIntentTag.MSG,
                        CupidConstants.BluetoothStateMessage.MESSAGE_SEND_LOCATION_RESPONSE);
                intent.putExtra(BtService.SEND_LOCATION_RESPONSE, packet[1] & 0xff);
                broadcast(intent);
                break;
            }
            case CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_SAFE_MODE: {
                Intent intent = new Intent(CupidConstants.SafeModeIntent.INTENT_SAFE_MODE_ACTION);
                intent.putExtra(CupidConstants.SafeModeIntent.SAFE_MODE_STATUS, packet[1] & 0xff);
                broadcast(intent);
                break;
            }
            case CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_HEADUNIT_SPECIFIC_FUNCTION: {
                HeadUnitInfoParser.parseProto(packet);
                Intent intent = new Intent(CupidConstants.IntentActionConstants.BT_SERVICE_STATUS);
                intent.putExtra(CupidConstants.BtStatusIntentTag.MSG,
                        CupidConstants.BluetoothStateMessage.MESSAGE_FUNCTION_UPDATE);
                broadcast(intent);
                break;
            }
            case CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_HEADUNIT_STRING_DATA:
                receiveStringData(packet);
                break;
            default:
                Log.d(TAG, "unhandled packet " + byte2Hex(packet, 0, packet.length));
                break;
        }
    }

    private static void receiveStringData(byte[] packet) {
        int length = Math.min(packet[1] & 0xff, packet.length - STRING_DATA_POS);
        int flag = packet[2] & 0xff;
        synchronized (sStringData) {
            if (flag == STRING_DATA_RESET) {
                sStringData.reset();
                return;
            }
            sStringData.write(packet, STRING_DATA_POS, length);
            if (flag == STRING_DATA_END) {
                String data;
                try {
                    data = sStringData.toString("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    data = sStringData.toString();
                }
                sStringData.reset();
                Intent intent = new Intent(CupidConstants.IntentActionConstants.RECEIVED_HEADUNIT_STRING_DATA);
                intent.putExtra(CupidConstants.IntentActionConstants.RECEIVED_HEADUNIT_STRING_DATA, data);
                broadcast(intent);
            }
        }
    }

    private static void simulateKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            broadcast(new Intent(CupidConstants.IntentActionConstants.HU_BACK_KEY_EVENT));
            return;
        }
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            inject(new KeyEvent(now, now, action, keyCode, 0, 0,
                    CupidConstants.DEVICE_ID_INSTRUMENTATION, 0, 0, InputDevice.SOURCE_KEYBOARD));
        }
    }

    private static void simulateTouch(byte[] packet) {
        int sub = packet[TOUCH_SUB_POS] & 0xff;
        int count = Math.min(packet[TOUCH_COUNT_POS] & 0xff, (packet.length - TOUCH_POINTS_POS) / TOUCH_POINT_LEN);
        if (count < 1) {
            return;
        }
        int action;
        switch (sub) {
            case 0:
                action = MotionEvent.ACTION_DOWN;
                break;
            case 1:
                action = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                break;
            case 2:
                action = MotionEvent.ACTION_MOVE;
                break;
            case 3:
                action = MotionEvent.ACTION_UP;
                break;
            case 4:
                action = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
                break;
            default:
                return;
        }
        SharedPreferences pref = sContext == null ? null : sContext.getSharedPreferences(
                CupidConstants.CorrectTouchPointSharedPref.CORRECT_TOUCH_POINT_PREF, Context.MODE_PRIVATE);
        boolean calibrated = !sCorrectTouchPoint && pref != null
                && pref.getBoolean(CupidConstants.CorrectTouchPointSharedPref.CORRECT_TOUCH_POINT_PREF_IS_CORRECTED, false);
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            int pos = TOUCH_POINTS_POS + i * TOUCH_POINT_LEN;
            float x = Integer.parseInt(byte2Hex(packet, pos + 1, pos + 3), HEX_RADIX);
            float y = Integer.parseInt(byte2Hex(packet, pos + 3, pos + 5), HEX_RADIX);
            if (calibrated) {
                x = (x - pref.getFloat(CupidConstants.CorrectTouchPointSharedPref.CORRECT_TOUCH_POINT_PREF_MINUS_X, 0f))
                        * pref.getFloat(CupidConstants.CorrectTouchPointSharedPref.CORRECT_TOUCH_POINT_PREF_SCALE_X, 1f);
                y = (y - pref.getFloat(CupidConstants.CorrectTouchPointSharedPref.CORRECT_TOUCH_POINT_PREF_MINUS_Y, 0f))
                        * pref.getFloat(CupidConstants.CorrectTouchPointSharedPref.CORRECT_TOUCH_POINT_PREF_SCALE_Y, 1f);
            }
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = packet[pos] & 0xff;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // The receiving screens multiply by the general scale; the shift makes up for a cut-out
            // above the window.
            coords[i].x = x / CupidConstants.CorrectTouchPoint.SECOEND_SCREEN_TOUCH_GENERAL_SCALE;
            coords[i].y = y / CupidConstants.CorrectTouchPoint.SECOEND_SCREEN_TOUCH_GENERAL_SCALE
                    + CupidConstants.CorrectTouchPoint.SECOEND_SCREEN_TOUCH_POINT_SHIFT_Y_AXIS;
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            sDownTime = now;
        }
        inject(MotionEvent.obtain(sDownTime, now, action, count, properties, coords, 0, 0, 1f, 1f,
                CupidConstants.DEVICE_ID_INSTRUMENTATION, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /**
     * Instrumentation's sync senders must not run on the main thread; the packets come from the
     * link's reading thread.
     */
    private static void inject(Object event) {
        if (sContext == null) {
            return;
        }
        try {
            if (sInstrumentation == null) {
                sInstrumentation = new Instrumentation();
            }
            if (event instanceof KeyEvent) {
                sInstrumentation.sendKeySync((KeyEvent) event);
            } else {
                sInstrumentation.sendPointerSync((MotionEvent) event);
            }
        } catch (Exception e) {
            Log.e(TAG, "inject failed: " + e);
        }
    }

    private static synchronized void broadcast(Intent intent) {
        if (sContext != null) {
            sContext.sendBroadcast(intent);
        }
    }

    /**
     * Hex of buf from iStart up to, but not including, iEnd, two lowercase digits a byte.
     */
    public static String byte2Hex(byte[] buf, int iStart, int iEnd) {
        String str = "";
        for (int i = iStart; i < iEnd; i++) {
            str += Integer.toString((buf[i] & 0xFF) + 0x100, HEX_RADIX).substring(1);
        }
        return str;
    }
}
