/*
 * imagelib_1_95-jni: the native image engine behind ILvImage, Blur, Filters and Frames.
 * An image handle points to an Img: width, height, a format number (1 from a Bitmap, 2 from a
 * JPEG file) and 32-bit ARGB pixels, the same layout as a Java int colour.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <setjmp.h>
#include <jpeglib.h>

typedef struct {
    int w, h, format;
    size_t cap; /* pixels the buffer holds */
    uint32_t *px;
} Img;

#define IMG(h) ((Img *) (intptr_t) (h))
#define HANDLE(i) ((jlong) (intptr_t) (i))
#define A(c) ((c) >> 24)
#define R(c) (((c) >> 16) & 0xFF)
#define G(c) (((c) >> 8) & 0xFF)
#define B(c) ((c) & 0xFF)
#define ARGB(a, r, g, b) (((uint32_t) (a) << 24) | ((uint32_t) (r) << 16) | ((uint32_t) (g) << 8) | (uint32_t) (b))

static void img_free(Img *img) {
    if (img) {
        free(img->px);
        free(img);
    }
}

/* A new blank image; a pooled container is reused when its buffer is large enough, else freed. */
static Img *img_new(int w, int h, int format, jlong container) {
    Img *img = IMG(container);
    size_t n = (size_t) (w > 0 ? w : 0) * (h > 0 ? h : 0);
    if (img && img->cap < n) {
        img_free(img);
        img = NULL;
    }
    if (!img) {
        img = calloc(1, sizeof(Img));
        if (!img) return NULL;
        img->px = calloc(n ? n : 1, 4);
        if (!img->px) {
            free(img);
            return NULL;
        }
        img->cap = n;
    } else {
        memset(img->px, 0, n * 4);
    }
    img->w = w > 0 ? w : 0;
    img->h = h > 0 ? h : 0;
    img->format = format;
    return img;
}

static uint32_t blend(uint32_t dst, uint32_t src, int a) {
    if (a >= 255) return src;
    if (a <= 0) return dst;
    return ARGB(A(dst) + (((int) A(src) - (int) A(dst)) * a) / 255, R(dst) + (((int) R(src) - (int) R(dst)) * a) / 255,
                G(dst) + (((int) G(src) - (int) G(dst)) * a) / 255, B(dst) + (((int) B(src) - (int) B(dst)) * a) / 255);
}

/* Mean of the source pixels in [x0, x1) x [y0, y1), clipped to the image. */
static uint32_t box_mean(const Img *s, int x0, int y0, int x1, int y1) {
    if (x0 < 0) x0 = 0;
    if (y0 < 0) y0 = 0;
    if (x1 > s->w) x1 = s->w;
    if (y1 > s->h) y1 = s->h;
    if (x1 <= x0) x1 = x0 + 1 <= s->w ? x0 + 1 : (x0 = s->w - 1) + 1;
    if (y1 <= y0) y1 = y0 + 1 <= s->h ? y0 + 1 : (y0 = s->h - 1) + 1;
    unsigned long a = 0, r = 0, g = 0, b = 0, n = (unsigned long) (x1 - x0) * (y1 - y0);
    for (int y = y0; y < y1; y++) {
        const uint32_t *row = s->px + (size_t) y * s->w;
        for (int x = x0; x < x1; x++) {
            uint32_t c = row[x];
            a += A(c); r += R(c); g += G(c); b += B(c);
        }
    }
    return ARGB(a / n, r / n, g / n, b / n);
}

static uint32_t bilinear(const Img *s, float fx, float fy) {
    if (fx < 0) fx = 0;
    if (fy < 0) fy = 0;
    if (fx > s->w - 1) fx = s->w - 1;
    if (fy > s->h - 1) fy = s->h - 1;
    int x0 = (int) fx, y0 = (int) fy;
    int x1 = x0 + 1 < s->w ? x0 + 1 : x0, y1 = y0 + 1 < s->h ? y0 + 1 : y0;
    int wx = (int) ((fx - x0) * 256), wy = (int) ((fy - y0) * 256);
    uint32_t c00 = s->px[(size_t) y0 * s->w + x0], c10 = s->px[(size_t) y0 * s->w + x1];
    uint32_t c01 = s->px[(size_t) y1 * s->w + x0], c11 = s->px[(size_t) y1 * s->w + x1];
    uint32_t out = 0;
    for (int sh = 0; sh < 32; sh += 8) {
        int top = ((c00 >> sh) & 0xFF) * (256 - wx) + ((c10 >> sh) & 0xFF) * wx;
        int bottom = ((c01 >> sh) & 0xFF) * (256 - wx) + ((c11 >> sh) & 0xFF) * wx;
        out |= (uint32_t) (((top * (256 - wy) + bottom * wy) >> 16) & 0xFF) << sh;
    }
    return out;
}

/*
 * Draws the source region (sx, sy, sw, sh) scaled into (tx, ty, tw, th) of dst, clipped to dst, at
 * opacity alpha; alphaMethod 1 also multiplies by each source pixel's own alpha. Shrinking averages
 * the covered pixels, enlarging interpolates.
 */
static void scale_into(const Img *s, int sx, int sy, int sw, int sh, Img *d, int tx, int ty, int tw, int th,
                       int alpha, int alphaMethod) {
    if (!s || !d || sw <= 0 || sh <= 0 || tw <= 0 || th <= 0 || s->w == 0 || s->h == 0) return;
    float kx = (float) sw / tw, ky = (float) sh / th;
    int shrink = kx > 1.0f || ky > 1.0f;
    int i0 = tx < 0 ? -tx : 0, j0 = ty < 0 ? -ty : 0;
    int i1 = tx + tw > d->w ? d->w - tx : tw, j1 = ty + th > d->h ? d->h - ty : th;
    for (int j = j0; j < j1; j++) {
        uint32_t *row = d->px + (size_t) (ty + j) * d->w + tx;
        for (int i = i0; i < i1; i++) {
            uint32_t c;
            if (shrink) {
                c = box_mean(s, sx + (int) (i * kx), sy + (int) (j * ky), sx + (int) ((i + 1) * kx), sy + (int) ((j + 1) * ky));
            } else {
                c = bilinear(s, sx + (i + 0.5f) * kx - 0.5f, sy + (j + 0.5f) * ky - 0.5f);
            }
            int a = alpha;
            if (alphaMethod == 1) {
                /* drawn over: the pixel's own alpha weights it, the result's alpha only grows */
                a = alpha * (int) A(c) / 255;
                c |= 0xFF000000u;
            }
            row[i] = blend(row[i], c, a);
        }
    }
}

static Img *rotated(const Img *s, int degrees, jlong container) {
    int w = degrees == 180 ? s->w : s->h, h = degrees == 180 ? s->h : s->w;
    Img *d = img_new(w, h, s->format, container);
    if (!d) return NULL;
    for (int y = 0; y < s->h; y++) {
        for (int x = 0; x < s->w; x++) {
            int dx, dy;
            if (degrees == 90) { dx = s->h - 1 - y; dy = x; }
            else if (degrees == 180) { dx = s->w - 1 - x; dy = s->h - 1 - y; }
            else { dx = y; dy = s->w - 1 - x; }
            d->px[(size_t) dy * w + dx] = s->px[(size_t) y * s->w + x];
        }
    }
    return d;
}

/* ---- Bitmap access through its Java methods ---- */

static int bitmap_size(JNIEnv *env, jobject bitmap, int *w, int *h) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    *w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    *h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    return !(*env)->ExceptionCheck(env);
}

/* Writes w x h pixels from px (row stride w) into the bitmap at (x, y), clipped to the bitmap. */
static void bitmap_put(JNIEnv *env, jobject bitmap, const uint32_t *px, int x, int y, int w, int h) {
    int bw, bh;
    if (!bitmap_size(env, bitmap, &bw, &bh)) return;
    int x0 = x < 0 ? 0 : x, y0 = y < 0 ? 0 : y;
    int x1 = x + w > bw ? bw : x + w, y1 = y + h > bh ? bh : y + h;
    if (x1 <= x0 || y1 <= y0) return;
    jintArray arr = (*env)->NewIntArray(env, w * h);
    if (!arr) return;
    (*env)->SetIntArrayRegion(env, arr, 0, w * h, (const jint *) px);
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID set = (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V");
    (*env)->CallVoidMethod(env, bitmap, set, arr, (y0 - y) * w + (x0 - x), w, x0, y0, x1 - x0, y1 - y0);
    (*env)->DeleteLocalRef(env, arr);
}

#define FN(cls, name) JNICALL Java_com_pelnolin_imagelib_java_##cls##_##name

/* ---- ILvImage ---- */

JNIEXPORT jlong FN(ILvImage, init3)(JNIEnv *env, jclass c, jint w, jint h, jint type) {
    return HANDLE(img_new(w, h, type, 0));
}

JNIEXPORT jlong FN(ILvImage, init)(JNIEnv *env, jclass c, jobject bitmap) {
    int w, h;
    if (!bitmap || !bitmap_size(env, bitmap, &w, &h)) return 0;
    Img *img = img_new(w, h, 1, 0);
    if (!img) return 0;
    jintArray arr = (*env)->NewIntArray(env, w * h);
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    jmethodID get = (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V");
    (*env)->CallVoidMethod(env, bitmap, get, arr, 0, w, 0, 0, w, h);
    (*env)->GetIntArrayRegion(env, arr, 0, w * h, (jint *) img->px);
    (*env)->DeleteLocalRef(env, arr);
    return HANDLE(img);
}

struct jpeg_fail {
    struct jpeg_error_mgr mgr;
    jmp_buf jump;
};

static void jpeg_fail_exit(j_common_ptr cinfo) {
    longjmp(((struct jpeg_fail *) cinfo->err)->jump, 1);
}

/* Decodes a JPEG, shrunk so that its longer side is at most scale; 0 when it can't be read. */
JNIEXPORT jlong FN(ILvImage, initFromJpegFile)(JNIEnv *env, jclass c, jstring path, jint scale) {
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(name, "rb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (!f) return 0;
    struct jpeg_decompress_struct cinfo;
    struct jpeg_fail err;
    Img *volatile img = NULL;
    JSAMPLE *volatile line = NULL;
    cinfo.err = jpeg_std_error(&err.mgr);
    err.mgr.error_exit = jpeg_fail_exit;
    if (setjmp(err.jump)) {
        jpeg_destroy_decompress(&cinfo);
        fclose(f);
        img_free(img);
        free(line);
        return 0;
    }
    jpeg_create_decompress(&cinfo);
    jpeg_stdio_src(&cinfo, f);
    jpeg_read_header(&cinfo, TRUE);
    int longer = cinfo.image_width > cinfo.image_height ? cinfo.image_width : cinfo.image_height;
    cinfo.scale_denom = 8;
    cinfo.scale_num = 8;
    /* the decoder's own 1/8 steps, staying at or above the wanted size */
    while (scale > 0 && cinfo.scale_num > 1 && longer * (int) (cinfo.scale_num - 1) / 8 >= scale) cinfo.scale_num--;
    int cmyk = cinfo.jpeg_color_space == JCS_CMYK || cinfo.jpeg_color_space == JCS_YCCK;
    cinfo.out_color_space = cmyk ? JCS_CMYK : JCS_RGB;
    jpeg_start_decompress(&cinfo);
    int w = cinfo.output_width, h = cinfo.output_height, n = cinfo.output_components;
    img = img_new(w, h, 2, 0);
    line = malloc((size_t) w * n);
    if (!img || !line) longjmp(err.jump, 1);
    while (cinfo.output_scanline < cinfo.output_height) {
        uint32_t *row = img->px + (size_t) cinfo.output_scanline * w;
        JSAMPROW rows[1] = {line};
        jpeg_read_scanlines(&cinfo, rows, 1);
        for (int x = 0; x < w; x++) {
            const JSAMPLE *p = line + x * n;
            if (cmyk) {
                row[x] = ARGB(255, p[0] * p[3] / 255, p[1] * p[3] / 255, p[2] * p[3] / 255);
            } else {
                row[x] = ARGB(255, p[0], p[1], p[2]);
            }
        }
    }
    jpeg_finish_decompress(&cinfo);
    jpeg_destroy_decompress(&cinfo);
    fclose(f);
    free(line);
    if (scale > 0 && (w > scale || h > scale)) {
        int tw = w >= h ? scale : (int) ((long) w * scale / h), th = w >= h ? (int) ((long) h * scale / w) : scale;
        Img *small = img_new(tw > 0 ? tw : 1, th > 0 ? th : 1, 2, 0);
        scale_into(img, 0, 0, w, h, small, 0, 0, small->w, small->h, 255, 0);
        img_free(img);
        return HANDLE(small);
    }
    return HANDLE(img);
}

JNIEXPORT jint FN(ILvImage, saveToJpeg)(JNIEnv *env, jclass c, jlong handle, jstring path, jint quality) {
    Img *img = IMG(handle);
    if (!img || img->w == 0 || img->h == 0) return -1;
    const char *name = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(name, "wb");
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (!f) return -1;
    struct jpeg_compress_struct cinfo;
    struct jpeg_fail err;
    JSAMPLE *volatile line = malloc((size_t) img->w * 3);
    cinfo.err = jpeg_std_error(&err.mgr);
    err.mgr.error_exit = jpeg_fail_exit;
    if (!line || setjmp(err.jump)) {
        jpeg_destroy_compress(&cinfo);
        fclose(f);
        free(line);
        return -1;
    }
    jpeg_create_compress(&cinfo);
    jpeg_stdio_dest(&cinfo, f);
    cinfo.image_width = img->w;
    cinfo.image_height = img->h;
    cinfo.input_components = 3;
    cinfo.in_color_space = JCS_RGB;
    jpeg_set_defaults(&cinfo);
    jpeg_set_quality(&cinfo, quality, TRUE);
    jpeg_start_compress(&cinfo, TRUE);
    while (cinfo.next_scanline < cinfo.image_height) {
        const uint32_t *row = img->px + (size_t) cinfo.next_scanline * img->w;
        for (int x = 0; x < img->w; x++) {
            line[x * 3] = R(row[x]);
            line[x * 3 + 1] = G(row[x]);
            line[x * 3 + 2] = B(row[x]);
        }
        JSAMPROW rows[1] = {line};
        jpeg_write_scanlines(&cinfo, rows, 1);
    }
    jpeg_finish_compress(&cinfo);
    jpeg_destroy_compress(&cinfo);
    free(line);
    return fclose(f) == 0 ? 0 : -1;
}

JNIEXPORT jlong FN(ILvImage, clone)(JNIEnv *env, jclass c, jlong handle) {
    Img *s = IMG(handle);
    if (!s) return 0;
    Img *d = img_new(s->w, s->h, s->format, 0);
    if (d) memcpy(d->px, s->px, (size_t) s->w * s->h * 4);
    return HANDLE(d);
}

JNIEXPORT jlong FN(ILvImage, free)(JNIEnv *env, jclass c, jlong handle) {
    img_free(IMG(handle));
    return 0;
}

JNIEXPORT jint FN(ILvImage, getWidth)(JNIEnv *env, jclass c, jlong handle) {
    return handle ? IMG(handle)->w : 0;
}

JNIEXPORT jint FN(ILvImage, getHeight)(JNIEnv *env, jclass c, jlong handle) {
    return handle ? IMG(handle)->h : 0;
}

JNIEXPORT jint FN(ILvImage, getFormat)(JNIEnv *env, jclass c, jlong handle) {
    return handle ? IMG(handle)->format : 0;
}

JNIEXPORT jint FN(ILvImage, getPixelsBufferSize)(JNIEnv *env, jclass c, jlong handle) {
    return handle ? (jint) (IMG(handle)->cap * 4) : 0;
}

JNIEXPORT jlong FN(ILvImage, createCompatybileImage)(JNIEnv *env, jclass c, jlong handle, jint format) {
    Img *s = IMG(handle);
    return s ? HANDLE(img_new(s->w, s->h, format, 0)) : 0;
}

JNIEXPORT void FN(ILvImage, copyToBitmap)(JNIEnv *env, jclass c, jobject bitmap, jlong handle) {
    Img *s = IMG(handle);
    if (s && bitmap) bitmap_put(env, bitmap, s->px, 0, 0, s->w, s->h);
}

JNIEXPORT void FN(ILvImage, scaleToBitmap)(JNIEnv *env, jclass c, jobject bitmap, jlong handle, jint x, jint y, jint w, jint h) {
    Img *s = IMG(handle);
    if (!s || !bitmap || w <= 0 || h <= 0) return;
    Img *tmp = img_new(w, h, s->format, 0);
    if (!tmp) return;
    scale_into(s, 0, 0, s->w, s->h, tmp, 0, 0, w, h, 255, 0);
    bitmap_put(env, bitmap, tmp->px, x, y, w, h);
    img_free(tmp);
}

JNIEXPORT jlong FN(ILvImage, createScaledImage)(JNIEnv *env, jclass c, jlong handle, jint x, jint y, jint sw, jint sh,
                                                jint w, jint h, jint method, jlong container) {
    Img *s = IMG(handle);
    if (!s) {
        img_free(IMG(container));
        return 0;
    }
    Img *d = img_new(w, h, s->format, container);
    scale_into(s, x, y, sw, sh, d, 0, 0, w, h, 255, 0);
    return HANDLE(d);
}

static jlong rotate(jlong handle, int degrees, jlong container) {
    if (!handle) {
        img_free(IMG(container));
        return 0;
    }
    return HANDLE(rotated(IMG(handle), degrees, container));
}

JNIEXPORT jlong FN(ILvImage, rotate90)(JNIEnv *env, jclass c, jlong handle, jlong container) {
    return rotate(handle, 90, container);
}

JNIEXPORT jlong FN(ILvImage, rotate180)(JNIEnv *env, jclass c, jlong handle, jlong container) {
    return rotate(handle, 180, container);
}

JNIEXPORT jlong FN(ILvImage, rotate270)(JNIEnv *env, jclass c, jlong handle, jlong container) {
    return rotate(handle, 270, container);
}

/* Puts src at (x, y); a smaller source is repeated to cover the whole image. */
JNIEXPORT void FN(ILvImage, paste)(JNIEnv *env, jclass c, jlong handle, jlong source, jint x, jint y) {
    Img *d = IMG(handle), *s = IMG(source);
    if (!d || !s || s->w == 0 || s->h == 0) return;
    for (int j = 0; j < d->h; j++) {
        int sy = ((j - y) % s->h + s->h) % s->h;
        for (int i = 0; i < d->w; i++) {
            d->px[(size_t) j * d->w + i] = s->px[(size_t) sy * s->w + ((i - x) % s->w + s->w) % s->w];
        }
    }
}

JNIEXPORT void FN(ILvImage, paste2)(JNIEnv *env, jclass c, jlong handle, jlong source, jint x, jint y,
                                    jint fromX, jint fromY, jint w, jint h) {
    Img *d = IMG(handle), *s = IMG(source);
    if (!d || !s) return;
    for (int j = 0; j < h; j++) {
        int sy = fromY + j, dy = y + j;
        if (sy < 0 || sy >= s->h || dy < 0 || dy >= d->h) continue;
        for (int i = 0; i < w; i++) {
            int sx = fromX + i, dx = x + i;
            if (sx >= 0 && sx < s->w && dx >= 0 && dx < d->w) d->px[(size_t) dy * d->w + dx] = s->px[(size_t) sy * s->w + sx];
        }
    }
}

JNIEXPORT jlong FN(ILvImage, pasteScaledImage)(JNIEnv *env, jclass c, jlong image, jint ix, jint iy, jint iw, jint ih,
                                               jlong target, jint tx, jint ty, jint tw, jint th, jint method,
                                               jint alpha, jint alphaMethod) {
    scale_into(IMG(image), ix, iy, iw, ih, IMG(target), tx, ty, tw, th, alpha, alphaMethod);
    return 0;
}

JNIEXPORT void FN(ILvImage, fillColor)(JNIEnv *env, jclass c, jlong handle, jint color) {
    Img *d = IMG(handle);
    if (!d) return;
    for (size_t i = 0; i < (size_t) d->w * d->h; i++) d->px[i] = (uint32_t) color;
}

/* Tiles the pattern over the image inside padding, shifted by the offsets in pixels. */
JNIEXPORT void FN(ILvImage, fillPattern)(JNIEnv *env, jclass c, jlong handle, jlong pattern, jint padding, jint offsetX, jint offsetY) {
    Img *d = IMG(handle), *p = IMG(pattern);
    if (!d || !p || p->w == 0 || p->h == 0) return;
    for (int y = padding; y < d->h - padding; y++) {
        int py = ((y - padding + offsetY) % p->h + p->h) % p->h;
        for (int x = padding; x < d->w - padding; x++) {
            d->px[(size_t) y * d->w + x] = p->px[(size_t) py * p->w + ((x - padding + offsetX) % p->w + p->w) % p->w];
        }
    }
}

/* A dither of +-1 on a share (strength percent) of the pixels, against banding in gradients. */
JNIEXPORT void FN(ILvImage, addLinearGradientNoise)(JNIEnv *env, jclass c, jlong handle, jint direction, jint strength) {
    Img *d = IMG(handle);
    if (!d) return;
    uint32_t seed = 12345;
    for (size_t i = 0; i < (size_t) d->w * d->h; i++) {
        seed = seed * 1103515245u + 12345u;
        if ((int) ((seed >> 16) % 100) >= strength) continue;
        int step = (seed >> 30) & 1 ? 1 : -1;
        uint32_t px = d->px[i];
        int r = R(px) + step, g = G(px) + step, b = B(px) + step;
        d->px[i] = ARGB(A(px), r < 0 ? 0 : r > 255 ? 255 : r, g < 0 ? 0 : g > 255 ? 255 : g, b < 0 ? 0 : b > 255 ? 255 : b);
    }
}

/* ---- Blur: box blur in place along one axis ---- */

static void box_blur(Img *img, int radius, int horizontal) {
    if (!img || radius <= 0) return;
    int len = horizontal ? img->w : img->h, lines = horizontal ? img->h : img->w;
    size_t step = horizontal ? 1 : (size_t) img->w;
    uint32_t *buf = malloc((size_t) len * 4);
    if (!buf) return;
    int n = 2 * radius + 1;
    for (int l = 0; l < lines; l++) {
        uint32_t *p = img->px + (horizontal ? (size_t) l * img->w : (size_t) l);
        long sum[4] = {0, 0, 0, 0};
        for (int k = -radius; k <= radius; k++) {
            uint32_t px = p[(k < 0 ? 0 : k >= len ? len - 1 : k) * step];
            for (int ch = 0; ch < 4; ch++) sum[ch] += (px >> (ch * 8)) & 0xFF;
        }
        for (int i = 0; i < len; i++) {
            buf[i] = 0;
            for (int ch = 0; ch < 4; ch++) buf[i] |= (uint32_t) (sum[ch] / n) << (ch * 8);
            int out = i - radius, in = i + radius + 1;
            uint32_t po = p[(out < 0 ? 0 : out) * step], pi = p[(in >= len ? len - 1 : in) * step];
            for (int ch = 0; ch < 4; ch++) sum[ch] += (long) ((pi >> (ch * 8)) & 0xFF) - ((po >> (ch * 8)) & 0xFF);
        }
        for (int i = 0; i < len; i++) p[i * step] = buf[i];
    }
    free(buf);
}

JNIEXPORT void FN(Blur, hrzBoxBlur)(JNIEnv *env, jclass c, jlong handle, jint radius) {
    box_blur(IMG(handle), radius, 1);
}

JNIEXPORT void FN(Blur, vrtBoxBlur)(JNIEnv *env, jclass c, jlong handle, jint radius) {
    box_blur(IMG(handle), radius, 0);
}

/* ---- Filters: lookup tables ---- */

/*
 * The second image's region (x, y, w, h) goes through the tables into the first image at (dx, dy),
 * mixed with the original pixel by alpha / 255; grey takes the tables' input from the pixel's grey.
 */
static void apply_lut(JNIEnv *env, jlong first, jlong second, int x, int y, int w, int h, int dx, int dy,
                      jintArray rLut, jintArray gLut, jintArray bLut, int alpha, int grey) {
    Img *d = IMG(first), *s = IMG(second);
    if (!d || !s || !rLut || !gLut || !bLut) return;
    jint lut[3][256];
    (*env)->GetIntArrayRegion(env, rLut, 0, 256, lut[0]);
    (*env)->GetIntArrayRegion(env, gLut, 0, 256, lut[1]);
    (*env)->GetIntArrayRegion(env, bLut, 0, 256, lut[2]);
    if ((*env)->ExceptionCheck(env)) return;
    for (int j = 0; j < h; j++) {
        int sy = y + j, ty = dy + j;
        if (sy < 0 || sy >= s->h || ty < 0 || ty >= d->h) continue;
        for (int i = 0; i < w; i++) {
            int sx = x + i, tx = dx + i;
            if (sx < 0 || sx >= s->w || tx < 0 || tx >= d->w) continue;
            uint32_t px = s->px[(size_t) sy * s->w + sx];
            int r = R(px), g = G(px), b = B(px);
            if (grey) r = g = b = (r * 77 + g * 150 + b * 29) >> 8;
            uint32_t mapped = ARGB(A(px), lut[0][r] & 0xFF, lut[1][g] & 0xFF, lut[2][b] & 0xFF);
            d->px[(size_t) ty * d->w + tx] = blend(px, mapped, alpha);
        }
    }
}

JNIEXPORT void FN(Filters, applayLUT)(JNIEnv *env, jclass c, jlong first, jlong second, jint x, jint y, jint w, jint h,
                                      jint dx, jint dy, jintArray rLut, jintArray gLut, jintArray bLut, jint alpha) {
    apply_lut(env, first, second, x, y, w, h, dx, dy, rLut, gLut, bLut, alpha, 0);
}

JNIEXPORT void FN(Filters, convBWapplayLUT)(JNIEnv *env, jclass c, jlong first, jlong second, jint x, jint y, jint w, jint h,
                                            jint dx, jint dy, jintArray rLut, jintArray gLut, jintArray bLut, jint alpha) {
    apply_lut(env, first, second, x, y, w, h, dx, dy, rLut, gLut, bLut, alpha, 1);
}

/* ---- Frames ---- */

/*
 * A soft shadow of the rectangle: color at opacity alpha inside, fading to nothing over
 * strokeWidth pixels towards the rectangle's edge. The photo is pasted over its middle afterwards.
 */
JNIEXPORT void FN(Frames, drawFrame)(JNIEnv *env, jclass c, jlong handle, jint x, jint y, jint w, jint h, jint color,
                                     jint shadowX, jint shadowY, jint strokeWidth, jint alpha) {
    Img *d = IMG(handle);
    if (!d) return;
    uint32_t shade = (uint32_t) color | 0xFF000000u;
    for (int j = y < 0 ? 0 : y; j < y + h && j < d->h; j++) {
        for (int i = x < 0 ? 0 : x; i < x + w && i < d->w; i++) {
            int edge = i - x;
            if (x + w - 1 - i < edge) edge = x + w - 1 - i;
            if (j - y < edge) edge = j - y;
            if (y + h - 1 - j < edge) edge = y + h - 1 - j;
            int a = alpha;
            if (edge + 1 < strokeWidth) {
                int t = (edge + 1) * 255 / strokeWidth;
                a = alpha * t * t / (255 * 255);
            }
            d->px[(size_t) j * d->w + i] = blend(d->px[(size_t) j * d->w + i], shade, a);
        }
    }
}
