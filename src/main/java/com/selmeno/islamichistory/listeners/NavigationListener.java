/*
 * Callback contract with two no-argument methods an implementer uses to set either a player
 * background or a main background.
 */
package com.selmeno.islamichistory.listeners;

public interface NavigationListener {

    void setPlayerBackground();
    void setMainBackground();
}
