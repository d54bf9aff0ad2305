package com.talrafen.internal;

import android.text.TextUtils;

public class CustomBase64 {
    private static final byte[] encodeTable = new byte[]{'0', 'K', 'a', 'j', 'D', '7', 'A', 'Z', 'c', 'F', '2', 'Q', 'n', 'P', 'r', '5', 'f', 'w', 'i', 'H', 'R', 'N',
            'y', 'g', 'm', 'u', 'p', 'U', 'T', 'I', 'X', 'x', '6', '9', 'B', 'W', 'b', '-', 'h', 'M', 'C', 'G', 'J', 'o', '_', 'V', '8', 'E', 's', 'k', 'z', '1',
            'Y', 'd', 'v', 'L', '3', '4', 'l', 'e', 't', 'q', 'S', 'O'};

    private static final byte[] decodeTable = new byte[128];

    static {
        for (int i = 0; i < encodeTable.length; i++) {
            decodeTable[encodeTable[i]] = (byte) i;
        }
    }

    // encode
    public String encode(String str) {

        if (TextUtils.isEmpty(str)) {
            return "";
        }

        int restSize = str.getBytes().length % 3;
        if (restSize > 0 && restSize < 3) {
            for (int i = 0; i < 3 - restSize; i++) {
                str += "$";
            }
        }

        byte[] strBytes = str.getBytes();

        byte[] encodeOutput = new byte[strBytes.length / 3 * 4];

        for (int i = 0, j = 0; i < strBytes.length; i += 3, j += 4) {
            encodeOutput[j] = encodeTable[(strBytes[i] & 0xFC) >> 2];
            encodeOutput[j + 1] = encodeTable[((strBytes[i] & 0x03) << 4) + ((strBytes[i + 1] & 0xF0) >> 4)];
            encodeOutput[j + 2] = encodeTable[((strBytes[i + 1] & 0x0F) << 2) + ((strBytes[i + 2] & 0xC0) >> 6)];
            encodeOutput[j + 3] = encodeTable[(strBytes[i + 2] & 0x3F)];
        }

        return new String(encodeOutput);
    }

    // decode
    public String decode(String str) {

        if (str == null || str.length() < 4) {
            return null;
        }

        try {
            String decodeStr = new String(decodeBytes(str));

            // trim all '$'
            while (decodeStr.endsWith("$")) {
                decodeStr = decodeStr.substring(0, decodeStr.length() - 1);
            }

            return decodeStr;
        } catch (Exception ex) {
            return "";
        }
    }

    private byte[] decodeBytes(String str) {
        if (isValidEncoded(str)) {
            return null;
        }

        if (str == null || str.length() < 4) {
            return null;
        }

        byte[] decodeOutput;

        // special case
        if (str.charAt(str.length() - 2) == '$') {
            decodeOutput = new byte[(str.length() / 4 - 1) * 3 + 1];
        } else if (str.charAt(str.length() - 1) == '$') {
            decodeOutput = new byte[(str.length() / 4 - 1) * 3 + 2];
        } else {
            decodeOutput = new byte[(str.length() / 4) * 3];
        }

        // decode all without last 4 bytes
        for (int i = 0, j = 0; i < str.length() - 4; i += 4, j += 3) {
            byte v1 = decodeTable[str.charAt(i)];
            byte v2 = decodeTable[str.charAt(i + 1)];
            byte v3 = decodeTable[str.charAt(i + 2)];
            byte v4 = decodeTable[str.charAt(i + 3)];
            decodeOutput[j] = (byte) (v1 << 2 | v2 >> 4);
            decodeOutput[j + 1] = (byte) (v2 << 4 | v3 >> 2);
            decodeOutput[j + 2] = (byte) (v3 << 6 | v4);
        }

        // special case
        if (str.charAt(str.length() - 2) == '$') {
            byte v1 = decodeTable[str.charAt(str.length() - 4)];
            byte v2 = decodeTable[str.charAt(str.length() - 3)];
            decodeOutput[decodeOutput.length - 1] = (byte) (v1 << 2 | v2 >> 4);
        } else if (str.charAt(str.length() - 1) == '$') {
            byte v1 = decodeTable[str.charAt(str.length() - 4)];
            byte v2 = decodeTable[str.charAt(str.length() - 3)];
            byte v3 = decodeTable[str.charAt(str.length() - 2)];
            decodeOutput[decodeOutput.length - 2] = (byte) (v1 << 2 | v2 >> 4);
            decodeOutput[decodeOutput.length - 1] = (byte) (v2 << 4 | v3 >> 2);
        } else {
            byte v1 = decodeTable[str.charAt(str.length() - 4)];
            byte v2 = decodeTable[str.charAt(str.length() - 3)];
            byte v3 = decodeTable[str.charAt(str.length() - 2)];
            byte v4 = decodeTable[str.charAt(str.length() - 1)];
            decodeOutput[decodeOutput.length - 3] = (byte) (v1 << 2 | v2 >> 4);
            decodeOutput[decodeOutput.length - 2] = (byte) (v2 << 4 | v3 >> 2);
            decodeOutput[decodeOutput.length - 1] = (byte) (v4 | v3 << 6);
        }

        return decodeOutput;
    }

    // Returns true when the string is null or contains a character outside the alphabet.
    private boolean isValidEncoded(String str) {
        if (str == null) {
            return true;
        }

        for (int i = 0; i < str.length(); i++) {
            byte b = (byte) str.charAt(i);
            if (!isValidChar(b)) {
                return true;
            }
        }

        return false;
    }

    private boolean isValidChar(byte b) {
        if (b == '$') {
            return true;
        }
        if (b < 0 || b >= 128) {
            return false;
        }
        return decodeTable[b] != -1;
    }
}
