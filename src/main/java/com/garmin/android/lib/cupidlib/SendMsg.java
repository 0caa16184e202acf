/*
 * Turns app commands (key presses, device names, notifications, speech replies, location text,
 * live traffic data and a safe-mode flag) into string or byte payloads and writes them through
 * IBtService or IBleService handles. The handles live in static fields set by the setters. Most
 * send methods take a handle and fall back to the stored one when given null; live traffic uses
 * only the separate server handle. Binary frames are built as a hex header string, converted by
 * HexStr2ByteArray and followed by payload bytes, and long payloads go out as several frames that
 * each carry a header. Both key-send methods and the traffic transfer lock the class, so they run
 * one at a time.
 */
package com.garmin.android.lib.cupidlib;

import android.os.RemoteException;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class SendMsg {
    public static final String BACK = "BACK";
    public static final String HOME = "HOME";
    public static final String MEDIA_PLAY = "MEDIA_PLAY";
    private static final String GNCS_SEPERATOR = "|break|";
    /**
     * Messages shorter than this many characters go out in one write; longer ones are split into
     * 495-character pieces.
     */
    private static final int SEND_BLE_GNCS_MAXIMUM_LENGTH = 512;
    private static final int SEND_BLE_SPEECH_TO_TEXT_MAXIMUM_LENGTH = 512;
    /**
     * Payload bytes per traffic frame: a 3-byte header plus 17 bytes fills one ONE_PROTO_BYTE_LEN
     * frame exactly.
     */
    public static final int SEND_TRAFFIC_DATA_MAXIMUM_LENGTH = 17;
    /**
     * Upper bound, in default-charset bytes, on the trimmed location text before it is chunked.
     */
    private static final int SEND_LOCATION_MAXIMUM_LENGTH = 80;
    /**
     * Third header byte of a location frame: RESET goes in the lone opening frame, END on the
     * chunk that reaches the end of the text, DEFAULT on every chunk before it.
     */
    private static final int SEND_LOCATION_DEFAULT = 2;
    private static final int SEND_LOCATION_RESET = 1;
    private static final int SEND_LOCATION_END = 3;
    /**
     * Maximum text bytes carried by one location chunk after its 3-byte header.
     */
    private static final int SEND_LOCATION_ONE_MAXIMUM_LENGTH = 17;
    /**
     * Size of the fixed frames built for the BT name and for live traffic; unused tail bytes stay
     * zero.
     */
    public static final int ONE_PROTO_BYTE_LEN = 20;
    // Key code
    public static final String ALT_RIGHT = "ALT_RIGHT";
    public static final String CTRL_LEFT = "CTRL_LEFT";
    public static final String F1 = "F1";
    public static final String F2 = "F2";
    public static final String F3 = "F3";
    public static final String F6 = "F6";
    public static final String F9 = "F9";
    public static final String MEDIA_FAST_FORWARD = "MEDIA_FAST_FORWARD";
    public static final String MEDIA_REWIND = "MEDIA_REWIND";
    public static final String ZOOM_OUT = "ZOOM_OUT";
    public static final String ZOOM_IN = "ZOOM_IN";
    public static final String CLEAR = "CLEAR";
    public static final String SCROLL_LOCK = "SCROLL_LOCK";
    public static final String NUM_LOCK = "NUM_LOCK";
    public static final String BREAK = "BREAK";
    private static final String TAG = SendMsg.class.getSimpleName();
    private static final boolean D = false;
    /**
     * Fallback handles used when a caller passes null; sBtServerService is the only handle the
     * live traffic methods use.
     */
    private static IBtService sBtService;
    private static IBleService sBleService;
    private static IBtService sBtServerService;
    private static boolean sIsBLE;
    /**
     * Scratch fields written by the key-send methods; they are shared statics, which is why those
     * methods are synchronized.
     */
    private static Direction direction;
    private static String sendMsg;
    private static int sendBLEMsg;

    /**
     * Names accepted by sendBtnMessage through valueOf. AD, AM, AU, APD, APU and PALY have no code
     * in either switch and are dropped there.
     */
    public enum Direction {AD, AM, AU, APD, APU, DPAD_LEFT, DPAD_UP, DPAD_RIGHT, DPAD_DOWN, ONE, TWO, THREE, FOUR,
        FIVE, SIX, SEVEN, EIGHT, NIGHT, ZERO, ENTER, BACK, HOME, MENU, PALY,
        VOLUME_MUTE, VOLUME_UP, VOLUME_DOWN,
        MEDIA_PLAY, MEDIA_PLAY_PAUSE, MEDIA_REWIND, MEDIA_FAST_FORWARD, MEDIA_PREVIOUS, MEDIA_NEXT, //6
        ALT_RIGHT, F1, F2, F3, F4, F5, F6, F9, F11, F12, CTRL_LEFT, ZOOM_IN, ZOOM_OUT, //13
        CLEAR, SCROLL_LOCK, NUM_LOCK, BREAK};//BT KEY_CODE

    /**
     * Maps a key name to a fixed hex string, converts it to bytes and writes them over the BT
     * handle.
     */
    public synchronized static void sendBtnMessage(IBtService iBtService, String keyName)
            throws RemoteException {
        if (iBtService == null) {
            iBtService = sBtService;
        }
        byte mSendBytes[];
        // valueOf throws IllegalArgumentException for a name that is not a Direction constant;
        // this happens before the try, so it reaches the caller.
        direction = Direction.valueOf(keyName);
        switch (direction) {
            case DPAD_LEFT:
                sendMsg = "002000000015";
                break;
            case DPAD_UP:
                sendMsg = "002000000013";
                break;
            case DPAD_RIGHT:
                sendMsg = "002000000016";
                break;
            case DPAD_DOWN:
                sendMsg = "002000000014";
                break;
            case ENTER:
                sendMsg = "002000000042";
                break;
            case BACK:
                sendMsg = "002000000004";
                break;
            case HOME:
                sendMsg = "002000000003";
                break;
            case MENU:
                sendMsg = "002000000052";
                break;
            case MEDIA_PLAY:
                sendMsg = "00200000007e";
                break;
            case MEDIA_PLAY_PAUSE:
                sendMsg = "002000000055";
                break;
            case MEDIA_REWIND:
                sendMsg = "002000000059";
                break;
            case MEDIA_FAST_FORWARD:
                sendMsg = "00200000005a";
                break;
            case VOLUME_MUTE:
                sendMsg = "0020000000a4";
                break;
            case VOLUME_UP:
                sendMsg = "002000000018";
                break;
            case VOLUME_DOWN:
                sendMsg = "002000000019";
                break;
            case MEDIA_PREVIOUS:
                sendMsg = "002000000058";
                break;
            case MEDIA_NEXT:
                sendMsg = "002000000057";
                break;
            case ALT_RIGHT:
                sendMsg = "00200000003a";
                break;
            case ONE:
                sendMsg = "002000000008";
                break;
            case TWO:
                sendMsg = "002000000009";
                break;
            case THREE:
                sendMsg = "00200000000a";
                break;
            case FOUR:
                sendMsg = "00200000000b";
                break;
            case FIVE:
                sendMsg = "00200000000c";
                break;
            case SIX:
                sendMsg = "00200000000d";
                break;
            case SEVEN:
                sendMsg = "00200000000e";
                break;
            case EIGHT:
                sendMsg = "00200000000f";
                break;
            case NIGHT:
                sendMsg = "002000000010";
                break;
            case ZERO:
                sendMsg = "002000000007";
                break;
            case F1:
                sendMsg = "002000000083";
                break;
            case F2:
                sendMsg = "002000000084";
                break;
            case F3:
                sendMsg = "002000000085";
                break;
            case F4:
                sendMsg = "002000000086";
                break;
            case F5:
                sendMsg = "002000000087";
                break;
            case F6:
                sendMsg = "002000000088";
                break;
            case F9:
                sendMsg = "00200000008b";
                break;
            case F11:
                sendMsg = "00200000008d";
                break;
            case F12:
                sendMsg = "00200000008e";
                break;
            case CTRL_LEFT:
                sendMsg = "002000000071";
                break;
            case ZOOM_IN:
                sendMsg = "0020000000a8";
                break;
            case ZOOM_OUT:
                sendMsg = "0020000000a9";
                break;
            case CLEAR:
                sendMsg = "00200000001c";
                break;
            case SCROLL_LOCK:
                sendMsg = "002000000074";
                break;
            case NUM_LOCK:
                sendMsg = "00200000008f";
                break;
            case BREAK:
                sendMsg = "002000000079";
                break;
            // Reached only by the six constants without a mapping; the empty string makes the send
            // below a no-op.
            default:
                Log.e(TAG, "default");
                sendMsg = "";
        }
        // Every exception from conversion or write, RemoteException included, is caught and logged
        // here, so a failed BT write never reaches the caller.
        try {
            if (sendMsg.length() > 0) {
                mSendBytes = HexStr2ByteArray.hexStringToByteArray(sendMsg);
                if (iBtService != null) {
                    iBtService.write(mSendBytes);
                } else {
                    Log.d(TAG, "sendBtnMessage: null iBtService.");
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "sendBtnMessage: exception: " + e.toString());
        }
    }

    /**
     * Same key names as the BT variant, but sends a single int through writeKeyCode. There is no
     * null guard or catch here, so a handle must be passed or stored, and a RemoteException
     * propagates.
     */
    public synchronized static void sendBtnMessage(IBleService iBleService, String keyName)
            throws RemoteException {
        if (iBleService == null) {
            iBleService = sBleService;
        }
        direction = Direction.valueOf(keyName);
        switch (direction) {
            case DPAD_LEFT:
                sendBLEMsg = 21;
                break;
            case DPAD_UP:
                sendBLEMsg = 19;
                break;
            case DPAD_RIGHT:
                sendBLEMsg = 22;
                break;
            case DPAD_DOWN:
                sendBLEMsg = 20;
                break;
            case ENTER:
                sendBLEMsg = 66;
                break;
            case BACK:
                sendBLEMsg = 4;
                break;
            case HOME:
                sendBLEMsg = 3;
                break;
            case MENU:
                sendBLEMsg = 82;
                break;
            case VOLUME_MUTE:
                sendBLEMsg = 164;
                break;
            case VOLUME_UP:
                sendBLEMsg = 24;
                break;
            case VOLUME_DOWN:
                sendBLEMsg = 25;
                break;
            case MEDIA_PLAY:
                sendBLEMsg = 126;
                break;
            case MEDIA_PLAY_PAUSE:
                sendBLEMsg = 85;
                break;
            case MEDIA_REWIND:
                sendBLEMsg = 89;
                break;
            case MEDIA_FAST_FORWARD:
                sendBLEMsg = 90;
                break;
            case MEDIA_PREVIOUS:
                sendBLEMsg = 88;
                break;
            case MEDIA_NEXT:
                sendBLEMsg = 87;
                break;
            case ALT_RIGHT:
                sendBLEMsg = 58;
                break;
            case ONE:
                sendBLEMsg = 8;
                break;
            case TWO:
                sendBLEMsg = 9;
                break;
            case THREE:
                sendBLEMsg = 10;
                break;
            case FOUR:
                sendBLEMsg = 11;
                break;
            case FIVE:
                sendBLEMsg = 12;
                break;
            case SIX:
                sendBLEMsg = 13;
                break;
            case SEVEN:
                sendBLEMsg = 14;
                break;
            case EIGHT:
                sendBLEMsg = 15;
                break;
            case NIGHT:
                sendBLEMsg = 16;
                break;
            case ZERO:
                sendBLEMsg = 7;
                break;
            case F1:
                sendBLEMsg = 131;
                break;
            case F2:
                sendBLEMsg = 132;
                break;
            case F3:
                sendBLEMsg = 133;
                break;
            case F4:
                sendBLEMsg = 134;
                break;
            case F5:
                sendBLEMsg = 135;
                break;
            case F6:
                sendBLEMsg = 136;
                break;
            case F9:
                sendBLEMsg = 139;
                break;
            case F11:
                sendBLEMsg = 141;
                break;
            case F12:
                sendBLEMsg = 142;
                break;
            case CTRL_LEFT:
                sendBLEMsg = 113;
                break;
            case ZOOM_IN:
                sendBLEMsg = 168;
                break;
            case ZOOM_OUT:
                sendBLEMsg = 169;
                break;
            case CLEAR:
                sendBLEMsg = 28;
                break;
            case SCROLL_LOCK:
                sendBLEMsg = 116;
                break;
            case NUM_LOCK:
                sendBLEMsg = 143;
                break;
            case BREAK:
                sendBLEMsg = 121;
                break;
            default:
                Log.e(TAG, "default");
                // Returning instead of clearing the field keeps writeKeyCode from being called
                // with the previous key's code.
                return;
        }
        iBleService.writeKeyCode(sendBLEMsg);
    }

    /**
     * Sends only the name's default-charset bytes through writeName; an empty name sends nothing.
     */
    public static void sendRemoteBleNameMessage(IBleService iBleService, String name, int nameLength) throws RemoteException {
        if (iBleService == null) {
            iBleService = sBleService;
        }
        byte[] sendBytes;
        sendBytes = name.getBytes();
        if (sendBytes.length > 0) {
            iBleService.writeName(sendBytes);
        }
    }

    /**
     * Builds a fixed 20-byte frame: 0x03, one byte of nameLength, then 18 bytes of the name
     * right-padded with '0' chars. For "Car", length 3, that is 03 03 followed by "Car" and
     * fifteen '0's.
     */
    public static void sendRemoteBtNameMessage(IBtService iBtService, String name, int nameLength) throws RemoteException {
        IBtService btService = iBtService == null ? sBtService : iBtService;
        byte[] sendMessage;

        int startIndex = 0;
        // Two header bytes precede the name: the protocol type and the one-byte length, leaving 18
        // bytes for the name.
        int protoTypeLength = 2;

        // nameLength must be 0..255; toOneByteHex throws for anything wider.
        String nameType = String.format("%02x", CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_REMOTE_BT_NAME) + toOneByteHex(nameLength);
        // Pads to 18 characters with '0'; a longer name comes back unchanged, and only its first
        // 18 bytes are copied below.
        String paddingStr = addZeroForNum(name, ONE_PROTO_BYTE_LEN - protoTypeLength);

        byte[] titleTypeBytes = HexStr2ByteArray.hexStringToByteArray(nameType);
        byte[] nameValueBytes = paddingStr.getBytes();
        sendMessage = new byte[ONE_PROTO_BYTE_LEN];
        System.arraycopy(titleTypeBytes, startIndex, sendMessage, 0, titleTypeBytes.length);
        System.arraycopy(nameValueBytes, startIndex, sendMessage, titleTypeBytes.length, ONE_PROTO_BYTE_LEN - protoTypeLength);

        writeByIBtService(btService, sendMessage);
    }

    /**
     * Sends short notifications in one write; longer text goes out in 495-character pieces, each
     * prefixed with "subMessage" and the piece count as three digits. For 1000 characters that
     * gives three pieces of 495, 495 and 10, each starting with "subMessage003", so the largest
     * write is 508 characters, still under 512.
     */
    public static void sendGncsMessage(IBleService service, String message) throws RemoteException {
        if (service == null) {
            service = sBleService;
        }
        if (message.length() < SEND_BLE_GNCS_MAXIMUM_LENGTH) {
            service.writeSmartNotification(message);
        } else {
            int messageLength = 495;
            String[] subMessages = splitStringByLength(message, messageLength);
            for (String subMessage : subMessages) {
                String realMessage = String.format("%s%03d%s", "subMessage", subMessages.length, subMessage);
                service.writeSmartNotification(realMessage);
            }
        }
    }

    /**
     * Text of 512 or more characters is cut to its first 512 characters rather than split.
     */
    public static void sendSpeechToTextMessage(IBleService iBleService, String message) throws RemoteException {
        if (iBleService == null) {
            iBleService = sBleService;
        }
        if (message.length() < SEND_BLE_SPEECH_TO_TEXT_MAXIMUM_LENGTH) {
            iBleService.writeSpeechToTextReply(message);
        } else {
            iBleService.writeSpeechToTextReply(message.substring(0, SEND_BLE_SPEECH_TO_TEXT_MAXIMUM_LENGTH));
        }
    }

    /*
    * Sends a reset command (07 00 01), then the text in chunks of at most 17 bytes,
    * each prefixed by 07, the chunk's byte length and 02 (03 for the last chunk).
    * */
    public static void sendLocationMessage(IBtService iBtService, String message) throws RemoteException {
        if (iBtService == null) {
            iBtService = sBtService;
        }
        // Trims, then keeps the longest prefix whose default-charset bytes fit in 80; for 100
        // ASCII characters that leaves the first 80. Text that is empty after trimming sends only
        // the reset frame.
        message = message.trim();
        int realLength;
        for (realLength = message.length() > 0 ? message.length() : 0; realLength > 0; --realLength) {
            String subStr = message.substring(0, realLength);
            if (subStr.getBytes().length <= SEND_LOCATION_MAXIMUM_LENGTH) {
                break;
            }
        }
        message = message.substring(0, realLength);
        int messageLength = message.length();
        Log.v(TAG, "sendLocationMessage : " + message);
        /*send reset name command*/
        byte[] sendMessage = HexStr2ByteArray.hexStringToByteArray(
                String.format("%02x%02x%02x", CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_TYPE_SEND_LOCATION, 0, SEND_LOCATION_RESET));
        writeByIBtService(iBtService, sendMessage);

        /*begin to send each name*/
        for (int i = 0; i < messageLength; ) {
            int length = message.length();
            for (; length > 0; --length) {
                String hehe = message.substring(i, length);
                if (hehe.getBytes().length <= SEND_LOCATION_ONE_MAXIMUM_LENGTH) {
                    break;
                }
            }
            String subMessage = message.substring(i, length);
            int type = length == messageLength ? SEND_LOCATION_END : SEND_LOCATION_DEFAULT;
            Log.v(TAG, "send text : " + subMessage);
            // The length byte counts bytes, not characters, so multibyte text gets the same header
            // as the actual payload size.
            String realMessage = String.format("%02x%02x%02x", CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_TYPE_SEND_LOCATION, subMessage.getBytes().length, type);

            byte[] titleTypeBytes = HexStr2ByteArray.hexStringToByteArray(realMessage);
            byte[] nameValueBytes = subMessage.getBytes();
            int sendMessageLength = titleTypeBytes.length + nameValueBytes.length;
            sendMessage = new byte[sendMessageLength];
            System.arraycopy(titleTypeBytes, 0, sendMessage, 0, titleTypeBytes.length);
            System.arraycopy(nameValueBytes, 0, sendMessage, titleTypeBytes.length, nameValueBytes.length);

            // The header always contributes three bytes, so this test is always true.
            if (sendMessageLength > 0) {
                writeByIBtService(iBtService, sendMessage);
            }
            i = length;
        }
    }

    /**
     * Same trimming, reset frame and 17-byte chunking as the BT variant, written through
     * IBleService.write instead.
     */
    public static void sendLocationMessage(IBleService iBleService, String message) throws RemoteException {
        if (iBleService == null) {
            iBleService = sBleService;
        }

        // 限制以最大80位英文数字来计算数据包长度
        message = message.trim();
        int realLength;
        for (realLength = message.length() > 0 ? message.length() : 0; realLength > 0; --realLength) {
            String subStr = message.substring(0, realLength);
            if (subStr.getBytes().length <= SEND_LOCATION_MAXIMUM_LENGTH) {
                break;
            }
        }
        message = message.substring(0, realLength);
        int messageLength = message.length();
        Log.v(TAG, "sendLocationMessage : " + message);
        /*send reset name command*/
        byte[] sendMessage = HexStr2ByteArray.hexStringToByteArray(
                String.format("%02x%02x%02x", CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_TYPE_SEND_LOCATION, 0, SEND_LOCATION_RESET));
        writeByIBleService(iBleService, sendMessage);

        /*begin to send each name*/
        for (int i = 0; i < messageLength; ) {
            int length = message.length();
            for (; length > 0; --length) {
                String hehe = message.substring(i, length);
                if (hehe.getBytes().length <= SEND_LOCATION_ONE_MAXIMUM_LENGTH) {
                    break;
                }
            }
            String subMessage = message.substring(i, length);
            int type = length == messageLength ? SEND_LOCATION_END : SEND_LOCATION_DEFAULT;
            Log.v(TAG, "send text : " + subMessage);
            String realMessage = String.format("%02x%02x%02x", CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_TYPE_SEND_LOCATION, subMessage.getBytes().length, type);

            byte[] titleTypeBytes = HexStr2ByteArray.hexStringToByteArray(realMessage);
            byte[] nameValueBytes = subMessage.getBytes();
            int sendMessageLength = titleTypeBytes.length + nameValueBytes.length;
            sendMessage = new byte[sendMessageLength];
            System.arraycopy(titleTypeBytes, 0, sendMessage, 0, titleTypeBytes.length);
            System.arraycopy(nameValueBytes, 0, sendMessage, titleTypeBytes.length, nameValueBytes.length);

            if (sendMessageLength > 0) {
                writeByIBleService(iBleService, sendMessage);
            }
            i = length;
        }
    }

    /**
     * Builds one 20-byte traffic frame: protocol type, packet type, a type-specific suffix, then
     * subBytes, with the rest zero. The call returns silently when no server handle is stored.
     */
    public static void sendLiveTrafficMessage(int type, int length, byte[] subBytes, int currentOrder) throws RemoteException {
        if (sBtServerService == null) return;
        int realLength = 0;
        String currentOrderHexStr;
        int startIndex = 0;
        // 0x0c is the traffic command; the header suffix depends on the packet type
        String typeStr = String.format("%02x%02x", CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_LIVE_TRAFFIC, type);
        switch (type) {
            case CupidConstants.LiveTrafficDataTag.LIVE_TRAFFIC_DATA_SENDING:
            case CupidConstants.LiveTrafficDataTag.LIVE_TRAFFIC_DATA_END:
            case CupidConstants.LiveTrafficDataTag.LIVE_TRAFFIC_DATA_ERROR:
                // Data and error frames carry the payload byte count; a 17-byte chunk makes a
                // 3-byte header and fills the frame.
                typeStr = typeStr + String.format("%02x", subBytes.length);
                break;
            case CupidConstants.LiveTrafficDataTag.LIVE_TRAFFIC_DATA_START:
                // The start frame carries length as two bytes; toTwoByteHex throws for negatives
                // or values above 0xffff. With a 12-byte digest prefix the start frame uses 16 of
                // 20 bytes.
                realLength = length;
                typeStr = typeStr + toTwoByteHex(realLength);
                break;
            case CupidConstants.LiveTrafficDataTag.LIVE_TRAFFIC_INTERNET_STATE:
                // Here the suffix is currentOrder as one byte; values above 0xff widen the hex
                // string and the frame header.
                currentOrderHexStr = String.format("%02x", currentOrder);
                typeStr = typeStr + currentOrderHexStr;
                break;
            default:
                break;
        }
        byte[] titleTypeBytes = HexStr2ByteArray.hexStringToByteArray(typeStr);

        byte[] sendMessage = new byte[ONE_PROTO_BYTE_LEN];
        System.arraycopy(titleTypeBytes, startIndex, sendMessage, 0, titleTypeBytes.length);
        // subBytes must fit in the bytes left after the header, or arraycopy throws.
        System.arraycopy(subBytes, startIndex, sendMessage, titleTypeBytes.length, subBytes.length);

        writeByIBtService(sBtServerService, sendMessage);
    }

    /**
     * Sends a start frame with the order and a 12-character MD5 prefix, then the data in frames of
     * at most 17 bytes with the last marked END. Holding the class lock during the 10 ms pauses
     * blocks the key-send methods until the transfer finishes.
     */
    public synchronized static void sendLiveTrafficData(byte[] trafficData, int currentOrder) throws RemoteException {
        if (sBtServerService == null) return;
        int type;
        Log.d(TAG, "sendLiveTrafficData :" + trafficData.length);
        String dataMd5 = getMD5(trafficData);
        // getMD5 returns 32 hex characters, so the prefix is normally the first 12; if MD5 is
        // unavailable it returns "" and the start frame carries no digest.
        if (!dataMd5.isEmpty() && dataMd5.length() > 11) dataMd5 = dataMd5.substring(0, 12);
        /*send header with the order and the data's MD5 prefix*/
        sendLiveTrafficMessage(CupidConstants.LiveTrafficDataTag.LIVE_TRAFFIC_DATA_START, currentOrder, dataMd5.getBytes(), 0);

        /*begin to send extra data*/
        if (trafficData.length == 0) {
            /*send finish message*/
            sendLiveTrafficMessage(CupidConstants.LiveTrafficDataTag.LIVE_TRAFFIC_DATA_END, -1, new byte[]{}, 0);
        }
        // For 40 bytes the chunks are 0–17, 17–34 and 34–40; only the one whose end equals the
        // data length is sent as END.
        for (int i = 0; i < trafficData.length; ) {
            int trafficDataLen = SEND_TRAFFIC_DATA_MAXIMUM_LENGTH;
            int length = trafficData.length;
            for (; length > 0; --length) {
                // Scans down from the full length for the largest end index that leaves at most 17
                // bytes after i.
                if (Arrays.copyOfRange(trafficData, i, length).length <= trafficDataLen) {
                    break;
                }
            }
            byte[] subBytes;
            subBytes = Arrays.copyOfRange(trafficData, i, length);
            // 7 marks the last chunk, 5 any other chunk
            if (length == trafficData.length) {
                type = CupidConstants.LiveTrafficDataTag.LIVE_TRAFFIC_DATA_END;
            } else {
                type = CupidConstants.LiveTrafficDataTag.LIVE_TRAFFIC_DATA_SENDING;
            }
            try {
                sendLiveTrafficMessage(type, -1, subBytes, 0);
                // Spaces consecutive frames by at least 10 ms. A RemoteException for one chunk is
                // printed and the loop moves on to the next chunk.
                Thread.sleep(10);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            i = length;
        }
    }

    /**
     * Returns the MD5 of data as 32 lowercase hex characters, or "" if the platform lacks MD5.
     */
    public static String getMD5(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data);
            byte[] messageDigest = md.digest();
            StringBuilder md5 = new StringBuilder();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops sign extension: byte -1 becomes "ff", not "ffffffff".
                StringBuilder tmp = new StringBuilder(Integer.toHexString(messageDigest[i] & 0xFF));
                // Left-pads single digits, so 0x0a becomes "0a" and every byte adds exactly two
                // characters.
                while (tmp.length() < 2)
                    tmp.insert(0, "0");
                md5.append(tmp);
            }
            return md5.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Writes the string's raw default-charset bytes with no protocol header.
     */
    public static void sendStringMessage(IBtService iBtService, String message) throws RemoteException {
        byte[] sendMessage;
        if (iBtService == null) {
            iBtService = sBtService;
        }
        sendMessage = message.getBytes();
        writeByIBtService(iBtService, sendMessage);
    }

    /**
     * A RemoteException is caught and printed here, so unlike the other senders this one never
     * throws it.
     */
    public static void sendShareLocationMessage(IBleService iBluetoothService, String message) {
        IBleService bleService;
        if (iBluetoothService == null) {
            bleService = sBleService;
        } else {
            bleService = iBluetoothService;
        }
        try {
            bleService.writeShareLocation(message.getBytes());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends two bytes: the safe-mode protocol type, then 01 to enable or 00 to disable.
     */
    public static void sendSafeModeProjectionMessage(IBtService iBtService, boolean isSetEnable) throws RemoteException {
        byte[] sendMessage;
        if (iBtService == null) {
            iBtService = sBtService;
        }
        int enable = 0;
        if (isSetEnable) {
            enable = 1;
        }
        sendMessage = HexStr2ByteArray.hexStringToByteArray(
                String.format("%02x%02x", CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_SAFE_MODE, enable));
        writeByIBtService(iBtService, sendMessage);
    }

    /**
     * Same two-byte frame as the BT variant, written through the BLE handle.
     */
    public static void sendSafeModeProjectionMessage(IBleService iBleService, boolean isSetEnable) throws RemoteException {
        if (iBleService == null) {
            iBleService = sBleService;
        }
        int enable = 0;
        if (isSetEnable) {
            enable = 1;
        }
        byte[] sendMessage = HexStr2ByteArray.hexStringToByteArray(
                String.format("%02x%02x", CupidConstants.ProtocolDefine.CUPID_PROTO_TYPE_SAFE_MODE, enable));
        writeByIBleService(iBleService, sendMessage);
    }

    /**
     * Appends '0' characters until the string reaches realStrLen: "Car" with 5 gives "Car00".
     * Strings already that long or longer are returned unchanged.
     */
    public static String addZeroForNum(String originalStr, int realStrLen) {
        String str = originalStr;
        int strLen = originalStr.length();
        if (strLen < realStrLen) {
            str = originalStr;
            while (strLen < realStrLen) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(str).append("0");
                str = buffer.toString();
                strLen = str.length();
            }
        }
        return str;
    }

    /**
     * Zero-pads the hex form to two characters: 10 gives "a", padded to "0a". Three or more hex
     * digits (above 255, or any negative number) make the substring end negative and throw
     * StringIndexOutOfBoundsException.
     */
    public static String toOneByteHex(int number) {
        int startIndex = 0;
        String hexNum = String.format("%s", Integer.toHexString(number));
        String zero = "00";
        String st = "";
        int lookForIndex = zero.length();
        st = zero.substring(startIndex, lookForIndex - hexNum.length());
        st = st + hexNum;
        return st;
    }

    /**
     * Same padding to four characters: 300 gives "12c", padded to "012c". Values above 0xffff or
     * negative values throw.
     */
    public static String toTwoByteHex(int number) {
        int startIndex = 0;
        String hexNum = String.format("%s", Integer.toHexString(number));
        String zero = "0000";
        String st = "";
        int lookForIndex = zero.length();
        st = zero.substring(startIndex, lookForIndex - hexNum.length());
        st = st + hexNum;
        return st;
    }

    public static void setIsBle(boolean isBle) {
        sIsBLE = isBle;
    }

    /**
     * The stored handles are read by every method that receives a null handle.
     */
    public static void setBtService(IBtService btService) {
        sBtService = btService;
    }

    /**
     * Only sendLiveTrafficMessage and sendLiveTrafficData use this handle.
     */
    public static void setBtServerService(IBtService iBtService) {
        sBtServerService = iBtService;
    }

    public static void setBleService(IBleService iBluetoothService) {
        sBleService = iBluetoothService;
    }

    public static IBtService getBtService() {
        return sBtService;
    }

    public static IBleService getBleService() {
        return sBleService;
    }

    /**
     * Write the buffer as given; the handle must be non-null, since neither helper checks it.
     */
    private static void writeByIBtService(IBtService service, byte[] buffer) throws RemoteException {
        service.write(buffer);
    }

    private static void writeByIBleService(IBleService iBluetoothService, byte[] sendMessage) throws RemoteException {
        iBluetoothService.write(sendMessage);
    }

    /**
     * Splits into pieces of len characters, with the remainder in the last piece. The count rounds
     * up, so 1000 characters with len 495 gives (1000 + 494) / 495 = 3 pieces. Returns null for
     * null or empty input or a non-positive len.
     */
    private static String[] splitStringByLength(String str, int len) {
        if ((str == null) || (str.equals(""))) {
            Log.d(TAG, "splitStringByLength(): the string is null");
            return null;
        } else if (len <= 0) {
            Log.d(TAG, "splitStringByLength(): the length < 0");
            return null;
        }
        Log.d(TAG, "splitStringByLength(): now split \"" + str +
                "\" by length " + len);
        int subMessageNumber = (str.length() + len - 1) / len;
        String[] subStrArray = new String[subMessageNumber];
        for (int i = 0; i < subMessageNumber; i++) {
            if (i < subMessageNumber - 1) {
                subStrArray[i] = str.substring(i * len, (i + 1) * len);
            } else {
                subStrArray[i] = str.substring(i * len);
            }
        }
        return subStrArray;
    }
}
