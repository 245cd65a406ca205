/*
 * Stand-in for the app's native speex library (libspeex.so loaded by
 * com.albelio.kuaitong.components.Speex): the JNI methods of that class over Debian's libspeex
 * (narrowband). One encoder and one decoder are shared by every open Speex object.
 */
#include <jni.h>
#include <speex/speex.h>

static int codec_open = 0;
static int dec_frame_size;
static int enc_frame_size;
static SpeexBits ebits, dbits;
static void *enc_state;
static void *dec_state;

JNIEXPORT jint JNICALL Java_com_albelio_kuaitong_components_Speex_open(JNIEnv *env, jobject obj, jint compression)
{
	int tmp = compression;

	if (codec_open++ != 0)
		return 0;
	speex_bits_init(&ebits);
	speex_bits_init(&dbits);
	enc_state = speex_encoder_init(&speex_nb_mode);
	dec_state = speex_decoder_init(&speex_nb_mode);
	speex_encoder_ctl(enc_state, SPEEX_SET_QUALITY, &tmp);
	speex_encoder_ctl(enc_state, SPEEX_GET_FRAME_SIZE, &enc_frame_size);
	speex_decoder_ctl(dec_state, SPEEX_GET_FRAME_SIZE, &dec_frame_size);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_albelio_kuaitong_components_Speex_getFrameSize(JNIEnv *env, jobject obj)
{
	return codec_open ? enc_frame_size : 0;
}

JNIEXPORT jint JNICALL Java_com_albelio_kuaitong_components_Speex_encode(JNIEnv *env, jobject obj,
		jshortArray lin, jint offset, jbyteArray encoded, jint size)
{
	jshort buffer[enc_frame_size];
	jbyte output_buffer[1024];
	int nsamples = (size - 1) / enc_frame_size + 1;
	int i, tot_bytes = 0;

	if (!codec_open)
		return 0;
	speex_bits_reset(&ebits);
	for (i = 0; i < nsamples; i++) {
		(*env)->GetShortArrayRegion(env, lin, offset + i * enc_frame_size, enc_frame_size, buffer);
		speex_encode_int(enc_state, buffer, &ebits);
	}
	tot_bytes = speex_bits_write(&ebits, (char *) output_buffer, sizeof(output_buffer));
	(*env)->SetByteArrayRegion(env, encoded, 0, tot_bytes, output_buffer);
	return tot_bytes;
}

JNIEXPORT jint JNICALL Java_com_albelio_kuaitong_components_Speex_decode(JNIEnv *env, jobject obj,
		jbyteArray encoded, jshortArray lin, jint size)
{
	jbyte buffer[size > 0 ? size : 1];
	jshort output_buffer[dec_frame_size];

	if (!codec_open)
		return 0;
	(*env)->GetByteArrayRegion(env, encoded, 0, size, buffer);
	speex_bits_read_from(&dbits, (char *) buffer, size);
	speex_decode_int(dec_state, &dbits, output_buffer);
	(*env)->SetShortArrayRegion(env, lin, 0, dec_frame_size, output_buffer);
	return dec_frame_size;
}

JNIEXPORT void JNICALL Java_com_albelio_kuaitong_components_Speex_close(JNIEnv *env, jobject obj)
{
	if (codec_open == 0 || --codec_open != 0)
		return;
	speex_bits_destroy(&ebits);
	speex_bits_destroy(&dbits);
	speex_decoder_destroy(dec_state);
	speex_encoder_destroy(enc_state);
}
