package com.sollavex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密请求体（varth/lolila）与握手头（Des3）：与替代服务端约定的格式
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VarthCryptoTest {

    private static final String TEXT = "{\"phone\":\"13800001234\",\"name\":\"要出发\"}";

    @Test
    public void shootThenBombGivesTheTextBack() {
        // bomb must undo shoot exactly, with err() reporting 0 on success.
        String pub = varth.shoot(TEXT);
        assertEquals(TEXT, varth.bomb(pub));
        assertEquals(0, varth.err());
        // 字节格式：'L' 0x01 n tag[n] ... ，tag为14位时间戳
        byte[] raw = Base64.decode(pub, Base64.NO_WRAP);
        // Header is 3 bytes: 'L', 0x01 and the tag length, then the 14-byte tag, so the body
        // starts at index 17.
        assertEquals(0x4C, raw[0]);
        assertEquals(0x01, raw[1]);
        assertEquals(14, raw[2]);
        assertEquals(TEXT, varth.pul(varth.fun(TEXT)));
    }

    @Test
    public void corruptedTextGivesNullAndAnErrorCode() {
        byte[] raw = Base64.decode(varth.shoot(TEXT), Base64.NO_WRAP);
        // Index 20 lies past the header and tag, so this flips a body bit and must give error 3.
        raw[20] ^= 0x01;
        assertNull(varth.bomb(Base64.encodeToString(raw, Base64.NO_WRAP)));
        assertEquals(3, varth.err());

        // The body is still corrupted here, yet the code must be 2, so the first byte is checked
        // before the body.
        raw[0] = 'X';
        assertNull(varth.bomb(Base64.encodeToString(raw, Base64.NO_WRAP)));
        assertEquals(2, varth.err());

        // Only a nonzero code is required for this input.
        assertNull(varth.bomb("AAA="));
        assertNotEquals(0, varth.err());
    }

    @Test
    public void handshakeIsTripleDesEcbWithTheKeyRepeatedTo24Bytes() throws Exception {
        String plain = "YOUR_HANDSHAKE_SECRET#2026-12-10 08:00:00";
        // The 12-byte key, repeated twice, gives the 24 bytes that DESede needs.
        String header = Des3.encrypt1(plain, "YOUR_DES_KEY");
        byte[] key = "YOUR_DES_KEYYOUR_DES_KEY".getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
        // The header must be plain Base64 that the JDK decoder reads as it stands.
        byte[] out = cipher.doFinal(java.util.Base64.getDecoder().decode(header));
        assertArrayEquals(plain.getBytes(StandardCharsets.UTF_8), out);
    }
}
