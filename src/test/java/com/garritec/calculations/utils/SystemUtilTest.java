package com.garritec.calculations.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SystemUtilTest {

    @Test
    public void memoryUsageIsTheUsedPartOfTheHeap() {
        long usage = SystemUtil.getMemoryUsage();
        // used = total - free, which lies within the heap; total + free lay beyond it
        assertTrue(usage > 0 && usage <= Runtime.getRuntime().totalMemory() / 1024);
    }
}
