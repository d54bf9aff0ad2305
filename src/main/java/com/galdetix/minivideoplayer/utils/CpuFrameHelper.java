package com.galdetix.minivideoplayer.utils;

import android.os.Build;

import java.util.List;

/**
 * Picks the device's preferred CPU ABI among the ones offered.
 */
public class CpuFrameHelper {

    /**
     * @return the first of the device's ABIs that {@code cpuTypes} holds, else the first offered type
     */
    public static String getCpuArm(List<String> cpuTypes) {
        // Gives an empty string, not null, when nothing is offered.
        if (cpuTypes == null || cpuTypes.isEmpty()) {
            return "";
        }
        // Device ABIs come in order of preference, so the first match is the best one the device
        // runs.
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null) {
            for (String abi : abis) {
                if (cpuTypes.contains(abi)) {
                    return abi;
                }
            }
        }
        // No ABI matched, so the type returned here is one the device doesn't list.
        return cpuTypes.get(0);
    }
}
