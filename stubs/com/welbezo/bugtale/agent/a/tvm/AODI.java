/*
 * Stand-in for the native agent's slot allocator, which can't be had here. It only hands out
 * slot numbers, so that AodiBridge can run: a new one on each call, counting from 0.
 */
package com.welbezo.bugtale.agent.a.tvm;

import java.util.concurrent.atomic.AtomicInteger;

public final class AODI
{
    private static final AtomicInteger nextSlot = new AtomicInteger();

    public static int gII(final int access, final String className, final int index)
    {
        return nextSlot.getAndIncrement();
    }
}
