/*
 * lolila: native half of com.sollavex.utils.varth (System.loadLibrary("lolila")).
 *
 * Byte layout (the replacement server reads and writes the same bytes):
 *
 *   cinex(text, tag) -> bytes
 *     [0]            'L' (0x4C)                       magic
 *     [1]            0x01                             version
 *     [2]            n = length of the tag bytes      0..255 (a longer tag is cut to 255 bytes)
 *     [3 .. 3+n)     tag bytes (ASCII, e.g. varth.shoot's "yyyyMMddhhmmss" timestamp)
 *     [3+n .. L-4)   p[i] ^ k[i] for every UTF-8 byte p[i] of text (i = 0, 1, ...), where
 *                    k[i] = (n > 0 ? tag[i % n] : 0) ^ ((0x5A + i) & 0xFF)
 *     [L-4 .. L)     FNV-1a 32-bit hash of the plain UTF-8 bytes, big-endian
 *                    (offset basis 0x811C9DC5, prime 0x01000193)
 *   cin(text) = cinex(text, "")  (n = 0)
 *
 *   cout(bytes, len) / coutex(bytes, len): the inverse (the tag is read from the bytes); the first
 *   len bytes of the array are decoded. On failure they return null and set the error code:
 *     1 = null input / too short (fewer than 7 bytes) / not hex (pul)
 *     2 = bad magic or version, or the tag length runs past the end
 *     3 = checksum mismatch
 *   err() returns the code of the last decode (0 when it succeeded).
 *
 *   fun(str) = uppercase hex of cin(str); pul(hex) = cout of the hex-decoded bytes.
 *
 * Text is converted between Java's UTF-16 and standard UTF-8 here (not JNI's modified UTF-8),
 * so the bytes equal Java's str.getBytes("UTF-8").
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

#define LOLILA_MAGIC   0x4C
#define LOLILA_VERSION 0x01
#define LOLILA_MIN_LEN 7

static volatile int g_err = 0;

static uint32_t fnv1a(const unsigned char *p, size_t len) {
	uint32_t h = 0x811C9DC5u;
	size_t i;
	for (i = 0; i < len; i++) {
		h ^= p[i];
		h *= 0x01000193u;
	}
	return h;
}

/* UTF-16 -> UTF-8 (unpaired surrogates become U+FFFD). Caller frees *out. */
static int utf16_to_utf8(const jchar *s, jsize n, unsigned char **out, size_t *outLen) {
	unsigned char *buf = (unsigned char *) malloc((size_t) n * 3 + 1);
	size_t o = 0;
	jsize i;
	if (buf == NULL) return -1;
	for (i = 0; i < n; i++) {
		uint32_t c = s[i];
		if (c >= 0xD800 && c <= 0xDBFF && i + 1 < n && s[i + 1] >= 0xDC00 && s[i + 1] <= 0xDFFF) {
			c = 0x10000 + ((c - 0xD800) << 10) + (s[i + 1] - 0xDC00);
			i++;
		} else if (c >= 0xD800 && c <= 0xDFFF) {
			c = 0xFFFD;
		}
		if (c < 0x80) {
			buf[o++] = (unsigned char) c;
		} else if (c < 0x800) {
			buf[o++] = (unsigned char) (0xC0 | (c >> 6));
			buf[o++] = (unsigned char) (0x80 | (c & 0x3F));
		} else if (c < 0x10000) {
			buf[o++] = (unsigned char) (0xE0 | (c >> 12));
			buf[o++] = (unsigned char) (0x80 | ((c >> 6) & 0x3F));
			buf[o++] = (unsigned char) (0x80 | (c & 0x3F));
		} else {
			buf[o++] = (unsigned char) (0xF0 | (c >> 18));
			buf[o++] = (unsigned char) (0x80 | ((c >> 12) & 0x3F));
			buf[o++] = (unsigned char) (0x80 | ((c >> 6) & 0x3F));
			buf[o++] = (unsigned char) (0x80 | (c & 0x3F));
		}
	}
	*out = buf;
	*outLen = o;
	return 0;
}

/* UTF-8 -> Java String (malformed sequences become U+FFFD). */
static jstring utf8_to_jstring(JNIEnv *env, const unsigned char *p, size_t n) {
	jchar *buf = (jchar *) malloc((n + 1) * sizeof(jchar));
	size_t i = 0, o = 0;
	jstring result;
	if (buf == NULL) return NULL;
	while (i < n) {
		unsigned char b = p[i];
		uint32_t c;
		int extra;
		if (b < 0x80) { c = b; extra = 0; }
		else if ((b & 0xE0) == 0xC0) { c = b & 0x1F; extra = 1; }
		else if ((b & 0xF0) == 0xE0) { c = b & 0x0F; extra = 2; }
		else if ((b & 0xF8) == 0xF0) { c = b & 0x07; extra = 3; }
		else { buf[o++] = 0xFFFD; i++; continue; }
		{
			int k, ok = 1;
			for (k = 1; k <= extra; k++) {
				if (i + k >= n || (p[i + k] & 0xC0) != 0x80) { ok = 0; break; }
				c = (c << 6) | (p[i + k] & 0x3F);
			}
			if (!ok) { buf[o++] = 0xFFFD; i++; continue; }
			i += extra + 1;
		}
		if (c >= 0x10000) {
			c -= 0x10000;
			buf[o++] = (jchar) (0xD800 + (c >> 10));
			buf[o++] = (jchar) (0xDC00 + (c & 0x3FF));
		} else {
			buf[o++] = (jchar) c;
		}
	}
	result = (*env)->NewString(env, buf, (jsize) o);
	free(buf);
	return result;
}

/* Reads a Java String as UTF-8 bytes; returns -1 for null. */
static int jstring_utf8(JNIEnv *env, jstring s, unsigned char **out, size_t *outLen) {
	const jchar *chars;
	jsize n;
	int rc;
	if (s == NULL) return -1;
	n = (*env)->GetStringLength(env, s);
	chars = (*env)->GetStringChars(env, s, NULL);
	if (chars == NULL) return -1;
	rc = utf16_to_utf8(chars, n, out, outLen);
	(*env)->ReleaseStringChars(env, s, chars);
	return rc;
}

/* Builds the encoded block into a new malloc'd buffer. */
static unsigned char *encode(const unsigned char *text, size_t textLen,
		const unsigned char *tag, size_t tagLen, size_t *outLen) {
	size_t total, i;
	unsigned char *out;
	uint32_t h;
	if (tagLen > 255) tagLen = 255;
	total = 3 + tagLen + textLen + 4;
	out = (unsigned char *) malloc(total);
	if (out == NULL) return NULL;
	out[0] = LOLILA_MAGIC;
	out[1] = LOLILA_VERSION;
	out[2] = (unsigned char) tagLen;
	if (tagLen > 0) memcpy(out + 3, tag, tagLen);
	for (i = 0; i < textLen; i++) {
		unsigned char k = (unsigned char) (((tagLen > 0) ? tag[i % tagLen] : 0) ^ ((0x5A + i) & 0xFF));
		out[3 + tagLen + i] = text[i] ^ k;
	}
	h = fnv1a(text, textLen);
	out[total - 4] = (unsigned char) (h >> 24);
	out[total - 3] = (unsigned char) (h >> 16);
	out[total - 2] = (unsigned char) (h >> 8);
	out[total - 1] = (unsigned char) h;
	*outLen = total;
	return out;
}

/* Decodes the block; sets g_err; returns malloc'd plain bytes or NULL. */
static unsigned char *decode(const unsigned char *in, size_t len, size_t *outLen) {
	size_t n, textLen, i;
	const unsigned char *tag;
	unsigned char *plain;
	uint32_t h, stored;
	if (in == NULL || len < LOLILA_MIN_LEN) { g_err = 1; return NULL; }
	if (in[0] != LOLILA_MAGIC || in[1] != LOLILA_VERSION) { g_err = 2; return NULL; }
	n = in[2];
	if (3 + n + 4 > len) { g_err = 2; return NULL; }
	tag = in + 3;
	textLen = len - 3 - n - 4;
	plain = (unsigned char *) malloc(textLen + 1);
	if (plain == NULL) { g_err = 1; return NULL; }
	for (i = 0; i < textLen; i++) {
		unsigned char k = (unsigned char) (((n > 0) ? tag[i % n] : 0) ^ ((0x5A + i) & 0xFF));
		plain[i] = in[3 + n + i] ^ k;
	}
	h = fnv1a(plain, textLen);
	stored = ((uint32_t) in[len - 4] << 24) | ((uint32_t) in[len - 3] << 16)
			| ((uint32_t) in[len - 2] << 8) | (uint32_t) in[len - 1];
	if (h != stored) { free(plain); g_err = 3; return NULL; }
	g_err = 0;
	*outLen = textLen;
	return plain;
}

static jbyteArray to_jbytes(JNIEnv *env, const unsigned char *p, size_t n) {
	jbyteArray arr = (*env)->NewByteArray(env, (jsize) n);
	if (arr != NULL) (*env)->SetByteArrayRegion(env, arr, 0, (jsize) n, (const jbyte *) p);
	return arr;
}

static jbyteArray do_cinex(JNIEnv *env, jstring text, jstring tag) {
	unsigned char *t = NULL, *g = NULL, *enc;
	size_t tl = 0, gl = 0, el = 0;
	jbyteArray result;
	if (jstring_utf8(env, text, &t, &tl) != 0) { g_err = 1; return NULL; }
	if (tag != NULL && jstring_utf8(env, tag, &g, &gl) != 0) { free(t); g_err = 1; return NULL; }
	enc = encode(t, tl, g, gl, &el);
	free(t);
	free(g);
	if (enc == NULL) { g_err = 1; return NULL; }
	result = to_jbytes(env, enc, el);
	free(enc);
	return result;
}

static jstring do_cout(JNIEnv *env, jbyteArray data, jint len) {
	jsize arrLen;
	jbyte *bytes;
	unsigned char *plain;
	size_t pl = 0;
	jstring result;
	if (data == NULL || len < 0) { g_err = 1; return NULL; }
	arrLen = (*env)->GetArrayLength(env, data);
	if (len > arrLen) len = arrLen;
	bytes = (*env)->GetByteArrayElements(env, data, NULL);
	if (bytes == NULL) { g_err = 1; return NULL; }
	plain = decode((const unsigned char *) bytes, (size_t) len, &pl);
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	if (plain == NULL) return NULL;
	result = utf8_to_jstring(env, plain, pl);
	free(plain);
	return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_sollavex_utils_varth_cin(JNIEnv *env, jclass cls, jstring key) {
	return do_cinex(env, key, NULL);
}

JNIEXPORT jbyteArray JNICALL Java_com_sollavex_utils_varth_cinex(JNIEnv *env, jclass cls, jstring key, jstring tag) {
	return do_cinex(env, key, tag);
}

JNIEXPORT jstring JNICALL Java_com_sollavex_utils_varth_cout(JNIEnv *env, jclass cls, jbyteArray data, jint len) {
	return do_cout(env, data, len);
}

JNIEXPORT jstring JNICALL Java_com_sollavex_utils_varth_coutex(JNIEnv *env, jclass cls, jbyteArray data, jint len) {
	return do_cout(env, data, len);
}

JNIEXPORT jstring JNICALL Java_com_sollavex_utils_varth_fun(JNIEnv *env, jclass cls, jstring str) {
	static const char HEX[] = "0123456789ABCDEF";
	unsigned char *t = NULL, *enc;
	size_t tl = 0, el = 0, i;
	char *hex;
	jstring result;
	if (jstring_utf8(env, str, &t, &tl) != 0) { g_err = 1; return NULL; }
	enc = encode(t, tl, NULL, 0, &el);
	free(t);
	if (enc == NULL) { g_err = 1; return NULL; }
	hex = (char *) malloc(el * 2 + 1);
	if (hex == NULL) { free(enc); g_err = 1; return NULL; }
	for (i = 0; i < el; i++) {
		hex[2 * i] = HEX[enc[i] >> 4];
		hex[2 * i + 1] = HEX[enc[i] & 0x0F];
	}
	hex[el * 2] = '\0';
	free(enc);
	result = (*env)->NewStringUTF(env, hex);
	free(hex);
	return result;
}

static int hexval(unsigned char c) {
	if (c >= '0' && c <= '9') return c - '0';
	if (c >= 'A' && c <= 'F') return c - 'A' + 10;
	if (c >= 'a' && c <= 'f') return c - 'a' + 10;
	return -1;
}

JNIEXPORT jstring JNICALL Java_com_sollavex_utils_varth_pul(JNIEnv *env, jclass cls, jstring str) {
	unsigned char *h = NULL, *bytes, *plain;
	size_t hl = 0, bl, i, pl = 0;
	jstring result;
	if (jstring_utf8(env, str, &h, &hl) != 0) { g_err = 1; return NULL; }
	if (hl % 2 != 0) { free(h); g_err = 1; return NULL; }
	bl = hl / 2;
	bytes = (unsigned char *) malloc(bl + 1);
	if (bytes == NULL) { free(h); g_err = 1; return NULL; }
	for (i = 0; i < bl; i++) {
		int hi = hexval(h[2 * i]), lo = hexval(h[2 * i + 1]);
		if (hi < 0 || lo < 0) { free(h); free(bytes); g_err = 1; return NULL; }
		bytes[i] = (unsigned char) ((hi << 4) | lo);
	}
	free(h);
	plain = decode(bytes, bl, &pl);
	free(bytes);
	if (plain == NULL) return NULL;
	result = utf8_to_jstring(env, plain, pl);
	free(plain);
	return result;
}

JNIEXPORT jint JNICALL Java_com_sollavex_utils_varth_err(JNIEnv *env, jclass cls) {
	return g_err;
}
