/*
 * Declares six no-argument click callbacks, all of which an implementer must provide.
 */
package com.sellario.vr.pageview;

public interface ChangeModeListener {

    void clickHd();

    void clickSd();

    void clickUhd();

    void clickTouchMode();

    void clickSplitScreen();

    void clickChoiceClarity();

}
