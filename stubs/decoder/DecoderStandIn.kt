// Stand-in for the device's video decoders, which Robolectric doesn't have: it registers H.264 and
// H.265 decoders through Robolectric's own ShadowMediaCodecList / ShadowMediaCodec that pass each
// input buffer on as output, so Media3 selects a video track, seeks and plays it to the end. Audio
// gets no decoder: it is left unselected, and playback then follows the (Robolectric) clock.
// Compiled with the test sources (it needs Robolectric); the tests and the start command use it.
package com.quasano.starter.stubs

import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

object DecoderStandIn {
    private val VIDEO = mapOf(
        MimeTypes.VIDEO_H264 to CodecProfileLevel().apply {
            profile = CodecProfileLevel.AVCProfileHigh
            level = CodecProfileLevel.AVCLevel52
        },
        MimeTypes.VIDEO_H265 to CodecProfileLevel().apply {
            profile = CodecProfileLevel.HEVCProfileMain
            level = CodecProfileLevel.HEVCMainTierLevel51
        },
    )

    fun install() {
        MediaCodecUtil.clearDecoderInfoCache()
        for ((mime, profileLevel) in VIDEO) {
            val name = "standin." + mime.replace('/', '.')
            val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat(mime, 1920, 1080))
                .setProfileLevels(arrayOf(profileLevel))
                .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
                .build()
            ShadowMediaCodecList.addCodec(
                MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false).setCapabilities(capabilities).build(),
            )
            ShadowMediaCodec.addDecoder(
                name,
                ShadowMediaCodec.CodecConfig(1024 * 1024, 1024 * 1024) { input, output -> output.put(input) },
            )
        }
    }

    fun remove() {
        ShadowMediaCodecList.reset()
        ShadowMediaCodec.clearCodecs()
        MediaCodecUtil.clearDecoderInfoCache()
    }
}
