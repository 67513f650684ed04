package com.qihoo.gamecenter.sdk.common;

/**
 * The activity that hosts a module's screen (ContainerActivity).
 */
public interface DispatchHost {
}
