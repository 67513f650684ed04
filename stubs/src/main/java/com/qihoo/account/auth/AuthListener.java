package com.qihoo.account.auth;

/**
 * Stand-in for the outside account library's auth listener. The SDK uses it as a type only: an
 * AccountAgent with a listener set signs in the remembered account.
 */
public interface AuthListener {
}
