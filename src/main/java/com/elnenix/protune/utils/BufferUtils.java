/*
 * Chooses audio-record sizes for 44.1 kHz mono 16-bit capture, returned as {buffer, block} pairs
 * with block about three quarters of buffer. getBuffer keeps 4096/3072 unless DimensityDeviceUtils
 * flags the device, then steps down by the platform minimum; getMaxBuffer derives both from that
 * minimum.
 */
package com.elnenix.protune.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * 缓冲区大小工具类
 */
public class BufferUtils {

    /**
     * 计算录制缓冲区大小
     * @return 缓冲区大小, 块大小
     */
    public static int[] getBuffer() {
        // 判断是否是红米设备
        boolean isRedmi = DimensityDeviceUtils.isRedmiDevice();
        SystemUtil.print("#############isRedmi:" + isRedmi);
        // 判断是否是天玑系统
        boolean isDimensityBoard = DimensityDeviceUtils.isDimensityDevice();
        SystemUtil.print("#############是否天玑系统:" + isDimensityBoard);

        // 默认buffer大小和块大小，这个值普遍都能用，呵呵
        // 块的占用空间比例 依然是 4:3 缓冲区大小:块大小 = 1:0.75(4096, 3072)
        int buffer = 4096;
        int block = 3072;

        // 天玑系统或红米设备根据最小buffer值重新设定buffer大小
        if (isDimensityBoard || isRedmi) {
            // 计算最小所需的最小buffer值
            int minBufferSize = AudioRecord.getMinBufferSize(44100,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT) / 2;
            // Halving the byte minimum gives a 16-bit sample count; e.g. 5000 bytes gives 2500,
            // above 2048 but at most 3072, so 3072/2304 is chosen.
            if (2048 < minBufferSize) {
                buffer = 4096;
                block = 3072;
                if (3072 >= minBufferSize) {
                    buffer = 3072;
                    block = 2304;
                }

            } else {
                buffer = 2048;
                block = 1536;
            }
        }
        return new int[]{buffer, block};
    }

    /**
     * 最大buffer和block
     * @return 缓冲区大小, 块大小
     */
    public static int[] getMaxBuffer() {
        int buffer = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        // 块大小按1024向上取整后乘以768, 缓冲区大小:块大小约为 4:3
        int block = -1;
        if (buffer % 1024 > 0) {
            // Rounds up to whole 1024 units: 3528 bytes gives 3 plus one, so block becomes 4 × 768
            // = 3072 while buffer stays 3528.
            block = buffer / 1024 + 1;
        } else {
            block = buffer / 1024;
        }

        block = block * 768;
        return new int[]{buffer , block};
    }
}
